package com.mivovik.chat.hoda.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.android.billingclient.api.Purchase;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.activity.video.HodaMockCalleeAct;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.call.HodaVideoNotifyInfo;
import com.mivovik.chat.hoda.bean.enums.common.HodaErrorCodeEnum;
import com.mivovik.chat.hoda.bean.msg.HodaMessageExtraResponse;
import com.mivovik.chat.hoda.bean.msg.HodaMockVideoMessageDb;
import com.mivovik.chat.hoda.bean.params.HodaReceiptParams;
import com.mivovik.chat.hoda.bean.paymsg.GooglePaymentOrder;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;
import com.mivovik.chat.hoda.service.HodaHeartService;
import com.mivovik.chat.hoda.utils.HodaLangChangeReceiver;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;
import com.mivovik.chat.hoda.view.HodaFeedBackImageView;
import com.mivovik.chat.hoda.view.HodaVideoNotifyView;

import app.garnotia.api.PaymentApi;
import app.garnotia.api.UserApi;
import app.ui.dialog.MessageDialog;
import app.garnotia.chat.core.dialog.PrivacyDialog;
import app.garnotia.chat.core.dialog.UpdateDialog;
import app.garnotia.chat.core.im.ImManager;
import app.garnotia.chat.core.im.ImTracker;
import app.ui.main.HomeTabFragment;
import app.ui.main.MessageTabFragment;
import app.ui.main.PersonalFragment;
import app.garnotia.chat.core.ui.main.RankFragment;
import app.util.AppUtils;
import audio.player.AudioPlayer;
import app.garnotia.chat.core.utils.CallRingPlayer;
import app.util.ColorUtil;
import app.garnotia.chat.main.utils.Logger;
import app.util.SessionManager;
import app.garnotia.chat.core.utils.billing.BillingManager;
import app.garnotia.chat.main.utils.im.MessageManager;
import app.garnotia.chat.main.utils.im.MessageSender;
import app.chat.util.GsonUtils;
import app.garnotia.chat.core.utils.statusbar.StatusBarHelper;
import app.garnotia.chat.core.utils.storage.LocalCache;
import app.util.prefs.SpUtils;

import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.DisposableObserver;

/**
 * 主页
 */
public class HodaMainActivity extends HodaBaseActivity implements PurchasesUpdatedListener {
    public long lastBackPressTime = 0L;// 两次返回键的时间差判断

    public BottomNavigationView bottomNavigation;
    public BadgeDrawable messageBadge;
    public int currentTab;
    public long lastTabSwitchTime = 0L;
    public int lastTabIndex = 0;

    // Fragment 实例，避免重复创建
    public HomeTabFragment homeFragment;
    public MessageTabFragment messageFragment;
    public RankFragment rankFragment;
    public PersonalFragment personalFragment;

