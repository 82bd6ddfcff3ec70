/*
 * Renders a title row from a HodaCommonTitleBean: onCreateViewHolder inflates the layout and finds
 * its main title, subtitle and more text, and onBindViewHolder copies the bean's two titles into
 * the first two views.
 */
package app.ui.list.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.common.HodaCommonTitleBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * <pre>
 *     Description: 通用标题面板适配器
 * </pre>
 */

public class CommonTitleAdapter extends ItemViewBinder<HodaCommonTitleBean, CommonTitleAdapter.CommonTitleViewHolder> {

    @Override
    public void onBindViewHolder(CommonTitleViewHolder holder, HodaCommonTitleBean bean) {
        holder.mainTitle.setText(bean.getMainTitle());
        holder.subTitle.setText(bean.getSubTitle());

        // INVISIBLE hides the more text but still reserves its space, so the titles keep the same
        // layout; no bind in this adapter ever makes it visible.
        holder.moreText.setVisibility(View.INVISIBLE);
    }

    @Override
    public CommonTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.hoda_lyt_common_title_view, parent, false);
        return new CommonTitleViewHolder(rootView);
    }

    public static class CommonTitleViewHolder extends RecyclerView.ViewHolder {

        public TextView mainTitle;

        public TextView subTitle;

        public TextView moreText;

        public CommonTitleViewHolder(@NonNull View itemView) {
            super(itemView);

            mainTitle = itemView.findViewById(R.id.tv_main_title);
            subTitle = itemView.findViewById(R.id.tv_sub_title);
            moreText = itemView.findViewById(R.id.tv_more);
        }
    }
}
