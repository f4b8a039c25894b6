/*
 * Tracks each live activity through lifecycle callbacks. Creation adds it to a shared static list,
 * destruction removes it, and finishAllActivity finishes whatever is listed. It only sees
 * activities once an instance is registered with the Application.
 */
package com.torteren.secondmoveliveproject.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：记录打开着的页面（应用启动时注册），退出登录时全部关闭
 */
public final class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final List<Activity> activities = new ArrayList<>();

    /** 关闭全部页面 */
    public static void finishAllActivity() {
        // Loops over a copy so that removals made by onActivityDestroyed cannot change the list in
        // the middle of the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once because finish() destroys pages later; their later remove calls then
        // find nothing.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
