/*
 * Lets a logged-in user bind a mobile number, either as a person or as a company. On create it
 * reads user_id and user_token from the "use_id" preferences and requests the user profile. The
 * profile decides whether an existing upper recommend code is shown read-only or must be typed in.
 * The get-code button sends a verification SMS and starts a 60-second countdown on that button.
 * The confirm button checks the inputs, sets type to "1" or "2" and calls the bind endpoint. On
 * success it saves the returned mobile, opens MemberUpgradeActivity, drops both login screens from
 * ActivityTaskManager and closes.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.view.MessageTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机号
 */
public class BindingMobileActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_bdsjh_b;//返回
    private EditText et_bdsjh_phone;//电话
    private EditText et_bdsjh_yzm;//验证码
    private EditText et_bdsjh_tjm;//推荐码
    private TextView tv_jdsjh_yzm;//获取验证码
    private TextView tv_bdsjh_sure;//绑定手机号
    private BindMobileAsynctask bindMobileAsynctask;
    private SendVerifyAsynctask sendVerifyAsynctask;
    private String mobile;
    /**
     * Passed unchanged as the message argument of DataProvider.send_verify, together with the
     * typed mobile number.
     */
    private String message = "【示例商城】请勿泄漏您的验证码，您的验证码为:";
    private SharedPreferences share_use_id;
    private String user_id;
    private String token;
    private UserMessageAsynctask userMessageAsynctask;
    /**
     * Sent to bind_mobile; filled at confirm time from either the read-only profile value or the
     * editable field, as isUpperCode selects.
     */
    private String upper_recommend_code = "";
    /**
     * Set only by UserMessageAsynctask when the profile already holds a code; stays false if the
     * profile request fails or returns a non-1000 code.
     */
    private boolean isUpperCode = false;
    private String verify;
    private String company_name = "";
    /**
     * False until the company tab is tapped, so a fresh screen binds as a person and needs no
     * company name.
     */
    private boolean isCompanyBinding;
    private LinearLayout lin_bdsjh_personalbinding, lin_bdsjh_businessbinding; // 个人 企业绑定
    private ImageView img_bdsjh_personalbinding, img_bdsjh_businessbinding;
    private TextView tv_bdsjh_personalbinding, tv_bdsjh_businessbinding;
    private LinearLayout lin_bdsjh_company;
    private EditText et_bdsjh_company;
    private TextView tv_bdsjh_company_line;
    private LinearLayout lin_bdsjh_sjtjm_y, lin_bdsjh_sjtjm_n;
    private TextView tv_bdsjh_tjm;
    private String real_name = "";
    private EditText et_bdsjh_realname;
    /**
     * Sent to bind_mobile: "1" for a person, "2" for a company; it is recomputed at each confirm
     * that passes the checks.
     */
    private String type = "1";//默认个人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getData starts the profile request before initUI runs; its result handler writes into
        // the recommend-code rows that initUI assigns.
        super.onCreate(savedInstanceState);
        ActivityTaskManager.getInstance().putActivity("BindingMobileActivity", this);
        setContentView(R.layout.activity_binding_mobile);
        getData();
        initUI();
        setLister();
    }

    private void getData() {
        // Missing keys default to empty strings, and those empty values are sent to the profile
        // and bind requests as they are.
        share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        userMessageAsynctask = new UserMessageAsynctask();
        userMessageAsynctask.execute();
    }

    private void initUI() {
        lin_bdsjh_b = (LinearLayout) findViewById(R.id.lin_bdsjh_b);
        et_bdsjh_phone = (EditText) findViewById(R.id.et_bdsjh_phone);
        et_bdsjh_yzm = (EditText) findViewById(R.id.et_bdsjh_yzm);
        et_bdsjh_tjm = (EditText) findViewById(R.id.et_bdsjh_tjm);
        tv_jdsjh_yzm = (TextView) findViewById(R.id.tv_jdsjh_yzm);
        tv_bdsjh_sure = (TextView) findViewById(R.id.tv_bdsjh_sure);
        et_bdsjh_realname = (EditText) findViewById(R.id.et_bdsjh_realname);
        lin_bdsjh_sjtjm_y = (LinearLayout) findViewById(R.id.lin_bdsjh_sjtjm_y);
        lin_bdsjh_sjtjm_n = (LinearLayout) findViewById(R.id.lin_bdsjh_sjtjm_n);
        tv_bdsjh_tjm = (TextView) findViewById(R.id.tv_bdsjh_tjm);
        lin_bdsjh_personalbinding = (LinearLayout) findViewById(R.id.lin_bdsjh_personalbinding);
        img_bdsjh_personalbinding = (ImageView) findViewById(R.id.img_bdsjh_personalbinding);
        tv_bdsjh_personalbinding = (TextView) findViewById(R.id.tv_bdsjh_personalbinding);
        lin_bdsjh_businessbinding = (LinearLayout) findViewById(R.id.lin_bdsjh_businessbinding);
        img_bdsjh_businessbinding = (ImageView) findViewById(R.id.img_bdsjh_businessbinding);
        tv_bdsjh_businessbinding = (TextView) findViewById(R.id.tv_bdsjh_businessbinding);
        lin_bdsjh_company = (LinearLayout) findViewById(R.id.lin_bdsjh_company);
        et_bdsjh_company = (EditText) findViewById(R.id.et_bdsjh_company);
        tv_bdsjh_company_line = (TextView) findViewById(R.id.tv_bdsjh_company_line);
    }

    private void setLister() {
        lin_bdsjh_b.setOnClickListener(this);
        tv_jdsjh_yzm.setOnClickListener(this);
        tv_bdsjh_sure.setOnClickListener(this);
        lin_bdsjh_personalbinding.setOnClickListener(this);
        lin_bdsjh_businessbinding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_bdsjh_personalbinding: // 个人绑定
                // Switching tabs clears the phone, code and company fields so values typed in the
                // other mode are not submitted; the real name and recommend code fields are kept.
                isCompanyBinding = false;
                et_bdsjh_phone.setText("");
                et_bdsjh_yzm.setText("");
                et_bdsjh_company.setText("");
                lin_bdsjh_personalbinding.setBackgroundResource(R.drawable.btn_bg_sy_b); // 蓝背景
                img_bdsjh_personalbinding.setBackgroundResource(R.mipmap.login_grbd_sel); // 白头像
                tv_bdsjh_personalbinding.setTextColor(getResources().getColor(R.color.white)); // 白字体
                lin_bdsjh_businessbinding.setBackgroundResource(R.drawable.btn_bg_xzgyd); // 白背景
                img_bdsjh_businessbinding.setBackgroundResource(R.mipmap.login_qybd); // 蓝色头像
                tv_bdsjh_businessbinding.setTextColor(getResources().getColor(R.color.wathetblue)); // 蓝色字体
                // The company row is hidden in personal mode; company_name is still read at
                // confirm but is empty because the field was just cleared.
                lin_bdsjh_company.setVisibility(View.GONE); // 公司名称输入
                tv_bdsjh_company_line.setVisibility(View.GONE); // 公司名称输入下划线
                break;
            case R.id.lin_bdsjh_businessbinding: // 企业绑定
                isCompanyBinding = true;
                et_bdsjh_phone.setText("");
                et_bdsjh_yzm.setText("");
                et_bdsjh_company.setText("");
                lin_bdsjh_businessbinding.setBackgroundResource(R.drawable.btn_bg_sy_b); // 蓝背景
                img_bdsjh_businessbinding.setBackgroundResource(R.mipmap.login_qybd_sel); // 白头像
                tv_bdsjh_businessbinding.setTextColor(getResources().getColor(R.color.white)); // 白字体
                lin_bdsjh_personalbinding.setBackgroundResource(R.drawable.btn_bg_xzgyd); // 白背景
                img_bdsjh_personalbinding.setBackgroundResource(R.mipmap.login_grbd); // 蓝色头像
                tv_bdsjh_personalbinding.setTextColor(getResources().getColor(R.color.wathetblue)); // 蓝色字体
                lin_bdsjh_company.setVisibility(View.VISIBLE);
                tv_bdsjh_company_line.setVisibility(View.VISIBLE); // 公司名称输入下划线
                break;
            case R.id.tv_jdsjh_yzm:
                // Only emptiness is checked after trimming; any other text, whatever its format,
                // is sent as the number.
                mobile = et_bdsjh_phone.getText().toString().trim();
                if ("".equals(mobile)) {
                    MessageTool.showLong("请填写手机号码");
                } else {
                    sendVerifyAsynctask = new SendVerifyAsynctask();
                    sendVerifyAsynctask.execute();
                }
                break;
            case R.id.tv_bdsjh_sure:
                mobile = et_bdsjh_phone.getText().toString().trim();
                verify = et_bdsjh_yzm.getText().toString().trim();
                company_name = et_bdsjh_company.getText().toString().trim();
                real_name = et_bdsjh_realname.getText().toString().trim();

                // When the profile already has a code, the read-only text view is used and the
                // editable field is ignored.
                if (isUpperCode) {
                    upper_recommend_code = tv_bdsjh_tjm.getText().toString().trim();
                } else {
                    upper_recommend_code = et_bdsjh_tjm.getText().toString().trim();
                }

                // Checks run in order: mobile, then verification code, then company name (company
                // mode only); the first that fails shows a toast and no request is sent.
                if ("".equals(mobile)) {
                    MessageTool.showLong("请填写手机号码");
                } else if ("".equals(verify)) {
                    MessageTool.showLong("请输入验证码");
                } else {
                    if (isCompanyBinding) {
                        if ("".equals(company_name)) {
                            MessageTool.showLong("请填写您的公司名称");
                            // Leaves the switch without starting the bind task; type keeps
                            // whatever value it had before.
                            break;
                        } else {
                            type = "2";
                        }
                    } else {
                        type = "1";
                    }
                    // All request fields were captured from the views just above, so the
                    // background call uses the values from this click.
                    bindMobileAsynctask = new BindMobileAsynctask();
                    bindMobileAsynctask.execute();
                }
                break;
            case R.id.lin_bdsjh_b:
                finish();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private class SendVerifyAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... objects) {
            // Uses the mobile captured at the last get-code click, not the current text of the
            // field.
            return DataProvider.send_verify(getBaseHander(), mobile, message, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            // The response is parsed as JSON, and code 1000 means success. Any other code shows
            // the server's msg. A parse failure is only logged and no toast appears.
            String result = (String) o;
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    MessageTool.showLong("发送成功");
                    // Runs for 60000 ms with a tick every 500 ms, so the button counts down in
                    // whole seconds and each second is usually shown on two ticks.
                    new TimeCountReg(60000, 500).start();
                } else {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /**
     * 时间倒数和设置
     */
    private class TimeCountReg extends CountDownTimer {

        public TimeCountReg(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Clickability is switched off on every tick, so the button stays disabled for the
            // whole countdown until onFinish re-enables it.
            tv_jdsjh_yzm.setClickable(false);
            // Integer division drops the fraction: l = 59500 shows "59s", and l = 1200 shows "1s".
            tv_jdsjh_yzm.setText(l / 1000 + "s");
            tv_jdsjh_yzm.setTextColor(getResources().getColor(R.color.wathetblue));
        }

        @Override
        public void onFinish() {
            tv_jdsjh_yzm.setText("获取验证码");
            tv_jdsjh_yzm.setTextColor(getResources().getColor(R.color.wathetblue));
            tv_jdsjh_yzm.setClickable(true);
        }
    }

    /**
     * 绑定手机号接口
     */
    private class BindMobileAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... objects) {
            // Every argument comes from fields set at the last confirm click, including type ("1"
            // or "2").
            return DataProvider.bind_mobile(getBaseHander(), user_id, mobile, upper_recommend_code, verify, company_name, real_name, type, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            String result = (String) o;
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    // The server's data value is stored as the bound mobile; user_id is written
                    // back unchanged, and both id_change flags are set to true.
                    String data = jsonObject.getString("data");
                    share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
                    SharedPreferences.Editor editor = share_use_id.edit();
                    editor.putString("user_id", user_id);
                    editor.putString("mobile", data);
                    editor.putBoolean("id_change_one", true);
                    editor.putBoolean("id_change_two", true);
                    editor.commit();
                    MessageTool.showLong("绑定成功");
                    // The upgrade screen opens with type "1" and an empty goods_id, then both
                    // login screens are removed from the registry before this one finishes.
                    Intent intent = new Intent(BindingMobileActivity.this, MemberUpgradeActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("goods_id", "");
                    startActivity(intent);
                    ActivityTaskManager.getInstance().removeActivity("LoginActivity");
                    ActivityTaskManager.getInstance().removeActivity("Login1Activity");
                    finish();
                } else {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /**
     * 用户信息
     */
    private class UserMessageAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... objects) {
            return DataProvider.user_message(getBaseHander(), user_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            String result = (String) o;
            try {
                JSONObject jsonObject = new JSONObject(result);
                int code = jsonObject.getInt("code");
                // The value is discarded, but a missing msg key throws here and skips all view
                // updates below.
                jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String _upper_recommend_code;
                    try {
                        // A JSON null comes back as the literal string "null" and a missing key
                        // throws; both cases become an empty code.
                        _upper_recommend_code = data.getString("upper_recommend_code"); // 上级人填写的推荐码
                        if ("null".equals(_upper_recommend_code)) {
                            _upper_recommend_code = "";
                        }
                    } catch (Exception e) {
                        _upper_recommend_code = "";
                    }
                    // With no code, the editable input row is shown; otherwise the read-only row
                    // shows the code and the confirm click reads from it.
                    if ("".equals(_upper_recommend_code)) {
                        isUpperCode = false;
                        lin_bdsjh_sjtjm_y.setVisibility(View.VISIBLE);
                        lin_bdsjh_sjtjm_n.setVisibility(View.GONE);
                    } else {
                        isUpperCode = true;
                        lin_bdsjh_sjtjm_n.setVisibility(View.VISIBLE);
                        lin_bdsjh_sjtjm_y.setVisibility(View.GONE);
                        tv_bdsjh_tjm.setText("" + _upper_recommend_code);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }
}
