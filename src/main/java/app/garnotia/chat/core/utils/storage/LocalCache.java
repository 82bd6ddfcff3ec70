/*
 * Keeps the pending receipts and payment orders in memory after their first load, and writes the
 * whole list back as JSON on every change. The list methods are synchronized on the class, so
 * billing callbacks and UI code work on one shared list. Getters hand out copies, so stored data
 * changes only through the add, remove and updatePaymentOrder methods. It also deletes cached mock
 * video messages from ObjectBox.
 */
package app.garnotia.chat.core.utils.storage;

import com.google.gson.reflect.TypeToken;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.msg.HodaMockVideoMessageDb;
import com.mivovik.chat.hoda.bean.params.HodaReceiptParams;
import com.mivovik.chat.hoda.bean.paymsg.GooglePaymentOrder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.chat.util.GsonUtils;
import app.util.prefs.SpUtils;

/**
 * 待上报的 Google 收据和支付订单（SharedPreferences 中的 JSON），以及缓存的模拟来电视频（ObjectBox）
 */
public class LocalCache {
    private static final String KEY_RECEIPTS = "hoda_pending_receipts";
    private static final String KEY_ORDERS = "hoda_payment_orders";
    /**
     * Null until the first getter call. After that it is the one list that all methods change and
     * save.
     */
    private static List<HodaReceiptParams> receipts;
    private static List<GooglePaymentOrder> orders;

    public static void deleteMockVideoMessage(HodaMockVideoMessageDb message) {
        HodaApp.boxStore().boxFor(HodaMockVideoMessageDb.class).remove(message);
    }

    /**
     * 返回副本；删除时按对象比较
     */
    public static synchronized List<HodaReceiptParams> getReceipts() {
        if (receipts == null) {
            receipts = load(KEY_RECEIPTS, new TypeToken<List<HodaReceiptParams>>() {
            }.getType());
        }
        // Because a new list is returned, adding to or removing from it has no effect on the
        // cache.
        return new ArrayList<>(receipts);
    }

    public static synchronized void addReceipt(HodaReceiptParams receipt) {
        // Called for its loading side effect, so receipts is not null when it is changed below.
        getReceipts();
        receipts.add(receipt);
        save(KEY_RECEIPTS, receipts);
    }

    public static synchronized void removeReceipt(HodaReceiptParams receipt) {
        getReceipts();
        // Removing a receipt that is not in the list changes nothing, but the JSON is still
        // rewritten.
        receipts.remove(receipt);
        save(KEY_RECEIPTS, receipts);
    }

    public static synchronized List<GooglePaymentOrder> getPaymentOrders() {
        if (orders == null) {
            orders = load(KEY_ORDERS, new TypeToken<List<GooglePaymentOrder>>() {
            }.getType());
        }
        return new ArrayList<>(orders);
    }

    public static synchronized void addPaymentOrder(GooglePaymentOrder order) {
        getPaymentOrders();
        orders.add(order);
        save(KEY_ORDERS, orders);
    }

    public static synchronized void removePaymentOrder(GooglePaymentOrder order) {
        getPaymentOrders();
        orders.remove(order);
        save(KEY_ORDERS, orders);
    }

    /**
     * 订单已在缓存中，字段（如 reported）已改动，重新保存
     */
    public static synchronized void updatePaymentOrder(GooglePaymentOrder order) {
        getPaymentOrders();
        // The getter's copy holds the same order objects as this list, so a field changed on one
        // of them is already here and only needs saving.
        save(KEY_ORDERS, orders);
    }

    private static void save(String key, List<?> list) {
        // The whole list is serialized each time. For example, adding a third receipt rewrites all
        // three.
        SpUtils.putString(HodaApp.instance, key, GsonUtils.getInstance().toJson(list));
    }

    private static <T> List<T> load(String key, Type type) {
        String json = SpUtils.getString(HodaApp.instance, key);
        // A missing key yields a new empty list that can be added to.
        return json == null ? new ArrayList<>() : GsonUtils.getInstance().fromJson(json, type);
    }
}
