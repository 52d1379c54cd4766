package com.android.app.mode;

/**
 * 加载方式：DIALOG 对话框，CONTENT 内容区加载（此实现同样以对话框显示）。
 */
public enum LoadingMode {
    DIALOG, CONTENT
}