    public PaymentApi reportApi;// 支付上报接口
    public io.reactivex.disposables.Disposable ringDisposable;// 铃声检测定时器，最多执行 5 次
    public HodaLangChangeReceiver langChangeReceiver;
    public HodaVideoNotifyView videoNotifyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_main);
        // Everything after the user-info check relies on a logged-in session. If that check fails,
        // the method returns before views, the timer or the receiver exist, and onDestroy's null
        // guards cover that case.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏

        reportApi = HodaRetrofitUtil.getInstance().create(PaymentApi.class);

        // SpUtils.clear() runs before the dialog, so the stored preferences are already gone when
        // the user dismisses it and the activity finishes.
        if (SessionManager.getInstance().getUserInfo() == null) {//兜底检查
            SpUtils.clear();
            MessageDialog.showWithConfirm(this, R.string.hoda_str_basic_data_error, this::finish);
            return;
        }

        initViews();
        // The home fragment is created here. If the following selection calls handleTabSelection,
        // homeFragment is only shown again, not added a second time.
        switchToTab(0);// 默认显示首页
        bottomNavigation.setSelectedItemId(R.id.action_tab_home);

        // Chat, IM and billing are connected here and disconnected in onDestroy. Keep the two
        // lists matched when adding a service.
        MessageManager.connect();
        ImManager.getInstance().login();
        BillingManager.getInstance().connect(this, this);// 连接 Google Play 计费客户端
        observeLiveEvents();// 初始化 LiveEventBus 监听
        videoNotifyView.restart();

        // Ringing is checked once per activity creation, not on each resume.
        startRingLoop();// 检查并播放来电铃声
        // Receipts left from an earlier run are retried at every start. They are removed from the
        // cache only after a successful submit.
        reportPendingReceipts();// 上报本地缓存中未上报的 Google 收据

        // 注册系统语言切换广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        langChangeReceiver = new HodaLangChangeReceiver();
        registerReceiver(langChangeReceiver, filter);

        // Both dialogs are requested together. Which one ends up on top depends on their own
        // display logic.
        UpdateDialog.show(this);
        PrivacyDialog.show(this);
        AppUtils.configure(this, false);
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Exit requires two presses less than 2000 ms apart. For example, presses at 0 and 1500 ms
        // exit. Presses at 0 and 2500 ms show the toast twice, and the second press starts a new
        // window.
        if (now - lastBackPressTime < 2000) {
            super.onBackPressed();
            return;
        }

        AppUtils.showToast(R.string.hoda_str_double_click_exit);
        lastBackPressTime = now;
    }

    @SuppressLint("NonConstantResourceId")
    public final void initViews() {
        HodaFeedBackImageView.initViewModel(this);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setItemIconTintList(null);// 禁用图标着色

        // Every menu id returns true, including unknown ones, so any item the menu contains can
        // become the selected item.
        bottomNavigation.setOnNavigationItemSelectedListener(item ->
                handleTabSelection(item));

        messageBadge = bottomNavigation.getOrCreateBadge(R.id.action_tab_message);
        messageBadge.setBadgeTextColor(getResources().getColor(R.color.hodaColorWhite));
        messageBadge.setBackgroundColor(getResources().getColor(R.color.hodaColorRed));
        messageBadge.setMaxCharacterCount(3);
        messageBadge.setVisible(false);


        // The notification view is pushed below the offset held in HodaApp.topOffset. The layout
        // must give it RelativeLayout parameters, or the cast fails.
        videoNotifyView = findViewById(R.id.view_video_notify);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) videoNotifyView.getLayoutParams();
        layoutParams.topMargin = HodaApp.topOffset;
        videoNotifyView.setLayoutParams(layoutParams);
    }

    /**
     * 500ms 内再次点击同一Tab时刷新对应Fragment
     */
    public void refreshTabFragment(int tabIndex)  {

        long now = System.currentTimeMillis();
        if (now - lastTabSwitchTime < 500 && tabIndex == lastTabIndex) {
            // Callers run switchToTab first, so the matching fragment field is never null here.
            switch (tabIndex) {
                case 0:
                    homeFragment.refresh();
                    break;
                case 1:
                    messageFragment.refresh();
                    break;
                case 2:
                    rankFragment.refresh();
                    break;
                case 3:
                    personalFragment.fetchUserInfo();
                    break;
                default:
                    break;
            }
        } else {
            lastTabSwitchTime = now;
            lastTabIndex = tabIndex;
        }
    }

    /**
     * 隐藏所有Fragment
     */
    public final void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) transaction.hide(homeFragment);
        if (messageFragment != null) transaction.hide(messageFragment);
        if (rankFragment != null) transaction.hide(rankFragment);
        if (personalFragment != null) transaction.hide(personalFragment);
    }

    // 底部tab选择
    private boolean handleTabSelection(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_tab_home:
                switchToTab(0);
                refreshTabFragment(0);
                return true;
            case R.id.action_tab_message:
                switchToTab(1);
                refreshTabFragment(1);
                return true;
            case R.id.action_tab_rank:
                switchToTab(2);
                refreshTabFragment(2);
                return true;
            case R.id.action_tab_personal:
                switchToTab(3);
                refreshTabFragment(3);
                return true;
        }

        return true;
    }

    /**
     * 切换Tab
     */
    public final void switchToTab(int tabIndex) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);// 隐藏所有Fragment

        // currentTab is set before the transaction is committed. onResume uses it to pick the
        // status bar style.
        currentTab = tabIndex;
        switch (tabIndex) {
            case 0:// 主页Tab
                StatusBarHelper.setDefaultStyle(HodaMainActivity.this);
                if (homeFragment != null) {
                    transaction.show(homeFragment);
                } else {
                    homeFragment = HomeTabFragment.newInstance();
                    transaction.add(R.id.container, homeFragment, HomeTabFragment.class.getName());
                }
                break;
            case 1:// 消息Tab
                StatusBarHelper.setDefaultStyle(HodaMainActivity.this);
                if (messageFragment != null) {
                    transaction.show(messageFragment);
                } else {
                    messageFragment = MessageTabFragment.newInstance();
                    transaction.add(R.id.container, messageFragment, MessageTabFragment.class.getName());
                }
                break;
            case 2:// 榜单Tab
                StatusBarHelper.setDefaultStyle(HodaMainActivity.this);
                if (rankFragment != null) {
                    transaction.show(rankFragment);
                } else {
                    rankFragment = RankFragment.newInstance();
                    transaction.add(R.id.container, rankFragment, RankFragment.class.getName());
                }
                break;
            // Only the personal tab uses the transparent status bar. onResume applies the same
            // rule so the style matches the visible tab after returning.
            case 3:// 个人中心Tab
                StatusBarHelper.setTransparentStyle(HodaMainActivity.this);
                if (personalFragment != null) {
                    transaction.show(personalFragment);
                } else {
                    personalFragment = PersonalFragment.newInstance();
                    transaction.add(R.id.container, personalFragment, PersonalFragment.class.getName());
                }
                break;
        }

        transaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatusBarHelper.applyWindowStyle(this);
        // Purchases are rechecked on every resume, so a purchase completed while the app was in
        // the background is still processed.
        BillingManager.getInstance().checkPurchases();

        // This runs after applyWindowStyle so the per-tab style overrides the general window
        // style.
        if(currentTab!=3){
            StatusBarHelper.setDefaultStyle(HodaMainActivity.this);
        }else{
            StatusBarHelper.setTransparentStyle(HodaMainActivity.this);
        }

        if (AppUtils.shouldStartHeartService(this)) {
            startService(new Intent(this, HodaHeartService.class));
        }
    }

    /**
     * No state is written, so the fragment manager has nothing to restore. A recreated activity
     * builds its tab fragments anew through switchToTab instead of finding old copies.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // 不调用父类实现，不保存实例状态
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.disconnect();
        ImTracker.getInstance().release();
        ImManager.getInstance().logout();
        CallRingPlayer.getInstance().release();
        AudioPlayer.getInstance().release();
        BillingManager.getInstance().disconnect();
        stopService(new Intent(this, HodaHeartService.class));

        // The timer exists only if ringing was not possible at creation, hence the null check.
        if (ringDisposable != null) {
            ringDisposable.dispose();
        }

        // 注销语言切换广播
        if (langChangeReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The catch keeps teardown going in that case.
            try {
                unregisterReceiver(langChangeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册 LiveEventBus 事件监听
     */
    public final void observeLiveEvents() {
        // 重新登录
        LiveEventBus.get("hd_re_login_event").observe(this, event -> onReLogin(event));

        // 融云登录成功：刷新未读计数
        LiveEventBus.get("hd_rongyun_login_success").observe(HodaMainActivity.this, event -> onRongyunLoginSuccess(event));

        // 消息插入成功：刷新未读计数
        LiveEventBus.get("hd_message_insert_receive_success").observe(HodaMainActivity.this, event -> onMessageInsertReceive(event));

        // 清除消息状态成功：刷新未读计数
        LiveEventBus.get("hd_message_clear_status_success").observe(HodaMainActivity.this, event -> onMessageClearStatus(event));

        // The assistant icon animation is switched off here and switched on in onMessageReceive.
        LiveEventBus.get("hoda_message_clear_assistant_msg").observe(HodaMainActivity.this, event -> {
            HodaFeedBackImageView.setHasNew(false);
        });

        // 接收消息
        LiveEventBus.get("hd_message_receive").observe(HodaMainActivity.this, event -> onMessageReceive(event));

        // 虚拟视频下载成功：打开模拟来电页面
        LiveEventBus.get("hd_message_download_virtual_video_success", HodaMockVideoMessageDb.class).observe(HodaMainActivity.this, msg -> {
            // Messages without a URL are dropped and stay in the local cache. Launched ones are
            // deleted so they cannot open the mock call again.
            if (msg == null || msg.getUrl() == null) {
                return;
            }
            HodaMockCalleeAct.launch(msg.getUid(), msg.getUrl(), msg.getExtra());
            LocalCache.deleteMockVideoMessage(msg);
        });

        // 更新用户账户信息
        LiveEventBus.get("hd_update_user_account_info").observe(HodaMainActivity.this, event -> onUserAccountInfoUpdated(event));

        // 插入响应消息
        LiveEventBus.get("hoda_insert_a_response_message").observe(HodaMainActivity.this, event -> handleInsertResponse(event));

        // Google Play 重连
        LiveEventBus.get("hoda_google_play_reconnect_msg").
                observe(HodaMainActivity.this, event -> onGooglePlayReconnect(event));

        // 谷歌支付消耗成功
        LiveEventBus.get("hoda_google_billing_consume_success").
                observe(HodaMainActivity.this, event -> onBillingConsumeSuccess(event));

        // AF/FB 事件上报
        LiveEventBus.get("hoda_af_fb_event_reported", Long.class).
                observe(HodaMainActivity.this, event -> onAfFbEventReported(event));

        // 谷歌订单上报
        LiveEventBus.get("hoda_google_order_reported").
                observe(HodaMainActivity.this, event -> onGoogleOrderReported(event));

        // Agora RTM 登录失败
        LiveEventBus.get("hoda_agora_rtm_login_failure", Boolean.class).
                observe(HodaMainActivity.this, event -> onAgoraRtmLoginFailure(event));

        // 接收视频通知
        HodaFeedBackImageView.getModelHoda().getNotifyInfo().observe(this, event -> onVideoNotify(event));
    }

    // ==================== LiveEventBus 回调方法 ====================

    /**
     * 展示视频通知
     */
    private void onVideoNotify(HodaVideoNotifyInfo event) {
        // The LiveData observer is tied to this activity, so show is only called while
        // videoNotifyView exists.
        videoNotifyView.show(event);
    }

    /**
     * Agora RTM 登录失败
     * 弹出基础数据错误弹窗，之后关闭当前 Activity
     */
    private void onAgoraRtmLoginFailure(Boolean event) {
        // The Boolean payload is ignored. Any post on this key closes the page behind the error
        // dialog.
        MessageDialog.showWithConfirm(HodaMainActivity.this, R.string.hoda_str_basic_data_error, HodaMainActivity.this::finish);
    }

    /**
     * 补报本地缓存中未上报的订单到服务器
     */
    private void onGoogleOrderReported(Object event) {
        // The event payload is unused. Each post triggers a full pass over the cached orders.
        reportGooglePayments();
    }

    /**
     * 上报 AF/FB 事件
     */
    private void onAfFbEventReported(Long event) {
        // The result and any error are ignored. A failed trade report is not stored for retry.
        subscribe(reportApi.reportTrade(event), new DisposableObserver<HodaBaseBean<Boolean>>() {
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(HodaBaseBean<Boolean> response) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 重新连接 Google Play 计费客户端
     */
    private void onGooglePlayReconnect(Object event) {
        // The connection reuses this activity as the purchase listener, the same as in onCreate.
        BillingManager.getInstance().connect(HodaMainActivity.this, HodaMainActivity.this);
    }

    /**
     * 上报本地缓存的收据
     */
    private void onBillingConsumeSuccess(Object event) {
        // reportGooglePayments posts this key with a 2000 ms delay, so order reporting is followed
        // by a pass over the cached receipts.
        reportPendingReceipts();
    }

    /**
     * 清除本地数据并返回启动页
     */
    private void onReLogin(Object event) {
        // Preferences are cleared before the splash screen starts, so the splash screen finds no
        // session.
        SpUtils.clear();
        HodaSplashActivity.launch();
        MessageManager.disconnect();
        finish();
    }

    private void onRongyunLoginSuccess(Object event) {
        refreshUnreadCount();
    }

    private void onMessageInsertReceive(Object event) {
        refreshUnreadCount();
    }

    private void onMessageClearStatus(Object event) {
        refreshUnreadCount();
    }

    /**
     * The unread count is refreshed for every message. The cast assumes posters on this key always
     * send a RongIMClient Message; anything else throws.
     */
    private void onMessageReceive(Object event) {
        refreshUnreadCount();
        // 小助手消息：开启动画
        Message message = (Message) event;
        if (ColorUtil.ASSISTANT_ID.equals(MessageManager.toUid(message.getTargetId()))) {
            HodaFeedBackImageView.setHasNew(true);
        }
    }

    private void onUserAccountInfoUpdated(Object event) {
        fetchUserInfo();
    }

    /**
     * 处理插入的响应消息
     */
    private void handleInsertResponse(Object event) {
        // Other payload types, including null, are ignored.
        if (!(event instanceof HodaMessageExtraResponse)) {
            return;
        }

        HodaMessageExtraResponse message = ((HodaMessageExtraResponse) event);

        MessageSender.insertIncoming(message.getTargetId(), TextMessage.obtain(message.getAnswer()), false, GsonUtils.getInstance().toJson(message));
    }

    /**
     * 上报本地缓存中未上报的 Google 收据到服务器
     */
    public final void reportPendingReceipts() {
        // 获取本地缓存的未上报列表
        List<HodaReceiptParams> list = LocalCache.getReceipts();
        // A null or empty cache does nothing.
        if (AppUtils.isEmpty(list)) return;

        PaymentApi api = HodaRetrofitUtil.getInstance().create(PaymentApi.class);

        // 遍历每条未上报的收据，逐一上报
        for (final HodaReceiptParams item : list) {
            // Each receipt is submitted separately. A transport error or an error response leaves
            // it in the cache for the next start or consume event.
            subscribe(api.submitGoogleReceipt(item), new DisposableObserver<HodaBaseBean<Boolean>>() {
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(HodaBaseBean<Boolean> response) {
                    if (response.isSuccess()) {
                        // 上报成功：从本地缓存中删除
                        LocalCache.removeReceipt(item);
                        LiveEventBus.get("hd_update_user_account_info").post("receipt reported");
                    } else if (response.getCode() == HodaErrorCodeEnum.TOKEN_INVALID.getCode()) {
                        // 登录态失效
                        MessageDialog.showTokenInvalidDialog(HodaMainActivity.this);
                    } else {
                        // 上报失败：显示失败提示（保留至下次重试）
                        AppUtils.showToast(response.getMsg());
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * 上报本地缓存中未上报的 Google 支付订单
     * 已上报超过 10 分钟的订单从本地缓存中删除
     */
    public final void reportGooglePayments() {
        List<GooglePaymentOrder> list = LocalCache.getPaymentOrders();
        if (AppUtils.isEmpty(list)) return;

        // These delayed posts go out whenever the cache is non-empty, even if every order was
        // already reported.
        LiveEventBus.get("hd_update_user_vip_member").postDelay("hd report payment successful", 1500L);
        LiveEventBus.get("hoda_google_billing_consume_success").postDelay("hd report consume success", 2000L);

        for (final GooglePaymentOrder order : list) {
            // Age is measured from the creation time, not the report time. A reported order
            // created 9 minutes ago is kept and skipped; one created 11 minutes ago is removed.
            if (order.getReported() > 0) {
                if (System.currentTimeMillis() - order.getCreatedTime() > 600000L) {
                    LocalCache.removePaymentOrder(order);
                }
                continue;
            }
            // Each unreported order is sent once per pass. Overlapping passes can send the same
            // order again before the flag is saved.
            subscribe(reportApi.reportGoogleOrder(order), new DisposableObserver<HodaBaseBean<Boolean>>() {
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(HodaBaseBean<Boolean> response) {
                    // 标记为已上报并更新本地缓存
                    order.setReported(1);
                    LocalCache.updatePaymentOrder(order);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * 刷新未读消息计数显示
     * 查询融云 IM 获取未读消息数并更新 BottomTab 的 Badge 徽章
     */
    public final void refreshUnreadCount() {
        // 异步查询融云 IM 的未读消息数
        MessageManager.getUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.error("获取未读消息错误" + errorCode.getMessage());
                getMessageBadge(HodaMainActivity.this).setVisible(false);
            }

            @Override
            public void onSuccess(Integer count) {
                if (count > 0) {
                    // 有未读消息：显示 Badge 并设置数值
                    getMessageBadge(HodaMainActivity.this).setVisible(true);
                    getMessageBadge(HodaMainActivity.this).setNumber(count);
                } else {
                    // 无未读消息：隐藏 Badge
                    getMessageBadge(HodaMainActivity.this).setVisible(false);
                }
            }
        });
    }

    /**
     * 获取用户信息并更新 SessionManager 本地缓存
     */
    public final void fetchUserInfo() {
        subscribe(HodaRetrofitUtil.getInstance().create(UserApi.class).fetchBasicUserInfo(),
                new DisposableObserver<HodaBaseBean<HodaUserInfo>>() {

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(HodaBaseBean<HodaUserInfo> response) {
                        // The session is overwritten only by a successful response that carries
                        // data. The follow-up event lets listeners re-read SessionManager.
                        if (response.isSuccess()) {
                            HodaUserInfo data = response.getData();
                            if (data == null) {
                                return;
                            }
                            // 刷新本地缓存的用户信息
                            SessionManager.getInstance().setUserInfo(data);
                            // 通知用户信息已更新
                            LiveEventBus.get("hoda_after_update_user_account_info").post("");
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public static BadgeDrawable getMessageBadge(HodaMainActivity act) {
        return act.messageBadge;
    }


    public final void startRingLoop() {
        // If the ring can play now, it plays once and no timer is created.
        if (CallRingPlayer.getInstance().canRing()) {
            CallRingPlayer.getInstance().play(this, R.raw.hoda_sound_call_ring);
            return;
        }
        // 1 秒一次，最多执行 5 次
        ringDisposable = io.reactivex.Observable.interval(1L, 1L, TimeUnit.SECONDS)
                .take(5L)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(tick -> ringIncomingCall(tick));
    }

    /**
     * 响铃功能实现
     */
    private void ringIncomingCall(Long tick) throws Exception {
        // Each tick either plays the ring and stops the timer, or vibrates. It uses
        // ringDisposable, which startRingLoop assigns when it subscribes.
        if (CallRingPlayer.getInstance().canRing()) {
            CallRingPlayer.getInstance().play(HodaMainActivity.this, R.raw.hoda_sound_call_ring);
            ringDisposable.dispose();
        } else {
            CallRingPlayer.getInstance().vibrate();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Purchases are passed to BillingManager only when billingResult.getResponseCode() returns 0
        // and the list is non-null and non-empty.
        if (billingResult.getResponseCode() == 0 && !AppUtils.isEmpty(purchases)) {
            for (Purchase purchase : purchases) {
                BillingManager.getInstance().handlePurchase(purchase);
            }
        }
    }

}
