/*
 * Receives the WeChat Pay result. onCreate loads the user id, token and order id from "use_id" and
 * the payment kind from "myapp_payment", then hands the intent to the SDK, which calls onResp.
 * onResp branches on the result code and the payment kind. On success it removes named screens
 * through ActivityTaskManager and shows a toast. On error or cancel, kind "1" runs
 * CancelPayAsynctask for the stored order, while the other kinds only remove their entry screen.
 */
package com.alvafen.goyemall.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.alvafen.goyemall.activity.BaseActivity;
import com.alvafen.goyemall.activity.MyOrderActivity;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.view.MessageTool;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	/**
	 * Loaded once by getData; onResp and CancelPayAsynctask read them afterwards.
	 */
	private String user_id, token, order_id, payment;
	private SharedPreferences share_payment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getData runs before handleIntent because onResp, which handleIntent may call, reads
		// payment and order_id.
		getData();
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		api.handleIntent(getIntent(), this);
		api.registerApp(Constants.APP_ID);
	}

	private void getData() {
		SharedPreferences share = getSharedPreferences("use_id", MODE_PRIVATE);
		user_id = share.getString("user_id", "");
		token = share.getString("user_token", "");
		order_id = share.getString("use_order_id", "");
		share_payment = getSharedPreferences("myapp_payment", MODE_PRIVATE);
		// A missing value counts as "1", the order-payment kind.
		payment = share_payment.getString("payment", "1");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// getData is not called again here, so the payment kind and order id stay as loaded in
		// onCreate.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 0 is the SDK's success code.
		if (resp.errCode == 0) {
			// payment holds a kind code as text and each branch compares it as a string, so "1"
			// and " 1" differ.
			if ("1".equals(payment)) {
				ActivityTaskManager.getInstance().removeActivity("MyOrderActivity");
				ActivityTaskManager.getInstance().removeActivity("GuigeChoseActivity");
				ActivityTaskManager.getInstance().removeActivity("ConfirmOrderActivity");
				ActivityTaskManager.getInstance().removeActivity("ConfirmOrder1Activity");
				Intent intent = new Intent(WXPayEntryActivity.this, MyOrderActivity.class);
				startActivity(intent);
				MessageTool.showShort("支付成功");
			} else if ("3".equals(payment)) {
				ActivityTaskManager.getInstance().removeActivity("RechargeActivity");//充值界面
				MessageTool.showLong("充值成功");
			} else if ("4".equals(payment)) {
				ActivityTaskManager.getInstance().removeActivity("UpgradePartnerActivity");//升级合作伙伴界面
				MessageTool.showLong("升级成功");
			} else if ("5".equals(payment)) {

			} else if ("6".equals(payment)) {
				ActivityTaskManager.getInstance().removeActivity("PaymentUpgradeActivity");
				ActivityTaskManager.getInstance().removeActivity("MemberUpgradeActivity");
				ActivityTaskManager.getInstance().removeActivity("GoodsDetailsActivity");
				MessageTool.showLong("升级会员成功");
			}
			// Finishes for every payment kind, including values that match no branch.
			finish();
		} else if (resp.errCode == -1) {
			if ("1".equals(payment)) {
				cancelPayAsynctask = new CancelPayAsynctask();
				cancelPayAsynctask.execute();
			} else if ("3".equals(payment)) {
				ActivityTaskManager.getInstance().removeActivity("RechargeActivity");//充值界面
			} else if ("4".equals(payment)) {
				ActivityTaskManager.getInstance().removeActivity("UpgradePartnerActivity");//升级合作伙伴
			} else if ("5".equals(payment)) {

			} else if ("6".equals(payment)) {
				ActivityTaskManager.getInstance().removeActivity("PaymentUpgradeActivity");
			}

			finish();
		} else if (resp.errCode == -2) {
			if ("1".equals(payment)) {
				cancelPayAsynctask = new CancelPayAsynctask();
				cancelPayAsynctask.execute();
			} else if ("3".equals(payment)) {
				ActivityTaskManager.getInstance().removeActivity("RechargeActivity");//充值界面
			} else if ("4".equals(payment)) {
				ActivityTaskManager.getInstance().removeActivity("UpgradePartnerActivity");//升级合作伙伴
			} else if ("5".equals(payment)) {

			} else if ("6".equals(payment)) {
				ActivityTaskManager.getInstance().removeActivity("PaymentUpgradeActivity");
			}

			finish();
		}
	}

	private CancelPayAsynctask cancelPayAsynctask;

	/**
	 * Tells the app server to cancel payment for order_id. Code 1000 shows a cancelled toast, 1080
	 * asks the user to log in again, and any other code shows nothing.
	 */
	private class CancelPayAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.cancelpay(getBaseHander(), user_id, order_id, token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				// The reply must contain "message"; without it JSONException is thrown and neither
				// toast appears.
				String msg = jsonObject.getString("message");
				if (code == 1000) {
					MessageTool.showShort("支付已取消");
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
