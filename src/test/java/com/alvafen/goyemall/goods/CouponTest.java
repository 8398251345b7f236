/*
 * Runs two coupon flows as one logged-in user. One claims the first coupon in the coupon centre,
 * which must then read 去使用 there and show up in the user's own list with its ￥100.00 threshold.
 * The other takes the new-user gift, which pays once and refuses a second claim.
 */
package com.alvafen.goyemall.goods;

import android.widget.ListView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.AccountBalanceActivity;
import com.alvafen.goyemall.activity.CouponListActivity;
import com.alvafen.goyemall.activity.NewmanGiftActivity;
import com.alvafen.goyemall.activity.SecuritiesCentreActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CouponTest extends AppTest {

    @Before
    public void logIn() {
        // JUnit runs AppTest's startServer before this method, so the login reaches a server that
        // has just been reset.
        login("13800000072");
    }

    @Test
    public void receiveACouponInTheCouponCentre() {
        SecuritiesCentreActivity c = start(SecuritiesCentreActivity.class, null);
        ListView lv = c.findViewById(R.id.listview_lingquan);
        assertEquals("领取", text(lv.getAdapter().getView(0, null, lv), R.id.tv_lingquanzx_is_use));
        // Each getView call builds a new row, so the click goes to a fresh view and the labels are
        // read from the adapter's data after settling.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.lin_lingquanzx_item).performClick();
        settle();
        assertEquals("已领取", toast());
        assertEquals("去使用", text(lv.getAdapter().getView(0, null, lv), R.id.tv_lingquanzx_is_use));
        ListView mine = start(CouponListActivity.class, null).findViewById(R.id.listview_yhq_all);
        assertEquals("(满￥100.00可用)", text(mine.getAdapter().getView(0, null, mine), R.id.tv_yhqlb_conditions));
    }

    @Test
    public void newUserGiftOnlyOnce() {
        NewmanGiftActivity g = start(NewmanGiftActivity.class, null);
        click(g, R.id.rel_newmangift_gif);
        assertEquals("领取成功，20.00元已存入余额，全场满100减10已放入优惠券", toast());
        // The first claim also opens the balance screen, and next checks that it was started.
        next(g, AccountBalanceActivity.class);
        g = start(NewmanGiftActivity.class, null);
        click(g, R.id.rel_newmangift_gif);
        assertEquals("您已领取过新人礼包", toast());
    }
}
