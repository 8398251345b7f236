/*
 * Runs the payment step for one business order. On start it fetches the order summary (total,
 * balance, bean amount, freight, coupon count) and fills the views. The user then toggles the bean
 * and balance deductions or picks a coupon, and each change calls calculation_money, which either
 * shows the external payment rows or only the confirm button. WeChat, Alipay and deduction-only
 * payment run in background tasks that send the coupon id and the is_integral/is_balance flags to
 * the server. The "payment" entry in the "myapp_payment" preferences is reset to "0" on start and
 * set to "1" before WeChat or Alipay is launched, and onResume uses it to send the user back to
 * the order list.
 */
package com.alvafen.goyemall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 确认支付
 */
public class ConfirmPaymentActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * lin_confirmpay_way and lin_confirmpay_way1 are always shown or hidden together by
	 * calculation_money; together they make up the external payment choices.
	 */
	private LinearLayout lin_confirmpay_back, lin_confirmpay_yhq, lin_confirmpay_gyd,
			lin_confirmpay_wx, lin_confirmpay_zfb, lin_confirmpay_yl,
			lin_confirmpay_dgzz, lin_confirmpay_way, lin_confirmpay_way1;
	/**
	 * share_use_id is the "use_id" file holding user_id, user_token and the saved use_order_id;
	 * share_payment is the "myapp_payment" file whose "payment" flag onResume reads.
	 */
	private SharedPreferences share_use_id, share_payment;
	private SharedPreferences.Editor editor_payment;
	/**
	 * Amounts are kept as the strings the server returned and are parsed with Float.valueOf where
	 * they are used. coupon_money "0" with an empty coupon_user_id means no coupon is chosen.
	 * order_id is set only when a WeChat or Alipay order succeeds, and CancelPayAsynctask cancels
	 * that id.
	 */
	private String user_id, order_business_id, coupon_money = "0", coupon_user_id = "",
			order_id, balance, yuet_bean, freight, order_business_sn,
			token, total_price;
	private int _pos1 = 0;
	/**
	 * Each request creates a fresh task instance, and these fields hold the latest one.
	 */
	private BalanceOrderAsynctask balanceOrderAsynctask;
	private AliPayOrderAsynctask aliPayOrderAsynctask;
	private WechatPayAsynctask wechatPayAsynctask;
	private GetPayOrderAsynctask getPayOrderAsynctask;
	private CancelPayAsynctask cancelPayAsynctask;
	/**
	 * Created and registered in onCreate, before any click can reach goWayPaymentWechat.
	 */
	private IWXAPI api;
	/**
	 * Filled from the pay_config object of a successful WeChat order response and copied into the
	 * PayReq unchanged.
	 */
	private String appid, partnerid, prepayid, noncestr, timestamp, _package, sign	;
	private ImageView img_confirmpay_gyd, img_confirmpay_ye;
	private TextView tv_item_confirmpay_yhq, tv_confirmpay_gyd, tv_confirmpay_gyd_line,
			tv_confirmpay_ye, tv_confirmpay_order, tv_confirmpay_payment,
			tv_confirmpay_orderamount,tv_confirmpay_orderfee, tv_confirmpay_confirm;
	/**
	 * Toggle states for the bean and balance deductions. They set both the amounts passed to
	 * calculation_money and the is_integral/is_balance flags sent to the server.
	 */
	private boolean flag_gyd, flag_ye;
	/**
	 * The deduction currently applied: the full yuet_bean or balance string while the toggle is
	 * on, or "0" while it is off.
	 */
	private String str_gyd = "0", str_ye = "0";
	/**
	 * For is_integral and is_balance, "1" means apply and "2" means do not apply. count is the
	 * server's coupon count as a string, and "0" keeps the coupon picker closed.
	 */
	private String is_integral = "2", is_balance = "2", count = "0";
	/**
	 * Server setting: "1" shows the bean row, "2" hides it and disables its toggle.
	 */
	private String is_integral_play = "1";
	private String payment;

	/**
	 * initUI must run before getData, because the order fetch writes its result into the views.
	 * Registering under "ConfirmPaymentActivity" lets the success paths below close this screen by
	 * that key.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarMode(ConfirmPaymentActivity.this, true, R.color.wathetblue);
		ActivityTaskManager.getInstance().putActivity("ConfirmPaymentActivity",
				ConfirmPaymentActivity.this);
		setContentView(R.layout.activity_confirm_payment);
		// The same app id is used to create the API and to register it with WeChat.
		api = WXAPIFactory.createWXAPI(ConfirmPaymentActivity.this,
				"YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		initUI();
		getData();
		setLister();
	}

	/**
	 * Clears the payment flag, reads the order id and login, and starts the summary fetch.
	 */
	private void getData() {
		// "payment" is written as "0" with a synchronous commit before onResume runs. onResume
		// treats a missing key as "1", so a fresh install without this write would jump straight
		// back to the order list.
		share_payment = getSharedPreferences("myapp_payment", Activity.MODE_PRIVATE);
		editor_payment = share_payment.edit();
		editor_payment.putString("payment", "0");
		editor_payment.commit();
		Intent intent_order_bussiness = getIntent();
		order_business_id = intent_order_bussiness.getStringExtra("order_business_id");
		share_use_id = getSharedPreferences("use_id", Activity.MODE_PRIVATE);
		// An empty user_id and token are sent to the server when no one is logged in; a 1080 reply
		// then triggers the login reset.
		user_id = share_use_id.getString("user_id", "");
		token = share_use_id.getString("user_token", "");
		getPayOrderAsynctask = new GetPayOrderAsynctask();
		getPayOrderAsynctask.execute();
	}

	/**
	 * Binds the views from activity_confirm_payment; the ids must exist in that layout.
	 */
	private void initUI() {
		lin_confirmpay_back = (LinearLayout) findViewById(R.id.lin_confirmpay_back);
		tv_confirmpay_order = (TextView) findViewById(R.id.tv_confirmpay_order);
		lin_confirmpay_yhq = (LinearLayout) findViewById(R.id.lin_confirmpay_yhq);
		tv_item_confirmpay_yhq = (TextView) findViewById(R.id.tv_item_confirmpay_yhq);
		tv_confirmpay_gyd = (TextView) findViewById(R.id.tv_confirmpay_gyd);
		lin_confirmpay_gyd = (LinearLayout) findViewById(R.id.lin_confirmpay_gyd);
		tv_confirmpay_gyd_line = (TextView) findViewById(R.id.tv_confirmpay_gyd_line);
		img_confirmpay_gyd = (ImageView) findViewById(R.id.img_confirmpay_gyd);
		tv_confirmpay_ye = (TextView) findViewById(R.id.tv_confirmpay_ye);
		img_confirmpay_ye = (ImageView) findViewById(R.id.img_confirmpay_ye);
		lin_confirmpay_wx = (LinearLayout) findViewById(R.id.lin_confirmpay_wx);
		lin_confirmpay_zfb = (LinearLayout) findViewById(R.id.lin_confirmpay_zfb);
		lin_confirmpay_yl = (LinearLayout) findViewById(R.id.lin_confirmpay_yl);
		lin_confirmpay_dgzz = (LinearLayout) findViewById(R.id.lin_confirmpay_dgzz);
		lin_confirmpay_way = (LinearLayout) findViewById(R.id.lin_confirmpay_way);
		lin_confirmpay_way1 = (LinearLayout) findViewById(R.id.lin_confirmpay_way1);
		tv_confirmpay_confirm = (TextView) findViewById(R.id.tv_confirmpay_confirm);
		tv_confirmpay_payment = (TextView) findViewById(R.id.tv_confirmpay_payment);
		tv_confirmpay_orderamount = (TextView) findViewById(R.id.tv_confirmpay_orderamount);
		tv_confirmpay_orderfee = (TextView) findViewById(R.id.tv_confirmpay_orderfee);
	}

	/**
	 * The bean and balance toggles listen on their images, not on their rows; lin_confirmpay_gyd
	 * itself gets no click handler.
	 */
	private void setLister() {
		lin_confirmpay_back.setOnClickListener(this);
		lin_confirmpay_yhq.setOnClickListener(this);
		lin_confirmpay_wx.setOnClickListener(this);
		lin_confirmpay_zfb.setOnClickListener(this);
		lin_confirmpay_yl.setOnClickListener(this);
		lin_confirmpay_dgzz.setOnClickListener(this);
		img_confirmpay_gyd.setOnClickListener(this);
		img_confirmpay_ye.setOnClickListener(this);
		tv_confirmpay_confirm.setOnClickListener(this);
	}

	/**
	 * The hardware back key closes the screens of the ordering flow by their registry keys, opens
	 * a new order list and finishes this screen. It returns false for every key, so the event is
	 * not reported as consumed.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityTaskManager.getInstance().removeActivity(
					"MyOrderActivity");
			ActivityTaskManager.getInstance().removeActivity(
					"GuigeChoseActivity");
			ActivityTaskManager.getInstance().removeActivity(
					"ConfirmOrderActivity");
			ActivityTaskManager.getInstance().removeActivity(
					"ConfirmOrder1Activity");
			Intent intent_order = new Intent(ConfirmPaymentActivity.this,
					MyOrderActivity.class);
			startActivity(intent_order);
			finish();

		}
		return false;
	}

	/**
	 * Single click handler; each case is keyed by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Same path as the hardware back key.
		case R.id.lin_confirmpay_back:
			ActivityTaskManager.getInstance().removeActivity(
					"MyOrderActivity");
			ActivityTaskManager.getInstance().removeActivity(
					"GuigeChoseActivity");
			ActivityTaskManager.getInstance().removeActivity(
					"ConfirmOrderActivity");
			ActivityTaskManager.getInstance().removeActivity(
					"ConfirmOrder1Activity");
			Intent intent_order = new Intent(ConfirmPaymentActivity.this,
					MyOrderActivity.class);
			startActivity(intent_order);
			finish();
			break;

		case R.id.lin_confirmpay_yhq:
			// Opens the picker only when the server reported coupons. The choice comes back
			// through onActivityResult with request code 2.
			if (!"0".equals(count)) {
				Intent i_yhq = new Intent(ConfirmPaymentActivity.this,
						ChoiceCouponsActivity.class);
				i_yhq.putExtra("position", 0);
				startActivityForResult(i_yhq, 2);
			}
			break;

		case R.id.img_confirmpay_gyd:
			// yuet_bean stays null until the summary fetch succeeds, so earlier taps are ignored.
			if (yuet_bean == null) {
				break;
			}
			// A zero bean amount disables the image, so later taps do nothing.
			if (Float.valueOf(yuet_bean) == 0) {
				img_confirmpay_gyd.setEnabled(false);
			} else {
				flag_gyd = !flag_gyd;
				if (flag_gyd) {
					img_confirmpay_gyd
							.setBackgroundResource(R.mipmap.myorder_an_sel);
				} else {
					img_confirmpay_gyd
							.setBackgroundResource(R.mipmap.myorder_an);
				}
				// Both amounts are rebuilt from both flags, so the total also reflects the other
				// toggle. For example, with total_price "100", no coupon, beans on with "30" and
				// balance off, the call becomes calculation_money(100, 0, 0, 30, 0).
				if (flag_gyd) {
					str_gyd = yuet_bean;
				} else {
					str_gyd = "0";
				}
				if (flag_ye) {
					str_ye = String.valueOf(balance);
				} else {
					str_ye = "0";
				}
				// Freight is passed as 0, so all_m inside calculation_money equals total_price.
				calculation_money(Float.valueOf(total_price), 0f,
						Float.valueOf(coupon_money), Float.valueOf(str_gyd),
						Float.valueOf(str_ye));
			}
			break;

		case R.id.img_confirmpay_ye:
			// balance is null until the summary fetch succeeds, and a zero balance disables the
			// toggle just like the bean case.
			if (balance == null) {
				break;
			}
			if (Float.valueOf(balance) == 0) {
				img_confirmpay_ye.setEnabled(false);
			} else {
				flag_ye = !flag_ye;
				if (flag_ye) {
					img_confirmpay_ye
							.setBackgroundResource(R.mipmap.myorder_an_sel);
				} else {
					img_confirmpay_ye
							.setBackgroundResource(R.mipmap.myorder_an);
				}
				if (flag_gyd) {
					str_gyd = yuet_bean;
				} else {
					str_gyd = "0";
				}
				if (flag_ye) {
					str_ye = String.valueOf(balance);
				} else {
					str_ye = "0";
				}
				calculation_money(Float.valueOf(total_price), 0f,
						Float.valueOf(coupon_money), Float.valueOf(str_gyd),
						Float.valueOf(str_ye));
			}
			break;

		case R.id.lin_confirmpay_wx:
			// Sets the flag to "1" before WeChat opens, so returning to this screen takes onResume
			// to the order list.
			share_payment = getSharedPreferences("myapp_payment",
					Activity.MODE_PRIVATE);
			editor_payment = share_payment.edit();
			editor_payment.putString("payment", "1");
			editor_payment.commit();
			weChat_pay();
			break;

		case R.id.lin_confirmpay_zfb:
			// Same flag handling as WeChat, before the Alipay order is requested.
			share_payment = getSharedPreferences("myapp_payment",
					Activity.MODE_PRIVATE);
			editor_payment = share_payment.edit();
			editor_payment.putString("payment", "1");
			editor_payment.commit();
			ali_pay();
			break;

		case R.id.lin_confirmpay_yl:
			// This row only shows a toast.
			MessageTool.showShort("银联支付");
			break;

		case R.id.lin_confirmpay_dgzz:
			// Offline transfer is not sent to the server from here. The current flags and coupon
			// go to TipsPayActivity, under the extra key spelled order_bussiness_id, which that
			// screen must read with that spelling.
			if (flag_ye) {
				is_balance = "1";
			} else {
				is_balance = "2";
			}
			if (flag_gyd) {
				is_integral = "1";
			} else {
				is_integral = "2";
			}
			Intent intent = new Intent(ConfirmPaymentActivity.this,
					TipsPayActivity.class);
			intent.putExtra("order_bussiness_id", order_business_id + "");
			intent.putExtra("coupon_user_id", coupon_user_id + "");
			intent.putExtra("is_integral", is_integral + "");
			intent.putExtra("is_balance", is_balance + "");
			startActivity(intent);
			break;

		// Pays with deductions only. is_integral is set from the bean toggle before sending.
		case R.id.tv_confirmpay_confirm:
			if (flag_gyd) {
				is_integral = "1";
			} else {
				is_integral = "2";
			}
			balanceOrderAsynctask = new BalanceOrderAsynctask();
			balanceOrderAsynctask.execute();
			break;

		default:
			break;
		}
	}

	/**
	 * Turns the toggles into the "1"/"2" server flags, then starts the WeChat order request.
	 */
	private void weChat_pay() {
		if (flag_ye) {
			is_balance = "1";
		} else {
			is_balance = "2";
		}
		if (flag_gyd) {
			is_integral = "1";
		} else {
			is_integral = "2";
		}
		wechatPayAsynctask = new WechatPayAsynctask();
		wechatPayAsynctask.execute();
	}

	/**
	 * Same flag mapping as weChat_pay, then starts the Alipay order request.
	 */
	private void ali_pay() {
		if (flag_ye) {
			is_balance = "1";
		} else {
			is_balance = "2";
		}
		if (flag_gyd) {
			is_integral = "1";
		} else {
			is_integral = "2";
		}
		aliPayOrderAsynctask = new AliPayOrderAsynctask();
		aliPayOrderAsynctask.execute();
	}

	/**
	 * Handles only request code 2, which is the coupon picker result.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			coupon_money = data.getStringExtra("_money");
			coupon_user_id = data.getStringExtra("coupon_user_id");
			// An id of "null" or "0" means no coupon. The money is then forced to "0.00" so it
			// parses to zero.
			if ("null".equals(coupon_user_id) || "0".equals(coupon_user_id)) {
				coupon_user_id = "";
				coupon_money = "0.00";
			}
			_pos1 = data.getIntExtra("position", 0);
			// A usable amount is shown in red with a minus sign and two decimals; "5" becomes
			// "-5.00".
			if ("null".equals(coupon_money) || "".equals(coupon_money)) {
				tv_item_confirmpay_yhq.setText("");
			} else {
				tv_item_confirmpay_yhq.setTextColor(getResources().getColor(R.color.red));
				tv_item_confirmpay_yhq.setText("-"+String.format("%.2f",Float.valueOf(coupon_money)));
			}
			// Recomputes with the new coupon and the current bean and balance toggles.
			if (coupon_money != null) {
				if (flag_gyd) {
					str_gyd = yuet_bean;
				} else {
					str_gyd = "0";
				}
				if (flag_ye) {
					str_ye = String.valueOf(balance);
				} else {
					str_ye = "0";
				}
				calculation_money(Float.valueOf(total_price), 0f,
						Float.valueOf(coupon_money), Float.valueOf(str_gyd),
						Float.valueOf(str_ye));
			}
		}
	}

	/**
	 * Picks one of eight cases from which of coupon, beans and balance are above zero. The coupon
	 * is applied first, then beans, then balance. If they cover all_m, the note appears, the
	 * payment rows are hidden and the confirm button is shown; otherwise the note shows the rest
	 * and the rows stay. Comparisons are strict ">".
	 */
	private void calculation_money(float order_m, float freight_p,
			float coupon_m, float integral_m, float balance) {
		float all_m = order_m + freight_p;
		// Nothing applied: no note, only the payment rows.
		if (coupon_m == 0 && integral_m == 0 && balance == 0) {
			tv_confirmpay_payment.setVisibility(View.GONE);
			lin_confirmpay_way.setVisibility(View.VISIBLE);
			lin_confirmpay_way1.setVisibility(View.VISIBLE);
			tv_confirmpay_confirm.setVisibility(View.GONE);
		} else if ((coupon_m == 0) && (integral_m == 0) && (balance > 0)) {
			// Balance only. With all_m 100 and balance 120, 120 - 100 = 20 > 0, so the note says
			// 100 deducted and asks to confirm. With balance 40, the else branch shows 40 deducted
			// and 60 still to pay.
			if ((balance - all_m) > 0) {
				tv_confirmpay_payment.setVisibility(View.VISIBLE);
				tv_confirmpay_payment.setText("注：您当前的余额为" + String.format("%.2f",Float.valueOf(balance))
						+ "元，已为您抵扣" + String.format("%.2f",Float.valueOf(all_m)) + "元，请确认支付");
				lin_confirmpay_way.setVisibility(View.GONE);
				lin_confirmpay_way1.setVisibility(View.GONE);
				tv_confirmpay_confirm.setVisibility(View.VISIBLE);
			} else {
				tv_confirmpay_payment.setVisibility(View.VISIBLE);
				tv_confirmpay_payment.setText("注：您当前的余额为"
						+ String.format("%.2f",Float.valueOf(balance)) + "元，已为您抵扣"
						+ String.format("%.2f",Float.valueOf(balance)) + "元，还需支付"
						+ String.format("%.2f",Float.valueOf(Math.abs(all_m - balance))) + "元，请选择以下支付方式");
				lin_confirmpay_way.setVisibility(View.VISIBLE);
				lin_confirmpay_way1.setVisibility(View.VISIBLE);
				tv_confirmpay_confirm.setVisibility(View.GONE);
			}
		} else if ((coupon_m == 0) && (integral_m > 0) && (balance == 0)) {
			// Beans only. With all_m 100 and beans 30, the else branch shows 30 used and |100 -
			// 30| = 70 still to pay.
			if ((integral_m - all_m) > 0) {
				tv_confirmpay_payment.setVisibility(View.VISIBLE);
				tv_confirmpay_payment
						.setText("注：（工悦豆无法抵用运费）工悦豆抵用" + String.format("%.2f",Float.valueOf(all_m)) + "元，请确认支付");
				lin_confirmpay_way.setVisibility(View.GONE);
				lin_confirmpay_way1.setVisibility(View.GONE);
				tv_confirmpay_confirm.setVisibility(View.VISIBLE);
			} else {
				tv_confirmpay_payment.setVisibility(View.VISIBLE);
				tv_confirmpay_payment.setText("注：（工悦豆无法抵用运费）工悦豆抵用"
						+ String.format("%.2f",Float.valueOf(integral_m)) + "元，还需支付"
						+ String.format("%.2f",Float.valueOf(Math.abs(all_m - integral_m)))
						+ "元，请选择以下支付方式");
				lin_confirmpay_way.setVisibility(View.VISIBLE);
				lin_confirmpay_way1.setVisibility(View.VISIBLE);
				tv_confirmpay_confirm.setVisibility(View.GONE);
			}
		} else if ((coupon_m == 0) && (integral_m > 0) && (balance > 0)) {
			// Beans and balance. With all_m 100, beans 30 and balance 50, the test 50 > 70 fails,
			// so 20 remains and the payment rows show.
			if (integral_m > all_m) {
				tv_confirmpay_payment.setVisibility(View.VISIBLE);
				tv_confirmpay_payment
						.setText("注：（工悦豆无法抵用运费）工悦豆抵用" + String.format("%.2f",Float.valueOf(all_m)) + "元，请确认支付");
				lin_confirmpay_way.setVisibility(View.GONE);
				lin_confirmpay_way1.setVisibility(View.GONE);
				tv_confirmpay_confirm.setVisibility(View.VISIBLE);
			} else {
				if (balance > (all_m - integral_m)) {
					tv_confirmpay_payment.setVisibility(View.VISIBLE);
					tv_confirmpay_payment
							.setText("注：（工悦豆无法抵用运费）工悦豆抵用"
									+ String.format("%.2f",Float.valueOf(integral_m)) + "元，还需支付"
									+ String.format("%.2f",Float.valueOf(all_m - integral_m))
									+ "元，您当前的余额为"
									+ String.format("%.2f",Float.valueOf(balance)) + "元，已为您抵扣"
									+ String.format("%.2f",Float.valueOf(Math.abs(all_m- integral_m)))
									+ "元，请确认支付");
					lin_confirmpay_way.setVisibility(View.GONE);
					lin_confirmpay_way1.setVisibility(View.GONE);
					tv_confirmpay_confirm.setVisibility(View.VISIBLE);
				} else {
					tv_confirmpay_payment.setVisibility(View.VISIBLE);
					tv_confirmpay_payment
							.setText("注：（工悦豆无法抵用运费）工悦豆抵用"
									+ String.format("%.2f",Float.valueOf(integral_m)) + "元，您当前的余额为"
									+ String.format("%.2f",Float.valueOf(balance)) + "元，已为您抵扣"
									+ String.format("%.2f",Float.valueOf(balance)) + "元，您还需支付"
									+ String.format("%.2f",Float.valueOf(Math.abs(all_m- integral_m - balance)))
									+ "元，请选择以下支付方式");
					lin_confirmpay_way.setVisibility(View.VISIBLE);
					lin_confirmpay_way1.setVisibility(View.VISIBLE);
					tv_confirmpay_confirm.setVisibility(View.GONE);
				}
			}
		} else if ((coupon_m > 0) && (integral_m == 0) && (balance == 0)) {
			// Coupon only. It is compared with all_m directly, and the note shows the coupon
			// amount itself.
			if (coupon_m > all_m) {
				tv_confirmpay_payment.setVisibility(View.VISIBLE);
				tv_confirmpay_payment
						.setText("注：（优惠券无法抵用运费）优惠券抵用" + String.format("%.2f",Float.valueOf(coupon_m)) + "元，请确认支付");
				lin_confirmpay_way.setVisibility(View.GONE);
				lin_confirmpay_way1.setVisibility(View.GONE);
				tv_confirmpay_confirm.setVisibility(View.VISIBLE);

			} else {
				tv_confirmpay_payment.setVisibility(View.VISIBLE);
				tv_confirmpay_payment.setText("注：（优惠券无法抵用运费）优惠券抵用"
						+ String.format("%.2f",Float.valueOf(coupon_m)) + "元，还需支付"
						+ String.format("%.2f",Float.valueOf(Math.abs(all_m - coupon_m))) + "元，请选择以下支付方式");
				lin_confirmpay_way.setVisibility(View.VISIBLE);
				lin_confirmpay_way1.setVisibility(View.VISIBLE);
				tv_confirmpay_confirm.setVisibility(View.GONE);
			}
		} else if ((coupon_m > 0) && (integral_m == 0) && (balance > 0)) {
			// Coupon, then balance on the rest. With all_m 100, coupon 10 and balance 95, 95 > 90,
			// so the confirm button shows.
			if (coupon_m > all_m) {
				tv_confirmpay_payment.setVisibility(View.VISIBLE);
				tv_confirmpay_payment
						.setText("注：（优惠券无法抵用运费）优惠券抵用" + String.format("%.2f",Float.valueOf(coupon_m)) + "元，请确认支付");
				lin_confirmpay_way.setVisibility(View.GONE);
				lin_confirmpay_way1.setVisibility(View.GONE);
				tv_confirmpay_confirm.setVisibility(View.VISIBLE);
			} else {
				if (balance > (all_m - coupon_m)) {
					tv_confirmpay_payment.setVisibility(View.VISIBLE);
					tv_confirmpay_payment
							.setText("注：（优惠券无法抵用运费）优惠券抵用"
									+ String.format("%.2f",Float.valueOf(coupon_m)) + "元，还需支付"
									+ String.format("%.2f",Float.valueOf(all_m - coupon_m))
									+ "元，您当前的余额为"
									+ String.format("%.2f",Float.valueOf(balance)) + "元，已为您抵扣"
									+ String.format("%.2f",Float.valueOf(Math.abs(all_m- coupon_m)))
									+ "元，请确认支付");
					lin_confirmpay_way.setVisibility(View.GONE);
					lin_confirmpay_way1.setVisibility(View.GONE);
					tv_confirmpay_confirm.setVisibility(View.VISIBLE);
				} else {
					tv_confirmpay_payment.setVisibility(View.VISIBLE);
					tv_confirmpay_payment
							.setText("注：（优惠券无法抵用运费）优惠券抵用"
									+ String.format("%.2f",Float.valueOf(coupon_m)) + "元，您当前的余额为"
									+ String.format("%.2f",Float.valueOf(balance)) + "元，已为您抵扣"
									+ String.format("%.2f",Float.valueOf(balance)) + "元，还需支付"
									+ String.format("%.2f",Float.valueOf(Math.abs(all_m - coupon_m - balance)))
									+ "元，请选择以下支付方式");
					lin_confirmpay_way.setVisibility(View.VISIBLE);
					lin_confirmpay_way1.setVisibility(View.VISIBLE);
					tv_confirmpay_confirm.setVisibility(View.GONE);
				}
			}
		} else if ((coupon_m > 0) && (integral_m > 0) && (balance == 0)) {
			// Coupon, then beans on the rest. Balance is zero here.
			if (coupon_m > all_m) {
				tv_confirmpay_payment.setVisibility(View.VISIBLE);
				tv_confirmpay_payment
						.setText("注：（优惠券无法抵用运费）优惠券抵用" + String.format("%.2f",Float.valueOf(coupon_m)) + "元，请确认支付");
				lin_confirmpay_way.setVisibility(View.GONE);
				lin_confirmpay_way1.setVisibility(View.GONE);
				tv_confirmpay_confirm.setVisibility(View.VISIBLE);
			} else {
				if (integral_m > (all_m - coupon_m)) {
					tv_confirmpay_payment.setVisibility(View.VISIBLE);
					tv_confirmpay_payment
							.setText("注：（优惠券/工悦豆无法抵用运费）优惠券抵用"
									+ String.format("%.2f",Float.valueOf(coupon_m)) + "元，工悦豆抵用"
									+ String.format("%.2f",Float.valueOf(integral_m))
									+ "元，请确认支付");
					lin_confirmpay_way.setVisibility(View.GONE);
					lin_confirmpay_way1.setVisibility(View.GONE);
					tv_confirmpay_confirm.setVisibility(View.VISIBLE);
				} else {
					tv_confirmpay_payment.setVisibility(View.VISIBLE);
					tv_confirmpay_payment
							.setText("注：（优惠券/工悦豆无法抵用运费）优惠券抵用"
									+ String.format("%.2f",Float.valueOf(coupon_m)) + "元，工悦豆抵用"
									+ String.format("%.2f",Float.valueOf(integral_m)) + "元，还需支付"
									+ String.format("%.2f",(Float) Math.abs(all_m-coupon_m - integral_m))
									+ "元，请选择以下支付方式");
					lin_confirmpay_way.setVisibility(View.VISIBLE);
					lin_confirmpay_way1.setVisibility(View.VISIBLE);
					tv_confirmpay_confirm.setVisibility(View.GONE);
				}
			}
		} else if ((coupon_m > 0) && (integral_m > 0) && (balance > 0)) {
			// All three, in order. With all_m 100, coupon 10, beans 20 and balance 50, the test 50
			// > 70 fails and 20 remains to pay.
			if (coupon_m > all_m) {
				tv_confirmpay_payment.setVisibility(View.VISIBLE);
				tv_confirmpay_payment
						.setText("注：（优惠券无法抵用运费）优惠券抵用" + String.format("%.2f",Float.valueOf(coupon_m)) + "元，请确认支付");
				lin_confirmpay_way.setVisibility(View.GONE);
				lin_confirmpay_way1.setVisibility(View.GONE);
				tv_confirmpay_confirm.setVisibility(View.VISIBLE);
			} else {
				if (integral_m > (all_m - coupon_m)) {
					tv_confirmpay_payment.setVisibility(View.VISIBLE);
					tv_confirmpay_payment
							.setText("注：（优惠券/工悦豆无法抵用运费）优惠券抵用"
									+ String.format("%.2f",Float.valueOf(coupon_m)) + "元，工悦豆抵用"
									+ String.format("%.2f",Float.valueOf(integral_m))
									+ "元，请确认支付");
					lin_confirmpay_way.setVisibility(View.GONE);
					lin_confirmpay_way1.setVisibility(View.GONE);
					tv_confirmpay_confirm.setVisibility(View.VISIBLE);
				} else {
					if (balance > (all_m - coupon_m - integral_m)) {
						tv_confirmpay_payment.setVisibility(View.VISIBLE);
						tv_confirmpay_payment
								.setText("注：（优惠券/工悦豆无法抵用运费）优惠券抵用"
										+ String.format("%.2f",Float.valueOf(coupon_m)) + "元，工悦豆抵用"
										+ String.format("%.2f",Float.valueOf(integral_m))
										+ "元，还需支付"
										+ String.format("%.2f",Float.valueOf(all_m - coupon_m - integral_m))
										+ "元，您当前的余额为"
										+ String.format("%.2f",Float.valueOf(balance))
										+ "元，已为您抵扣"
										+ String.format("%.2f",Float.valueOf(Math.abs(all_m- coupon_m - integral_m)))
										+ "元，请确认支付");
						lin_confirmpay_way.setVisibility(View.GONE);
						lin_confirmpay_way1.setVisibility(View.GONE);
						tv_confirmpay_confirm.setVisibility(View.VISIBLE);
					} else {
						tv_confirmpay_payment.setVisibility(View.VISIBLE);
						tv_confirmpay_payment
								.setText("注：（优惠券/工悦豆无法抵用运费）优惠券抵用"
										+ String.format("%.2f",Float.valueOf(coupon_m)) + "元，工悦豆抵用"
										+ String.format("%.2f",Float.valueOf(integral_m)) + "元，您当前的余额为"
										+ String.format("%.2f",Float.valueOf(balance)) + "元，已为您抵扣"
										+ String.format("%.2f",Float.valueOf(balance)) + "元，还需支付"
										+ String.format("%.2f",Float.valueOf(Math.abs(all_m- coupon_m - integral_m- balance)))
										+ "元，请选择以下支付方式");
						lin_confirmpay_way.setVisibility(View.VISIBLE);
						lin_confirmpay_way1.setVisibility(View.VISIBLE);
						tv_confirmpay_confirm.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Creates a WeChat payment order on the server, then hands the returned signed fields to the
	 * WeChat SDK.
	 */
	private class WechatPayAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Opens the loading screen. The finally block in onPostExecute closes it through its
			// registry key.
			startActivity(new Intent(ConfirmPaymentActivity.this,
					LoadingActivity.class));
			return DataProvider.wechatpay(getBaseHander(), user_id,
					order_business_id, "3", coupon_user_id, is_integral, is_balance,
					token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// The result is cast to String. A body that is not valid JSON goes to the catch
				// block, and the loading screen is still closed.
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				final String msg = jsonObject.getString("message");
				// On code 1000, order_id is kept in the field for a later cancel and also saved as
				// "use_order_id" in the "use_id" preferences.
				if (code == 1000) {
					JSONObject jObject = jsonObject.getJSONObject("data");
					order_id = jObject.getString("order_id");
					share_use_id = getSharedPreferences("use_id",
							Activity.MODE_PRIVATE);
					Editor editor = share_use_id.edit();
					editor.putString("use_order_id", order_id);
					editor.commit();
					JSONObject pay_config = jObject
							.getJSONObject("pay_config");
					appid = pay_config.getString("appid");
					partnerid = pay_config.getString("partnerid");
					prepayid = pay_config.getString("prepayid");
					_package = pay_config.getString("package");
					noncestr = pay_config.getString("noncestr");
					timestamp = pay_config.getString("timestamp");
					sign = pay_config.getString("sign");
					goWayPaymentWechat(appid, partnerid, prepayid, _package,
							noncestr, timestamp, sign);
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
					Editor ed = share_use_id.edit();
					ActivityTaskManager.getInstance().closeAllActivity();
					ed.putString("user_id", "");
					ed.putString("mobile", "");
					ed.putString("openid", "");
					ed.putString("user_token", "");
					ed.putBoolean("id_change_one", true);
					ed.putBoolean("id_change_two", true);
					ed.commit();
					Intent intent1 = new Intent(
							ConfirmPaymentActivity.this,
							Login1Activity.class);
					startActivity(intent1);
					return;
				} else {
					// Any other code shows the server's message and stays on this screen.
					MessageTool.showLong("" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				ActivityTaskManager.getInstance().removeActivity(
						"LoadingActivity");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Same flow as the WeChat task, but pay_config is handed to the Alipay SDK.
	 */
	private class AliPayOrderAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			startActivity(new Intent(ConfirmPaymentActivity.this,
					LoadingActivity.class));
			return DataProvider.alipayorder(getBaseHander(), user_id,
					order_business_id, "3", coupon_user_id, is_integral, is_balance,
					token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				final String msg = jsonObject.getString("message");
				if (code == 1000) {
					JSONObject jObject = jsonObject.getJSONObject("data");
					order_id = jObject.getString("order_id");
					share_use_id = getSharedPreferences("use_id",
							Activity.MODE_PRIVATE);
					Editor editor = share_use_id.edit();
					editor.putString("use_order_id", order_id);
					editor.commit();
					// Here pay_config is read as a plain string, the order info that payV2
					// expects, not as an object.
					String pay_config = jObject.getString("pay_config");
					goWayPaymentAlipay(pay_config);
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
					Editor ed = share_use_id.edit();
					ActivityTaskManager.getInstance().closeAllActivity();
					ed.putString("user_id", "");
					ed.putString("mobile", "");
					ed.putString("openid", "");
					ed.putString("user_token", "");
					ed.putBoolean("id_change_one", true);
					ed.putBoolean("id_change_two", true);
					ed.commit();
					Intent intent1 = new Intent(
							ConfirmPaymentActivity.this,
							Login1Activity.class);
					startActivity(intent1);
					return;
				} else {
					MessageTool.showLong("" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				ActivityTaskManager.getInstance().removeActivity(
						"LoadingActivity");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs after onCreate and again after returning from a payment app. A "1" flag, also the
	 * default when the key is missing, closes the ordering screens and opens the order list.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		share_payment = getSharedPreferences("myapp_payment",
				Activity.MODE_PRIVATE);
		payment = share_payment.getString("payment", "1");
		Log.e("payment==", payment + "");
		if ("1".equals(payment)) {
			ActivityTaskManager.getInstance().removeActivity(
					"MyOrderActivity");
			ActivityTaskManager.getInstance().removeActivity(
					"GuigeChoseActivity");
			ActivityTaskManager.getInstance().removeActivity(
					"ConfirmOrderActivity");
			ActivityTaskManager.getInstance().removeActivity(
					"ConfirmOrder1Activity");
			Intent intent = new Intent(ConfirmPaymentActivity.this,
					MyOrderActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 向微信发起支付
	 */
	private void goWayPaymentWechat(String _appid, String _partnerid,
			String _prepayid, String _package, String _noncestr,
			String _timestamp, String _sign) {
		// Copies the server-signed fields one by one into the request; they are passed as
		// received.
		PayReq req = new PayReq();
		req.appId = _appid;
		req.partnerId = _partnerid;
		req.prepayId = _prepayid;
		req.packageValue = _package;
		req.nonceStr = _noncestr;
		req.timeStamp = _timestamp;
		req.sign = _sign;
		// Only hands the request to WeChat and does not wait for an outcome. The return path
		// relies on the payment flag checked in onResume.
		api.sendReq(req);
	}

	/**
	 * The what code the Alipay thread uses to post its result to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					ActivityTaskManager.getInstance().removeActivity(
							"MyOrderActivity");
					ActivityTaskManager.getInstance().removeActivity(
							"GuigeChoseActivity");
					ActivityTaskManager.getInstance().removeActivity(
							"ConfirmOrderActivity");
					ActivityTaskManager.getInstance().removeActivity(
							"ConfirmOrder1Activity");
					// On success this screen is also removed by its registry key before the order
					// list opens.
					ActivityTaskManager.getInstance().removeActivity("ConfirmPaymentActivity");
					Intent intent = new Intent(ConfirmPaymentActivity.this,
							MyOrderActivity.class);
					startActivity(intent);
					MessageTool.showShort("支付成功");
				} else {
					// Any non-success status cancels the server order through order_id, which the
					// Alipay order task saved.
					cancelPayAsynctask = new CancelPayAsynctask();
					cancelPayAsynctask.execute();
				}
				break;
			}

			default:
				break;
			}
		};
	};

	/**
	 * 支付宝支付业务
	 */
	private void goWayPaymentAlipay(String orderinfo) {
		// Copied into a final local so the anonymous Runnable can capture it.
		final String orderInfo = orderinfo;

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ConfirmPaymentActivity.this);
				// The true argument asks the Alipay SDK to show its own loading UI.
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Fetches the order summary without a loading screen. Most later actions need the fields it
	 * sets.
	 */
	private class GetPayOrderAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.getpayorder(getBaseHander(), user_id,
					order_business_id, token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				// Only code 1000 fills total_price, balance and yuet_bean. Until then the toggles
				// ignore taps.
				if (code == 1000) {
					JSONObject data = jsonObject.getJSONObject("data");
					order_business_sn = data.getString("order_business_sn");
					total_price = data.getString("total_price");
					balance = data.getString("balance");
					yuet_bean = data.getString("yuet_bean");
					freight = data.getString("freight");
					is_integral_play = data.getString("is_integral_play");
					JSONObject coupon = data.getJSONObject("coupon");
					count = coupon.getString("count");
					tv_item_confirmpay_yhq.setTextColor(getResources()
							.getColor(R.color.gray_text));
					// A count of "0" shows the no-coupon text; any other value shows "可选N张".
					if ("0".equals(count)) {
						tv_item_confirmpay_yhq.setText("暂无可用优惠券");
					} else {
						tv_item_confirmpay_yhq.setText("可选" + count + "张");
					}
					tv_confirmpay_gyd.setText("可用工悦豆抵用￥" + yuet_bean);
					tv_confirmpay_ye.setText("可用余额：￥" + balance);
					tv_confirmpay_order.setText(order_business_sn + "");
					tv_confirmpay_payment.setText("您需支付" + total_price
							+ "元，请选择一下方式");
					tv_confirmpay_orderamount.setText("￥" + total_price);
					tv_confirmpay_orderfee.setText("(含运费:￥" + freight
							+ ")");

					// 判断工悦豆是否有默认的优惠方式
					if ("1".equals(is_integral_play)) {
						lin_confirmpay_gyd.setVisibility(View.VISIBLE);
						tv_confirmpay_gyd_line.setVisibility(View.VISIBLE);
						img_confirmpay_gyd
								.setBackgroundResource(R.mipmap.myorder_an);
					} else if ("2".equals(is_integral_play)) {
						lin_confirmpay_gyd.setVisibility(View.GONE);
						tv_confirmpay_gyd_line.setVisibility(View.GONE);
						img_confirmpay_gyd
								.setBackgroundResource(R.mipmap.myorder_an);
						img_confirmpay_gyd.setEnabled(false);
					}
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
					Editor ed = share_use_id.edit();
					ActivityTaskManager.getInstance().closeAllActivity();
					ed.putString("user_id", "");
					ed.putString("mobile", "");
					ed.putString("openid", "");
					ed.putString("user_token", "");
					ed.putBoolean("id_change_one", true);
					ed.putBoolean("id_change_two", true);
					ed.commit();
					Intent intent1 = new Intent(
							ConfirmPaymentActivity.this,
							Login1Activity.class);
					startActivity(intent1);
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Pays using only the selected deductions. It passes the coupon id and is_integral, but no
	 * is_balance argument.
	 */
	private class BalanceOrderAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			startActivity(new Intent(ConfirmPaymentActivity.this,
					LoadingActivity.class));
			// Opens the loading screen before the request; the finally block below closes it.
			return DataProvider.balanceorder(getBaseHander(), user_id,
					order_business_id, "3", coupon_user_id, is_integral,
					token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				final String msg = jsonObject.getString("message");
				// This request reports success with 1019, not the 1000 used by the other requests.
				if (code == 1019) {
					JSONObject jObject = jsonObject.getJSONObject("data");
					ActivityTaskManager.getInstance().removeActivity(
							"MyOrderActivity");
					ActivityTaskManager.getInstance().removeActivity(
							"GuigeChoseActivity");
					ActivityTaskManager.getInstance().removeActivity(
							"ConfirmOrderActivity");
					ActivityTaskManager.getInstance().removeActivity(
							"ConfirmOrder1Activity");
					ActivityTaskManager.getInstance().removeActivity("ConfirmPaymentActivity");
					Intent intent = new Intent(ConfirmPaymentActivity.this,
							MyOrderActivity.class);
					startActivity(intent);
					MessageTool.showShort("余额支付成功");
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
					Editor ed = share_use_id.edit();
					ActivityTaskManager.getInstance().closeAllActivity();
					ed.putString("user_id", "");
					ed.putString("mobile", "");
					ed.putString("openid", "");
					ed.putString("user_token", "");
					ed.putBoolean("id_change_one", true);
					ed.putBoolean("id_change_two", true);
					ed.commit();
					Intent intent1 = new Intent(
							ConfirmPaymentActivity.this,
							Login1Activity.class);
					startActivity(intent1);
					return;
				} else {
					MessageTool.showLong("" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				ActivityTaskManager.getInstance().removeActivity(
						"LoadingActivity");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Cancels the order held in order_id after a failed or abandoned Alipay payment.
	 */
	private class CancelPayAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.cancelpay(getBaseHander(), user_id, order_id,
					token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("message");
				// On 1000 the ordering screens are closed and the order list opens. A 1080 here
				// only shows the login message and does not clear stored credentials.
				if (code == 1000) {
					ActivityTaskManager.getInstance().removeActivity(
							"MyOrderActivity");
					ActivityTaskManager.getInstance().removeActivity(
							"GuigeChoseActivity");
					ActivityTaskManager.getInstance().removeActivity(
							"ConfirmOrderActivity");
					ActivityTaskManager.getInstance().removeActivity(
							"ConfirmOrder1Activity");
					ActivityTaskManager.getInstance().removeActivity("ConfirmPaymentActivity");
					Intent intent = new Intent(ConfirmPaymentActivity.this,
							MyOrderActivity.class);
					startActivity(intent);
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
