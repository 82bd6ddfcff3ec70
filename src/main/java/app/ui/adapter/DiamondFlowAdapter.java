/*
 * Binds diamond ledger entries into rows showing a category title, a finish time and an amount.
 * The title comes from the static cateMap, with a fallback key. The amount's icon and color depend
 * on its sign and on the flow direction, and every branch resets all three text properties so
 * recycled rows start from a known state.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.enums.user.HodaFlowDirectionEnum;
import com.mivovik.chat.hoda.bean.self.HodaDiamondFlow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class DiamondFlowAdapter extends ItemViewBinder<HodaDiamondFlow, DiamondFlowAdapter.DiamondFlowHolder> {

    @Override
    public void onBindViewHolder(DiamondFlowHolder vh, HodaDiamondFlow data) {
        Context context = vh.itemView.getContext();
        // A missing or empty title for the entry's category falls back to the entry stored under
        // "99999".
        String categoryTitle = HodaDiamondFlow.cateMap.get(data.getCategoryId());
        if (TextUtils.isEmpty(categoryTitle)) {
            categoryTitle = HodaDiamondFlow.cateMap.get("99999");
        }
        vh.titleText.setText(categoryTitle);
        // getFinishedTime must not be null; its value is passed to Date(long) as epoch
        // milliseconds.
        vh.createdTimeText.setText(formatTime(data.getFinishedTime().longValue()));
        // Only positive amounts get a sign icon. Direction IN shows a plus icon in the accent
        // color, and every other direction shows a minus icon in the primary color. Zero or
        // negative amounts show the raw number with no icon, so -5 shows as "-5".
        if (data.getDiamond().intValue() > 0) {
            if (data.getDirection().intValue() == HodaFlowDirectionEnum.IN.getValue()) {
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.hoda_ic_sign_plus);
                // setCompoundDrawables draws a drawable only within its bounds, so the bounds are
                // set to the drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                vh.diamondText.setText(String.valueOf(data.getDiamond()));
                vh.diamondText.setCompoundDrawables(drawable, null, null, null);
                vh.diamondText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.hoda_ic_sign_minus);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                vh.diamondText.setText(String.valueOf(data.getDiamond()));
                vh.diamondText.setCompoundDrawables(drawable, null, null, null);
                vh.diamondText.setTextColor(context.getResources().getColor(R.color.hodaColorTextPrimary));
            }
        } else {
            vh.diamondText.setText(String.valueOf(data.getDiamond()));
            // Clears any plus or minus icon left from this row's previous item.
            vh.diamondText.setCompoundDrawables(null, null, null, null);
            vh.diamondText.setTextColor(context.getResources().getColor(R.color.hodaColorTextPrimary));
        }
    }

    @Override
    public DiamondFlowHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.hoda_lyt_diamond_flow_view, parent, false);
        return new DiamondFlowHolder(view);
    }

    /**
     * Formats epoch milliseconds in the device's default time zone, with Locale.US digits,
     * building a new formatter on each call.
     */
    public final String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return sdf.format(new Date(time));
    }

    public static class DiamondFlowHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView createdTimeText;
        public TextView diamondText;

        public DiamondFlowHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            createdTimeText = itemView.findViewById(R.id.tv_created_time);
            diamondText = itemView.findViewById(R.id.tv_diamond);
        }
    }
}
