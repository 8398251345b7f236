/*
 * Shows the user's current integral balance together with the same paged entry history that
 * GongYDouListActivity shows, using the same request. getData reads user_id and user_token from
 * the "use_id" preferences and starts an IntegralDetailedAsynctask. Its response handler appends
 * entries to parallel lists, writes account_integral into tv_gyd_integral, and hides the list
 * section while no entries are loaded. Pull-to-refresh resets page and the lists, and load-more
 * requests the next page until an empty page sets isLast. The check button opens
 * GongYDouListActivity.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class GongYeDouActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_gyd_back,lin_list_gyd,lin_gyd_check;
    private String user_id;
    private String token;
    private SharedPreferences share_use_id;
    private IntegralDetailedAsynctask integralDetailedAsynctask;
    /**
     * Decimal string sent with each request; load-more parses it and adds one, e.g. "1" becomes
     * "2".
     */
    private String page = "1";
    /**
     * The lists are index-aligned: position i in each refers to the same entry, so responses
     * append to them together and the adapter reads them with one index.
     */
    private List<String> list_source_name = new ArrayList<>();
    private List<String> list_type = new ArrayList<>();
    private List<String> list_integral = new ArrayList<>();
    private List<String> list_c_time = new ArrayList<>();
    private List<String> list_img = new ArrayList<>();
    /**
     * Updated only by responses: true after an empty page, false after a page with entries.
     */
    private boolean isLast = false;
    private MyListView listView;
    private GoneYeDouAdapter goneYeDouAdapter;
    private PullToRefreshLayout pullToRefresh_gongyedou;
    private TextView tv_gyd_integral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this,true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("GongYeDouActivity",this);
        setContentView(R.layout.activity_gong_ye_dou);
        // getData starts the first request; initUI then assigns the views and adapter that the
        // response handler touches.
        getData();
        initUI();
        setLister();

    }

    private void setLister() {
        lin_gyd_back.setOnClickListener(this);
        lin_gyd_check.setOnClickListener(this);
        pullToRefresh_gongyedou.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The lists are cleared and the adapter notified first, so the old rows
                        // disappear; then page goes back to "1" and page 1 is requested.
                        // finishRefresh runs as soon as the request is started, not when it
                        // completes.
                        clearAll();
                        goneYeDouAdapter.notifyDataSetChanged();
                        page = "1";
                        integralDetailedAsynctask = new IntegralDetailedAsynctask();
                        integralDetailedAsynctask.execute();
                        pullToRefresh_gongyedou.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Example: after page 3 returned entries, isLast is false, so page becomes
                        // "4". If page 4 comes back empty, isLast turns true and the next
                        // load-more only shows the end-of-list toast without sending a request.
                        if (!isLast) {
                            int i = Integer.valueOf(page);
                            i = i + 1;
                            page = String.valueOf(i);
                            integralDetailedAsynctask = new IntegralDetailedAsynctask();
                            integralDetailedAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        pullToRefresh_gongyedou.finishLoadMore();
                    }
                }, 1000);
            }
        });
    }

    private void initUI() {

        pullToRefresh_gongyedou = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_gongyedou);
        lin_gyd_back = (LinearLayout) findViewById(R.id.lin_gyd_back);
        lin_gyd_check = (LinearLayout) findViewById(R.id.lin_gyd_check);
        tv_gyd_integral = (TextView) findViewById(R.id.tv_gyd_integral);
        lin_list_gyd = (LinearLayout) findViewById(R.id.lin_list_gyd);
        listView = (MyListView) findViewById(R.id.listview_gyd);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        goneYeDouAdapter = new GoneYeDouAdapter();


    }

    private void getData() {
        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        // Missing keys fall back to empty strings, which are sent in the request unchanged.
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        integralDetailedAsynctask = new IntegralDetailedAsynctask();
        integralDetailedAsynctask.execute();

    }

    /***
     * 清除数据
     */
    private void clearAll() {
        list_source_name.clear();
        list_type.clear();
        list_integral.clear();
        list_c_time.clear();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.lin_gyd_back:
                finish();
                break;
            case R.id.lin_gyd_check:
                // Opens the full history screen on top of this one; this activity is not finished.
                startActivity(new Intent(GongYeDouActivity.this,GongYDouListActivity.class));
                break;
        }
    }

    private class IntegralDetailedAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            Object jsonData;
            // page is read when this runs, so the value set just before execute by refresh or
            // load-more is the one requested.
            jsonData = DataProvider.integral_detailed(getBaseHander(), user_id, page, token, getApplication());
            return jsonData;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // A JSONException anywhere below is only logged; entries appended before the
                // failure remain and the balance text is left unchanged.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String account_integral = data.getString("account_integral");
                    JSONArray list = (JSONArray) data.get("list");
                    // An empty list marks the last page and appends nothing.
                    if (list.length() != 0) {
                        isLast = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            String source_name = jsonObject1.getString("source_name");
                            String type = jsonObject1.getString("type");
                            String integral = jsonObject1.getString("integral");
                            String c_time = jsonObject1.getString("c_time");

                            list_source_name.add(source_name);
                            list_type.add(type);
                            list_integral.add(integral);
                            list_c_time.add(c_time);

                        }

                    } else {
                        isLast = true;
                    }
                    // Checked after appending, so it reflects all pages loaded so far: the section
                    // hides only when no response has yet had entries, e.g. a first response with
                    // an empty list.
                    if (list_c_time.size() == 0) {
                        lin_list_gyd.setVisibility(View.GONE);
                    } else {
                        lin_list_gyd.setVisibility(View.VISIBLE);
                    }

                    // Every successful response carries the balance, so each refresh and each
                    // load-more also updates this text.
                    tv_gyd_integral.setText(account_integral+"");

                    // Attached on each success, so the list has no adapter until the first
                    // successful response.
                    listView.setAdapter(goneYeDouAdapter);
                    goneYeDouAdapter.notifyDataSetChanged();


                } else if (code == 1080) {
                    // Asks the user to log in again; codes other than 1000 and 1080 change nothing
                    // on screen.
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    private class GoneYeDouAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Uses list_type as the count; the lists are appended together, so every list has an
            // element at each position.
            return list_type.size() != 0 ? list_type.size() : 0;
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
            // A new row is inflated for every position; convertView is not reused.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_banance, null);
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_yhye_title);
            TextView tv_date = (TextView) layout.findViewById(R.id.tv_yhye_date);
            TextView tv_money = (TextView) layout.findViewById(R.id.tv_yhye_money);
            LinearLayout lin_zhye_line = (LinearLayout) layout.findViewById(R.id.lin_zhye_line);

            tv_title.setText(list_type.get(position) + "");
            tv_date.setText(list_c_time.get(position) + "");
            tv_money.setText(list_integral.get(position) + "");

            // A "-" anywhere in the amount, e.g. "-10", selects order_dfk; "10" selects
            // order_jywc.
            if (list_integral.get(position).contains("-")) {
                tv_money.setTextColor(getResources().getColor(R.color.order_dfk));
            } else {
                tv_money.setTextColor(getResources().getColor(R.color.order_jywc));
            }


            // The divider is hidden only under the last loaded row, and INVISIBLE keeps its
            // height; after load-more, the previous last row shows its divider again once it is
            // redrawn.
            if (position == list_c_time.size() - 1) {
                lin_zhye_line.setVisibility(View.INVISIBLE);
            } else {
                lin_zhye_line.setVisibility(View.VISIBLE);
            }
            return layout;
        }
    }
}
