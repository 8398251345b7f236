/*
 * Runs the confirm-order screen for buying one goods item at once. onCreate stores payment choice
 * "1" and loads the user id and token from the "use_id" preferences. It reads the goods, spec and
 * quantity from intent extras, then posts to at_once_details and fills the address, goods, freight
 * and price views from the reply. The address and invoice pickers return through onActivityResult
 * under request codes 31 and 21, overwriting user_address_id and invoice_id. The submit tap checks
 * stored login and phone flags, requires an address, confirms when no invoice is set, then posts
 * placeorder and hands the returned order_business_id to ConfirmPaymentActivity.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xdeveloper.payui.PayPwdView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.AppApplication;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.PayResult;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.CustomDialog;
import com.alvafen.goyemall.view.MessageTool;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the back, address, invoice and submit views registered in setLister,
 * and as the PayPwdView input callback through onInputFinish.
 */
public class ConfirmOrder1Activity  extends FragmentActivity implements View.OnClickListener,PayPwdView.InputCallBack {

    private LinearLayout lin_qrdd1_back;
    private RelativeLayout rel_qrdd_add;
    private TextView tv_qrdd_name;
    private TextView tv_qrdd_phone;
    private TextView tv_qrdd_address;
    private TextView tv_shop_qrdd_name;
    private TextView tv_itemin_qrdd1_goods_name;
    private TextView tv_itemin_single_name;
    private TextView tv_itemin_qrdd1_price;
    private TextView tv_itemin_goods_qrdd1_num;
    private TextView tv_qrdd1_kuaidi;
    private TextView tv_qrdd1_yunfei;
    private LinearLayout lin_qrdd1_fp;
    private TextView tv_qrdd1_hydjzk;
    private EditText et_qrdd1_mjly;
    private TextView tv_item_qrdd1_num;
    private TextView tv_item_qrdd1_allprice;
    private TextView tv_qrdd1_all_price;
    private ImageView cusImg_qrdd1_itemin;
    private TextView tv_qrdd1_hjje;
    private TextView tv_qrdd1_fp;
    private TextView tv_qrdd1_tjdd;

    /**
     * Assigned only in SetUpAsynctask.onPostExecute, and read by the re-login branch of
     * PlaceOrderAsynctask to clear the stored user.
     */
    private SharedPreferences share_use_id;
    private SharedPreferences share_payment;//保存支付方式
    /**
     * Editor for myapp_payment, through which getData writes payment "1" on every create.
     */
    private SharedPreferences.Editor editor_payment;

    private String mobile;
    private String bind_phone;
    private String is_phone_land;
    /**
     * Read once in getData, then sent as the TOKEN header of both Volley requests and passed to
     * every DataProvider call.
     */
    private String token;
    private SetUpAsynctask setUpAsynctask;//设置
    /**
     * Never reassigned in this class, so the details request and the pay tasks always send it as
     * an empty string.
     */
    private String check_key_name = "";
    private String user_id;
    private String user_address_id = "";//地址id
    private String is_account = "2";//是否使用余额 1是 2否
    private String hand_time = "周末";
    private String _code = "";//优惠码
    private String is_member = "1";//是否使用会员抵价 1是 2否
    private String coupon_user_id = "";//优惠券id
    private String invoice_id = "";//发票id
    private String get_business_msg = "";//给商家留言
    private int source = 3;//订单来源
    private String isneed_integral = "2";//是否使用积分 1.是 2.否
    private String flag_zffs = "1"; //是否使用微信支付 1.是 2.支付宝

    private String province_id;
    private String city_id;
    private String district_id;
    private String detailed_address;
    private String goods_id;
    private String single_key_name;
    private String goods_num;
    private String freight_price;
    /**
     * Parsed from total_price in the details reply, so a reply of "12.50" leaves 12.5 here.
     */
    private float f_total_price;
    private float f_zhye_money;//账户余额
    private String member_money;//会员抵价
    private String coupon_count;//优惠券数量
    private String order_money;//金额
    private String integral;//积分
    private String is_integral_play;//是否抵积分 1 是 2否
    private String _invoice_name = "";
    private String coupon_money = "0";//优惠金额

