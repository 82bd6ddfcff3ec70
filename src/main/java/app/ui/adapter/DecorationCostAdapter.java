/*
 * Binds a single decoration summary into a header row that shows only the total cost followed by a
 * dollar sign; it has no click handling and no state.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.decoration.UserDecorationVo;

import me.drakeet.multitype.ItemViewBinder;

public class DecorationCostAdapter extends ItemViewBinder<UserDecorationVo, DecorationCostAdapter.DecorationCostHolder> {


    @Override
    public void onBindViewHolder(DecorationCostHolder vh, UserDecorationVo data) {
        // The value is appended as text without number formatting, so a total of 12 shows as
        // "12$".
        vh.costText.setText(data.getTotalCost() + "$");
    }

    @Override
    public DecorationCostHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.hoda_item_my_dress_head, parent, false);
        return new DecorationCostHolder(view);
    }

    public static class DecorationCostHolder extends RecyclerView.ViewHolder {
        public TextView costText;

        public DecorationCostHolder(@NonNull View itemView) {
            super(itemView);
            costText = itemView.findViewById(R.id.tv_cost);
        }
    }
}
