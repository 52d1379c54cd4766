package com.android.app.mode;

/**
 * 提示类型：成功 / 失败。
 */
public enum ToastMode {
    SUCCEED, FAILURE
}
