package com.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    public static String parseFromTimestamp(String timestamp) {
        return parseFromTimestamp(timestamp, PATTERN);
    }

    /**
     * timestamp 可以是秒(10 位)或毫秒(13 位); 空、"null" 或不是数字时为 ""
     */
    public static String parseFromTimestamp(String timestamp, String pattern) {
        if (timestamp == null) {
            return "";
        }
        long time;
        try {
            time = Long.parseLong(timestamp.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (Math.abs(time) < 100000000000L) {
            time *= 1000;
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * 出错时为 null
     */
    public static Date parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (Exception e) {
            return null;
        }
    }
}
