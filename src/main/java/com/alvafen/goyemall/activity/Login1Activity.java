/*
 * Login screen with two panels: a WeChat authorisation panel shown first, and a phone panel that
 * the switch and cancel buttons toggle. On the phone path, the user first requests an SMS code
 * through SendVerifyLoginAsynctask, which starts a 60 second countdown when it succeeds.
 * MobileLoginAsynctask then submits the phone number, code and reg_id. On success it writes the
 * user fields into the "use_id" preferences, then either finishes or opens WxAuthorizationActivity
 * when no openid is returned. login_phone and login_vCode are captured from the inputs on each
 * click and read by those tasks in the background. The WeChat path sets two preference flags and
 * sends an authorisation request through the WeChat SDK.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Login1Activity extends BaseActivity implements View.OnClickListener {
    private ImageView img_sj_b;
    private ImageView img_wx_b;
    private TextView tv_moblielogin;
    private TextView tv_wxqrsq;//微信（去授权）
    private EditText et_dl_phone;
    private EditText et_dl_yzm;
    private TextView tv_dl_getyzm;
    private TextView tv_phone_sure;
    private TextView tv_phone_cancel;
    private String login_phone="";
    private String login_vCode="";
    private LinearLayout lin_login_winxi;
    private LinearLayout lin_login_shouji;
    /**
     * Sent along with the phone number in the SMS code request.
     */
    private String message="【工悦猫】请勿泄漏您的验证码，您的验证码为:";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(Login1Activity.this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("Login1Activity", this);
        setContentView(R.layout.activity_login1);
        getData();
        initUI();
        setLister();
    }
    private SharedPreferences share_use_id;
    private String user_id;
    private String reg_id;

    private void getData() {
        share_use_id = getSharedPreferences("use_id", 0);
        user_id=share_use_id.getString("user_id", "");
        // Read once at startup and passed unchanged to the mobile login request.
        reg_id=share_use_id.getString("reg_id", "");
        Log.e("reg_id==",""+reg_id);
    }

    private void initUI() {
        img_wx_b= (ImageView) findViewById(R.id.img_wx_b);
        tv_moblielogin= (TextView) findViewById(R.id.tv_login_wxshsq);//手机授权
        tv_wxqrsq= (TextView) findViewById(R.id.tv_login_wxqrsq);//微信确认授权
        et_dl_phone= (EditText) findViewById(R.id.et_dl_phone);//电话
        et_dl_yzm= (EditText) findViewById(R.id.et_dl_yzm);//验证码
        tv_dl_getyzm= (TextView) findViewById(R.id.tv_dl_getyzm);//获取验证码
        tv_phone_sure= (TextView) findViewById(R.id.tv_phone_sure);//确定
        tv_phone_cancel= (TextView) findViewById(R.id.tv_phone_cancel);//取消
        lin_login_winxi= (LinearLayout) findViewById(R.id.lin_login_winxi);//微信登录
        lin_login_shouji= (LinearLayout) findViewById(R.id.lin_login_shouji);//手机登录
        // The WeChat panel is the starting state; only one of the two panels is visible at a time.
        lin_login_winxi.setVisibility(View.VISIBLE);
        lin_login_shouji.setVisibility(View.GONE);
    }

    private void setLister() {
        img_wx_b.setOnClickListener(this);
        tv_moblielogin.setOnClickListener(this);
        tv_wxqrsq.setOnClickListener(this);
        tv_dl_getyzm.setOnClickListener(this);
        tv_phone_sure.setOnClickListener(this);
        tv_phone_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_wx_b:
                finish();
                break;
            //发送验证码登陆
            case R.id.tv_dl_getyzm:
                // Only an empty number is rejected; there is no format or length check before the
                // code request.
                login_phone=et_dl_phone.getText().toString().trim();
                if("".equals(login_phone)){
                    MessageTool.showLong("请填写手机号码");
                }else {
                    sendVerifyLoginAsynctask=new SendVerifyLoginAsynctask();
                    sendVerifyLoginAsynctask.execute();
                }
                break;
                //切换到手机登录
            case R.id.tv_login_wxshsq:
                lin_login_winxi.setVisibility(View.GONE);
                lin_login_shouji.setVisibility(View.VISIBLE);
                break;
                //点击微信确认授权
            case R.id.tv_login_wxqrsq:
                // Sets both id_change flags before launching WeChat, the same two flags that a
                // successful phone login writes.
                share_use_id = getSharedPreferences("use_id", 0);
                SharedPreferences.Editor editor = share_use_id.edit();
                editor.putBoolean("id_change_one",true);
                editor.putBoolean("id_change_two",true);
                editor.commit();
                wxLogin();
                // Unregisters this screen from ActivityTaskManager without calling finish, so it
                // stays on the back stack.
                ActivityTaskManager.getInstance().removeActivity("Login1Activity");
                break;
                //手机登陆
            case R.id.tv_phone_sure:
                // Both the number and the code must be non-empty before the login request is sent.
                login_phone=et_dl_phone.getText().toString().trim();
                login_vCode=et_dl_yzm.getText().toString().trim();
                if("".equals(login_phone)){
                    MessageTool.showLong("请填写手机号码");
                }else if("".equals(login_vCode)){
                    MessageTool.showLong("请输入验证码");
                }else {
                    mobileLoginAsynctask=new MobileLoginAsynctask();
                    mobileLoginAsynctask.execute();
                }
                break;
                //取消登录
            case R.id.tv_phone_cancel:
                lin_login_winxi.setVisibility(View.VISIBLE);
                lin_login_shouji.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Drives the resend-code button, keeping it unclickable while the countdown runs.
     */
    private class TimeCount extends CountDownTimer {//第一个参数是总的时间，第二个参数是间隔时间都是毫秒值
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the original label and makes the button clickable again once the full time
            // has elapsed.
            tv_dl_getyzm.setText("获取验证码");
            tv_dl_getyzm.setTextColor(getResources().getColor(R.color.wathetblue));
            tv_dl_getyzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_dl_getyzm.setClickable(false);
            // Integer division gives whole seconds remaining; with ticks every 500 ms, 59600 ms
            // shows "59s".
            tv_dl_getyzm.setText(millisUntilFinished / 1000 + "s");
            tv_dl_getyzm.setTextColor(getResources().getColor(R.color.wathetblue));
        }
    }


    private IWXAPI iwxapi;
    public void wxLogin() {
        // A new API instance is created and registered with NetUtil.WX_APP_ID on every tap.
        iwxapi = WXAPIFactory.createWXAPI(this,NetUtil.WX_APP_ID,true);
        iwxapi.registerApp(NetUtil. WX_APP_ID);
        //判断有没有微信客户端
        if (!iwxapi.isWXAppInstalled()) {
            MessageTool.showLong("请安装微信");
        }else {
            final SendAuth.Req req = new SendAuth.Req();//获得授权
            // snsapi_userinfo requests access to the user's profile; state is a fixed string that
            // WeChat returns with the response.
            req.scope = "snsapi_userinfo";//授权字段
            req.state = "wechat_sdk_demo_test";//相当于一个状态
            iwxapi.sendReq(req);//调启微信登录的系统授权界面，授权登录
        }
    }
    private SendVerifyLoginAsynctask sendVerifyLoginAsynctask;
    private MobileLoginAsynctask mobileLoginAsynctask;
    //发送短信登陆
    private class SendVerifyLoginAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.send_verify(getBaseHander(), login_phone,message, getApplicationContext());
        }
        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                // This endpoint's error text is read from "msg", not "message".
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    MessageTool.showLong("发送成功");
                    // 60000 ms total with a 500 ms interval; the button is disabled on the first
                    // tick.
                    new TimeCount(60000, 500).start();
                }else {
                    MessageTool.showLong(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }
    //手机登陆
    private class MobileLoginAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Sends the phone number, the code, two fixed "3" arguments and the stored reg_id.
            return DataProvider.mobile_login(getBaseHander(), login_phone,login_vCode,"3","3",reg_id, getApplicationContext());
        }
        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject data=jsonObject.getJSONObject("data");
                    // userID is required: if it is missing, a JSONException skips all preference
                    // writes.
                    String user_id=data.getString("userID");
                    String mobile="";
                    // mobile is optional and stays "" when absent.
                    try {
                        mobile=data.getString("mobile");
                    }catch (Exception e){}
                    String recommend_code;
                    String user_token;
                    String openid_op;
                    try {
                        // getString returns the text "null" for a JSON null, so both that value
                        // and a missing key are normalised to "" here and in the next two blocks.
                        openid_op=data.getString("openid_op");
                        if("null".equals(openid_op)){
                            openid_op="";
                        }
                    }catch (Exception e){
                        openid_op="";
                    }
                    try {
                        recommend_code=data.getString("recommend_code");
                        if("null".equals(recommend_code)){
                            recommend_code="";
                        }
                    }catch (Exception e){
                        recommend_code="";
                    }
                    try {
                        user_token=data.getString("user_token");
                        if("null".equals(user_token)){
                            user_token="";
                        }
                    }catch (Exception e){
                        user_token="";
                    }
                    // share_use_id was opened in getData; commit writes synchronously before the
                    // next screen is chosen.
                    SharedPreferences.Editor editor = share_use_id.edit();//用户内存
                    editor.putString("user_id", user_id);
                    editor.putString("mobile", mobile);
                    editor.putString("openid", openid_op);
                    editor.putString("recommend_code", recommend_code);
                    editor.putString("user_token", user_token);
                    editor.putBoolean("id_change_one", true);
                    editor.putBoolean("id_change_two", true);
                    editor.commit();                     //提交到sp用户存储中
                   // An empty openid sends the user on to WxAuthorizationActivity without
                   // finishing this screen; otherwise login is reported and this screen closes.
                   if("".equals(openid_op)){
                       startActivity(new Intent(Login1Activity.this,WxAuthorizationActivity.class));
                   }else {
                       MessageTool.showLong("登录成功");
                       finish();
                   }
                }else {
                    MessageTool.showLong(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }



}
