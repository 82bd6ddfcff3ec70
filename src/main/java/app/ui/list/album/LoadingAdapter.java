/*
 * Shows a loading footer row for a HodaLoadingBean: onCreateViewHolder inflates the layout and
 * finds its progress bar, and each bind tints that bar's indeterminate drawable with the current
 * theme color.
 */
package app.ui.list.album;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.common.HodaLoadingBean;

import app.util.ColorUtil;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <pre>
 *     Description: 底部加载适配器
 * </pre>
 */

public class LoadingAdapter extends ItemViewBinder<HodaLoadingBean, LoadingAdapter.LoadingViewHolder> {

    @Override
    public void onBindViewHolder(LoadingViewHolder holder, HodaLoadingBean bean) {
        int color = ColorUtil.getThemeColor();
        // The tint is applied on every bind, not once at creation, so a recycled row takes the
        // theme color current at bind time. SRC_IN keeps the drawable's shape and paints it in
        // that single color.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public LoadingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.hoda_lyt_loading_default, parent, false);
        return new LoadingViewHolder(rootView);
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progress_footer);
        }
    }
}
