/*
 * Holds one shared Gson instance, built once with a fixed date pattern, and sends every JSON read
 * and write in the app through it.
 */
package app.chat.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * JSON 解析（与网络请求使用同一个 Gson 配置）
 */
public class GsonUtils {
    private static final GsonUtils INSTANCE = new GsonUtils();
    /**
     * Dates are written in the yyyy-MM-dd HH:mm:ss pattern, for example 2000-01-31 13:05:00.
     */
    public final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static GsonUtils getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
