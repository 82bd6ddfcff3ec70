/*
 * Inserts a spacer row whose height comes from a HodaPlaceholderBean: onCreateViewHolder inflates
 * the layout and finds its divider text view, and each bind sets that view's height from the
 * bean's height, converted with AppUtils.dpToPx.
 */
package app.ui.list.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.common.HodaPlaceholderBean;

import app.util.AppUtils;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <pre>
 *     Description: 占位适配器
 * </pre>
 */

public class PlaceholderAdapter extends ItemViewBinder<HodaPlaceholderBean, PlaceholderAdapter.PlaceholderViewHolder> {

    @Override
    public void onBindViewHolder(PlaceholderViewHolder holder, HodaPlaceholderBean bean) {
        Context context = holder.itemView.getContext();

        ViewGroup.LayoutParams params = holder.dividerText.getLayoutParams();
        // Only the height changes and the width stays as inflated; because every bind writes the
        // height, a recycled spacer never keeps an older bean's height.
        params.height = AppUtils.dpToPx(context, bean.getHeight());
    }

    @Override
    public PlaceholderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.hoda_lyt_empty_text_view, parent, false);
        return new PlaceholderViewHolder(view);
    }

    public static class PlaceholderViewHolder extends RecyclerView.ViewHolder {

        public TextView dividerText;

        public PlaceholderViewHolder(@NonNull View rootView) {
            super(rootView);

            dividerText = rootView.findViewById(R.id.tv_divider);
        }
    }
}
