/*
 * Shows one order's details and the actions allowed on it. onCreate reads the stored user id and
 * token and the intent's order id, starts OrderDetailsAsynctask, then binds views and default
 * listeners. When the detail response arrives, send_status, return_status, finance_status and
 * is_comment pick the status label, the banner image and which action buttons show, and each shown
 * button gets a listener that opens another screen or starts a cancel or delete task. Goods go
 * into six index-aligned lists that feed OrderDetailsAdapter and the after-sales intent extras,
 * and AppAgainPayAsynctask hands server-supplied payment fields to the WeChat SDK.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.CustomDialog;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back row, the copy-number label and the four action buttons;
 * onClick holds only the default handling that setLister wires up before the detail response
 * replaces most button listeners.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Containers for the back control, the payment-time row (hidden when the order has no pay
     * time) and the actual-payment row.
     */
    private LinearLayout lin_ddxq_back,lin_ddxq_zfsj,lin_ddxq_sjfk;
    /**
     * Filled from the detail response: order number, creation time, pay time, consignee, phone and
     * address; tv_ddxq_sn is also the source of the number copied to the clipboard.
     */
    private TextView tv_ddxq_sn,tv_ddxq_cjsj,tv_ddxq_zfsj,tv_ddxq_shr,tv_ddxq_lxdh,tv_ddxq_shdz;
    /**
     * Amount and shop fields; the deduction fields and the freight field are written with a
     * leading "-", and the after-sales listeners strip that sign from tv_ddxq_yunfei again to
     * recover the plain freight amount.
     */
    private TextView tv_ddxq_yunfei,tv_ddxq_discount,tv_ddxq_youhuiq,tv_ddxq_gyd,tv_ddxq_sjfk,tv_ddxq_shopp;
    /**
     * tv_ddxq_state holds the status label chosen from the order's status codes;
     * tv_ddxq_copy_orderNum is the tap target that copies the order number.
     */
    private TextView tv_ddxq_syye,tv_ddxq_state,tv_ddxq_copy_orderNum;
    private ImageView img_ddxq_img;
    /**
     * Shows the order's goods; its adapter is attached only once a response contains at least one
     * goods entry.
     */
    private MyListView listView_ddxq;
    private OrderDetailsAdapter orderDetailsAdapter;

    /**
     * Action buttons whose label, background, text color, visibility and listener are rewritten
     * per order state in OrderDetailsAsynctask; a state branch that leaves a button untouched
     * keeps whatever it had before, including the setLister default that opens TipsMegActivity.
     */
    private TextView tv_orderdetails_btn1,tv_orderdetails_btn2,tv_orderdetails_btn3,tv_orderdetails_btn4;
    /**
     * user_id, token and order_business_id are sent by every request; finance_status is a field
     * because the adapter reads it when drawing rows; the last seven hold WeChat payment
     * parameters filled by AppAgainPayAsynctask.
     */
    private String user_id,token,order_business_id,finance_status,sign,prepayid,_package,noncestr,timestamp,partnerid,appid;
    /**
     * One field per request task; each run creates a new task object before calling execute.
     */
    private OrderDetailsAsynctask orderDetailsAsynctask;
    private RemoveOrderAsynctask removeOrderAsynctask;
    private ConfirmOrderAsynctask confirmOrderAsynctask;
    private DelOrderAsynctask delOrderAsynctask;
    private AppAgainPayAsynctask againPayAsynctask;
    /**
     * Six parallel lists, one entry per ordered item: index i in every list refers to the same
     * goods entry of the response, and they are cleared and refilled together so the adapter rows
     * and the after-sales extras stay aligned.
     */
    private List<String> list_order_goods_id = new ArrayList<>();
    private List<String> list_goods_id = new ArrayList<>();
    private List<String> list_goods_name = new ArrayList<>();
    private List<String> list_goods_num = new ArrayList<>();
    private List<String> list_goods_img = new ArrayList<>();
    private List<String> list_sale_price = new ArrayList<>();
    /**
     * freight_money and pay_money are kept after parsing because several after-sales listeners
     * forward them as extras when clicked.
     */
    private String consignee,address,mobile,freight_money,pay_money;
    /**
     * WeChat SDK handle created in onCreate and later used by goWayPaymentWechat to send the
     * payment request.
     */
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this,true, R.color.wathetblue);
        // Registers this activity with ActivityTaskManager under the key "OrderDetailsActivity".
        ActivityTaskManager.getInstance().putActivity("OrderDetailsActivity", this);
        setContentView(R.layout.activity_order_details);
        // Creates the WeChat API handle and registers the app id with it, so that a PayReq can
        // later be sent through api.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // getData starts the detail request before initUI binds the views; the response handler
        // writes to those views and to their listeners, so it relies on being delivered after
        // onCreate has finished binding them.
        getData();
        initUI();
        // Must follow initUI because it uses the bound views; the listeners it sets are defaults
        // that the response handler overwrites for most order states.
        setLister();
    }

    /**
     * Routes the back row, the copy label and all four buttons to onClick; this stays their only
     * handler until OrderDetailsAsynctask assigns state-specific ones.
     */
    private void setLister(){
        lin_ddxq_back.setOnClickListener(this);
        tv_orderdetails_btn1.setOnClickListener(this);
        tv_orderdetails_btn2.setOnClickListener(this);
        tv_orderdetails_btn3.setOnClickListener(this);
        tv_orderdetails_btn4.setOnClickListener(this);
        tv_ddxq_copy_orderNum.setOnClickListener(this);
    }

    /**
     * Looks up every view of activity_order_details; the adapter is created here but attached to
     * the list only after goods have been parsed.
     */
    private void initUI(){
        lin_ddxq_back = (LinearLayout) findViewById(R.id.lin_ddxq_back);
        tv_ddxq_sn = (TextView) findViewById(R.id.tv_ddxq_sn);
        tv_ddxq_cjsj = (TextView) findViewById(R.id.tv_ddxq_cjsj);
        lin_ddxq_zfsj = (LinearLayout) findViewById(R.id.lin_ddxq_zfsj);
        tv_ddxq_zfsj = (TextView) findViewById(R.id.tv_ddxq_zfsj);
        tv_ddxq_shr = (TextView) findViewById(R.id.tv_ddxq_shr);
        tv_ddxq_lxdh = (TextView) findViewById(R.id.tv_ddxq_lxdh);
        tv_ddxq_shdz = (TextView) findViewById(R.id.tv_ddxq_shdz);
        tv_ddxq_yunfei = (TextView) findViewById(R.id.tv_ddxq_yunfei);
        tv_ddxq_discount = (TextView) findViewById(R.id.tv_ddxq_discount);
        tv_ddxq_youhuiq = (TextView) findViewById(R.id.tv_ddxq_youhuiq);
        tv_ddxq_gyd = (TextView) findViewById(R.id.tv_ddxq_gyd);
        tv_ddxq_sjfk = (TextView) findViewById(R.id.tv_ddxq_sjfk);
        lin_ddxq_sjfk = (LinearLayout) findViewById(R.id.lin_ddxq_sjfk);
        tv_ddxq_shopp = (TextView) findViewById(R.id.tv_ddxq_shopp);
        tv_ddxq_syye = (TextView) findViewById(R.id.tv_ddxq_syye);
        img_ddxq_img = (ImageView) findViewById(R.id.img_ddxq_img);
        tv_ddxq_state = (TextView) findViewById(R.id.tv_ddxq_state);
        tv_ddxq_copy_orderNum = (TextView) findViewById(R.id.tv_ddxq_copy_orderNum);
        listView_ddxq = (MyListView) findViewById(R.id.listView_ddxq);
        // ColorDrawable(0) is a fully transparent color, so tapping a goods row shows no
        // highlight.
        listView_ddxq.setSelector(new ColorDrawable(0));
        orderDetailsAdapter = new OrderDetailsAdapter();
        tv_orderdetails_btn1 = (TextView) findViewById(R.id.tv_orderdetails_btn1);
        tv_orderdetails_btn2 = (TextView) findViewById(R.id.tv_orderdetails_btn2);
        tv_orderdetails_btn3 = (TextView) findViewById(R.id.tv_orderdetails_btn3);
        tv_orderdetails_btn4 = (TextView) findViewById(R.id.tv_orderdetails_btn4);
    }

    /**
     * Reads the stored credentials, which fall back to empty strings when absent, and the order id
     * extra, then starts the detail request; mode 0 opens the "use_id" preferences as private to
     * the app.
     */
    private void getData(){
        SharedPreferences share = getSharedPreferences("use_id", 0);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        order_business_id = getIntent().getStringExtra("order_business_id");
        orderDetailsAsynctask = new OrderDetailsAsynctask();
        orderDetailsAsynctask.execute();
    }

    /**
     * Default click handling: back closes the screen, the copy label puts the shown order number
     * on the clipboard, and each action button opens TipsMegActivity until a state branch gives it
     * another listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_ddxq_back:
                finish();
                break;
            case R.id.tv_ddxq_copy_orderNum://复制订单号
                // Copies whatever tv_ddxq_sn currently shows, which is order_business_sn once the
                // detail response has been applied.
                copy_rcode(this, ""+tv_ddxq_sn.getText().toString().trim());
                break;
            case R.id.tv_orderdetails_btn1:
               startActivity(new Intent(this,TipsMegActivity.class));
                break;
            case R.id.tv_orderdetails_btn2:
               startActivity(new Intent(this,TipsMegActivity.class));
                break;
            case R.id.tv_orderdetails_btn3:
               startActivity(new Intent(this,TipsMegActivity.class));
                break;
            case R.id.tv_orderdetails_btn4:
               startActivity(new Intent(this,TipsMegActivity.class));
                break;

        }
    }
    /**
     * 复制订单号
     */
    @SuppressWarnings("deprecation")
    private void copy_rcode(Context context, CharSequence textCopy) {
        // SDK levels above HONEYCOMB use android.content.ClipboardManager and HONEYCOMB itself or
        // lower use the older android.text.ClipboardManager; both are given the text through
        // setText, which is deprecated, hence the suppressed warning.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager c = (android.content.ClipboardManager) context
                    .getSystemService(context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) context
                    .getSystemService(context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        }
        // The success toast is shown on both paths; the clipboard call's outcome is not checked.
        MessageTool.showLong("复制成功");
    }

    /**
     * Deletes the order through DataProvider.del_order with the user id, order id and token; it is
     * started from the delete listener set for completed orders.
     */
    private class DelOrderAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.del_order(getBaseHander(),user_id,order_business_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The result is cast to String and parsed: code 1000 shows a success toast and
                // finishes the screen, 1080 asks the user to log in again, and any other code
                // shows the server's msg; a reply missing "code" or "msg" only logs in the catch.
                JSONObject jsonObject = new JSONObject((String)result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000){
                    MessageTool.showShort("删除成功");
                    finish();
                }else if (code == 1080){
                    MessageTool.showLong("请重新登录");
                }else {
                    MessageTool.showShort(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after the try/catch, so the base task's post-processing happens whether or not
            // parsing succeeded.
            super.onPostExecute(result);
        }
    }

    /**
     * Confirms receipt with the same three ids and the same code handling as deletion; on code
     * 1000 it shows a receipt-confirmed toast and closes the screen.
     */
    private class ConfirmOrderAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.confirm_order(getBaseHander(),user_id,order_business_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String)result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                  if (code == 1000){
                      MessageTool.showShort("已确认收货");
                       finish();
                  }else if (code == 1080){
                      MessageTool.showLong("请重新登录");
                  }else {
                      MessageTool.showShort(""+msg);
                  }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Empties all six goods lists together so a repeated detail response replaces rather than
     * appends, keeping index i aligned across them.
     */
    private void clearAll(){
        list_order_goods_id.clear();
        list_goods_id.clear();
        list_goods_name.clear();
        list_goods_num.clear();
        list_goods_img.clear();
        list_sale_price.clear();
    }


    /**
     * Cancels the order through DataProvider.remove_order; it is started from the confirm button
     * of show_dialog, and on code 1000 it shows a cancelled toast and finishes.
     */
    private class RemoveOrderAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.remove_order(getBaseHander(),user_id,order_business_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String)result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000){
                    MessageTool.showShort("已取消");
                   finish();
                }else if (code == 1080){
                    MessageTool.showLong("请重新登录");
                }else {
                    MessageTool.showShort(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the order details and turns them into the screen: status label, banner image, action
     * buttons and their listeners, address block, goods list, amounts and times.
     */
    private class OrderDetailsAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.order_details(getBaseHander(),user_id,order_business_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Clearing first means that on a non-1000 code or a parse error the lists stay
                // empty, so later button clicks find no goods.
                clearAll();
                JSONObject jsonObject = new JSONObject((String)result);
                int code = jsonObject.getInt("code");
                if (code == 1000){
                    JSONObject data = jsonObject.getJSONObject("data");
                    String send_status = data.getString("send_status");
                    String return_status = data.getString("return_status");
                    String is_comment = data.getString("is_comment");
                    // Stored before the branches below, so OrderDetailsAdapter sees the same
                    // finance_status when it draws each row.
                    finance_status = data.getString("finance_status");

                    // send_status picks the outer branch: "0" not shipped, "1" partly shipped, "3"
                    // awaiting receipt, "4" or "5" completed, "7" cancelled with refund; any other
                    // value only sets the after-sales image. Inside "0", return_status "0" is
                    // split again by finance_status.
                    if ("0".equals(send_status)){//待发货
                        if ("0".equals(return_status)){//未申请售后
                            // finance_status "1": awaiting-payment label with a blue pay button
                            // and a grey cancel button, while buttons 2 and 4 are hidden.
                            if ("1".equals(finance_status)){//待付款
                                img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_dfk);
                                tv_ddxq_state.setText("待付款");
                                tv_orderdetails_btn1.setText("去支付");
                                tv_orderdetails_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                                tv_orderdetails_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                                tv_orderdetails_btn3.setText("取消订单");
                                tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                                tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.light_text));
                                tv_orderdetails_btn1.setVisibility(View.VISIBLE);
                                tv_orderdetails_btn2.setVisibility(View.GONE);
                                tv_orderdetails_btn3.setVisibility(View.VISIBLE);
                                tv_orderdetails_btn4.setVisibility(View.GONE);

                                // Pay opens ConfirmPaymentActivity for this order, asks
                                // ActivityTaskManager to remove the entry registered as
                                // "MyOrderActivity", and closes this screen.
                                tv_orderdetails_btn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(OrderDetailsActivity.this,ConfirmPaymentActivity.class);
                                        intent.putExtra("order_business_id",""+order_business_id);
                                        startActivity(intent);
                                        ActivityTaskManager.getInstance().removeActivity("MyOrderActivity");
                                        finish();
                                    }
                                });
                                // Cancel goes through show_dialog, which starts
                                // RemoveOrderAsynctask only after the user confirms.
                                tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//取消订单
                                        show_dialog();
                                    }
                                });
                            }else if ("3".equals(finance_status)){//未付款(申请售后)

                                // finance_status "3": awaiting-payment label with only button 3
                                // shown, styled blue and labelled for an after-sales request.
                                img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_dfk);
                                tv_ddxq_state.setText("待付款");
                                tv_orderdetails_btn1.setVisibility(View.GONE);
                                tv_orderdetails_btn2.setVisibility(View.GONE);
                                tv_orderdetails_btn3.setVisibility(View.VISIBLE);
                                tv_orderdetails_btn4.setVisibility(View.GONE);
                                tv_orderdetails_btn3.setText("申请售后");
                                tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                                tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.wathetblue));

                                tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//申请售后
                                        // Copies the six lists into new ArrayLists, as
                                        // putStringArrayListExtra takes ArrayList values; the
                                        // lists are read at click time, so they already hold the
                                        // goods parsed further down in this handler.
                                        List<String> _order_goods_id = new ArrayList<>();
                                        List<String> _goods_id = new ArrayList<>();
                                        List<String> _goods_name = new ArrayList<>();
                                        List<String> _goods_img = new ArrayList<>();
                                        List<String> _goods_num = new ArrayList<>();
                                        List<String> _goods_price = new ArrayList<>();
                                        for (int i = 0; i < list_goods_id.size(); i++) {
                                            _order_goods_id.add(list_order_goods_id.get(i));
                                            _goods_id.add(list_goods_id.get(i));
                                            _goods_name.add(list_goods_name.get(i));
                                            _goods_img.add(list_goods_img.get(i));
                                            _goods_num.add(list_goods_num.get(i));
                                            _goods_price.add(list_sale_price.get(i));
                                        }
                                        // ApplyRefund1Activity receives the goods lists, order id,
                                        // shop name, the whole "pay_mode:￥pay_money" text as
                                        // allmoney and the freight without its sign; first is set
                                        // to "1".
                                        Intent intent = new Intent(OrderDetailsActivity.this,ApplyRefund1Activity.class);
                                        intent.putStringArrayListExtra("list_order_goods_id",(ArrayList<String>)_order_goods_id);
                                        intent.putStringArrayListExtra("list_goods_id",(ArrayList<String>)_goods_id);
                                        intent.putStringArrayListExtra("list_goods_name",(ArrayList<String>)_goods_name);
                                        intent.putStringArrayListExtra("list_goods_img",(ArrayList<String>)_goods_img);
                                        intent.putStringArrayListExtra("list_goods_num",(ArrayList<String>)_goods_num);
                                        intent.putStringArrayListExtra("list_goods_price",(ArrayList<String>)_goods_price);

                                        intent.putExtra("order_business_id",""+order_business_id);
                                        intent.putExtra("shopname",tv_ddxq_shopp.getText().toString().trim());
                                        intent.putExtra("allmoney",tv_ddxq_sjfk.getText().toString().trim());
                                        String str_fee = tv_ddxq_yunfei.getText().toString().trim();
                                        // tv_ddxq_yunfei holds "-" plus freight_money, so
                                        // substring(1) drops the sign: "-8.00" becomes "8.00".
                                        // This expects the detail response to have filled the
                                        // field.
                                        intent.putExtra("freight",str_fee.substring(1,str_fee.length()));
                                        intent.putExtra("first","1");
                                        startActivity(intent);
                                    }
                                });
                            }else if ("2".equals(finance_status)){//审核中
                                // finance_status "2": awaiting-shipment label with a blue
                                // voucher-edit button and a grey cancel button.
                                img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_dfh);

                                tv_ddxq_state.setText("待发货");
                                tv_orderdetails_btn1.setVisibility(View.VISIBLE);
                                tv_orderdetails_btn2.setVisibility(View.GONE);
                                tv_orderdetails_btn3.setVisibility(View.VISIBLE);
                                tv_orderdetails_btn4.setVisibility(View.GONE);
                                tv_orderdetails_btn1.setText("修改凭证");
                                tv_orderdetails_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                                tv_orderdetails_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                                tv_orderdetails_btn3.setText("取消订单");
                                tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                                tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.light_text));

                                tv_orderdetails_btn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//修改凭证
                                        Intent intent = new Intent(OrderDetailsActivity.this,FinancePaymentActivity.class);
                                        // The extra key for FinancePaymentActivity is
                                        // "order_bussiness_id", different from the
                                        // "order_business_id" key used for the other screens; each
                                        // key has to match what its receiving screen reads.
                                        intent.putExtra("order_bussiness_id",""+order_business_id);
                                        startActivity(intent);
                                    }
                                });
                                tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//取消订单
                                        show_dialog();
                                    }
                                });
                            }else if ("5".equals(finance_status)){//未付款
                                // finance_status "5": awaiting-payment label, with button 1
                                // labelled for bank transfer and opening the same
                                // FinancePaymentActivity as the voucher edit.
                                img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_dfk);

                                tv_ddxq_state.setText("待付款");
                                tv_orderdetails_btn1.setVisibility(View.VISIBLE);
                                tv_orderdetails_btn2.setVisibility(View.GONE);
                                tv_orderdetails_btn3.setVisibility(View.VISIBLE);
                                tv_orderdetails_btn4.setVisibility(View.GONE);
                                tv_orderdetails_btn1.setText("对公转账");
                                tv_orderdetails_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                                tv_orderdetails_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                                tv_orderdetails_btn3.setText("取消订单");
                                tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                                tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.light_text));

                                tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        show_dialog();
                                    }
                                });
                                tv_orderdetails_btn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//对公转账
                                        Intent intent = new Intent(OrderDetailsActivity.this,FinancePaymentActivity.class);
                                        intent.putExtra("order_bussiness_id",""+order_business_id);
                                        startActivity(intent);
                                    }
                                });
                            }else if ("4".equals(finance_status)){//未发货(审核失败)
                                // finance_status "4": same buttons and targets as "2" under the
                                // awaiting-shipment label; any other finance_status leaves label,
                                // image and buttons as they were.
                                img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_dfh);
                                tv_ddxq_state.setText("待发货");
                                tv_orderdetails_btn1.setVisibility(View.VISIBLE);
                                tv_orderdetails_btn2.setVisibility(View.GONE);
                                tv_orderdetails_btn3.setVisibility(View.VISIBLE);
                                tv_orderdetails_btn4.setVisibility(View.GONE);
                                tv_orderdetails_btn1.setText("修改凭证");
                                tv_orderdetails_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                                tv_orderdetails_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                                tv_orderdetails_btn3.setText("取消订单");
                                tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                                tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.light_text));

                                tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        show_dialog();
                                    }
                                });
                                tv_orderdetails_btn1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {//修改凭证
                                        Intent intent = new Intent(OrderDetailsActivity.this,FinancePaymentActivity.class);
                                        intent.putExtra("order_bussiness_id",""+order_business_id);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }else {
                            // return_status other than "0" while unshipped: the same pay and
                            // cancel buttons as finance_status "1", but the status label and image
                            // are not set here.
                            tv_orderdetails_btn1.setText("去支付");
                            tv_orderdetails_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                            tv_orderdetails_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                            tv_orderdetails_btn3.setText("取消订单");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.light_text));
                            tv_orderdetails_btn1.setVisibility(View.VISIBLE);
                            tv_orderdetails_btn4.setVisibility(View.GONE);
                            tv_orderdetails_btn3.setVisibility(View.VISIBLE);
                            tv_orderdetails_btn2.setVisibility(View.GONE);
                            tv_orderdetails_btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OrderDetailsActivity.this,ConfirmPaymentActivity.class);
                                    intent.putExtra("order_business_id",""+order_business_id);
                                    startActivity(intent);
                                    ActivityTaskManager.getInstance().removeActivity("MyOrderActivity");
                                    finish();
                                }
                            });
                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    show_dialog();
                                }
                            });
                        }
                    }else if ("1".equals(send_status)){//部分发货
                        // Partly shipped: awaiting-shipment label, only button 3 left visible, and
                        // return_status picks its label and target.
                        tv_ddxq_state.setText("待发货");
                        tv_orderdetails_btn1.setVisibility(View.GONE);
                        tv_orderdetails_btn2.setVisibility(View.GONE);
                        tv_orderdetails_btn4.setVisibility(View.GONE);
                        // return_status "0" and "6" are both treated as no after-sales request and
                        // offer the request flow with the same extras as above.
                        if ("0".equals(return_status) || "6".equals(return_status)){//未申请售后
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_dfh);
                            tv_orderdetails_btn3.setText("申请售后");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.wathetblue));

                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    List<String> _order_goods_id = new ArrayList<>();
                                    List<String> _goods_id = new ArrayList<>();
                                    List<String> _goods_name = new ArrayList<>();
                                    List<String> _goods_img = new ArrayList<>();
                                    List<String> _goods_num = new ArrayList<>();
                                    List<String> _goods_price = new ArrayList<>();
                                    for (int i = 0; i < list_goods_id.size(); i++) {
                                        _order_goods_id.add(list_order_goods_id.get(i));
                                        _goods_id.add(list_goods_id.get(i));
                                        _goods_name.add(list_goods_name.get(i));
                                        _goods_img.add(list_goods_img.get(i));
                                        _goods_num.add(list_goods_num.get(i));
                                        _goods_price.add(list_sale_price.get(i));
                                    }
                                    Intent intent = new Intent(OrderDetailsActivity.this,ApplyRefund1Activity.class);
                                    intent.putStringArrayListExtra("list_order_goods_id",(ArrayList<String>)_order_goods_id);
                                    intent.putStringArrayListExtra("list_goods_id",(ArrayList<String>)_goods_id);
                                    intent.putStringArrayListExtra("list_goods_name",(ArrayList<String>)_goods_name);
                                    intent.putStringArrayListExtra("list_goods_img",(ArrayList<String>)_goods_img);
                                    intent.putStringArrayListExtra("list_goods_num",(ArrayList<String>)_goods_num);
                                    intent.putStringArrayListExtra("list_goods_price",(ArrayList<String>)_goods_price);

                                    intent.putExtra("order_business_id",""+order_business_id);
                                    intent.putExtra("shopname",tv_ddxq_shopp.getText().toString().trim());
                                    intent.putExtra("allmoney",tv_ddxq_sjfk.getText().toString().trim());
                                    String str_fee = tv_ddxq_yunfei.getText().toString().trim();
                                    intent.putExtra("freight",str_fee.substring(1,str_fee.length()));
                                    intent.putExtra("first","1");
                                    startActivity(intent);
                                }
                            });
                        }else if ("1".equals(return_status)){//已审核
                            // return_status "1": button 3 reads after-sales failed and opens
                            // ApplyRefund4Activity with the joined item ids and the stored freight
                            // and pay amounts.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);

                            tv_orderdetails_btn3.setText("售后失败");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Prefixes each id with "," and then drops the first
                                    // character: ids "31" and "32" give ",31,32" and then "31,32".
                                    // It expects at least one item, since substring(1, 0) on an
                                    // empty string throws.
                                    String goodId = "";
                                    for (int i = 0; i < list_order_goods_id.size(); i++) {
                                        String str_goodId = list_order_goods_id.get(i);
                                        goodId = goodId + "," + str_goodId;
                                    }
                                    goodId = goodId.substring(1, goodId.length());
                                    Intent intent = new Intent(OrderDetailsActivity.this, ApplyRefund4Activity.class);
                                    intent.putExtra("order_goods_id", "" + goodId);
                                    intent.putExtra("order_business_id", "" + order_business_id);
                                    intent.putExtra("freight_money", "" + freight_money);
                                    intent.putExtra("pay_money", "" + pay_money);
                                    startActivity(intent);
                                }
                            });
                        }else if ("8".equals(return_status) || "9".equals(return_status) || "10".equals(return_status) || "11".equals(return_status)){//售后成功
                            // return_status "8" through "11" are all shown as after-sales
                            // succeeded and open ApplyRefund3Activity without extras.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);

                            tv_orderdetails_btn3.setText("售后成功");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(OrderDetailsActivity.this,ApplyRefund3Activity.class));
                                }
                            });
                        }else if ("3".equals(return_status)){//走流程中
                            // return_status "3": in-progress label, opening ReturnDetails2Activity
                            // with only the order id.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);
                            tv_orderdetails_btn3.setText("售后中");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OrderDetailsActivity.this,ReturnDetails2Activity.class);
                                    intent.putExtra("order_business_id",""+order_business_id);
                                    startActivity(intent);
                                }
                            });
                        }else if ("4".equals(return_status) || "5".equals(return_status) || "7".equals(return_status)){//关闭流程
                            // return_status "4", "5" or "7": same in-progress label, but
                            // ReturnDetails3Activity also gets freight_money and pay_money.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);

                            tv_orderdetails_btn3.setText("售后中");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OrderDetailsActivity.this,ReturnDetails3Activity.class);
                                    intent.putExtra("order_business_id",""+order_business_id);
                                    intent.putExtra("freight_money",""+freight_money);
                                    intent.putExtra("pay_money",""+pay_money);
                                    startActivity(intent);
                                }
                            });
                        }else {
                            // Any other return_status, such as "2": in-progress label, opening
                            // ReturnDetailsActivity with the comma-joined item ids and both
                            // amounts.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);

                            tv_orderdetails_btn3.setText("售后中");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String goodId = "";
                                    for (int i = 0; i < list_order_goods_id.size(); i++) {
                                        String str_goodId = list_order_goods_id.get(i);
                                        goodId = goodId+","+str_goodId;
                                    }
                                    goodId = goodId.substring(1,goodId.length());
                                    Intent intent = new Intent(OrderDetailsActivity.this,ReturnDetailsActivity.class);
                                    intent.putExtra("order_goods_id",""+goodId);
                                    intent.putExtra("order_business_id",""+order_business_id);
                                    intent.putExtra("freight_money",""+freight_money);
                                    intent.putExtra("pay_money",""+pay_money);
                                    startActivity(intent);
                                }
                            });
                        }
                    }else if ("3".equals(send_status)){//待收货
                        // Awaiting receipt: button 1 gets the confirm-receipt label and style but
                        // is hidden, button 2 opens the logistics screen, and button 3 follows the
                        // same return_status mapping as the partly shipped case.
                        tv_ddxq_state.setText("待收货");
                        tv_orderdetails_btn1.setText("确认收货");
                        tv_orderdetails_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                        tv_orderdetails_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                        tv_orderdetails_btn2.setText("查看物流");
                        tv_orderdetails_btn2.setBackgroundResource(R.drawable.btn_bg_order);
                        tv_orderdetails_btn2.setTextColor(getResources().getColor(R.color.light_text));
                        tv_orderdetails_btn4.setVisibility(View.GONE);
                        tv_orderdetails_btn1.setVisibility(View.GONE);

                        tv_orderdetails_btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//查看物流
                                Intent intent = new Intent(OrderDetailsActivity.this,CheckLogisticsActivity.class);
                                intent.putExtra("order_business_id",""+order_business_id);
                                startActivity(intent);
                            }
                        });

                        // Here the request button uses the grey order style and the
                        // awaiting-receipt image, unlike the blue style of the partly shipped
                        // case.
                        if ("0".equals(return_status) || "6".equals(return_status)){//未申请售后
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_dsh);

                            tv_orderdetails_btn3.setText("申请售后");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_order);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.light_text));

                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//申请售后
                                    List<String> _order_goods_id = new ArrayList<>();
                                    List<String> _goods_id = new ArrayList<>();
                                    List<String> _goods_name = new ArrayList<>();
                                    List<String> _goods_img = new ArrayList<>();
                                    List<String> _goods_num = new ArrayList<>();
                                    List<String> _goods_price = new ArrayList<>();
                                    for (int i = 0; i < list_goods_id.size(); i++) {
                                        _order_goods_id.add(list_order_goods_id.get(i));
                                        _goods_id.add(list_goods_id.get(i));
                                        _goods_name.add(list_goods_name.get(i));
                                        _goods_img.add(list_goods_img.get(i));
                                        _goods_num.add(list_goods_num.get(i));
                                        _goods_price.add(list_sale_price.get(i));
                                    }
                                    Intent intent = new Intent(OrderDetailsActivity.this,ApplyRefund1Activity.class);
                                    intent.putStringArrayListExtra("list_order_goods_id",(ArrayList<String>)_order_goods_id);
                                    intent.putStringArrayListExtra("list_goods_id",(ArrayList<String>)_goods_id);
                                    intent.putStringArrayListExtra("list_goods_name",(ArrayList<String>)_goods_name);
                                    intent.putStringArrayListExtra("list_goods_img",(ArrayList<String>)_goods_img);
                                    intent.putStringArrayListExtra("list_goods_num",(ArrayList<String>)_goods_num);
                                    intent.putStringArrayListExtra("list_goods_price",(ArrayList<String>)_goods_price);

                                    intent.putExtra("order_business_id",""+order_business_id);
                                    intent.putExtra("shopname",tv_ddxq_shopp.getText().toString().trim());
                                    intent.putExtra("allmoney",tv_ddxq_sjfk.getText().toString().trim());
                                    String str_fee = tv_ddxq_yunfei.getText().toString().trim();
                                    intent.putExtra("freight",str_fee.substring(1,str_fee.length()));
                                    intent.putExtra("first","1");
                                    startActivity(intent);
                                }
                            });
                        }else if ("1".equals(return_status)){//已审核
                            // Failed after-sales: same comma-joined ids and ApplyRefund4Activity
                            // extras as in the partly shipped case.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);
                            tv_orderdetails_btn3.setText("售后失败");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String goodId = "";
                                    for (int i = 0; i < list_order_goods_id.size(); i++) {
                                        String str_goodId = list_order_goods_id.get(i);
                                        goodId = goodId + "," + str_goodId;
                                    }
                                    goodId = goodId.substring(1, goodId.length());
                                    Intent intent = new Intent(OrderDetailsActivity.this, ApplyRefund4Activity.class);
                                    intent.putExtra("order_goods_id", "" + goodId);
                                    intent.putExtra("order_business_id", "" + order_business_id);
                                    intent.putExtra("freight_money", "" + freight_money);
                                    intent.putExtra("pay_money", "" + pay_money);
                                    startActivity(intent);
                                }
                            });
                        }else if ("8".equals(return_status) || "9".equals(return_status) || "10".equals(return_status) || "11".equals(return_status)){//售后成功
                            // Succeeded after-sales for "8" to "11", opening ApplyRefund3Activity
                            // without extras.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);
                            tv_orderdetails_btn3.setText("售后成功");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(OrderDetailsActivity.this,ApplyRefund3Activity.class));
                                }
                            });
                        }else if ("3".equals(return_status)){//走流程中
                            // In-progress flow that needs only the order id in
                            // ReturnDetails2Activity.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);
                            tv_orderdetails_btn3.setText("售后中");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OrderDetailsActivity.this,ReturnDetails2Activity.class);
                                    intent.putExtra("order_business_id",""+order_business_id);
                                    startActivity(intent);
                                }
                            });
                        }else if ("4".equals(return_status) || "5".equals(return_status) || "7".equals(return_status)){//关闭流程
                            // Closed flow for "4", "5" or "7", forwarding both stored amounts to
                            // ReturnDetails3Activity.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);
                            tv_orderdetails_btn3.setText("售后中");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OrderDetailsActivity.this,ReturnDetails3Activity.class);
                                    intent.putExtra("order_business_id",""+order_business_id);
                                    intent.putExtra("freight_money",""+freight_money);
                                    intent.putExtra("pay_money",""+pay_money);
                                    startActivity(intent);
                                }
                            });
                        }else {
                            // Remaining return_status values open ReturnDetailsActivity with ids
                            // joined as "a,b" after the leading comma is removed.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);
                            tv_orderdetails_btn3.setText("售后中");
                            tv_orderdetails_btn3.setBackgroundResource(R.drawable.btn_bg_shz);
                            tv_orderdetails_btn3.setTextColor(getResources().getColor(R.color.order_dfk));
                            tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String goodId = "";
                                    for (int i = 0; i < list_order_goods_id.size(); i++) {
                                        String str_goodId = list_order_goods_id.get(i);
                                        goodId = goodId+","+str_goodId;
                                    }
                                    goodId = goodId.substring(1,goodId.length());
                                    Intent intent = new Intent(OrderDetailsActivity.this,ReturnDetailsActivity.class);
                                    intent.putExtra("order_goods_id",""+goodId);
                                    intent.putExtra("order_business_id",""+order_business_id);
                                    intent.putExtra("freight_money",""+freight_money);
                                    intent.putExtra("pay_money",""+pay_money);
                                    startActivity(intent);
                                }
                            });
                        }
                    }else if ("5".equals(send_status) || "4".equals(send_status)){//已完成
                        // Completed ("4" or "5"): button 3 is labelled for deletion but hidden,
                        // button 4 hidden, button 1 depends on is_comment and button 2 carries the
                        // after-sales state; any after-sales state other than none replaces this
                        // image below.
                        img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_ywc);

                        tv_orderdetails_btn3.setText("删除订单");
                        tv_orderdetails_btn3.setVisibility(View.GONE);
                        tv_orderdetails_btn4.setVisibility(View.GONE);

                        // is_comment "0" offers a review and "1" shows the existing one; any other
                        // value leaves button 1 with its setLister handler and the state label
                        // unchanged.
                        if ("0".equals(is_comment)){//未评价
                            tv_ddxq_state.setText("待评价");
                            tv_ddxq_state.setTextColor(getResources().getColor(R.color.order_dfk));
                            tv_orderdetails_btn1.setText("评价");
                            tv_orderdetails_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                            tv_orderdetails_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                            tv_orderdetails_btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only order_goods_id values go to CommentActivity, copied
                                    // into an ArrayList for the intent extra.
                                    List<String> _goods_id = new ArrayList<>();
                                    for (int i = 0; i < list_order_goods_id.size(); i++) {
                                        _goods_id.add(list_order_goods_id.get(i));
                                    }
                                    Intent intent = new Intent(OrderDetailsActivity.this,CommentActivity.class);
                                    intent.putStringArrayListExtra("list_order_goods_id",(ArrayList<String>)_goods_id);
                                    intent.putExtra("order_business_id",""+order_business_id);
                                    startActivity(intent);
                                }
                            });
                        }else if ("1".equals(is_comment)){//已评价
                            // Reviewed orders get the completed label in the completed color, and
                            // button 1 opens CommentDetailActivity with flag "0".
                            tv_ddxq_state.setText("交易完成");
                            tv_ddxq_state.setTextColor(getResources().getColor(R.color.order_jywc));
                            tv_orderdetails_btn1.setText("查看评价");
                            tv_orderdetails_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                            tv_orderdetails_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                            tv_orderdetails_btn1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OrderDetailsActivity.this,CommentDetailActivity.class);
                                    intent.putExtra("order_business_id",""+order_business_id);
                                    intent.putExtra("flag","0");
                                    startActivity(intent);
                                }
                            });
                        }
                        // Deletion runs DelOrderAsynctask directly, with no confirmation dialog,
                        // and the screen finishes when the server returns code 1000.
                        tv_orderdetails_btn3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//删除订单
                                delOrderAsynctask = new DelOrderAsynctask();
                                delOrderAsynctask.execute();
                            }
                        });

                        // Button 2 mirrors button 3 of the shipping states: return_status picks
                        // its label and target, but its background and text color are not changed
                        // in these branches.
                        if ("0".equals(return_status) || "6".equals(return_status)){//未申请售后
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_ywc);

                            tv_orderdetails_btn2.setText("申请售后");
                            tv_orderdetails_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {//申请售后
                                    List<String> _order_goods_id = new ArrayList<>();
                                    List<String> _goods_id = new ArrayList<>();
                                    List<String> _goods_name = new ArrayList<>();
                                    List<String> _goods_img = new ArrayList<>();
                                    List<String> _goods_num = new ArrayList<>();
                                    List<String> _goods_price = new ArrayList<>();
                                    for (int i = 0; i < list_goods_id.size(); i++) {
                                        _order_goods_id.add(list_order_goods_id.get(i));
                                        _goods_id.add(list_goods_id.get(i));
                                        _goods_name.add(list_goods_name.get(i));
                                        _goods_img.add(list_goods_img.get(i));
                                        _goods_num.add(list_goods_num.get(i));
                                        _goods_price.add(list_sale_price.get(i));
                                    }
                                    Intent intent = new Intent(OrderDetailsActivity.this,ApplyRefund1Activity.class);
                                    intent.putStringArrayListExtra("list_order_goods_id",(ArrayList<String>)_order_goods_id);
                                    intent.putStringArrayListExtra("list_goods_id",(ArrayList<String>)_goods_id);
                                    intent.putStringArrayListExtra("list_goods_name",(ArrayList<String>)_goods_name);
                                    intent.putStringArrayListExtra("list_goods_img",(ArrayList<String>)_goods_img);
                                    intent.putStringArrayListExtra("list_goods_num",(ArrayList<String>)_goods_num);
                                    intent.putStringArrayListExtra("list_goods_price",(ArrayList<String>)_goods_price);

                                    intent.putExtra("order_business_id",""+order_business_id);
                                    intent.putExtra("shopname",tv_ddxq_shopp.getText().toString().trim());
                                    intent.putExtra("allmoney",tv_ddxq_sjfk.getText().toString().trim());
                                    String str_fee = tv_ddxq_yunfei.getText().toString().trim();
                                    intent.putExtra("freight",str_fee.substring(1,str_fee.length()));
                                    intent.putExtra("first","1");
                                    startActivity(intent);
                                }
                            });
                        }else if ("1".equals(return_status)){//已审核
                            // Failed after-sales again joins the ids with commas and opens
                            // ApplyRefund4Activity with both stored amounts.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);

                            tv_orderdetails_btn2.setText("售后失败");
                            tv_orderdetails_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String goodId = "";
                                    for (int i = 0; i < list_order_goods_id.size(); i++) {
                                        String str_goodId = list_order_goods_id.get(i);
                                        goodId = goodId + "," + str_goodId;
                                    }
                                    goodId = goodId.substring(1, goodId.length());
                                    Intent intent = new Intent(OrderDetailsActivity.this, ApplyRefund4Activity.class);
                                    intent.putExtra("order_goods_id", "" + goodId);
                                    intent.putExtra("order_business_id", "" + order_business_id);
                                    intent.putExtra("freight_money", "" + freight_money);
                                    intent.putExtra("pay_money", "" + pay_money);
                                    startActivity(intent);
                                }
                            });
                        }else if ("8".equals(return_status) || "9".equals(return_status) || "10".equals(return_status) || "11".equals(return_status)){//售后成功
                            // Codes "8" to "11" open ApplyRefund3Activity without extras.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);

                            tv_orderdetails_btn2.setText("售后成功");
                            tv_orderdetails_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(OrderDetailsActivity.this,ApplyRefund3Activity.class));
                                }
                            });
                        }else if ("3".equals(return_status)){//走流程中
                            // In-progress flow opening ReturnDetails2Activity with only the order
                            // id.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);
                            tv_orderdetails_btn2.setText("售后中");
                            tv_orderdetails_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OrderDetailsActivity.this,ReturnDetails2Activity.class);
                                    intent.putExtra("order_business_id",""+order_business_id);
                                    startActivity(intent);
                                }
                            });
                        }else if ("4".equals(return_status) || "5".equals(return_status) || "7".equals(return_status)){//售后已处理
                            // Handled flow for "4", "5" or "7", opening ReturnDetails3Activity
                            // with both stored amounts.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);
                            tv_orderdetails_btn2.setText("售后中");
                            tv_orderdetails_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(OrderDetailsActivity.this,ReturnDetails3Activity.class);
                                    intent.putExtra("order_business_id",""+order_business_id);
                                    intent.putExtra("freight_money",""+freight_money);
                                    intent.putExtra("pay_money",""+pay_money);
                                    startActivity(intent);
                                }
                            });
                        }else {
                            // Any other return_status opens ReturnDetailsActivity with the joined
                            // ids, as in the shipping states.
                            img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);
                            tv_orderdetails_btn2.setText("售后中");
                            tv_orderdetails_btn2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String goodId = "";
                                    for (int i = 0; i < list_order_goods_id.size(); i++) {
                                        String str_goodId = list_order_goods_id.get(i);
                                        goodId = goodId+","+str_goodId;
                                    }
                                    goodId = goodId.substring(1,goodId.length());
                                    Intent intent = new Intent(OrderDetailsActivity.this,ReturnDetailsActivity.class);
                                    intent.putExtra("order_goods_id",""+goodId);
                                    intent.putExtra("order_business_id",""+order_business_id);
                                    intent.putExtra("freight_money",""+freight_money);
                                    intent.putExtra("pay_money",""+pay_money);
                                    startActivity(intent);
                                }
                            });
                        }
                    }else if ("7".equals(send_status)){//已取消
                        // Cancelled ("7"): refund-succeeded label in the completed color, with
                        // only button 1 shown, opening ApplyRefund3Activity.
                        tv_ddxq_state.setText("退款成功");
                        tv_ddxq_state.setTextColor(getResources().getColor(R.color.order_jywc));
                        img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);
                        tv_orderdetails_btn1.setText("售后成功");
                        tv_orderdetails_btn1.setBackgroundResource(R.drawable.btn_bg_jrgwc);
                        tv_orderdetails_btn1.setTextColor(getResources().getColor(R.color.wathetblue));
                        tv_orderdetails_btn2.setVisibility(View.GONE);
                        tv_orderdetails_btn3.setVisibility(View.GONE);
                        tv_orderdetails_btn4.setVisibility(View.GONE);

                        tv_orderdetails_btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(OrderDetailsActivity.this,ApplyRefund3Activity.class));
                            }
                        });
                    }else {
                        // An unknown send_status only changes the image; labels and buttons keep
                        // their earlier state.
                        img_ddxq_img.setBackgroundResource(R.mipmap.myorder_ddxq_sh);
                    }

                    // Parsed after the state branches; a missing key throws JSONException, the
                    // catch logs it, and every view written after that point keeps its previous
                    // text.
                    mobile = data.getString("mobile");
                    consignee = data.getString("consignee");
                    address = data.getString("address");

                    tv_ddxq_shr.setText(""+consignee);
                    tv_ddxq_lxdh.setText(""+mobile);
                    tv_ddxq_shdz.setText("【收货地址】"+address);
                    String business_name = data.getString("business_name");
                    tv_ddxq_shopp.setText(""+business_name);
                    // Each goods entry appends one value to each of the six lists in the same
                    // order, keeping them index-aligned; an empty array leaves the lists empty and
                    // the adapter unattached.
                    JSONArray list = data.getJSONArray("goods");
                    if (list.length() != 0){
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json_1 = (JSONObject)list.get(i);
                            String order_goods_id = json_1.getString("order_goods_id");
                            String goods_id = json_1.getString("goods_id");
                            String goods_name = json_1.getString("goods_name");
                            String goods_num = json_1.getString("goods_num");
                            String goods_img = json_1.getString("goods_img");
                            String sale_price = json_1.getString("sale_price");
                            list_order_goods_id.add(order_goods_id);
                            list_goods_id.add(goods_id);
                            list_goods_name.add(goods_name);
                            list_goods_num.add(goods_num);
                            list_goods_img.add(goods_img);
                            list_sale_price.add(sale_price);
                        }
                        // setAdapter runs on each non-empty response, and notifyDataSetChanged
                        // then redraws the rows from the refilled lists.
                        listView_ddxq.setAdapter(orderDetailsAdapter);
                        orderDetailsAdapter.notifyDataSetChanged();
                    }
                    // Deductions are shown as "-" plus the value, e.g. coupon_money "5.00" shows
                    // "-5.00"; the actual-payment line joins pay_mode, ":￥" and pay_money, so "A"
                    // and "99.00" give "A:￥99.00".
                    String coupon_money = data.getString("coupon_money");
                    freight_money = data.getString("freight_money");//运费
                    String use_integral_money = data.getString("use_integral_money");
                    String use_user_money = data.getString("use_user_money");
                    String member_money = data.getString("member_money");
                    String pay_mode = data.getString("pay_mode");
                    pay_money = data.getString("pay_money");
                    // Freight gets the same "-" prefix as the deductions; the after-sales
                    // listeners strip it again before passing it on.
                    tv_ddxq_yunfei.setText("-"+freight_money);
                    tv_ddxq_youhuiq.setText("-"+coupon_money);
                    tv_ddxq_gyd.setText("-"+use_integral_money);
                    tv_ddxq_discount.setText("-"+member_money);
                    tv_ddxq_sjfk.setText(""+pay_mode+":￥"+pay_money);
                    tv_ddxq_syye.setText("-"+use_user_money);
                    String order_sn = data.getString("order_sn");
                    String order_business_sn = data.getString("order_business_sn");
                    String pay_time = data.getString("pay_time");
                    String c_time = data.getString("c_time");
                    // The shown and copyable number is order_business_sn.
                    tv_ddxq_sn.setText(""+order_business_sn);
                    tv_ddxq_cjsj.setText(""+c_time);
                    // An empty pay_time hides the whole payment-time row; otherwise the time is
                    // shown as received.
                    if ("".equals(pay_time)){
                        lin_ddxq_zfsj.setVisibility(View.GONE);
                    }else {
                        tv_ddxq_zfsj.setText(""+pay_time);
                    }
                }else if (code == 1080){
                    // Code 1080 only shows the log-in-again toast; any other non-1000 code shows
                    // nothing and leaves the screen unfilled.
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after both success and parse failure, since it follows the try/catch.
            super.onPostExecute(result);
        }
    }

    /**
     * Adapter over the parallel goods lists: the row count is list_goods_id.size() and each row
     * reads the other lists at the same index.
     */
    private class OrderDetailsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both arms of the conditional yield list_goods_id.size(), so an empty list gives 0
            // rows.
            return list_goods_id.size() != 0?list_goods_id.size():0;
        }

        @Override
        public Object getItem(int position) {
            // getView indexes the lists directly, so getItem and getItemId return only null and 0.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new item_tk_msg row on each call with a null parent, then fills the name,
            // "￥" plus the price and "x" plus the quantity, e.g. quantity "2" shows "x2".
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tk_msg,null);
            ImageView img_cus_ddxq = (ImageView) layout.findViewById(R.id.img_cus_item__ddxq);
            TextView tv_item_ddxq_name = (TextView) layout.findViewById(R.id.tv_item_ddxq_name);
            TextView tv_item_ddxq_guige = (TextView) layout.findViewById(R.id.tv_item_ddxq_guige);
            TextView tv_item_ddxq_ing = (TextView) layout.findViewById(R.id.tv_item_ddxq_ing);
            TextView tv_item_ddxq_jiage = (TextView) layout.findViewById(R.id.tv_item_ddxq_jiage);
            TextView tv_item_ddxq_count = (TextView) layout.findViewById(R.id.tv_item_ddxq_count);
            tv_item_ddxq_name.setText(""+list_goods_name.get(position));
            tv_item_ddxq_jiage.setText("￥"+list_sale_price.get(position));
            tv_item_ddxq_count.setText("x"+list_goods_num.get(position));
            // Row tags follow the order's finance_status: "2" shows an under-review tag, "4" a
            // review-failed tag, "3" shows the spec label but hides the tag, and other values
            // leave both as the layout defines them.
            if ("2".equals(finance_status)){//审核中
                tv_item_ddxq_guige.setVisibility(View.VISIBLE);
                tv_item_ddxq_ing.setVisibility(View.VISIBLE);
                tv_item_ddxq_ing.setText("审核中");
            }else if ("4".equals(finance_status)){//审核不通过
                tv_item_ddxq_guige.setVisibility(View.VISIBLE);
                tv_item_ddxq_ing.setVisibility(View.VISIBLE);
                tv_item_ddxq_ing.setText("审核失败");
            }else if ("3".equals(finance_status)){//未付款
                tv_item_ddxq_guige.setVisibility(View.VISIBLE);
                tv_item_ddxq_ing.setVisibility(View.GONE);
            }
            // Glide loads the item's image URL into the row's ImageView, with the request tied to
            // this activity.
            Glide.with(OrderDetailsActivity.this).load(list_goods_img.get(position)).into(img_cus_ddxq);
            return layout;
        }
    }

    //取消订单
    private void show_dialog(){
        // Confirmation before cancelling: the button labelled cancel is set as positive and only
        // dismisses, while the button labelled confirm is set as negative and starts
        // RemoveOrderAsynctask after dismissing the dialog.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("您即将要取消订单，是否确定？");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                removeOrderAsynctask = new RemoveOrderAsynctask();
                removeOrderAsynctask.execute();
            }
        });
        builder.create().show();
    }
    //去支付
    private class AppAgainPayAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Requests fresh payment parameters for this order through DataProvider.again_pay with
            // the same three ids as the other tasks.
            return DataProvider.again_pay(getBaseHander(),user_id,order_business_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String)result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // On code 1000 the reply's data object carries the seven WeChat fields, which are
                // stored and passed to goWayPaymentWechat; the screen then finishes and shows the
                // server's msg. Other codes show either the log-in-again toast or msg.
                if (code == 1000){
                    //微信支付
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    appid = jObject.getString("appid");
                    partnerid = jObject.getString("partnerid");
                    prepayid = jObject.getString("prepayid");
                    _package = jObject.getString("package");
                    noncestr = jObject.getString("noncestr");
                    timestamp = jObject.getString("timestamp");
                    sign = jObject.getString("sign");
                    // The request is sent before finish(), through the api handle created in
                    // onCreate.
                    goWayPaymentWechat(appid,partnerid,prepayid,_package,noncestr,timestamp,sign);
                    finish();
                    MessageTool.showLong(""+msg);
                }else if (code == 1080){
                    MessageTool.showLong("请重新登录");
                }else {
                    MessageTool.showLong(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
    /**
     * Copies the seven server values into a PayReq field by field, with "package" going to
     * packageValue, and sends it with IWXAPI.sendReq; the values are passed unchanged because the
     * server-supplied sign covers them.
     */
    private void goWayPaymentWechat(String _appid,String _partnerid,String _prepayid,String _package,String _noncestr,String _timestamp,String _sign) {
        PayReq req = new PayReq();
            req.appId = _appid;
            req.partnerId = _partnerid;
            req.prepayId = _prepayid; // 预支付交易会话ID
            req.packageValue = _package; // 扩展字段
            req.nonceStr = _noncestr; // 随机字符串
            req.timeStamp = _timestamp; // 时间戳
            req.sign = _sign; // 签名
            api.sendReq(req); //发起支付请求
    }
}
