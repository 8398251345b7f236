/*
 * Checks, through the app's screens and the server API, how an order is shown to a logged-in user
 * after a new user signs up with that user's recommend code and pays for it.
 * recommendedUsersPaidOrder points the inherited token, userId and addressId fields at the new
 * buyer before calling paidOrder, and returns the order id. The first test reads the today-order
 * screen and the fifth tab's counters. It then refunds the order through the buyer and admin
 * endpoints and checks the all-orders screen. The second test checks that two quick taps on the
 * all tab leave the row count unchanged.
 */
package com.alvafen.goyemall.order;

import android.view.View;
import android.widget.ListView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.AllOrderActivity;
import com.alvafen.goyemall.activity.MainActivity;
import com.alvafen.goyemall.activity.TodayOrderActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TeamOrderTest extends Shop {

    @Test
    public void recommendedUsersOrderShowsTodayAndItsRefundInAllOrders() {
        // The returned order id is needed later, at the refund step, to find the order's goods
        // line and its return record.
        String order = recommendedUsersPaidOrder();

        TodayOrderActivity today = start(TodayOrderActivity.class, null);
        assertEquals("1", text(today, R.id.tv_todayorder_num));
        // One paid order, so the turnover equals that order's 258.00.
        assertEquals("￥258.00", text(today, R.id.tv_todayorder_turnover));
        ListView rows = today.findViewById(R.id.listview_jrdd_all);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("采购金额:￥258.00", text(row, R.id.tv_todayorder_cgje));
        // The earning shown, 25.80, is one tenth of the 258.00 purchase amount.
        assertEquals("+25.80", text(row, R.id.tv_todayorder_money));
        // the me tab counts the same orders
        startMain();
        // Index 4 is the fifth tab, whose views carry the tabfive ids read below.
        MainActivity.tabHost.setCurrentTab(4);
        settle();
        assertEquals("1", text(MainActivity.tabHost, R.id.tv_tabfive_jrdd_num));
        assertEquals("1", text(MainActivity.tabHost, R.id.tv_tabfive_ljdd_num));

        // The refund names the order's first goods line by the id the server stored for it.
        String line = shopserver.Orders.of(server.store()).byId.get(order).goods.get(0).order_goods_id;
        // token holds the buyer's session here, so the refund is asked for by the buyer, for the
        // full 258 and no freight.
        call("v1/order/apply_refund", token, "order_business_id", order, "order_goods", line + ",2", "type", "1",
                "reason", "不想要了", "describe", "", "apply_goods_money", "258", "apply_freight_money", "0", "img", "");
        // The admin approves the newest return record of this order, which the call above created.
        call("admin/return_review", "", "return_business_sn", shopserver.Returns.of(server.store()).latest(order).return_business_sn,
                "agree", "1");
        AllOrderActivity all = start(AllOrderActivity.class, null);
        // After the approved refund the income drops back to 0.00.
        assertEquals("￥0.00", text(all, R.id.tv_allorder_income));
        // The refunded rows sit under their own tab, so it is opened before its list is read.
        click(all, R.id.lin_allorder_ytk);
        ListView refunded = all.findViewById(R.id.listview_ljdd_ytk);
        assertEquals(1, refunded.getAdapter().getCount());
        View back = refunded.getAdapter().getView(0, null, refunded);
        assertEquals("已退款", text(back, R.id.tv_todayorder_mingc));
        // The refund takes back the same 25.80 that was earned.
        assertEquals("-25.80", text(back, R.id.tv_todayorder_money));
    }

    @Test
    public void tappingTheAllTabTwiceQuicklyShowsTheOrderOnce() {
        recommendedUsersPaidOrder();

        TodayOrderActivity today = start(TodayOrderActivity.class, null);
        ListView rows = today.findViewById(R.id.listview_jrdd_all);
        // Exactly one row before the taps, so any duplicate would raise the count.
        assertEquals(1, rows.getAdapter().getCount());
        today.findViewById(R.id.lin_todayorder_all).performClick();
        today.findViewById(R.id.lin_todayorder_all).performClick();
        settle();
        assertEquals(1, rows.getAdapter().getCount());
    }

    /** The recommender logs in; MOBILE registers with the recommender's code and pays an order. */
    private String recommendedUsersPaidOrder() {
        String recommender = "13900001111";
        login(recommender);
        // The code is read from the server's store for the recommender's account.
        String code = server.store().userByMobile(recommender).recommendCode;
        // A code must be sent first; server.lastCode then reads it back for the registration.
        call("v1/verify/send_verify", "", "mobile", MOBILE);
        // From here on, token is the new user's session, not the recommender's.
        token = call("v1/user/mobile_register", "", "mobile", MOBILE, "verify_code", server.lastCode(MOBILE),
                "upper_recommend_code", code).getAsJsonObject("data").get("user_token").getAsString();
        userId = server.store().userByMobile(MOBILE).id;
        addressId = addAddress(MOBILE, "李四", "1");
        // The 1000 balance covers the 258.00 order that paidOrder places.
        recharge(MOBILE, "1000");
        return paidOrder();
    }
}
