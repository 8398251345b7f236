/*
 * Shows the details of one income record. getData reads the user id and token from the "use_id"
 * preferences and the bill identifiers and type from the launching Intent, then starts
 * TodayDetailsTypeAsynctask, which calls DataProvider.todayDetailstype in the background. Its
 * onPostExecute parses the JSON reply, fills the header views, and appends each goods entry to
 * four parallel lists. IncomeDetailsAdapter then reads those lists to build the goods rows. The
 * only interaction is the back button, which finishes the activity.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.alvafen.goyemall.view.CircleImageView;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.alvafen.goyemall.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//收益详情
public class IncomeDetailsActivity extends BaseActivity implements View.OnClickListener {

    private SharedPreferences share_use_id;
    private String user_id;
    private LinearLayout lin_incomedetail_back;
    private TextView tv_syxq_sylx;
    private CircleImageView img_syxq_pic;
    private TextView tv_syxq_hymc;
    private TextView tv_syxq_zfje;
    private TextView tv_syxq_zfsj;
    private TextView tv_syxq_getincome;
    private TextView tv_syxq_getmoney;
    private TextView tv_syxq_list;
    private MyScrollView scrollview_incomedetail;
    private MyListView listview_syxq;
    private IncomeDetailsAdapter incomeDetailsAdapter;
    private String user_bill_sn;
    private String user_bill_id;
    private String type;
    private String token;
    /**
     * These four lists are parallel: index i in each one describes the same goods item.
     * onPostExecute appends to all four together, and the adapter reads all four at the same
     * position.
     */
    private List<String> list_goods_name = new ArrayList<String>();
    private List<String> list_goods_num = new ArrayList<String>();
    private List<String> list_goods_img = new ArrayList<String>();
    private List<String> list_sale_price = new ArrayList<String>();
    private TodayDetailsTypeAsynctask todayDetailsTypeAsynctask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(IncomeDetailsActivity.this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("IncomeDetailsActivity", this);
        setContentView(R.layout.activity_income_details);
        // getData starts the request before initUI binds the views. onPostExecute writes to those
        // view fields, so they must already be bound when the result is delivered.
        getData();
        initUI();
        setLister();

    }

    private void getData() {
        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        // Missing preferences give empty strings rather than null, and these are sent as they are
        // with the request.
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token","");

        Intent intent = getIntent();
        // getStringExtra gives null for an absent extra. These values are passed unchanged to
        // DataProvider.
        user_bill_sn = intent.getStringExtra("user_bill_sn");
        user_bill_id = intent.getStringExtra("user_bill_id");
        type = intent.getStringExtra("type");

        todayDetailsTypeAsynctask = new TodayDetailsTypeAsynctask();
        todayDetailsTypeAsynctask.execute();
    }

    private void initUI() {
        scrollview_incomedetail = (MyScrollView) findViewById(R.id.scrollview_incomedetail);
        scrollview_incomedetail.setHorizontalFadingEdgeEnabled(false);
        scrollview_incomedetail.fullScroll(View.FOCUS_UP);
        lin_incomedetail_back = (LinearLayout) findViewById(R.id.lin_incomedetail_back);
        tv_syxq_sylx = (TextView) findViewById(R.id.tv_syxq_sylx);
        img_syxq_pic = (CircleImageView) findViewById(R.id.img_syxq_pic);
        tv_syxq_hymc = (TextView) findViewById(R.id.tv_syxq_hymc);
        tv_syxq_zfje = (TextView) findViewById(R.id.tv_syxq_zfje);
        tv_syxq_zfsj = (TextView) findViewById(R.id.tv_syxq_zfsj);
        tv_syxq_getincome = (TextView) findViewById(R.id.tv_syxq_getincome);
        // Only a type of exactly "8" picks the withdrawable wording. Every other value, including
        // null when the extra is missing, gets the frozen wording, because "8".equals(null) is
        // false.
        if("8".equals(type)){
            tv_syxq_getincome.setText("您得到收益金额(可提现)");
        }else{
            tv_syxq_getincome.setText("您得到收益金额(冻结)");
        }
        tv_syxq_getmoney = (TextView) findViewById(R.id.tv_syxq_getmoney);
        tv_syxq_list = (TextView) findViewById(R.id.tv_syxq_list);
        listview_syxq = (MyListView) findViewById(R.id.listview_syxq);
        // The adapter is created here but attached to the list only in onPostExecute, after the
        // goods lists have been filled.
        incomeDetailsAdapter = new IncomeDetailsAdapter();
    }

    private void setLister() {
        lin_incomedetail_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_incomedetail_back:
                finish();
                break;
        }
    }

    //今日收益收益详细处理异步任务
    private class TodayDetailsTypeAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.todayDetailstype(getBaseHander(), user_id, user_bill_sn, user_bill_id, type,token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Any missing key makes getInt, getString or getJSONObject throw JSONException.
                // The catch below only logs it, so views not yet set at that point stay empty.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                // Code 1000 fills the screen, 1080 asks the user to log in again, and any other
                // code shows the server's message text.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String user_name = data.getString("user_name");
                    String user_avatarurl = data.getString("user_avatarurl");
                    String _type = data.getString("type");
                    String profit = data.getString("profit");
                    String money = data.getString("money");
                    String pay_time = data.getString("pay_time");
                    tv_syxq_sylx.setText("" + _type);

                    // org.json's getString turns a JSON null into the text "null". That text is
                    // therefore treated like an empty name, and the name view is cleared.
                    if (!"".equals(user_name) && !"null".equals(user_name) && user_name != null) {
                        tv_syxq_hymc.setText("" + user_name);
                    } else {
                        tv_syxq_hymc.setText("");
                    }

                    // With no usable avatar URL, the default mipmap is set as the background
                    // instead of loading an image.
                    if (!"".equals(user_avatarurl) && !"null".equals(user_avatarurl) && user_avatarurl != null) {
                        Glide.with(IncomeDetailsActivity.this).load(user_avatarurl).into(img_syxq_pic);
                    } else {
                        img_syxq_pic.setBackgroundResource(R.mipmap.gzt_xq_mrtx);
                    }

                    tv_syxq_zfje.setText("￥" + money);
                    tv_syxq_zfsj.setText("" + DateUtilsl.timet(pay_time));
                    // The colour and sign come from the text alone. For example, "-3.50" contains
                    // "-", so it is shown unchanged in red, while "12.00" is shown in green as
                    // "+12.00".
                    if (profit.contains("-")) {
                        tv_syxq_getmoney.setTextColor(getResources().getColor(R.color.red));
                        tv_syxq_getmoney.setText("" + profit);
                    } else {
                        tv_syxq_getmoney.setTextColor(getResources().getColor(R.color.green));
                        tv_syxq_getmoney.setText("+" + profit);
                    }
                    JSONArray goods = data.getJSONArray("goods");
                    // An empty goods array hides both the list title and the list. The adapter is
                    // still attached below, with a count of 0.
                    if (goods.length() != 0) {
                        for (int i = 0; i < goods.length(); i++) {
                            JSONObject list_goods = (JSONObject) goods.get(i);
                            String goods_name = list_goods.getString("goods_name");
                            String goods_num = list_goods.getString("goods_num");
                            String goods_img = list_goods.getString("goods_img");
                            String sale_price = list_goods.getString("sale_price");
                            list_goods_name.add(goods_name);
                            list_goods_num.add(goods_num);
                            list_goods_img.add(goods_img);
                            list_sale_price.add(sale_price);

                        }
                    } else {
                        tv_syxq_list.setVisibility(View.GONE);
                        listview_syxq.setVisibility(View.GONE);
                    }
                    // The adapter is attached only after the lists are filled, so the first layout
                    // already sees every row. notifyDataSetChanged then refreshes the list.
                    listview_syxq.setAdapter(incomeDetailsAdapter);
                    incomeDetailsAdapter.notifyDataSetChanged();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort("" + msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

    }

    //listview定义适配器
    private class IncomeDetailsAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Both branches give the list size, for example 0 for no goods and 3 for three items.
            // The count follows list_goods_name alone, which stays equal in length to the other
            // three lists.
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
            // A new row is inflated on every call, and convertView is not reused.
            convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_order_in, null);
            LinearLayout linearlayout_collction = (LinearLayout) convertView.findViewById(R.id.linearlayout_collction);
            linearlayout_collction.setBackgroundColor(getResources().getColor(R.color.white));
            ImageView img_collection_link = (ImageView) convertView.findViewById(R.id.img_collection_link);
            TextView tv_item1_in_name = (TextView) convertView.findViewById(R.id.tv_item1_in_name);
            TextView tv_item3_in_name = (TextView) convertView.findViewById(R.id.tv_item3_in_name);
            TextView tv_item4_in_name = (TextView) convertView.findViewById(R.id.tv_item4_in_name);
            TextView tv_item5_in_name = (TextView) convertView.findViewById(R.id.tv_item5_in_name);
            // The name, price and quantity are read at the same position from the parallel lists.
            // Price gets a "￥" prefix and quantity an "x" prefix, so "2" shows as "x2".
            tv_item1_in_name.setText("" + list_goods_name.get(position));
            tv_item3_in_name.setText("￥" + list_sale_price.get(position));
            tv_item4_in_name.setText("x" + list_goods_num.get(position));
            // The fifth text field is hidden, so these rows show only the name, price, quantity
            // and image.
            tv_item5_in_name.setVisibility(View.GONE);
            Glide.with(IncomeDetailsActivity.this).load(list_goods_img.get(position)).into(img_collection_link);
            return convertView;
        }
    }
}
