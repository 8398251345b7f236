/*
 * Takes payment for becoming a partner, showing the price from the launching Intent with a "￥"
 * prefix. The user picks one of three payment rows, tracked in flag_zffs and shown by three check
 * icons. Confirming stores "6" under "payment", then either runs UpPartnerAsynctask to fetch
 * signed WeChat parameters for goWayPaymentWechat, or UpgradeAlipayAsynctask to fetch an Alipay
 * order string for goWayPaymentAlipay. The Alipay payment runs on a worker thread and its outcome
 * reaches mHandler on the main thread. Both tasks open LoadingActivity while waiting and remove it
 * once the reply is handled.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.PayResult;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成为合伙人支付页面
 */
public class PaymentCopartnerActivity extends BaseActivity implements View.OnClickListener {
	private ImageView img_paymenthhr_back;// 返回
	private RelativeLayout rel_pay_hhr_wx;// 微信
	private RelativeLayout rel_pay_hhr_zfb;// 支付宝
	private RelativeLayout rel_pay_hhr_yl;// 银联
	private ImageView img_pay_hhr_wx_c;
	private ImageView img_pay_hhr_zfb_c;
	private ImageView img_pay_hhr_yl_c;
	private TextView tv_paymenthhr_sure;// 确认支付
	private IWXAPI api;
	private String payment;
	private String user_id;
	private String source_type;
	private String type_upgrade;
	/**
	 * Starts at "1", so WeChat is the method used if the user confirms without picking a row.
	 */
	private String flag_zffs = "1";// 支付方式标记：1微信 2支付宝 3银联
	private UpPartnerAsynctask upPartnerAsynctask;
	private String token;
	private String price;
	private TextView tv_paymenthhr;
	private String type_renzheng;
	private UpgradeAlipayAsynctask upgradeAlipayAsynctask;

