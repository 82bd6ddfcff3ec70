/*
 * Renders one diamond product row on the recharge page, with an expandable list of payment
 * channels under it. bind() stores the product, builds cacheKey from the user and product ids,
 * picks an icon and resets the list. It then asks the ChannelCallback whether this row was open;
 * if so, getProductChannels reads ChannelCache and calls fetchChannels only when nothing is
 * cached. showChannels builds the channel rows, stores the list in ChannelCache and reports
 * expansion. Clicks on the arrow area go to toggleList, and a click on a channel row hands off to
 * PaymentHelper.
 */
package com.mivovik.chat.hoda.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.garnotia.api.CommonApi;
import app.ui.dialog.LoadingDialog;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.paymsg.HodaPaymentChannel;
import com.mivovik.chat.hoda.bean.paymsg.HodaPaymentChannelVo;
import com.mivovik.chat.hoda.bean.paymsg.HodaProductInfo;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.utils.image.HodaImageLoadUtil;

import app.util.AppUtils;
import app.garnotia.chat.core.util.ChannelCache;
import app.garnotia.chat.core.util.PaymentHelper;
import app.util.SessionManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 钻石充值页钻石的item
 */
public class HodaDiamondCenterItem extends LinearLayout {
    /**
     * Set in bind and later passed to PaymentHelper when a channel row is clicked.
     */
    public HodaProductInfo productInfo;//钻石信息

    public View expandButton;//箭头按钮
    public TextView diamondText;//钻石数量
    public ImageView diamondImage;//背景
    public ImageView arrowImage;//箭头背景
    public LinearLayout listLayout;//充值渠道列表

    /**
     * Replaced by the list given to showChannels and cleared in bind; while empty, toggleList
     * treats the channels as not yet loaded.
     */
    public List<HodaPaymentChannel> channels = new ArrayList<>();// 支付渠道列表数据

    public ChannelCallback listener;
    public String userId = "";//用户id
    public String productId = "";//钻石商品id

    /**
     * Built from userId and productId in bind; it keys both ChannelCache and the open or closed
     * state held by the ChannelCallback.
     */
    public String cacheKey = "";//缓存key

    /**
     * Service created from the shared HodaRetrofitUtil instance, one per item.
     */
    public CommonApi payService = HodaRetrofitUtil.getInstance().create(CommonApi.class);

