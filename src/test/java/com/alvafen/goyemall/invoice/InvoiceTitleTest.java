/*
 * Robolectric tests manage invoice titles, reaching them from the me tab or through
 * InvoiceManageActivity, then adding company and personal titles, rejecting a company title with
 * no tax number, editing, setting the default and deleting. The list screen is held as an
 * ActivityController so back can pause and resume it once a form it opened has closed. The tests
 * then read the list's rows and item count. Some tests create titles directly on the server with
 * addTitle, so they start with titles already in place. fill and pick drive the form's text fields
 * and region picker dialogs.
 */
package com.alvafen.goyemall.invoice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.AddInvoiceActivity;
import com.alvafen.goyemall.activity.InvoiceInfoActivity;
import com.alvafen.goyemall.activity.InvoiceManageActivity;
import com.alvafen.goyemall.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvoiceTitleTest extends AppTest {

    /**
     * One mobile serves three purposes: it is what the tests log in with, it is how addTitle finds
     * the user's token, and it is the phone number stored on each title.
     */
    static final String MOBILE = "13900001111";

    /** Follows the Intent the screen started, keeping the controller to bring the screen back later. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Reads the Intent the source screen started and checks its target class before building
        // the screen from that same Intent, so the extras reach it unchanged.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        // setup runs the new activity through its start-up lifecycle. settle then runs pending
        // work so the screen's data is loaded before the controller is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
        settle();
        return c;
    }

    /** The screen comes back to the front after the one it opened has closed. */
    static void back(ActivityController<?> c) {
        // Pausing and resuming the kept controller stands in for returning to the list after the
        // form finishes. Row counts checked after back rely on the list refreshing at this point.
        c.pause().resume();
        settle();
    }

    /** Invoice titles screen as "我的 → 发票管理 → 发票信息" opens it. */
    static ActivityController<InvoiceInfoActivity> titles() {
        InvoiceManageActivity manage = start(InvoiceManageActivity.class, null);
        click(manage, R.id.rel_fpgl_fpxx_text);
        return open(manage, InvoiceInfoActivity.class);
    }

    static View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.list_fpxx);
        // populateItems makes the ListView create its child views. Without it, getChildAt may find
        // no row to return.
        shadowOf(lv).populateItems();
        return lv.getChildAt(i);
    }

    static int rows(Activity a) {
        ListView lv = a.findViewById(R.id.list_fpxx);
        // A list with no adapter yet counts as zero rows. This is the state the empty-list checks
        // expect, so they pass before anything has been loaded.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /** Picks the index-th entry of the region picker the view opens. */
    static void pick(Activity a, int id, int index) {
        click(a, id);
        Dialog d = ShadowDialog.getLatestDialog();
        View root = d.getWindow().getDecorView();
        // Only the first NumberPicker in the dialog is set. Index 0 picks its first entry.
        first(root, NumberPicker.class).setValue(index);
        // The picked value is applied only when 完成 is tapped. settle then lets the form update its
        // region field.
        findText(root, "完成").performClick();
        settle();
    }

    /** Fills the form's common fields: title, tax number, receiver, phone, 广东省 广州市 天河区, address. */
    static void fill(AddInvoiceActivity a, String rise, String taxNumber) {
        type(a, R.id.et_tjfp_fptt, rise);
        type(a, R.id.et_tjfp_nsrsbh, taxNumber);
        type(a, R.id.et_tjfp_shr, "张三");
        type(a, R.id.et_tjfp_lxdh, "13900001111");
        // The three pickers run in order (province, then city, then district), each at index 0.
        // The fill comment says this gives 广东省 广州市 天河区.
        pick(a, R.id.tv_tjfp_szsf, 0);
        pick(a, R.id.tv_tjfp_szsq, 0);
        pick(a, R.id.tv_tjfp_szdq, 0);
        type(a, R.id.et_tjfp_xxdz, "示例路8号");
    }

    /** A title added on the server directly (setup for the jobs that start from existing titles). */
    static void addTitle(String rise, String type) {
        Map<String, String> p = new HashMap<>();
        p.put("invoice_type", type);
        p.put("invoice_rise", rise);
        // The same tax number the company test types into the form, so titles made either way
        // carry the same value.
        p.put("taxpayer_identification_number", "91440101MA5C000001");
        p.put("opening_bank", "示例银行");
        p.put("bank_account", "6222000011112222");
        p.put("registered_address", "广州市天河区示例路1号");
        p.put("registration_number", "020-88880000");
        p.put("consignee", "张三");
        p.put("phone_number", MOBILE);
        p.put("province", "2");
        p.put("city", "21");
        p.put("district", "211");
        p.put("detailed_address", "示例路8号");
        // Every title added here asks to be the default. makeATitleTheDefault shows that after two
        // calls only the later title is marked default.
        p.put("is_default", "1");
        // The server answers code 1000 on success. Any other code fails the test here, before the
        // screens are opened.
        assertEquals(1000, server.call("v1/Invoice/add_invoice", p, server.store().userByMobile(MOBILE).token).get("code").getAsInt());
    }

    @Test
    public void addCompanyAndPersonalTitlesFromTheMeTab() {
        login(MOBILE);
        MainActivity main = startMain();
        // Tab index 4 is the me tab, which holds the invoice management entry clicked next.
        MainActivity.tabHost.setCurrentTab(4);
        settle();
        main.findViewById(R.id.lin_mine_fpgl).performClick();
        settle();
        InvoiceManageActivity manage = next(main, InvoiceManageActivity.class);
        click(manage, R.id.rel_fpgl_fpxx_text);
        ActivityController<InvoiceInfoActivity> info = open(manage, InvoiceInfoActivity.class);
        // The account has no titles yet, so the adapter reports zero rows.
        assertEquals(0, rows(info.get()));

        click(info.get(), R.id.tv_fpxx_right);
        AddInvoiceActivity company = next(info.get(), AddInvoiceActivity.class);
        fill(company, "示例科技有限公司", "91440101MA5C000001");
        type(company, R.id.et_tjfp_khyh, "示例银行");
        type(company, R.id.et_tjfp_yhzh, "6222000011112222");
        type(company, R.id.et_tjfp_zcdz, "广州市天河区示例路1号");
        type(company, R.id.et_tjfp_zchm, "020-88880000");
        click(company, R.id.tv_tjfp_ok);
        assertEquals("添加成功", toast());
        // A successful add closes the form itself, which is why the list is brought back next.
        assertTrue(company.isFinishing());
        back(info);

        click(info.get(), R.id.tv_fpxx_right);
        AddInvoiceActivity personal = next(info.get(), AddInvoiceActivity.class);
        // Switches the form to the personal kind. The bank and registration fields the company
        // form needed are then left empty, and the row later shows 增值税普通发票.
        click(personal, R.id.lin_tjfp_ptfp1);
        fill(personal, "李四", "110101199001011234");
        click(personal, R.id.tv_tjfp_ok);
        assertTrue(personal.isFinishing());
        back(info);

        // Rows keep the order the titles were added in: the company title at 0, the personal one
        // at 1.
        assertEquals(2, rows(info.get()));
        assertEquals("示例科技有限公司", text(row(info.get(), 0), R.id.tv_item_fpxx_name));
        assertEquals("增值税专用发票", text(row(info.get(), 0), R.id.tv_item_fpxx_leixing));
        assertEquals("李四", text(row(info.get(), 1), R.id.tv_item_fpxx_name));
        assertEquals("增值税普通发票", text(row(info.get(), 1), R.id.tv_item_fpxx_leixing));
        assertEquals("110101199001011234", text(row(info.get(), 1), R.id.tv_item_fpxx_num));
    }

    @Test
    public void companyTitleWithoutTaxNumberIsRefused() {
        login(MOBILE);
        ActivityController<InvoiceInfoActivity> info = titles();
        click(info.get(), R.id.tv_fpxx_right);
        AddInvoiceActivity add = next(info.get(), AddInvoiceActivity.class);
        fill(add, "示例科技有限公司", "");
        click(add, R.id.tv_tjfp_ok);
        assertEquals("请填写纳税人识别号", toast());
        // On refusal the form stays open and nothing is sent, so the list still has zero rows
        // afterwards.
        assertTrue(!add.isFinishing());
        back(info);
        assertEquals(0, rows(info.get()));
    }

    @Test
    public void editTitle() {
        login(MOBILE);
        addTitle("示例科技有限公司", "1");
        ActivityController<InvoiceInfoActivity> info = titles();
        // Each row has its own edit, default and delete controls. This opens the form for row 0,
        // already filled in with that title.
        row(info.get(), 0).findViewById(R.id.lin_item_fpxx_bj).performClick();
        settle();
        AddInvoiceActivity edit = next(info.get(), AddInvoiceActivity.class);
        assertEquals("示例科技有限公司", text(edit.getWindow().getDecorView(), R.id.et_tjfp_fptt));
        // The district field is filled in from the stored title, not left blank for the user to
        // pick again.
        assertEquals("天河区", text(edit.getWindow().getDecorView(), R.id.tv_tjfp_szdq));
        type(edit, R.id.et_tjfp_fptt, "示例科技（广州）有限公司");
        click(edit, R.id.tv_tjfp_ok);
        assertEquals("保存成功", toast());
        back(info);
        assertEquals(1, rows(info.get()));
        assertEquals("示例科技（广州）有限公司", text(row(info.get(), 0), R.id.tv_item_fpxx_name));
    }

    @Test
    public void makeATitleTheDefault() {
        login(MOBILE);
        addTitle("示例科技有限公司", "1");
        addTitle("李四", "2");
        ActivityController<InvoiceInfoActivity> info = titles();
        // Row 0 is the first title added and row 1 the second. Only the second one carries the
        // default marker.
        assertEquals(View.GONE, row(info.get(), 0).findViewById(R.id.tv_item_fpxx_default).getVisibility());
        assertEquals(View.VISIBLE, row(info.get(), 1).findViewById(R.id.tv_item_fpxx_default).getVisibility());
        row(info.get(), 0).findViewById(R.id.lin_item_fpxx_default).performClick();
        settle();
        assertEquals("已设为默认发票", toast());
        // Setting row 0 as default moves the marker: row 0 shows it and row 1 no longer does.
        assertEquals(View.VISIBLE, row(info.get(), 0).findViewById(R.id.tv_item_fpxx_default).getVisibility());
        assertEquals(View.GONE, row(info.get(), 1).findViewById(R.id.tv_item_fpxx_default).getVisibility());
    }

    @Test
    public void editingANonDefaultTitleKeepsItNonDefault() {
        login(MOBILE);
        addTitle("示例科技有限公司", "1");
        addTitle("李四", "2");
        ActivityController<InvoiceInfoActivity> info = titles();
        row(info.get(), 0).findViewById(R.id.lin_item_fpxx_bj).performClick();
        settle();
        AddInvoiceActivity edit = next(info.get(), AddInvoiceActivity.class);
        // The form is saved without changes. The checks that follow show the save does not make
        // the edited title the default.
        click(edit, R.id.tv_tjfp_ok);
        assertEquals("保存成功", toast());
        back(info);
        assertEquals(View.GONE, row(info.get(), 0).findViewById(R.id.tv_item_fpxx_default).getVisibility());
        assertEquals(View.VISIBLE, row(info.get(), 1).findViewById(R.id.tv_item_fpxx_default).getVisibility());
    }

    @Test
    public void deleteTitle() {
        login(MOBILE);
        addTitle("示例科技有限公司", "1");
        addTitle("李四", "2");
        ActivityController<InvoiceInfoActivity> info = titles();
        // Deleting row 0 leaves one row, and the personal title moves up to position 0.
        row(info.get(), 0).findViewById(R.id.lin_item_fpxx_del).performClick();
        settle();
        assertEquals("删除成功", toast());
        assertEquals(1, rows(info.get()));
        assertEquals("李四", text(row(info.get(), 0), R.id.tv_item_fpxx_name));
    }
}
