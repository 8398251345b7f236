/*
 * Shows the signed-in user's coupons in a pull-to-refresh list, filtered by one of three types:
 * all, mall-wide or shop-wide. getData reads the user id and token from preferences and starts two
 * requests. UserListCountAsynctask fills the tab labels with per-type counts. UserListdAsynctask
 * fetches one page of coupons for the current page and type and appends each row to six parallel
 * lists, which YHQALLAdapter reads by index. Tab clicks and pull-to-refresh reset page to "1",
 * clear the lists and fetch again. Load-more advances page until an empty page sets isLast.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListActivity extends BaseActivity implements View.OnClickListener {

    private UserListdAsynctask userListdAsynctask;
    private UserListCountAsynctask userListCountAsynctask;
    private PullToRefreshLayout pullToRefresh_list_yhqlb;
    private LinearLayout lin_yhqgl_back,lin_youh1_all,lin_youhq1_mall,lin_youhq1_shop,lin_youh3_all
            ,lin_youhq3_mall,lin_youhq3_shop,lin_youh2_all,lin_youhq2_mall,lin_youhq2_shop,lin_yhq_all
            ,lin_yhq_mall,lin_yhq_shop,lin_yhq_null;
    private TextView tv_youh1_all,tv_youhq1_shop,tv_youhq1_mall,tv_youh2_all,tv_youhq2_shop,
            tv_youhq2_mall,tv_youh3_all,tv_youhq3_shop,tv_youhq3_mall;
    private ListView listview_yhq_all;
    private SharedPreferences share_use_id;
    private YHQALLAdapter yhqallAdapter;
    /**
     * page and type go to DataProvider.user_list as strings; page starts at "1" and only loadMore
     * raises it, and onClick sets type to "1" (all), "2" (mall) or "3" (shop), matching the tab
     * labels.
     */
    private String user_id,token,page="1",type;
    /**
     * These six lists are parallel: each coupon in a response appends exactly one entry to every
     * list, and clearAll empties all of them, so index i in every list describes the same coupon.
     */
    private List<String> list_money=new ArrayList<>();
    private List<String> list_condition_money=new ArrayList<>();
    private List<String> list_use_start_time=new ArrayList<>();
    private List<String> list_use_end_time=new ArrayList<>();
    private List<String> list_use_range=new ArrayList<>();
    private List<String> list_coupon_name=new ArrayList<>();
    /**
     * Set true when a page comes back empty and false when a page has rows; loadMore reads it to
     * decide whether to ask for the next page.
     */
    private boolean isLast=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("CouponListActivity",this);
        setContentView(R.layout.activity_coupon_list);

        // getData starts the requests before initUI looks up the views, but their results are
        // handled in onPostExecute, which uses those views and the adapter, so initUI must have
        // run before any result is processed.
        getData();
        initUI();
        setLister();
    }

    private void setLister() {
        lin_yhqgl_back.setOnClickListener(this);
        lin_youh1_all.setOnClickListener(this);
        lin_youhq1_mall.setOnClickListener(this);
        lin_youhq1_shop.setOnClickListener(this);
        lin_youh2_all.setOnClickListener(this);
        lin_youhq2_mall.setOnClickListener(this);
        lin_youhq2_shop.setOnClickListener(this);
        lin_youh3_all.setOnClickListener(this);
        lin_youhq3_mall.setOnClickListener(this);
        lin_youhq3_shop.setOnClickListener(this);
        pullToRefresh_list_yhqlb.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After a one-second delay, refresh goes back to page "1", empties the lists and
                // refetches with the current type. finishRefresh is called right after the request
                // starts, not when its result arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page="1";
                        clearAll();
                        userListdAsynctask = new UserListdAsynctask();
                        userListdAsynctask.execute();
                        pullToRefresh_list_yhqlb.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLast) {
                            // The page number is stored as a string, so it is parsed, incremented
                            // and turned back into text; for example "2" becomes "3". New rows are
                            // appended to the lists, not swapped in.
                            page = String.valueOf(Integer.valueOf(page) + 1);
                            userListdAsynctask = new UserListdAsynctask();
                            userListdAsynctask.execute();
                        } else {
                            // Once isLast is set, no request is made; the user only gets the
                            // end-of-list message.
                            MessageTool.showLong("我是有底线的");
                        }
                        pullToRefresh_list_yhqlb.finishLoadMore();
                    }
                }, 1000);
            }

        });

        // Every row opens the goods list with an empty keyword and category, whichever coupon was
        // tapped.
        listview_yhq_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent1=new Intent(CouponListActivity.this,GoodsListActivity.class);
                intent1.putExtra("key_word","");//搜索关键词
                intent1.putExtra("goods_category_id","");//商品类目id
                startActivity(intent1);
            }
        });
    }

    private void initUI() {
        pullToRefresh_list_yhqlb=findViewById(R.id.pullToRefresh_list_yhqlb);
        lin_yhqgl_back=findViewById(R.id.lin_yhqgl_back);
        lin_youh1_all=findViewById(R.id.lin_youh1_all);
        lin_youhq1_mall=findViewById(R.id.lin_youhq1_mall);
        lin_youhq1_shop=findViewById(R.id.lin_youhq1_shop);
        lin_youh3_all=findViewById(R.id.lin_youh3_all);
        lin_youhq3_mall=findViewById(R.id.lin_youhq3_mall);
        lin_youhq3_shop=findViewById(R.id.lin_youhq3_shop);
        lin_youh2_all=findViewById(R.id.lin_youh2_all);
        lin_youhq2_mall=findViewById(R.id.lin_youhq2_mall);
        lin_youhq2_shop=findViewById(R.id.lin_youhq2_shop);
        tv_youh1_all=findViewById(R.id.tv_youh1_all);
        tv_youhq1_shop=findViewById(R.id.tv_youhq1_shop);
        tv_youhq1_mall=findViewById(R.id.tv_youhq1_mall);
        tv_youh2_all=findViewById(R.id.tv_youh2_all);
        tv_youhq2_shop=findViewById(R.id.tv_youhq2_shop);
        tv_youhq2_mall=findViewById(R.id.tv_youhq2_mall);
        tv_youh3_all=findViewById(R.id.tv_youh3_all);
        tv_youhq3_shop=findViewById(R.id.tv_youhq3_shop);
        tv_youhq3_mall=findViewById(R.id.tv_youhq3_mall);
        lin_yhq_all=findViewById(R.id.lin_yhq_all);
        lin_yhq_mall=findViewById(R.id.lin_yhq_mall);
        lin_yhq_shop=findViewById(R.id.lin_yhq_shop);
        lin_yhq_null=findViewById(R.id.lin_yhq_null);
        listview_yhq_all=findViewById(R.id.listview_yhq_all);
        // A transparent selector removes the pressed highlight on rows.
        listview_yhq_all.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The adapter is created here but only attached to the list in
        // UserListdAsynctask.onPostExecute, once a page with rows has arrived.
        yhqallAdapter=new YHQALLAdapter();
    }

    private void getData() {
        share_use_id=getSharedPreferences("use_id", MODE_PRIVATE);
        // Missing preference values become empty strings and are still sent with the requests.
        user_id=share_use_id.getString("user_id","");
        token=share_use_id.getString("user_token","");
        // The screen opens on the "all" type.
        type="1";
        userListdAsynctask = new UserListdAsynctask();
        userListdAsynctask.execute();
        userListCountAsynctask = new UserListCountAsynctask();
        // The counts are fetched only once, here; switching tabs or refreshing does not refetch
        // them.
        userListCountAsynctask.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lin_yhqgl_back:
                finish();
                break;
            // The three tab bars share handlers, so the matching tab in any of them selects the
            // same type. Each case resets to page 1, clears old rows before fetching, and shows
            // only that type's section.
            case R.id.lin_youh1_all:
            case R.id.lin_youh2_all:
            case R.id.lin_youh3_all:
                type="1";
                page="1";
                clearAll();
                userListdAsynctask = new UserListdAsynctask();
                userListdAsynctask.execute();
                lin_yhq_mall.setVisibility(View.GONE);
                lin_yhq_shop.setVisibility(View.GONE);
                lin_yhq_all.setVisibility(View.VISIBLE);

                // The list is made visible again because an empty first page for an earlier type
                // may have hidden it behind the empty-state view.
                listview_yhq_all.setVisibility(View.VISIBLE);
                lin_yhq_null.setVisibility(View.GONE);
                break;
            case R.id.lin_youhq1_mall:
            case R.id.lin_youhq2_mall:
            case R.id.lin_youhq3_mall:
                type="2";
                page="1";
                clearAll();
                userListdAsynctask = new UserListdAsynctask();
                userListdAsynctask.execute();
                lin_yhq_all.setVisibility(View.GONE);
                lin_yhq_shop.setVisibility(View.GONE);
                lin_yhq_mall.setVisibility(View.VISIBLE);

                listview_yhq_all.setVisibility(View.VISIBLE);
                lin_yhq_null.setVisibility(View.GONE);
                break;
            case R.id.lin_youhq1_shop:
            case R.id.lin_youhq2_shop:
            case R.id.lin_youhq3_shop:
                type="3";
                page="1";
                clearAll();
                userListdAsynctask = new UserListdAsynctask();
                userListdAsynctask.execute();

                lin_yhq_all.setVisibility(View.GONE);
                lin_yhq_mall.setVisibility(View.GONE);
                lin_yhq_shop.setVisibility(View.VISIBLE);

                listview_yhq_all.setVisibility(View.VISIBLE);
                lin_yhq_null.setVisibility(View.GONE);
                break;
        }
    }

    private void clearAll() {
        list_money.clear();
        list_condition_money.clear();
        list_use_start_time.clear();
        list_use_end_time.clear();
        list_use_range.clear();
        list_coupon_name.clear();
        // Notifying at once stops the list from drawing positions that no longer exist in the
        // emptied lists.
        yhqallAdapter.notifyDataSetChanged();
    }

    private class UserListCountAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... strings) {
            return DataProvider.user_list_count(getBaseHander(),user_id,token,getApplication());
        }

        @Override
        protected void onPostExecute(Object o) {
            //在这里回来的都是字符串---json
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                // Code 1000 is handled as success; the same three counts are written to all three
                // copies of the tab labels.
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String platform_count=jsonObject1.getString("platform_count");
                    String business_count=jsonObject1.getString("business_count");
                    String total_count=jsonObject1.getString("total_count");
                    tv_youh1_all.setText("全部("+total_count+")");
                    tv_youh2_all.setText("全部("+total_count+")");
                    tv_youh3_all.setText("全部("+total_count+")");
                    tv_youhq1_mall.setText("商城通用券("+platform_count+")");
                    tv_youhq2_mall.setText("商城通用券("+platform_count+")");
                    tv_youhq3_mall.setText("商城通用券("+platform_count+")");
                    tv_youhq1_shop.setText("店铺通用券("+business_count+")");
                    tv_youhq2_shop.setText("店铺通用券("+business_count+")");
                    tv_youhq3_shop.setText("店铺通用券("+business_count+")");
                }else if(code == 1080){
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    private class UserListdAsynctask extends BaseAsynctask<Object>{

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.user_list(getBaseHander(),user_id,page,type,token,getApplication());
        }

        @Override
        protected void onPostExecute(Object s) {
            //在这里回来的都是字符串---json
            try {
                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = (JSONArray) jsonObject1.get("list");
                    jsonObject1.getString("count");
                    // A page with rows clears isLast and appends; an empty page sets isLast, and
                    // only when it is page "1" does the screen switch to the empty-state view.
                    if(jsonArray.length()!=0) {
                        //判断是否到底线了
                        isLast = false;
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject2=(JSONObject)jsonArray.get(i);
                            String money=jsonObject2.getString("money");
                            String condition_money=jsonObject2.getString("condition_money");
                            String use_start_time=jsonObject2.getString("use_start_time");
                            String use_end_time=jsonObject2.getString("use_end_time");
                            String use_range=jsonObject2.getString("use_range");
                            String coupon_name=jsonObject2.getString("coupon_name");
                            list_money.add(money);
                            list_condition_money.add(condition_money);
                            // The start and end times are stored after DateUtilsl.times converts
                            // them, so the adapter shows the converted text.
                            list_use_start_time.add(DateUtilsl.times(use_start_time));
                            list_use_end_time.add(DateUtilsl.times(use_end_time));
                            list_use_range.add(use_range);
                            list_coupon_name.add(coupon_name);
                        }
                        listview_yhq_all.setAdapter(yhqallAdapter);
                        yhqallAdapter.notifyDataSetChanged();
                    }else{
                        isLast = true;
                        //当第一页返回无数据时,状态修改为没数据的状态
                        if("1".equals(page)){
                            listview_yhq_all.setVisibility(View.GONE);
                            lin_yhq_null.setVisibility(View.VISIBLE);
                        }
                    }
                }else if(code == 1080){
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    private class YHQALLAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns list_money.size(); the other five lists have the same length, so getView can
            // index all of them with i.
            return list_money.size()!=0?list_money.size():0;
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
            // A new row is inflated on every call, and the passed-in view is not reused.
            View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_coipon1_list, null);
            LinearLayout lin_yhqlb = (LinearLayout) view1.findViewById(R.id.lin_yhqlb);
            TextView tv_yhqlb_money = (TextView) view1.findViewById(R.id.tv_yhqlb_money);
            TextView tv_yhqlb_coupon_name = (TextView) view1.findViewById(R.id.tv_yhqlb_coupon_name);
            TextView tv_yhqlb_sy = (TextView) view1.findViewById(R.id.tv_yhqlb_sy);
            TextView tv_yhqlb_conditions = (TextView) view1.findViewById(R.id.tv_yhqlb_conditions);
            TextView tv_yhqlb_date = (TextView) view1.findViewById(R.id.tv_yhqlb_date);
            TextView tv_yhqlb_is_use = (TextView) view1.findViewById(R.id.tv_yhqlb_is_use);
            tv_yhqlb_money.setText("￥"+list_money.get(i));//折扣券面额
            tv_yhqlb_coupon_name.setText(""+list_coupon_name.get(i));//优惠券名称
            // A condition money of "0" means no minimum spend; any other amount is the threshold.
            if ("0".equals(list_condition_money.get(i))) {
                tv_yhqlb_conditions.setText("无门槛使用");//使用条件
            } else {
                tv_yhqlb_conditions.setText("(满￥"+list_condition_money.get(i)+"可用)");
            }
            // The two converted dates are joined with a dash to show the validity range.
            tv_yhqlb_date.setText(list_use_start_time.get(i)+"——"+list_use_end_time.get(i));//使用日期
            return view1;
        }
    }
}
