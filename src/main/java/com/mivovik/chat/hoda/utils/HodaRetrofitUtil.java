/*
 * Builds one lazily created Retrofit client that every caller of getInstance shares, and create
 * turns a service interface into calls bound to it. Each outgoing request passes through an OkHttp
 * interceptor that reads the stored auth token when the request is sent, so a sign-in after the
 * client was built still applies. Responses go through the shared Gson instance, and service
 * methods can return RxJava 2 types.
 */
package com.mivovik.chat.hoda.utils;

import com.mivovik.chat.hoda.R;
import com.mivovik.chat.hoda.base.HodaApp;
import com.mivovik.chat.hoda.bean.user.HodaAuthToken;

import app.chat.util.GsonUtils;
import app.util.prefs.SpUtils;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求：地址取自 hoda_base_url，每个请求带上登录 token
 */
public class HodaRetrofitUtil {
    private static HodaRetrofitUtil instance;
    private final Retrofit retrofit;

    private HodaRetrofitUtil() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder builder = chain.request().newBuilder();
                    HodaAuthToken token = SpUtils.getAuthToken();
                    // With no stored token, the request goes out with no Authorization header at
                    // all rather than an empty one.
                    if (token != null) {
                        // The access token is the whole header value; no scheme prefix is added.
                        builder.header("Authorization", token.getAccessToken());
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(HodaApp.instance.getString(R.string.hoda_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getInstance().gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so that two threads on first use cannot build two clients.
     */
    public static synchronized HodaRetrofitUtil getInstance() {
        if (instance == null) {
            instance = new HodaRetrofitUtil();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
