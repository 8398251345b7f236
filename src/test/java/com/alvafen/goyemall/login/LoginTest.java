/*
 * Robolectric tests of logging in, binding a mobile to a WeChat-only account, logging out from
 * settings, and reading a trade message. A guest reaches the login screen through MainActivity's
 * me tab, opened by meTab. The MainActivity controller is kept in a field so back can pause and
 * resume it after the screens it opened close. Verification codes are read from the test server
 * with lastCode. Each test checks the result in the "use_id" shared preferences, in what the
 * screens show, and, where it matters, by asking the server directly.
 */
package com.alvafen.goyemall.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.BindingMobileActivity;
import com.alvafen.goyemall.activity.Login1Activity;
import com.alvafen.goyemall.activity.MainActivity;
import com.alvafen.goyemall.activity.MemberUpgradeActivity;
import com.alvafen.goyemall.activity.NewsActivity;
import com.alvafen.goyemall.activity.SettingActivity;
import com.alvafen.goyemall.activity.WxAuthorizationActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    /**
     * Set by meTab. back and prefs depend on it, so they may only be called after meTab.
     */
    private ActivityController<MainActivity> main;

    /** MainActivity with the me tab chosen (a guest is sent on to the login screen from there). */
    private MainActivity meTab() {
        // Stored in the field rather than returned, so back can later pause and resume this same
        // MainActivity.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity.tabHost.setCurrentTab(4);
        settle();
        return main.get();
    }

    /** Back to MainActivity after the screens it opened have closed. */
    private View back() {
        main.pause();
        main.resume();
        settle();
        return main.get().getWindow().getDecorView();
    }

    private SharedPreferences prefs() {
        // The "use_id" preferences file in private mode (0) is where user_id, user_token and
        // mobile are read back from.
        return main.get().getSharedPreferences("use_id", 0);
    }

    @Test
    public void loginWithCodeShowsUserOnMeTab() {
        Login1Activity login = next(meTab(), Login1Activity.class);
        // Every login test taps this control before it types a mobile.
        click(login, R.id.tv_login_wxshsq);
        type(login, R.id.et_dl_phone, "13800000001");
        click(login, R.id.tv_dl_getyzm);
        assertEquals("发送成功", toast());
        // The code the server recorded for this mobile, so the login succeeds without any real
        // SMS.
        type(login, R.id.et_dl_yzm, server.lastCode("13800000001"));
        click(login, R.id.tv_phone_sure);
        // A new user has no WeChat openid, so the app asks to authorise WeChat, which is not installed here.
        WxAuthorizationActivity wx = next(login, WxAuthorizationActivity.class);
        click(wx, R.id.tv_wxqrsq);
        assertEquals("请安装微信", toast());
        assertTrue(wx.isFinishing());
        click(login, R.id.img_wx_b);
        View me = back();
        assertEquals("用户0001", text(me, R.id.tv_mine_name));
        assertEquals("13800000001", text(me, R.id.tv_mine_phone));
    }

    @Test
    public void wrongCodeIsRefused() {
        Login1Activity login = start(Login1Activity.class, null);
        click(login, R.id.tv_login_wxshsq);
        type(login, R.id.et_dl_phone, "13800000002");
        click(login, R.id.tv_dl_getyzm);
        // Picks a code that is sure to be wrong: "111111" when the real code is "000000",
        // otherwise "000000".
        type(login, R.id.et_dl_yzm, "000000".equals(server.lastCode("13800000002")) ? "111111" : "000000");
        click(login, R.id.tv_phone_sure);
        assertEquals("验证码错误或已失效", toast());
        // A refused login stores no user_id and starts no new screen.
        assertEquals("", login.getSharedPreferences("use_id", 0).getString("user_id", ""));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyMobileGetsScreenMessage() {
        Login1Activity login = start(Login1Activity.class, null);
        click(login, R.id.tv_login_wxshsq);
        click(login, R.id.tv_dl_getyzm);
        assertEquals("请填写手机号码", toast());
    }

    @Test
    public void bindMobileToLoggedInUser() {
        // A user who signed in with WeChat has no mobile. WeChat can't run here, so its part is done
        // for it: the appwxlogin reply kept as WXEntryActivity keeps it.
        JsonObject wx = server.call("v1/wechat/appwxlogin", Map.of("openid", "o-wx-1", "unionid", "u-wx-1",
                "nickname", "微信用户", "headimgurl", ""), null).getAsJsonObject("data");
        String token = wx.get("user_token").getAsString();
        // commit writes the id and token synchronously, so MainActivity sees a logged-in user when
        // meTab starts it right after.
        RuntimeEnvironment.getApplication().getSharedPreferences("use_id", 0).edit().putString("user_id", wx.get("user_id").getAsString())
                .putString("user_token", token).commit();
        meTab();
        click(main.get(), R.id.tv_mine_unbing_phone);
        BindingMobileActivity bind = next(main.get(), BindingMobileActivity.class);
        type(bind, R.id.et_bdsjh_phone, "13800000003");
        click(bind, R.id.tv_jdsjh_yzm);
        type(bind, R.id.et_bdsjh_yzm, server.lastCode("13800000003"));
        click(bind, R.id.tv_bdsjh_sure);
        assertEquals("绑定成功", toast());
        // A successful bind goes on to MemberUpgradeActivity.
        next(bind, MemberUpgradeActivity.class);
        assertEquals("13800000003", prefs().getString("mobile", ""));
        // Checks the server as well as the local preferences, using the token from the WeChat
        // login.
        assertEquals("13800000003", server.call("v1/userinfo/user_message", Map.of(), token)
                .getAsJsonObject("data").get("mobile").getAsString());
    }

    @Test
    public void settingsFromMeTabLogsOut() {
        login("13800000004");
        MainActivity m = meTab();
        click(m, R.id.lin_mine_setting);
        SettingActivity setting = next(m, SettingActivity.class);
        click(setting, R.id.tv_set_login_quit);
        assertTrue(setting.isFinishing());
        back();
        assertEquals("", prefs().getString("user_id", ""));
        // After logout MainActivity is back on tab 0. Choosing the me tab again then sends a guest
        // to the login screen.
        assertEquals(0, MainActivity.tabHost.getCurrentTab());
        MainActivity.tabHost.setCurrentTab(4);
        settle();
        next(m, Login1Activity.class);
    }

    @Test
    public void messagesMarkOneRead() {
        login("13800000005");
        // The token login stored, read back so the unread count can be asked of the server at the
        // end.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("use_id", 0).getString("user_token", "");
        // an order the user placed and paid from the balance earlier
        String order = paidOrder("13800000005", "100", "110", "口味:原味", 1);
        MainActivity m = meTab();
        click(m, R.id.lin_mine_setting);
        SettingActivity setting = next(m, SettingActivity.class);
        click(setting, R.id.rel_setting_msg);
        NewsActivity news = next(setting, NewsActivity.class);
        // The unread marker for trade messages shows while the paid-order message is unread.
        assertEquals(View.VISIBLE, news.findViewById(R.id.img_msg_jiaoyi1).getVisibility());
        View row = ((ListView) news.findViewById(R.id.list_news_jiaoyi)).getChildAt(0);
        assertEquals("支付成功", text(row, R.id.tv_news_trade_type));
        ListView goods = row.findViewById(R.id.listView_item_jiaoyi);
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        settle();
        // Tapping the message's goods hides the row's time marker and opens the order with this
        // order_business_id.
        assertEquals(View.GONE, row.findViewById(R.id.img_news_trade_time).getVisibility());
        Intent details = shadowOf(news).getNextStartedActivity();
        assertEquals(order, details.getStringExtra("order_business_id"));
        // The server's unread trade count drops to "0", so the read is stored on the server as
        // well as on the screen.
        assertEquals("0", server.call("v1/deal_info/unread_count", Map.of(), token)
                .getAsJsonObject("data").get("trade_count").getAsString());
    }
}
