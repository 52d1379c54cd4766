package com.android.json;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 与 Map/List 互转。每个值都是字符串: 数字、布尔取其文本, JSON null 为 "null",
 * 嵌套的对象和数组为其紧凑的 JSON 文本; 不存在的键 get 得到 null。
 * 不抛异常, 输入不是 JSON 时返回空的 Map/List。
 */
public class JsonParser {

    public static Map<String, String> parseJSONObject(String json) {
        try {
            return toMap(new JSONObject(json));
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /**
     * ArrayList, 元素为 HashMap; 不是对象的元素跳过
     */
    public static List<Map<String, String>> parseJSONArray(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                if (item instanceof JSONObject) {
                    list.add(toMap((JSONObject) item));
                }
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    /**
     * 值的数组, 例如 ["a","b",1]
     */
    public static List<String> parseJSONList(String json) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(text(array.opt(i)));
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    public static String parseMap(Map<String, String> map) {
        try {
            return toJSONObject(map).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static String parseMapList(List<Map<String, String>> list) {
        try {
            JSONArray array = new JSONArray();
            for (Map<String, String> map : list) {
                array.put(toJSONObject(map));
            }
            return array.toString();
        } catch (Exception e) {
            return "[]";
        }
    }

    private static HashMap<String, String> toMap(JSONObject object) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, text(object.opt(key)));
        }
        return map;
    }

    private static JSONObject toJSONObject(Map<String, String> map) throws Exception {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            object.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
        }
        return object;
    }

    private static String text(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        }
        return value.toString();
    }
}
