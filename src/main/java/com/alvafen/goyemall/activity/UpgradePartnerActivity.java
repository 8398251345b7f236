/*
 * Lets a user pay a fee to become a partner, by WeChat Pay or Alipay. In onCreate it registers a
 * WeChat API handle, writes "payment" = "4" into "myapp_payment", reads credentials and intent
 * extras, and starts a request for partner details. When the details arrive, the price goes on the
 * pay button and the terms HTML goes into the WebView. The pay button starts one of two tasks
 * chosen by flag_zffs. The WeChat task fetches signed parameters and sends a PayReq, while the
 * Alipay task fetches an order string and runs PayTask on a worker thread whose result comes back
 * through mHandler. Both tasks open LoadingActivity while they run and remove it by name in
 * finally.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.PayResult;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.util.WebUtil;
import com.alvafen.goyemall.view.MessageTool;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级合伙人
 */
public class UpgradePartnerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 返回按钮
     */
    private LinearLayout lin_sjhhr_back;
    /**
     * 微信支付
     */
    private RelativeLayout rel_sjhhr_wx;
    /**
     * 支付宝支付
     */
    private RelativeLayout rel_sjhhr_zfb;
    /**
     * 微信图标
     */
    private ImageView img_sjhhr_wx;
    /**
     * 微信选中状态
     */
    private ImageView img_sjhhrxz_wx;
    /**
     * 支付宝图标
     */
    private ImageView img_sjhhr_zfb;
    /**
     * 支付宝选中状态
     */
    private ImageView img_sjhhrxz_zfb;
    /**
     * 微信支付
     */
    private TextView tv_sjhhr_wx;
    /**
     * 支付宝支付
     */
    private TextView tv_sjhhr_zfb;
    /**
     * 显示内容
     */
    private WebView myWebview;
    /**
     * 立即支付
     */
    private TextView tv_sjhhr_ljzf;
    private SharedPreferences share_use_id;
    private String user_id;
    private String token;
    private DetailsCityPartnerAsynctask detailsCityPartnerAsynctask;
    /**
     * 邀请码栏
     */
    private RelativeLayout rel_sjhhr_tjm;
    /**
     * 邀请码
     */
    private TextView tv_sjhhr_text;
    /**
     * Starts as "1", so paying uses the WeChat path until the Alipay row is tapped, after which it
     * is "2".
     */
    private String flag_zffs = "1";
    private IWXAPI api;
    /**
     * Written once in getData and not read anywhere in this class.
     */
    private SharedPreferences share_payment;
    private SharedPreferences.Editor editor_payment;
    private String appid;
    /**
     * appid through sign are filled from the up_partner reply and passed straight to
     * goWayPaymentWechat.
     */
    private String partnerid;
    private String prepayid;
    private String _package;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * 传过来的邀请码
     */
    private String upper_recommend_code;
    /**
     * 升级合伙人
     */
    private UpPartnerAsynctask upPartnerAsynctask;
    /**
     * type goes to up_partner for WeChat, while upgrade_type goes to upgrade_alipay for Alipay.
     */
    private String type;
    /**
     * 升级合伙人的支付宝入口
     */
    private UpgradeAlipayAsynctask upgradeAlipayAsynctask;
    private String upgrade_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("UpgradePartnerActivity", this);
        // 加载此Activity的布局样式文件
        setContentView(R.layout.activity_upgrade_partner);

        // The same app id string is used both to create and to register the handle that
        // goWayPaymentWechat sends through.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        getData();
        initUI();
        setLister();
    }

    private void getData() {
        share_payment = getSharedPreferences("myapp_payment",
                Context.MODE_PRIVATE);
        editor_payment = share_payment.edit();
        // Every time this screen opens, "payment" is set to "4" and committed before any payment
        // can start.
        editor_payment.putString("payment", "4");
        editor_payment.commit();
        share_use_id = getSharedPreferences("use_id",
                Context.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        Intent intent = getIntent();
        upper_recommend_code = intent.getStringExtra("upper_recommend_code");
        type = intent.getStringExtra("type");
        upgrade_type = intent.getStringExtra("upgrade_type");
        // The details request starts before initUI. Its onPostExecute touches views, which works
        // because onPostExecute is posted to the main thread and so cannot run until onCreate has
        // returned.
        detailsCityPartnerAsynctask = new DetailsCityPartnerAsynctask();
        detailsCityPartnerAsynctask.execute();
    }

    /**
     * 获取控件
     */
    private void initUI() {
        lin_sjhhr_back = findViewById(R.id.lin_sjhhr_back);
        rel_sjhhr_wx = findViewById(R.id.rel_sjhhr_wx);
        rel_sjhhr_zfb = findViewById(R.id.rel_sjhhr_zfb);
        img_sjhhr_wx = findViewById(R.id.img_sjhhr_wx);
        img_sjhhrxz_wx = findViewById(R.id.img_sjhhrxz_wx);
        img_sjhhr_zfb = findViewById(R.id.img_sjhhr_zfb);
        img_sjhhrxz_zfb = findViewById(R.id.img_sjhhrxz_zfb);
        tv_sjhhr_wx = findViewById(R.id.tv_sjhhr_wx);
        tv_sjhhr_zfb = findViewById(R.id.tv_sjhhr_zfb);
        tv_sjhhr_ljzf = findViewById(R.id.tv_sjhhr_ljzf);
        tv_sjhhr_text = findViewById(R.id.tv_sjhhr_text);
        rel_sjhhr_tjm = findViewById(R.id.rel_sjhhr_tjm);

        // Only an empty string hides the invite row, so a null extra keeps the row visible and
        // shows the text "null".
        if ("".equals(upper_recommend_code)) {
            rel_sjhhr_tjm.setVisibility(View.GONE);
        } else {
            tv_sjhhr_text.setText("" + upper_recommend_code);
        }

        // This client is replaced by an identical one in DetailsCityPartnerAsynctask once the
        // details arrive.
        myWebview = findViewById(R.id.myWebview_sjhhr);
        myWebview.setWebViewClient(new WebViewClient() {
            //证书错误时由默认处理取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError
                    error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each followed link loads inside this WebView, and returning true tells the
                // WebView the URL was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //这句是重点，让html里面的图片自动适应手机屏幕
                imgReset();
            }
        });
    }

    /**
     * 可以根据一定的规则来相应的缩放图片(将返回的h5语句中的图片尺寸进行统一格式化处理)
     */
    private void imgReset() {
        // The injected script sets maxWidth 100% and auto height on every img, so a wide image
        // shrinks to the view's width and keeps its aspect ratio.
        myWebview.loadUrl("javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()");
    }

    /**
     * 设置监听
     */
    private void setLister() {
        lin_sjhhr_back.setOnClickListener(this);
        rel_sjhhr_wx.setOnClickListener(this);
        rel_sjhhr_zfb.setOnClickListener(this);
        tv_sjhhr_ljzf.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击返回
            case R.id.lin_sjhhr_back:
                finish();
                break;
            //点击微信支付
            case R.id.rel_sjhhr_wx:
                // Tapping a payment row only records the choice and swaps the selected and
                // unselected icons, and nothing is sent.
                flag_zffs = "1";
                img_sjhhrxz_wx.setBackgroundResource(R.mipmap.myorder_xz_sel);
                img_sjhhrxz_zfb.setBackgroundResource(R.mipmap.myorder_xz);
                break;
            //点击支付宝支付
            case R.id.rel_sjhhr_zfb:
                flag_zffs = "2";
                img_sjhhrxz_zfb.setBackgroundResource(R.mipmap.myorder_xz_sel);
                img_sjhhrxz_wx.setBackgroundResource(R.mipmap.myorder_xz);
                break;
            //立即支付
            case R.id.tv_sjhhr_ljzf:
                //微信支付方式
                if ("1".equals(flag_zffs)) {
                    // A new task is made on each tap because an AsyncTask instance can be executed
                    // only once.
                    upPartnerAsynctask = new UpPartnerAsynctask();
                    upPartnerAsynctask.execute();
                }
                //支付宝支付方式
                else if ("2".equals(flag_zffs)) {
                    upgradeAlipayAsynctask = new UpgradeAlipayAsynctask();
                    upgradeAlipayAsynctask.execute();

                }
                break;
            default:
                break;
        }
    }

    private class DetailsCityPartnerAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.details_city_partner(getBaseHander(), user_id, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);

                // The message key is "msg" in this reply, while the Alipay reply uses "message".
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String invitation_partner_terms = data.getString("invitation_partner_terms");
                    String partner_terms = data.getString("partner_terms");
                    String up_city_partner_money = data.getString("up_city_partner_money");

                    // The amount is inserted as returned; for example, "99" gives the button text
                    // "支付￥99升级合伙人".
                    tv_sjhhr_ljzf.setText("支付￥" + up_city_partner_money + "升级合伙人");

                    WebSettings webSettings = myWebview.getSettings();
                    webSettings.setSupportZoom(true);      //支持缩放
                    webSettings.setTextSize(WebSettings.TextSize.SMALLER);//设置字体大小
                    // Same behaviour as the client set in initUI, installed again before the terms
                    // HTML is loaded.
                    myWebview.setWebViewClient(new WebViewClient() {
                        //证书错误时由默认处理取消加载
                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError
                                error) {
                            super.onReceivedSslError(view, handler, error);
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            //这句是重点，让html里面的图片自动适应手机屏幕
                            imgReset();
                        }
                    });


                    // Only invitation_partner_terms is rendered, passed through
                    // WebUtil.getNewContent and loaded as UTF-8 HTML with a null base URL.
                    myWebview.loadDataWithBaseURL(null, WebUtil.getNewContent(invitation_partner_terms), "text/html", "UTF-8", null);
                } else {
                    // Any code other than 1000, including 1080, only shows and logs the server's
                    // msg, with no logout.
                    MessageTool.showShort("" + msg);
                    Log.e("msg==", "" + msg);
                }

            } catch (JSONException e) {
                // On a parse failure the button keeps its layout text and the WebView stays empty.
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    private class UpgradeAlipayAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // LoadingActivity is opened as the request begins and is removed by name in
            // onPostExecute's finally block.
            startActivity(new Intent(UpgradePartnerActivity.this, LoadingActivity.class));
            return DataProvider.upgrade_alipay(getBaseHander(), user_id, upgrade_type, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                JSONObject jsonObject = new JSONObject((String) result);

                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                if (code == 1000) {
                    JSONObject data_zfb = jsonObject.getJSONObject("data");
                    // The Alipay order string is nested as data.data in the reply.
                    String orderStr = data_zfb.getString("data");
                    goWayPaymentAlipay(orderStr);
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showLong("" + msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // finally runs on every outcome, including a JSONException, so the loading screen
                // is closed even when parsing fails.
                ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
            }

            super.onPostExecute(result);
        }
    }

    /**
     * 支付宝支付
     */
    private void goWayPaymentAlipay(String info) {
        // Copied into a final local so the anonymous Runnable can capture it.
        final String orderInfo = info;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(UpgradePartnerActivity.this);
                //结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map is wrapped as what = 1 so mHandler can pass it to PayResult on
                // the main thread.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs the activity, and
     * its handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status "9000" shows success, any other status shows failure, and
                    // both branches finish the activity.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知
                        MessageTool.showShort("支付成功");
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        MessageTool.showShort("支付失败");
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 微信支付
     */
    private void goWayPaymentWechat(String _appid, String _partnerid, String _prepayid, String _package, String _noncestr, String _timestamp, String _sign) {
        // Fields are copied one to one from the server reply, and sendReq hands them to WeChat
        // without this class handling the outcome.
        PayReq req = new PayReq();
        req.appId = _appid;
        req.partnerId = _partnerid; // 商家号
        req.prepayId = _prepayid;
        req.packageValue = _package;
        req.nonceStr = _noncestr;
        req.timeStamp = _timestamp;
        req.sign = _sign;
        api.sendReq(req);
    }

    private class UpPartnerAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            startActivity(new Intent(UpgradePartnerActivity.this, LoadingActivity.class));
            // "3" is a fixed argument sent alongside type, token and user_id.
            return DataProvider.up_partner(getBaseHander(), user_id, "3", type, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                JSONObject jsonObject = new JSONObject((String) result);

                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    appid = data.getString("appid");
                    partnerid = data.getString("partnerid");
                    prepayid = data.getString("prepayid");
                    _package = data.getString("package");
                    noncestr = data.getString("noncestr");
                    timestamp = data.getString("timestamp");
                    sign = data.getString("sign");
                    // The request is sent right after the reply's fields are stored, and a missing
                    // key throws before sendReq is reached.
                    goWayPaymentWechat(appid, partnerid, prepayid, _package, noncestr, timestamp, sign);
                    Log.e("msg==", "" + msg);
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort("" + msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // As in the Alipay task, LoadingActivity is removed whether the reply succeeded,
                // failed or could not be parsed.
                ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
            }

            super.onPostExecute(result);
        }
    }
}
