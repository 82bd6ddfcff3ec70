/*
 * A three-column grid that setList rebuilds from scratch each time. Every non-empty URL gets a
 * square ImageView with rounded corners, sized to a third of the screen width less fixed insets. A
 * click reports the full original list and the index within it, so skipped empty entries still
 * count toward positions.
 */
package com.mivovik.chat.hoda.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import java.util.ArrayList;

import app.util.AppUtils;

/**
 * 动态图片九宫格：每行三张，点击回调图片列表与下标
 */
public class HodaMultiImageView extends GridLayout {
    public static final int COLUMN_NUM = 3;

    public OnItemClickListener listener;

    public HodaMultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(COLUMN_NUM);
    }

    /**
     * 空地址（没有图片的动态）不占格子
     */
    public void setList(ArrayList<String> urls) {
        removeAllViews();
        int margin = AppUtils.dpToPx(getContext(), 2);
        // Example: on a 1080px screen at density 3, 46dp is 138px, so (1080 - 138) / 3 = 314. The
        // 2dp margin is 6px, so each cell is 314 - 12 = 302px square.
        int size = (HodaApp.screenWidth - AppUtils.dpToPx(getContext(), 46)) / COLUMN_NUM - margin * 2;
        // urls must not be null.
        for (int i = 0; i < urls.size(); i++) {
            // i keeps counting over skipped entries, so a click reports the index in urls, not the
            // cell's place in the grid.
            if (TextUtils.isEmpty(urls.get(i))) {
                continue;
            }
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            addView(imageView, params);
            // The URL is built for the cell size. The corner radius is screenWidth / 80 in integer
            // math, for example 13px on a 1080px screen.
            HodaImageLoadUtil.loadRoundImage(getContext(), AppUtils.buildImageUrl(urls.get(i), size), imageView, HodaApp.screenWidth / 80);
            // An effectively final copy of i, so the click lambda keeps this cell's index.
            int position = i;
            // 点击时才读取 listener，绑定顺序（先 setList 后 setOnItemClickListener）不影响
            imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, urls, position);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ArrayList<String> list, int position);
    }
}
