package com.alvafen.goyemall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvafen.goyemall.activity.Login1Activity;
import com.alvafen.goyemall.activity.MainActivity;
import com.alvafen.goyemall.common.AppApplication;
import com.alvafen.goyemall.util.NetUtil;
import com.google.gson.JsonObject;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import shopserver.ShopServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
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

    /** The first view of the type under v (v itself included), or null. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = first(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The first TextView under v that shows exactly this text, or null. */
    protected static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Picks a photo the way a user does: the screen's add cell, "相册", then the photo in the picker. */
    protected static void pickPhoto(Activity screen, int recyclerId) throws IOException {
        RecyclerView grid = screen.findViewById(recyclerId);
        pickPhoto(screen, grid.getChildAt(0));
    }

    /** As pickPhoto, starting from the given add button. */
    protected static void pickPhoto(Activity screen, View add) throws IOException {
        File dir = screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF2878C8);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        add.performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(first(dialog.getWindow().getDecorView(), ListView.class)).performItemClick(1);
        settle();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        ImageGridActivity picker = start(ImageGridActivity.class, request);
        shadowOf(first(picker.getWindow().getDecorView(), GridView.class)).performItemClick(1);
        settle();
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /** Runs a step with the server out of reach (nothing listens on port 1), as on a lost connection. */
    protected static void offline(Runnable step) {
        String url = NetUtil.BASE_URL;
        NetUtil.BASE_URL = "http://127.0.0.1:1/";
        try {
            step.run();
        } finally {
            NetUtil.BASE_URL = url;
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * A call to the server replacement made directly, as another screen (or the merchant's side, with
     * no token) would make it: the path, the user's token, then key, value pairs. The whole reply.
     */
    protected static JsonObject call(String path, String token, String... kv) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return server.call(path, p, token);
    }

    /** As call, for a step that has to succeed (code 1000); the reply's data. */
    protected static JsonObject callOk(String path, String token, String... kv) {
        JsonObject r = call(path, token, kv);
        assertEquals(path + " " + r, 1000, r.get("code").getAsInt());
        return r.getAsJsonObject("data");
    }

    /** The token the server holds for the user with this mobile (the one the app got at its last login). */
    protected static String token(String mobile) {
        return server.store().userByMobile(mobile).token;
    }

    /** An address of the user (Guangzhou, Tianhe, 示例路8号) as the address screen adds it; its id. */
    protected static String addAddress(String mobile, String consignee, String isDefault) {
        return callOk("v1/userinfo/add_address", token(mobile), "consignee", consignee, "mobile", mobile, "province", "2",
                "city", "21", "district", "211", "detailed_address", "示例路8号", "is_default", isDefault)
                .get("user_address_id").getAsString();
    }

    /** An unpaid order of num pieces of goods (spec) to the address, placed as the buy-now checkout places it; its order_business_id. */
    protected static String placeOrder(String mobile, String addressId, String goodsId, String spec, int num) {
        return callOk("v2/order/placeorder", token(mobile), "user_address_id", addressId, "goods_id", goodsId,
                "single_key_name", spec, "goods_num", "" + num, "invoice_id", "").get("order_business_id").getAsString();
    }

    /** Money onto the user's balance (merchant side). */
    protected static void recharge(String mobile, String money) {
        callOk("admin/recharge", "", "mobile", mobile, "money", money);
    }

    /** Pays the order from the balance as the payment screen does; the server answers 1019 (paid). */
    protected static void payFromBalance(String mobile, String orderBusinessId) {
        assertEquals(1019, call("v2/pay/balanceorder", token(mobile), "order_bussiness_id", orderBusinessId,
                "coupon_user_id", "", "is_integral", "2").get("code").getAsInt());
    }

    /**
     * An order the user placed and paid earlier: money onto the balance, a default address (张三), an order
     * of num pieces of goods (spec), paid from the balance. Its order_business_id.
     */
    protected static String paidOrder(String mobile, String money, String goodsId, String spec, int num) {
        recharge(mobile, money);
        String order = placeOrder(mobile, addAddress(mobile, "张三", "1"), goodsId, spec, num);
        payFromBalance(mobile, order);
        return order;
    }
}
