/*
 * Starts a purchase. It asks the server for the payment channels of one product in the user's
 * region. If the answer succeeds, the activity is still alive and channels exist, it lists them in
 * a bottom sheet. Picking a channel closes the sheet and hands the product, channel, method code
 * and user id to PaymentHelper.startPayment. The request runs on the io scheduler and results are
 * handled on the main thread, so the sheet is built on the UI thread.
 */
package app.garnotia.chat.main.dialog;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.paymsg.HodaPaymentChannel;
import com.mivovik.chat.hoda.bean.paymsg.HodaPaymentChannelVo;
import com.mivovik.chat.hoda.bean.paymsg.HodaProductInfo;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import java.util.List;

import app.garnotia.api.CommonApi;
import app.garnotia.chat.core.util.PaymentHelper;
import app.ui.adapter.PaymentChannelAdapter;
import app.util.AppUtils;
import app.util.SessionManager;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 购买商品：加载该商品的支付渠道，在底部弹窗中选定渠道后交给 PaymentHelper
 */
public class PurchaseManager {
    private static final PurchaseManager INSTANCE = new PurchaseManager();

    public static PurchaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * 渠道按用户所在地区加载；type 1 为 VIP 商品，0 为钻石商品（同 HodaDiamondCenterItem）
     */
    public void purchase(Activity activity, HodaProductInfo product, boolean isVip) {
        // The same user object supplies both the region for the request and the uid later passed
        // to PaymentHelper.
        HodaUserInfo user = SessionManager.getInstance().getUserInfo();
        HodaRetrofitUtil.getInstance().create(CommonApi.class)
                .loadPaymentChannels(user.getRegion(), product.getProductId(), isVip ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<HodaBaseBean<HodaPaymentChannelVo>>() {
                    @Override
                    public void onNext(HodaBaseBean<HodaPaymentChannelVo> result) {
                        // A failed result shows the server's message. A successful result shows
                        // nothing if the activity is finishing or the channel list is empty, so no
                        // dialog is opened on a closing screen.
                        if (!result.isSuccess()) {
                            AppUtils.showToast(result.getMsg());
                        } else if (!activity.isFinishing() && !AppUtils.isEmpty(result.getData().getChannels())) {
                            // The uid is passed as text, for example uid 42 becomes "42".
                            showChannels(activity, product, result.getData().getChannels(), String.valueOf(user.getUid()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error from the request shows the same generic network-error toast.
                        AppUtils.showToast(R.string.hoda_str_network_error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showChannels(Activity activity, HodaProductInfo product, List<HodaPaymentChannel> channels, String userId) {
        // 与钻石页相同：Google 渠道显示商品的本地价格
        for (HodaPaymentChannel channel : channels) {
            // TextUtils.equals tolerates a null id. Matching channels are changed in place, so the
            // adapter shows the product's local price for them.
            if (TextUtils.equals(channel.getChannelId(), "google")) {
                channel.setLocalPrice(product.getLocalPrice());
            }
        }
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        // The channel list itself is the adapter's data, with each HodaPaymentChannel row drawn by
        // PaymentChannelAdapter.
        MultiTypeAdapter adapter = new MultiTypeAdapter(channels);
        adapter.register(HodaPaymentChannel.class, new PaymentChannelAdapter().setListener((channelId, methodCode) -> {
            // The sheet is dismissed first, so it is already closed whatever startPayment does
            // next.
            dialog.dismiss();
            PaymentHelper.getInstance().startPayment(activity, product, channelId, methodCode, userId);
        }));
        // A RecyclerView built in code is the whole sheet content; no layout file is inflated.
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        dialog.setContentView(recyclerView);
        dialog.show();
    }
}
