/*
 * Drives the verification centre's three application forms end to end against the server
 * replacement. Each test fills a form as a user would and submits it. It checks the payment screen
 * the form leads to, reopens the form to see it under review, and reads the user's flags in the
 * server's store. The personal test starts from a user with no mobile who is seeded straight into
 * the server and the "use_id" preferences, so the code the form asks for binds the mobile. The
 * company and distributor forms attach a picked photo, and two more tests cover a missing company
 * name and a send made while the server is out of reach.
 */
package com.alvafen.goyemall.cert;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alvafen.goyemall.AppTest;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.BusinessRenZhengActivity;
import com.alvafen.goyemall.activity.DistributorRenZhengActivity;
import com.alvafen.goyemall.activity.LoadingActivity;
import com.alvafen.goyemall.activity.PaymentUpgradeActivity;
import com.alvafen.goyemall.activity.PersonalRenZhengActivity;
import com.alvafen.goyemall.activity.RenZhengCenterActivity;
import com.alvafen.goyemall.util.NetUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import shopserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The verification centre: personal, company and distributor applications. */
public class CertTest extends AppTest {
    /**
     * UpgradeTest logs in with the same mobile.
     */
    static final String MOBILE = "13800001212";

    /** The next screen the app started, past the loading overlay it opens while it waits. */
    static <T extends Activity> T nextPastLoading(Activity from, Class<T> type) {
        // Submitting a form opens LoadingActivity before the screen it leads to, so the queue of
        // started intents is drained past every LoadingActivity entry. The first other intent must
        // be of the expected type, and an empty queue (null) fails.
        Intent i;
        do {
            i = shadowOf(from).getNextStartedActivity();
        } while (i != null && i.getComponent().getClassName().equals(LoadingActivity.class.getName()));
        if (i == null || !i.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + i);
        }
        // The intent is the one the app built, so the screen gets exactly the extras the form
        // passed on.
        return start(type, i);
    }

    /** The company form, opened from the verification centre after logging in. */
    private static BusinessRenZhengActivity companyForm() {
        login(MOBILE);
        // The centre is started on its own rather than reached from MainActivity, and its company
        // row is what opens the form.
        RenZhengCenterActivity centre = start(RenZhengCenterActivity.class, null);
        click(centre, R.id.lin_rzzx_qy);
        return next(centre, BusinessRenZhengActivity.class);
    }

    @Test
    public void personalVerificationWithCodeGoesUnderReview() {
        // A user signed in with WeChat has no mobile yet (as WXEntryActivity leaves the preferences).
        User u;
        synchronized (server) {
            // The user is created and given a token in the store directly, as a WeChat login would
            // leave it, so u.mobile only becomes MOBILE through the form's code step.
            u = server.store().newUser("", "");
            server.store().issueToken(u);
        }
        // Writing user_id and user_token into "use_id" signs the app in as u without the login
        // screen; commit rather than apply makes the write finish before the centre starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("use_id", 0).edit()
                .putString("user_id", u.id).putString("user_token", u.token).commit();

        RenZhengCenterActivity centre = start(RenZhengCenterActivity.class, null);
        click(centre, R.id.lin_rzzx_gr);
        PersonalRenZhengActivity personal = next(centre, PersonalRenZhengActivity.class);
        // The button label already carries the partner price that the payment screen repeats after
        // the send.
        assertEquals("支付￥2999.00，立即升级合伙人", text(personal.getWindow().getDecorView(), R.id.tv_grrz_right));
        type(personal, R.id.et_grrz_phone, MOBILE);
        // The code has to be requested before it is typed, since lastCode reads back what the
        // server issued for this mobile.
        click(personal, R.id.tv_grrz_getybd);
        type(personal, R.id.ed_grrz_ybd, server.lastCode(MOBILE));
        type(personal, R.id.et_grrz_real_name, "张三");
        click(personal, R.id.tv_grrz_right);

        // Reaching the payment screen is enough: the form's send has already bound the mobile to u
        // and recorded the application, with no payment made.
        PaymentUpgradeActivity pay = nextPastLoading(personal, PaymentUpgradeActivity.class);
        assertEquals("￥2999.00", text(pay.getWindow().getDecorView(), R.id.tv_paymentupgrade));
        assertEquals(MOBILE, u.mobile);

        // A new centre and a new form, so the review state and the real name come from the
        // server's answer, not from the first form's fields.
        RenZhengCenterActivity again = start(RenZhengCenterActivity.class, null);
        click(again, R.id.lin_rzzx_gr);
        PersonalRenZhengActivity review = next(again, PersonalRenZhengActivity.class);
        assertEquals(View.VISIBLE, review.findViewById(R.id.fra_grrz_state).getVisibility());
        assertEquals("审核中", text(review.getWindow().getDecorView(), R.id.tv_grrz_state));
        assertEquals("张三", text(review.getWindow().getDecorView(), R.id.et_grrz_real_name));
    }

    @Test
    public void companyVerificationWithLicence() throws IOException {
        BusinessRenZhengActivity company = companyForm();
        type(company, R.id.et_qyrz_realname, "李四");
        type(company, R.id.et_qyrz_company_name, "示例科技有限公司");
        // pickPhoto writes a PNG into the app's pictures folder and goes through the add cell, the
        // album choice and the picker, leaving the licence photo in the form's grid.
        pickPhoto(company, R.id.recyclerView_qyrz_yyzz);
        click(company, R.id.tv_qyrz_right);
        // Only the arrival of the payment screen is checked here; its price is checked in the
        // distributor test.
        nextPastLoading(company, PaymentUpgradeActivity.class);

        RenZhengCenterActivity again = start(RenZhengCenterActivity.class, null);
        click(again, R.id.lin_rzzx_qy);
        BusinessRenZhengActivity review = next(again, BusinessRenZhengActivity.class);
        View d = review.getWindow().getDecorView();
        assertEquals("审核中", text(d, R.id.tv_qyrz_state));
        assertEquals("示例科技有限公司", text(d, R.id.et_qyrz_company_name));
        assertEquals(View.VISIBLE, review.findViewById(R.id.cusImgView_qyrz_yyzz).getVisibility());
        // corporate_status "1" in the store matches the 审核中 state, while companyNameIsRequired
        // expects it to stay "0" when nothing is sent.
        assertEquals("1", server.store().userByMobile(MOBILE).flags.get("corporate_status"));
    }

    @Test
    public void distributorApplication() throws IOException {
        login(MOBILE);
        // The form is opened with the extras it reads instead of from the centre, and the same
        // intent reopens it below.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DistributorRenZhengActivity.class)
                .putExtra("binding_mobile", "1").putExtra("mobile", MOBILE)
                .putExtra("upper_recommend_code", "").putExtra("service_tel", "400-800-1234");
        DistributorRenZhengActivity form = start(DistributorRenZhengActivity.class, open);
        assertEquals("支付￥999.00，立即升级至尊会员", text(form.getWindow().getDecorView(), R.id.tv_fxsrz_right));
        type(form, R.id.et_fxsrz_realname, "王五");
        type(form, R.id.et_fxsrz_company_name, "示例五金店");
        pickPhoto(form, R.id.recyclerView_fxsrz_yyzz);
        click(form, R.id.tv_fxsrz_right);
        PaymentUpgradeActivity pay = nextPastLoading(form, PaymentUpgradeActivity.class);
        assertEquals("￥999.00", text(pay.getWindow().getDecorView(), R.id.tv_paymentupgrade));

        // Reopening with the same intent shows the state the server now reports, with the saved
        // shop name filled in.
        DistributorRenZhengActivity review = start(DistributorRenZhengActivity.class, open);
        View d = review.getWindow().getDecorView();
        assertEquals("审核中", text(d, R.id.tv_fxsrz_state));
        assertEquals("示例五金店", text(d, R.id.et_fxsrz_company_name));
        assertEquals("1", server.store().userByMobile(MOBILE).flags.get("distribution_status"));
    }

    @Test
    public void companyNameIsRequired() {
        BusinessRenZhengActivity company = companyForm();
        type(company, R.id.et_qyrz_realname, "李四");
        // With no company name and no photo, the form stops before any request: only a toast
        // appears, and the store's flag is unchanged.
        click(company, R.id.tv_qyrz_right);
        assertEquals("请填写公司名称", toast());
        assertEquals("0", server.store().userByMobile(MOBILE).flags.get("corporate_status"));
    }

    @Test
    public void aCompanyFormThatCannotBeSentClosesTheLoadingScreenAndSaysSo() {
        BusinessRenZhengActivity company = companyForm();
        type(company, R.id.et_qyrz_realname, "李四");
        type(company, R.id.et_qyrz_company_name, "示例科技有限公司");
        // A LoadingActivity is opened first so the test can see that a failed send finishes it.
        LoadingActivity loading = start(LoadingActivity.class, null);
        // offline points NetUtil.BASE_URL at a closed port only for the click and its settle, then
        // puts the server's address back.
        offline(() -> click(company, R.id.tv_qyrz_right));
        assertEquals(NetUtil.ERROE_MSG, toast());
        assertTrue(loading.isFinishing());
    }
}
