/*
 * Backs one page of the gift grid with a slice of the full gift list and highlights the selected
 * cell. A tap reports the cell's position and then its gift to the listener. setSelectedPosition
 * only stores the value, so the host must redraw the grid for the highlight to move.
 */
package app.garnotia.chat.core.adapter.gift;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.gift.HodaGiftResource;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import java.util.List;

/**
 * One page (8 gifts) of the gift panel; the selected gift is highlighted.
 */
public class GiftGridAdapter extends BaseAdapter {

    public interface ItemListener {
        void onPositionChanged(int position);

        void onGiftClicked(HodaGiftResource gift);
    }

    /**
     * Gifts per page: page k covers positions 8k to 8k+7 of the full list.
     */
    public static final int PAGE_SIZE = 8;

    public final Context context;
    public final List<HodaGiftResource> gifts;
    public ItemListener itemListener;
    /**
     * Position within this page, not within the full list; -1 means no gift is selected.
     */
    public int selectedPosition = -1;

    public GiftGridAdapter(Context context, List<HodaGiftResource> allGifts, int pageIndex) {
        this.context = context;
        // The slice is a view backed by allGifts, not a copy. Example: page 2 of 20 gifts runs
        // from 16 to min(20, 24) = 20, which is 4 gifts. pageIndex * 8 must not exceed the list
        // size.
        this.gifts = allGifts.subList(pageIndex * PAGE_SIZE, Math.min(allGifts.size(), (pageIndex + 1) * PAGE_SIZE));
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public HodaGiftResource getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid may hand back an older cell as convertView, so every field below is set on each
        // call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.hoda_item_gift_grid, parent, false);
        HodaGiftResource gift = gifts.get(position);
        HodaImageLoadUtil.loadImage(context, gift.getIconUrl(), view.findViewById(R.id.iv_gift));
        ((TextView) view.findViewById(R.id.tv_name)).setText(gift.getName());
        ((TextView) view.findViewById(R.id.tv_diamond)).setText(String.valueOf(gift.getDiamond()));
        // The background is set on both branches, so a reused cell loses any old highlight.
        view.setBackgroundColor(position == selectedPosition ? 0x33FF4F8B : Color.TRANSPARENT);
        // itemListener must be set before any tap. onPositionChanged runs before onGiftClicked.
        view.setOnClickListener(v -> {
            itemListener.onPositionChanged(position);
            itemListener.onGiftClicked(gift);
        });
        return view;
    }
}