    private int _pos1 = 0;//从发票列表回来的position
    private String province;
    private String city;
    private String district;
    /**
     * Stays empty on this screen, so placeorder always receives an empty cart id for this
     * single-item order.
     */
    private String shopping_cart_id = "";
    /**
     * Sent as deliver_time by both placeorder paths, while hand_time carries the same default for
     * the two pay tasks.
     */
    private String deliver_time = "周末";
    /**
     * Only assigned in getNetState, and getBaseHander hands it to every DataProvider call.
     */
    private Handler mNetHandler;
    //微信支付
    private String appid;
    private String partnerid;
    private String prepayid;
    private String _package;
    private String noncestr;
    private String timestamp;
    private String sign;
    //选择的收货地址
    private String mDetailed_address;
    /**
     * Filled from the address picker result, and shown in the header only when the returned
     * address id is not empty.
     */
    private String mMobile;
    private String mConsignee;
    private IWXAPI api;// 微信支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改状态栏
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        //将该活动的实例加入ActivitiManager
        ActivityTaskManager.getInstance().putActivity("ConfirmOrder1Activity", this);
        setContentView(R.layout.activity_confirm_order1);
        // The same app id creates the API object and registers it, and goWayPaymentWechat later
        // sends its request through this instance.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // 将应用的appid注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

        // getData starts the details request before initUI looks up the views, but Volley delivers
        // the reply on the main thread after onCreate returns, so the view fields are set by the
        // time the listener fills them.
        getData();

        initUI();

