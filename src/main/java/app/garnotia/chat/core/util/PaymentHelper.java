/*
 * Starts a purchase by creating an order on the server. Depending on the channel id, it then
 * either records the order and runs Google Play billing, or opens the order's pay page in a web
 * screen. The request runs on the IO scheduler, and the result is handled on the main thread.
 */
package app.garnotia.chat.core.util;

import android.app.Activity;
import android.text.TextUtils;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.HodaWebAct;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.params.HodaOrderParams;
import com.mivovik.chat.hoda.bean.paymsg.GooglePaymentOrder;
import com.mivovik.chat.hoda.bean.paymsg.HodaPaymentOrderBean;
import com.mivovik.chat.hoda.bean.paymsg.HodaProductInfo;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import app.garnotia.api.PaymentApi;
import app.garnotia.chat.core.utils.billing.BillingManager;
import app.garnotia.chat.core.utils.storage.LocalCache;
import app.util.AppUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 支付：先向服务器下单；Google 渠道记下订单（消耗后上报）再走 Google Play 购买，其它渠道打开订单的支付页
 */
public class PaymentHelper {
    private static final PaymentHelper INSTANCE = new PaymentHelper();

    public static PaymentHelper getInstance() {
        return INSTANCE;
    }

    public void startPayment(Activity activity, HodaProductInfo product, String channelId, String methodCode, String userId) {
        // The order carries the product id, channel id, method code and user id exactly as given.
        HodaOrderParams params = new HodaOrderParams(product.getProductId(), channelId, methodCode, userId);
        HodaRetrofitUtil.getInstance().create(PaymentApi.class).createOrder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HodaBaseBean<HodaPaymentOrderBean>>() {
                    @Override
                    public void onNext(HodaBaseBean<HodaPaymentOrderBean> result) {
                        // A server rejection shows the server's own message and ends the flow.
                        if (!result.isSuccess()) {
                            AppUtils.showToast(result.getMsg());
                        } else if (TextUtils.equals(channelId, "google")) {
                            // The trade id and product id are stored before billing starts, so the
                            // purchase can later be matched to this order when it is reported.
                            LocalCache.addPaymentOrder(new GooglePaymentOrder(result.getData().getTradeId(), product.getProductId()));
                            BillingManager.getInstance().launchPurchase(activity, product.getProductId());
                        } else {
                            HodaWebAct.start(product.getTitle(), result.getData().getPayUrl());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any network or parsing failure gets the same generic network-error
                        // toast.
                        AppUtils.showToast(R.string.hoda_str_network_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
