/*
 * Shows a fixed footer tip row: onCreateViewHolder inflates the layout into a holder with no
 * cached views, and binding a HodaFooterTipsBean changes nothing, so every row looks as the layout
 * defines it.
 */
package app.ui.list.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.common.HodaFooterTipsBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <pre>
 *     Description: 底部提示适配器
 * </pre>
 */

public class FooterTipsAdapter extends ItemViewBinder<HodaFooterTipsBean, FooterTipsAdapter.FooterTipsViewHolder> {

    /**
     * Nothing is bound, so a recycled row is shown exactly as first inflated.
     */
    @Override
    public void onBindViewHolder(FooterTipsViewHolder holder, HodaFooterTipsBean bean) {

    }

    @Override
    public FooterTipsViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.hoda_lyt_list_footer_tips, parent, false);
        return new FooterTipsViewHolder(rootView);
    }

    public static class FooterTipsViewHolder extends RecyclerView.ViewHolder {

        public FooterTipsViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
