/*
 * Sets up process-wide services when the app starts and exposes them through static members. These
 * are a fixed thread pool, the application context and instance, an ActiveAndroid database, the
 * MobSDK and a Volley request queue. Xiaomi push registration runs only when the current process
 * is the main one. All the statics stay null until onCreate has run, so callers such as
 * BaseAsynctask.excute and getHttpQueues must not use them earlier.
 */
package com.alvafen.goyemall.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.activeandroid.ActiveAndroid;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mob.MobSDK;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppApplication extends Application {
    private static AppApplication instance;
    private static RequestQueue queues;
    public static Context applicationContext;
    public static final String TAG = "com.alvafen.goyemall";

    /******************************小米*****************************************/
    public static final String XIAOMI_APP_ID = "<XIAOMI_APP_ID>";
    public static final String XIAOMI_APP_KEY = "<XIAOMI_APP_KEY>";

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first, so the SDK and queue setup below find classes in the secondary dex files.
        MultiDex.install(this);
        int numberThreads = 0;
        // The pool size is the number of cores times three, plus two; on a 4-core device that
        // gives 4*3+2 = 14 threads.
        numberThreads = Runtime.getRuntime().availableProcessors() * 3;
        numberThreads = numberThreads + 2;
//下面定义一个具有数目固定的线程池对象
        LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(numberThreads);
        applicationContext = this;
        instance = this;
        ActiveAndroid.initialize(this);
        MobSDK.init(this);
        // The single shared Volley queue, built from the application context so it is not tied to
        // any activity; getHttpQueues returns it.
        queues = Volley.newRequestQueue(getApplicationContext());// queue初始化

        //小米推送的注册 必须判断Xiaomi的注册类 是运行在主进程中
        if (shouldInit()) {
            MiPushClient.registerPush(this, XIAOMI_APP_ID, XIAOMI_APP_KEY);
        }
    }
    //判断当前是否运行在主进程中
    private boolean shouldInit() {
        // Finds this process among the running ones by pid, then requires its name to equal the
        // package name, which is the main process's name by default; any other process returns
        // false.
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
    //线程池，用来处理服务器的返回
    public static ExecutorService LIMITED_TASK_EXECUTOR;

    public static AppApplication getInstance() {
        return instance;
    }

    public static RequestQueue getHttpQueues() {
        return queues;
    }

}
