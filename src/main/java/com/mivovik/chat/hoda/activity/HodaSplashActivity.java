/*
 * Runs the startup chain. start logs in when no token is stored and otherwise loads user info;
 * login stores the new token and then loads user info. User info is saved in SessionManager before
 * basic data is loaded, and once basic data is saved the main screen opens. Each request uses a
 * Step, which continues only on success, logs in again on an invalid token, and otherwise shows a
 * failure message that restarts from start when tapped.
 */
package com.mivovik.chat.hoda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.base.act.HodaBaseActivity;
import com.mivovik.chat.hoda.bean.base.HodaBaseBean;
import com.mivovik.chat.hoda.bean.base.HodaBasicData;
import com.mivovik.chat.hoda.bean.common.HodaCommonDataBean;
import com.mivovik.chat.hoda.bean.enums.common.HodaErrorCodeEnum;
import com.mivovik.chat.hoda.bean.params.HodaLoginParams;
import com.mivovik.chat.hoda.bean.user.HodaAuthToken;
import com.mivovik.chat.hoda.bean.user.HodaUserInfo;
import com.mivovik.chat.hoda.utils.HodaRetrofitUtil;

import java.util.Locale;
import java.util.UUID;

import app.chat.util.GsonUtils;
import app.garnotia.api.CommonApi;
import app.garnotia.api.UserApi;
import app.util.SessionManager;
import app.util.prefs.SpUtils;
import io.reactivex.observers.DisposableObserver;

/**
 * 启动页：没有 token 时先登录，再加载用户信息和基础数据，然后进入主页
 */
public class HodaSplashActivity extends HodaBaseActivity {
    public TextView messageView;
    public UserApi userApi;
    public CommonApi commonApi;

    /**
     * 重新登录：清空任务栈后打开启动页
     */
    public static void launch() {
        // Clearing the task closes every open screen, so back cannot return to the old session.
        HodaApp.instance.startActivity(new Intent(HodaApp.instance, HodaSplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoda_act_splash);
        messageView = findViewById(R.id.tv_splash_message);
        userApi = HodaRetrofitUtil.getInstance().create(UserApi.class);
        commonApi = HodaRetrofitUtil.getInstance().create(CommonApi.class);
        start();
    }

    public final void start() {
        messageView.setText(R.string.hoda_str_splash_loading);
        // Removes the retry tap left by showFailure, so taps during loading do nothing.
        messageView.setOnClickListener(null);
        if (SpUtils.getAuthToken() == null) {
            login();
        } else {
            loadUserInfo();
        }
    }

    public final void login() {
        String deviceId = SpUtils.getString(this, SpUtils.KEY_DEVICE_ID);
        // The device id is created once and survives SpUtils.clear, so every login after a token
        // reset sends the same id.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            SpUtils.putString(this, SpUtils.KEY_DEVICE_ID, deviceId);
        }
        HodaLoginParams params = new HodaLoginParams();
        params.setDeviceId(deviceId);
        subscribe(userApi.login(params), new Step<HodaAuthToken>() {
            @Override
            void onData(HodaAuthToken token) {
                SpUtils.setAuthToken(token);
                loadUserInfo();
            }
        });
    }

    public final void loadUserInfo() {
        subscribe(userApi.fetchBasicUserInfo(), new Step<HodaUserInfo>() {
            @Override
            void onData(HodaUserInfo user) {
                SessionManager.getInstance().setUserInfo(user);
                loadBasicData();
            }
        });
    }

    public final void loadBasicData() {
        // The device language code, such as en, selects the language of the returned data.
        subscribe(commonApi.fetchBasicData(Locale.getDefault().getLanguage()), new Step<HodaCommonDataBean>() {
            @Override
            void onData(HodaCommonDataBean data) {
                SessionManager.getInstance().setPayConfig(data);
                // 基础数据字段与 HodaBasicData 同名
                GsonUtils gson = GsonUtils.getInstance();
                // Serializes the response to JSON and parses it back as HodaBasicData, so only
                // fields with matching names carry over.
                SessionManager.getInstance().setBasicData(gson.fromJson(gson.toJson(data), HodaBasicData.class));
                startActivity(new Intent(HodaSplashActivity.this, HodaMainActivity.class));
                // Finishing removes the splash screen from the back stack.
                finish();
            }
        });
    }

    /**
     * 失败时显示原因，点击重试
     */
    public final void showFailure(String reason) {
        messageView.setText(getString(R.string.hoda_str_splash_failed, reason));
        // Retrying from start checks the token again: a failure during login retries login, and a
        // failure after the token was saved retries from user info.
        messageView.setOnClickListener(v -> start());
    }

    /**
     * 一步请求：成功取 data 继续；token 失效则清掉重新登录；其他失败停在启动页
     */
    abstract class Step<T> extends DisposableObserver<HodaBaseBean<T>> {
        /**
         * Called with the response data only when isSuccess is true, and each step chains to the
         * next from here; as an inner class, Step calls the activity's login and showFailure
         * directly.
         */
        abstract void onData(T data);

        @Override
        public void onNext(HodaBaseBean<T> response) {
            if (response.isSuccess()) {
                onData(response.getData());
            } else if (response.getCode() == HodaErrorCodeEnum.TOKEN_INVALID.getCode()) {
                // Clearing keeps the device id, so the fresh login below identifies the same
                // device.
                SpUtils.clear();
                login();
            } else {
                showFailure(response.getMsg());
            }
        }

        @Override
        public void onError(Throwable e) {
            // String.valueOf turns a null message into the text null instead of failing.
            showFailure(String.valueOf(e.getMessage()));
        }

        @Override
        public void onComplete() {
        }
    }
}
