/*
 * Binds VIP products into rows showing a title and a price. Tapping a row either starts a purchase
 * through the owning activity or, if the session user is already VIP, shows the tips dialog
 * instead.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.account.HodaVipCenterAct;
import com.mivovik.chat.hoda.bean.paymsg.HodaProductInfo;

import app.ui.dialog.PurchaseVipTipsDialog;

import app.util.AppUtils;
import app.util.SessionManager;

import me.drakeet.multitype.ItemViewBinder;

/**
 * vip商品项
 */
public class VipProductAdapter extends ItemViewBinder<HodaProductInfo, VipProductAdapter.VipProductHolder> {

    /**
     * Used on every tap, so it must not be null for as long as rows can be clicked.
     */
    public HodaVipCenterAct activity;

    public VipProductAdapter(HodaVipCenterAct activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(VipProductHolder vh, HodaProductInfo data) {
        String currency = AppUtils.getCurrencySymbol(data.getCurrency());
        String price = AppUtils.formatPrice(data.getCurrentPrice());
        String localPrice = data.getLocalPrice();
        // The local price string is preferred. The fallback joins symbol and amount with no space
        // between them.
        if (TextUtils.isEmpty(localPrice)) {
            localPrice = currency + price;
        }
        vh.titleText.setText(data.getTitle());
        vh.priceText.setText(localPrice);
        vh.itemView.setOnClickListener(v -> {
            onItemClick(data, v);
        });
    }

    private void onItemClick(HodaProductInfo data, View v) {
        // VIP status is read at tap time, so a purchase finished after binding takes effect
        // without a rebind.
        if (!SessionManager.getInstance().isVip()) {
            activity.purchase(data);
        }else {
            PurchaseVipTipsDialog.show2(activity);
        }
    }


    @Override
    public VipProductHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.hoda_lyt_product_sale_vip_view, parent, false);
        return new VipProductHolder(view);
    }

    public static class VipProductHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView priceText;
        public VipProductHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            priceText = itemView.findViewById(R.id.tv_price);
        }
    }
}
