/*
 * Pays orders on the payment screen in each way it offers: balance, beans, a coupon, Alipay, and
 * bank transfer with a receipt upload. Each test places an unpaid order through the server, opens
 * the screen with the order id the way the confirm screens do, taps through it, and then reads the
 * order and the user straight from the server's store. Money checks are plain arithmetic on the
 * 258.00 order for two units of goods 103.
 */
package com.alvafen.goyemall.checkout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.ChoiceCouponsActivity;
import com.alvafen.goyemall.activity.ConfirmPaymentActivity;
import com.alvafen.goyemall.activity.FinancePaymentActivity;
import com.alvafen.goyemall.activity.MyOrderActivity;
import com.alvafen.goyemall.activity.TipsPayActivity;
import com.alvafen.goyemall.activity.UploadReceiptActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import shopserver.Coupons;
import shopserver.Orders;
import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PaymentTest extends CheckoutSteps {

    /** The payment screen as the confirm screens open it. */
    private static ConfirmPaymentActivity payScreen(String orderBusinessId) {
        // The explicit class name gives the intent a component that start can launch.
        Intent i = new Intent().setClassName("com.alvafen.goyemall", ConfirmPaymentActivity.class.getName())
                .putExtra("order_business_id", orderBusinessId);
        return start(ConfirmPaymentActivity.class, i);
    }

    private static Orders.Order order(String id) {
        // Reads the order from the server's store, not through the app, so the checks do not
        // depend on what the screen shows.
        return Orders.of(server.store()).byId.get(id);
    }

    private static User user() {
        return server.store().userByMobile(MOBILE);
    }

    @Test
    public void payFromTheBalance() {
        login(MOBILE);
        String id = placedOrder("103", "颜色:黑色", 2);
        recharge(MOBILE, "300");
        ConfirmPaymentActivity pay = payScreen(id);
        View p = pay.getWindow().getDecorView();
        // The 300.00 recharge is shown as the available balance.
        assertEquals("可用余额：￥300.00", text(p, R.id.tv_confirmpay_ye));
        click(pay, R.id.img_confirmpay_ye);
        // After balance is chosen as the method, the confirm button is shown.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_confirmpay_confirm).getVisibility());
        click(pay, R.id.tv_confirmpay_confirm);
        assertEquals("余额支付成功", toast());
        assertEquals(MyOrderActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertTrue(order(id).paid());
        assertEquals("1", order(id).send_status);
        // 300.00 − 258.00 = 42.00 left.
        assertEquals("42.00", user().balance.toPlainString());
    }

    @Test
    public void beansSwitchedOnAreUsedWhenConfirming() {
        login(MOBILE);
        String id = placedOrder("103", "颜色:黑色", 2);
        recharge(MOBILE, "300");
        // Gives the user 100 beans through the admin call before the screen loads them.
        callOk("admin/beans", "", "user_id", user().id, "integral", "100");
        ConfirmPaymentActivity pay = payScreen(id);
        click(pay, R.id.img_confirmpay_gyd);
        click(pay, R.id.img_confirmpay_ye);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_confirmpay_confirm).getVisibility());
        click(pay, R.id.tv_confirmpay_confirm);
        assertEquals("余额支付成功", toast());
        // Beans pay 100 of the 258.00. The balance covers the other 158.00, so 300.00 − 158.00 =
        // 142.00 remains and no beans are left.
        assertEquals("100", order(id).use_integral_money.toPlainString());
        assertEquals(0, user().integral.signum());
        assertEquals("142.00", user().balance.toPlainString());
    }

    @Test
    public void tooLittleBalanceIsRefusedWithTheServersMessage() {
        login(MOBILE);
        String id = placedOrder("103", "颜色:黑色", 2);
        recharge(MOBILE, "300");
        ConfirmPaymentActivity pay = payScreen(id);
        click(pay, R.id.img_confirmpay_ye);
        // meanwhile the balance pays for another order
        String other = placedOrder("110", "口味:原味", 2);
        // The balance drops while the screen still shows 300.00, so only the server can refuse the
        // payment.
        payFromBalance(MOBILE, other);
        click(pay, R.id.tv_confirmpay_confirm);
        // The toast carries the server's message, with the balance that is left.
        assertEquals("余额不足，当前可用余额224.00元，请选择其他支付方式", toast());
        assertFalse(order(id).paid());
        // The refused payment takes nothing, and the balance stays at what the other order left.
        assertEquals("224.00", user().balance.toPlainString());
    }

    @Test
    public void alipayLeavesTheOrderUnpaid() throws InterruptedException {
        login(MOBILE);
        String id = placedOrder("103", "颜色:黑色", 1);
        ConfirmPaymentActivity pay = payScreen(id);
        click(pay, R.id.lin_confirmpay_zfb);
        // Lets the Alipay call made off the main thread return before settle runs the posted work.
        Thread.sleep(500);
        settle();
        assertEquals("支付已取消", toast());
        assertFalse(order(id).paid());
        // finance_status stays at "1" when the payment is cancelled.
        assertEquals("1", order(id).finance_status);
    }

    @Test
    public void aCouponAtCheckoutLowersThePrice() {
        login(MOBILE);
        Coupons coupons = Coupons.of(server.store());
        // Gives the user one coupon of kind "1" before the order is placed, so the screen offers
        // it.
        coupons.give(server.store(), user(), coupons.kind("1"));
        String id = placedOrder("103", "颜色:黑色", 2);
        recharge(MOBILE, "300");
        ConfirmPaymentActivity pay = payScreen(id);
        View p = pay.getWindow().getDecorView();
        assertEquals("可选1张", text(p, R.id.tv_item_confirmpay_yhq));
        click(pay, R.id.lin_confirmpay_yhq);
        // The coupon chooser runs as a screen opened for a result. The test starts it from the
        // recorded request, picks the first coupon, confirms, and hands its result back.
        Intent request = shadowOf(pay).getNextStartedActivityForResult().intent;
        ChoiceCouponsActivity choice = start(ChoiceCouponsActivity.class, request);
        shadowOf((ListView) choice.findViewById(R.id.list_xzyhq)).performItemClick(0);
        click(choice, R.id.tv_czyhq_sure);
        shadowOf(pay).receiveResult(request, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
        settle();
        assertEquals("-10.00", text(p, R.id.tv_item_confirmpay_yhq));
        // The coupon takes 10.00 off: 258.00 − 10.00 = 248.00 still to pay.
        assertTrue(text(p, R.id.tv_confirmpay_payment).contains("还需支付248.00元"));

        click(pay, R.id.img_confirmpay_ye);
        click(pay, R.id.tv_confirmpay_confirm);
        assertEquals("余额支付成功", toast());
        assertEquals("248.00", order(id).pay_money.toPlainString());
        // 300.00 − 248.00 = 52.00 left.
        assertEquals("52.00", user().balance.toPlainString());
    }

    @Test
    public void payByTransferAndUploadTheSlip() throws IOException {
        login(MOBILE);
        String id = placedOrder("103", "颜色:黑色", 2);
        ConfirmPaymentActivity pay = payScreen(id);
        click(pay, R.id.lin_confirmpay_dgzz);
        TipsPayActivity tips = next(pay, TipsPayActivity.class);
        click(tips, R.id.lin_tippay_sure);
        // Confirming the transfer tips sets finance_status to "5" before any receipt is sent.
        assertEquals("5", order(id).finance_status);
        FinancePaymentActivity finance = next(tips, FinancePaymentActivity.class);

        click(finance, R.id.tv_cwdf_upload);
        UploadReceiptActivity upload = next(finance, UploadReceiptActivity.class);
        click(upload, R.id.tv_scsd_submit);
        // Submitting with no image picked is refused.
        assertEquals("请选择水单图片", toast());

        click(upload, R.id.img_scsd_receipt);
        // The second entry of the image-source dialog opens the picker for a result.
        dialogItem(1);
        Intent request = shadowOf(upload).getNextStartedActivityForResult().intent;
        File slip = new File(upload.getCacheDir(), "slip.png");
        // A small PNG written to the cache directory serves as the picked receipt image.
        Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 200, 120));
        try (FileOutputStream out = new FileOutputStream(slip)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = slip.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // The image picker's result is delivered by hand, with its own result code and the list of
        // picked items as its extra.
        shadowOf(upload).receiveResult(request, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        settle();
        click(upload, R.id.tv_scsd_submit);
        assertEquals("上传成功", toast());
        assertTrue(upload.isFinishing());
        // An uploaded receipt moves finance_status to "2", and the order keeps the image.
        assertEquals("2", order(id).finance_status);
        assertFalse(order(id).voucher_image.isEmpty());
    }
}
