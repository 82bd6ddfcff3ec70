/*
 * Scroll listener that hands the request for more rows to subclasses through onLoadMore.
 */
package app.client.main.core.listener;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表向下滑到最后两项时加载更多
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The cast needs a LinearLayoutManager or one of its subclasses; any other manager fails
        // here.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Only downward scrolls count. With 20 items, it fires once the last visible position is
        // 18 or more, and it fires on every such scroll event, so onLoadMore can run several times
        // in a row.
        if (dy > 0 && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 2) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
