/*
 * Shows a footer row whose text, when tapped, asks for more items. The listener passed to the
 * constructor is kept in a public field, and each bind wires the text's click to it. Because the
 * field is read at tap time, reassigning it changes which listener later taps reach.
 */
package app.ui.list.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.common.HodaLoadingBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <pre>
 *     Description: 底部可点击加载适配器
 * </pre>
 */

public class LoadingClickableAdapter extends ItemViewBinder<HodaLoadingBean, LoadingClickableAdapter.LoadingClickableViewHolder> {

    public OnLoadMoreListener listener;

    public LoadingClickableAdapter(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    private void onLoadMoreClicked(View v) {
        // A null listener is allowed; taps then do nothing.
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public void onBindViewHolder(LoadingClickableViewHolder holder, HodaLoadingBean bean) {
        // Each bind replaces the text's earlier click listener, so a recycled row holds only one;
        // the bean itself is not read.
        holder.loadMoreText.setOnClickListener(this::onLoadMoreClicked);
    }

    @Override
    public LoadingClickableViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.hoda_lyt_loading_clickable, parent, false);
        return new LoadingClickableViewHolder(rootView);
    }

    public static class LoadingClickableViewHolder extends RecyclerView.ViewHolder {

        public TextView loadMoreText;

        public LoadingClickableViewHolder(@NonNull View itemView) {
            super(itemView);

            loadMoreText = itemView.findViewById(R.id.tv_loading_more);
        }
    }

    public interface OnLoadMoreListener {

        // Called when "load more data" has been clicked.
        void onLoadMore();
    }
}