	private SharedPreferences share_payment;
	private SharedPreferences.Editor editor_payment;
	private SharedPreferences share_use_id;// 创建sharedpreferences文件
	private String partnerid;
	private String prepayid;
	private String _package;
	private String timestamp;
	private String noncestr;
	private String sign;
	private String appid;
	private String type;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//状态栏设置蓝色
		StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
		//将此界面保存在内存中
		ActivityTaskManager.getInstance().putActivity("PaymentCopartnerActivity", this);
		setContentView(R.layout.activity_payment_copartner);
		//微信支付
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 接收数据
		getData();
		//初始化布局
		initUI();
		//设置监听
		setLister();

	}

	/**
	 * 获取另外的参数
	 */
	private void getData() {
		share_payment = getSharedPreferences("myapp_payment", MODE_PRIVATE);// 创建sharedpreferences文件
		editor_payment = share_payment.edit();// 创建编辑器对象
		// Stores "0" under "payment" each time the page opens; confirming later overwrites it with
		// "6".
		editor_payment.putString("payment", "0");
		editor_payment.commit();
		share_use_id = PaymentCopartnerActivity.this.getSharedPreferences("use_id", MODE_PRIVATE);// 创建sharedpreferences文件
		user_id = share_use_id.getString("user_id", "");// 获取存储的user_id
		token = share_use_id.getString("user_token", "");// 获取存储的user_token
		//获取从上层传递过来的参数
		Intent intent = getIntent();
		type_upgrade = intent.getStringExtra("type_upgrade");
		source_type = intent.getStringExtra("source_type");

		price = intent.getStringExtra("price");

	}

	/**
	 * 初始化布局，并显示布局
	 */
	private void initUI() {
		img_paymenthhr_back = (ImageView) findViewById(R.id.img_paymenthhr_back);
		rel_pay_hhr_wx = (RelativeLayout) findViewById(R.id.rel_pay_hhr_wx);
		rel_pay_hhr_zfb = (RelativeLayout) findViewById(R.id.rel_pay_hhr_zfb);
		rel_pay_hhr_yl = (RelativeLayout) findViewById(R.id.rel_pay_hhr_yl);
		img_pay_hhr_wx_c = (ImageView) findViewById(R.id.img_pay_hhr_wx_c);
		img_pay_hhr_zfb_c = (ImageView) findViewById(R.id.img_pay_hhr_zfb_c);
		img_pay_hhr_yl_c = (ImageView) findViewById(R.id.img_pay_hhr_yl_c);
		tv_paymenthhr_sure = (TextView) findViewById(R.id.tv_paymenthhr_sure);
		tv_paymenthhr = (TextView) findViewById(R.id.tv_paymenthhr);

		// If the "price" extra is absent this shows "￥null", since string concatenation turns null
		// into "null".
		tv_paymenthhr.setText("￥" + price);
	}

	/**
	 * 设置监听
	 */
	private void setLister() {
		//监听事件
		img_paymenthhr_back.setOnClickListener(this);
		rel_pay_hhr_wx.setOnClickListener(this);
		rel_pay_hhr_zfb.setOnClickListener(this);
		rel_pay_hhr_yl.setOnClickListener(this);
		tv_paymenthhr_sure.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		//返回键
		case R.id.img_paymenthhr_back:
			finish();
			break;
		//微信
		case R.id.rel_pay_hhr_wx:
			// Each payment row sets flag_zffs, marks its own icon as selected and clears the other
			// two, so one row appears selected at a time.
			flag_zffs = "1";
			img_pay_hhr_wx_c.setBackgroundResource(R.mipmap.shopping_circle_sel);
			img_pay_hhr_zfb_c.setBackgroundResource(R.mipmap.shopping_circle);
			img_pay_hhr_yl_c.setBackgroundResource(R.mipmap.shopping_circle);
			break;
		//支付宝
		case R.id.rel_pay_hhr_zfb:
			flag_zffs = "2";
			img_pay_hhr_wx_c.setBackgroundResource(R.mipmap.shopping_circle);
			img_pay_hhr_zfb_c.setBackgroundResource(R.mipmap.shopping_circle_sel);
			img_pay_hhr_yl_c.setBackgroundResource(R.mipmap.shopping_circle);
			break;
		//银联支付
		case R.id.rel_pay_hhr_yl:
			flag_zffs = "3";
			img_pay_hhr_wx_c.setBackgroundResource(R.mipmap.shopping_circle);
			img_pay_hhr_zfb_c.setBackgroundResource(R.mipmap.shopping_circle);
			img_pay_hhr_yl_c.setBackgroundResource(R.mipmap.shopping_circle_sel);
			break;
		//确认支付
		case R.id.tv_paymenthhr_sure:
			/**
			 * 记录当前的支付类型
			 */
			share_payment = getSharedPreferences("myapp_payment", MODE_PRIVATE);// 创建sharedpreferences文件
			editor_payment = share_payment.edit();// 创建编辑器对象
			// Written before any task starts, so "6" is stored whichever payment path follows.
			editor_payment.putString("payment", "6");
			editor_payment.commit();
			//微信支付
			if ("1".equals(flag_zffs)) {
				//异步任务
				upPartnerAsynctask = new UpPartnerAsynctask();
				upPartnerAsynctask.execute();
				//支付宝支付
			} else if ("2".equals(flag_zffs)) {
				upgradeAlipayAsynctask = new UpgradeAlipayAsynctask();
				upgradeAlipayAsynctask.execute();
			}

			break;

		}

	}

	/**
	 * 异步任务，开启加载界面，并向服务器获取支付宝订单信息
	 */
	private class UpgradeAlipayAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			//加载中
			Intent intent = new Intent(PaymentCopartnerActivity.this, LoadingActivity.class);
			// LoadingActivity is opened while the request runs; the finally block in onPostExecute
			// removes it from ActivityTaskManager whatever the reply.
			startActivity(intent);
			//访问服务器
			return DataProvider.upgrade_alipay(getBaseHander(), user_id, type_renzheng, token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject object = new JSONObject((String) result);
				int commit = object.getInt("code");
				String commit_message = object.getString("message");
				//成功时
				if (commit == 1000) {
					JSONObject json_data = object.getJSONObject("data");
					// The Alipay order string sits at data.data in the reply and is passed to
					// goWayPaymentAlipay unchanged.
					String alipayPayParam = json_data.getString("data");
					//支付宝支付
					goWayPaymentAlipay(alipayPayParam);

					//登录失效时
				} else if (commit == 1080) {
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showLong(commit_message + "");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Because this is in finally, the loading page is removed on success, on any error
				// code and on a JSON parse failure.
				ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 异步任务，开启加载界面，并向服务器获取微信支付参数
	 */
	private class UpPartnerAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			//加载中
			Intent intent = new Intent(PaymentCopartnerActivity.this, LoadingActivity.class);
			startActivity(intent);
			//访问服务器
			return DataProvider.up_partner(getBaseHander(), user_id, "3", type_renzheng, token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject object = new JSONObject((String) result);
				int commit = object.getInt("code");
				// This reply carries its text under "msg", while the Alipay reply uses "message".
				String commit_message = object.getString("msg");
				//成功时
				if (commit == 1000) {
					JSONObject jsonObject = object.getJSONObject("data");
					//获取微信的参数
					appid = jsonObject.getString("appid");
					partnerid = jsonObject.getString("partnerid");
					prepayid = jsonObject.getString("prepayid");
					_package = jsonObject.getString("package");
					noncestr = jsonObject.getString("noncestr");
					timestamp = jsonObject.getString("timestamp");
					sign = jsonObject.getString("sign");
					//跳转至微信支付
					goWayPaymentWechat(appid, partnerid, prepayid, _package, noncestr, timestamp, sign);
					Log.e("msg==", commit_message + "");

					//失败时
				} else if (commit == 1080) {
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showShort(commit_message + "");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 调用微信支付
	 */
	private void goWayPaymentWechat(String appid, String partnerid, String prepayid, String _package, String noncestr,
			String timestamp, String sign) {
		//定义微信的支付实体类
		PayReq req = new PayReq();
		//设置微信的参数
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = _package;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		// api.sendReq hands the request to the WeChat app only after every field, including the
		// server-supplied sign, has been set.
		req.sign = sign;
		//跳转至微信支付
		api.sendReq(req);
	}

	/**
	 * 支付宝支付
	 * 
	 * @param info 订单信息
	 */
	private void goWayPaymentAlipay(String info) {
		final String orderInfo = info; // 订单信息

		// payV2 blocks until the Alipay flow returns, so it runs on a new thread and reports back
		// through mHandler instead of touching views itself.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PaymentCopartnerActivity.this);
				//获取支付宝的参数
				Map<String, String> result = alipay.payV2(orderInfo, true);
				
				Message msg = new Message();
				// what = 1 is the only case mHandler acts on, and the Map of result fields travels
				// in obj.
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中发起支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	//handler 处理支付结果
	private Handler mHandler = new Handler() {
		// Created as a field initialiser while the activity is built on the UI thread, so
		// handleMessage runs on the main looper and may show toasts and call finish.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				// Status "9000" counts as success; any other status, an empty one included, shows
				// the failure message, and both outcomes finish the page.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					MessageTool.showShort("支付成功");// 显示支付成功
					finish();
				} else {

					MessageTool.showShort("支付失败");// 显示支付失败
					finish();
				}
				break;
			}
			default:
				break;
			}
		}
	};

}
