/*
 * Checks the screens reached from the me tab (tab 4): balance, bindings, withdrawals, income,
 * beans, coupons, team and recharge. Each user works against the test server. me logs a user in,
 * saves their id and token from the app's preferences, and starts the main screen. open relies on
 * that screen, so me must be called first in each test. Server state a test needs is set up with
 * direct server calls, and the test then checks what the screens load.
 */
package com.alvafen.goyemall.finance;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.AccountBalanceActivity;
import com.alvafen.goyemall.activity.AccountDetailsListActivity;
import com.alvafen.goyemall.activity.BindingAlipay1Activity;
import com.alvafen.goyemall.activity.BindingAlipay2Activity;
import com.alvafen.goyemall.activity.BindingBankCard1Activity;
import com.alvafen.goyemall.activity.BindingBankCard2Activity;
import com.alvafen.goyemall.activity.CouponListActivity;
import com.alvafen.goyemall.activity.DaiJieSuanActivity;
import com.alvafen.goyemall.activity.GongYeDouActivity;
import com.alvafen.goyemall.activity.KeTiXianActivity;
import com.alvafen.goyemall.activity.MainActivity;
import com.alvafen.goyemall.activity.MemberInformationActivity;
import com.alvafen.goyemall.activity.MyTeamActivity;
import com.alvafen.goyemall.activity.RechargeActivity;
import com.alvafen.goyemall.activity.TiXianActivity;
import com.alvafen.goyemall.activity.TodayIncomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FinanceTest extends AppTest {
    /**
     * Set by me and used by open to tap entries on the me tab.
     */
    private ActivityController<MainActivity> main;
    /**
     * Copied from preferences by me, for server calls made as this user.
     */
    private String userId, token;

    /** Logs the mobile in and shows MainActivity's me tab. */
    private MainActivity me(String mobile) {
        // login leaves the user's id and token in the "use_id" preferences. Both default to "" if
        // missing.
        SharedPreferences p = login(mobile).getSharedPreferences("use_id", 0);
        userId = p.getString("user_id", "");
        token = p.getString("user_token", "");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Tab 4 is the me tab.
        MainActivity.tabHost.setCurrentTab(4);
        settle();
        return main.get();
    }

    /** Taps the me tab's entry and follows the screen it opens. */
    private <T extends Activity> T open(int id, Class<T> type) {
        click(main.get(), id);
        return next(main.get(), type);
    }

    /** Another user (as on their own phone) registers with the given recommend code; returns their token. */
    private static String otherUser(String mobile, String upperCode) {
        // Registers straight through the server, reading back the verify code it sent. The new
        // user shares no preferences with the logged-in one.
        server.call("v1/verify/send_verify", Map.of("mobile", mobile), null);
        return server.call("v1/user/mobile_register", Map.of("mobile", mobile, "verify_code", server.lastCode(mobile),
                "upper_recommend_code", upperCode), null).getAsJsonObject("data").get("user_token").getAsString();
    }

    private static View view(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View row(Activity a, int listId, int position) {
        ListView list = a.findViewById(listId);
        // Builds the row from the adapter with no recycled view, so it does not depend on the list
        // being laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void balanceAndEntriesAfterPayingFromBalance() {
        me("13900000001");
        // one wireless keyboard set (129.00) bought and paid from the balance
        paidOrder("13900000001", "500", "103", "颜色:黑色", 1);
        AccountBalanceActivity balance = open(R.id.lin_mine_zhye, AccountBalanceActivity.class);
        // paidOrder puts 500 in and pays 129.00 from it: 500.00 − 129.00 = 371.00.
        assertEquals("￥371.00", text(view(balance), R.id.tv_acc_balance));
        assertEquals("余额支付", text(row(balance, R.id.listview_zhye, 0), R.id.tv_yhye_title));
        // The newest entry, the payment, comes first, and the recharge follows at row 1.
        assertEquals("-129.00", text(row(balance, R.id.listview_zhye, 0), R.id.tv_yhye_money));
        assertEquals("+500.00", text(row(balance, R.id.listview_zhye, 1), R.id.tv_yhye_money));
        click(balance, R.id.lin_balance_check);
        AccountDetailsListActivity details = next(balance, AccountDetailsListActivity.class);
        // Two entries, the recharge and the payment.
        assertEquals(2, ((ListView) details.findViewById(R.id.listview_zhmx)).getAdapter().getCount());
    }

    @Test
    public void bindBankCardAndAlipay() {
        me("13900000002");
        BindingBankCard1Activity card = open(R.id.rel_mine_bdyhk, BindingBankCard1Activity.class);
        type(card, R.id.et_bdyhk1_account_number, "6222021234567890123");
        type(card, R.id.et_bdyhk1_account_name, "张三");
        type(card, R.id.et_bdyhk1_bank_name, "工商银行");
        click(card, R.id.tv_bdyhk1_submit);
        assertEquals("绑定成功", toast());
        BindingBankCard2Activity card2 = next(card, BindingBankCard2Activity.class);
        assertEquals("工商银行", text(view(card2), R.id.tv_bdyhk2_bank_name));
        assertEquals("6222021234567890123", text(view(card2), R.id.tv_bdyhk2_account_number));

        BindingAlipay1Activity alipay = open(R.id.rel_mine_bdalipay, BindingAlipay1Activity.class);
        type(alipay, R.id.et_bdalipay1_account_number, "zhangsan@example.com");
        type(alipay, R.id.et_bdalipay1_account_name, "张三");
        click(alipay, R.id.tv_bdalipay1_submit);
        assertEquals("zhangsan@example.com", text(view(next(alipay, BindingAlipay2Activity.class)), R.id.tv_bdalipay2_account_cnumber));
        // Bound now: the me tab's entry shows the card at once.
        assertEquals("6222021234567890123", text(view(open(R.id.rel_mine_bdyhk, BindingBankCard2Activity.class)), R.id.tv_bdyhk2_account_number));
    }

    @Test
    public void withdrawToAlipayLowersBalance() {
        me("13900000003");
        server.call("admin/reward", Map.of("user_id", userId, "money", "100"), null);
        // Binds an Alipay account (type "2") through the server, so the withdraw screen finds it
        // already set.
        server.call("v2/pay/cashconfig", Map.of("type", "2", "account_number", "zs@example.com", "account_name", "张三"), token);
        AccountBalanceActivity balance = open(R.id.lin_mine_zhye, AccountBalanceActivity.class);
        click(balance, R.id.tv_balance_tixian);
        TiXianActivity tixian = next(balance, TiXianActivity.class);
        assertEquals("zs@example.com", text(view(tixian), R.id.tv_tixian_ybind_number));
        type(tixian, R.id.et_tixian_money, "30");
        click(tixian, R.id.tv_tixian_submit);
        assertEquals("提现成功", toast());
        assertTrue(tixian.isFinishing());
        balance = open(R.id.lin_mine_zhye, AccountBalanceActivity.class);
        // 100.00 − 30.00 = 70.00 after the withdrawal.
        assertEquals("￥70.00", text(view(balance), R.id.tv_acc_balance));
        assertEquals("提现到支付宝 zs@example.com", text(row(balance, R.id.listview_zhye, 0), R.id.tv_yhye_title));
        assertEquals("-30.00", text(row(balance, R.id.listview_zhye, 0), R.id.tv_yhye_money));
    }

    @Test
    public void withdrawalAboveWithdrawableIsRefused() {
        me("13900000004");
        server.call("admin/reward", Map.of("user_id", userId, "money", "20"), null);
        KeTiXianActivity withdrawable = open(R.id.lin_tabfive_ktx, KeTiXianActivity.class);
        click(withdrawable, R.id.tv_ketixian_get);
        TiXianActivity tixian = next(withdrawable, TiXianActivity.class);
        // One cent above the 20.00 rewarded.
        type(tixian, R.id.et_tixian_money, "20.01");
        click(tixian, R.id.tv_tixian_submit);
        assertEquals("已超出可提现金额", toast());
        // Within the limit but no Alipay account bound: refused as well.
        type(tixian, R.id.et_tixian_money, "20");
        click(tixian, R.id.tv_tixian_submit);
        assertEquals("请绑定支付宝", toast());
        // Both refusals leave the reward money untouched.
        assertEquals("20.00", server.call("v1/userinfo/user_message", Map.of(), token).getAsJsonObject("data").get("reward_money").getAsString());
    }

    @Test
    public void submitBeforeTheBalanceHasLoadedIsRefused() {
        me("13900000010");
        server.call("admin/reward", Map.of("user_id", userId, "money", "100"), null);
        AccountBalanceActivity balance = open(R.id.lin_mine_zhye, AccountBalanceActivity.class);
        click(balance, R.id.tv_balance_tixian);
        TiXianActivity tixian;
        synchronized (server) { // the server holds its answers until the user has tapped submit
            // The screen is built from the started intent inside the lock, so submit is tapped
            // before any server answer reaches it.
            tixian = Robolectric.buildActivity(TiXianActivity.class, shadowOf(balance).getNextStartedActivity()).setup().get();
            type(tixian, R.id.et_tixian_money, "30");
            tixian.findViewById(R.id.tv_tixian_submit).performClick();
        }
        // After the lock is released the held answers are delivered, and the screen has refused
        // with the over-limit message.
        settle();
        assertEquals("已超出可提现金额", toast());
        // Refused, the withdraw screen stays open.
        assertTrue(!tixian.isFinishing());
    }

    @Test
    public void incomeFromRecommendedUsersOrder() {
        me("13900000005");
        String code = main.get().getSharedPreferences("use_id", 0).getString("recommend_code", "");
        String buyer = otherUser("13900000015", code);
        // The buyer, registered with this user's recommend code, pays for one 129.00 unit.
        String order = paidOrder("13900000015", "200", "103", "颜色:黑色", 1);

        TodayIncomeActivity today = open(R.id.lin_tabfive_jrsy, TodayIncomeActivity.class);
        // 12.90, a tenth of the 129.00 order, shows as today's income and as pending.
        assertEquals("12.90", text(view(today), R.id.tv_todayincome_money));
        assertEquals("推荐订单收益", text(row(today, R.id.listview_jrincome_all, 0), R.id.tv_item_todayincome_name));
        DaiJieSuanActivity pending = open(R.id.lin_tabfive_djs, DaiJieSuanActivity.class);
        assertEquals("12.90", text(view(pending), R.id.tv_daijiesuan_money));
        assertEquals("+12.90", text(row(pending, R.id.listview_daijiesuan, 0), R.id.tv_item_todayincome_profit));

        // The merchant ships, the buyer confirms receipt: the income becomes withdrawable.
        server.call("admin/ship", Map.of("order_business_id", order, "state", "13"), null);
        server.call("v1/order/confirm_order", Map.of("order_business_id", order), buyer);
        KeTiXianActivity withdrawable = open(R.id.lin_tabfive_ktx, KeTiXianActivity.class);
        assertEquals("12.90", text(view(withdrawable), R.id.tv_ketixian_money));
        assertEquals("推荐订单收益", text(row(withdrawable, R.id.listview_ketixian, 0), R.id.tv_item_todayincome_name));
    }

    @Test
    public void beanEntries() {
        me("13900000006");
        server.call("admin/beans", Map.of("user_id", userId, "integral", "50", "title", "签到奖励"), null);
        GongYeDouActivity beans = open(R.id.lin_mine_gyd, GongYeDouActivity.class);
        // The 50 beans and their title appear as the first entry.
        assertEquals("50", text(view(beans), R.id.tv_gyd_integral));
        assertEquals("签到奖励", text(row(beans, R.id.listview_gyd, 0), R.id.tv_yhye_title));
        assertEquals("+50", text(row(beans, R.id.listview_gyd, 0), R.id.tv_yhye_money));
    }

    @Test
    public void myCoupons() {
        me("13900000007");
        server.call("v1/coupon/receive", Map.of("coupon_category_id", "1"), token);
        server.call("v1/coupon/receive", Map.of("coupon_category_id", "3"), token);
        CouponListActivity coupons = open(R.id.lin_mine_youhq, CouponListActivity.class);
        // Two coupons in all, and one of them counts as mall-wide.
        assertEquals("全部(2)", text(view(coupons), R.id.tv_youh1_all));
        assertEquals("商城通用券(1)", text(view(coupons), R.id.tv_youhq1_mall));
        assertEquals("星辰X1立减50", text(row(coupons, R.id.listview_yhq_all, 0), R.id.tv_yhqlb_coupon_name));
    }

    @Test
    public void teamShowsUserWhoLoggedInWithMyCode() {
        me("13900000008");
        String code = main.get().getSharedPreferences("use_id", 0).getString("recommend_code", "");
        otherUser("13900000018", code);
        MyTeamActivity team = open(R.id.lin_tabfive_wdtd, MyTeamActivity.class);
        // The user registered with this user's code makes the team's only member.
        assertEquals("1", text(view(team), R.id.tv_myteam_allnum));
        assertEquals("用户0018", text(row(team, R.id.listview_myteam_all, 0), R.id.tv_myteam_name));
        ListView list = team.findViewById(R.id.listview_myteam_all);
        list.performItemClick(null, 0, 0);
        MemberInformationActivity member = next(team, MemberInformationActivity.class);
        assertEquals("用户0018", text(view(member), R.id.tv_xjhyxx_hymc));
        assertEquals("普通会员", text(view(member), R.id.tv_xjhyxx_hydj));
    }

    @Test
    public void rechargeWithAlipayStaysUnpaid() {
        me("13900000009");
        AccountBalanceActivity balance = open(R.id.lin_mine_zhye, AccountBalanceActivity.class);
        click(balance, R.id.tv_balance_recharge);
        RechargeActivity recharge = next(balance, RechargeActivity.class);
        assertEquals("100.00", text(view(recharge), R.id.tv_re_money));
        GridView amounts = recharge.findViewById(R.id.myGridView_recharge);
        // Position 1 of the amount grid picks 300.00 in place of the default 100.00.
        amounts.performItemClick(amounts.getChildAt(1), 1, 0);
        assertEquals("300.00", text(view(recharge), R.id.tv_re_money));
        click(recharge, R.id.rel_cz_zfb);
        click(recharge, R.id.tv_recharge_ljcz);
        // The Alipay result arrives asynchronously, so the main looper is settled up to 40 times
        // until the failure toast appears.
        for (int i = 0; i < 40 && !"支付失败".equals(toast()); i++) settle();
        assertEquals("支付失败", toast());
        // The failed recharge adds nothing to the balance.
        assertEquals("0.00", server.call("v1/userinfo/account_detailed", Map.of("page", "1"), token)
                .getAsJsonObject("data").get("account_balance").getAsString());
    }
}
