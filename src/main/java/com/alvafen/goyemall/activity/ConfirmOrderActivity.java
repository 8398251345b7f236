/*
 * Shows a checkout screen for cart items grouped by shop, lets the user pick a delivery address
 * and invoices, and submits the order. onCreate reads the stored user data and the intent extras,
 * then starts CartDetailsAsynctask. That task fills the parallel shop lists and the address fields
 * and attaches ListOutAdapter, which nests one ListInAdapter per shop. Every onResume runs
 * SetUpAsynctask to refresh the stored phone-binding flags that the submit tap checks. The submit
 * tap checks binding, address and invoice in that order before PlaceOrderAsynctask sends the
 * order. Address and invoice choices come back through onActivityResult under request codes 31 and
 * 21.
 */
package com.alvafen.goyemall.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xdeveloper.payui.PayPwdView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.bean.ShoppingCartBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.CustomDialog;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.alvafen.goyemall.view.MyScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own header and footer views and as the PayPwdView input
 * callback, whose finished input is shown in a toast before the screen closes.
 */
public class ConfirmOrderActivity extends FragmentActivity implements View.OnClickListener, PayPwdView.InputCallBack {
    private LinearLayout lin_qrdd_back;
    private LinearLayout lin_qrdd_go;
    private TextView tv_qrdd_name, tv_qrdd_phone, tv_qrdd_address, tv_qrdd_all_price, tv_qrdd_tjdd, tv_qrdd_hjje;
    private MyListView list_qrdd_item;
    private ListOutAdapter listOutAdapter;
    /**
     * user_id and token come from the "use_id" preferences, and shopping_cart_id and coupon_count
     * come from the launching intent; either extra is null when the intent lacks it.
     */
    private String user_id, shopping_cart_id, token, coupon_count;
    /**
     * Parsed with Float.valueOf from the "money" and "total_price" fields of the cart response;
     * f_total_price is the amount shown in every shop row.
     */
    private float f_zhye_money, f_total_price;
    /**
     * Index i of list_goods, list_b_name and list_b_id always describes the same shop, because
     * CartDetailsAsynctask appends to all three once per shop key.
     */
    private List<List<ShoppingCartBean>> list_goods = new ArrayList<List<ShoppingCartBean>>();
    private CartDetailsAsynctask cartDetailsAsynctask;
    private List<String> list_b_name = new ArrayList<String>();
    private List<String> list_b_id = new ArrayList<String>();
    private MyScrollView scrollview_qrdd;
    private String _invoice_name = "";
    /**
     * Name and list position of the last invoice returned by the invoice picker; the position
     * tells onActivityResult which shop row shows the name.
     */
    private int _pos1 = 0;
    /**
     * One buyer message shared by all shop rows: each row's text box overwrites it, and
     * PlaceOrderAsynctask sends whatever it holds at submit time.
     */
    private String get_business_msg = "";
    private Handler mNetHandler;
    private PlaceOrderAsynctask placeOrderAsynctask;
    /**
     * An empty string means no address is chosen, and the submit tap then refuses to place the
     * order.
     */
    private String user_address_id = "";
    /**
     * deliver_time and order_source are fixed values that this class sends unchanged with every
     * order.
     */
    private String deliver_time = "周末";
    private String invoice_id = "";
    private String order_source = "3";
    private SharedPreferences share_payment, share_use_id;
    private SharedPreferences.Editor editor_payment;
    /**
     * Cleared to empty strings on each submit tap, so the order request carries shopping_cart_id
     * and no single-item fields.
     */
    private String single_key_name, goods_num, goods_id;
    private String freight_price;
    private String mobile;
    private String is_phone_land;
    private String bind_phone;
    private String order_money;
    private String is_integral_play, total_price, member_money, integral;
    private String mConsignee, mMobile, mDetailed_address;
    private SetUpAsynctask setUpAsynctask;
    private String detailed_address;
    private String district_id;
    private String city_id;
    private String province_id;
    private String district;
    private String city;
    private String province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getData starts the cart request before initUI looks up the views. The task's result
        // handler writes to those views, so it depends on running after onCreate has returned.
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(ConfirmOrderActivity.this, true, R.color.wathetblue);
        // Registering under this name lets the closeAllActivity call in the re-login branch close
        // this screen as well.
        ActivityTaskManager.getInstance().putActivity("ConfirmOrderActivity", this);
        setContentView(R.layout.activity_confirm_order);
        getData();
        initUI();
        // Must follow initUI, because the listeners are set on view fields that stay null until
        // initUI assigns them.
        setLister();
    }

    private void setLister() {
        lin_qrdd_back.setOnClickListener(this);
        tv_qrdd_tjdd.setOnClickListener(this);
        lin_qrdd_go.setOnClickListener(this);
        rel_qrdd_add.setOnClickListener(this);

    }

    private RelativeLayout rel_qrdd_add;

    private void initUI() {
        scrollview_qrdd = (MyScrollView) findViewById(R.id.scrollview_qrdd);
        // Starts the scroll view at its top.
        scrollview_qrdd.smoothScrollTo(0, 0);

        lin_qrdd_back = (LinearLayout) findViewById(R.id.lin_qrdd_back);
        list_qrdd_item = (MyListView) findViewById(R.id.list_qrdd_item);
        // A transparent selector removes the pressed highlight from the shop rows.
        list_qrdd_item.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter is created here but attached only after the cart data arrives, so the list
        // stays empty until then.
        listOutAdapter = new ListOutAdapter();
        tv_qrdd_tjdd = (TextView) findViewById(R.id.tv_qrdd_tjdd);
        lin_qrdd_go = (LinearLayout) findViewById(R.id.lin_qrdd_go);
        tv_qrdd_name = (TextView) findViewById(R.id.tv_qrdd_name);
        tv_qrdd_phone = (TextView) findViewById(R.id.tv_qrdd_phone);
        tv_qrdd_address = (TextView) findViewById(R.id.tv_qrdd_address);
        tv_qrdd_all_price = (TextView) findViewById(R.id.tv_qrdd_all_price);
        tv_qrdd_hjje = (TextView) findViewById(R.id.tv_qrdd_hjje);

        rel_qrdd_add = (RelativeLayout) findViewById(R.id.rel_qrdd_add);
    }

    private void getData() {
        // Writes "payment" = "1" each time the screen opens. commit() writes synchronously, so the
        // value is stored before the cart request starts.
        share_payment = getSharedPreferences("myapp_payment", Context.MODE_PRIVATE);
        editor_payment = share_payment.edit();
        editor_payment.putString("payment", "1");
        editor_payment.commit();

        // The same "use_id" store is read again on each submit tap, refreshed by SetUpAsynctask
        // and cleared by the re-login branch of PlaceOrderAsynctask.
        SharedPreferences share = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        mobile = share.getString("mobile", "");
        bind_phone = share.getString("bind_phone", "");
        is_phone_land = share.getString("is_phone_land", "");
        Intent intent = getIntent();
        shopping_cart_id = intent.getStringExtra("shopping_cart_id");
        coupon_count = intent.getStringExtra("coupon_count");

        cartDetailsAsynctask = new CartDetailsAsynctask();
        cartDetailsAsynctask.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 21) {
            _invoice_name = data.getStringExtra("_invoice_name");
            _pos1 = data.getIntExtra("position", 0);
            invoice_id = data.getStringExtra("_invoice_id");
            // The literal "null" is normalised to "", so the submit tap treats it as no invoice
            // and shows the confirmation dialog.
            if ("null".equals(invoice_id)) {
                invoice_id = "";
            }
            // getChildAt indexes the list's current child views, while _pos1 is the adapter
            // position that the invoice picker echoed back.
            View view = list_qrdd_item.getChildAt(_pos1); // 指定第n个item
            TextView tv_qrdd_fp = (TextView) view.findViewById(R.id.tv_qrdd_fp);
            tv_qrdd_fp.setText("" + _invoice_name);
        } else if (requestCode == 31) {
            user_address_id = data.getStringExtra("user_address_id");
            mConsignee = data.getStringExtra("consignee");
            mMobile = data.getStringExtra("mobile");
            mDetailed_address = data.getStringExtra("detailed_address");
            if ("null".equals(user_address_id)) {
                user_address_id = "";
            }
            // When the picker returns no address id, the texts are left alone and keep showing the
            // previous address.
            if (!"".equals(user_address_id)) {
                tv_qrdd_name.setText(""+mConsignee);
                tv_qrdd_phone.setText(""+mMobile);
                tv_qrdd_address.setText(""+mDetailed_address);
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, for example after the binding or login screen, so
        // the flags the submit tap reads are fetched again.
        super.onResume();
        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_qrdd_back:
                finish();
                break;
            // The address list is opened for a result. onActivityResult reads the chosen id,
            // consignee, mobile and address from that result under code 31.
            case R.id.rel_qrdd_add:
                Intent intent_addlist = new Intent(ConfirmOrderActivity.this,
                        AddressListActivity.class);
                intent_addlist.putExtra("flag_add", "0");
                startActivityForResult(intent_addlist, 31);
                break;
            case R.id.lin_qrdd_go:
                // This header only shows a toast and starts no navigation.
                MessageTool.showLong("更改地址");
                break;
            case R.id.tv_qrdd_tjdd:
                SharedPreferences share_login = getSharedPreferences("use_id", Context.MODE_PRIVATE);
                mobile = share_login.getString("mobile", "");
                bind_phone = share_login.getString("bind_phone", "");
                is_phone_land = share_login.getString("is_phone_land", "");
                // With is_phone_land "1", an empty mobile together with a bind_phone containing
                // "8" leads to the login screen. Otherwise, the same condition leads to the
                // binding screen. For example, mobile "" and bind_phone "18" match the condition.
                if ("1".equals(is_phone_land)) {
                    // The mobile, bind_phone and is_phone_land values used here are read from
                    // storage on each tap, so values SetUpAsynctask stores later reach this check.
                    if (("".equals(mobile)) && bind_phone.contains("8")) {
                        Intent intent = new Intent(ConfirmOrderActivity.this, Login1Activity.class);
                        startActivity(intent);
                        // break leaves the whole switch, so no order is placed while a login or
                        // binding is pending.
                        break;
                    }
                } else {
                    if (("".equals(mobile)) && bind_phone.contains("8")) {
                        Intent intent = new Intent(ConfirmOrderActivity.this, BindingMobileActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
                single_key_name = "";
                goods_num = "";
                goods_id = "";
                // The equals calls have literal receivers and are null-safe, so the null test last
                // still catches a null id. The address is checked before the invoice.
                if ("".equals(user_address_id) || "null".equals(user_address_id) || user_address_id == null) {
                    MessageTool.showShort("请选择地址");
                } else if ("".equals(invoice_id) || "null".equals(invoice_id) || invoice_id == null) {
                    // A missing invoice does not block the order; it only asks for confirmation
                    // first.
                    show_dialog();
                } else {
                    placeOrderAsynctask = new PlaceOrderAsynctask();
                    placeOrderAsynctask.execute();
                }
                break;
        }
    }

    /**
     * Builds a confirmation dialog. The positive button starts a new PlaceOrderAsynctask, and the
     * negative one only dismisses the dialog.
     */
    private void show_dialog() {
        Dialog alertDialog;
        CustomDialog.Builder builder = new CustomDialog.Builder(ConfirmOrderActivity.this);
        builder.setMessage("您还未选择发票，若您之后要开发票，可通过“我的-发票管理-未开发票”处进行补开，是否立即提交订单？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                placeOrderAsynctask = new PlaceOrderAsynctask();
                placeOrderAsynctask.execute();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns whatever getNetState last stored, or null before getNetState has run. Every data
     * request in this class receives this handler.
     */
    protected Handler getBaseHander() {
        return mNetHandler;
    }

    protected void getNetState() {
        mNetHandler = setMsg(getApplicationContext());
    }

    /**
     * Creates a handler whose switch on arg1 has no cases, so every message it receives is
     * ignored.
     */
    public Handler setMsg(Context mContext) {
        Handler msgHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.arg1) {
                }
            }
        };
        return msgHandler;
    }

    @Override
    public void onInputFinish(String result) {
        MessageTool.showLong("" + result);
        finish();
    }

    /**
     * Fetches the account settings and copies bind_phone and is_phone_land from the first array
     * element into the "use_id" store. A code other than 1000, or an empty array, leaves the
     * stored values unchanged.
     */
    private class SetUpAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.set_up(getBaseHander(), getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The result is cast to String. Only JSONException is caught, so a non-string
                // result would throw a ClassCastException here.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        String _bind_phone = jsonObject1.getString("bind_phone");
                        String _is_phone_land = jsonObject1.getString("is_phone_land");
                        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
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
     * Opens LoadingActivity, then posts the order with the current address, invoice, buyer message
     * and cart id. The finally block removes LoadingActivity from the task manager in every
     * outcome, including the early return.
     */
    private class PlaceOrderAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            startActivity(new Intent(ConfirmOrderActivity.this, LoadingActivity.class));
            return DataProvider.placeorder(getBaseHander(), user_id, order_source, user_address_id,
                    goods_id, shopping_cart_id, invoice_id, deliver_time, get_business_msg, single_key_name, goods_num,
                    token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                // On code 1000 the new order_business_id is passed to the payment screen, and this
                // screen finishes so that Back does not return to a placed order.
                if (code == 1000) {
                    JSONObject jObject_data = jsonObject.getJSONObject("data");
                    String order_business_id = jObject_data.getString("order_business_id");
                    Intent intent = new Intent(ConfirmOrderActivity.this, ConfirmPaymentActivity.class);
                    intent.putExtra("order_business_id", order_business_id + "");
                    startActivity(intent);
                    finish();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                    // The stored credentials are opened directly, so this branch does not depend
                    // on SetUpAsynctask having completed.
                    SharedPreferences.Editor ed = getSharedPreferences("use_id", Context.MODE_PRIVATE).edit();
                    // All registered screens are closed before the stored login fields are blanked
                    // and the two id_change flags are set to true. commit() finishes before the
                    // login screen starts.
                    ActivityTaskManager.getInstance().closeAllActivity();
                    ed.putString("user_id", "");
                    ed.putString("mobile", "");
                    ed.putString("openid", "");
                    ed.putString("user_token", "");
                    ed.putBoolean("id_change_one", true);
                    ed.putBoolean("id_change_two", true);
                    ed.commit();
                    Intent intent = new Intent(ConfirmOrderActivity.this, Login1Activity.class);
                    startActivity(intent);
                    // after logging out the base post-processing is skipped
                    return;
                } else {
                    MessageTool.showLong("" + message);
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
     * Loads the cart for shopping_cart_id and rebuilds the price fields, the default address and
     * the per-shop goods lists, then attaches the shop adapter on code 1000.
     */
    private class CartDetailsAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.cart_details(getBaseHander(), user_id, shopping_cart_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The lists are cleared before parsing so that a repeated load does not duplicate
                // shops. If parsing fails partway, the lists keep only the shops parsed so far.
                list_goods.clear();
                list_b_name.clear();
                list_b_id.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    String money = jObject.getString("money");
                    freight_price = jObject.getString("freight_price");
                    is_integral_play = jObject.getString("is_integral_play");
                    total_price = jObject.getString("total_price");
                    member_money = jObject.getString("member_money");
                    // These values are discarded, but getString throws JSONException when a key is
                    // missing, so the response must still contain them or the whole parse stops.
                    jObject.getString("member_grade");
                    jObject.getString("member_discount");
                    order_money = jObject.getString("order_money");
                    jObject.getString("coupon_count");
                    integral = jObject.getString("integral");

                    // Float.valueOf throws NumberFormatException on a non-numeric string, which
                    // the JSONException handler does not catch.
                    f_zhye_money = Float.valueOf(money);
                    f_total_price = Float.valueOf(total_price);

                    // "0" in mobile marks the no-address state tested a few lines below; the catch
                    // block restores these defaults.
                    String _user_address_id = "", consignee = "0", mobile = "0";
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
                    // The "0" sentinel shows an add-address prompt and hides the phone text;
                    // otherwise the address is shown as province, city, district and detail
                    // concatenated in that order.
                    if ("0".equals(mobile)) {
                        tv_qrdd_name.setText("添加地址");
                        tv_qrdd_phone.setVisibility(View.GONE);
                        tv_qrdd_address.setText("您还未设置默认地址,请点击添加");
                    } else {
                        tv_qrdd_name.setText("" + consignee);
                        tv_qrdd_phone.setText("" + mobile);
                        tv_qrdd_address.setText("【收货地址】"+province+city+district+detailed_address);
                    }

                    JSONObject j_goods = jObject.getJSONObject("goods");
                    Iterator<String> its = j_goods.keys();
                    String key, business_name_, business_id_;
                    while (its.hasNext()) {
                        key = its.next();
                        // Each key in "goods" is one shop. The shop name, id and a goods list are
                        // always added; the goods list is empty when the shop has no items.
                        JSONObject item_out = (JSONObject) j_goods.get(key);
                        business_name_ = item_out.getString("business_name");
                        business_id_ = item_out.getString("business_id");
                        list_b_name.add(business_name_);
                        list_b_id.add(business_id_);
                        JSONArray jAItem = item_out.getJSONArray("item");
                        // A shop with no items still gets an empty list, which keeps list_goods
                        // aligned by index with list_b_name and list_b_id.
                        if (jAItem.length() != 0) {
                            List<ShoppingCartBean> list_item = new ArrayList<ShoppingCartBean>();
                            for (int j = 0; j < jAItem.length(); j++) {
                                JSONObject jsonObject1 = (JSONObject) jAItem.get(j);
                                String shopping_cart_id = jsonObject1.getString("shopping_cart_id");
                                String _user_id = jsonObject1.getString("user_id");
                                String session_only_id = jsonObject1.getString("session_only_id");
                                String _business_id = jsonObject1.getString("business_id");
                                String _business_name = jsonObject1.getString("business_name");
                                String goods_id = jsonObject1.getString("goods_id");
                                String goods_name = jsonObject1.getString("goods_name");
                                String market_price = jsonObject1.getString("market_price");
                                String sale_price = jsonObject1.getString("sale_price");
                                String goods_num = jsonObject1.getString("goods_num");
                                String single_key_name = jsonObject1.getString("single_key_name");
                                String check_key_name = jsonObject1.getString("check_key_name");
                                String _price = jsonObject1.getString("price");
                                String _img_link = jsonObject1.getString("img_link");

                                ShoppingCartBean shoppingCartBean1 = new ShoppingCartBean();
                                shoppingCartBean1.setShopping_cart_id(shopping_cart_id);
                                shoppingCartBean1.setUser_id(_user_id);
                                shoppingCartBean1.setSession_only_id(session_only_id);
                                shoppingCartBean1.setBusiness_id(_business_id);
                                shoppingCartBean1.setBusiness_name(_business_name);
                                shoppingCartBean1.setGoods_id(goods_id);
                                shoppingCartBean1.setGoods_name(goods_name);
                                shoppingCartBean1.setMarket_price(market_price);
                                shoppingCartBean1.setSale_price(sale_price);
                                shoppingCartBean1.setGoods_num(goods_num);
                                shoppingCartBean1.setSingle_key_name(single_key_name);
                                shoppingCartBean1.setCheck_key_name(check_key_name);
                                shoppingCartBean1.setPrice(_price);
                                shoppingCartBean1.setImg_link(_img_link);
                                list_item.add(shoppingCartBean1);
                            }
                            list_goods.add(list_item);
                        } else {
                            list_goods.add(new ArrayList<ShoppingCartBean>());
                        }
                    }
                    tv_qrdd_all_price.setText("￥" + total_price);
                    // The adapter is attached only after all three lists are filled, so getView
                    // never sees them out of step.
                    list_qrdd_item.setAdapter(listOutAdapter);
                    listOutAdapter.notifyDataSetChanged();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else if (code == 1023) {
                    MessageTool.showLong("" + msg);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Makes one row per shop from the parallel lists, each with its own goods list, price lines,
     * message box and invoice picker.
     */
    private class ListOutAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Both branches return the same value, so the count is the number of shop names, 0
            // when there are none.
            if (list_b_name.size() != 0) {
                return list_b_name.size();
            } else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View layout = null;
            // A fresh layout is inflated on every call and convertView is not reused, so each call
            // also creates a new inner adapter and a new text watcher.
            layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_confirmorder_out, null);
            TextView tv_out_shop_name = (TextView) layout.findViewById(R.id.tv_out_shop_name);
            LinearLayout lin_qrdd_psfs = (LinearLayout) layout.findViewById(R.id.lin_qrdd_psfs);
            LinearLayout lin_qrdd_fp = (LinearLayout) layout.findViewById(R.id.lin_qrdd_fp);
            TextView tv_item_qrdd_allprice = (TextView) layout.findViewById(R.id.tv_item_qrdd_allprice);
            TextView tv_item_qrdd_num = (TextView) layout.findViewById(R.id.tv_item_qrdd_num);
            TextView tv_qrdd_kuaidi = (TextView) layout.findViewById(R.id.tv_qrdd_kuaidi);
            TextView tv_qrdd_yunfei = (TextView) layout.findViewById(R.id.tv_qrdd_yunfei);
            TextView tv_qrdd_hydjzk = (TextView) layout.findViewById(R.id.tv_qrdd_hydjzk);
            EditText et_qrdd_mjly = (EditText) layout.findViewById(R.id.et_qrdd_mjly);
            TextView view = (TextView) layout.findViewById(R.id.tv_qrdd_fp);
            ListView listView_order = (ListView) layout.findViewById(R.id.listView_order);
            listView_order.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // The inner adapter gets the whole list_goods together with this row's position and
            // reads only the sub-list at that index.
            ListInAdapter listInAdapter = new ListInAdapter(ConfirmOrderActivity.this, list_goods, position);
            listView_order.setAdapter(listInAdapter);

            // Sums the goods_num values of this shop; for example, items with "2" and "3" give
            // "共5件商品". A non-numeric count throws NumberFormatException.
            int i_num = 0;
            for (int i = 0; i < list_goods.get(position).size(); i++) {
                i_num += Integer.valueOf(list_goods.get(position).get(i).getGoods_num());
            }
            tv_item_qrdd_num.setText("共" + i_num + "件商品");
            // Every shop row shows the cart-wide f_total_price rather than a sum of its own items.
            tv_item_qrdd_allprice.setText("￥" + f_total_price);
            // member_money is shown with two decimals and a minus sign; for example, "5" becomes
            // "-5.00".
            tv_qrdd_hydjzk.setText("-" + String.format("%.2f", Float.valueOf(member_money)));
            // This is an exact string comparison: only "0.00" shows the free-shipping text and
            // hides the freight label, while "0" or "0.0" take the other branch.
            if ("0.00".equals(freight_price)) {
                tv_qrdd_kuaidi.setText("包邮");
                tv_qrdd_yunfei.setVisibility(View.INVISIBLE);
            } else {
                tv_qrdd_kuaidi.setText("" + freight_price);
                tv_qrdd_yunfei.setVisibility(View.VISIBLE);
            }

            // Each keystroke copies the full text into the shared get_business_msg, so with
            // several shops the text last edited in any row is the one sent.
            et_qrdd_mjly.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    get_business_msg = String.valueOf(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

            });
            lin_qrdd_psfs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // The row's position travels to the invoice picker. When the picker returns under code
            // 21, onActivityResult uses that position to write the invoice name back into this
            // row.
            lin_qrdd_fp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i_fp = new Intent(ConfirmOrderActivity.this, InvoiceSelectionActivity.class);
                    i_fp.putExtra("position", position);
                    startActivityForResult(i_fp, 21);
                }
            });

            tv_out_shop_name.setText("" + list_b_name.get(position));
            return layout;
        }
    }

    /**
     * Lists the goods of one shop, selected by pos from the nested list it is given. It keeps a
     * reference to that list, so later changes to it show on the next redraw.
     */
    private class ListInAdapter extends BaseAdapter {
        private Context context;
        private List<List<ShoppingCartBean>> data;
        private int pos;

        public ListInAdapter(Context context, List<List<ShoppingCartBean>> data, int pos) {
            this.context = context;
            this.data = data;
            this.pos = pos;
        }

        @Override
        public int getCount() {
            // Returns the size of this shop's goods list, which is 0 for a shop without items.
            return data.get(pos).size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View layout = null;
            // Inflated fresh on each call with no view reuse; name, option, sale price and
            // quantity are read from the same bean.
            layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_confirmorder_in, null);
            ImageView cusImg_itemin = (ImageView) layout.findViewById(R.id.cusImg_itemin);
            TextView tv_itemin_goods_name = (TextView) layout.findViewById(R.id.tv_itemin_goods_name);
            TextView tv_itemin_single_name = (TextView) layout.findViewById(R.id.tv_itemin_single_name);
            TextView tv_itemin_price = (TextView) layout.findViewById(R.id.tv_itemin_price);
            TextView tv_itemin_goods_num = (TextView) layout.findViewById(R.id.tv_itemin_goods_num);

            tv_itemin_goods_name.setText("" + data.get(pos).get(position).getGoods_name());
            tv_itemin_single_name.setText("" + data.get(pos).get(position).getSingle_key_name());
            tv_itemin_price.setText("￥" + data.get(pos).get(position).getSale_price());
            tv_itemin_goods_num.setText("x" + data.get(pos).get(position).getGoods_num());
            // Glide is tied to the Context passed in, which is this activity, and loads the item's
            // image link into the thumbnail.
            Glide.with(context)
                    .load(data.get(pos).get(position).getImg_link())
                    .into(cusImg_itemin);
            return layout;
        }
    }
}
