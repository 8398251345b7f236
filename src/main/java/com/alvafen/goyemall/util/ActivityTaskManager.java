/*
 * Keeps a process-wide map from names to open activities, so any code can finish one screen by
 * name or finish all of them. The map is touched only under the instance lock. Each finish happens
 * outside the lock, through the helper that moves the call onto the main thread.
 */
package com.alvafen.goyemall.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 界面管理：按名字登记打开的界面，按名字或全部关闭
 */
public class ActivityTaskManager {
    private static ActivityTaskManager activityTaskManager = null;
    private final HashMap<String, Activity> activityMap = new HashMap<String, Activity>();

    private ActivityTaskManager() {
    }

    public static synchronized ActivityTaskManager getInstance() {
        if (activityTaskManager == null) {
            activityTaskManager = new ActivityTaskManager();
        }
        return activityTaskManager;
    }

    /**
     * 登记界面；同名的旧登记被替换
     */
    public synchronized void putActivity(String name, Activity activity) {
        // A replaced activity is only dropped from the map; it is not finished.
        activityMap.put(name, activity);
    }

    /**
     * 取消登记并关闭该界面
     */
    public void removeActivity(String name) {
        Activity activity;
        synchronized (this) {
            // An unknown name yields null, which the finish helper ignores.
            activity = activityMap.remove(name);
        }
        finish(activity);
    }

    /**
     * 关闭所有登记的界面
     */
    public void closeAllActivity() {
        List<Activity> activities;
        synchronized (this) {
            // Copying and clearing under the lock lets the finishes work on a snapshot, so
            // activities registered meanwhile are neither finished nor lost.
            activities = new ArrayList<Activity>(activityMap.values());
            activityMap.clear();
        }
        for (Activity activity : activities) {
            finish(activity);
        }
    }

    // Callers also come from OkHttp threads and postDelayed; finishing is done on the main thread.
    private void finish(final Activity activity) {
        if (activity == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            activity.finish();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
