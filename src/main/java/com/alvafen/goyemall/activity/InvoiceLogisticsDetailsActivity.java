/*
 * Shows the shipping details of one invoice: it reads the saved user id and token and the invoice
 * id from the launching intent, fetches the details on a background task, and fills the header
 * views and a tracking-event list from the JSON reply. onCreate starts the fetch in getData before
 * initUI looks up the views, and the views are only written in onPostExecute, which relies on
 * initUI having run first. Tracking events go into one list field that the adapter holds by
 * reference. The copy button copies whatever waybill text is currently shown.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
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
import com.alvafen.goyemall.bean.LogisticsBean;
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

public class InvoiceLogisticsDetailsActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * user_id and token come from the "use_id" preferences and default to an empty string when
     * absent; order_invoice_id comes from the intent and is null if the extra is missing.
     */
    private String user_id, token, order_invoice_id;
    /**
     * The adapter holds this same list object; it is cleared at the start of each reply so events
     * from an earlier reply do not pile up.
     */
    private List<LogisticsBean.LogisticsOneBean.LogisticsMsgBean> logisticsMsgBeanList = new ArrayList<>();
    private WuliuMsgAdapter wuliuMsgAdapter;
    /**
     * Kept as a field so onDestroy can cancel the request that getData started.
     */
    private InvoiceExpressDetailsAsynctask invoiceExpressDetailsAsynctask;

    private LinearLayout lin_invoice_logistics_details_back;//返回键
    private ImageView img_invoice_logistics_details_kdtp;//快递图片
    private TextView tv_invoice_logistics_details_kdmc;//快递名称
    private TextView tv_invoice_logistics_details_ydh;//运单号
    private TextView tv_invoice_logistics_details_fhsj;//发货时间
    private TextView tv_invoice_logistics_details_copy;//复制
    private TextView tv_invoice_logistics_details_shdz;//收货地址
    private TextView tv_invoice_logistics_details_fhxx;//发货信息
    private TextView tv_invoice_logistics_details_msg_fhsj;//发货时间
    private LinearLayout lin_invoice_logistics_details_data;//物流信息数据
    private MyListView listView_Msg;//物流信息


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改状态栏
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("InvoiceLogisticsDetailsActivity",this);
        setContentView(R.layout.activity_invoice_logistics_details);
        getData();
        initUI();
        setLister();
    }

    @Override
    protected void onDestroy() {
        if (invoiceExpressDetailsAsynctask != null) {
            // The false argument asks for cancellation without interrupting the task's thread.
            invoiceExpressDetailsAsynctask.cancel(false);
        }
        super.onDestroy();
    }

    private void getData() {
        SharedPreferences share = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token","");
        order_invoice_id = getIntent().getStringExtra("order_invoice_id");
        invoiceExpressDetailsAsynctask = new InvoiceExpressDetailsAsynctask();
        invoiceExpressDetailsAsynctask.execute();
    }

    private void initUI() {
        lin_invoice_logistics_details_back = (LinearLayout) findViewById(R.id.lin_invoice_logistics_details_back);//返回键
        img_invoice_logistics_details_kdtp = (ImageView) findViewById(R.id.img_invoice_logistics_details_kdtp);//快递图片
        tv_invoice_logistics_details_kdmc = (TextView) findViewById(R.id.tv_invoice_logistics_details_kdmc);//快递名称
        tv_invoice_logistics_details_ydh = (TextView) findViewById(R.id.tv_invoice_logistics_details_ydh);//运单号
        tv_invoice_logistics_details_fhsj = (TextView) findViewById(R.id.tv_invoice_logistics_details_fhsj);//发货时间
        tv_invoice_logistics_details_copy = (TextView) findViewById(R.id.tv_invoice_logistics_details_copy);//复制
        tv_invoice_logistics_details_shdz = (TextView) findViewById(R.id.tv_invoice_logistics_details_shdz);//收货地址
        tv_invoice_logistics_details_fhxx = (TextView) findViewById(R.id.tv_invoice_logistics_details_fhxx);//发货信息
        tv_invoice_logistics_details_msg_fhsj = (TextView) findViewById(R.id.tv_invoice_logistics_details_msg_fhsj);//发货时间
        lin_invoice_logistics_details_data = (LinearLayout) findViewById(R.id.lin_invoice_logistics_details_data);//物流信息数据
        listView_Msg = (MyListView) findViewById(R.id.listView_invoice_logistics_details_meg);//物流信息
        // A transparent selector removes the pressed-row highlight from the list.
        listView_Msg.setSelector(new ColorDrawable(0));
    }

    private void setLister(){
        lin_invoice_logistics_details_back.setOnClickListener(this);//返回键
        tv_invoice_logistics_details_copy.setOnClickListener(this);//复制
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_invoice_logistics_details_back://返回键
                finish();
                break;
            case R.id.tv_invoice_logistics_details_copy://复制
                // Copies the trimmed waybill text as displayed; in states 12 and 13 that text is
                // "无" and the copy button is hidden, so it cannot be tapped.
                copy_rcode(InvoiceLogisticsDetailsActivity.this,""+tv_invoice_logistics_details_ydh.getText().toString().trim());
                break;
        }
    }

    /**
     * Above Honeycomb the android.content clipboard is used, otherwise the older android.text one;
     * in both cases the toast is shown after setText.
     */
    private void copy_rcode(Context con, CharSequence textCopy){
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager c = (android.content.ClipboardManager) con.getSystemService(con.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) con.getSystemService(con.CLIPBOARD_SERVICE);
            c.setText(textCopy);
        }
        MessageTool.showLong("复制成功");
    }



    private class InvoiceExpressDetailsAsynctask extends BaseAsynctask<Object>{
        @Override
        protected Object doInBackground(Object... params) {
            // The returned object is handed to onPostExecute, which casts it to String and parses
            // it as JSON.
            return DataProvider.invoiceexpressdetails(getBaseHander(),user_id,order_invoice_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                logisticsMsgBeanList.clear();
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                // 1000 fills the screen and 1080 asks the user to log in again; for any other code
                // only the list is cleared and no view changes.
                if ( code == 1000 ){
                    JSONObject data = jsonObject.getJSONObject("data");
                    // These four keys are required: if any is missing, getString throws a
                    // JSONException, the catch at the bottom logs it, and no view is filled.
                    String company_name = data.getString("company_name");
                    String state = data.getString("state");
                    String c_time = data.getString("c_time");
                    String express_img = data.getString("express_img");
                    // The waybill number and the delivery address are optional; when absent they
                    // become "无" and an empty string instead of aborting the whole reply.
                    String waybill_number = "";
                    try {
                        waybill_number = data.getString("waybill_number");
                    } catch (Exception e) {
                        waybill_number = "无";
                    }
                    String delivery_address = "";
                    try {
                        delivery_address = data.getString("delivery_address");
                    } catch (Exception e) {
                        delivery_address = "";
                    }

                    tv_invoice_logistics_details_kdmc.setText(""+company_name);
                    tv_invoice_logistics_details_ydh.setText(""+waybill_number);
                    Glide.with(InvoiceLogisticsDetailsActivity.this).load(express_img).into(img_invoice_logistics_details_kdtp);
                    // The raw c_time goes through DateUtilsl.timet and is prefixed with a label.
                    tv_invoice_logistics_details_fhsj.setText("发送时间："+ DateUtilsl.timet(c_time));


                    // If reading the message array fails at any point, the events already added
                    // stay and one blank event is appended. For example, with no "message" key the
                    // list holds a single event whose ftime is "", so the check further down hides
                    // the tracking area.
                    try {
                        JSONArray message = data.getJSONArray("message");
                        // An empty array adds no events, so the list stays empty and the tracking
                        // area is hidden later.
                        if ( message.length() == 0 ){
                        }else {
                            for(int i = 0;i < message.length();i++){
                                JSONObject jsonObject3 = (JSONObject) message.get(i);
                                String time = jsonObject3.getString("time");
                                String ftime = jsonObject3.getString("ftime");
                                String context = jsonObject3.getString("context");

                                LogisticsBean.LogisticsOneBean.LogisticsMsgBean logisticsMsgBean = new LogisticsBean.LogisticsOneBean.LogisticsMsgBean();
                                logisticsMsgBean.setTime(time);
                                logisticsMsgBean.setFtime(ftime);
                                logisticsMsgBean.setContext(context);

                                logisticsMsgBeanList.add(logisticsMsgBean);
                            }
                        }

                    } catch (Exception e) {
                        LogisticsBean.LogisticsOneBean.LogisticsMsgBean logisticsMsgBean = new LogisticsBean.LogisticsOneBean.LogisticsMsgBean();
                        logisticsMsgBean.setTime("");
                        logisticsMsgBean.setFtime("");
                        logisticsMsgBean.setContext("");
                        logisticsMsgBeanList.add(logisticsMsgBean);
                    }
                    // State "13" and state "12" both show "无" as the waybill and hide the copy
                    // button, the list and the data area; "12" also replaces the company name with
                    // a self-pickup label. Any other state shows the real waybill, the address
                    // and, when events exist, the tracking list.
                    if ("13".equals(state)){
                        tv_invoice_logistics_details_ydh.setText("无");
                        tv_invoice_logistics_details_copy.setVisibility(View.GONE);
                        tv_invoice_logistics_details_kdmc.setText(""+company_name);
                        listView_Msg.setVisibility(View.GONE);
                        lin_invoice_logistics_details_data.setVisibility(View.GONE);
                    }else if ("12".equals(state)){
                        tv_invoice_logistics_details_ydh.setText("无");
                        tv_invoice_logistics_details_copy.setVisibility(View.GONE);
                        tv_invoice_logistics_details_kdmc.setText("买家自提");
                        listView_Msg.setVisibility(View.GONE);
                        lin_invoice_logistics_details_data.setVisibility(View.GONE);
                    }else {
                        tv_invoice_logistics_details_ydh.setText(""+waybill_number);
                        tv_invoice_logistics_details_copy.setVisibility(View.VISIBLE);
                        tv_invoice_logistics_details_kdmc.setText(""+company_name);
                        tv_invoice_logistics_details_shdz.setText("【收货地址】"+delivery_address);
                        // The shipping-info line is always the fixed "暂无" text here; nothing in
                        // the reply sets it.
                        tv_invoice_logistics_details_fhxx.setText("暂无");
                        if (!logisticsMsgBeanList.isEmpty()) {
                            // Shows the ftime of the last event; with three events that is index
                            // 2, the final entry in the server's order.
                            tv_invoice_logistics_details_msg_fhsj.setText(""+logisticsMsgBeanList.get(logisticsMsgBeanList.size()-1).getFtime());
                        }

                        // 无物流信息时隐藏物流信息区域
                        if ( logisticsMsgBeanList.isEmpty() || "".equals(logisticsMsgBeanList.get(0).getFtime())){
                            // The area is hidden when there are no events, or when the first event
                            // has an empty ftime, which is how the blank placeholder from the
                            // catch above is recognised.
                            lin_invoice_logistics_details_data.setVisibility(View.GONE);
                        }else {
                            // A new adapter is built on each reply over the shared list, so rows
                            // appear in the same order as the server array.
                            wuliuMsgAdapter = new WuliuMsgAdapter(InvoiceLogisticsDetailsActivity.this,logisticsMsgBeanList);
                            listView_Msg.setAdapter(wuliuMsgAdapter);
                            wuliuMsgAdapter.notifyDataSetChanged();
                            lin_invoice_logistics_details_data.setVisibility(View.VISIBLE);
                        }
                    }
                } else if(code == 1080){
                    MessageTool.showLong("请重新登录");
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

            // Reached after a JSONException too, so the base class's post-execute handling always
            // runs.
            super.onPostExecute(result);
        }
    }

    /**
     * Renders each tracking event as one row; getItem returns null and getItemId returns 0, so
     * callers cannot look rows up through these methods.
     */
    private class WuliuMsgAdapter extends BaseAdapter {

        private List<LogisticsBean.LogisticsOneBean.LogisticsMsgBean> list;
        private Context context;

        public WuliuMsgAdapter(Context context, List<LogisticsBean.LogisticsOneBean.LogisticsMsgBean> list){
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call, with the application context, and the
            // recycled view argument is not reused.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_wl_msg,null);
            ImageView img_item_wlxx_sta = (ImageView) layout.findViewById(R.id.img_item_wlxx_sta);
            TextView tv_item_wlxx_sta = (TextView) layout.findViewById(R.id.tv_item_wlxx_sta);
            TextView tv_item_wlxx_pos = (TextView) layout.findViewById(R.id.tv_item_wlxx_pos);
            TextView tv_item_wlxx_date = (TextView) layout.findViewById(R.id.tv_item_wlxx_date);

            // The status label is hidden on every row; only the icon, text and date are shown.
            tv_item_wlxx_sta.setVisibility(View.GONE);

            // Row 0 gets the selected icon and the wathetblue colour, and every other row gets
            // ckwl_gq and light_text. Since rows follow the array order, the first entry from the
            // server is the highlighted one.
            if ( i == 0){
                img_item_wlxx_sta.setBackgroundResource(R.mipmap.ckwl_y_sel);
                tv_item_wlxx_pos.setTextColor(getResources().getColor(R.color.wathetblue));
                tv_item_wlxx_date.setTextColor(getResources().getColor(R.color.wathetblue));
            }else {
                img_item_wlxx_sta.setBackgroundResource(R.mipmap.ckwl_gq);
                tv_item_wlxx_pos.setTextColor(getResources().getColor(R.color.light_text));
                tv_item_wlxx_date.setTextColor(getResources().getColor(R.color.light_text));
            }

            tv_item_wlxx_pos.setText(""+list.get(i).getContext());
            // The date column shows ftime; the raw time field read in onPostExecute is stored in
            // the bean but not shown.
            tv_item_wlxx_date.setText(""+list.get(i).getFtime());

            return layout;
        }
    }

}
