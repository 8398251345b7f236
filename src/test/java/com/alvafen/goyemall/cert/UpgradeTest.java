/*
 * Covers the VIP upgrade up to payment and the screens that draw invitation QR codes. The upgrade
 * test submits the VIP form, checks the ￥199.00 price and picks Alipay, then expects 支付失败 with the
 * user still ordinary in the store. The QR tests decode the drawn bitmaps with ZXing and check
 * that each link carries the logged-in user's recommend code, read from the server's store. The
 * last test destroys two screens before their requests are answered and checks only that both end
 * destroyed.
 */
package com.alvafen.goyemall.cert;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.CopartnerQRCodeActivity;
import com.alvafen.goyemall.activity.InvitationPartnerActivity;
import com.alvafen.goyemall.activity.MemberUpgradeActivity;
import com.alvafen.goyemall.activity.PaymentUpgradeActivity;
import com.alvafen.goyemall.activity.QRCodeActivity;
import com.alvafen.goyemall.activity.VIPUpgradeAuthenticationActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Membership upgrade and the invitation QR codes. */
public class UpgradeTest extends AppTest {

    @Test
    public void vipUpgradeShowsPriceAndAlipayLeavesItUnpaid() {
        login(CertTest.MOBILE);
        // The extras mirror what the screen that opens this form passes; the test builds them by
        // hand.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VIPUpgradeAuthenticationActivity.class)
                .putExtra("binding_mobile", "1").putExtra("mobile", CertTest.MOBILE)
                .putExtra("upper_recommend_code", "").putExtra("service_tel", "400-800-1234");
        VIPUpgradeAuthenticationActivity vip = start(VIPUpgradeAuthenticationActivity.class, open);
        type(vip, R.id.et_sjrz_real_name, "赵六");
        click(vip, R.id.tv_vipupgrade_sure);
        // The VIP form finishes itself on submit, but the intent it started stays queued, so next
        // can still launch the payment screen.
        assertTrue(vip.isFinishing());

        PaymentUpgradeActivity pay = next(vip, PaymentUpgradeActivity.class);
        assertEquals("￥199.00", text(pay.getWindow().getDecorView(), R.id.tv_paymentupgrade));
        // The Alipay row is chosen before confirming, so the payment goes that way and not from
        // the balance.
        click(pay, R.id.rel_zfsj_zfb);
        click(pay, R.id.tv_paymentupgrade_sure);
        // The payment outcome arrives asynchronously, so settle is repeated up to 40 times, each
        // at most 800 rounds of 25 ms, until the payment screen finishes.
        for (int i = 0; i < 40 && !pay.isFinishing(); i++) settle();
        assertEquals("支付失败", toast());
        User u = server.store().userByMobile(CertTest.MOBILE);
        // A failed payment must leave both the VIP flag and the role as they were.
        assertEquals("0", u.flags.get("is_vip_menbers"));
        assertEquals(User.ORDINARY, u.roleNum);
    }

    @Test
    public void myQrCodeAndPartnerQrCodeCarryMyRecommendCode() throws Exception {
        login(CertTest.MOBILE);
        // The code is read after login, from the store, because every QR link below must carry
        // exactly this value.
        String code = server.store().userByMobile(CertTest.MOBILE).recommendCode;
        // With is_copartner set, the screen offers both the personal and the partner share entries
        // clicked below.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class).putExtra("is_copartner", true);
        QRCodeActivity qr = start(QRCodeActivity.class, open);

        click(qr, R.id.ll_grfxm_fxm);
        CopartnerQRCodeActivity mine = next(qr, CopartnerQRCodeActivity.class);
        assertEquals("个人分享码", text(mine.getWindow().getDecorView(), R.id.tv_hhrqrcode_title));
        assertTrue(decode(mine.findViewById(R.id.img_qrcode_fxewm)).endsWith("upper_recommend_code=" + code));

        click(qr, R.id.ll_hhryqm_fxm);
        CopartnerQRCodeActivity partner = next(qr, CopartnerQRCodeActivity.class);
        // The partner link has the code followed by '&', so more parameters come after it; the
        // personal link must end with the code.
        assertTrue(decode(partner.findViewById(R.id.img_qrcode_fxewm)).contains("personal/partner?upper_recommend_code=" + code + "&"));

        InvitationPartnerActivity invite = start(InvitationPartnerActivity.class, null);
        assertTrue(decode(invite.findViewById(R.id.img_yqcwhhr)).contains("upper_recommend_code=" + code + "&"));
    }

    @Test
    public void leavingUpgradeAndQrCodeScreensBeforeTheyAnswerDoesNotCrash() {
        login(CertTest.MOBILE);
        // goods_id 101 and an img_url at the server give each screen a request to make as soon as
        // it is created.
        Intent upgrade = new Intent(RuntimeEnvironment.getApplication(), MemberUpgradeActivity.class)
                .putExtra("type", "1").putExtra("goods_id", "101");
        Intent qr = new Intent(RuntimeEnvironment.getApplication(), CopartnerQRCodeActivity.class)
                .putExtra("type", "0").putExtra("img_url", server.baseUrl());
        ActivityController<MemberUpgradeActivity> a;
        ActivityController<CopartnerQRCodeActivity> b;
        // the server holds its answers until the user has pressed back on both
        synchronized (server) {
            // setup runs create, start and resume, and the teardown follows at once, so both
            // screens are gone before any reply can come.
            a = Robolectric.buildActivity(MemberUpgradeActivity.class, upgrade).setup();
            a.pause().stop().destroy();
            b = Robolectric.buildActivity(CopartnerQRCodeActivity.class, qr).setup();
            b.pause().stop().destroy();
        }
        // Once the lock is released, settle lets the delayed replies reach the destroyed screens;
        // the test fails if anything throws on the way.
        settle();
        assertTrue(a.get().isDestroyed() && b.get().isDestroyed());
    }

    /**
     * Copies the ImageView's bitmap into ARGB ints with a row stride equal to the width and hands
     * them to ZXing, which binarises and decodes them. A drawable that isn't a BitmapDrawable, or
     * an image with no readable code, throws.
     */
    private static String decode(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }
}
