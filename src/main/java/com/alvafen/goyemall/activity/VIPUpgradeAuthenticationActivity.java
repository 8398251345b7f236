/*
 * Collects the details for a VIP upgrade (phone, SMS code, referral code, real name and, in
 * company mode, company name) and submits them with the stored user id and token. onCreate binds
 * the views, then getData reads the stored credentials and intent extras to pick which rows show,
 * and starts a fetch of the existing profile and payment state. onClick switches between personal
 * ("1") and company ("2") mode, requests an SMS code, calls the service line, or gathers every
 * field and starts the submit task. The fetch writes is_pay and pay_money, which the submit result
 * later reads to decide whether to open the payment screen.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import org.json.JSONException;
import org.json.JSONObject;

public class VIPUpgradeAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_viprz_back, lin_sjrz_rz1, lin_sjrz_grrz1, lin_sjrz_qyrz1, lin_sjrz_rz2, lin_sjrz_grrz2, lin_sjrz_qybd2, lin_sjrz_sjtjm_n, lin_sjrz_sjtjm_y, lin_sjrz_yzm, lin_sjrz_company_name, lin_sjrz_company_name_line;
    private TextView tv_sjrz_gettjm_n, tv_sjrz_gettjm_y, tv_sjrz_getybd, tv_sjrz_ybd, tv_vipupgrade_sure;
    private EditText ed_sjrz_tjm_n, et_sjrz_phone, et_sjrz_real_name, et_sjrz_company_name, ed_sjrz_ybd;
    private SharedPreferences share_use_id;
    private SendVerifyAsynctask sendVerifyAsynctask;
    private GetVipDataAsynctask getVipDataAsynctask;
    private UpVipDataAsynctask upVipDataAsynctask;
    /**
     * submission_class starts as "1" (personal) and becomes "2" through a company tap or a fetched
     * company name; verify, upper_recommend_code, real_name and company_name are filled in the
     * submit branch of onClick just before the submit task reads them.
     */
    private String binding_mobile, verify, upper_recommend_code, user_id, mobile, submission_class = "1", real_name = "", company_name = "", service_tel, user_token, is_pay, pay_money;
    /**
     * Sent together with the phone number in each SMS code request.
     */
    private String message = "【示例商城】请勿泄漏您的验证码，您的验证码为:";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("VIPUpgradeAuthenticationActivity", this);
        setContentView(R.layout.activity_vipupgrade_authentication);
        // initUI must run before getData, because getData changes the visibility and text of views
        // that initUI looks up.
        initUI();
        getData();
        setLister();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Missing keys fall back to "", so with no stored login an empty id and token are sent to
        // the server.
        share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        user_token = share_use_id.getString("user_token", "");

        Intent intent = getIntent();
        mobile = intent.getStringExtra("mobile");
        upper_recommend_code = intent.getStringExtra("upper_recommend_code");
        service_tel = intent.getStringExtra("service_tel");
        binding_mobile = intent.getStringExtra("binding_mobile");

        // A value of "1" shows the bound number locked and hides the code row; "0" makes the phone
        // editable and shows the code row; any other value, including a missing extra, leaves the
        // layout's default rows.
        if ("1".equals(binding_mobile)) {
            tv_sjrz_ybd.setVisibility(View.VISIBLE);
            lin_sjrz_yzm.setVisibility(View.GONE);
            et_sjrz_phone.setText(mobile + "");
            et_sjrz_phone.setEnabled(false);
        } else if ("0".equals(binding_mobile)) {
            tv_sjrz_ybd.setVisibility(View.GONE);
            lin_sjrz_yzm.setVisibility(View.VISIBLE);
            et_sjrz_phone.setEnabled(true);
        }

        // Only an exact empty string shows the editable referral row; any other value, including a
        // missing extra, shows the read-only label instead.
        if ("".equals(upper_recommend_code)) {
            lin_sjrz_sjtjm_n.setVisibility(View.VISIBLE);
            lin_sjrz_sjtjm_y.setVisibility(View.GONE);
        } else {
            lin_sjrz_sjtjm_n.setVisibility(View.GONE);
            lin_sjrz_sjtjm_y.setVisibility(View.VISIBLE);
            tv_sjrz_gettjm_y.setText(upper_recommend_code + "");
        }

        // Started after the rows are chosen, because its result can switch the form into company
        // mode.
        getVipDataAsynctask = new GetVipDataAsynctask();
        getVipDataAsynctask.execute();
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        lin_viprz_back = (LinearLayout) findViewById(R.id.lin_viprz_back);
        lin_sjrz_rz1 = (LinearLayout) findViewById(R.id.lin_sjrz_rz1);
        lin_sjrz_grrz1 = (LinearLayout) findViewById(R.id.lin_sjrz_grrz1);
        lin_sjrz_qyrz1 = (LinearLayout) findViewById(R.id.lin_sjrz_qyrz1);
        lin_sjrz_rz2 = (LinearLayout) findViewById(R.id.lin_sjrz_rz2);
        lin_sjrz_grrz2 = (LinearLayout) findViewById(R.id.lin_sjrz_grrz2);
        lin_sjrz_qybd2 = (LinearLayout) findViewById(R.id.lin_sjrz_qybd2);
        lin_sjrz_sjtjm_n = (LinearLayout) findViewById(R.id.lin_sjrz_sjtjm_n);
        ed_sjrz_tjm_n = (EditText) findViewById(R.id.ed_sjrz_tjm_n);
        tv_sjrz_gettjm_n = (TextView) findViewById(R.id.tv_sjrz_gettjm_n);
        lin_sjrz_sjtjm_y = (LinearLayout) findViewById(R.id.lin_sjrz_sjtjm_y);
        tv_sjrz_gettjm_y = (TextView) findViewById(R.id.tv_sjrz_gettjm_y);
        et_sjrz_phone = (EditText) findViewById(R.id.et_sjrz_phone);
        tv_sjrz_ybd = (TextView) findViewById(R.id.tv_sjrz_ybd);
        ed_sjrz_ybd = (EditText) findViewById(R.id.ed_sjrz_ybd);
        tv_sjrz_getybd = (TextView) findViewById(R.id.tv_sjrz_getybd);
        lin_sjrz_yzm = (LinearLayout) findViewById(R.id.lin_sjrz_yzm);
        lin_sjrz_sjtjm_n = (LinearLayout) findViewById(R.id.lin_sjrz_sjtjm_n);
        lin_sjrz_sjtjm_y = (LinearLayout) findViewById(R.id.lin_sjrz_sjtjm_y);
        tv_sjrz_gettjm_y = (TextView) findViewById(R.id.tv_sjrz_gettjm_y);
        et_sjrz_real_name = (EditText) findViewById(R.id.et_sjrz_real_name);
        lin_sjrz_company_name = (LinearLayout) findViewById(R.id.lin_sjrz_company_name);
        lin_sjrz_company_name_line = (LinearLayout) findViewById(R.id.lin_sjrz_company_name_line);
        et_sjrz_company_name = (EditText) findViewById(R.id.et_sjrz_company_name);
        tv_vipupgrade_sure = (TextView) findViewById(R.id.tv_vipupgrade_sure);
    }

    /**
     * 设置监听事件
     */
    private void setLister() {
        lin_viprz_back.setOnClickListener(this);
        lin_sjrz_grrz1.setOnClickListener(this);
        lin_sjrz_qyrz1.setOnClickListener(this);
        lin_sjrz_grrz2.setOnClickListener(this);
        lin_sjrz_qybd2.setOnClickListener(this);
        tv_sjrz_gettjm_n.setOnClickListener(this);
        tv_vipupgrade_sure.setOnClickListener(this);
        tv_sjrz_getybd.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_viprz_back:
                VIPUpgradeAuthenticationActivity.this.finish();
                break;
            case R.id.lin_sjrz_grrz1:
            case R.id.lin_sjrz_grrz2://个人认证
                // Hiding the company row matters because submit only reads the company field in
                // mode "2" and sends "" otherwise.
                submission_class = "1";
                lin_sjrz_rz1.setVisibility(View.VISIBLE);
                lin_sjrz_rz2.setVisibility(View.GONE);
                lin_sjrz_company_name.setVisibility(View.GONE);
                lin_sjrz_company_name_line.setVisibility(View.GONE);
                break;
            case R.id.lin_sjrz_qyrz1:
            case R.id.lin_sjrz_qybd2://企业认证
                submission_class = "2";
                lin_sjrz_rz2.setVisibility(View.VISIBLE);
                lin_sjrz_rz1.setVisibility(View.GONE);
                lin_sjrz_company_name.setVisibility(View.VISIBLE);
                lin_sjrz_company_name_line.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_sjrz_getybd:
                // The number is read again from the field, since an unbound user may have typed or
                // changed it; both "" and the text "null" are rejected.
                mobile = et_sjrz_phone.getText().toString().trim();
                if (!"".equals(mobile) && !"null".equals(mobile)) {
                    sendVerifyAsynctask = new SendVerifyAsynctask();
                    sendVerifyAsynctask.execute();
                } else {
                    MessageTool.showLong("请填写手机号码");
                }
                break;
            case R.id.tv_sjrz_gettjm_n:
                // ACTION_CALL dials at once and needs the CALL_PHONE permission. Without it,
                // the dialer opens with the number instead.
                Intent intent_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service_tel));
                try {
                    startActivity(intent_call);
                } catch (SecurityException e) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_tel)));
                }
                break;
            case R.id.tv_vipupgrade_sure://确认提交
                mobile = et_sjrz_phone.getText().toString().trim();
                if ("1".equals(binding_mobile)) {
                    // A bound phone needs no code, so an empty verify is sent; if binding_mobile
                    // is neither "1" nor "0", verify keeps whatever it last held.
                    verify = "";
                } else if ("0".equals(binding_mobile)) {
                    verify = ed_sjrz_ybd.getText().toString().trim();
                }
                // This check runs again on every tap. The visible row decides whether the typed
                // field or the label is read.
                if (lin_sjrz_sjtjm_n.getVisibility() == View.VISIBLE) {
                    upper_recommend_code = ed_sjrz_tjm_n.getText().toString().trim();
                } else {
                    upper_recommend_code = tv_sjrz_gettjm_y.getText().toString().trim();
                }
                real_name = et_sjrz_real_name.getText().toString().trim();
                if ("1".equals(submission_class)) {
                    company_name = "";
                } else if ("2".equals(submission_class)) {
                    company_name = et_sjrz_company_name.getText().toString().trim();
                }

                // Only an empty phone blocks submission; the code, name and referral fields go to
                // the server unchecked.
                if ("".equals(mobile)) {
                    MessageTool.showShort("请绑定手机号");
                } else {
                    upVipDataAsynctask = new UpVipDataAsynctask();
                    upVipDataAsynctask.execute();
                }

                break;
        }
    }

    /**
     * Countdown that drives the "get code" label after a code has been sent.
     */
    private class TimeCountReg extends CountDownTimer {
        public TimeCountReg(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // At the end the label text is restored and it can be tapped again.
            tv_sjrz_getybd.setText("获取验证码");
            tv_sjrz_getybd.setTextColor(getResources().getColor(R.color.wathetblue));
            tv_sjrz_getybd.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Each tick blocks taps and shows whole seconds left by integer division, e.g. 45300
            // ms left gives 45300 / 1000 = 45, shown as "45s".
            tv_sjrz_getybd.setClickable(false);
            tv_sjrz_getybd.setText(millisUntilFinished / 1000 + "s");
            tv_sjrz_getybd.setTextColor(getResources().getColor(R.color.wathetblue));
        }
    }

    /**
     * 获取验证码任务
     */
    private class SendVerifyAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Uses the mobile field that the send-code branch of onClick set just before starting
            // this task.
            String str = DataProvider.send_verify(getBaseHander(), mobile, message,
                    getApplicationContext());
            return str;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The result is cast to String and parsed; code 1000 starts the countdown, any
                // other code shows the server's "msg" text.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    MessageTool.showLong("发送成功");
                    // 60000 ms total with 500 ms ticks, so the label refreshes about twice a
                    // second while the number drops once a second.
                    new TimeCountReg(60000, 500).start();

                } else {
                    MessageTool.showLong(msg + "");
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or lacks "code" or "msg", is only logged and no
                // message is shown.
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 获取VIP升级网络请求类
     */
    private class GetVipDataAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Loads the user's saved upgrade data with the stored id and token.
            String str = DataProvider.getvipdata(getBaseHander(), user_id, user_token, getApplicationContext());
            return str;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // These locals shadow the fields of the same names, so the fields are not
                    // changed here; submit later reads the text fields instead.
                    String real_name = data.getString("real_name");
                    String company_name = data.getString("company_name");
                    // Kept in fields because the submit result handler needs them to choose and
                    // fill the payment screen.
                    is_pay = data.getString("is_pay");
                    pay_money = data.getString("pay_money");

                    et_sjrz_real_name.setText(real_name + "");
                    // Any real company name switches the form to company view, and submission_class
                    // follows it.
                    if (!"".equals(company_name) && company_name != null && !"null".equals(company_name)) {
                        submission_class = "2";
                        lin_sjrz_rz2.setVisibility(View.VISIBLE);
                        lin_sjrz_rz1.setVisibility(View.GONE);
                        lin_sjrz_company_name.setVisibility(View.VISIBLE);
                        lin_sjrz_company_name_line.setVisibility(View.VISIBLE);
                        et_sjrz_company_name.setText(company_name + "");
                    } else {
                        lin_sjrz_rz1.setVisibility(View.VISIBLE);
                        lin_sjrz_rz2.setVisibility(View.GONE);
                        lin_sjrz_company_name.setVisibility(View.GONE);
                        lin_sjrz_company_name_line.setVisibility(View.GONE);
                    }
                    // With is_pay "0" the button shows the price, e.g. pay_money "99" gives a
                    // label containing "￥99"; any other value gives the plain confirm label.
                    if ("0".equals(is_pay)) {
                        tv_vipupgrade_sure.setText("支付￥" + pay_money + "，立即升级至尊会员");
                    } else {
                        tv_vipupgrade_sure.setText("确认提交");
                    }

                } else if (code == 1080) {

                    MessageTool.showLong("请重新登录");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 升级提交验证网络请求类
     */
    private class UpVipDataAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Sends the values that the submit branch of onClick gathered just before starting
            // this task.
            String str = DataProvider.upvipdata(getBaseHander(), user_id, submission_class, mobile, verify, upper_recommend_code, real_name, company_name, user_token, getApplicationContext());
            return str;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // This reply's text is read from "message", not "msg"; a reply without that key
                // throws here and lands in the catch block, so nothing further happens.
                String msg = jsonObject.getString("message");
                if (code == 1000) {
                    // The screen closes on success; when payment is still due, the payment screen
                    // is started right after with the price from the earlier fetch.
                    VIPUpgradeAuthenticationActivity.this.finish();
                    if ("0".equals(is_pay)) {
                        Intent intent = new Intent(VIPUpgradeAuthenticationActivity.this, PaymentUpgradeActivity.class);
                        // Extras read by the payment screen; price is the pay_money string from
                        // the fetch, unchanged.
                        intent.putExtra("type_upgrade", "1");
                        intent.putExtra("source_type", "1");
                        intent.putExtra("price", pay_money);
                        startActivity(intent);

                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort(msg + "");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

    }
}
