/*
 * Serves page views built beforehand to a RecyclerView-based pager. Each position has its own view
 * type, so each view sits in exactly one holder.
 */
package app.garnotia.chat.core.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * ViewPager2 pages made beforehand, one view per page.
 */
public class GiftPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<View> pages;

    public GiftPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getItemViewType(int position) {
        // A view can have only one parent. Giving every position a distinct type keeps
        // RecyclerView from reusing one page's holder at another position.
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType equals position here, so this picks that page's view from the list.
        return new RecyclerView.ViewHolder(pages.get(viewType)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
