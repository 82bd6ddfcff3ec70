package com.mivovik.chat.hoda.base.act;

import androidx.appcompat.app.AppCompatActivity;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.bean.msg.HodaMessageExtraResponse;
import com.mivovik.chat.hoda.view.HodaTitleBar;

import app.chat.util.GsonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Activity 基类：统一管理网络请求的订阅
 */
public class HodaBaseActivity extends AppCompatActivity {
    public CompositeDisposable compositeDisposable = new CompositeDisposable();
    // 同一个对象，子类以两个名字使用
    public CompositeDisposable disposables = compositeDisposable;

    public <T> void subscribe(Observable<T> observable, DisposableObserver<T> observer) {
        compositeDisposable.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    public <T> void addSubscription(Observable<T> observable, DisposableObserver<T> observer) {
        subscribe(observable, observer);
    }

    /**
     * The screen's title bar (id title_bar), whose back image (action 2) closes the screen.
     */
    public HodaTitleBar backTitleBar() {
        HodaTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setListener((view, actionId, value) -> {
            if (actionId == 2) {
                onBackPressed();
            }
        });
        return titleBar;
    }

    /**
     * 延迟关闭页面
     */
    public void closeDelayed(long millis) {
        getWindow().getDecorView().postDelayed(this::finish, millis);
    }

    /**
     * 把对方的回答作为一条收到的文字消息插入会话；回复选项以 JSON 存在消息 extra 中
     */
    public void insertResponseMessage(HodaMessageExtraResponse response) {
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, response.getTargetId(),
                response.getTargetId(), new Message.ReceivedStatus(0), TextMessage.obtain(response.getAnswer()),
                System.currentTimeMillis(), new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        RongIMClient.getInstance().setMessageExtra(message.getMessageId(), GsonUtils.getInstance().toJson(response), null);
                        LiveEventBus.get("hd_message_insert_receive_success").post(message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
    }
}
