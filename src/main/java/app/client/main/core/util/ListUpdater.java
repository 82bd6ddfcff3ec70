/*
 * Computes the insert, remove and move steps between two item lists with DiffUtil and dispatches
 * them to the adapter, so the adapter animates the change.
 */
package app.client.main.core.util;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

/**
 * 比较新旧列表，把差异通知给 Adapter
 */
public class ListUpdater {

    /**
     * Both lists are read during this call. The caller swaps the adapter's backing data for
     * newItems afterwards, as ChatTabFactory does.
     */
    public static void update(List<?> oldItems, List<?> newItems, RecyclerView.Adapter<?> adapter) {
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldItems.size();
            }

            @Override
            public int getNewListSize() {
                return newItems.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                // Matching uses equals, so items that keep Object's default equals match only when
                // they are the same instance.
                return Objects.equals(oldItems.get(oldPosition), newItems.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                // The same object may carry a changed state (e.g. a message's send status): rebind it.
                return false;
            }
        }).dispatchUpdatesTo(adapter);
    }
}
