/*
 * Builds a title bar from an inflated layout whose left, center and right slots are configured
 * from XML attributes. The constructor inflates the layout, readAttributes copies the styled
 * attributes into the public fields, and initViews then looks up the child views and applies those
 * fields, so the two calls must keep that order. Clicks on the bar and its side views go through
 * onClick to an OnTitleBarClickListener as numeric action ids, and two quick taps on the bar
 * itself go to an optional OnDoubleClickListener.
 */
package com.mivovik.chat.hoda.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivovik.chat.hoda.R;

import g.hoda.app.core.util.screen.HodaScreenUtils;

/**
 * Acts as the single click listener for its own children and tells them apart by comparing each
 * clicked view against the view fields.
 */
public class HodaTitleBar extends RelativeLayout implements View.OnClickListener {

    public ConstraintLayout titleLayout;
    public ImageView titleBarBg;//标题栏背景图片
    public ImageView titleBarLeftImg;//标题栏左边图标
    public TextView titleBarLeftText;//标题栏左边文字
    public ImageView titleBarRightImg;//标题栏右边图标
    public TextView titleBarCenterText;//标题栏中间文字
    public TextView titleBarRightText;//标题栏右边文字

    public int titleBarHeight;//标题栏高度
    public boolean showTitleBarBg;//是否显示标题栏背景

    /**
     * initViews only acts on 1 and 2; for 0 or any other value neither left view's visibility is
     * touched, so the layout's own setting applies.
     */
    public int leftType;//0无左叉叉按钮 1左边文字  2左边img
    public String leftText;//左边文字内容

    public int rightType;//0无右按钮    1右边文字    2右边img
    /**
     * Stays 0 unless rightType is 2; the text fields likewise stay null unless their type is 1.
     */
    public int rightImageRes;//右边图片资源
    public String rightText;//右边文字

    public int centerType;//0无  1中间文字
    public String centerText;

    public OnTitleBarClickListener listener;

