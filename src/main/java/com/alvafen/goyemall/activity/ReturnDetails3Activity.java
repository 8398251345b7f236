/*
 * Shows the details of one after-sales return request for a business order: the goods, the return
 * address, and the tracking for each return shipment. onCreate reads the login token and the
 * intent extras, then starts two background requests to the same details endpoint. One request
 * builds the waybill selector labels. The other fills the shared goods lists, the text fields, the
 * address and the logistics beans. The adapters and click handlers read those lists. Picking a
 * waybill stores its index and repeats the details request, and the two buttons either open a
 * refund application or send a cancel request.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.bean.WuliuBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.ihidea.multilinechooselib.MultiLineChooseLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered by name with ActivityTaskManager, and implements the click listener for the back area
 * and both action buttons.
 */
public class ReturnDetails3Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_order_shxq3_back;
    /**
     * The goods list and the logistics message list. Both get a transparent selector, so tapping a
     * row shows no highlight.
     */
    private MyListView listVieww_order3_shxq, listView_Msg;

    private RefundDetailsAdapter refundDetailsAdapter;
    private ApplyReturnGoodsAsynctask applyReturnGoodsAsynctask;
    private ApplyReturnGoodsNumAsynctask applyReturnGoodsNumAsynctask;

    private SharedPreferences share_use_id;
    /**
     * token comes from shared preferences. pay_money and freight_money come from the intent and
     * are only passed on to the refund screen. business_name and return_business_sn are set by the
     * details task.
     */
    private String token, business_name, pay_money, order_business_id, return_business_sn, freight_money;
    private TextView tv_order_shxq3_shr, tv_order_shxq3_shdz, tv_order_shxq3_lxdh, tv_order_shxq3_shopp, tv_order_shxq3_statee,
            tv_order_shxq3_tkje, tv_order_shxq3_shlx, tv_order_shxq3_tksm, tv_order_shxq3_tkyy, tv_order_shxq3_sqsj, tv_order_shxq3_shbh,
            tv_order_shxq3_btn1, tv_order_shxq3_btn2, tv_shouhouwl_wlgs, tv_shouhouwl_ydh;

    /**
     * The logistics panel and the waybill selector are only ever made visible by the details task,
     * once a shipment exists at the selected index.
     */
    private LinearLayout lin_logistics_data;
    //单选标签
    private MultiLineChooseLayout singleChoose_wlxx;

    /**
     * These lists run in parallel: index i in each of them describes the same goods row. They are
     * filled together, so they always have equal lengths after a parse.
     */
    private List<String> list_order_goods_id = new ArrayList<>();
    private List<String> list_goods_name = new ArrayList<>();
    /**
     * Despite the name, this list holds each row's return_goods_num value, not goods_num. The
     * adapter and the refund intent both show that returned quantity.
     */
    private List<String> list_goods_num = new ArrayList<>();
    private List<String> list_goods_img = new ArrayList<>();
    private List<String> list_sale_price = new ArrayList<>();
    private List<String> list_single_key_name = new ArrayList<>();
    /**
     * Every address entry is stored, but only index 0 is displayed.
     */
    private List<String> list_add_consignee = new ArrayList<>();
    private List<String> list_add_address = new ArrayList<>();
    private List<String> list_add_mobile = new ArrayList<>();
    /**
     * Labels for the waybill selector. Only the count task refills this list; clearAll leaves it
     * alone.
     */
    private List<String> list_count = new ArrayList<>();

    /**
     * Comma-joined order goods ids, built in onClick just before the cancel request reads them in
     * the background.
     */
    private String order_goods_id;
    /**
     * Index of the chosen waybill, starting at 0. clearAll does not reset it, so a reload keeps
     * showing the same shipment when it still exists.
     */
    private int order_position = 0;

    private WuliuMsgAdapter wuliuMsgAdapter;
    /**
     * One bean per return shipment, in server order. Each bean owns its own list of tracking
     * events.
     */
    private List<WuliuBean.WuliuOneBean> wuliuOneBeen = new ArrayList<>();

    /**
     * Calls getData before initUI, so both requests start before any view is looked up. The views
     * are only touched in onPostExecute callbacks, after setup has finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints the status bar with the app's light blue color in light mode.
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ReturnDetails3Activity", this);
        setContentView(R.layout.activity_return_details3);
        getData();
        initUI();
        setLister();

    }

    /**
     * 获取bundle
     */
    private void getData() {
        // Mode 0 is private mode. A missing token becomes an empty string and is sent as is.
        share_use_id = getSharedPreferences("use_id", 0);
        token = share_use_id.getString("user_token", "");
        Intent intent = getIntent();
        order_business_id = intent.getStringExtra("order_business_id");
        pay_money = intent.getStringExtra("pay_money");
        freight_money = intent.getStringExtra("freight_money");
        // Both tasks call the same endpoint and run independently, so either may finish first. The
        // count task only touches the selector, and the details task only touches everything else.
        applyReturnGoodsNumAsynctask = new ApplyReturnGoodsNumAsynctask();
        applyReturnGoodsNumAsynctask.execute();
        applyReturnGoodsAsynctask = new ApplyReturnGoodsAsynctask();
        applyReturnGoodsAsynctask.execute();
    }

    private void initUI() {
        lin_order_shxq3_back = (LinearLayout) findViewById(R.id.lin_order_shxq3_back);
        listVieww_order3_shxq = (MyListView) findViewById(R.id.listVieww_order3_shxq);
        listVieww_order3_shxq.setSelector(new ColorDrawable(0));
        // The adapter is created here but only attached to the list once the goods rows have
        // loaded.
        refundDetailsAdapter = new RefundDetailsAdapter();
        tv_order_shxq3_shr = (TextView) findViewById(R.id.tv_order_shxq3_shr);
        tv_order_shxq3_lxdh = (TextView) findViewById(R.id.tv_order_shxq3_lxdh);
        tv_order_shxq3_shdz = (TextView) findViewById(R.id.tv_order_shxq3_shdz);
        tv_order_shxq3_shopp = (TextView) findViewById(R.id.tv_order_shxq3_shopp);
        tv_order_shxq3_statee = (TextView) findViewById(R.id.tv_order_shxq3_statee);
        tv_order_shxq3_tkje = (TextView) findViewById(R.id.tv_order_shxq3_tkje);
        tv_order_shxq3_shlx = (TextView) findViewById(R.id.tv_order_shxq3_shlx);
        tv_order_shxq3_tksm = (TextView) findViewById(R.id.tv_order_shxq3_tksm);
        tv_order_shxq3_tkyy = (TextView) findViewById(R.id.tv_order_shxq3_tkyy);
        tv_order_shxq3_sqsj = (TextView) findViewById(R.id.tv_order_shxq3_sqsj);
        tv_order_shxq3_shbh = (TextView) findViewById(R.id.tv_order_shxq3_shbh);
        tv_order_shxq3_btn2 = (TextView) findViewById(R.id.tv_order_shxq3_btn2);
        tv_order_shxq3_btn1 = (TextView) findViewById(R.id.tv_order_shxq3_btn1);
        tv_shouhouwl_wlgs = (TextView) findViewById(R.id.tv_shouhouwl_wlgs);
        tv_shouhouwl_ydh = (TextView) findViewById(R.id.tv_shouhouwl_ydh);
        lin_logistics_data = (LinearLayout) findViewById(R.id.lin_shouhouwl_data);
        singleChoose_wlxx = (MultiLineChooseLayout) findViewById(R.id.singleChoose_shouhouwl_wlxx);
        listView_Msg = (MyListView) findViewById(R.id.listView_shouhouwl_meg);
        listView_Msg.setSelector(new ColorDrawable(0));
    }

    private void setLister() {
        lin_order_shxq3_back.setOnClickListener(this);
        tv_order_shxq3_btn2.setOnClickListener(this);
        tv_order_shxq3_btn1.setOnClickListener(this);
        // 选择运单后重新加载详情
        singleChoose_wlxx.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                // The selector position maps straight to an index in wuliuOneBeen. For example,
                // tapping the second label sets 1, and the reload then shows the second shipment.
                order_position = position;
                // A fresh task instance is needed for each reload, because an executed task object
                // is not executed again.
                applyReturnGoodsAsynctask = new ApplyReturnGoodsAsynctask();
                applyReturnGoodsAsynctask.execute();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_order_shxq3_back:
                finish();
                break;
            case R.id.tv_order_shxq3_btn1:
                ArrayList<String> _order_goods_id = new ArrayList<String>();
                ArrayList<String> _goods_id = new ArrayList<String>();
                ArrayList<String> _goods_name = new ArrayList<String>();
                ArrayList<String> _goods_img = new ArrayList<String>();
                ArrayList<String> _goods_num = new ArrayList<String>();
                ArrayList<String> _goods_price = new ArrayList<String>();

                // Copies the current goods rows into new ArrayLists for the intent. The loop bound
                // comes from list_order_goods_id, which has the same length as the other parallel
                // lists.
                for (int i = 0; i < list_order_goods_id.size(); i++) {
                    _order_goods_id.add(list_order_goods_id.get(i));
                    // Every row gets a goods id of "0". Only the order goods id identifies the row
                    // here.
                    _goods_id.add("0");
                    _goods_name.add(list_goods_name.get(i));
                    _goods_img.add(list_goods_img.get(i));
                    _goods_num.add(list_goods_num.get(i));
                    _goods_price.add(list_sale_price.get(i));
                }
                Intent intent = new Intent(ReturnDetails3Activity.this, ApplyRefund1Activity.class);
                intent.putStringArrayListExtra("list_order_goods_id", _order_goods_id);
                intent.putStringArrayListExtra("list_goods_id", _goods_id);
                intent.putStringArrayListExtra("list_goods_name", _goods_name);
                intent.putStringArrayListExtra("list_goods_img", _goods_img);
                intent.putStringArrayListExtra("list_goods_num", _goods_num);
                intent.putStringArrayListExtra("list_goods_price", _goods_price);
                // Appending an empty string turns a missing extra into the text "null" rather than
                // passing null.
                intent.putExtra("order_business_id", order_business_id + "");
                intent.putExtra("shopname", business_name);
                intent.putExtra("allmoney", pay_money);
                intent.putExtra("freight", freight_money);
                intent.putExtra("first", "2");
                startActivity(intent);
                // This screen closes after it opens the refund screen, so going back skips it.
                finish();
                break;
            case R.id.tv_order_shxq3_btn2:
                String goodId = "";
                for (int i = 0; i < list_order_goods_id.size(); i++) {
                    String str_goodId = list_order_goods_id.get(i);
                    // For example, ids "11" and "12" build ",11,12", which the existing check and
                    // substring then turn into the request value.
                    goodId = goodId + "," + str_goodId;
                }
                // Assumes at least one goods row was loaded. Each id is prepended with ",", so
                // substring(1) drops the leading comma: ids "11","12" build ",11,12" and send
                // "11,12". With an empty goods list the string is "" and no request is sent.
                if (goodId.isEmpty()) {
                    break;
                }
                order_goods_id = goodId.substring(1, goodId.length());
                // Logs the joined id list at error level with a fixed tag.
                Log.e("order_goods_id==", "" + order_goods_id);
                //"取消申请"接口
                quitReturnGoodsAsynctask = new QuitReturnGoodsAsynctask();
                // The request uses the order_goods_id field set just above, so the joined value
                // must be stored before execute.
                quitReturnGoodsAsynctask.execute();
                break;
        }
    }

    /**
     * Empties every list the details task fills, so a reload after choosing a waybill does not
     * append duplicate rows or shipments. The selector labels and order_position are kept.
     */
    private void clearAll() {
        list_order_goods_id.clear();
        list_goods_name.clear();
        list_goods_num.clear();
        list_goods_img.clear();
        list_sale_price.clear();
        list_single_key_name.clear();
        list_add_consignee.clear();
        list_add_address.clear();
        list_add_mobile.clear();
        wuliuOneBeen.clear();
    }

    /**
     * 查看详情
     */
    private class ApplyReturnGoodsAsynctask extends BaseAsynctask<Object> {

        /**
         * Loads the full return details. It parses the goods rows, the request fields, the
         * addresses and the shipments with tracking events, and then shows the shipment at
         * order_position.
         */
        @Override
        protected Object doInBackground(Object... params) {
            // The result is expected to be a JSON string; onPostExecute casts it to String before
            // parsing.
            return DataProvider.apply_return_goods(getBaseHander(), order_business_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                // Runs before parsing. If the response then fails or has a different code, the
                // lists stay empty.
                clearAll();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // Only code 1000 fills the screen. Code 1080 shows a long message, and any other
                // code leaves the views unchanged.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    // The adapter is attached and refreshed only when at least one goods row
                    // arrives. With an empty list, the goods section keeps whatever it showed
                    // before.
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject json1 = (JSONObject) list.get(i);
                            String _order_goods_id = json1.getString("order_goods_id");
                            String _goods_name = json1.getString("goods_name");
                            String _goods_num = json1.getString("goods_num");

                            String _return_goods_num = json1.getString("return_goods_num");

                            String _goods_img = json1.getString("goods_img");
                            String _sale_price = json1.getString("sale_price");
                            String _single_key_name = json1.getString("single_key_name");
                            list_order_goods_id.add(_order_goods_id);
                            list_goods_name.add(_goods_name);
                            list_goods_num.add(_return_goods_num);
                            list_goods_img.add(_goods_img);
                            list_sale_price.add(_sale_price);
                            list_single_key_name.add(_single_key_name);
                        }
                        // Setting the adapter on every reload is harmless, because it reads the
                        // field lists and refundDetailsAdapter is a single instance.
                        listVieww_order3_shxq.setAdapter(refundDetailsAdapter);
                        refundDetailsAdapter.notifyDataSetChanged();
                    }
                    return_business_sn = data.getString("return_business_sn");
                    business_name = data.getString("business_name");
                    String message = data.getString("message");
                    // apply_money may be missing. In that case getString throws, the catch
                    // swallows it, and the label shows the price prefix plus "0.00".
                    String _apply_money = "0.00";
                    try {
                        _apply_money = data.getString("apply_money");
                    } catch (Exception e) {

                    }
                    // Any missing required key throws a JSONException, which is caught at the
                    // bottom and skips the rest of the display.
                    String _type = data.getString("type");
                    String _describe = data.getString("describe");
                    String _reason = data.getString("reason");
                    String _apply_time = data.getString("apply_time");
                    String _return_business_sn = data.getString("return_business_sn");
                    tv_order_shxq3_shopp.setText("" + business_name);
                    tv_order_shxq3_statee.setText(message + "");
                    // Maps type codes "1", "2" and "3" to fixed labels. Any other value leaves the
                    // label's previous text.
                    if ("1".equals(_type)) {
                        tv_order_shxq3_shlx.setText("仅退款");
                    } else if ("2".equals(_type)) {
                        tv_order_shxq3_shlx.setText("退货退款");
                    } else if ("3".equals(_type)) {
                        tv_order_shxq3_shlx.setText("换货");
                    }
                    tv_order_shxq3_tkje.setText("￥" + _apply_money);
                    tv_order_shxq3_tksm.setText(_describe + "");
                    tv_order_shxq3_tkyy.setText(_reason + "");
                    // The raw apply_time string is formatted by DateUtilsl.timet before display.
                    tv_order_shxq3_sqsj.setText("" + DateUtilsl.timet(_apply_time));
                    tv_order_shxq3_shbh.setText(_return_business_sn + "");

                    JSONArray address_list = data.getJSONArray("address_list");
                    if (address_list.length() != 0) {
                        for (int i = 0; i < address_list.length(); i++) {
                            JSONObject json2 = (JSONObject) address_list.get(i);
                            String _consignee = json2.getString("consignee");
                            String _address = json2.getString("address");
                            String _mobile = json2.getString("mobile");
                            list_add_consignee.add(_consignee);
                            list_add_address.add(_address);
                            list_add_mobile.add(_mobile);
                        }
                        // Only reached when address_list is non-empty, so index 0 exists.
                        tv_order_shxq3_shr.setText("" + list_add_consignee.get(0));
                        tv_order_shxq3_lxdh.setText("" + list_add_mobile.get(0));
                        tv_order_shxq3_shdz.setText("" + list_add_address.get(0));
                    }


                    // Each shipment becomes a WuliuOneBean holding its company, waybill number,
                    // ids, image and tracking events.
                    JSONArray return_logistics_list = data.getJSONArray("return_logistics_list");
                    if (return_logistics_list.length() != 0) {
                        for (int i = 0; i < return_logistics_list.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) return_logistics_list.get(i);
                            String _logistics_company = jsonObject1.getString("logistics_company");
                            String _waybill_number = jsonObject1.getString("waybill_number");
                            String _return_logistics_id = jsonObject1.getString("return_logistics_id");
                            String _company_code = jsonObject1.getString("company_code");
                            String _img = jsonObject1.getString("img");
                            String _r_business_sn = jsonObject1.getString("return_business_sn");
                            JSONArray list_express = jsonObject1.getJSONArray("express");

                            // A new list per shipment keeps events from different waybills apart.
                            // A shipment without events gets an empty list, so its adapter shows
                            // zero rows.
                            List<WuliuBean.WuliuOneBean.WuliuMsgBean> wuliuMsgBeanList = new ArrayList<>();

                            if (list_express.length() != 0) {
                                for (int k = 0; k < list_express.length(); k++) {
                                    JSONObject jsonObject3 = (JSONObject) list_express.get(k);
                                    String time = jsonObject3.getString("time");
                                    String ftime = jsonObject3.getString("ftime");
                                    String context = jsonObject3.getString("context");

                                    WuliuBean.WuliuOneBean.WuliuMsgBean wuliuMsgBean = new WuliuBean.WuliuOneBean.WuliuMsgBean();
                                    wuliuMsgBean.setTime(time);
                                    wuliuMsgBean.setFtime(ftime);
                                    wuliuMsgBean.setContext(context);
                                    wuliuMsgBeanList.add(wuliuMsgBean);
                                }
                            }


                            WuliuBean.WuliuOneBean wuliuOneBean = new WuliuBean.WuliuOneBean();
                            wuliuOneBean.setLogistics_company(_logistics_company);
                            wuliuOneBean.setWaybill_number(_waybill_number);
                            wuliuOneBean.setReturn_logistics_id(_return_logistics_id);
                            wuliuOneBean.setCompany_code(_company_code);
                            wuliuOneBean.setImg(_img);
                            wuliuOneBean.setReturn_business_sn(_r_business_sn);

                            wuliuOneBean.setMessage(wuliuMsgBeanList);
                            wuliuOneBeen.add(wuliuOneBean);

                        }
                    }
                    // 没有退货物流时不显示物流信息
                    if (order_position < wuliuOneBeen.size()) {
                        tv_shouhouwl_wlgs.setText("" + wuliuOneBeen.get(order_position).getLogistics_company());
                        tv_shouhouwl_ydh.setText("" + wuliuOneBeen.get(order_position).getWaybill_number());
                        // A new adapter is built over the selected shipment's own event list each
                        // time. Switching waybills therefore shows only that shipment's events.
                        wuliuMsgAdapter = new WuliuMsgAdapter(ReturnDetails3Activity.this, wuliuOneBeen.get(order_position).getMessage());
                        listView_Msg.setAdapter(wuliuMsgAdapter);
                        wuliuMsgAdapter.notifyDataSetChanged();

                        // Visibility is only ever set to visible here. If no shipment exists at
                        // order_position, the panel keeps its layout default.
                        singleChoose_wlxx.setVisibility(View.VISIBLE);
                        lin_logistics_data.setVisibility(View.VISIBLE);
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached even after a JSONException, so the base class's post-processing still runs.
            super.onPostExecute(result);
        }
    }

    /**
     * 查看详情---查物流需要的单号
     */
    private class ApplyReturnGoodsNumAsynctask extends BaseAsynctask<Object> {

        /**
         * Reads only how many return shipments there are and builds one selector label per
         * shipment.
         */
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.apply_return_goods(getBaseHander(), order_business_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                // Cleared first, so a repeated call does not append a second set of labels.
                list_count.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    JSONArray return_logistics_list = data.getJSONArray("return_logistics_list");
                    if (return_logistics_list.length() != 0) {
                        for (int i = 0; i < return_logistics_list.length(); i++) {
                            // Labels use a 1-based suffix. Three shipments give suffixes 1, 2 and
                            // 3, which line up with indices 0, 1 and 2 in wuliuOneBeen.
                            list_count.add("运单" + String.valueOf(i + 1));
                        }
                        singleChoose_wlxx.setList(list_count);
                        // Preselects the first label, which matches the default order_position of
                        // 0 used by the details task.
                        singleChoose_wlxx.setIndexItemSelected(0);
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 取消（撤销）退款
     */
    private QuitReturnGoodsAsynctask quitReturnGoodsAsynctask;

    /**
     * Sends the cancel request for the joined goods ids of this order and reports the server
     * message.
     */
    private class QuitReturnGoodsAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Reads order_goods_id and order_business_id from the activity fields, so both must be
            // set before execute.
            return DataProvider.quit_return_goods(getBaseHander(), order_goods_id, order_business_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // msg is read before the code check. If it is missing, a JSONException skips every
                // message and finish is not called.
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    MessageTool.showShort("" + msg);
                    // On success the screen closes, and the entry keyed "OrderDetailsActivity" is
                    // removed through ActivityTaskManager.
                    ReturnDetails3Activity.this.finish();
                    ActivityTaskManager.getInstance().removeActivity("OrderDetailsActivity");
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    // Any code other than 1000 or 1080 shows the same fixed failure text, not the
                    // server message.
                    MessageTool.showShort("取消失败");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 查看详情
     */
    private class RefundDetailsAdapter extends BaseAdapter {

        /**
         * The count comes from list_goods_name. Both branches come to its size, and an empty list
         * gives 0.
         */
        @Override
        public int getCount() {
            int count = 0;
            if (list_goods_name.size() != 0) {
                count = list_goods_name.size();
            } else {
                count = 0;
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns null and a zero id for every row. No code here reads items or ids through
            // the adapter.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call instead of reusing convertView. Each row reads
            // index position from the parallel field lists.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.item_tk_msg, null);
            ImageView img_cus_ddxq = (ImageView) layout.findViewById(R.id.img_cus_item__ddxq);
            TextView tv_item_ddxq_name = (TextView) layout.findViewById(R.id.tv_item_ddxq_name);
            TextView tv_item_ddxq_guige = (TextView) layout.findViewById(R.id.tv_item_ddxq_guige);
            TextView tv_item_ddxq_jiage = (TextView) layout.findViewById(R.id.tv_item_ddxq_jiage);
            TextView tv_item_ddxq_count = (TextView) layout.findViewById(R.id.tv_item_ddxq_count);

            tv_item_ddxq_name.setText("" + list_goods_name.get(position));
            tv_item_ddxq_guige.setText("" + list_single_key_name.get(position));
            tv_item_ddxq_jiage.setText("￥" + list_sale_price.get(position));
            // Shows the returned quantity with an "x" prefix; a return_goods_num of 2 displays as
            // "x2".
            tv_item_ddxq_count.setText("x" + list_goods_num.get(position));
            // Glide loads the goods image address into the row's image view, tied to this
            // activity's lifecycle.
            Glide.with(ReturnDetails3Activity.this).load(list_goods_img.get(position)).into(img_cus_ddxq);
            return layout;
        }

    }

    /***
     * 物流明细
     *
     */
    private class WuliuMsgAdapter extends BaseAdapter {
        /**
         * Holds the event list of one shipment, passed in when the selected waybill is shown.
         */
        private List<WuliuBean.WuliuOneBean.WuliuMsgBean> list;
        private Context context;

        public WuliuMsgAdapter(Context context, List<WuliuBean.WuliuOneBean.WuliuMsgBean> list) {

            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {

            // The list is never null, because the details task builds one for every shipment, even
            // when it has no events.
            return list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row inflates the tracking layout anew and hides the status text view.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_wl_msg, null);
            ImageView img_item_wlxx_sta = (ImageView) layout.findViewById(R.id.img_item_wlxx_sta);
            TextView tv_item_wlxx_sta = (TextView) layout.findViewById(R.id.tv_item_wlxx_sta);
            TextView tv_item_wlxx_pos = (TextView) layout.findViewById(R.id.tv_item_wlxx_pos);
            TextView tv_item_wlxx_date = (TextView) layout.findViewById(R.id.tv_item_wlxx_date);
            tv_item_wlxx_sta.setVisibility(View.GONE);
            // 最新一条物流记录高亮显示
            if (position == 0) {
                img_item_wlxx_sta.setBackgroundResource(R.mipmap.ckwl_y_sel);
                tv_item_wlxx_pos.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_item_wlxx_date.setTextColor(getResources().getColor(R.color.wathetblue));
            } else {
                // Every row after the first gets the other icon and the light text color.
                img_item_wlxx_sta.setBackgroundResource(R.mipmap.ckwl_gq);
                tv_item_wlxx_pos.setTextColor(getResources().getColor(R.color.light_text));
                tv_item_wlxx_date.setTextColor(getResources().getColor(R.color.light_text));
            }
            // Shows each event's context and ftime values. The separate time field is stored but
            // not displayed.
            tv_item_wlxx_pos.setText("" + list.get(position).getContext());
            tv_item_wlxx_date.setText("" + list.get(position).getFtime());

            return layout;
        }
    }
}
