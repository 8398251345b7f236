/*
 * Lets a user pick WeChat Pay or Alipay and pay the upgrade price passed in by the caller.
 * onCreate registers the WeChat API, reads the logged-in user and the intent extras, then binds
 * the views. onClick records the chosen method in flag_zffs and, on confirm, starts one background
 * task for that method, which asks the server for signed order data. For WeChat the returned
 * fields go straight to the WeChat SDK; for Alipay the order string is paid on a worker thread
 * whose result comes back through mHandler on the main thread. The "payment" key in the
 * "myapp_payment" preferences is reset when the screen opens and set again on confirm.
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
 * 支付升级
 */
public class PaymentUpgradeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_paymentupgrade_back;
    private RelativeLayout rel_zfsj_wx;
    private RelativeLayout rel_zfsj_zfb;
    private RelativeLayout rel_zfsj_yl;
    private ImageView img_zfsj_wx_c;
    private ImageView img_zfsj_zfb_c;
    private ImageView img_zfsj_yl_c;
    /**
     * Set by the row taps in onClick and read only at confirm; it starts as "1", so confirming
     * without tapping any row pays with WeChat.
     */
    private String flag_zffs ="1";
    private SharedPreferences share_payment;
    private SharedPreferences.Editor editor_payment;
    private SharedPreferences share_use_id;
    private String user_id;
    private String token;
    private TextView tv_paymentupgrade_sure;
    private TextView tv_paymentupgrade;
    /**
     * Upgrade kind from the intent extra; confirm copies it into type only when it is "1", "2" or
     * "3", and any other value starts no task.
     */
    private String type_upgrade;
    private String price;
    private WxUpsmemberAsynctask wxUpsmemberAsynctask;
    private AliUpsmemberAsynctask aliUpsmemberAsynctask;
    private String source_type;
    /**
     * Sent to the server by both tasks; onClick writes it just before creating the task, so
     * doInBackground sees the value for the current tap.
     */
    private String type;
    //微信支付
    private String appid;
    private String partnerid;
    private String prepayid;
    private String _package;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * Created and registered in onCreate before any click can arrive, so goWayPaymentWechat can
     * rely on it being non-null.
     */
    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("PaymentUpgradeActivity", this);
        setContentView(R.layout.activity_payment_upgrade);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The app id has to be registered with the WeChat client before sendReq is called in
        // goWayPaymentWechat.
        api.registerApp("YOUR_WECHAT_APP_ID");
        // getData must run before initUI because initUI shows price, which getData reads from the
        // intent; a missing extra is shown as "￥null" by the string concatenation.
        getData();
        initUI();
        setLister();
    }
    private void getData(){
        share_payment = getSharedPreferences("myapp_payment", 0);
        editor_payment = share_payment.edit();
        // Resets the shared "payment" value to "0" every time the screen opens; commit writes
        // synchronously, so the value is stored before the views are built.
        editor_payment.putString("payment", "0");
        editor_payment.commit();

        share_use_id = getSharedPreferences("use_id", 0);
        // Empty strings are used when nothing is stored, and the tasks send whatever is here
        // without checking.
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");

        Intent intent = getIntent();
        type_upgrade = intent.getStringExtra("type_upgrade");
        source_type = intent.getStringExtra("source_type");
        price = intent.getStringExtra("price");
    }

    private void initUI() {

        img_paymentupgrade_back = (ImageView) findViewById(R.id.img_paymentupgrade_back);
        rel_zfsj_wx = (RelativeLayout) findViewById(R.id.rel_zfsj_wx);
        rel_zfsj_zfb = (RelativeLayout) findViewById(R.id.rel_zfsj_zfb);
        rel_zfsj_yl = (RelativeLayout) findViewById(R.id.rel_zfsj_yl);
        img_zfsj_wx_c = (ImageView) findViewById(R.id.img_zfsj_wx_c);
        img_zfsj_zfb_c = (ImageView) findViewById(R.id.img_zfsj_zfb_c);
        img_zfsj_yl_c = (ImageView) findViewById(R.id.img_zfsj_yl_c);
        tv_paymentupgrade_sure = (TextView) findViewById(R.id.tv_paymentupgrade_sure);
        tv_paymentupgrade = (TextView) findViewById(R.id.tv_paymentupgrade);

        tv_paymentupgrade.setText("￥" + price);

    }

    private void setLister() {
        img_paymentupgrade_back.setOnClickListener(this);
        rel_zfsj_wx.setOnClickListener(this);
        rel_zfsj_zfb.setOnClickListener(this);
        rel_zfsj_yl.setOnClickListener(this);
        tv_paymentupgrade_sure.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_paymentupgrade_back://返回
                finish();
                break;
            case R.id.rel_zfsj_wx://微信
                flag_zffs = "1";
                img_zfsj_wx_c.setBackgroundResource(R.mipmap.shopping_circle_sel);
                img_zfsj_zfb_c.setBackgroundResource(R.mipmap.shopping_circle);
                img_zfsj_yl_c.setBackgroundResource(R.mipmap.shopping_circle);

                break;
            case R.id.rel_zfsj_zfb://支付宝
                flag_zffs = "2";
                img_zfsj_wx_c.setBackgroundResource(R.mipmap.shopping_circle);
                img_zfsj_zfb_c.setBackgroundResource(R.mipmap.shopping_circle_sel);
                img_zfsj_yl_c.setBackgroundResource(R.mipmap.shopping_circle);
                break;
            case R.id.rel_zfsj_yl://银联
                flag_zffs = "3";
                img_zfsj_wx_c.setBackgroundResource(R.mipmap.shopping_circle);
                img_zfsj_zfb_c.setBackgroundResource(R.mipmap.shopping_circle);
                img_zfsj_yl_c.setBackgroundResource(R.mipmap.shopping_circle_sel);
                break;
            case R.id.tv_paymentupgrade_sure://确认付款
                // Writes "6" before any request is made, so it is stored even when no branch below
                // matches or the request later fails.
                share_payment = getSharedPreferences("myapp_payment", 0);
                editor_payment = share_payment.edit();
                editor_payment.putString("payment", "6");
                editor_payment.commit();

                // Nested dispatch: the method picks the task class and type_upgrade picks type.
                // For example, tapping the Alipay row and then confirm with type_upgrade "2" sets
                // type to "2" and runs AliUpsmemberAsynctask.
                if("1".equals(flag_zffs)){
                    if("1".equals(type_upgrade)){
                        type = "1";
                        wxUpsmemberAsynctask = new WxUpsmemberAsynctask();
                        wxUpsmemberAsynctask.execute();
                    }else if("2".equals(type_upgrade)){
                        type = "2";
                        wxUpsmemberAsynctask = new WxUpsmemberAsynctask();
                        wxUpsmemberAsynctask.execute();
                    }else if("3".equals(type_upgrade)){
                        type = "3";
                        wxUpsmemberAsynctask = new WxUpsmemberAsynctask();
                        wxUpsmemberAsynctask.execute();
                    }

                }else if("2".equals(flag_zffs)){
                    if("1".equals(type_upgrade)){
                        type = "1";
                        aliUpsmemberAsynctask = new AliUpsmemberAsynctask();
                        aliUpsmemberAsynctask.execute();
                    }else if("2".equals(type_upgrade)){
                        type = "2";
                        aliUpsmemberAsynctask = new AliUpsmemberAsynctask();
                        aliUpsmemberAsynctask.execute();
                    }else if("3".equals(type_upgrade)){
                        type = "3";
                        aliUpsmemberAsynctask = new AliUpsmemberAsynctask();
                        aliUpsmemberAsynctask.execute();
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * 微信支付
     */
    private void goWayPaymentWechat(String _appid,String _partnerid,String _prepayid,String _package,String _noncestr,String _timestamp,String _sign) {
        // Copies the server-signed fields into a PayReq without checking them; sendReq hands the
        // request to the WeChat client, and this method gets no payment result back.
        PayReq req = new PayReq();
        req.appId = _appid;
        req.partnerId = _partnerid;
        req.prepayId = _prepayid;
        req.packageValue = _package;
        req.nonceStr = _noncestr;
        req.timeStamp = _timestamp;
        req.sign = _sign;

        //发送请求
        api.sendReq(req);
    }


    /**
     * 支付宝支付
     * @param info
     */
    private void  goWayPaymentAlipay(final String info){
        final String orderInfo = info;   // 订单信息

        // payV2 blocks until the Alipay flow returns, so it runs on a new thread and posts its
        // result map to mHandler rather than touching the UI itself.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PaymentUpgradeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                // The value 1 is the only case mHandler handles; the result map travels in obj and
                // is cast back in handleMessage.
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }



    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may show toasts and finish the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        MessageTool.showShort("支付成功");
                        // On success the entries for MemberUpgradeActivity and
                        // GoodsDetailsActivity are removed from ActivityTaskManager as well; on
                        // failure only this screen's entry is removed.
                        ActivityTaskManager.getInstance().removeActivity("PaymentUpgradeActivity");
                        ActivityTaskManager.getInstance().removeActivity("MemberUpgradeActivity");
                        ActivityTaskManager.getInstance().removeActivity("GoodsDetailsActivity");
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ActivityTaskManager.getInstance().removeActivity("PaymentUpgradeActivity");
                        MessageTool.showShort("支付失败");
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Requests an Alipay order string for user_id, source_type and type. doInBackground opens
     * LoadingActivity first, and onPostExecute removes its entry in a finally block, so this
     * happens for code 1000, code 1080, any other code, or unparsable JSON.
     */
    private class AliUpsmemberAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            startActivity(new Intent(PaymentUpgradeActivity.this,LoadingActivity.class));
            return DataProvider.aliupsmember(getBaseHander(), user_id, source_type, type, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                // Code 1000 carries the signed order string at data.data, which goes to
                // goWayPaymentAlipay; 1080 shows a re-login prompt; any other code shows the
                // server's message.
                if (code == 1000) {
                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                    String data = jsonObject_data.getString("data");
                    goWayPaymentAlipay(data);

                } else if (code ==1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showLong(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
            }
            super.onPostExecute(o);
        }
    }

    /**
     * Same flow as AliUpsmemberAsynctask, but it calls DataProvider.wxupsmember with an extra "3"
     * argument and expects the seven WeChat pay fields inside data.
     */
    private class WxUpsmemberAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            startActivity(new Intent(PaymentUpgradeActivity.this,LoadingActivity.class));
            return DataProvider.wxupsmember(getBaseHander(), user_id, "3", source_type, type, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                // The fields are stored on the activity and then WeChat Pay is launched at once;
                // if any key is missing, getString throws JSONException before goWayPaymentWechat
                // runs, so nothing is sent.
                if (code == 1000) {
                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                    appid = jsonObject_data.getString("appid");
                    partnerid = jsonObject_data.getString("partnerid");
                    prepayid = jsonObject_data.getString("prepayid");
                    _package = jsonObject_data.getString("package");
                    noncestr = jsonObject_data.getString("noncestr");
                    timestamp = jsonObject_data.getString("timestamp");
                    sign = jsonObject_data.getString("sign");

                    goWayPaymentWechat(appid,partnerid,prepayid,_package,noncestr,timestamp,sign);
                    Log.e("msg==", ""+msg);
                }else if (code ==1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
            }
            super.onPostExecute(o);
        }
    }
}