    public HodaTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HodaTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // the findViewById calls in initViews rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.hoda_lyt_title_bar, this, true);
        readAttributes(context, attrs);
        initViews();
    }

    public final void initViews() {
        titleLayout = findViewById(R.id.title_layout);
        titleBarBg = findViewById(R.id.title_bar_bg);
        titleBarLeftImg = findViewById(R.id.title_bar_left_img);
        titleBarLeftText = findViewById(R.id.title_bar_left_text);
        titleBarRightImg = findViewById(R.id.title_bar_right_img);
        titleBarCenterText = findViewById(R.id.title_bar_center_text);
        titleBarRightText = findViewById(R.id.title_bar_right_text);
        // Gives the inner layout full width and titleBarHeight, which readAttributes must already
        // have computed.
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight));

        // INVISIBLE rather than GONE keeps the background's space in the layout.
        int visibility = showTitleBarBg ? View.VISIBLE : View.INVISIBLE;
        titleBarBg.setVisibility(visibility);

        if (leftType == 2) {
            titleBarLeftImg.setVisibility(View.VISIBLE);
            titleBarLeftText.setVisibility(View.INVISIBLE);
        } else if (leftType == 1) {
            titleBarLeftImg.setVisibility(View.INVISIBLE);
            titleBarLeftText.setVisibility(View.VISIBLE);
            titleBarLeftText.setText(leftText);
        }

        // Center and right views are only ever made visible here; a type of 0 leaves them as the
        // layout declares.
        if (centerType == 1) {
            titleBarCenterText.setVisibility(View.VISIBLE);
            titleBarCenterText.setText(centerText);
        }

        if (rightType == 1) {
            titleBarRightText.setVisibility(View.VISIBLE);
            titleBarRightText.setText(rightText);
        } else if (rightType == 2) {
            titleBarRightImg.setVisibility(View.VISIBLE);
            titleBarRightImg.setImageResource(rightImageRes);
        }

        titleLayout.setOnClickListener(this);
        titleBarLeftText.setOnClickListener(this);
        titleBarLeftImg.setOnClickListener(this);
        titleBarRightImg.setOnClickListener(this);
        titleBarRightText.setOnClickListener(this);
    }

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        // Defaults are a 44 dp body, a visible background, a left image, no right view and center
        // text.
        TypedArray ta = context.obtainStyledAttributes(attributeSet, R.styleable.HodaRLTitleBarView);
        // 高度包含状态栏高度
        titleBarHeight = HodaScreenUtils.getStatusBarHeight(getContext()) + (int) ta.getDimension(R.styleable.HodaRLTitleBarView_hd_title_height, HodaScreenUtils.dp2px(context, 44));
        showTitleBarBg = ta.getBoolean(R.styleable.HodaRLTitleBarView_hd_show_bg, true);
        leftType = ta.getInt(R.styleable.HodaRLTitleBarView_hd_left_type, 2);
        if (leftType == 1) {
            leftText = ta.getString(R.styleable.HodaRLTitleBarView_hd_left_text);
        }
        rightType = ta.getInt(R.styleable.HodaRLTitleBarView_hd_right_type, 0);
        if (rightType == 1) {
            rightText = ta.getString(R.styleable.HodaRLTitleBarView_hd_right_text);
        } else if (rightType == 2) {
            rightImageRes = ta.getResourceId(R.styleable.HodaRLTitleBarView_hd_right_img, 0);
        }
        centerType = ta.getInt(R.styleable.HodaRLTitleBarView_hd_center_type, 1);
        if (centerType == 1) {
            centerText = ta.getString(R.styleable.HodaRLTitleBarView_hd_center_text);
        }
        // Recycled only after every read, since the TypedArray cannot be used afterwards.
        ta.recycle();
    }

    public TextView getTitle_bar_center_text() {
        return titleBarCenterText;
    }

    /**
     * Setters only swap the field and touch neither layout nor listeners; because onClick matches
     * by comparing to these fields, clicks from the originally inflated view stop matching once
     * its field is replaced.
     */
    public void setTitle_bar_center_text(TextView titleBarCenterText) {
        this.titleBarCenterText = titleBarCenterText;
    }

    public TextView getTitle_bar_right_text() {
        return titleBarRightText;
    }

    public void setTitle_bar_right_text(TextView titleBarRightText) {
        this.titleBarRightText = titleBarRightText;
    }

    public ImageView getTitle_bar_left_img() {
        return titleBarLeftImg;
    }

    public void setTitle_bar_left_img(ImageView titleBarLeftImg) {
        this.titleBarLeftImg = titleBarLeftImg;
    }

    public ImageView getTitle_bar_bg() {
        return titleBarBg;
    }

    public void setTitle_bar_bg(ImageView titleBarBg) {
        this.titleBarBg = titleBarBg;
    }

    public void setListener(OnTitleBarClickListener listener) {
        this.listener = listener;
    }

    public ImageView getTitle_bar_right_img() {
        return titleBarRightImg;
    }

    public void setTitle_bar_right_img(ImageView titleBarRightImg) {
        this.titleBarRightImg = titleBarRightImg;
    }

    @Override
    public void onClick(View v) {
        // Returning here when listener is null also disables double-click detection, even if
        // doubleClickListener is set.
        if (listener == null) {
            return;
        }
        // 500 毫秒内两次点击标题栏视为双击
        if (v.equals(titleLayout) && (doubleClickListener != null)) {
            long currentTime = System.currentTimeMillis();
            // lastClickTime updates on every bar click, so taps at 1000, 1400 and 1800 ms fire
            // twice (gaps of 400 ms each); the very first tap compares against 0 and does not
            // fire.
            if (currentTime - lastClickTime < 500) {
                doubleClickListener.onDoubleClick(v);
            }
            lastClickTime = currentTime;
        } else if (v.equals(titleBarLeftImg)) {
            // Action ids are 2 for the left image, 3 right text, 4 right image and 9 center text;
            // value is always null from here.
            listener.onTitleBarClick(v, 2, null);
        } else if (v.equals(titleBarRightText)) {
            listener.onTitleBarClick(v, 3, null);
        } else if (v.equals(titleBarRightImg)) {
            listener.onTitleBarClick(v, 4, null);
        } else if (v.equals(titleBarCenterText)) {
            listener.onTitleBarClick(v, 9, null);
        }
    }

    public long lastClickTime = 0;

    public OnDoubleClickListener doubleClickListener;

    public void setDoubleClickListener(OnDoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public interface OnDoubleClickListener {
        void onDoubleClick(View view);
    }

    public interface OnTitleBarClickListener {
        void onTitleBarClick(View view, int actionId, String value);
    }
}
