/*
 * Follows one invoice from request to delivery. A paid order shows as pending in invoice
 * management, is picked and invoiced under a saved title, then moves to the history, where its
 * details, goods and courier are checked. The title comes from InvoiceTitleTest.addTitle and the
 * order from paidOrder, both set up through the server before the screen opens. The merchant's
 * shipment of the invoice is a direct admin call. The management screen is kept through its
 * controller so it can be paused and resumed to reload after the invoice screen finishes.
 */
package com.alvafen.goyemall.invoice;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.InvoiceDetailsActivity;
import com.alvafen.goyemall.activity.InvoiceGoodsDetailsActivity;
import com.alvafen.goyemall.activity.InvoiceInfoActivity;
import com.alvafen.goyemall.activity.InvoiceLogisticsDetailsActivity;
import com.alvafen.goyemall.activity.InvoiceManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvoiceOrderTest extends AppTest {

    @Test
    public void requestAnInvoiceForAPaidOrderAndFollowIt() {
        login(InvoiceTitleTest.MOBILE);
        InvoiceTitleTest.addTitle("示例科技有限公司", "1");
        // an order of one phone (1999.00, free shipping), placed and paid from the balance through the server
        paidOrder(InvoiceTitleTest.MOBILE, "5000", "101", "颜色:曜石黑 版本:8G+128G", 1);

        // Built with a kept controller instead of start, so pause and resume can be driven later
        // on this same screen.
        ActivityController<InvoiceManageActivity> c = Robolectric.buildActivity(InvoiceManageActivity.class, null).setup();
        settle();
        InvoiceManageActivity manage = c.get();
        ExpandableListView pending = manage.findViewById(R.id.elv_fpgl);
        assertEquals(1, pending.getExpandableListAdapter().getGroupCount());
        // populateItems lays out the group so its first child row exists to click; it runs again
        // after the click so the selection and total are redrawn.
        shadowOf(pending).populateItems();
        pending.getChildAt(0).findViewById(R.id.ll).performClick();
        settle();
        shadowOf(pending).populateItems();
        // The total equals the one order's 1999.00, since the order ships free.
        assertEquals("¥1999.00", text(manage.getWindow().getDecorView(), R.id.tv_fpgl_total_price));
        click(manage, R.id.btn_fpgl);

        InvoiceInfoActivity info = next(manage, InvoiceInfoActivity.class);
        ListView titles = info.findViewById(R.id.list_fpxx);
        // Selecting the title should colour its row with title_bg; a fresh getView is read, so the
        // colour comes from the adapter's selection.
        shadowOf(titles).performItemClick(0);
        View chosen = titles.getAdapter().getView(0, null, titles);
        assertEquals(info.getResources().getColor(R.color.title_bg), ((ColorDrawable) chosen.getBackground()).getColor());
        click(info, R.id.lin_fpxx_tjfp);
        assertEquals("开票成功", toast());
        assertTrue(info.isFinishing());

        // Pausing and resuming makes the screen reload, which drops the invoiced order from the
        // pending groups.
        c.pause().resume();
        settle();
        assertEquals(0, pending.getExpandableListAdapter().getGroupCount());
        click(manage, R.id.lin_fpgl1_kpls);
        ListView history = manage.findViewById(R.id.listview_fpgl_kpls);
        assertEquals(1, history.getAdapter().getCount());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("已提交，等待确认", text(row, R.id.tv_history_invoice_sfkp));
        assertEquals("1999.00", text(row, R.id.tv_history_invoice_money));

        // The server's invoice records hold one request, this one, so its id is the first entry.
        String orderInvoiceId = shopserver.Invoices.of(server.store()).requested.get(0).order_invoice_id;
        // Merchant-side send with courier 1 and a waybill; the details and logistics screens then
        // show 顺丰速运 and that number.
        assertEquals(1000, call("admin/invoice/send", "", "order_invoice_id", orderInvoiceId, "express_company_id", "1",
                "waybill_number", "SF1234567890").get("code").getAsInt());
        row.findViewById(R.id.lin_history_invoice_details).performClick();
        settle();
        InvoiceDetailsActivity details = next(manage, InvoiceDetailsActivity.class);
        View d = details.getWindow().getDecorView();
        assertEquals("1张发票，含1个订单", text(d, R.id.tv_invoice_details_info));
        assertEquals("示例科技有限公司", text(d, R.id.tv_invoice_details_title));
        assertEquals("顺丰速运", text(d, R.id.tv_invoice_details_kudi));

        // The goods view lists shops, each with its own order lines, so the name is read from the
        // first line of the first shop.
        click(details, R.id.lin_invoice_details_check);
        InvoiceGoodsDetailsActivity goods = next(details, InvoiceGoodsDetailsActivity.class);
        assertEquals("￥1999.00", text(goods.getWindow().getDecorView(), R.id.tv_invoice_fpspxq));
        ListView shops = goods.findViewById(R.id.list_fpspxq);
        View shop = shops.getAdapter().getView(0, null, shops);
        ListView lines = shop.findViewById(R.id.listView_order);
        assertEquals("星辰X1智能手机", text(lines.getAdapter().getView(0, null, lines), R.id.tv_item1_in_name));

        click(details, R.id.lin_invoice_details_ckwl);
        InvoiceLogisticsDetailsActivity express = next(details, InvoiceLogisticsDetailsActivity.class);
        View e = express.getWindow().getDecorView();
        assertEquals("顺丰速运", text(e, R.id.tv_invoice_logistics_details_kdmc));
        assertEquals("SF1234567890", text(e, R.id.tv_invoice_logistics_details_ydh));
        // The delivery address is the one addAddress saved, shown with its province, city and
        // district names.
        assertTrue(text(e, R.id.tv_invoice_logistics_details_shdz).contains("广东省 广州市 天河区 示例路8号"));
    }
}