        // Must follow initUI because it reads the view fields, and calling it earlier would throw
        // NullPointerException.
        setLister();
    }

    private void getData() {
        SharedPreferences share = getSharedPreferences("use_id", MODE_PRIVATE);
        //保存支付方式
        share_payment = getSharedPreferences("myapp_payment", MODE_PRIVATE);
        editor_payment = share_payment.edit();
        // Every create resets the stored payment choice to "1" with a synchronous commit,
        // overwriting whatever value an earlier screen left there.
        editor_payment.putString("payment", "1");
        editor_payment.commit();
        // Missing keys fall back to empty strings, so an unknown user sends an empty user_id and
        // TOKEN rather than null.
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        mobile = share.getString("mobile", "");
        bind_phone = share.getString("bind_phone", "");//是否为空号或换号
        is_phone_land = share.getString("is_phone_land", "");//是否登录

        Intent intent = getIntent();
        // These extras go unchanged into the details and order requests, and an extra the caller
        // did not set comes back as null.
        goods_id = intent.getStringExtra("goods_id");
        single_key_name = intent.getStringExtra("single_spec_key_name");
        goods_num = intent.getStringExtra("goods_num");
        coupon_count = intent.getStringExtra("coupon_count");
        // Fired here, so the details request is sent once per create rather than on every resume.
        post_atoncedetails();
    }

    private void initUI() {
        lin_qrdd1_back = (LinearLayout) findViewById(R.id.lin_qrdd1_back);
        // The layout id is rel_qrdd1_add even though the field is named rel_qrdd_add, and onClick
        // switches on that layout id.
        rel_qrdd_add = (RelativeLayout) findViewById(R.id.rel_qrdd1_add);
        tv_qrdd_name = (TextView) findViewById(R.id.tv_qrdd1_name);
        tv_qrdd_phone = (TextView) findViewById(R.id.tv_qrdd1_phone);
        tv_qrdd_address = (TextView) findViewById(R.id.tv_qrdd1_address);
        tv_shop_qrdd_name = (TextView) findViewById(R.id.tv_shop_qrdd1_name);
        cusImg_qrdd1_itemin = (ImageView) findViewById(R.id.cusImg_qrdd1_itemin);
        tv_itemin_qrdd1_goods_name = (TextView) findViewById(R.id.tv_itemin_qrdd1_goods_name);
        tv_itemin_single_name = (TextView) findViewById(R.id.tv_itemin_single_name);
        tv_itemin_qrdd1_price = (TextView) findViewById(R.id.tv_itemin_qrdd1_price);
        tv_itemin_goods_qrdd1_num = (TextView) findViewById(R.id.tv_itemin_goods_qrdd1_num);
        tv_qrdd1_kuaidi = (TextView) findViewById(R.id.tv_qrdd1_kuaidi);
        tv_qrdd1_yunfei = (TextView) findViewById(R.id.tv_qrdd1_yunfei);
        lin_qrdd1_fp = (LinearLayout) findViewById(R.id.lin_qrdd1_fp);
        tv_qrdd1_hydjzk = (TextView) findViewById(R.id.tv_qrdd1_hydjzk);
        et_qrdd1_mjly = (EditText) findViewById(R.id.et_qrdd1_mjly);
        tv_item_qrdd1_num = (TextView) findViewById(R.id.tv_item_qrdd1_num);
        tv_item_qrdd1_allprice = (TextView) findViewById(R.id.tv_item_qrdd1_allprice);
        tv_qrdd1_all_price = (TextView) findViewById(R.id.tv_qrdd1_all_price);
        tv_qrdd1_hjje = (TextView) findViewById(R.id.tv_qrdd1_hjje);
        tv_qrdd1_tjdd = (TextView) findViewById(R.id.tv_qrdd1_tjdd);
        tv_qrdd1_fp = (TextView) findViewById(R.id.tv_qrdd1_fp);
    }


    private void setLister() {
        // Only these four views get this activity as their click listener.
        lin_qrdd1_back.setOnClickListener(this);
        rel_qrdd_add.setOnClickListener(this);
        tv_qrdd1_tjdd.setOnClickListener(this);
        lin_qrdd1_fp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lin_qrdd1_back:
                // Closes the screen without passing any result back.
                finish();
                break;
            case R.id.rel_qrdd1_add:
                // Request code 31 marks the address picker, and onActivityResult reads
                // user_address_id, consignee, mobile and detailed_address from its reply.
                Intent intent_addlist = new Intent(ConfirmOrder1Activity.this, AddressListActivity.class);
                intent_addlist.putExtra("flag_add", "0");//flag_add为0表示是其他，否则是购物车
                startActivityForResult(intent_addlist, 31);
                break;
            case R.id.lin_qrdd1_fp:
                //跳转到发票
                Intent i_fp = new Intent(ConfirmOrder1Activity.this, InvoiceSelectionActivity.class);
                // Always passes position 0 and waits on request code 21 for the chosen invoice.
                i_fp.putExtra("position", 0);
                startActivityForResult(i_fp, 21);
                break;
            case R.id.tv_qrdd1_tjdd:
                // The logged-in flag, the mobile and the bind-phone flag are read from storage on
                // each tap. A logged-in user with no mobile is sent to login, and a user who is not
                // logged in and has no mobile is sent to bind a phone. Either redirect skips the
                // order checks below through the inner break. A bind_phone value of null would
                // throw here.
                SharedPreferences share_login = getSharedPreferences("use_id", MODE_PRIVATE);
                mobile = share_login.getString("mobile", "");
                bind_phone = share_login.getString("bind_phone", "");
                is_phone_land = share_login.getString("is_phone_land", "");
                if ("1".equals(is_phone_land)) {//已登陆
                    if ("".equals(mobile)) { //判断手机号码是否未空，为空则是空号
                        // contains matches "8" anywhere in the stored value, not only as the whole
                        // string.
                        if (bind_phone.contains("8")) {
                            startActivity(new Intent(ConfirmOrder1Activity.this, Login1Activity.class));//跳登录界面
                            break;
                        }
                    }
                } else {
                    if ("".equals(mobile)) {
                        if (bind_phone.contains("8")) {
                            startActivity(new Intent(ConfirmOrder1Activity.this, BindingMobileActivity.class));//跳绑定界面
                            break;
                        }
                    }
                }

                // Trimmed so that surrounding spaces never reach get_business_msg, and an empty
                // box sends an empty string.
                get_business_msg = et_qrdd1_mjly.getText().toString().trim();//给商家留言

                // Empty, the literal text "null" and Java null all count as no address. The null
                // test can come last because equals on a constant already returns false for null.
                if ("".equals(user_address_id) || "null".equals(user_address_id) || user_address_id == null) {
                    MessageTool.showShort("请选择地址");
                } else {

                    // With no invoice the user is asked first through show_dialog, and with one
                    // the order is posted at once.
                    if ("".equals(invoice_id) || "null".equals(invoice_id) || invoice_id == null) {
                        show_dialog();
                    } else {
                        postplaceorder();
                    }
                }
                break;

        }

    }

    private void show_dialog() {
        // Only the positive button goes on to postplaceorder, while the negative one just closes
        // the dialog and leaves the screen as it was.
        CustomDialog.Builder builder = new CustomDialog.Builder(ConfirmOrder1Activity.this);
        builder.setMessage("您还未选择发票，若您之后要开发票，可通过“我的-发票管理-未开发票”处进行补开，是否立即提交订单？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //提交订单
                dialog.dismiss();
                // Dismisses first, then posts the order, which also opens LoadingActivity above
                // this screen.
                postplaceorder();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 21 is the invoice picker and 31 the address picker, matching the codes used in
        // onClick.
        if (requestCode == 21) {
            _invoice_name = data.getStringExtra("_invoice_name");
            _pos1 = data.getIntExtra("position", 0);
            invoice_id = data.getStringExtra("_invoice_id");
            // A literal "null" id from the picker is normalised to empty, so the submit check sees
            // no invoice.
            if ("null".equals(invoice_id)) {
                invoice_id = "";
            }
            // Prefixing an empty string turns a missing title into the text "null" instead of
            // throwing.
            tv_qrdd1_fp.setText("" + _invoice_name);//回填发票抬头
        } else if (requestCode == 31) {
            user_address_id = data.getStringExtra("user_address_id");
            mConsignee = data.getStringExtra("consignee");
            mMobile = data.getStringExtra("mobile");
            mDetailed_address = data.getStringExtra("detailed_address");
            if ("null".equals(user_address_id)) {
                user_address_id = "";
            }
            // Header text changes only when an address came back, while an empty id keeps the
            // previous name, phone and address shown even though user_address_id itself is already
            // cleared.
            if (!"".equals(user_address_id)) {
                tv_qrdd_name.setText("" + mConsignee);
                tv_qrdd_phone.setText("" + mMobile);
                tv_qrdd_address.setText("" + mDetailed_address);
            }
        }
    }


    /**
     * 微信支付
     */
    private void weChat_pay() {
    }

    /**
     * 支付宝
     */
    private void ali_pay() {
    }

    /**************************************************支付宝**************************************************/

    private void goWayPaymentAlipay(String info) {
        // The order string comes from the server reply in OnceAppAlipayAsynctask and is handed to
        // the Alipay SDK unchanged.
        final String orderInfo = info;   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmOrder1Activity.this);
                // payV2 blocks until the Alipay flow ends, which is why this runs on its own
                // thread instead of the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                // The result map returns to the main thread through mHandler with what = 1,
                // because the result handling starts activities and shows toasts.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created in a field initializer on the thread that builds the activity, so handleMessage runs
     * on the main looper.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult wraps the SDK's result map, and only its status string decides the
                    // branch below.
                    final PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Both outcomes open MyOrderActivity and drop the same three screen names from
                    // ActivityTaskManager, and only the toast text differs. Any status other than
                    // the success value is therefore reported as a failure.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Intent intent = new Intent(ConfirmOrder1Activity.this, MyOrderActivity.class);
                        startActivity(intent);
                        MessageTool.showShort("支付成功");
                        // Removes the entries registered under these names, including the one this
                        // activity put in onCreate.
                        ActivityTaskManager.getInstance().removeActivity("GuigeChoseActivity");
                        ActivityTaskManager.getInstance().removeActivity("ConfirmOrderActivity");
                        ActivityTaskManager.getInstance().removeActivity("ConfirmOrder1Activity");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Intent intent = new Intent(ConfirmOrder1Activity.this, MyOrderActivity.class);
                        startActivity(intent);
                        MessageTool.showShort("支付失败");
                        ActivityTaskManager.getInstance().removeActivity("GuigeChoseActivity");
                        ActivityTaskManager.getInstance().removeActivity("ConfirmOrderActivity");
                        ActivityTaskManager.getInstance().removeActivity("ConfirmOrder1Activity");
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };


    /***************************************************************************************************/


    /*************************************************微信支付**********************************************/

    private void goWayPaymentWechat(String _appid, String _partnerid, String _prepayid, String _package, String _noncestr, String _timestamp, String _sign) {
        // Each PayReq field is copied verbatim from the server reply, and the request goes out
        // through the api object registered in onCreate.
        PayReq req = new PayReq();
        req.appId = _appid;
        req.partnerId = _partnerid;
        req.prepayId = _prepayid;
        req.packageValue = _package;
        req.nonceStr = _noncestr;
        req.timeStamp = _timestamp;
        req.sign = _sign;
        api.sendReq(req);
    }
    /********************************************volley******************************************/

    @Override
    public void onInputFinish(String result) {
        // Shows the entered text as a long toast and closes the screen, with no other use of the
        // input.
        MessageTool.showLong(""+result);
        finish();
    }

    private void postplaceorder() {
        // LoadingActivity opens before the request and is removed by name in both the response's
        // finally block and the error listener. It therefore closes on success, on a server error
        // code, on bad JSON and on network failure.
        startActivity(new Intent(ConfirmOrder1Activity.this,LoadingActivity.class));
        String url = NetUtil.BASE_URL + "v2/order/placeorder";//请求接口地址
        // A new request queue is built per call from the application context, so the queue does
        // not hold this activity.
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt and getString throw when code or message is missing. Control then
                    // lands in the catch, and the only visible change is the loading screen
                    // closing.
                    int code = jsonObject.getInt("code");
                    String message = jsonObject.getString("message");
                    if (code == 1000) {
                        JSONObject jObject = jsonObject.getJSONObject("data");
                        // On code 1000 the new order id is forwarded to ConfirmPaymentActivity and
                        // this screen finishes.
                        String order_business_id = jObject.getString("order_business_id");
                        Intent intent = new Intent(ConfirmOrder1Activity.this, ConfirmPaymentActivity.class);
                        intent.putExtra("order_business_id", "" + order_business_id);
                        startActivity(intent);
                        finish();
                    }else if (code == 1080) {
                        MessageTool.showLong("请重新登录");
                        SharedPreferences.Editor ed = getSharedPreferences("use_id", MODE_PRIVATE).edit();
                        ActivityTaskManager.getInstance().closeAllActivity();//关闭所有的Activity
                        ed.putString("user_id", "");
                        ed.putString("mobile", "");
                        ed.putString("openid", "");
                        ed.putString("user_token", "");
                        ed.putBoolean("id_change_one",true);//判断账号是否为空号
                        ed.putBoolean("id_change_two",true);//判断是否接收到号码
                        ed.commit();
                        startActivity(new Intent(ConfirmOrder1Activity.this,Login1Activity.class));
                    }
                    else {
                        MessageTool.showShort("" + message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs after every branch and after a JSON failure, so the loading screen
                    // closes once any reply arrives.
                    ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Closes the loading screen the same way as the response path, then toasts a
                // generic failure.
                ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                MessageTool.showShort("请求失败");
            }
        }) {

            @Override
            protected HashMap<String, String> getParams() throws AuthFailureError {
                // user_address_id has already passed the submit check before the order is posted,
                // so a non-empty id is sent here.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", user_id);
                // Order source is fixed at "3" here, the same value the source field carries into
                // the WeChat pay task.
                hashMap.put("order_source", "3");
                hashMap.put("user_address_id", user_address_id);
                hashMap.put("goods_id", goods_id);
                hashMap.put("shopping_cart_id", shopping_cart_id);
                hashMap.put("invoice_id", invoice_id);
                hashMap.put("deliver_time", deliver_time);
                hashMap.put("get_business_msg", get_business_msg);
                hashMap.put("single_key_name", single_key_name);
                hashMap.put("goods_num", goods_num);
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("TOKEN", token);
                // Both Volley requests send these same three headers, with the token type fixed at
                // "3".
                headers.put("TOKENTYPE", "3");
                return headers;
            }
        };
        // The tag matches one of the two cancelAll calls in onStop.
        mStringRequest.setTag("requestplaceorder");
        mRequestQueue.add(mStringRequest);
    }

    /**
     * Loads price, freight, default address and goods details for the chosen spec and quantity,
     * and fills the screen from the reply on the main thread.
     */
    private void post_atoncedetails() {
        String url = NetUtil.BASE_URL + "v1/Settlement/at_once_details";//请求接口地址
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    try {
                        int code = jsonObject.getInt("code");
                        // Reads msg here, while placeorder reads message, and a reply without msg
                        // throws before any branch runs.
                        String msg = jsonObject.getString("msg");
                        if (code == 1000) {
                            JSONObject jObject = jsonObject.getJSONObject("data");
                            String money = jObject.getString("money");
                            freight_price = jObject.getString("freight_price");
                            is_integral_play = jObject.getString("is_integral_play");
                            String total_price = jObject.getString("total_price");
                            member_money = jObject.getString("member_money");
                            String member_grade = jObject.getString("member_grade");
                            String member_discount = jObject.getString("member_discount");
                            order_money = jObject.getString("order_money");
                            // The value is discarded, but getString still throws when coupon_count
                            // is absent, which abandons the rest of the fill. The coupon_count
                            // field keeps the value from the intent.
                            jObject.getString("coupon_count");
                            integral = jObject.getString("integral");

                            // A non-numeric money or total_price throws NumberFormatException,
                            // which is not a JSONException. A value such as "36.8" becomes 36.8f.
                            f_zhye_money = Float.valueOf(money);
                            f_total_price = Float.valueOf(total_price);

                            String _user_address_id;
                            String consignee;
                            // This local mobile shadows the field of the same name, so the mobile
                            // read from preferences is left as it was.
                            String mobile;
                            try {
                                JSONObject jAddress = jObject.getJSONObject("address");
                                _user_address_id = jAddress.getString("user_address_id");
                                consignee = jAddress.getString("consignee");
                                mobile = jAddress.getString("mobile");
                                detailed_address = jAddress.getString("detailed_address");
                                province_id = jAddress.getString("province");
                                city_id = jAddress.getString("city");
                                district_id = jAddress.getString("district");

                                province = jAddress.getString("province_name");
                                city = jAddress.getString("city_name");
                                district = jAddress.getString("district_name");

                            } catch (Exception e) {
                                _user_address_id = "";
                                consignee = "0";
                                mobile = "0";
                                detailed_address = "0";
                            }
                            // An empty id here makes the submit tap show 请选择地址 until an address is
                            // picked.
                            user_address_id = _user_address_id;
                            if ("0".equals(mobile)) {
                                tv_qrdd_name.setText("添加地址");
                                tv_qrdd_phone.setVisibility(View.GONE);
                                tv_qrdd_address.setText("您还未设置默认地址,请点击添加");
                            } else {
                                tv_qrdd_name.setText("" + consignee);
                                tv_qrdd_phone.setText("" + mobile);
                                // Province, city and district names are joined without separators
                                // after the 【收货地址】 prefix and before the street text.
                                tv_qrdd_address.setText("【收货地址】" + province + city + district + detailed_address);
                            }

                            tv_shop_qrdd_name.setText("" + jObject.getString("business_name"));
                            Glide.with(ConfirmOrder1Activity.this)
                                    .load(jObject.getString("img_link"))
                                    .into(cusImg_qrdd1_itemin);
                            tv_itemin_qrdd1_goods_name.setText("" + jObject.getString("goods_name"));
                            tv_itemin_single_name.setText("" + jObject.getString("single_key_name"));
                            tv_itemin_qrdd1_price.setText("￥" + jObject.getString("sale_price"));
                            tv_itemin_goods_qrdd1_num.setText("x" + jObject.getString("goods_num"));
                            //运费显示
                            if (Float.valueOf(freight_price) == 0) {
                                tv_qrdd1_kuaidi.setText("包邮");
                                tv_qrdd1_yunfei.setVisibility(View.INVISIBLE);
                            } else {
                                tv_qrdd1_kuaidi.setText("" + freight_price);
                                tv_qrdd1_yunfei.setVisibility(View.VISIBLE);
                            }
                            // member_money is formatted to two decimals with a leading minus sign,
                            // so "5" shows as -5.00.
                            tv_qrdd1_hydjzk.setText("-"+String.format("%.2f", Float.valueOf(jObject.getString("member_money"))));
                            tv_item_qrdd1_num.setText("共" + jObject.getString("goods_num") + "件商品");
                            tv_item_qrdd1_allprice.setText("￥" + jObject.getString("total_price"));
                            // The same total appears in two views, once read straight from the
                            // JSON and once from the local copy.
                            tv_qrdd1_all_price.setText("￥" + total_price);

                        } else if (code == 1080) {//重新登录
                            MessageTool.showLong("请重新登录");
                        } else {
                            // On any other code the screen finishes and the server text is
                            // toasted. Looper.prepare throws on a thread that already has a
                            // looper, and in that case the catch finishes again and shows the
                            // toast.
                            try {
                                Log.e("code==",""+code);
                                finish();
                                Looper.prepare();
                                MessageTool.showShort("" + msg);
                                Looper.loop();
                            } catch (Exception e) {
                                finish();
                                MessageTool.showShort("" + msg);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only shows a toast, and the views keep their layout
                // defaults.
                MessageTool.showShort("请求失败");
            }
        }) {

            @Override
            protected HashMap<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", user_id);
                hashMap.put("goods_id", goods_id);
                hashMap.put("single_key_name", single_key_name);
                hashMap.put("check_key_name", check_key_name);
                hashMap.put("goods_num", goods_num);
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("TOKEN", token);
                headers.put("TOKENTYPE", "3");
                return headers;
            }
        };
        // Tagged so that onStop can cancel this request by name.
        mStringRequest.setTag("postConfirmOrder1");
        mRequestQueue.add(mStringRequest);
    }



    /*******************************************************************************************/
    @Override
    protected void onStop() {
        // Cancels both tagged requests on the application's shared queue whenever the screen
        // stops.
        super.onStop();
        AppApplication.getHttpQueues().cancelAll("postConfirmOrder1");
        AppApplication.getHttpQueues().cancelAll("requestplaceorder");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new task is created each time because an AsyncTask can run only once. This keeps
        // bind_phone and is_phone_land current for the next submit tap.
        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();
    }

    /**
     * 获取详情
     */
    private class AtOnceDetailsAsynctask extends BaseAsynctask<Object> {


        @Override
        protected Object doInBackground(Object... params) {

            // Passes the same five fields as the Volley details request to DataProvider on the
            // background thread, together with the token and the network handler.
            return DataProvider.at_once_details(getBaseHander(), user_id, goods_id, single_key_name, check_key_name, goods_num, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {

            // Fills the views exactly like the Volley details listener, except that codes other
            // than 1000 and 1080 are ignored instead of closing the screen.
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");

                if (code == 1000) {
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    String money = jObject.getString("money");
                    freight_price = jObject.getString("freight_price");
                    is_integral_play = jObject.getString("is_integral_play");
                    String total_price = jObject.getString("total_price");
                    member_money = jObject.getString("member_money");
                    String member_grade = jObject.getString("member_grade");
                    String member_discount = jObject.getString("member_discount");
                    order_money = jObject.getString("order_money");
                    jObject.getString("coupon_count");
                    integral = jObject.getString("integral");

                    f_zhye_money = Float.valueOf(money);
                    f_total_price = Float.valueOf(total_price);

                    String _user_address_id;
                    String consignee;
                    String mobile;
                    try {
                        JSONObject jAddress = jObject.getJSONObject("address");
                        _user_address_id = jAddress.getString("user_address_id");
                        consignee = jAddress.getString("consignee");
                        mobile = jAddress.getString("mobile");
                        detailed_address = jAddress.getString("detailed_address");
                        province_id = jAddress.getString("province");
                        city_id = jAddress.getString("city");
                        district_id = jAddress.getString("district");

                        province = jAddress.getString("province_name");
                        city = jAddress.getString("city_name");
                        district = jAddress.getString("district_name");

                    } catch (Exception e) {
                        _user_address_id = "";
                        consignee = "0";
                        mobile = "0";
                        detailed_address = "0";
                    }
                    user_address_id = _user_address_id;
                    if ("0".equals(mobile)) {
                        tv_qrdd_name.setText("添加地址");
                        tv_qrdd_phone.setVisibility(View.GONE);
                        tv_qrdd_address.setText("您还未设置默认地址,请点击添加");
                    } else {
                        tv_qrdd_name.setText("" + consignee);
                        tv_qrdd_phone.setText("" + mobile);
                        tv_qrdd_address.setText("【收货地址】" + province + city + district + detailed_address);
                    }

                    tv_shop_qrdd_name.setText("" + jObject.getString("business_name"));
                    Glide.with(ConfirmOrder1Activity.this)
                            .load(jObject.getString("img_link"))
                            .into(cusImg_qrdd1_itemin);
                    tv_itemin_qrdd1_goods_name.setText("" + jObject.getString("goods_name"));
                    tv_itemin_single_name.setText("" + jObject.getString("single_key_name"));
                    tv_itemin_qrdd1_price.setText("￥" + jObject.getString("sale_price"));
                    tv_itemin_goods_qrdd1_num.setText("x" + jObject.getString("goods_num"));
                    //运费显示
                    if (Float.valueOf(freight_price) == 0) {
                        tv_qrdd1_kuaidi.setText("包邮");
                        tv_qrdd1_yunfei.setVisibility(View.INVISIBLE);
                    } else {
                        tv_qrdd1_kuaidi.setText("" + freight_price);
                        tv_qrdd1_yunfei.setVisibility(View.VISIBLE);
                    }
                    tv_qrdd1_hydjzk.setText("-"+String.format("%.2f", Float.valueOf(jObject.getString("member_money"))));
                    tv_item_qrdd1_num.setText("共" + jObject.getString("goods_num") + "件商品");
                    tv_item_qrdd1_allprice.setText("￥" + jObject.getString("total_price"));
                    tv_qrdd1_all_price.setText("￥" + total_price);

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // super.onPostExecute runs after the views are filled, and also after a JSON failure.
            super.onPostExecute(result);
        }
    }

    /**
     * 设置（登陆控制）
     */
    private class SetUpAsynctask extends BaseAsynctask<Object> {


        @Override
        protected Object doInBackground(Object... params) {
            // Fetches the login-control settings, of which only the first element of the returned
            // data array is read.
            return DataProvider.set_up(getBaseHander(), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty array leaves the stored flags as they were.
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        String _bind_phone = jsonObject1.getString("bind_phone");
                        String _is_phone_land = jsonObject1.getString("is_phone_land");
                        // commit writes both flags synchronously, so the next submit tap reads the
                        // fresh values from use_id.
                        share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
                        SharedPreferences.Editor editor = share_use_id.edit();
                        editor.putString("bind_phone", _bind_phone);
                        editor.putString("is_phone_land", _is_phone_land);
                        editor.commit();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 提交订单（立即下单/购物车下单）
     */
    private class PlaceOrderAsynctask extends BaseAsynctask<Object> {


        @Override
        protected Object doInBackground(Object... params) {
            // Sends the same values as postplaceorder's getParams in DataProvider's positional
            // order, with order source fixed at "3".
            return DataProvider.placeorder(getBaseHander(), user_id, "3", user_address_id, goods_id, shopping_cart_id, invoice_id, deliver_time, get_business_msg, single_key_name, goods_num, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                if (code == 1000) {
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    String order_business_id = jObject.getString("order_business_id");
                    Intent intent = new Intent(ConfirmOrder1Activity.this, ConfirmPaymentActivity.class);
                    intent.putExtra("order_business_id", "" + order_business_id);
                    startActivity(intent);
                    finish();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                    // share_use_id is only set after a SetUpAsynctask reply with code 1000 and a
                    // non-empty array, so this branch needs such a reply to have arrived first.
                    SharedPreferences.Editor ed = share_use_id.edit();
                    ActivityTaskManager.getInstance().closeAllActivity();//关闭所有的Activity
                    ed.putString("user_id", "");
                    ed.putString("mobile", "");
                    ed.putString("openid", "");
                    ed.putString("user_token", "");
                    ed.putBoolean("id_change_one",true);//判断账号是否为空号
                    ed.putBoolean("id_change_two",true);//判断是否接收到号码
                    ed.commit();
                    startActivity(new Intent(ConfirmOrder1Activity.this,Login1Activity.class));
                    // Returns before super.onPostExecute, unlike the other outcomes of this task.
                    return;

                } else {
                    MessageTool.showShort("" + message);
                }
            } catch (
                    JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }


    /**
     * 微信
     */
    private class OnceAppPayAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            //立即下单
            return DataProvider.once_app_pay(getBaseHander(), user_id, goods_id, single_key_name, check_key_name, goods_num, user_address_id, is_account, hand_time, _code, is_member, coupon_user_id, invoice_id, get_business_msg, source, isneed_integral,token, getApplicationContext());

        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject jObject = jsonObject.getJSONObject("data");

                    appid = jObject.getString("appid");
                    partnerid = jObject.getString("partnerid");
                    prepayid = jObject.getString("prepayid");
                    _package = jObject.getString("package");
                    noncestr = jObject.getString("noncestr");
                    timestamp = jObject.getString("timestamp");
                    sign = jObject.getString("sign");

                    // Launches the WeChat payment with the reply's seven values, then toasts the
                    // server message without waiting for the payment outcome.
                    goWayPaymentWechat(appid, partnerid, prepayid, _package, noncestr, timestamp, sign);
                    MessageTool.showLong("" + msg);
                } else if (code == 1019) {//余额支付成功(全额)
                    MessageTool.showLong("余额支付成功");
                    // Opens the order list and removes the three purchase screens by their
                    // registered names, the same cleanup as after an Alipay result.
                    Intent intent = new Intent(ConfirmOrder1Activity.this, MyOrderActivity.class);
                    startActivity(intent);
                    ActivityTaskManager.getInstance().removeActivity("GuigeChoseActivity");
                    ActivityTaskManager.getInstance().removeActivity("ConfirmOrderActivity");
                    ActivityTaskManager.getInstance().removeActivity("ConfirmOrder1Activity");
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 支付宝
     */
    private class OnceAppAlipayAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Takes a different parameter order from the WeChat task, while the coupon, invoice,
            // member, points and balance values come from the same fields.
            return DataProvider.once_app_alipay(getBaseHander(), user_id, goods_id, goods_num, user_address_id, single_key_name, coupon_user_id, invoice_id, hand_time, is_member, isneed_integral, is_account, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // Reads message, while the WeChat task reads msg, and a missing key throws before
                // any branch runs.
                String msg = jsonObject.getString("message");
                if (code == 1000) {
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    // The signed order string sits under data.data and is passed whole to
                    // goWayPaymentAlipay, whose handler reports the outcome later.
                    String orderStr = jObject.getString("data");
                    //跳转到支付宝
                    goWayPaymentAlipay(orderStr);
                    MessageTool.showLong("" + msg);
                } else if (code == 1019) {//余额支付成功(全额)
                    MessageTool.showLong("余额支付成功");
                    Intent intent = new Intent(ConfirmOrder1Activity.this, MyOrderActivity.class);
                    startActivity(intent);
                    ActivityTaskManager.getInstance().removeActivity("GuigeChoseActivity");
                    ActivityTaskManager.getInstance().removeActivity("ConfirmOrderActivity");
                    ActivityTaskManager.getInstance().removeActivity("ConfirmOrder1Activity");
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /*********************************************获取网络状态*******************************************/
    protected Handler getBaseHander() {
        // Returns null until getNetState has run, and whatever it returns is the handler each
        // DataProvider call receives.
        return mNetHandler;
    }

    protected void getNetState() {
        // Replaces the handler with a fresh one from setMsg on each call.
        mNetHandler = setMsg(getApplicationContext());
    }

    public Handler setMsg(Context mContext) {
        Handler msgHandler = new Handler() {
            public void handleMessage(Message msg) {
                // The switch on arg1 has only a default case that returns, so every message sent
                // to this handler is dropped.
                switch (msg.arg1) {
                    default:
                        return;
                }
            }
        };
        return msgHandler;
    }



}
