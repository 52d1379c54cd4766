package com.obvifen.social.widget;

/**
 * SectionActionWebView 自定义选择菜单的点击回调
 * Called on the WebView's JavaScript bridge thread, not the main thread.
 */
public interface OnActionSelectListener {

    /**
     * @param action     点击的菜单标题
     * @param selectText 选中的文字
     */
    void onClick(String action, String selectText);
}
