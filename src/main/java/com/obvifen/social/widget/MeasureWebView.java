/*
 * WebView subclass that asks for its full content height, so it can sit inside a scrolling parent
 * without scrolling by itself.
 */
package com.obvifen.social.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 在ScrollView中使用的WebView：高度为网页内容的全部高度，随外层一起滚动
 */
public class MeasureWebView extends WebView {

    public MeasureWebView(Context context) {
        super(context);
    }

    public MeasureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the page report its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec is passed through unchanged; only the height is widened.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
