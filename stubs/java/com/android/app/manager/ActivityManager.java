package com.android.app.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the live pages: BaseActivity adds itself in onCreate and removes itself in onDestroy.
 * The remove methods finish the pages tracked so far, so a page started just before the call
 * (not created yet) survives.
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 添加页面
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 页面销毁时移除（不会 finish）
     */
    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭某一类的所有页面
     */
    public void removeActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 关闭所有页面
     */
    public void removeAllActivity() {
        List<Activity> list = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : list) {
            activity.finish();
        }
    }
}
