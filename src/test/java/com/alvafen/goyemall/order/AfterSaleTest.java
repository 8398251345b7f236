/*
 * Drives the app's after-sale screens under Robolectric against the test shop server. A buyer
 * opens, edits, cancels and resubmits refund and return requests from the order list, while the
 * merchant's answers are given straight to the server through calls such as admin/return_review.
 * Each test first builds a buyer and an order with helpers inherited from Shop. It then walks the
 * screens by clicking views, calling settle and taking the next started activity with next.
 * Results are checked on screen (texts, toasts, finishing) and in the server's store through
 * shopserver.Orders and shopserver.Returns. Three tests build a screen and tap it inside
 * synchronized (server), then check that the stored request's status has not moved.
 */
package com.alvafen.goyemall.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.ApplyRefund1Activity;
import com.alvafen.goyemall.activity.ApplyRefund2Activity;
import com.alvafen.goyemall.activity.ApplyRefund4Activity;
import com.alvafen.goyemall.activity.MyOrderActivity;
import com.alvafen.goyemall.activity.RefundListActivity;
import com.alvafen.goyemall.activity.ReturnDetails2Activity;
import com.alvafen.goyemall.activity.ReturnDetails3Activity;
import com.alvafen.goyemall.activity.ReturnDetailsActivity;
import com.google.gson.JsonArray;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AfterSaleTest extends Shop {

    /** The after-sale screen opened from the paid order's row under "to ship". */
    private ApplyRefund1Activity applyFromList() {
        // Tab index 2 pairs with row(orders, 2, 0): the first order row on that same tab.
        MyOrderActivity orders = orders(2);
        View row = row(orders, 2, 0);
        // Checking the third button's label (申请售后, apply for after-sale) before tapping makes a
        // changed row layout fail here rather than open some other screen.
        assertEquals("申请售后", text(row, R.id.tv_myorder_out_btn3));
        row.findViewById(R.id.tv_myorder_out_btn3).performClick();
        settle();
        return next(orders, ApplyRefund1Activity.class);
    }

    /** Chooses the picker's item at index in the latest picker dialog. */
    private static void pick(int index) {
        // Only the newest dialog is searched, so pick must follow directly after the click that
        // opened the picker.
        NumberPicker wheel = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        // Callers rely on fixed positions: 2 is asserted as the reason 质量问题 and 1 as the courier
        // 中通快递.
        wheel.setValue(index);
        dialogClick("完成");
    }

    /** The buyer's after-sale list, as the me tab opens it. */
    private static ListView refunds() {
        // A null intent is enough because the list loads the logged-in buyer's requests.
        return start(RefundListActivity.class, null).findViewById(R.id.list_refund_item);
    }

    /** The details screen the after-sale list's first "查看详情" opens. */
    private static <T extends Activity> T firstRefundDetails(Class<T> type) {
        RefundListActivity a = start(RefundListActivity.class, null);
        ListView l = a.findViewById(R.id.list_refund_item);
        // Row 0 is built from the adapter rather than taken from laid-out children, and these
        // tests make only one request per buyer, so it is that request.
        l.getAdapter().getView(0, null, l).findViewById(R.id.tv_myorder_out_btn1).performClick();
        settle();
        return next(a, type);
    }

    /** An after-sale request opened through the server on the order: return and refund of both sets. */
    private String applyForReturn(String order) {
        // The first goods line of the order; line + ",2" is the "id,quantity" form, asking for two
        // pieces of it.
        String line = shopserver.Orders.of(server.store()).byId.get(order).goods.get(0).order_goods_id;
        // Code 1000 is the success code checked throughout; type "2" asks for a return of goods,
        // so an agreed request then waits for a waybill instead of being refunded.
        assertEquals(1000, call("v1/order/apply_refund", token, "order_business_id", order, "order_goods", line + ",2",
                "type", "2", "reason", "质量问题", "describe", "", "apply_goods_money", "258", "apply_freight_money", "0",
                "img", "").get("code").getAsInt());
        // The request's serial number is what the merchant calls and add_waybill_msg take.
        return shopserver.Returns.of(server.store()).latest(order).return_business_sn;
    }

    @Test
    public void refundWithAReasonShowsInTheRefundList() {
        buyer();
        paidOrder();
        ApplyRefund1Activity apply = applyFromList();
        ExpandableListView goods = apply.findViewById(R.id.elv_apply);
        // Taps the select box of the first child of group 0, the order's only goods line.
        goods.getExpandableListAdapter().getChildView(0, 0, false, null, goods).findViewById(R.id.iv_select).performClick();
        // Selecting the goods fills in the refund amount by itself; 258.00 is checked before any
        // typing.
        assertEquals("258.00", text(apply, R.id.et_apply_tkje));
        click(apply, R.id.lin_apply_reason);
        pick(2);
        assertEquals("质量问题", text(apply, R.id.tv_apply_reason));
        click(apply, R.id.tv_apply_submit);
        assertEquals("申请已提交，请等待商家处理", toast());
        // Success must open ApplyRefund2Activity; next fails otherwise.
        next(apply, ApplyRefund2Activity.class);

        ListView list = refunds();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("等待商家处理", text(row, R.id.tv_myorder_out_fk));
        // The list shows the type as 仅退款 (refund only).
        assertEquals("仅退款", text(row, R.id.tv_item1_out_state));
        // One pending request gives a wait_return count of 1.
        assertEquals("1", count("wait_return"));
    }

    @Test
    public void aPhotoIsSentOnceWhenARefundRefusedForItsReasonIsSubmittedAgainAndKeptWhenOnlyPreviewedInAnEdit() throws IOException {
        buyer();
        String order = paidOrder();
        ApplyRefund1Activity apply = applyFromList();
        ExpandableListView goods = apply.findViewById(R.id.elv_apply);
        goods.getExpandableListAdapter().getChildView(0, 0, false, null, goods).findViewById(R.id.iv_select).performClick();
        pickPhoto(apply, R.id.recyclerView);
        // The first submit has a photo but no reason and is refused with 请选择退款原因.
        click(apply, R.id.tv_apply_submit);
        assertEquals("请选择退款原因", toast());
        click(apply, R.id.lin_apply_reason);
        pick(2);
        click(apply, R.id.tv_apply_submit);
        assertEquals("申请已提交，请等待商家处理", toast());
        // Two submits but one stored image: the refused try did not leave a copy of the photo
        // behind.
        assertEquals(1, shopserver.Returns.of(server.store()).latest(order).imgs.size());

        // editing the pending request: the photo's slot gets a new one, which is looked at in preview and kept
        MyOrderActivity orders = orders(2);
        // With a pending request, the same row button now opens ReturnDetailsActivity rather than
        // the apply screen.
        row(orders, 2, 0).findViewById(R.id.tv_myorder_out_btn3).performClick();
        settle();
        ReturnDetailsActivity details = next(orders, ReturnDetailsActivity.class);
        // This button opens the apply screen again in edit mode for the pending request.
        click(details, R.id.tv_order_shxq_btn1);
        ApplyRefund1Activity edit = next(details, ApplyRefund1Activity.class);
        pickPhoto(edit, edit.findViewById(R.id.cusImgView1));
        RecyclerView slot = edit.findViewById(R.id.recyclerView1);
        // Tapping the new photo's slot starts the preview for a result.
        slot.getChildAt(0).performClick();
        settle();
        // Robolectric does not run the started activity, so the test builds the preview from the
        // captured intent. After a back press without deleting, it hands the preview's result back
        // to the edit screen.
        Intent look = shadowOf(edit).getNextStartedActivityForResult().intent;
        ImagePreviewDelActivity preview = start(ImagePreviewDelActivity.class, look);
        preview.onBackPressed();
        shadowOf(edit).receiveResult(look, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        click(edit, R.id.tv_apply_submit);
        // After the edit the store still holds one image, so the photo chosen in the edit and
        // looked at in preview was sent once.
        assertEquals(1, shopserver.Returns.of(server.store()).latest(order).imgs.size());
    }

    @Test
    public void refundWithNoGoodsChosenIsRefusedByTheScreen() {
        buyer();
        paidOrder();
        ApplyRefund1Activity apply = applyFromList();
        // No goods row was selected, so submit is refused with 请选择商品.
        click(apply, R.id.tv_apply_submit);
        assertEquals("请选择商品", toast());
    }

    @Test
    public void returnWaybillNeedsItsNumberAndThenShows() {
        buyer();
        // A received order, unlike the paid ones above, leads to the waybill screens after the
        // merchant agrees.
        String order = receivedOrder();
        String sn = applyForReturn(order);
        // The merchant call passes an empty token; agree "1" moves the return to the state where
        // the buyer sends the goods back.
        assertEquals(1000, call("admin/return_review", "", "return_business_sn", sn, "agree", "1").get("code").getAsInt());
        ReturnDetails2Activity details = firstRefundDetails(ReturnDetails2Activity.class);
        click(details, R.id.lin_order_shxq2_wuliu);
        // Index 1 is the courier shown later as 中通快递.
        pick(1);
        // Submit without a waybill number is refused with 请填写运单号.
        click(details, R.id.tv_order_shxq2_btn1);
        assertEquals("请填写运单号", toast());
        type(details, R.id.et_order_shxq2_num, "ZT778899");
        click(details, R.id.tv_order_shxq2_btn1);
        assertEquals("提交成功", toast());
        assertTrue(details.isFinishing());

        // Once a waybill is recorded, the list's details button opens ReturnDetails3Activity,
        // showing the chosen courier and number.
        ReturnDetails3Activity sent = firstRefundDetails(ReturnDetails3Activity.class);
        assertEquals("中通快递", text(sent, R.id.tv_shouhouwl_wlgs));
        assertEquals("ZT778899", text(sent, R.id.tv_shouhouwl_ydh));
    }

    @Test
    public void tapsOnAnAgreedReturnBeforeItsDetailsLoadSendNothing() {
        buyer();
        String order = receivedOrder();
        String sn = applyForReturn(order);
        callOk("admin/return_review", "", "return_business_sn", sn, "agree", "1");
        firstRefundDetails(ReturnDetails2Activity.class);
        // The intent is built by hand so the activity can be created inside the lock below rather
        // than through the list.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReturnDetails2Activity.class).putExtra("order_business_id", order);
        // the server holds the details until the user has tapped cancel, then chosen and sent a waybill
        synchronized (server) {
            // setup() runs the whole create-to-resume sequence while the server is held, so the
            // details request is still unanswered during the taps.
            ReturnDetails2Activity details = Robolectric.buildActivity(ReturnDetails2Activity.class, i).setup().get();
            details.findViewById(R.id.tv_order_shxq2_btn2).performClick();
            details.findViewById(R.id.lin_order_shxq2_wuliu).performClick();
            View wheel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            first(wheel, NumberPicker.class).setValue(1);
            findText(wheel, "完成").performClick();
            type(details, R.id.et_order_shxq2_num, "ZT778899");
            details.findViewById(R.id.tv_order_shxq2_btn1).performClick();
        }
        // Settling after the lock is released lets the held reply and anything the taps queued run
        // out.
        settle();
        // Still AGREED means neither the cancel nor the waybill reached the server.
        assertEquals(shopserver.Returns.AGREED, shopserver.Returns.of(server.store()).latest(order).status);
    }

    @Test
    public void submitTappedBeforeTheGoodsLoadSendsNothing() {
        buyer();
        String order = paidOrder();
        MyOrderActivity orders = orders(2);
        row(orders, 2, 0).findViewById(R.id.tv_myorder_out_btn3).performClick();
        settle();
        // Only the intent is taken, without building the activity, so the screen can be created
        // inside the lock.
        Intent i = shadowOf(orders).getNextStartedActivity();
        // the server holds the order's details until the user has tapped submit
        synchronized (server) {
            Robolectric.buildActivity(ApplyRefund1Activity.class, i).setup().get().findViewById(R.id.tv_apply_submit).performClick();
        }
        settle();
        // No request stored for the order means the early submit sent nothing.
        assertEquals(null, shopserver.Returns.of(server.store()).latest(order));
    }

    @Test
    public void cancellingTheRequestLetsTheOrderApplyAgain() {
        buyer();
        applyForReturn(paidOrder());
        MyOrderActivity orders = orders(2);
        View row = row(orders, 2, 0);
        // With a request open the row button reads 售后中 (after-sale in progress).
        assertEquals("售后中", text(row, R.id.tv_myorder_out_btn3));
        row.findViewById(R.id.tv_myorder_out_btn3).performClick();
        settle();
        ReturnDetailsActivity details = next(orders, ReturnDetailsActivity.class);
        // This button cancels the request, which the toast 已取消售后申请 confirms.
        click(details, R.id.tv_order_shxq_btn2);
        assertEquals("已取消售后申请", toast());
        assertTrue(details.isFinishing());
        // Reloading the tab shows 申请售后 again, so a new request can be made.
        assertEquals("申请售后", text(row(orders(2), 2, 0), R.id.tv_myorder_out_btn3));
    }

    @Test
    public void resubmittingARefusedRefundOfTwoLinesKeepsEachLinesId() {
        buyer();
        // The same goods in two specs become two cart items and later two order lines.
        for (String spec : new String[]{"颜色:黑色", "颜色:白色"}) {
            call("v1/cart/add_cart", token, "goods_id", GOODS, "single_key_name", spec, "goods_num", "1", "selected", "1");
        }
        // The cart items sit under data."1".item; the first two are taken in order.
        JsonArray cart = call("v1/cart/cart_list", token).getAsJsonObject("data").getAsJsonObject("1").getAsJsonArray("item");
        // The two cart ids are joined with a comma to order both at once.
        String order = callOk("v2/order/placeorder", token, "user_address_id", addressId, "shopping_cart_id",
                cart.get(0).getAsJsonObject().get("shopping_cart_id").getAsString() + ","
                        + cart.get(1).getAsJsonObject().get("shopping_cart_id").getAsString()).get("order_business_id").getAsString();
        payFromBalance(MOBILE, order);
        List<shopserver.Orders.Line> lines = shopserver.Orders.of(server.store()).byId.get(order).goods;
        String a = lines.get(0).order_goods_id, b = lines.get(1).order_goods_id;
        // Lines are joined with "&" and each is "id,quantity", so "a,1&b,1" asks for one piece of
        // each line; type "1" is refund only.
        callOk("v1/order/apply_refund", token, "order_business_id", order, "order_goods", a + ",1&" + b + ",1", "type", "1",
                "reason", "质量问题", "describe", "", "apply_goods_money", "129", "apply_freight_money", "0", "img", "");
        // agree "0" with a refuse_reason refuses the request.
        callOk("admin/return_review", "", "return_business_sn", shopserver.Returns.of(server.store()).latest(order).return_business_sn,
                "agree", "0", "refuse_reason", "已发货");

        MyOrderActivity orders = orders(2);
        View row = row(orders, 2, 0);
        // A refused request shows 售后失败 on the row button and opens ApplyRefund4Activity.
        assertEquals("售后失败", text(row, R.id.tv_myorder_out_btn3));
        row.findViewById(R.id.tv_myorder_out_btn3).performClick();
        settle();
        ApplyRefund4Activity refused = next(orders, ApplyRefund4Activity.class);
        click(refused, R.id.tv_sqtk4_xgtksq);
        Intent again = shadowOf(refused).getNextStartedActivity();
        // The resubmission screen is started with both line ids, in the order's line order.
        assertEquals(Arrays.asList(a, b), again.getStringArrayListExtra("list_order_goods_id"));
    }

    @Test
    public void cancelTappedBeforeTheSentBackDetailsLoadSendsNothing() {
        buyer();
        String order = receivedOrder();
        String sn = applyForReturn(order);
        assertEquals(1000, call("admin/return_review", "", "return_business_sn", sn, "agree", "1").get("code").getAsInt());
        // The courier and number go as hand-built JSON text; the number here is left unquoted.
        assertEquals(1000, call("v1/order/add_waybill_msg", token, "return_business_sn", sn,
                "company_id", "[{\"company_id\":2,\"waybill_number\":ZT778899}]", "img", "").get("code").getAsInt());
        // The order id alone opens the sent-back details screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ReturnDetails3Activity.class).putExtra("order_business_id", order);
        // the server holds the details until the user has tapped
        synchronized (server) {
            ReturnDetails3Activity details = Robolectric.buildActivity(ReturnDetails3Activity.class, i).setup().get();
            // This button is tapped while the details are still held.
            details.findViewById(R.id.tv_order_shxq3_btn2).performClick();
        }
        settle();
        // Still SENT_BACK means the early tap sent no cancel.
        assertEquals(shopserver.Returns.SENT_BACK, shopserver.Returns.of(server.store()).latest(order).status);
    }
}
