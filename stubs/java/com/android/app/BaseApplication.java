package com.android.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * Application base: keeps the running instance in {@link #app}, set in onCreate before any
 * activity or receiver runs, for use as the shared Context (DataStorage, broadcasts).
 */
public class BaseApplication extends Application {

    /**
     * 当前应用实例
     */
    public static BaseApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    /**
     * 是否调试包（manifest 的 android:debuggable）
     */
    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
