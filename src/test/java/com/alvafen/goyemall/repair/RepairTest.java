/*
 * Drives the app's repair screens and the repair endpoints together. request and platform move a
 * repair through its states on the server, one from the user's side and one from the admin side.
 * pick, find, row and tap operate the region-picker dialogs and the list rows. The tests cover
 * these flows: submitting the home-tab and stand-alone repair forms, rejecting a wrong code or a
 * missing description, and showing a dispatched repairer. They also cover changing the state from
 * list buttons, a quoted repair that stays unpaid when paid for outside WeChat, and the
 * certification example screen. Every test logs in as MOBILE first.
 */
package com.alvafen.goyemall.repair;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.CaseListActivity;
import com.alvafen.goyemall.activity.FindRepairActivity;
import com.alvafen.goyemall.activity.MainActivity;
import com.alvafen.goyemall.activity.PersonalRenZhengActivity;
import com.alvafen.goyemall.activity.RenZhengCenterActivity;
import com.alvafen.goyemall.activity.RepairListActivity;
import com.alvafen.goyemall.activity.RepairPersonnelActivity;
import com.alvafen.goyemall.activity.ShouhouWeixiuActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RepairTest extends AppTest {
    private static final String MOBILE = "13900000013";

    /** A repair request made as the form sends it (Guangzhou, Tianhe); returns its wx_order. */
    private static String request(String goods) {
        // The application needs a fresh code, so one is sent and read back through
        // server.lastCode.
        call("v1/verify/send_verify", token(MOBILE), "mobile", MOBILE);
        // 1000 is the code that every call in these tests asserts on success.
        assertEquals(1000, call("v1/repair/application", token(MOBILE), "name", "张三", "mobile", MOBILE, "region_id", "2,21,211",
                "adress", "示例路8号", "goods_name", goods, "describe", "不制冷", "type", "1",
                "verify_code", server.lastCode(MOBILE)).get("code").getAsInt());
        // The first entry of the state 1 list is taken, so this relies on the new request being
        // listed first.
        return call("v1/repair/repair_list", token(MOBILE), "state", "1").getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("wx_order").getAsString();
    }

    /** The platform's step on the request (admin side). */
    private static void platform(String wxOrder, String state, String... kv) {
        Map<String, String> p = new HashMap<>();
        p.put("wx_order", wxOrder);
        p.put("state", state);
        // kv is read as key, value pairs; an odd count throws at kv[i + 1], and a key equal to
        // wx_order or state overrides it.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        assertEquals(1000, server.call("admin/repair/state", p, null).get("code").getAsInt());
    }

    /** Opens the region picker of the view and chooses its index-th entry. */
    private static void pick(Activity a, int id, int index) {
        click(a, id);
        // The click is expected to open the picker, so the newest dialog is taken as that picker.
        Dialog d = ShadowDialog.getLatestDialog();
        // The first NumberPicker found in the dialog is the wheel that gets set.
        find(d.getWindow().getDecorView(), NumberPicker.class, null).setValue(index);
        find(d.getWindow().getDecorView(), TextView.class, "完成").performClick();
        settle();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View v, Class<V> type, String text) {
        // A depth-first search that returns the first match, the view itself before its children.
        // A non-null text casts the view to TextView, so type must then be a TextView kind.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return (V) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        }
        // No match gives null, and a caller such as pick would then fail on it.
        return null;
    }

    private static View row(Activity a, int list, int index) {
        ListView rows = a.findViewById(list);
        // populateItems makes the list create its child views so that getChildAt can return them.
        // Past the last row it gives null, which the cancel test relies on.
        shadowOf(rows).populateItems();
        return rows.getChildAt(index);
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        settle();
    }

    @Test
    public void homeRepairFormSubmitsARequestTheRepairListShows() {
        login(MOBILE);
        MainActivity main = startMain();
        click(main, R.id.tv_tabone_page3);
        // Picks 0, 0 and 1 are what produce the region text checked at the end of this test.
        pick(main, R.id.tv_zwx_szsf, 0);
        pick(main, R.id.tv_zwx_szsq, 0);
        pick(main, R.id.tv_zwx_szdq, 1);
        type(main, R.id.et_zwx_phone, MOBILE);
        click(main, R.id.tv_zwx_getyzm);
        assertEquals("发送成功", toast());
        type(main, R.id.et_zwx_yzm, server.lastCode(MOBILE));
        type(main, R.id.et_zwx_xxdz, "示例路8号");
        type(main, R.id.et_zwx_cpmc, "空调");
        type(main, R.id.et_zwx_wtms, "不制冷");
        click(main, R.id.tv_zwx_ljxd);
        assertEquals("下单成功", toast());

        ShouhouWeixiuActivity list = next(main, ShouhouWeixiuActivity.class);
        View row = row(list, R.id.listview_wxz, 0);
        assertEquals("空调", text(row, R.id.tv_item_repair_name));
        assertEquals("平台未确认", text(row, R.id.tv_item_repair_state));
        // The server's record confirms what the form sent, not only what the list shows.
        JsonObject stored = call("v1/repair/repair_list", token(MOBILE), "state", "1").getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("广东省广州市越秀区", stored.get("region").getAsString());
    }

    @Test
    public void repairFormRefusesAWrongCodeAndAMissingDescription() {
        login(MOBILE);
        FindRepairActivity find = start(FindRepairActivity.class, null);
        click(find, R.id.lin_zwx_wxd);
        RepairListActivity form = next(find, RepairListActivity.class);
        pick(form, R.id.tv_wxd_szsf, 1);
        pick(form, R.id.tv_wxd_szsq, 0);
        pick(form, R.id.tv_wxd_szdq, 0);
        type(form, R.id.et_wxd_name, "李四");
        type(form, R.id.et_wxd_phone, MOBILE);
        click(form, R.id.tv_wxd_getyzm);
        String code = server.lastCode(MOBILE);
        type(form, R.id.et_wxd_xxdz, "文三路2号");
        type(form, R.id.et_wxd_cpmc, "洗衣机");
        type(form, R.id.et_wxd_yzm, code);
        click(form, R.id.tv_wxd_ljxd);
        // The code is valid here, so this message comes only from the empty description.
        assertEquals("请填写问题描述", toast());

        type(form, R.id.et_wxd_wtms, "不脱水");
        // A wrong code made by bumping the sixth character, with 9 wrapping to 0: 123459 becomes
        // 123450 and 123454 becomes 123455. The code must have at least six characters.
        type(form, R.id.et_wxd_yzm, code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : (char) (code.charAt(5) + 1)));
        click(form, R.id.tv_wxd_ljxd);
        assertEquals("验证码错误或已失效", toast());
        // The form stays open after the error, so the same form is retried below.
        assertFalse(form.isFinishing());

        // The right code still works after a failed try.
        type(form, R.id.et_wxd_yzm, code);
        click(form, R.id.tv_wxd_ljxd);
        assertEquals("下单成功", toast());
        ShouhouWeixiuActivity list = next(form, ShouhouWeixiuActivity.class);
        assertEquals("洗衣机", text(row(list, R.id.listview_wxz, 0), R.id.tv_item_repair_name));
    }

    @Test
    public void dispatchedRepairShowsItsRepairerAndChangesStateFromTheList() {
        login(MOBILE);
        String wx = request("冰箱");
        platform(wx, "2");
        // personnel_id 2 is the repairer whose name and phone are checked below.
        platform(wx, "3", "personnel_id", "2");
        ShouhouWeixiuActivity list = start(ShouhouWeixiuActivity.class, null);
        assertEquals("平台已派单", text(row(list, R.id.listview_wxz, 0), R.id.tv_item_repair_state));

        // The third button opens the repairer's page.
        tap(row(list, R.id.listview_wxz, 0), R.id.tv_repair_item_btn3);
        RepairPersonnelActivity repairer = next(list, RepairPersonnelActivity.class);
        assertEquals("陈师傅", text(repairer.getWindow().getDecorView(), R.id.tv_repairpersonnel_name));
        assertEquals("电话:13700000002", text(repairer.getWindow().getDecorView(), R.id.tv_repairpersonnel_phone));

        // The row is read again after each tap, because the list changes what it shows.
        tap(row(list, R.id.listview_wxz, 0), R.id.tv_repair_item_btn1);
        assertEquals("已上门", toast());
        assertEquals("已上门", text(row(list, R.id.listview_wxz, 0), R.id.tv_item_repair_state));

        tap(row(list, R.id.listview_wxz, 0), R.id.tv_repair_item_btn2);
        assertEquals("取消维修", toast());
        // A cancelled repair leaves the in-progress list, so no row is left at index 0.
        assertEquals(null, row(list, R.id.listview_wxz, 0));
        // The records tab is where the cancelled repair appears.
        click(list, R.id.lin_shwx1_wxjl);
        assertEquals("取消维修", text(row(list, R.id.listview_wxjl, 0), R.id.tv_item_repair_state));
    }

    @Test
    public void payingAQuotedRepairLeavesItUnpaidWithoutWeChat() {
        login(MOBILE);
        String wx = request("热水器");
        platform(wx, "2");
        platform(wx, "3", "personnel_id", "1");
        // The user's side moves the repair to 11 before the platform quotes 80 in state 6.
        call("v1/repair/change_repair_status", token(MOBILE), "wx_order", wx, "state", "11");
        platform(wx, "6", "money", "80");
        ShouhouWeixiuActivity list = start(ShouhouWeixiuActivity.class, null);
        View row = row(list, R.id.listview_wxz, 0);
        assertEquals("维修金额：￥80.00", text(row, R.id.tv_item_repair_money));

        tap(row, R.id.tv_repair_item_btn1);
        assertEquals("请在微信中完成支付", toast());
        // The server still lists the repair in state 6, so the tap did not mark it paid.
        assertEquals("6", call("v1/repair/repair_list", token(MOBILE), "state", "6").getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("state").getAsString());
    }

    @Test
    public void certificationFormShowsTheIdCardExample() {
        login(MOBILE);
        RenZhengCenterActivity centre = start(RenZhengCenterActivity.class, null);
        click(centre, R.id.lin_rzzx_gr);
        PersonalRenZhengActivity personal = next(centre, PersonalRenZhengActivity.class);
        click(personal, R.id.img_grrz_id1);
        CaseListActivity example = next(personal, CaseListActivity.class);
        assertEquals("上传身份证注意事项", text(example.getWindow().getDecorView(), R.id.tv_case_title));
        click(example, R.id.tv_case_sure);
        // The confirm button closes the example screen.
        assertTrue(example.isFinishing());
    }
}
