package com.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.json.JsonParser;

import java.util.Map;

/**
 * 键值存储: 整个应用共用一个 SharedPreferences(固定文件名, 应用 Context)。
 */
public class DataStorage {

    private static final String NAME = "android_data_storage";

    private final SharedPreferences preferences;

    private DataStorage(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static DataStorage with(Context context) {
        return new DataStorage(context);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void put(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    /**
     * 读用 put(key, String) 存的 JSON 对象文本, 没有时返回 def
     */
    public Map<String, String> getStringMap(String key, Map<String, String> def) {
        String json = preferences.getString(key, null);
        return json == null ? def : JsonParser.parseJSONObject(json);
    }
}
