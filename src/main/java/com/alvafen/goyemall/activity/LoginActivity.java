/*
 * Runs a phone sign-in screen with two modes: tapping the tab labels switches between a login
 * panel and a registration panel, and each panel sends a phone number and SMS code to DataProvider
 * through a background task. A successful code request starts a 60-second countdown that locks its
 * button until it ends. A successful login or registration writes the returned user fields into
 * the "use_id" preferences, then either closes the screen or opens WxAuthorizationActivity when no
 * openid_op came back. onClick stores the trimmed inputs in fields that the tasks read later, and
 * onResume shows any profile extras the launching intent carries.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Opened in getData and reused by both account tasks to store the session; the login task
	 * reads reg_id from it, but nothing in this class writes reg_id.
	 */
	private SharedPreferences share_use_id;

	private RelativeLayout rel_login_reg1,rel_login_log1,rel_login_log2,
	rel_login_reg2;
	private TextView tv_login_reg1,tv_login_log1,tv_login_log2,tv_login_reg2,
	tv_login_getyzm,tv_login_sure;
	private FrameLayout fra_login1,fra_reg1;
	private ImageView img_login_b,img_reg_b;
	private ImageView img_login_wx,img_login_qq;
	private EditText et_login_phone,et_login_yzm;
	private TextView tv_reg_yzm,tv_reg_sure;
	private EditText et_reg_phone,et_reg_yzm,et_reg_tjm;

	private IWXAPI iwxapi;

	/**
	 * Read once in onCreate with "" as the default, so neither is null. The tasks declare their
	 * own local user_id, so saving a session does not change this field.
	 */
	private String user_id,reg_id;
	
	private String reg_phone,reg_vCode,reg_rCode;

	/**
	 * Start empty and are overwritten from the login inputs on each tap of get-code or confirm;
	 * the login tasks read them afterwards.
	 */
	private String login_phone = "",login_vCode = "";
	
	private SendVerifyLoginAsynctask sendVerifyLoginAsynctask;
	private SendVerifyAsynctask sendVerifyAsynctask;

	/**
	 * Prefix text handed to send_verify for both login and registration code requests; it is set
	 * here before any click can start a task.
	 */
	private String message;
	
	private MobileLoginAsynctask mobileLoginAsynctask;
	private MobileRegisterAsynctask mobileRegisterAsynctask;
	
	//第三方登录
	private TextView tv_openid,tv_unionid,tv_nickname,tv_gender,tv_headimgurl;

	/**
	 * Filled in onResume from the intent extras; each stays null when its extra is absent.
	 */
	private String openid;
	private String unionid;
	private String username;
	private String sex;
	private String headimgurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
		
		ActivityTaskManager.getInstance().putActivity("LoginActivity", this);
		setContentView(R.layout.activity_login);

		message = "【示例商城】请勿泄漏您的验证码，您的验证码为:";

		// getData runs before setLister, so reg_id is already loaded by the time any click can
		// start a login task.
		getData();

		initUI();

		setLister();


	}

	/**
	 * Missing keys give "" rather than null.
	 */
	private void getData() {
		share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
		user_id = share_use_id.getString("user_id", "");
		reg_id = share_use_id.getString("reg_id", "");
	}

	/**
	 * Every id looked up here must exist in activity_login, because setLister and onClick call
	 * methods on these views without null checks.
	 */
	private void initUI() {
		rel_login_reg1 = (RelativeLayout) findViewById(R.id.rel_login_reg1);
		tv_login_reg1 = (TextView) findViewById(R.id.tv_login_reg1);
		rel_login_log1 = (RelativeLayout) findViewById(R.id.rel_login_log1);
		tv_login_log1 = (TextView) findViewById(R.id.tv_login_log1);
		rel_login_log2 = (RelativeLayout) findViewById(R.id.rel_login_log2);
		tv_login_log2 = (TextView) findViewById(R.id.tv_login_log2);
		rel_login_reg2 = (RelativeLayout) findViewById(R.id.rel_login_reg2);
		tv_login_reg2 = (TextView) findViewById(R.id.tv_login_reg2);

		fra_login1 = (FrameLayout) findViewById(R.id.fra_login1);
		fra_reg1 = (FrameLayout) findViewById(R.id.fra_reg1);
		img_login_b = (ImageView) findViewById(R.id.img_login_b);
		img_reg_b = (ImageView) findViewById(R.id.img_reg_b);
		img_login_wx = (ImageView) findViewById(R.id.img_login_wx);
		img_login_qq = (ImageView) findViewById(R.id.img_login_qq);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_yzm = (EditText) findViewById(R.id.et_login_yzm);
		tv_login_getyzm = (TextView) findViewById(R.id.tv_login_getyzm);
		tv_login_sure = (TextView) findViewById(R.id.tv_login_sure);


		et_reg_phone = (EditText) findViewById(R.id.et_reg_phone);
		et_reg_yzm = (EditText) findViewById(R.id.et_reg_yzm);
		et_reg_tjm = (EditText) findViewById(R.id.et_reg_tjm);
		tv_reg_yzm = (TextView) findViewById(R.id.tv_reg_yzm);
		tv_reg_sure = (TextView) findViewById(R.id.tv_reg_sure);


		tv_openid = (TextView) findViewById(R.id.tv_openid);
		tv_unionid = (TextView) findViewById(R.id.tv_unionid);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		tv_headimgurl = (TextView) findViewById(R.id.tv_headimgurl);
		
	}

	/**
	 * Routes all twelve clickable views to onClick; the RelativeLayouts and FrameLayouts are only
	 * shown and hidden there and get no listener.
	 */
	private void setLister() {
		tv_login_reg1.setOnClickListener(this);
		tv_login_reg2.setOnClickListener(this);
		tv_login_log1.setOnClickListener(this);
		tv_login_log2.setOnClickListener(this);
		img_login_b.setOnClickListener(this);
		img_reg_b.setOnClickListener(this);
		img_login_wx.setOnClickListener(this);
		img_login_qq.setOnClickListener(this);
		tv_login_getyzm.setOnClickListener(this);
		tv_login_sure.setOnClickListener(this);
		tv_reg_yzm.setOnClickListener(this);
		tv_reg_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each branch reads its EditText at tap time, and the empty checks return before a task is
		// created, so a blank phone number or code never reaches DataProvider.
		switch (v.getId()) {
		case R.id.tv_login_reg1://注册
		case R.id.tv_login_reg2:
			// Registration mode shows the second pair of tab rows and the registration frame and
			// hides the first pair and the login frame; both registration tabs lead here, so a
			// repeated tap changes nothing.
			rel_login_reg2.setVisibility(View.VISIBLE);
			rel_login_log2.setVisibility(View.VISIBLE);
			rel_login_reg1.setVisibility(View.GONE);
			rel_login_log1.setVisibility(View.GONE);
			fra_login1.setVisibility(View.GONE);
			fra_reg1.setVisibility(View.VISIBLE);
			break;

		case R.id.tv_login_log1://登录
		case R.id.tv_login_log2:
			// Login mode is the exact mirror of the registration branch above.
			rel_login_reg1.setVisibility(View.VISIBLE);
			rel_login_log1.setVisibility(View.VISIBLE);
			rel_login_reg2.setVisibility(View.GONE);
			rel_login_log2.setVisibility(View.GONE);
			fra_login1.setVisibility(View.VISIBLE);
			fra_reg1.setVisibility(View.GONE);

			break;

		case R.id.tv_login_getyzm://获取验证码
			login_phone = et_login_phone.getText().toString().trim();
			if("".equals(login_phone)){
				MessageTool.showLong("请填写手机号码");
				return;
			}
			// A new task object is made on every tap, and the field only keeps the latest one.
			sendVerifyLoginAsynctask = new SendVerifyLoginAsynctask();
			sendVerifyLoginAsynctask.execute();
			break;
		case R.id.tv_login_sure://登录
			login_phone = et_login_phone.getText().toString().trim();
			login_vCode = et_login_yzm.getText().toString().trim();
			if("".equals(login_phone)){
				MessageTool.showLong("请填写手机号码");
				return;
			}

			if("".equals(login_vCode)){
				MessageTool.showLong("请输入验证码");
				return;
			}
			mobileLoginAsynctask = new MobileLoginAsynctask();
			mobileLoginAsynctask.execute();
			break;

		case R.id.img_login_b:
		case R.id.img_reg_b:
			finish();
			break;

		case R.id.tv_reg_yzm:
			reg_phone = et_reg_phone.getText().toString().trim();
			if("".equals(reg_phone)){
				MessageTool.showLong("请填写手机号码");
				return;
			}
			sendVerifyAsynctask = new SendVerifyAsynctask();
			sendVerifyAsynctask.execute();
			break;

		case R.id.tv_reg_sure:
			reg_phone = et_reg_phone.getText().toString().trim();
			if("".equals(reg_phone)){
				MessageTool.showLong("请填写手机号码");
				return;
			}
			reg_vCode = et_reg_yzm.getText().toString().trim();
			if("".equals(reg_vCode)){
				MessageTool.showLong("请输入验证码");
				return;
			}
			// The referral code has no empty check, so it is sent as typed, even when it is empty.
			reg_rCode = et_reg_tjm.getText().toString().trim();
			mobileRegisterAsynctask = new MobileRegisterAsynctask();
			mobileRegisterAsynctask.execute();
			break;
		case R.id.img_login_wx:
			wxLogin();
			break;

		case R.id.img_login_qq:
			// Only shows a toast; no QQ sign-in is started.
			MessageTool.showLong("QQ登录");

			break;

		default:
			break;
		}
	}

	

	/**
	 * 微信登录
	 */
	public void wxLogin() {
		// The API client is created and registered on every tap, before the check for an installed
		// app. sendReq only hands the request over, and the auth response is not handled in this
		// class.
		iwxapi =  WXAPIFactory.createWXAPI(this, NetUtil.WX_APP_ID, true);
		iwxapi.registerApp(NetUtil.WX_APP_ID);
		if(!iwxapi.isWXAppInstalled()) {
			MessageTool.showLong("请安装微信");
		}else{
			SendAuth.Req req = new SendAuth.Req();
			// snsapi_userinfo asks for access to the user's profile, not only the openid.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			iwxapi.sendReq(req);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// These extras are read again on every resume, not only the first one, so the profile
		// views are refreshed from the same launching intent each time.
		username = getIntent().getStringExtra("username");
		sex = getIntent().getStringExtra("sex");
		openid = getIntent().getStringExtra("openid");
		unionid = getIntent().getStringExtra("unionid");
		headimgurl = getIntent().getStringExtra("headimgurl");
		// "".equals(null) is false, so a null openid passes the first test and is then rejected by
		// the null check without an exception. An empty openid or unionid leaves its view
		// unchanged, while the three fields below are shown whenever their extra exists, even when
		// it is empty.
		if(!"".equals(openid)&&openid!=null){
			tv_openid.setText("openid=="+openid);
		}
		if(!"".equals(unionid)&&unionid!=null){
			tv_unionid.setText("unionid=="+unionid);
		}
		if(username!=null){
			tv_nickname.setText("username=="+username);
		}
		if(sex!=null){
			tv_gender.setText("sex=="+sex);
		}
		
		if(headimgurl!=null){
			tv_headimgurl.setText("headimgurl=="+headimgurl);
		}
	}


	// 注册发送计时器
	private class TimeCountReg extends CountDownTimer {

		/**
		 * Both timers are built with 60*1000 ms and a 500 ms interval, so the label updates about
		 * twice a second; with 42,700 ms left, integer division shows "42s".
		 */
		public TimeCountReg(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			// Restores the label and makes the button clickable again, so another code can be
			// requested.
			tv_reg_yzm.setText("获取验证码");
			tv_reg_yzm.setTextColor(getResources().getColor(
					R.color.wathetblue));
			tv_reg_yzm.setClickable(true);
		}

		// 计时过程中触发
		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is cleared again on every tick, so the button stays locked for the
			// whole countdown.
			tv_reg_yzm.setClickable(false);
			tv_reg_yzm.setText(millisUntilFinished / 1000 + "s");
			tv_reg_yzm.setTextColor(getResources().getColor(
					R.color.wathetblue));

		}
	}


	// 登录发送计时器
	private class TimeCountLogin extends CountDownTimer {

		/**
		 * Same behaviour as TimeCountReg, but it drives the login get-code button.
		 */
		public TimeCountLogin(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 计时完毕时触发
		@Override
		public void onFinish() {
			tv_login_getyzm.setText("获取验证码");
			tv_login_getyzm.setTextColor(getResources().getColor(
					R.color.wathetblue));
			tv_login_getyzm.setClickable(true);
		}

		// 计时过程中触发
		@Override
		public void onTick(long millisUntilFinished) {
			tv_login_getyzm.setClickable(false);
			tv_login_getyzm.setText(millisUntilFinished / 1000 + "s");
			tv_login_getyzm.setTextColor(getResources().getColor(
					R.color.wathetblue));

		}
	}
	
	
	/**
	 * 发送验证码
	 */
	private class SendVerifyLoginAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... param) {
			// Sends the login_phone stored by the latest get-code tap.
			return DataProvider.send_verify(getBaseHander(), login_phone,
					message, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// The result is cast to String. A body that is not JSON, or that lacks code or
				// msg, falls into the catch, which only prints a trace, so no toast appears and no
				// countdown starts.
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("msg");
				if (code == 1000) {
					MessageTool.showLong("发送成功");
					// The countdown starts only on code 1000, so a failed send leaves the button
					// clickable for an immediate retry.
					new TimeCountLogin(60*1000, 500).start();
				} else {
					MessageTool.showLong(""+msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This runs even after a JSONException, because the catch does not return.
			super.onPostExecute(result);
		}

	}
	/**
	 * 发送验证码
	 */
	private class SendVerifyAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... param) {
			// Registration counterpart of the login code request: it sends reg_phone, and on
			// success it starts TimeCountReg instead.
			return DataProvider.send_verify(getBaseHander(), reg_phone,
					message, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("msg");
				if (code == 1000) {
					MessageTool.showLong("发送成功");
					new TimeCountReg(60*1000, 500).start();
				} else {
					MessageTool.showLong(""+msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 登录
	 */
	private class MobileLoginAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... param) {
			// Sends the phone number, the code and the stored reg_id, which is "" when none was
			// saved; the two "3" arguments are passed unchanged.
			return DataProvider.mobile_login(getBaseHander(), login_phone,
					login_vCode,"3","3",reg_id, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("msg");
				if (code == 1000) {
					// Only data and userID are required: if either is missing, a JSONException
					// skips the save entirely. The other fields fall back to "" when absent, and
					// three of them also turn the literal text "null" into "".
					JSONObject data = jsonObject.getJSONObject("data");
					String user_id = data.getString("userID");
					String mobile = "";
					try {
						mobile = data.getString("mobile");
					} catch (Exception e) {
					}
					String openid_op = "";
					try {
						openid_op = data.getString("openid_op");
						if("null".equals(openid_op)){
							openid_op = "";
						}
					} catch (Exception e) {
					}
					String recommend_code = "";
					try {
						recommend_code = data.getString("recommend_code");
						if("null".equals(recommend_code)){
							recommend_code = "";
						}
					} catch (Exception e) {
					}
					
					String user_token = "";
					try {
						user_token = data.getString("user_token");
						if("null".equals(user_token)){
							user_token = "";
						}
					} catch (Exception e) {
					}
					
					
					
					// The whole session is written in a single synchronous commit, and both
					// id_change flags are set to true on every successful login.
					Editor editor = share_use_id.edit();
					editor.putString("user_id", user_id);
					editor.putString("mobile", mobile);
					editor.putString("openid", openid_op);
					editor.putString("recommend_code", recommend_code);
					editor.putString("user_token", user_token);
					editor.putBoolean("id_change_one", true);
					editor.putBoolean("id_change_two", true);
					editor.commit();
					// An empty openid_op, whether missing or "null", opens WxAuthorizationActivity
					// and leaves this screen open; otherwise the screen shows success and closes.
					if("".equals(openid_op)){
						startActivity(new Intent(LoginActivity.this, WxAuthorizationActivity.class));
					}else {
						MessageTool.showLong("登录成功");
						finish();
					}
				} else {
					MessageTool.showLong("登录失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}
	/**
	 * 注册
	 */
	private class MobileRegisterAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... param) {
			// reg_rCode may be an empty string here.
			return DataProvider.mobile_register(getBaseHander(), reg_phone,
					reg_vCode,reg_rCode,getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("msg");
				if (code == 1000) {
					JSONObject data = jsonObject.getJSONObject("data");
					// The same response handling as login, but the referral code stored is the one
					// typed in rather than one returned by the server.
					String user_id = data.getString("userID");
					String mobile = "";
					try {
						mobile = data.getString("mobile");
					} catch (Exception e) {
					}
					String openid_op = "";
					try {
						openid_op = data.getString("openid_op");
						if("null".equals(openid_op)){
							openid_op = "";
						}
					} catch (Exception e) {
					}
					// Unlike login, this never reads or writes user_token, so any token stored
					// earlier stays in place. recommend_code comes from the typed referral code,
					// not from the response.
					Editor editor = share_use_id.edit();
					editor.putString("user_id", user_id);
					editor.putString("mobile", mobile);
					editor.putString("openid", openid_op);
					editor.putString("recommend_code", reg_rCode);
					editor.putBoolean("id_change_one", true);
					editor.putBoolean("id_change_two", true);
					editor.commit();
					if("".equals(openid_op)){
						startActivity(new Intent(LoginActivity.this, WxAuthorizationActivity.class));
					}else {
						MessageTool.showLong("注册成功");
						finish();
					}
					// Runs after either branch, so a successful registration always closes this
					// screen, even right after starting WxAuthorizationActivity.
					finish();
				} else {
					// Unlike login, the failure toast appends the server's msg.
					MessageTool.showLong("注册失败"+msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}
}
