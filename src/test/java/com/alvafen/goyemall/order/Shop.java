package com.alvafen.goyemall.order;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.MyOrderActivity;
import com.alvafen.goyemall.fragment.OrderFragment;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** What the order tests share: a logged-in buyer with an address, orders set up through the server, the order list's rows. */
abstract class Shop extends AppTest {
    /**
     * Every order test logs in with this mobile.
     */
    static final String MOBILE = "13900009999";
    /** 蓝鲸无线键鼠套装 黑色, 129.00 a set (two ship free). */
    static final String GOODS = "103", SPEC = "颜色:黑色";

    /**
     * These stay null until buyer() runs, so every test calls it first.
     */
    String token, userId, addressId;

    /** Logs the buyer in through the app and gives them a default address and money on the balance. */
    void buyer() {
        login(MOBILE);
        // The token and id are read from the server's store after the app's login.
        token = server.store().userByMobile(MOBILE).token;
        userId = server.store().userByMobile(MOBILE).id;
        addressId = addAddress(MOBILE, "李四", "1");
        // 1000 covers every order here: two sets cost 258.
        recharge(MOBILE, "1000");
    }

    /** An order of two keyboard sets placed through the server, not paid. */
    String unpaidOrder() {
        return placeOrder(MOBILE, addressId, GOODS, SPEC, 2);
    }

    /** As unpaidOrder, paid from the balance. */
    String paidOrder() {
        String id = unpaidOrder();
        payFromBalance(MOBILE, id);
        return id;
    }

    /** As paidOrder, shipped by the merchant with a 顺丰 waybill. */
    String shippedOrder() {
        String id = paidOrder();
        // 1000 is the success code that every call here checks for. This express company is shown
        // as 顺丰速运.
        assertEquals(1000, call("admin/ship", "", "order_business_id", id, "express_company_id", "1", "waybill_number", "SF1001")
                .get("code").getAsInt());
        return id;
    }

    /** As shippedOrder, received. */
    String receivedOrder() {
        String id = shippedOrder();
        assertEquals(1000, call("v1/order/confirm_order", token, "order_business_id", id).get("code").getAsInt());
        return id;
    }

    /** The buyer's order list opened on a tab, as the me tab opens it. */
    static MyOrderActivity orders(int state) {
        android.content.Intent i = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyOrderActivity.class);
        i.putExtra("state", state);
        return start(MyOrderActivity.class, i);
    }

    static ListView list(MyOrderActivity a, int tab) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". A page the
        // pager has not created yet gives null here, and getView() then throws.
        OrderFragment f = (OrderFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_order + ":" + tab);
        return f.getView().findViewById(R.id.list_order_item);
    }

    /** Row i of the tab's list, drawn by the list's own adapter. */
    static View row(MyOrderActivity a, int tab, int i) {
        ListView l = list(a, tab);
        // A null convertView makes the adapter build a new row, not the one on screen, so the row
        // shows the data as of this call.
        return l.getAdapter().getView(i, null, l);
    }

    static int rows(MyOrderActivity a, int tab) {
        // A tab whose list has no adapter yet counts as 0 rows.
        return list(a, tab).getAdapter() == null ? 0 : list(a, tab).getAdapter().getCount();
    }

    /** Taps the view showing this text in the latest dialog. */
    static void dialogClick(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = findText(d.getWindow().getDecorView(), text);
        // This fails with the missing text named, instead of a NullPointerException from a missing
        // view.
        if (v == null) throw new AssertionError("no \"" + text + "\" in the dialog");
        v.performClick();
        settle();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The me tab's count of this kind (wait_pay, wait_collect ...), as user_message gives it. */
    String count(String key) {
        // The server returns counts as strings, so callers compare them with "0" or "1".
        return call("v1/userinfo/user_message", token, "user_id", userId).getAsJsonObject("data").get(key).getAsString();
    }
}
