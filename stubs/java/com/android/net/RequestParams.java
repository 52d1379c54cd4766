package com.android.net;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数: 文本参数按表单发送, 有文件时整个请求改为 multipart/form-data。
 */
public class RequestParams {

    private final Map<String, String> stringParams = new LinkedHashMap<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();

    /**
     * value 为 null 时发送空字符串
     */
    public void add(String key, String value) {
        stringParams.put(key, value == null ? "" : value);
    }

    public void add(String key, File file) {
        fileParams.put(key, file);
    }

    public void add(int key, String value) {
        add(String.valueOf(key), value);
    }

    public Map<String, String> getStringParams() {
        return stringParams;
    }

    Map<String, File> getFileParams() {
        return fileParams;
    }
}
