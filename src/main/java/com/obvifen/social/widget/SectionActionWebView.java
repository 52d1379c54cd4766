/*
 * Text reading WebView that replaces the long-press selection menu with titles taken from
 * actionList. When a title is tapped, a script reads the selected text and hands it back through a
 * registered JavaScript interface, which calls OnActionSelectListener. Every ActionMode the view
 * starts is wrapped in ActionSelectCallback, so the WebView's own callback still runs while the
 * menu is swapped. linkJSInterface must be called before selection callbacks can arrive. It also
 * offers content height and scroll percent helpers for the reading position.
 */
package com.obvifen.social.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 教材阅读WebView：长按选中文字时只显示自定义菜单（如"添加笔记"），
 * 点击菜单后通过JS读取选中的文字，回调给OnActionSelectListener
 */
public class SectionActionWebView extends WebView {

    /**
     * JS接口名，不能与WebViewUtils的"jsCallJavaObj"等重名
     */
    private static final String JS_INTERFACE_NAME = "SectionActionJS";

    /**
     * Holds the open selection mode so it can be closed after the text is read; it is cleared
     * whenever the mode is destroyed.
     */
    private ActionMode actionMode;
    /**
     * The titles are both the menu labels and the keys matched on click. It starts empty, which
     * gives an empty menu.
     */
    private List<String> actionList = new ArrayList<>();
    private OnActionSelectListener actionSelectListener;

    public SectionActionWebView(Context context) {
        super(context);
    }

    public SectionActionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionActionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置选择菜单的标题
     */
    public void setActionList(List<String> actionList) {
        this.actionList = actionList;
    }

    public void setActionSelectListener(OnActionSelectListener actionSelectListener) {
        this.actionSelectListener = actionSelectListener;
    }

    /**
     * 打开JS并注册读取选中文字用的JS接口
     */
    public void linkJSInterface() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new ActionSelectInterface(), JS_INTERFACE_NAME);
    }

    /**
     * 网页内容的高度（像素）
     */
    public int measuredHeight() {
        // getContentHeight is in CSS pixels, and multiplying by the scale turns it into view
        // pixels.
        return (int) (getContentHeight() * getScale());
    }

    /**
     * 当前滚动位置占内容高度的百分比（0-100），内容为空时为0
     */
    public float measureVerticalScrollPercent() {
        int height = measuredHeight();
        if (height <= 0) {
            return 0;
        }
        // For example, a scrollY of 500 over a height of 2000 gives 25. The clamp keeps overscroll
        // inside 0 to 100.
        float percent = getScrollY() * 100f / height;
        return Math.max(0, Math.min(100, percent));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(wrap(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(wrap(callback), type);
    }

    /**
     * Titles that are not in actionList fall through to the original callback.
     */
    private ActionMode.Callback wrap(ActionMode.Callback callback) {
        // The one-argument form calls the two-argument one, so wrap only once.
        if (callback instanceof ActionSelectCallback) {
            return callback;
        }
        return new ActionSelectCallback(callback);
    }

    /**
     * 用自定义菜单替换系统的复制、全选等菜单
     */
    private void buildMenu(Menu menu) {
        // The system's items are removed first, then each title gets the item id and order equal
        // to its index.
        menu.clear();
        for (int i = 0; i < actionList.size(); i++) {
            menu.add(0, i, i, actionList.get(i));
        }
    }

    /**
     * 读取选中的文字并交给JS接口，之后清除选择并关闭菜单
     */
    private void getSelectedText(String action) {
        // JSONObject.quote turns the title into a quoted and escaped JavaScript string, so quotes
        // in a title cannot break the script.
        String js = "(function(){"
                + "var text = window.getSelection().toString();"
                + "window." + JS_INTERFACE_NAME + ".onActionSelect(" + JSONObject.quote(action) + ", text);"
                + "window.getSelection().removeAllRanges();"
                + "})()";
        // The menu is closed only after the script ran, so the selection is still there when it
        // is read.
        evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                releaseAction();
            }
        });
    }

    /**
     * Finishing the mode leads to onDestroyActionMode, which also clears the field; nulling it
     * here stops a second finish.
     */
    private void releaseAction() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Callback2 is used so the floating toolbar can still ask for the content rectangle.
     */
    private class ActionSelectCallback extends ActionMode.Callback2 {

        private ActionMode.Callback callback;

        ActionSelectCallback(ActionMode.Callback callback) {
            this.callback = callback;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The WebView's own callback still runs so the selection handles work.
            callback.onCreateActionMode(mode, menu);
            actionMode = mode;
            buildMenu(menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is rebuilt on every prepare, so it again holds only the custom titles.
            buildMenu(menu);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Matching is done on the title text, so two entries with the same title call back
            // with that title.
            String title = item.getTitle() == null ? null : item.getTitle().toString();
            if (title != null && actionList.contains(title)) {
                getSelectedText(title);
                return true;
            }
            return callback.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The original callback is told first so the WebView can clear its selection state.
            callback.onDestroyActionMode(mode);
            actionMode = null;
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            if (callback instanceof ActionMode.Callback2) {
                ((ActionMode.Callback2) callback).onGetContentRect(mode, view, outRect);
            } else {
                // When the wrapped callback is not a Callback2, the base class gives the default
                // rectangle.
                super.onGetContentRect(mode, view, outRect);
            }
        }
    }

    /**
     * JS接口，在JS线程（非主线程）回调
     */
    public class ActionSelectInterface {

        @JavascriptInterface
        public void onActionSelect(String action, String selectText) {
            if (actionSelectListener != null) {
                actionSelectListener.onClick(action, selectText);
            }
        }
    }
}
