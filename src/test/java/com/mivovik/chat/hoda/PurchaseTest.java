/*
 * Robolectric tests cover the VIP centre, the diamond centre, cached receipts and diamond history
 * against the backend stub. They check the orders and reports the stub records, and that nothing
 * marks the user as paid. Each test signs in or opens the main activity, drives the screens
 * through clicks and waitFor, then signs in again to read the stub's account through
 * SessionManager. The VIP test swaps a mocked BillingClient into the BillingManager singleton by
 * reflection and feeds a purchase to the main activity, so the consume and report steps run
 * without a store.
 */
package com.mivovik.chat.hoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.activity.HodaMainActivity;
import com.mivovik.chat.hoda.activity.HodaWebAct;
import com.mivovik.chat.hoda.activity.account.HodaDiamondCenterAct;
import com.mivovik.chat.hoda.activity.account.HodaVipCenterAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.params.HodaReceiptParams;
import com.mivovik.chat.hoda.view.HodaDiamondCenterItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import app.garnotia.chat.core.utils.billing.BillingManager;
import app.garnotia.chat.core.utils.storage.LocalCache;
import app.ui.dialog.PurchaseVipTipsDialog;
import app.util.SessionManager;

/** Buying VIP and diamonds (always left unpaid), reporting receipts, diamond history. */
public class PurchaseTest extends AppTestBase {

