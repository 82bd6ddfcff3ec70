/*
 * Wraps a single Google Play BillingClient. connect builds a fresh client, and once setup reports
 * OK it runs checkPurchases. Each purchase then goes through handlePurchase, which saves a receipt
 * in LocalCache and consumes the purchase; when consumption succeeds it posts LiveEventBus events
 * so the stored trades, orders and receipts get reported. New purchases from the purchase flow
 * reach the listener given to connect, and launchPurchase needs a ready client. After disconnect
 * clears the field, launchPurchase only shows the unavailable toast until connect runs again.
 */
package app.garnotia.chat.core.utils.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.params.HodaReceiptParams;
import com.mivovik.chat.hoda.bean.paymsg.GooglePaymentOrder;

import java.util.Collections;

import app.garnotia.chat.core.utils.storage.LocalCache;
import app.util.AppUtils;

/**
 * Google Play 计费：VIP 与钻石都是一次性商品，购买后保存收据并消耗；消耗后由 HodaMainActivity 上报收据、订单和交易
 */
public class BillingManager {
    private static final BillingManager INSTANCE = new BillingManager();
    private BillingClient billingClient;

    public static BillingManager getInstance() {
        return INSTANCE;
    }

    public void connect(Activity activity, PurchasesUpdatedListener listener) {
        // Ending the earlier client first keeps only one connection open when connect is called
        // again.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        // The application context is used so the client does not hold on to the activity.
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(listener)
                .enablePendingPurchases()
                .build();
        // Setup is asynchronous. Until onBillingSetupFinished reports OK, isReady is false:
        // checkPurchases returns early and launchPurchase shows the unavailable toast.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    checkPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only an event is posted here; nothing in this class reconnects by itself.
                LiveEventBus.get("hoda_google_play_reconnect_msg").post("billing service disconnected");
            }
        });
    }

    /**
     * 补处理已付款但未消耗的购买
     */
    public void checkPurchases() {
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        // Only one-time INAPP products are queried. Play returns the purchases still owned, that
        // is not yet consumed, so each one is retried through handlePurchase.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            }
        });
    }

    public void handlePurchase(Purchase purchase) {
        // Purchases in the PENDING state, which enablePendingPurchases allows, are skipped here
        // and are seen again by a later checkPurchases once they are PURCHASED.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // checkPurchases 每次回到前台都会再查到未消耗成功的购买，同一收据只保存一次
        boolean cached = false;
        // Receipts are matched by purchase token. For example, a purchase whose token is already
        // stored is consumed again but not added a second time.
        for (HodaReceiptParams receipt : LocalCache.getReceipts()) {
            if (purchase.getPurchaseToken().equals(receipt.getPurchaseToken())) {
                cached = true;
            }
        }
        if (!cached) {
            // The receipt is saved before consuming, so it survives a failed consume or an app
            // exit. Only the first SKU of the purchase is stored, along with the order id and
            // token.
            LocalCache.addReceipt(new HodaReceiptParams(purchase.getSkus().get(0), purchase.getOrderId(), purchase.getPurchaseToken()));
        }
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // Consuming lets the same product be bought again. A failed consume leaves the purchase
        // owned, so checkPurchases meets it again later.
        billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // 先上报为本商品所下订单的交易，再上报订单和收据
                for (GooglePaymentOrder order : LocalCache.getPaymentOrders()) {
                    // An order qualifies when its reported value is 0 and its productId is among
                    // the purchase's SKUs. Every qualifying order, not just the first, gets its
                    // trade id posted.
                    if (order.getReported() == 0 && purchase.getSkus().contains(order.getProductId())) {
                        LiveEventBus.get("hoda_af_fb_event_reported", Long.class).post(order.getTradeId());
                    }
                }
                // Both events carry only fixed text, not the purchase, and are posted after all
                // the trade-id events.
                LiveEventBus.get("hoda_google_billing_consume_success").post("consume success");
                LiveEventBus.get("hoda_google_order_reported").post("consume success");
            }
        });
    }

    /**
     * 拉起 Google Play 购买；没有 Play 商店时提示不可用，不会产生购买
     */
    public void launchPurchase(Activity activity, String productId) {
        if (billingClient == null || !billingClient.isReady()) {
            AppUtils.showToast(R.string.hoda_str_google_play_unavailable);
            return;
        }
        // SKU details are fetched first because the billing flow is launched from a SkuDetails
        // object, not from a product id.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productId))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            // A product id unknown to Play yields an empty list and shows the same toast as a
            // missing Play store.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || AppUtils.isEmpty(skuDetailsList)) {
                AppUtils.showToast(R.string.hoda_str_google_play_unavailable);
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
            // The outcome of the flow arrives at the listener given to connect, not here.
            billingClient.launchBillingFlow(activity, flowParams);
        });
    }

    public void disconnect() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
