package com.android.utils;

public class LogUtils {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
