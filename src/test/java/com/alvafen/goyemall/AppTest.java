package com.alvafen.goyemall;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.alvafen.goyemall.activity.Login1Activity;
import com.alvafen.goyemall.activity.MainActivity;
import com.alvafen.goyemall.common.AppApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import shopserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared frame of the tests: one server replacement per test JVM (reset before each test), the app
 * pointed at it through NetUtil's setting, and a way to wait until the app's background work and the
 * main looper have settled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected static ShopServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = ShopServer.start();
            System.setProperty("goyemall.base_url", server.baseUrl());
        }
        server.reset();
    }

    /** Runs the main looper until the app's tasks, the server and the looper are all quiet. */
    protected static void settle() {
        int quiet = 0;
        for (int i = 0; i < 800 && quiet < 8; i++) {
            shadowOf(getMainLooper()).idle();
            boolean idle = idle((ThreadPoolExecutor) AppApplication.LIMITED_TASK_EXECUTOR)
                    && idle((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR)
                    && server.busy() == 0 && shadowOf(getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static boolean idle(ThreadPoolExecutor pool) {
        return pool == null || (pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        settle();
        return c.get();
    }

    /** Launches MainActivity (the launcher) and lets the first screen load. */
    protected static MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /** The activity the given one started last, launched the way the app asked for it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null || !i.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + i);
        }
        return start(type, i);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Logs a user in through the login screen (mobile, the code the server sent, confirm) and
     * returns the screen; the app keeps the login in its "use_id" preferences.
     */
    protected static Login1Activity login(String mobile) {
        Login1Activity a = start(Login1Activity.class, null);
        type(a, R.id.et_dl_phone, mobile);
        click(a, R.id.tv_dl_getyzm);
        type(a, R.id.et_dl_yzm, server.lastCode(mobile));
        click(a, R.id.tv_phone_sure);
        return a;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