    public HodaDiamondCenterItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HodaDiamondCenterItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);//实例化layout并赋值
        // Attaching to this layout makes the inflated views its children, so initViews must follow
        // because it looks them up by id.
        LayoutInflater.from(getContext()).inflate(R.layout.hoda_itm_diamond_center_first, this, true);
        initViews();
    }

    /**
     * 支付渠道点击状态回调
     */
    public interface ChannelCallback {
        /**
         * 绑定数据时是否加载支付渠道
         *
         * @param cacheKey 缓存key
         */
        boolean hasCachedChannels(String cacheKey);

        /**
         * 支付渠道展开、收起状态改变
         *
         * @param cacheKey 缓存key
         * @param isExpand 是否展开
         */
        void onExpandChanged(String cacheKey, boolean isExpand);

    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        expandButton = findViewById(R.id.view_click);
        diamondText = findViewById(R.id.tv_diamond);
        diamondImage = findViewById(R.id.iv_diamond);
        arrowImage = findViewById(R.id.iv_arrow);
        listLayout = findViewById(R.id.lv_list);
        expandButton.setOnClickListener(this::toggleList);
    }

    /**
     * 绑定钻石数据
     *
     * @param productInfo 钻石信息
     * @param listener    支付渠道点击状态回调
     * @param userId      用户id
     * @param productId   钻石商品id
     */
    public void bind(HodaProductInfo productInfo, ChannelCallback listener, String userId, String productId) {
        this.productInfo = productInfo;
        this.listener = listener;
        this.userId = userId;
        this.productId = productId;
        cacheKey = AppUtils.getChannelKey(userId, productId);
        diamondText.setText(productInfo.getTitle());
        int src;
        // diamond_02 and diamond_22 share one icon, and any id not listed here gets the sixth
        // icon.
        switch (productId) {
            case "diamond_01":
                src = R.mipmap.hoda_ic_diamond_01;
                break;

            case "diamond_02":
            case "diamond_22":
                src = R.mipmap.hoda_ic_diamond_02;
                break;

            case "diamond_03":
                src = R.mipmap.hoda_ic_diamond_03;
                break;

            case "diamond_04":
                src = R.mipmap.hoda_ic_diamond_04;
                break;

            case "diamond_05":
                src = R.mipmap.hoda_ic_diamond_05;
                break;

            default:
                src = R.mipmap.hoda_ic_diamond_06;
                break;
        }
        diamondImage.setBackgroundResource(src);
        // The item may be rebound to another product, so old channels and rows are dropped before
        // deciding whether to reopen the list.
        channels.clear();
        listLayout.removeAllViews();

        // Only rows the callback reports as cached are reopened on bind; the others stay collapsed
        // with the open arrow.
        if (listener.hasCachedChannels(AppUtils.getChannelKey(userId, productId))) {
            getProductChannels();
        } else {
            //更新箭头状态
            updateArrow(false);
            listLayout.setVisibility(GONE);
        }
    }

    /**
     * 更新箭头状态
     *
     * @param isExpand 是否展开
     */
    public final void updateArrow(boolean isExpand) {
        // The close arrow shows while the list is expanded and the open arrow while it is
        // collapsed.
        arrowImage.setBackgroundResource(isExpand ? R.mipmap.hoda_ic_diamond_center_close : R.mipmap.hoda_ic_diamond_center_open);
    }

    /**
     * 加载钻石对应的支付渠道
     */
    private void getProductChannels() {
        // A cached list is shown at once with no request; a null or empty cache entry leads to a
        // network fetch behind a loading dialog.
        List<HodaPaymentChannel> cachedChannels = ChannelCache.getInstance().getChannels(cacheKey);
        if (AppUtils.isEmpty(cachedChannels)) {
            fetchChannels();
        } else {
            showChannels(cachedChannels);
        }
    }

    /**
     * 展开、收起支付渠道列表
     *
     * @param v 当前点击view
     */
    private void toggleList(View v) {
        // Opening has three paths: with no channels loaded it goes through the cache or the
        // network; with rows already built it only unhides them; with channels but no rows it
        // rebuilds them.
        if (listLayout.getVisibility() == VISIBLE) {
            updateArrow(false);
            listLayout.setVisibility(GONE);
            if (listener != null) {
                listener.onExpandChanged(cacheKey, false);
            }
        } else {
            if (AppUtils.isEmpty(channels)) {
                getProductChannels();
            } else {
                if (listLayout.getChildCount() > 0) {
                    listLayout.setVisibility(View.VISIBLE);
                    updateArrow(true);
                } else {
                    showChannels(channels);
                }
            }
        }
    }

    /**
     * 加载钻石对应支付渠道
     */
    public final void fetchChannels() {
        // The dialog is closed only in onError() and onComplete(), not in onNext().
        LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        // Requests the channels for the session user's region and this product.
        subscribeTo(payService.loadPaymentChannels(SessionManager.getInstance().getUserInfo().getRegion(), productId, 0), new DisposableObserver<HodaBaseBean<HodaPaymentChannelVo>>() {
            @Override
            public void onError(Throwable e) {
                // Both terminal events dispose the observer and close the dialog, so the dialog
                // closes whether the request fails or completes.
                dispose();
                AppUtils.dismissDialog(loadingDialog);
            }

            @Override
            public void onNext(HodaBaseBean<HodaPaymentChannelVo> result) {
                // The context must be an Activity. An unsuccessful or empty response, or a
                // finishing or destroyed activity, leaves the list as it was.
                Activity activity = (Activity) getContext();
                if (result == null || !result.isSuccess() || result.getData() == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                List<HodaPaymentChannel> resultChannels = result.getData().getChannels();
                String localPrice = null;
                // Finds this product's local price in the session pay config; with no match,
                // localPrice stays null and showChannels uses the server price.
                for (HodaProductInfo info : SessionManager.getInstance().getPayConfig().getDiamonds()) {
                    if (TextUtils.equals(info.getProductId(), productId)) {
                        localPrice = info.getLocalPrice();
                        break;
                    }
                }
                for (HodaPaymentChannel channel : resultChannels) {
                    // Only the channel with this one id gets the local price, which showChannels
                    // then prefers when it is not empty.
                    if (TextUtils.equals(channel.getChannelId(), "google")) {
                        channel.setLocalPrice(localPrice);
                    }
                }
                showChannels(resultChannels);
            }

            @Override
            public void onComplete() {
                dispose();
                AppUtils.dismissDialog(loadingDialog);
            }
        });
    }


    /**
     * 观察订阅
     *
     * @param observable 被观察者
     * @param observer   观察者
     */
    public final <T> void subscribeTo(Observable<T> observable, DisposableObserver<T> observer) {
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // observer callbacks can update views.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 加载支付渠道
     *
     * @param newChannels 支付渠道列表
     */
    public final void showChannels(List<HodaPaymentChannel> newChannels) {
        // A null or empty list changes nothing, so the list stays hidden and no expansion is
        // reported.
        if (AppUtils.isEmpty(newChannels)) {
            return;
        }
        channels = newChannels;
        ChannelCache.getInstance().putChannels(cacheKey, newChannels);
        listLayout.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onExpandChanged(cacheKey, true);
        }
        int channelSize = newChannels.size();
        for (int i = 0; i < channelSize; i++) {
            HodaPaymentChannel channel = newChannels.get(i);
            View childView = LayoutInflater.from(getContext()).inflate(R.layout.hoda_itm_diamond_center_second, null);
            ImageView channelImage = childView.findViewById(R.id.iv_channel);
            TextView channelName = childView.findViewById(R.id.tv_channel);
            TextView channelGift = childView.findViewById(R.id.tv_gift);
            TextView channelPay = childView.findViewById(R.id.tv_pay);

            HodaImageLoadUtil.loadImage(getContext(), channel.getIconUrl(), channelImage);
            channelName.setText(channel.getName());
            channelGift.setText("+" + channel.getBonus());
            // The default text is the currency symbol, a space, then the formatted current price.
            String price = String.format("%s %s", AppUtils.getCurrencySymbol(channel.getCurrency()), AppUtils.formatPrice(channel.getCurrentPrice()));
            if (TextUtils.equals(channel.getChannelId(), "google") && !TextUtils.isEmpty(channel.getLocalPrice())) {
                price = channel.getLocalPrice();
            }
            channelPay.setText(price);
            // Price text longer than 12 characters is drawn at 12sp, otherwise at 15sp; for
            // example, a 13-character price uses 12sp.
            channelPay.setTextSize(TypedValue.COMPLEX_UNIT_SP, price.length() > 12 ? 12 : 15);
            // Each row's listener captures its own channel, so a click pays through that channel.
            childView.setOnClickListener((v) -> {
                startPayment(channel, v);
            });
            listLayout.addView(childView);
        }
        // Runs after all rows are added, so the arrow switches to close only once the list is
        // filled.
        updateArrow(true);
    }

    /**
     * 开始支付
     *
     * @param channel 支付渠道
     * @param v       当前点击view
     */
    private void startPayment(HodaPaymentChannel channel, View v) {
        // The context must be an Activity; the bound product and this channel's id and method code
        // go to PaymentHelper.
        PaymentHelper.getInstance().startPayment((Activity) getContext(), productInfo, channel.getChannelId(), channel.getMethodCode(), userId);
    }

}
