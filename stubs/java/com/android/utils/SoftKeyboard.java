package com.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKeyboard {

    private final Context context;

    private SoftKeyboard(Context context) {
        this.context = context;
    }

    public static SoftKeyboard with(Context context) {
        return new SoftKeyboard(context);
    }

    /**
     * 隐藏软键盘; view 为 null 时用 activity 当前有焦点的 View
     */
    public void hide(Activity activity, View view) {
        if (view == null) {
            view = activity.getCurrentFocus();
        }
        IBinder token = view != null ? view.getWindowToken() : activity.getWindow().getDecorView().getWindowToken();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && token != null) {
            manager.hideSoftInputFromWindow(token, 0);
        }
    }
}