    /**
     * Unlike the personal tests' helper, this does no layout pass, so it works only for rows
     * already bound on screen.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void vipCentreListsProductsAndABuyingAttemptLeavesTheUserUnpaid() throws Exception {
        HodaMainActivity main = openMain();
        main.bottomNavigation.setSelectedItemId(R.id.action_tab_personal);
        waitFor("the personal tab", () -> main.personalFragment != null && main.personalFragment.getView() != null);
        main.personalFragment.getView().findViewById(R.id.lv_open).performClick();
        HodaVipCenterAct vip = startNext(HodaVipCenterAct.class);
        RecyclerView products = vip.findViewById(R.id.rv_products);
        assertEquals(3, products.getAdapter().getItemCount());
        String shown = textOf(products);
        // The product list text reads name, then price, row by row.
        assertTrue(shown, shown.contains("VIP 1 month\n$9.99") && shown.contains("VIP 3 months\n$24.99"));

        row(products, 0).performClick();
        // Tapping a product opens a channel picker sheet. findViewById returns the first lv_item,
        // the store channel.
        waitFor("the channel picker", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(textOf(picker.getWindow().getDecorView()).contains("Google Play"));
        picker.findViewById(R.id.lv_item).performClick();

        // The order is recorded unpaid when the channel is chosen, and the test then expects the
        // store-unavailable toast.
        waitFor("the order", () -> backend.recorded("orders").size() == 1);
        JsonObject order = backend.recorded("orders").get(0).getAsJsonObject().getAsJsonObject("params");
        assertEquals("vip_01", order.get("productId").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        String unavailable = vip.getString(R.string.hoda_str_google_play_unavailable);
        waitFor("the no-Play-Store answer", () -> unavailable.equals(ShadowToast.getTextOfLatestToast()));

        // Play's part: the purchase is made and consumed; the order, its trade and the receipt are reported and
        // the account is fetched again
        BillingClient play = mock(BillingClient.class);
        // consumeAsync answers at once with a default BillingResult for token-1, the token of the
        // purchase fed in below.
        doAnswer(call -> {
            call.<ConsumeResponseListener>getArgument(1).onConsumeResponse(BillingResult.newBuilder().build(), "token-1");
            return null;
        }).when(play).consumeAsync(any(), any());
        // billingClient is private, so reflection puts the mock into the singleton before the
        // purchase is delivered.
        Field client = BillingManager.class.getDeclaredField("billingClient");
        client.setAccessible(true);
        client.set(BillingManager.getInstance(), play);
        // The observer sets a flag when the account refresh event is posted. It is removed after
        // the wait.
        boolean[] refreshed = new boolean[1];
        Observer<Object> accountInfo = o -> refreshed[0] = true;
        LiveEventBus.get("hd_update_user_account_info").observeForever(accountInfo);
        main.onPurchasesUpdated(BillingResult.newBuilder().build(), Collections.singletonList(
                new Purchase("{\"orderId\":\"GPA.3\",\"productId\":\"vip_01\",\"purchaseToken\":\"token-1\"}", "")));
        // Advances the main looper three seconds so delayed steps of the report run before
        // polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor("the reports", () -> backend.recorded("googleOrders").size() == 1 && backend.recorded("trades").size() == 1
                && backend.recorded("receipts").toString().contains("GPA.3") && refreshed[0]);
        LiveEventBus.get("hd_update_user_account_info").removeObserver(accountInfo);
        // Both the trade report and the store order report carry the tradeId of the order created
        // above.
        assertEquals(order.get("tradeId").getAsString(),
                backend.recorded("trades").get(0).getAsJsonObject().getAsJsonObject("params").get("tradeId").getAsString());
        assertEquals(order.get("tradeId"), backend.recorded("googleOrders").get(0).getAsJsonObject().getAsJsonObject("params").get("tradeId"));
        signIn();
        assertFalse(SessionManager.getInstance().isVip());
    }

    @Test
    public void aVipUsersTapOffersDiamondsInstead() {
        signIn();
        backend.grantVip(ME);
        // Signs in a second time so the session picks up the VIP grant made on the stub.
        signIn();
        HodaVipCenterAct.start();
        HodaVipCenterAct vip = startNext(HodaVipCenterAct.class);
        // For a VIP user, a product tap shows the tips dialog instead of the channel picker, and
        // its recharge button leads to the diamond centre.
        row(vip.findViewById(R.id.rv_products), 1).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof PurchaseVipTipsDialog);
        tips.findViewById(R.id.btn_recharge_diamond).performClick();
        startNext(HodaDiamondCenterAct.class);
    }

    @Test
    public void diamondCentreShowsTheChannelsOfTheUsersRegionAndAnotherChannelOpensAnUnpaidOrder() {
        signIn();
        HodaDiamondCenterAct.start();
        HodaDiamondCenterAct centre = startNext(HodaDiamondCenterAct.class);
        RecyclerView products = centre.findViewById(R.id.rv_products);
        assertEquals(6, products.getAdapter().getItemCount());
        // The six products are listed by diamond count, starting with 60 and then 300.
        assertTrue(textOf(products).startsWith("60 diamonds\n300 diamonds\n"));

        HodaDiamondCenterItem item = row(products, 0).findViewById(R.id.diamondCenterItem);
        item.expandButton.performClick();
        waitFor("the channels", () -> item.listLayout.getChildCount() == 3);
        JsonObject load = backend.recorded("channelLoads").get(0).getAsJsonObject().getAsJsonObject("params");
        // Channels load per product with the user's country, and only that region's three channels
        // are listed.
        assertEquals("IN", load.get("country").getAsString());
        assertEquals("diamond_01", load.get("productId").getAsString());
        String channels = textOf(item.listLayout);
        assertTrue(channels, channels.contains("Google Play\n+0\n$ 0.99\nPayPal\n+5\n$ 0.99") && !channels.contains("DANA"));

        // a rebound row (scrolled away and back) stays open, from the cache
        products.getAdapter().notifyDataSetChanged();
        waitFor("the rebound row", () -> textOf(row(products, 0)).contains("PayPal"));
        // Still one channel load, so the rebound row took its channels from the cache.
        assertEquals(1, backend.recorded("channelLoads").size());

        HodaDiamondCenterItem open = row(products, 0).findViewById(R.id.diamondCenterItem);
        // Child 1 is the second channel. Its order opens a web pay page with the order's payUrl
        // rather than going through billing.
        open.listLayout.getChildAt(1).performClick();
        waitFor("the order", () -> backend.recorded("orders").size() == 1);
        JsonObject order = backend.recorded("orders").get(0).getAsJsonObject().getAsJsonObject("params");
        assertEquals("paypal", order.get("channelId").getAsString());
        assertEquals(String.valueOf(ME), order.get("userId").getAsString());
        assertEquals("unpaid", order.get("status").getAsString());
        Intent[] page = new Intent[1];
        // The pay page starts asynchronously, so the loop polls for the next started activity and
        // keeps it in a one-element array the lambda can write.
        waitFor("the pay page", () -> (page[0] = shadowOf(HodaApp.instance).getNextStartedActivity()) != null);
        assertEquals(HodaWebAct.class.getName(), page[0].getComponent().getClassName());
        assertEquals(order.get("payUrl").getAsString(), page[0].getStringExtra("url"));
        signIn();
        // The balance stays 120 because the order is never paid.
        assertEquals(120, SessionManager.getInstance().getUserInfo().getBalance());
    }

    @Test
    public void cachedReceiptsAreSubmittedAtStartAndTheUserStaysUnpaid() {
        // Leftover receipts are removed first so the count of two below is exact.
        for (HodaReceiptParams left : LocalCache.getReceipts()) {
            LocalCache.removeReceipt(left);
        }
        LocalCache.addReceipt(new HodaReceiptParams("diamond_01", "GPA.1", "purchase-1"));
        LocalCache.addReceipt(new HodaReceiptParams("vip_01", "GPA.2", "purchase-2"));

        openMain(); // the token-invalid path of the same report is tested in ShellTest
        // An empty cache shows that each cached receipt was sent and then removed.
        waitFor("the receipts", () -> LocalCache.getReceipts().isEmpty());
        String sent = backend.recorded("receipts").toString();
        assertEquals(2, backend.recorded("receipts").size());
        assertTrue(sent, sent.contains("\"purchase-1\"") && sent.contains("\"purchase-2\""));
        signIn();
        assertFalse(SessionManager.getInstance().isVip());
        assertEquals(120, SessionManager.getInstance().getUserInfo().getBalance());
    }

    @Test
    public void diamondHistoryPagesToItsEnd() {
        signIn();
        // Adds twenty credits of 1 to 20 diamonds, so a row showing 20 appears among the first
        // page.
        for (int i = 0; i < 20; i++) {
            backend.addDiamonds(ME, i + 1);
        }
        HodaDiamondCenterAct.start();
        HodaDiamondCenterAct centre = startNext(HodaDiamondCenterAct.class);
        RecyclerView flows = centre.findViewById(R.id.rv_flows);
        // The first page holds twenty rows. With the three older entries the stub's account
        // already has, the history totals 23.
        waitFor("the first page", () -> flows.getAdapter().getItemCount() == 20);
        waitFor("the rows", () -> textOf(flows).startsWith("Recharge\n"));
        assertTrue(textOf(flows).contains("\n20\n"));

        // Scrolling far past the end triggers the next page, which brings the remaining three
        // rows.
        flows.scrollBy(0, 100_000);
        waitFor("the second page", () -> centre.flowItems.size() == 23 && !centre.loading);
        // A further scroll loads nothing more: hasMore turns false and the count stays 23.
        flows.scrollBy(0, 100_000);
        waitFor("the end", () -> !centre.loading);
        assertEquals(23, flows.getAdapter().getItemCount());
        assertFalse(centre.hasMore);
        flows.scrollToPosition(20); // the seed's gift and call rows
        waitFor("the gift and call rows", () -> textOf(flows).startsWith("Gift\n") && textOf(flows).contains("\nVideo call\n"));
    }
}
