/*
 * Shows toasts with the application context held by AppApplication. On the main thread the toast
 * is shown at once; from any other thread it is posted to a Handler on the main looper, which
 * shows it later.
 */
package com.alvafen.goyemall.view;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alvafen.goyemall.common.AppApplication;

/**
 * 提示：用应用的 Context 显示 Toast；从后台线程调用时转到主线程显示
 */
public class MessageTool {

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppApplication.applicationContext, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppApplication.applicationContext, msg, duration).show();
                }
            });
        }
    }
}
