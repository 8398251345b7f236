/*
 * Shows a paged list of claimable coupons fetched with DataProvider.goods_receive_list and keeps
 * it in seventeen parallel string lists, one entry per coupon at the same index. onCreate reads
 * user_id and token from the "use_id" preferences and starts the request for page 1.
 * GoodsReceiveListAsynctask appends each page's rows to the lists and notifies CouponAdapter,
 * which reads the lists by position. Pull-to-refresh and a successful claim both clear the lists
 * and reload from page 1, while load-more moves page forward until an empty page sets isLast_page.
 * Tapping a claimable row runs GetcouponAsynctask, and tapping any other row opens a goods screen.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券中心
 */
public class SecuritiesCentreActivity extends BaseActivity implements View.OnClickListener{
    private PullToRefreshLayout pulltorefresh_lingquan;
    private LinearLayout lin_lingquan_back,lin_lingquan_null;
    private MyListView listview_lingquan;
    private SharedPreferences share_use_id;
    private String user_id,token;
    /**
     * The page number is kept as a string and sent as-is; loadMore parses it, adds one and writes
     * it back, so "2" becomes "3".
     */
    private String page = "1";
    /**
     * Set true when a response carries an empty list and false when it carries rows; loadMore only
     * requests another page while it is false.
     */
    private boolean isLast_page = false;
    private CouponAdapter couponAdapter;
    private GoodsReceiveListAsynctask goodsReceiveListAsynctask;
    private GetcouponAsynctask getcouponAsynctask;
    private String coupon_category_id;
    /**
     * These lists are parallel: index i of every list belongs to the same coupon, in response
     * order. They are appended together in onPostExecute and emptied together in clearAll, so
     * their sizes stay equal and getView can index all of them with one position.
     */
    private List<String> list_coupon_category_id = new ArrayList<>(); //优惠券分类id
    private List<String> list_coupon_name = new ArrayList<>();  //优惠券名称
    private List<String> list_money = new ArrayList<>(); //优惠券金额
    private List<String> list_condition_money = new ArrayList<>(); //满多少钱可用
    private List<String> list_send_start_time = new ArrayList<>(); //发放开始时间
    private List<String> list_send_end_time = new ArrayList<>(); //发放结束时间
    private List<String> list_use_range = new ArrayList<>(); //使用范围 1-平台通用 2-指定商家 3-指定分类 4-指定商品 5-指定品牌
    private List<String> list_grant_num = new ArrayList<>(); //发放数量
    private List<String> list_receive_num = new ArrayList<>(); //已经领取数量
    private List<String> list_user_limit = new ArrayList<>(); //每人限制数量
    private List<String> list_available_limit = new ArrayList<>(); //每人限制可用数量
    private List<String> list_goods_id = new ArrayList<>(); //指定商品id
    private List<String> list_goods_category_id = new ArrayList<>(); //指定分类id
    private List<String> list_business_id = new ArrayList<>(); //指定商家id
    private List<String> list_goods_name = new ArrayList<>(); //商品名称
    private List<String> list_brand_name = new ArrayList<>(); //品牌名称
    private List<String> list_is_not = new ArrayList<>(); //1:领取 其他:去使用
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.lingquan_systembar);//设置状态栏样式（字体为黑色）
        ActivityTaskManager.getInstance().putActivity("SecuritiesCentreActivity", this);
        setContentView(R.layout.activity_securities_centre);
        initUI();
        // initUI runs first because the response handler started here uses the views and the
        // couponAdapter that initUI assigns.
        getData();
        setLister();
    }
    /**
     * 初始化UI
     */
    private void initUI() {
        pulltorefresh_lingquan = findViewById(R.id.pulltorefresh_lingquan);
        lin_lingquan_back = findViewById(R.id.lin_lingquan_back);
        lin_lingquan_null = findViewById(R.id.lin_lingquan_null);
        listview_lingquan = findViewById(R.id.listview_lingquan);
        couponAdapter = new CouponAdapter();
    }

    /**
     * 设置数据
     */
    private void getData() {
        // When nothing is stored, user_id and token default to empty strings and are sent to the
        // server as they are.
        share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);//实例化SharedPreferences对象
        user_id = share_use_id.getString("user_id","");
        token = share_use_id.getString("user_token","");

        goodsReceiveListAsynctask = new GoodsReceiveListAsynctask();
        goodsReceiveListAsynctask.execute();

    }
    /**
     * 初始化监听
     */

    private void setLister() {
        lin_lingquan_back.setOnClickListener(this);

        pulltorefresh_lingquan.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The reload waits 2000 ms and then runs on the main thread. The lists are cleared
                // and the adapter notified before the request starts, so the old rows leave the
                // screen until the new response calls notifyDataSetChanged.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        clearAll();
                        couponAdapter.notifyDataSetChanged();
                        page = "1";
                        goodsReceiveListAsynctask = new GoodsReceiveListAsynctask();
                        goodsReceiveListAsynctask.execute();
                        // finishRefresh runs right after the request starts, so the refresh header
                        // closes before the new data has arrived.
                        pulltorefresh_lingquan.finishRefresh();
                    }
                }, 2000);
            }

            @Override
            public void loadMore() {
                // Load-more uses the same 2000 ms delay. finishLoadMore is called on both branches
                // so the footer closes whether or not a page is requested.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(!isLast_page){
                            // page only ever holds "1" or a number written back here, so
                            // Integer.valueOf can parse it.
                            int iPage = Integer.valueOf(page);
                            iPage++;
                            page = String.valueOf(iPage);
                            goodsReceiveListAsynctask = new GoodsReceiveListAsynctask();
                            goodsReceiveListAsynctask.execute();
                        }else {
                            MessageTool.showLong("我是有底线的");
                        }

                        pulltorefresh_lingquan.finishLoadMore();
                    }
                }, 2000);
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_lingquan_back:
                finish();
                break;
        }
    }

    //清空所有数据
    private void clearAll(){
        list_coupon_category_id.clear();
        list_coupon_name.clear();
        list_money.clear();
        list_condition_money.clear();
        list_send_start_time.clear();
        list_send_end_time.clear();
        list_use_range.clear();
        list_grant_num.clear();
        list_receive_num.clear();
        list_user_limit.clear();
        list_available_limit.clear();
        list_goods_id.clear();
        list_goods_category_id.clear();
        list_business_id.clear();
        list_goods_name.clear();
        list_brand_name.clear();
        list_is_not.clear();
    }


    //领券中心列表数据
    private class GoodsReceiveListAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... objects) {

            // The three empty strings fill the parameters this screen does not filter by. The
            // result is expected to be the JSON response text, which onPostExecute parses.
            return DataProvider.goods_receive_list(getBaseHander(),user_id,"","","",page,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // A malformed response or a missing key throws JSONException, which is caught
                // below; the lists then keep whatever they held before.
                JSONObject jsonObject = new JSONObject((String)o);
                // Code 1000 is success, and 1080 asks the user to log in again; any other code
                // changes nothing and shows no message.
                int code = jsonObject.getInt("code");
                if(code == 1000){
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    JSONArray list = jObject.getJSONArray("list");
                    // A non-empty page is appended to the existing rows. An empty page marks the
                    // last page, and only on page "1" does it swap the list for the empty-state
                    // layout, so an empty page 3 leaves pages 1 and 2 on screen.
                    if(list.length() != 0){
                        isLast_page = false;
                        for(int i = 0; i< list.length();i++){
                            JSONObject jO = (JSONObject) list.get(i);
                            // All seventeen values are read into locals before anything is added,
                            // so a missing key throws before the adds and no list gets a partial
                            // row.
                            String coupon_category_id = jO.getString("coupon_category_id");
                            String coupon_name = jO.getString("coupon_name");
                            String money = jO.getString("money");
                            String condition_money = jO.getString("condition_money");
                            String send_start_time = jO.getString("send_start_time");
                            String send_end_time = jO.getString("send_end_time");
                            String use_range = jO.getString("use_range");
                            String grant_num = jO.getString("grant_num");
                            String receive_num = jO.getString("receive_num");
                            String user_limit = jO.getString("user_limit");
                            String available_limit = jO.getString("available_limit");
                            String goods_id = jO.getString("goods_id");
                            String goods_category_id = jO.getString("goods_category_id");
                            String business_id = jO.getString("business_id");
                            String is_not = jO.getString("is_not");
                            String _goods_name = jO.getString("goods_name");
                            String _brand_name = jO.getString("brand_name");

                            list_coupon_category_id.add(coupon_category_id);
                            list_coupon_name.add(coupon_name);
                            list_money.add(money);
                            list_condition_money.add(condition_money);
                            // The start and end times go through DateUtilsl.times before they are
                            // stored, so the lists already hold the text that getView displays.
                            list_send_start_time.add(DateUtilsl.times(send_start_time));
                            list_send_end_time.add(DateUtilsl.times(send_end_time));
                            list_use_range.add(use_range);
                            list_grant_num.add(grant_num);
                            list_receive_num.add(receive_num);
                            list_user_limit.add(user_limit);
                            list_available_limit.add(available_limit);
                            list_goods_id.add(goods_id);
                            list_goods_category_id.add(goods_category_id);
                            list_business_id.add(business_id);
                            list_goods_name.add(_goods_name);
                            list_brand_name.add(_brand_name);
                            list_is_not.add(is_not);

                        }
                        listview_lingquan.setVisibility(View.VISIBLE);
                        lin_lingquan_null.setVisibility(View.GONE);
                    }else {
                        isLast_page = true;
                        if("1".equals(page)){
                            listview_lingquan.setVisibility(View.GONE);
                            lin_lingquan_null.setVisibility(View.VISIBLE);
                        }

                    }
                    // The adapter is attached and notified on every success response, including an
                    // empty page, so the list view redraws from the current lists.
                    listview_lingquan.setAdapter(couponAdapter);
                    couponAdapter.notifyDataSetChanged();
                }else if(code == 1080){
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // super.onPostExecute is called last on every path, including after a caught
            // JSONException.
            super.onPostExecute(o);
        }
    }


    //领券中心适配器
    private class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches of the conditional give the size of list_coupon_category_id, so the
            // row count follows that list and every other list must be at least as long.
            return list_coupon_category_id.size() != 0 ?  list_coupon_category_id.size() : 0;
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
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // fresh listeners bound to its own position.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_coipon2_list, null);
            LinearLayout lin_lingquanzx_item = (LinearLayout)layout.findViewById(R.id.lin_lingquanzx_item);
            TextView tv_lingquanzx_sy = (TextView)layout.findViewById(R.id.tv_lingquanzx_sy); // 类别
            TextView tv_lingquanzx_money = (TextView)layout.findViewById(R.id.tv_lingquanzx_money); // 钱
            TextView tv_lingquanzx_conditions = (TextView)layout.findViewById(R.id.tv_lingquanzx_conditions); // 去使用的条件
            TextView tv_lingquanzx_range = (TextView)layout.findViewById(R.id.tv_lingquanzx_range); //使用范围
            TextView tv_lingquanzx_date1 = (TextView)layout.findViewById(R.id.tv_lingquanzx_date1);  //开始
            TextView tv_lingquanzx_date2 = (TextView)layout.findViewById(R.id.tv_lingquanzx_date2);  //结束
            TextView tv_lingquanzx_is_use = (TextView)layout.findViewById(R.id.tv_lingquanzx_is_use);  //是否可领取
            tv_lingquanzx_sy.setText(""+list_coupon_name.get(position));
            tv_lingquanzx_money.setText(""+list_money.get(position));
            // condition_money "0" shows a no-threshold label; any other value, for example "100",
            // shows "(满￥100可用)".
            if("0".equals(list_condition_money.get(position))){
                tv_lingquanzx_conditions.setText("无门槛使用");
            }else {
                tv_lingquanzx_conditions.setText("(满￥"+list_condition_money.get(position)+"可用)");
            }
            // use_range values 1 to 3 show fixed labels, 4 shows the goods name and 5 shows the
            // brand name. Any other value leaves the range text as the layout sets it.
            if("1".equals(list_use_range.get(position))){
                tv_lingquanzx_range.setText("使用范围：平台通用");
            }else if("2".equals(list_use_range.get(position))){
                tv_lingquanzx_range.setText("使用范围：指定商家");
            }else if("3".equals(list_use_range.get(position))){
                tv_lingquanzx_range.setText("使用范围：指定分类");
            }else if("4".equals(list_use_range.get(position))){
                tv_lingquanzx_range.setText("使用范围："+list_goods_name.get(position));
            }else if("5".equals(list_use_range.get(position))){
                tv_lingquanzx_range.setText("使用范围："+list_brand_name.get(position));
            }
            tv_lingquanzx_date1.setText(""+list_send_start_time.get(position));
            tv_lingquanzx_date2.setText(""+list_send_end_time.get(position));

            // is_not "1" makes the row claimable, and a tap claims it; any other value makes a tap
            // open a goods screen.
            if("1".equals(list_is_not.get(position))){//领取
                tv_lingquanzx_is_use.setText("领取");
                tv_lingquanzx_is_use.setBackgroundResource(R.mipmap.lqzx_lq_an);
                lin_lingquanzx_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is stored in a field that GetcouponAsynctask copies when it is
                        // created, so a second tap cannot replace the first tap's id.
                        coupon_category_id = list_coupon_category_id.get(position);
                        getcouponAsynctask = new GetcouponAsynctask();
                        getcouponAsynctask.execute();
                    }
                });
            }else { //去使用
                tv_lingquanzx_is_use.setText("去使用");
                tv_lingquanzx_is_use.setBackgroundResource(R.mipmap.lqzx_qsy_an);
                lin_lingquanzx_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //1-平台通用 2-指定商家 3-指定分类 4-指定商品 5-指定品牌
                        if("4".equals(list_use_range.get(position))){// //4-指定商品
                            Intent intent = new Intent(SecuritiesCentreActivity.this,GoodsDetailsActivity.class);
                            intent.putExtra("goods_id",list_goods_id.get(position));
                            startActivity(intent);
                        }else { //1-平台通用 2-指定商家 3-指定分类  5-指定品牌 都跳转到商品列表
                            Intent intent = new Intent(SecuritiesCentreActivity.this,GoodsListActivity.class);
                            intent.putExtra("key_word",""+list_brand_name.get(position));
                            intent.putExtra("goods_category_id",""+list_goods_category_id.get(position));
                            startActivity(intent);
                        }
                    }
                });
            }
            return layout;
        }
    }

    /**
     * 领劵
     */
    private class GetcouponAsynctask extends BaseAsynctask<Object> {

        private final String category_id = coupon_category_id;

        @Override
        protected Object doInBackground(Object... objects) {
            // The claim request is sent with the category id captured when the task was built,
            // together with the stored user_id and token.
            return DataProvider.getcoupon(getBaseHander(),category_id,user_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String)o);
                int code = jsonObject.getInt("code");
                // msg is read before the code is checked, so a response without msg throws here
                // and no toast is shown, not even for success.
                String msg = jsonObject.getString("msg");
                if(code == 1000){
                    // The result is not used, but the call throws if "data" is missing or is not
                    // an object, which skips the toast and the reload.
                    jsonObject.getJSONObject("data");
                    MessageTool.showLong("已领取");
                    // After a successful claim the lists are emptied and page 1 is fetched again,
                    // so the row's is_not state comes fresh from the server.
                    clearAll();
                    couponAdapter.notifyDataSetChanged();
                    page = "1";
                    goodsReceiveListAsynctask = new GoodsReceiveListAsynctask();
                    goodsReceiveListAsynctask.execute();
                }else if(code == 1080){
                    MessageTool.showLong("请重新登录");
                }else {
                    MessageTool.showLong(""+msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }
}
