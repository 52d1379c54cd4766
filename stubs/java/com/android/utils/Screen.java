package com.android.utils;

import android.content.res.Resources;

/**
 * 屏幕宽高, 单位像素
 */
public class Screen {

    public static int width() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int height() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
