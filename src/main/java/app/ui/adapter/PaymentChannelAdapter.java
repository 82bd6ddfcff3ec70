/*
 * Binds payment channels into rows showing an icon loaded from a URL, the channel name, the bonus
 * and a price button. The price text prefers the item's local price string; otherwise it is built
 * from the currency symbol and the formatted current price. Tapping a row reports the channel id
 * and method code to an optional listener, which is set through the chaining setListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.paymsg.HodaPaymentChannel;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import app.util.AppUtils;

import me.drakeet.multitype.ItemViewBinder;

public class PaymentChannelAdapter extends ItemViewBinder<HodaPaymentChannel, PaymentChannelAdapter.PaymentChannelHolder> {

    public interface OnChannelSelectedListener {
        void onChannelSelected(String channelId, String channelCode);
    }

    public OnChannelSelectedListener listener;

    /**
     * Returns this so the call can be chained at construction time. A null listener is allowed;
     * taps are then ignored.
     */
    public PaymentChannelAdapter setListener(OnChannelSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onBindViewHolder(PaymentChannelHolder vh, HodaPaymentChannel data) {
        Context context = vh.itemView.getContext();
        HodaImageLoadUtil.loadImage(context, data.getIconUrl(), vh.channelIcon);
        vh.channelNameText.setText(data.getName());
        // Registered on every bind, so the lambda captures the item currently shown in the row.
        vh.itemLayout.setOnClickListener(v -> notifySelected(data, v));
        // The bonus is appended without number formatting, so a bonus of 50 shows as "+50".
        vh.giftText.setText("+" + data.getBonus());
        //default $[current_price]
        String price = data.getLocalPrice();
        // A null or empty local price triggers the fallback, which puts a space between symbol and
        // amount. If the helpers return "$" and "4.99", the text is "$ 4.99".
        if (TextUtils.isEmpty(price)) {
            String priceValue = AppUtils.formatPrice(data.getCurrentPrice());
            String currency = AppUtils.getCurrencySymbol(data.getCurrency());
            price = String.format("%s %s", currency, priceValue);
        }

        vh.buyButton.setText(price);
        // Only text longer than 12 characters drops to 12sp: a 13-character price gets 12sp, and
        // one of exactly 12 characters keeps 14sp.
        int textSize = price.length() > 12 ? 12 : 14;
        vh.buyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    private void notifySelected(HodaPaymentChannel data, View view) {
        if (listener != null) {
            // The listener's channelCode parameter receives the item's method code.
            listener.onChannelSelected(data.getChannelId(), data.getMethodCode());
        }
    }

    @Override
    public PaymentChannelHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.hoda_itm_dialog_choose_pay_channel_name, parent, false);
        return new PaymentChannelHolder(view);
    }


    public static class PaymentChannelHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout itemLayout;
        public TextView giftText;
        public TextView buyButton;
        public ImageView channelIcon;
        public TextView channelNameText;

        public PaymentChannelHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.lv_item);
            giftText = itemView.findViewById(R.id.tv_gift);
            buyButton = itemView.findViewById(R.id.btn_buy);
            channelIcon = itemView.findViewById(R.id.iv_channelIcon);
            channelNameText = itemView.findViewById(R.id.tv_channelName);
        }
    }
}
