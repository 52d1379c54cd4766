package com.android.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.app.BaseApplication;
import com.android.json.JsonParser;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cookie 按主机保存(不分端口), 存在 SharedPreferences 里, 重启后还在(自动登录沿用会话)。
 * 有地址设置时所有请求都到同一个主机, 所以只有一份 cookie。
 */
public class OkCookie {

    private static final String NAME = "ok_cookie";

    /**
     * host -> (name -> value)
     */
    private static Map<String, Map<String, String>> store;
    private static Context storeContext;

    /**
     * 清除 host 的 cookie; 有地址设置时清除那一份共用的 cookie
     */
    public static synchronized void remove(String host) {
        String server = OkHttp.server();
        if (server != null) {
            host = Uri.parse(server).getHost();
        }
        store().remove(host);
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().remove(host).apply();
        }
    }

    /**
     * 请求头 Cookie 的值, 没有时为 null
     */
    static synchronized String get(String host) {
        Map<String, String> cookies = store().get(host);
        if (cookies == null || cookies.isEmpty()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return builder.toString();
    }

    /**
     * 保存回应里的 Set-Cookie, 过期的(Max-Age=0 等)删掉
     */
    static synchronized void save(HttpURLConnection connection) {
        String host = connection.getURL().getHost();
        Map<String, String> cookies = store().get(host);
        boolean changed = false;
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
                continue;
            }
            for (String value : header.getValue()) {
                List<HttpCookie> parsed;
                try {
                    parsed = HttpCookie.parse(value);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                for (HttpCookie cookie : parsed) {
                    if (cookies == null) {
                        cookies = new HashMap<>();
                        store().put(host, cookies);
                    }
                    if (cookie.hasExpired()) {
                        cookies.remove(cookie.getName());
                    } else {
                        cookies.put(cookie.getName(), cookie.getValue());
                    }
                    changed = true;
                }
            }
        }
        SharedPreferences preferences = preferences();
        if (changed && preferences != null) {
            preferences.edit().putString(host, JsonParser.parseMap(cookies)).apply();
        }
    }

    /**
     * 内存里的 cookie; 应用实例换了(例如测试之间)就从它的 SharedPreferences 重新读
     */
    private static Map<String, Map<String, String>> store() {
        if (store == null || storeContext != BaseApplication.app) {
            store = new HashMap<>();
            storeContext = BaseApplication.app;
            SharedPreferences preferences = preferences();
            if (preferences != null) {
                for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
                    if (entry.getValue() instanceof String) {
                        store.put(entry.getKey(), JsonParser.parseJSONObject((String) entry.getValue()));
                    }
                }
            }
        }
        return store;
    }

    private static SharedPreferences preferences() {
        if (BaseApplication.app == null) {
            return null;
        }
        return BaseApplication.app.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
