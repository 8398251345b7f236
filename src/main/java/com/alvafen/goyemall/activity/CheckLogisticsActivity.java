/*
 * Shows the shipment tracking for one order. It reads the stored user credentials and the order id
 * from the launching intent, then sends two requests to the same express endpoint. One response
 * only fills the waybill selector with one label per shipment. The other is parsed into shipment
 * beans in logisticsOneBeen, and the bean at order_position fills the header, the tracking
 * timeline and the goods list. Picking a label stores its index and repeats the full request, so
 * every redraw rebuilds the bean list from scratch; two inner adapters draw the timeline and goods
 * rows.
 */
package com.alvafen.goyemall.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.alvafen.goyemall.bean.LogisticsBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.alvafen.goyemall.view.MyScrollView;
import com.ihidea.multilinechooselib.MultiLineChooseLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckLogisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * lin_logistics_data wraps the tracking timeline and is hidden when the selected shipment has
     * no real tracking entries; lin_listView_ckwl and the selector stay at their layout default
     * until the first successful parse makes them visible.
     */
    private LinearLayout lin_ckwl_back,lin_logistics_data,lin_listView_ckwl;
    private TextView tv_ckwl_order_id, tv_ckwl_kdmc, tv_ckwl_ydh, tv_ckwl_fhsj, tv_ckwl_shdz, tv_ckwl_fhxx, tv_ckwl_msg_fhsj, tv_ckwl_copy,
            tv_ckwl_copy_orderNum, tv_ckwl_service_tel;
    private ImageView img_ckwl_kdtp;
    private MyScrollView scroll_ckwl;
    private MyListView listView, listView_Msg;
    private MultiLineChooseLayout singleChoose_wlxx;
    /**
     * Both default to the empty string when the preference file has no stored value; they are sent
     * unchanged with each request.
     */
    private String user_id, token;
    /**
     * Taken from the launching intent; it is null when the extra is missing, and every request
     * uses it to name the order.
     */
    private String order_business_id;
    /**
     * Shipments parsed from the latest full response. It is cleared at the start of each parse, so
     * during a reload it can be shorter than order_position, which is why readers check the index
     * first.
     */
    private List<LogisticsBean.LogisticsOneBean> logisticsOneBeen = new ArrayList<>();
    /**
     * Selector labels rebuilt from the count field of the first response, one per shipment.
     */
    private List<String> list_count = new ArrayList<>();
    private OrderExpressAsynctask orderExpressAsynctask;
    private OrderExpressNumAsynctask orderExpressNumAsynctask;
    private WuliuMsgAdapter wuliuMsgAdapter;
    private CheakWuliuAdapter cheakWuliuAdapter;
    /**
     * Index of the shipment on screen, shared by the selector listener, the copy button and the
     * renderer. It starts at 0 and is never reset, so a reload keeps showing the last picked
     * shipment.
     */
    private int order_position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors the status bar before the layout is set.
        StatusBarUtils.setStatusBarMode(CheckLogisticsActivity.this, true, R.color.wathetblue);
        // Registers this screen with the shared task manager under its class name so other code
        // can look it up or close it by that key.
        ActivityTaskManager.getInstance().putActivity("CheckLogisticsActivity", this);
        setContentView(R.layout.activity_check_logistics);

        // Both requests start here, before initUI looks up the views; the views are only written
        // from the post-execute handlers, not from this call.
        getData();
        initUI();
        setLister();
    }

    /**
     * Wires the back and copy buttons to onClick and the selector to a reload of the full shipment
     * list.
     */
    private void setLister() {
        lin_ckwl_back.setOnClickListener(this);
        tv_ckwl_copy.setOnClickListener(this);
        tv_ckwl_copy_orderNum.setOnClickListener(this);

        singleChoose_wlxx.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
            @Override
            public void onItemClick(int position, String name) {
                // Store the picked index before starting the task, because the task renders
                // whatever order_position holds when its response arrives.
                order_position = position;
                orderExpressAsynctask = new OrderExpressAsynctask();
                orderExpressAsynctask.execute();
            }
        });
    }

    /**
     * Looks up every view once and keeps it in a field; the response handlers and onClick rely on
     * these fields being set.
     */
    private void initUI() {
        scroll_ckwl = (MyScrollView) findViewById(R.id.scroll_ckwl);
        // Starts the page at its top.
        scroll_ckwl.smoothScrollTo(0, 0);

        lin_ckwl_back = (LinearLayout) findViewById(R.id.lin_ckwl_back);

        tv_ckwl_order_id = (TextView) findViewById(R.id.tv_ckwl_order_id);
        tv_ckwl_kdmc = (TextView) findViewById(R.id.tv_ckwl_kdmc);
        tv_ckwl_ydh = (TextView) findViewById(R.id.tv_ckwl_ydh);
        tv_ckwl_fhsj = (TextView) findViewById(R.id.tv_ckwl_fhsj);
        tv_ckwl_shdz = (TextView) findViewById(R.id.tv_ckwl_shdz);
        tv_ckwl_fhxx = (TextView) findViewById(R.id.tv_ckwl_fhxx);
        tv_ckwl_msg_fhsj = (TextView) findViewById(R.id.tv_ckwl_msg_fhsj);
        tv_ckwl_copy = (TextView) findViewById(R.id.tv_ckwl_copy);
        tv_ckwl_copy_orderNum = (TextView) findViewById(R.id.tv_ckwl_copy_orderNum);
        tv_ckwl_service_tel = (TextView) findViewById(R.id.tv_ckwl_service_tel);

        singleChoose_wlxx = (MultiLineChooseLayout) findViewById(R.id.singleChoose_wlxx);
        lin_logistics_data = (LinearLayout) findViewById(R.id.lin_logistics_data);
        lin_listView_ckwl = (LinearLayout) findViewById(R.id.lin_listView_ckwl);

        img_ckwl_kdtp = (ImageView) findViewById(R.id.img_ckwl_kdtp);

        listView = (MyListView) findViewById(R.id.listView_ckwl);
        // A transparent selector stops the list from showing a press highlight on its rows.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        listView_Msg = (MyListView) findViewById(R.id.listView_ckwl_meg);
        listView_Msg.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Loads the user id and token from the private "use_id" preferences and the order id from the
     * intent, then starts the count request and the full request.
     */
    private void getData() {
        SharedPreferences share = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        order_business_id = getIntent().getStringExtra("order_business_id");

        orderExpressNumAsynctask = new OrderExpressNumAsynctask();
        orderExpressNumAsynctask.execute();

        orderExpressAsynctask = new OrderExpressAsynctask();
        orderExpressAsynctask.execute();
    }

    /**
     * Back closes the screen; the two copy targets put the shipment's order number or the shown
     * waybill number on the clipboard.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_ckwl_back:
                finish();
                break;
            case R.id.tv_ckwl_copy_orderNum:
                // The list may be empty or still reloading, so the copy only happens when
                // order_position points at an existing bean.
                if (order_position < logisticsOneBeen.size()) {
                    copy_rcode(CheckLogisticsActivity.this, "" + logisticsOneBeen.get(order_position).getOrder_business_sn());
                }
                break;
            case R.id.tv_ckwl_copy:
                // Copies the text on screen, not the bean's field; for shipments that show the
                // fixed placeholder this button is hidden.
                copy_rcode(CheckLogisticsActivity.this, "" + tv_ckwl_ydh.getText().toString().trim());
                break;
        }
    }

    //复制文本到粘贴板
    private void copy_rcode(Context context, CharSequence textCopy) {

        // API levels above 11 use the content ClipboardManager; older ones use the text
        // ClipboardManager, which offers the same setText call.
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        }
        // The toast shows on both paths, right after setText returns.
        MessageTool.showLong("复制成功");
    }

    /**
     * Fetches the order's express data only to read how many shipments it has and build the
     * selector labels from that count.
     */
    private class OrderExpressNumAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... objects) {
            return DataProvider.order_express(getBaseHander(), user_id, order_business_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object obj) {
            try {
                // Clearing first means a failed or non-success response leaves no old labels in
                // the list, though the selector keeps what it was last given.
                list_count.clear();
                JSONObject jsonObject = new JSONObject((String) obj);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");

                // Only code 1000 takes the data path; 1080 shows a re-login prompt and any other
                // code shows the server message.
                if (code == 1000) {
                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");

                    String count2 = jsonObject_data.getString("count");

                    // Labels are numbered from 1 while selector positions start at 0: a count of
                    // "3" gives three labels numbered 1, 2 and 3 at positions 0, 1 and 2, and
                    // position 0 is marked selected.
                    for (int i = 1; i <= Integer.valueOf(count2); i++) {
                        list_count.add("运单" + String.valueOf(i));
                    }
                    singleChoose_wlxx.setList(list_count);
                    singleChoose_wlxx.setIndexItemSelected(0);

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(obj);
        }
    }

    /**
     * Runs the full express request, parses each shipment with its goods and tracking messages,
     * then fills the screen from the bean at order_position.
     */
    private class OrderExpressAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... objects) {

            // Opens the loading screen before the request; the finally block below removes it by
            // key once the response is handled.
            startActivity(new Intent(CheckLogisticsActivity.this, LoadingActivity.class));

            return DataProvider.order_express(getBaseHander(), user_id, order_business_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object obj) {
            try {
                // The list is rebuilt from scratch on each response, so the beans for all
                // shipments are replaced, not merged.
                logisticsOneBeen.clear();
                JSONObject jsonObject = new JSONObject((String) obj);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");

                if (code == 1000) {
                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                    String count = jsonObject_data.getString("count");
                    JSONArray jsonArray_list = jsonObject_data.getJSONArray("list");

                    if (jsonArray_list.length() != 0) {
                        for (int i = 0; i < jsonArray_list.length(); i++) {
                            JSONObject jsonObject_one = (JSONObject) jsonArray_list.get(i);
                            // These fields are read without a fallback, so a missing key throws
                            // JSONException; the outer catch then skips all remaining parsing and
                            // rendering, but the finally still runs.
                            String state = (String) jsonObject_one.getString("state");
                            String company_code = (String) jsonObject_one.getString("company_code");
                            String company_name = (String) jsonObject_one.getString("company_name");
                            String express_company_img = (String) jsonObject_one.getString("express_company_img");
                            String adress = (String) jsonObject_one.getString("adress");
                            String deliver = (String) jsonObject_one.getString("deliver");
                            String delivery_time = (String) jsonObject_one.getString("delivery_time");
                            String order_business_sn = (String) jsonObject_one.getString("order_business_sn");
                            String service_tel = (String) jsonObject_one.getString("service_tel");

                            // Optional fields: a missing key or a failed read leaves an empty
                            // string instead of ending the parse.
                            String courier;
                            try {
                                courier = (String) jsonObject_one.getString("courier");
                            } catch (Exception e) {
                                courier = "";
                            }

                            String express_status;
                            try {
                                express_status = (String) jsonObject_one.getString("express_status");
                            } catch (Exception e) {
                                express_status = "";
                            }

                            String courier_phone;
                            try {
                                courier_phone = (String) jsonObject_one.getString("courier_phone");
                            } catch (Exception e) {
                                courier_phone = "";
                            }

                            // Goods items are added as each one is parsed, so an error at item j
                            // keeps items 0 to j-1 and silently drops the rest; a missing "goods"
                            // array leaves the list empty.
                            List<LogisticsBean.LogisticsOneBean.LogisticsGoodsBean> logisticsGoodsBeanList = new ArrayList<>();
                            try {
                                JSONArray jsonArray_goods = jsonObject_one.getJSONArray("goods");
                                if (jsonArray_goods.length() != 0) {
                                    for (int j = 0; j < jsonArray_goods.length(); j++) {
                                        JSONObject jsonObject_goods = (JSONObject) jsonArray_goods.get(j);
                                        String order_b_id = (String) jsonObject_goods.getString("order_business_id");
                                        String g_id = (String) jsonObject_goods.getString("goods_id");
                                        String g_name = (String) jsonObject_goods.getString("goods_name");
                                        String g_num = (String) jsonObject_goods.getString("goods_num");
                                        String g_img = (String) jsonObject_goods.getString("goods_img");
                                        String s_price = (String) jsonObject_goods.getString("sale_price");
                                        String r_status = (String) jsonObject_goods.getString("return_status");

                                        LogisticsBean.LogisticsOneBean.LogisticsGoodsBean logisticsGoodsBean = new LogisticsBean.LogisticsOneBean.LogisticsGoodsBean();
                                        logisticsGoodsBean.setOrder_business_id(order_b_id);
                                        logisticsGoodsBean.setGoods_id(g_id);
                                        logisticsGoodsBean.setGoods_name(g_name);
                                        logisticsGoodsBean.setGoods_num(g_num);
                                        logisticsGoodsBean.setGoods_img(g_img);
                                        logisticsGoodsBean.setSale_price(s_price);
                                        logisticsGoodsBean.setReturn_status(r_status);
                                        logisticsGoodsBeanList.add(logisticsGoodsBean);
                                    }
                                }

                            } catch (Exception e) {
                            }

                            String waybill_number;
                            try {
                                waybill_number = (String) jsonObject_one.getString("waybill_number");
                            } catch (Exception e) {
                                waybill_number = "";
                            }

                            // The message list is never left empty: a missing or unreadable array
                            // gives one blank entry, and so does an empty array. The renderer
                            // depends on this, since it reads entry 0 and the last entry without
                            // checking size.
                            List<LogisticsBean.LogisticsOneBean.LogisticsMsgBean> logisticsMsgBeanList = new ArrayList<>();
                            try {
                                JSONArray jsonArray_message = jsonObject_one.getJSONArray("message");

                                // For state "13" or "12" the real messages are ignored, and each
                                // array element becomes a blank entry; a three-element array in
                                // state "12" gives three blank entries.
                                if ("13".equals(state) || "12".equals(state)) {
                                    if (jsonArray_message.length() != 0) {
                                        for (int k = 0; k < jsonArray_message.length(); k++) {
                                            LogisticsBean.LogisticsOneBean.LogisticsMsgBean logisticsMsgBean = new LogisticsBean.LogisticsOneBean.LogisticsMsgBean();
                                            logisticsMsgBean.setTime("");
                                            logisticsMsgBean.setFtime("");
                                            logisticsMsgBean.setContext("");
                                            logisticsMsgBeanList.add(logisticsMsgBean);
                                        }
                                    }
                                } else {
                                    if (jsonArray_message.length() != 0) {
                                        for (int k = 0; k < jsonArray_message.length(); k++) {
                                            JSONObject jsonObject_message = (JSONObject) jsonArray_message.get(k);
                                            String time = (String) jsonObject_message.getString("time");
                                            String ftime = (String) jsonObject_message.getString("ftime");
                                            String context = (String) jsonObject_message.getString("context");
                                            LogisticsBean.LogisticsOneBean.LogisticsMsgBean logisticsMsgBean = new LogisticsBean.LogisticsOneBean.LogisticsMsgBean();
                                            logisticsMsgBean.setTime(time);
                                            logisticsMsgBean.setFtime(ftime);
                                            logisticsMsgBean.setContext(context);
                                            logisticsMsgBeanList.add(logisticsMsgBean);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogisticsBean.LogisticsOneBean.LogisticsMsgBean logisticsMsgBean = new LogisticsBean.LogisticsOneBean.LogisticsMsgBean();
                                logisticsMsgBean.setTime("");
                                logisticsMsgBean.setFtime("");
                                logisticsMsgBean.setContext("");
                                logisticsMsgBeanList.add(logisticsMsgBean);
                            }

                            // Covers an empty message array in any state; the result has exactly
                            // one blank entry.
                            if (logisticsMsgBeanList.isEmpty()) {
                                LogisticsBean.LogisticsOneBean.LogisticsMsgBean logisticsMsgBean = new LogisticsBean.LogisticsOneBean.LogisticsMsgBean();
                                logisticsMsgBean.setTime("");
                                logisticsMsgBean.setFtime("");
                                logisticsMsgBean.setContext("");
                                logisticsMsgBeanList.add(logisticsMsgBean);
                            }

                            LogisticsBean.LogisticsOneBean logisticsOneBean = new LogisticsBean.LogisticsOneBean();
                            logisticsOneBean.setCompany_code(company_code);
                            logisticsOneBean.setWaybill_number(waybill_number);
                            logisticsOneBean.setCompany_name(company_name);
                            logisticsOneBean.setExpress_company_img(express_company_img);
                            logisticsOneBean.setAdress(adress);
                            logisticsOneBean.setDeliver(deliver);
                            logisticsOneBean.setDelivery_time(delivery_time);
                            logisticsOneBean.setOrder_business_sn(order_business_sn);
                            logisticsOneBean.setService_tel(service_tel);

                            logisticsOneBean.setState(state);
                            logisticsOneBean.setCourier(courier);
                            logisticsOneBean.setExpress_status(express_status);
                            logisticsOneBean.setCourier_phone(courier_phone);

                            logisticsOneBean.setGoods(logisticsGoodsBeanList);
                            logisticsOneBean.setMessage(logisticsMsgBeanList);
                            logisticsOneBeen.add(logisticsOneBean);
                        }

                    }

                    // When the list is empty or order_position is past its end, this first get
                    // throws IndexOutOfBoundsException; the catch below leaves the views from the
                    // previous load.
                    tv_ckwl_order_id.setText("订单号：" + logisticsOneBeen.get(order_position).getOrder_business_sn());
                    Glide.with(CheckLogisticsActivity.this).load(logisticsOneBeen.get(order_position).getExpress_company_img()).into(img_ckwl_kdtp);
                    tv_ckwl_service_tel.setText("" + logisticsOneBeen.get(order_position).getService_tel());
                    tv_ckwl_fhsj.setText("发货时间：" + logisticsOneBeen.get(order_position).getDelivery_time());

                    // State "13" shows the fixed placeholder as the waybill, hides the copy button
                    // and the timeline, and keeps the company name.
                    if ("13".equals(logisticsOneBeen.get(order_position).getState())) {
                        tv_ckwl_ydh.setText("无");
                        tv_ckwl_copy.setVisibility(View.GONE);
                        tv_ckwl_kdmc.setText("" + logisticsOneBeen.get(order_position).getCompany_name());
                        listView_Msg.setVisibility(View.GONE);
                        lin_logistics_data.setVisibility(View.GONE);
                    }

                    else if ("12".equals(logisticsOneBeen.get(order_position).getState())) {
                        tv_ckwl_ydh.setText("无");
                        tv_ckwl_copy.setVisibility(View.GONE);
                        tv_ckwl_kdmc.setText("买家自提");
                        listView_Msg.setVisibility(View.GONE);
                        lin_logistics_data.setVisibility(View.GONE);
                    }

                    else {
                        // Any other state shows the real waybill number and address and sets the
                        // time line from the ftime of the last message.
                        tv_ckwl_ydh.setText("" + logisticsOneBeen.get(order_position).getWaybill_number());
                        tv_ckwl_copy.setVisibility(View.VISIBLE);
                        tv_ckwl_kdmc.setText("" + logisticsOneBeen.get(order_position).getCompany_name());
                        tv_ckwl_shdz.setText("【收货地址】" + logisticsOneBeen.get(order_position).getAdress());
                        tv_ckwl_fhxx.setText("" + logisticsOneBeen.get(order_position).getDeliver());
                        tv_ckwl_msg_fhsj.setText("" + logisticsOneBeen.get(order_position).getMessage().get(logisticsOneBeen.get(order_position).getMessage().size() - 1).getFtime());

                        listView_Msg.setVisibility(View.VISIBLE);
                        // A blank first entry means no real messages were parsed, as with the
                        // placeholder added above, so the timeline panel is hidden and no new
                        // adapter is attached.
                        if ("".equals(logisticsOneBeen.get(order_position).getMessage().get(0).getFtime())) {
                            lin_logistics_data.setVisibility(View.GONE);
                        } else {
                            // The adapter holds the bean's own message list, and the list becomes
                            // the current adapter's data.
                            wuliuMsgAdapter = new WuliuMsgAdapter(CheckLogisticsActivity.this, logisticsOneBeen.get(order_position).getMessage());
                            listView_Msg.setAdapter(wuliuMsgAdapter);
                            wuliuMsgAdapter.notifyDataSetChanged();
                            lin_logistics_data.setVisibility(View.VISIBLE);
                        }
                    }

                    // The goods list is redrawn for every state, including the ones whose timeline
                    // is hidden.
                    cheakWuliuAdapter = new CheakWuliuAdapter(CheckLogisticsActivity.this, logisticsOneBeen.get(order_position).getGoods());
                    listView.setAdapter(cheakWuliuAdapter);
                    cheakWuliuAdapter.notifyDataSetChanged();

                    // These are made visible only on the success path, so a failed first load
                    // leaves them at their layout default.
                    lin_listView_ckwl.setVisibility(View.VISIBLE);
                    singleChoose_wlxx.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } finally {
                // Runs after success, a caught JSON or index error, or a non-success code, so the
                // loading screen started in doInBackground is always asked to close.
                ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
            }

            super.onPostExecute(obj);
        }
    }

    /**
     * Draws the tracking timeline: each row shows a message's context and ftime, and row 0 uses
     * the highlighted icon and color.
     */
    private class WuliuMsgAdapter extends BaseAdapter {

        private List<LogisticsBean.LogisticsOneBean.LogisticsMsgBean> list;
        private Context context;

        public WuliuMsgAdapter(Context context, List<LogisticsBean.LogisticsOneBean.LogisticsMsgBean> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // A new row layout is inflated for every call; convertView is not reused.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_wl_msg, null);

            ImageView img_item_wlxx_sta = (ImageView) layout.findViewById(R.id.img_item_wlxx_sta);
            TextView tv_item_wlxx_sta = (TextView) layout.findViewById(R.id.tv_item_wlxx_sta);
            TextView tv_item_wlxx_pos = (TextView) layout.findViewById(R.id.tv_item_wlxx_pos);
            TextView tv_item_wlxx_date = (TextView) layout.findViewById(R.id.tv_item_wlxx_date);

            // The row's status label is always hidden here; only the icon and the two text lines
            // show.
            tv_item_wlxx_sta.setVisibility(View.GONE);

            // Row 0 is the first message from the server; it gets the selected icon and wathetblue
            // text, and later rows get the plain icon and light text.
            if (i == 0) {
                img_item_wlxx_sta.setBackgroundResource(R.mipmap.ckwl_y_sel);
                tv_item_wlxx_pos.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_item_wlxx_date.setTextColor(getResources().getColor(R.color.wathetblue));

            } else {
                img_item_wlxx_sta.setBackgroundResource(R.mipmap.ckwl_gq);
                tv_item_wlxx_pos.setTextColor(getResources().getColor(R.color.light_text));
                tv_item_wlxx_date.setTextColor(getResources().getColor(R.color.light_text));
            }

            tv_item_wlxx_pos.setText("" + list.get(i).getContext());
            tv_item_wlxx_date.setText("" + list.get(i).getFtime());

            return layout;
        }
    }

    /**
     * Draws the goods shipped in the selected shipment: image, name, price with a currency sign,
     * and quantity with an "x" prefix.
     */
    private class CheakWuliuAdapter extends BaseAdapter {

        private List<LogisticsBean.LogisticsOneBean.LogisticsGoodsBean> list;
        private Context context;

        public CheakWuliuAdapter(Context context, List<LogisticsBean.LogisticsOneBean.LogisticsGoodsBean> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tk_msg, null);

            ImageView img_cus = (ImageView) layout.findViewById(R.id.img_cus_item__ddxq);
            TextView tv_name = (TextView) layout.findViewById(R.id.tv_item_ddxq_name);
            TextView tv_name_no = (TextView) layout.findViewById(R.id.tv_item_ddxq_guige);
            TextView tv_price = (TextView) layout.findViewById(R.id.tv_item_ddxq_jiage);
            TextView tv_num = (TextView) layout.findViewById(R.id.tv_item_ddxq_count);

            // The spec line is made INVISIBLE rather than GONE, so it still takes its space in the
            // row.
            tv_name_no.setVisibility(View.INVISIBLE);

            // Uses the context passed to the constructor, the activity, for the image load, while
            // the row layout is inflated from the application context.
            Glide.with(context).load(list.get(i).getGoods_img()).into(img_cus);
            tv_name.setText("" + list.get(i).getGoods_name());
            tv_price.setText("￥" + list.get(i).getSale_price());
            tv_num.setText("x" + list.get(i).getGoods_num());
            return layout;
        }
    }

}
