/*
 * Lists the VIP products from the session's pay config using VipProductAdapter, which is given
 * this activity. purchase passes a chosen product, this activity and the flag true to
 * PurchaseManager.
 */
package com.mivovik.chat.hoda.activity.account;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.paymsg.HodaProductInfo;

import app.garnotia.chat.main.dialog.PurchaseManager;
import app.ui.adapter.VipProductAdapter;
import app.util.SessionManager;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * VIP 中心：VIP 商品列表
 */
public class HodaVipCenterAct extends HodaBaseActivity {

    public static void start() {
        Intent intent = new Intent(HodaApp.instance, HodaVipCenterAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HodaApp.instance.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_vip_center);
        backTitleBar().getTitle_bar_center_text().setText(R.string.hoda_str_vip_center_title);

        // The list is read from the session once in onCreate and is not refreshed while the screen
        // is open.
        MultiTypeAdapter adapter = new MultiTypeAdapter(new Items(SessionManager.getInstance().getPayConfig().getVipMembers()));
        adapter.register(HodaProductInfo.class, new VipProductAdapter(this));
        RecyclerView rvProducts = findViewById(R.id.rv_products);
        rvProducts.setLayoutManager(new LinearLayoutManager(this));
        rvProducts.setAdapter(adapter);
    }

    /**
     * Returns nothing and registers no callback, so any purchase result is handled outside this
     * activity.
     */
    public void purchase(HodaProductInfo product) {
        PurchaseManager.getInstance().purchase(this, product, true);
    }
}
