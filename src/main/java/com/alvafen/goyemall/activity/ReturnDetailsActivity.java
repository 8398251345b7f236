/*
 * Shows one after-sales request. On creation it reads the stored token and the order identifiers
 * passed in the launching Intent, then fetches the return record in the background. The response
 * fills six parallel lists of item fields, which the inner adapter draws as rows. It also sets the
 * amount, type, reason, time, number and a coloured status text, and uses the status code to
 * decide which of the two buttons appear. One button cancels the request through a second
 * background task and closes the screen. The other copies the fetched items into a new Intent that
 * restarts the refund flow. Until the fetch completes, the lists are empty and business_name is
 * null, so both buttons read state that only the fetch fills.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退货详情
 */
public class ReturnDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_order_shxq_back;
    private String order_goods_id;
    private SharedPreferences share_use_id;
    /**
     * Read from the "use_id" preferences in getData, with "" when the key is absent; token is sent
     * with both server requests.
     */
    private String user_id, token;
    private RefundDetailsAdapter refundDetailsAdapter;//申请退款列表数据适配器
    private MyListView listVieww_order_shxq;//申请退款列表
    private TextView tv_order_shxq_shopp;//门店名称
    private TextView tv_order_shxq_statee;//订单状态
    private TextView tv_order_shxq_btn2;
    private TextView tv_order_shxq_btn1;
    private TextView tv_order_shxq_tkje;//退款金额
    private TextView tv_order_shxq_shlx;//售后类型
    private TextView tv_order_shxq_tksm;//退款说明
    private TextView tv_order_shxq_tkyy;//退款原因
    private TextView tv_order_shxq_sqsj;//申请时间
    private TextView tv_order_shxq_shbh;//售后编号
    /**
     * Taken from the launching Intent and forwarded unchanged as "allmoney" and "freight" when the
     * user applies again.
     */
    private String pay_money;
    private String freight_money;
    //*************申请退款数据******************//
    private List<String> list_order_goods_id = new ArrayList<>();//订单信息ID
    private List<String> list_goods_name = new ArrayList<>();//商品名
    private List<String> list_goods_num = new ArrayList<>();//商品数量
    private List<String> list_goods_img = new ArrayList<>();//商品图片
    private List<String> list_sale_price = new ArrayList<>();//商品价格
    private List<String> list_single_key_name = new ArrayList<>();//规格
    /**
     * order_business_id comes from the Intent and keys both requests; business_name is filled only
     * from the fetch response.
     */
    private String order_business_id;
    private String business_name;
    private QuitReturnGoodsAsynctask quitReturnGoodsAsynctask;
    private ApplyReturnGoodsAsynctask applyReturnGoodsAsynctask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        //*********添加Activity到堆栈********//
        ActivityTaskManager.getInstance().putActivity("ReturnDetailsActivity", this);
        setContentView(R.layout.activity_return_details);
        // getData starts the fetch before initUI binds the views, and the result handler writes to
        // those view fields. Keep initUI inside onCreate so the fields are assigned before the
        // result is handled.
        getData();
        initUI();
        setLister();
    }

    private void getData() {
        //*************获取本地保存的用户信息*****************//
        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");

        Intent intent = getIntent();
        order_business_id = intent.getStringExtra("order_business_id");
        order_goods_id = intent.getStringExtra("order_goods_id");

        pay_money = intent.getStringExtra("pay_money");
        freight_money = intent.getStringExtra("freight_money");
        applyReturnGoodsAsynctask = new ApplyReturnGoodsAsynctask();
        applyReturnGoodsAsynctask.execute();
    }

    private void initUI() {

        lin_order_shxq_back = (LinearLayout) findViewById(R.id.lin_order_shxq_back);
        tv_order_shxq_shopp = (TextView) findViewById(R.id.tv_order_shxq_shopp);
        tv_order_shxq_statee = (TextView) findViewById(R.id.tv_order_shxq_statee);
        listVieww_order_shxq = (MyListView) findViewById(R.id.listVieww_order_shxq);
        // A transparent selector, so tapping a row shows no highlight.
        listVieww_order_shxq.setSelector(new ColorDrawable(0));
        // Created here but attached to the list only once the fetch returns a non-empty item list.
        refundDetailsAdapter = new RefundDetailsAdapter();
        tv_order_shxq_btn2 = (TextView) findViewById(R.id.tv_order_shxq_btn2);
        tv_order_shxq_btn1 = (TextView) findViewById(R.id.tv_order_shxq_btn1);
        tv_order_shxq_tkje = (TextView) findViewById(R.id.tv_order_shxq_tkje);
        tv_order_shxq_shlx = (TextView) findViewById(R.id.tv_order_shxq_shlx);
        tv_order_shxq_tksm = (TextView) findViewById(R.id.tv_order_shxq_tksm);
        tv_order_shxq_tkyy = (TextView) findViewById(R.id.tv_order_shxq_tkyy);
        tv_order_shxq_sqsj = (TextView) findViewById(R.id.tv_order_shxq_sqsj);
        tv_order_shxq_shbh = (TextView) findViewById(R.id.tv_order_shxq_shbh);
    }

    private void setLister() {
        lin_order_shxq_back.setOnClickListener(this);
        tv_order_shxq_btn2.setOnClickListener(this);
        tv_order_shxq_btn1.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_order_shxq_back:
                finish();
                break;
            case R.id.tv_order_shxq_btn2:
                // A new task object is built on each tap, because a single AsyncTask instance can
                // be executed only once.
                quitReturnGoodsAsynctask = new QuitReturnGoodsAsynctask();
                quitReturnGoodsAsynctask.execute();

                break;
            case R.id.tv_order_shxq_btn1:

                //**************继续申请售后******************//
                ArrayList<String> _order_goods_id = new ArrayList<>();//订单信息ID
                ArrayList<String> _goods_id = new ArrayList<>();//商品ID
                ArrayList<String> _goods_name = new ArrayList<>();//商品名
                ArrayList<String> _goods_img = new ArrayList<>();//商品图片
                ArrayList<String> _goods_num = new ArrayList<>();//商品数量
                ArrayList<String> _goods_price = new ArrayList<>();//商品价格

                // Copies each fetched row into new ArrayLists for the Intent. The parsed response
                // holds no goods id, so every row gets "0". For example, two fetched items give
                // two entries in each list, with list_goods_id ["0","0"].
                for (int i = 0; i < list_order_goods_id.size(); i++) {
                    _order_goods_id.add(list_order_goods_id.get(i));
                    _goods_id.add("0");
                    _goods_name.add(list_goods_name.get(i));
                    _goods_img.add(list_goods_img.get(i));
                    _goods_num.add(list_goods_num.get(i));
                    _goods_price.add(list_sale_price.get(i));
                }
                Intent intent = new Intent(this, ApplyRefund1Activity.class);
                intent.putStringArrayListExtra("list_order_goods_id", _order_goods_id);//订单信息ID集合
                intent.putStringArrayListExtra("list_goods_id", _goods_id);//商品ID集合
                intent.putStringArrayListExtra("list_goods_name", _goods_name);//商品名字集合
                intent.putStringArrayListExtra("list_goods_img", _goods_img);//商品图片集合
                intent.putStringArrayListExtra("list_goods_num", _goods_num);//商品数量
                intent.putStringArrayListExtra("list_goods_price", _goods_price);//商品价格
                intent.putExtra("order_business_id", "" + order_business_id);//商户Id
                intent.putExtra("shopname", business_name);//商户名称
                intent.putExtra("allmoney", pay_money);//订单金额
                intent.putExtra("freight", freight_money);//运费
                intent.putExtra("first", "2");

                startActivity(intent);
                // Closes this detail screen so it does not stay behind the new refund application.
                finish();
                break;

        }
    }


    /**********************************适配器开始**************************************/
    //列表数据适配器
    private class RefundDetailsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows list_goods_name. Rows 0 to size-1 index all six lists.
            return list_goods_name.size() != 0 ? list_goods_name.size() : 0;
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
            // Each call inflates a new row and fills it from the parallel lists at the same
            // position.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tk_msg, null);
            ImageView img_cus_ddxq = (ImageView) layout.findViewById(R.id.img_cus_item__ddxq);//商品图片
            TextView tv_item_ddxq_name = (TextView) layout.findViewById(R.id.tv_item_ddxq_name);//商品名字
            TextView tv_item_ddxq_guige = (TextView) layout.findViewById(R.id.tv_item_ddxq_guige);//商品规格
            TextView tv_item_ddxq_jiage = (TextView) layout.findViewById(R.id.tv_item_ddxq_jiage);//商品价格
            TextView tv_item_ddxq_count = (TextView) layout.findViewById(R.id.tv_item_ddxq_count);//商品数量

            tv_item_ddxq_name.setText("" + list_goods_name.get(position));//商品名字
            tv_item_ddxq_guige.setText("" + list_single_key_name.get(position));//商品规格
            // The price gets a "￥" prefix and the count an "x" prefix: sale_price "59.00" shows as
            // "￥59.00", and quantity "2" as "x2".
            tv_item_ddxq_jiage.setText("￥" + list_sale_price.get(position));//商品价格
            tv_item_ddxq_count.setText("x" + list_goods_num.get(position));//商品数量
            //商品图片
            Glide.with(ReturnDetailsActivity.this).load(list_goods_img.get(position)).into(img_cus_ddxq);
            return layout;
        }
    }

    /**********************************适配器结束**************************************/

    /******************Async开始************************/
    //申请退款Asynctask
    private class ApplyReturnGoodsAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... arg0) {
            // Sends order_business_id and token. onPostExecute casts the returned value to a
            // String and parses it as JSON.
            return DataProvider.apply_return_goods(getBaseHander(), order_business_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                //清空集合
                clearAll();

                // Code 1000 fills the screen and 1080 asks the user to log in again; any other
                // code changes nothing. A JSONException from a missing required key stops filling
                // midway and leaves the earlier fields as already set.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {

                    JSONObject data = jsonObject.getJSONObject("data");
                    String status = data.getString("status");

                    // Status to buttons: "8" and "6" hide both buttons; "1" and "2" show both;
                    // "10" hides cancel and shows reapply. Any other status leaves the visibility
                    // from the layout.
                    if ("8".equals(status)) {
                        tv_order_shxq_btn2.setVisibility(View.GONE);
                        tv_order_shxq_btn1.setVisibility(View.GONE);
                    } else if ("2".equals(status)) {
                        tv_order_shxq_btn2.setVisibility(View.VISIBLE);
                        tv_order_shxq_btn1.setVisibility(View.VISIBLE);
                    } else if ("1".equals(status)) {
                        tv_order_shxq_btn2.setVisibility(View.VISIBLE);
                        tv_order_shxq_btn1.setVisibility(View.VISIBLE);
                    } else if ("10".equals(status)) {
                        tv_order_shxq_btn2.setVisibility(View.GONE);
                        tv_order_shxq_btn1.setVisibility(View.VISIBLE);
                    } else if ("6".equals(status)) {
                        tv_order_shxq_btn2.setVisibility(View.GONE);
                        tv_order_shxq_btn1.setVisibility(View.GONE);
                    }

                    //申请退款商品列表
                    JSONArray list = data.getJSONArray("list");
                    // With an empty list the adapter is never attached, so no rows appear.
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json1 = (JSONObject) list.get(i);
                            String _order_goods_id = json1.getString("order_goods_id");
                            String _goods_name = json1.getString("goods_name");//商品名字
                            String _goods_num = json1.getString("goods_num");//商品数量
                            String _return_goods_num;
                            // return_goods_num is optional: a missing key makes getString throw,
                            // which sets "" and falls back to the bought quantity. For example,
                            // goods_num "3" with return_goods_num "1" shows x1, and without the
                            // key it shows x3.
                            try {
                                _return_goods_num = json1.getString("return_goods_num");//商品退货数量
                            } catch (Exception e) {
                                _return_goods_num = "";
                            }
                            if ("".equals(_return_goods_num)) {
                                list_goods_num.add(_goods_num);//退货数量为空用购买数量代替
                            } else {
                                list_goods_num.add(_return_goods_num);
                            }

                            String _goods_img = json1.getString("goods_img");//商品图片

                            String _sale_price = json1.getString("sale_price");//商品金额
                            String _single_key_name = json1.getString("single_key_name");//选择的规格集合

                            list_order_goods_id.add(_order_goods_id);
                            list_goods_name.add(_goods_name);
                            list_goods_img.add(_goods_img);
                            list_sale_price.add(_sale_price);
                            list_single_key_name.add(_single_key_name);
                        }

                        //申请退款商品列表
                        listVieww_order_shxq.setAdapter(refundDetailsAdapter);
                        refundDetailsAdapter.notifyDataSetChanged();


                    }

                    // Kept in a field because the reapply button forwards it as "shopname".
                    business_name = data.getString("business_name");//商户名字
                    String message = data.getString("message");//状态文本
                    // Status "1" or "6" shows goods_money; every other status shows apply_money.
                    // Either key, when missing, shows "0.00".
                    if ("1".equals(status) || "6".equals(status)) {
                        String _goods_money;
                        try {
                            _goods_money = data.getString("goods_money");//处理中退款金额
                        } catch (Exception e) {
                            _goods_money = "0.00";
                        }

                        tv_order_shxq_tkje.setText("" + _goods_money);//退款金额
                    } else {
                        String _apply_money;
                        try {
                            _apply_money = data.getString("apply_money");//退款金额
                        } catch (Exception e) {
                            _apply_money = "0.00";
                        }

                        tv_order_shxq_tkje.setText("" + _apply_money);//退款金额
                    }
                    String _describe = data.getString("describe");//退款说明
                    String _reason = data.getString("reason");//退款原因
                    String _apply_time = data.getString("apply_time");//申请时间
                    String _return_business_sn = data.getString("return_business_sn");//售后编号
                    String _type;
                    try {
                        // A missing type defaults to "1" (仅退款). A value other than 1 to 3 leaves
                        // the type text as it was.
                        _type = data.getString("type");//1仅退款2退货退款3换货
                    } catch (Exception e) {
                        _type = "1";
                    }

                    if ("1".equals(_type)) {
                        tv_order_shxq_shlx.setText("仅退款");
                    } else if ("2".equals(_type)) {
                        tv_order_shxq_shlx.setText("退货退款");
                    } else if ("3".equals(_type)) {
                        tv_order_shxq_shlx.setText("换货");
                    }
                    tv_order_shxq_shopp.setText("" + business_name);//店铺名称
                    // Status colour: "1" or "6" is red, "8" is green, and every other value is
                    // orange.
                    if ("1".equals(status) || "6".equals(status)) {
                        tv_order_shxq_statee.setTextColor(Color.parseColor("#fe4545"));
                    } else if ("8".equals(status)) {
                        tv_order_shxq_statee.setTextColor(Color.parseColor("#35b33b"));
                    } else {
                        tv_order_shxq_statee.setTextColor(Color.parseColor("#ff8a00"));
                    }
                    tv_order_shxq_statee.setText("" + message);//状态文本
                    tv_order_shxq_tksm.setText("" + _describe);//退款说明
                    tv_order_shxq_tkyy.setText("" + _reason);//退款原因
                    tv_order_shxq_sqsj.setText("" + DateUtilsl.timet(_apply_time));//申请时间
                    tv_order_shxq_shbh.setText("" + _return_business_sn);//售后编号

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached after a successful parse and after a caught JSONException alike.
            super.onPostExecute(result);
        }
    }

    /**
     * Clears all six lists together, so their indices stay aligned.
     */
    private void clearAll() {
        //清空集合
        list_order_goods_id.clear();
        list_goods_name.clear();
        list_goods_num.clear();
        list_goods_img.clear();
        list_sale_price.clear();
        list_single_key_name.clear();
    }

    //撤销申请
    private class QuitReturnGoodsAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... arg0) {
            // Unlike the fetch, the cancel request also sends order_goods_id from the launching
            // Intent.
            return DataProvider.quit_return_goods(getBaseHander(), order_goods_id, order_business_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    MessageTool.showShort("" + msg);
                    // On success this screen closes, and the "OrderDetailsActivity" entry is
                    // removed from the ActivityTaskManager registry.
                    finish();
                    //******删除Activity*********//
                    ActivityTaskManager.getInstance().removeActivity("OrderDetailsActivity");


                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort("取消失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /******************Async结束************************/


}
