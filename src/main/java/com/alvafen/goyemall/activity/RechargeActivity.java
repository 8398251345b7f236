/*
 * Lets a logged-in user pick a recharge tier and pay for it through WeChat or Alipay. On creation
 * it registers the activity, sets up the WeChat API, loads the user's id and token, and requests
 * the tier list, whose reply fills four index-aligned lists that back the grid and preselect the
 * first tier. Tapping a tier copies its values into shared fields, tapping a method row sets
 * flag_zffs, and the pay button sends an order request built from those fields. A WeChat reply
 * becomes a PayReq; an Alipay reply is paid on a worker thread and reported back through mHandler.
 */
package com.alvafen.goyemall.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyGridView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_recharge_back;
    private RelativeLayout rel_cz_zfb;
    private RelativeLayout rel_cz_wx;
    private RelativeLayout rel_cz_yl;
    /**
     * Selected payment method: "1" routes the pay button to the WeChat request, "2" to the Alipay
     * request, and "3" only shows a message; the initial "1" makes WeChat the default.
     */
    private String flag_zffs = "1";
    private ImageView img_cz_zfb;
    private ImageView img_cz_wx;
    private ImageView img_cz_yl;
    private TextView tv_cz_zfb;
    private TextView tv_cz_wx;
    private TextView tv_cz_yl;
    private ImageView img_czxz_zfb;
    private ImageView img_czxz_wx;
    private ImageView img_czxz_yl;
    private TextView tv_re_money;
    private TextView tv_recharge_ljcz;
    private MyGridView myGridView_recharge;
    private IWXAPI api;
    private SharedPreferences share_payment;
    private SharedPreferences.Editor editor_payment;
    private RechargeListAsynctask rechargeListAsynctask;
    private GridViewListAdapter adapter;
    /**
     * These four lists are parallel: index i of each holds one field of the i-th tier from the
     * list reply, so the grid position can index any of them directly.
     */
    private List<String> list_show_money = new ArrayList<>();
    private List<String> list_give_money = new ArrayList<>();
    private List<String> list_all_money = new ArrayList<>();
    private List<String> list_id = new ArrayList<>();
    private String user_id;
    private String token;
    /**
     * Tier id sent with the Alipay request; set to the first tier when the list loads and replaced
     * on every grid tap.
     */
    private String recharge_rule_id;
    private RechargeAlipayAsynctask rechargeAlipayAsynctask;
    /**
     * Amount sent with the WeChat request; re-read from tv_re_money when the pay button is tapped,
     * so it always matches the displayed amount.
     */
    private String pay_money;
    private WxPayAsynctask wxPayAsynctask;
    /**
     * Taken from the tier's give_money and sent with the WeChat request alongside pay_money.
     */
    private String cash_money;
    /**
     * Copied from the WeChat order reply and passed straight into goWayPaymentWechat.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String _package;
    private String noncestr;
    private String timestamp;
    private String sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        // The same key is removed in mHandler once an Alipay payment finishes, pairing
        // registration with removal.
        ActivityTaskManager.getInstance().putActivity("RechargeActivity", this);
        setContentView(R.layout.activity_recharge);
        api = WXAPIFactory.createWXAPI(this,
                "YOUR_WECHAT_APP_ID");
        // Registration happens here, before any pay request can reach goWayPaymentWechat, which
        // sends through this api.
        api.registerApp("YOUR_WECHAT_APP_ID");
        // getData starts the tier request before initUI runs; its result handler uses tv_re_money,
        // the grid and adapter, so it relies on initUI having run by the time the reply is
        // delivered.
        getData();
        initUI();
        setLister();
    }

    private void setLister() {
        lin_recharge_back.setOnClickListener(this);
        rel_cz_wx.setOnClickListener(this);
        rel_cz_zfb.setOnClickListener(this);
        rel_cz_yl.setOnClickListener(this);
        tv_recharge_ljcz.setOnClickListener(this);
        // Selection is shown by restyling views rather than by adapter state, so this listener and
        // getView must use the same drawables and colours.
        myGridView_recharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Walks children 0 to getCount()-1, highlighting the tapped one and resetting the
                // rest. Example: with three tiers and position 1, child 1 gets btn_bg_xzgyd and
                // blue text, and tv_re_money, cash_money and recharge_rule_id take index 1 of the
                // parallel lists.
                for (int i = 0; i < adapter.getCount(); i++) {
                    LinearLayout lin_recharge_czgyd = (LinearLayout) parent.getChildAt(i).findViewById(R.id.lin_recharge_czgyd);
                    TextView tv_recharge_czje = (TextView) parent.getChildAt(i).findViewById(R.id.tv_recharge_czje);
                    TextView tv_recharge_zssl = (TextView) parent.getChildAt(i).findViewById(R.id.tv_recharge_zssl);
                    if (i == position) {
                        lin_recharge_czgyd.setBackgroundResource(R.drawable.btn_bg_xzgyd);
                        tv_recharge_czje.setTextColor(RechargeActivity.this.getResources().getColor(R.color.wathetblue));
                        tv_recharge_zssl.setTextColor(RechargeActivity.this.getResources().getColor(R.color.wathetblue));
                        tv_re_money.setText("" + list_show_money.get(position));
                        cash_money = list_give_money.get(position);
                        recharge_rule_id = list_id.get(position);
                    } else {
                        lin_recharge_czgyd.setBackgroundResource(R.drawable.btn_bg_rechargebox);
                        tv_recharge_czje.setTextColor(RechargeActivity.this.getResources().getColor(R.color.light_text));
                        tv_recharge_zssl.setTextColor(RechargeActivity.this.getResources().getColor(R.color.light_text));
                    }
                }
            }
        });
    }

    private void initUI() {
        lin_recharge_back = (LinearLayout) findViewById(R.id.lin_recharge_back);
        rel_cz_zfb = (RelativeLayout) findViewById(R.id.rel_cz_zfb);
        rel_cz_wx = (RelativeLayout) findViewById(R.id.rel_cz_wx);
        rel_cz_yl = (RelativeLayout) findViewById(R.id.rel_cz_yl);
        img_cz_zfb = (ImageView) findViewById(R.id.img_cz_zfb);
        img_cz_wx = (ImageView) findViewById(R.id.img_cz_wx);
        img_cz_yl = (ImageView) findViewById(R.id.img_cz_yl);
        tv_cz_zfb = (TextView) findViewById(R.id.tv_cz_zfb);
        tv_cz_wx = (TextView) findViewById(R.id.tv_cz_wx);
        tv_cz_yl = (TextView) findViewById(R.id.tv_cz_yl);
        img_czxz_zfb = (ImageView) findViewById(R.id.img_czxz_zfb);
        img_czxz_wx = (ImageView) findViewById(R.id.img_czxz_wx);
        img_czxz_yl = (ImageView) findViewById(R.id.img_czxz_yl);
        tv_re_money = (TextView) findViewById(R.id.tv_re_money);
        tv_recharge_ljcz = (TextView) findViewById(R.id.tv_recharge_ljcz);

        myGridView_recharge = (MyGridView) findViewById(R.id.myGridView_recharge);
        // A transparent selector hides the default press highlight, leaving the custom backgrounds
        // as the only selection marker.
        myGridView_recharge.setSelector(new ColorDrawable(0));
        // The adapter is created here but attached to the grid only after the tier list arrives
        // with at least one entry.
        adapter = new GridViewListAdapter();
    }

    //获取页面的数据
    private void getData() {
        share_payment = getSharedPreferences("myapp_payment", MODE_PRIVATE);
        editor_payment = share_payment.edit();
        // commit() writes synchronously, so the value is stored before this method continues.
        editor_payment.putString("payment", "3");
        editor_payment.commit();
        SharedPreferences share = getSharedPreferences("use_id", MODE_PRIVATE);
        // Both values default to an empty string when nothing is stored, and they are then sent as
        // is with the pay requests.
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        rechargeListAsynctask = new RechargeListAsynctask();
        rechargeListAsynctask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_recharge_back:
                this.finish();
                break;
            case R.id.rel_cz_wx:
                flag_zffs = "1";
                // Each method row ticks its own indicator and clears the other two, keeping
                // exactly one shown as chosen.
                img_czxz_wx.setBackgroundResource(R.mipmap.myorder_xz_sel);
                img_czxz_zfb.setBackgroundResource(R.mipmap.myorder_xz);
                img_czxz_yl.setBackgroundResource(R.mipmap.myorder_xz);
                break;
            case R.id.rel_cz_zfb:
                flag_zffs = "2";
                img_czxz_zfb.setBackgroundResource(R.mipmap.myorder_xz_sel);
                img_czxz_wx.setBackgroundResource(R.mipmap.myorder_xz);
                img_czxz_yl.setBackgroundResource(R.mipmap.myorder_xz);
                break;
            case R.id.rel_cz_yl:
                flag_zffs = "3";
                img_czxz_yl.setBackgroundResource(R.mipmap.myorder_xz_sel);
                img_czxz_wx.setBackgroundResource(R.mipmap.myorder_xz);
                img_czxz_zfb.setBackgroundResource(R.mipmap.myorder_xz);
                break;
            case R.id.tv_recharge_ljcz:
                // The displayed amount is the source of pay_money; if the list never loaded, this
                // is whatever tv_re_money shows from the layout.
                pay_money = tv_re_money.getText().toString().trim();
                if ("1".equals(flag_zffs)) {
                    wxPayAsynctask = new WxPayAsynctask();
                    wxPayAsynctask.execute();
                } else if ("2".equals(flag_zffs)) {
                    rechargeAlipayAsynctask = new RechargeAlipayAsynctask();
                    rechargeAlipayAsynctask.execute();
                } else if ("3".equals(flag_zffs)) {
                    MessageTool.showLong("暂未开通");
                }
                break;
        }
    }


    //支付宝
    private void goWayPaymentAlipay(String info) {
        // payV2 blocks until the payment UI finishes, so it runs on a new thread and hands its
        // result map to mHandler as message what = 1.
        final String orderInfo = info;   // 订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);   //支付宝
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //微信
    private void goWayPaymentWechat(String _appid, String _partnerid, String _prepayid, String _package, String _noncestr, String _timestamp, String _sign) {
        // Every field comes from the server's order reply; the request is only sent here, and its
        // outcome is not handled in this method.
        PayReq req = new PayReq();
        req.appId = _appid;//微信appid
        req.partnerId = _partnerid;//"商户号"
        req.prepayId = _prepayid;//"预支付交易会话ID"
        req.packageValue = _package;//扩展字段
        req.nonceStr = _noncestr;//随机字符串"
        req.timeStamp = _timestamp;//时间戳
        req.sign = _sign;//签名
        api.sendReq(req);
    }

    //支付宝充值
    private class RechargeAlipayAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Only the tier id identifies the amount for Alipay; the server reply carries the
            // signed order string.
            return DataProvider.recharge_alipay(getBaseHander(), user_id, recharge_rule_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            // On code 1000 the order string sits at data.data and is handed to goWayPaymentAlipay;
            // code 1080 asks the user to log in again; any other code shows the reply's "message"
            // text. A JSONException is only printed, and the base onPostExecute still runs
            // afterwards.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String orderStr = data.getString("data");
                    goWayPaymentAlipay(orderStr);
                }else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }else {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    //微信充值
    private class WxPayAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Unlike the Alipay request, this sends the amounts (cash_money and pay_money) rather
            // than the tier id.
            return DataProvider.app_rechargr(getBaseHander(), user_id, cash_money, pay_money, "3", token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            // On code 1000 the seven signing fields are read from data into the activity fields
            // and sent as a PayReq; 1080 asks for a new login; other codes show the reply's "msg"
            // text.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject((String) result);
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

                    goWayPaymentWechat(appid, partnerid, prepayid, _package, noncestr, timestamp, sign);
                } else if(code == 1080) {
                    MessageTool.showLong("请重新登录");
                }else{
                    MessageTool.showLong(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }

    //充值列表
    private class RechargeListAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.recharge_list(getBaseHander(), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            // On code 1000 each entry of data.recharge_rule is split into the four parallel lists,
            // then index 0 sets the default tier, amounts and displayed price. An empty array
            // leaves everything unset and the grid without an adapter; other codes show "msg".
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("recharge_rule");
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json1 = (JSONObject) list.get(i);
                            String _id = json1.getString("id");
                            String show_money = json1.getString("show_money");
                            String give_money = json1.getString("give_money");
                            String all_money = json1.getString("all_money");
                            list_id.add(_id);
                            list_all_money.add(all_money);
                            list_give_money.add(give_money);
                            list_show_money.add(show_money);
                        }
                        // These defaults match getView, which highlights position 0, so the first
                        // tier looks selected and is also the one paid for until the user taps
                        // another.
                        recharge_rule_id = list_id.get(0);
                        cash_money = list_give_money.get(0);
                        pay_money = list_show_money.get(0);
                        tv_re_money.setText("" + pay_money);
                        // The adapter is attached only now, after the lists are filled, so the
                        // grid never asks for rows before data exists.
                        myGridView_recharge.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    MessageTool.showShort("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    //    充值列表
    private class GridViewListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows list_give_money; it is 0 before the reply arrives or when the list
            // is empty.
            return list_give_money.size() != 0 ? list_give_money.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are not used: the click listener works from the position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh item layout. Example: show_money "100" and all_money
            // "110" give "100元" and "实际到账110元".
            View layout = getLayoutInflater().inflate(R.layout.item_recharge, null);
            LinearLayout lin_recharge_czgyd = (LinearLayout) layout.findViewById(R.id.lin_recharge_czgyd);
            TextView tv_recharge_czje = (TextView) layout.findViewById(R.id.tv_recharge_czje);
            TextView tv_recharge_zssl = (TextView) layout.findViewById(R.id.tv_recharge_zssl);
            tv_recharge_czje.setText(list_show_money.get(position) + "元");
            tv_recharge_zssl.setText("实际到账" + list_all_money.get(position) + "元");
            // Position 0 is drawn selected to match the defaults chosen when the list loads; later
            // taps restyle the views directly in the click listener.
            if (position == 0) {
                lin_recharge_czgyd.setBackgroundResource(R.drawable.btn_bg_xzgyd);
                tv_recharge_czje.setTextColor(RechargeActivity.this.getResources().getColor(R.color.wathetblue));
                tv_recharge_zssl.setTextColor(RechargeActivity.this.getResources().getColor(R.color.wathetblue));
            } else {
                lin_recharge_czgyd.setBackgroundResource(R.drawable.btn_bg_rechargebox);
                tv_recharge_czje.setTextColor(RechargeActivity.this.getResources().getColor(R.color.light_text));
                tv_recharge_zssl.setTextColor(RechargeActivity.this.getResources().getColor(R.color.light_text));
            }
            return layout;
        }
    }

    //支付宝
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The map from payV2 is wrapped by PayResult to read its status field.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MessageTool.showShort("支付成功");
                        // Success and failure both remove the entry registered in onCreate under
                        // the same key; only the toast text differs.
                        ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
                    } else {
                        MessageTool.showShort("支付失败");
                        ActivityTaskManager.getInstance().removeActivity("RechargeActivity");
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };
}
