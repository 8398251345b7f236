/*
 * Shows a paged history of integral entries fetched for the stored user, with pull-to-refresh and
 * load-more. onCreate reads the user id and token, starts an IntegralDetailedAsynctask for the
 * current page and wires up the list and listeners. Each successful response appends its entries
 * to parallel string lists, which GongYDListAdapter reads by index to build rows. Refresh resets
 * page to "1" and empties the lists before refetching, load-more increments page, and an empty
 * page sets isLast so that further load-more only shows a toast.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongYDouListActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout lin_gngyd_back;
    private ListView listview_gongyd;
    private GongYDListAdapter gongydlistAdapter;
    /**
     * Page number kept as a decimal string because it is passed unchanged to the request;
     * load-more parses and increments it, e.g. "2" becomes "3".
     */
    private String page = "1";
    private String user_id;
    private String token;
    /**
     * The lists are index-aligned: position i in each one is the same entry, so every response
     * appends to all of them together and clearAll empties them together.
     */
    private List<String> list_source_name = new ArrayList<>();
    private List<String> list_type = new ArrayList<>();
    private List<String> list_integral = new ArrayList<>();
    private List<String> list_c_time = new ArrayList<>();
    private List<String> list_img = new ArrayList<>();
    /**
     * Set to true when a response carries an empty list and false when it carries entries;
     * load-more checks it before requesting another page.
     */
    private boolean isLast = false;

    private IntegralDetailedAsynctask integralDetailedAsynctask;
    private SharedPreferences share_use_id;
    private PullToRefreshLayout pullToRefresh_gyd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("GongYDouListActivity",this);
        setContentView(R.layout.activity_gong_ydou_list);
        // getData starts the first request; initUI then assigns the list view and adapter that the
        // response handler uses.
        getData();
        initUI();
        setLister();

    }

    private void getData() {
        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        // Missing keys fall back to empty strings, which are sent in the request unchanged.
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        integralDetailedAsynctask = new IntegralDetailedAsynctask();
        integralDetailedAsynctask.execute();
    }

    private void initUI() {
        lin_gngyd_back = (LinearLayout) findViewById(R.id.lin_gngyd_back);
        pullToRefresh_gyd = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_gyd);
        listview_gongyd = (ListView) findViewById(R.id.listview_gongyd);
        listview_gongyd.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gongydlistAdapter = new GongYDListAdapter();
    }

    private void setLister() {
        lin_gngyd_back.setOnClickListener(this);
        pullToRefresh_gyd.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After a one-second delay, page goes back to "1" and the lists are emptied, and
                // the adapter is notified so the old rows disappear; then page 1 is requested.
                // finishRefresh runs right after the request starts, not when its response
                // arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = "1";
                        clearAll();
                        gongydlistAdapter.notifyDataSetChanged();
                        integralDetailedAsynctask = new IntegralDetailedAsynctask();
                        integralDetailedAsynctask.execute();
                        pullToRefresh_gyd.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Example: with page "1" and isLast false, page becomes "2" and a new task
                        // fetches it; its entries are appended after the rows already shown.
                        if (!isLast) {
                            int i = Integer.valueOf(page);
                            i = i + 1;
                            page = String.valueOf(i);
                            integralDetailedAsynctask = new IntegralDetailedAsynctask();
                            integralDetailedAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        pullToRefresh_gyd.finishLoadMore();
                    }
                }, 1000);
            }
        });
    }

    /***
     * 清除所有数据，实现刷新操作
     */
    private void clearAll() {

        list_source_name.clear();
        list_type.clear();
        list_integral.clear();
        list_c_time.clear();
        list_img.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.lin_gngyd_back:
                finish();
                break;
        }
    }


    private class GongYDListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Equals the number of loaded entries, which is 0 before any successful response.
            return list_integral.size() != 0 ? list_integral.size() : 0;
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

            // Any "-" in the amount, e.g. "-20", selects the order_dfk colour; otherwise, e.g.
            // "5", it is order_jywc.
            if (list_integral.get(position).contains("-")) {
                tv_money.setTextColor(getResources().getColor(R.color.order_dfk));
            } else {
                tv_money.setTextColor(getResources().getColor(R.color.order_jywc));
            }
            tv_money.setText(list_integral.get(position) + "");



            // The divider under the last row is hidden, and INVISIBLE keeps its space; every other
            // row shows it.
            if (position == list_integral.size() - 1) {
                lin_zhye_line.setVisibility(View.INVISIBLE);
            } else {
                lin_zhye_line.setVisibility(View.VISIBLE);
            }
            return layout;
        }
    }

    private class IntegralDetailedAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            Object jsonData;
            // page, user_id and token are read when this runs, so the page value set by refresh or
            // load-more just before execute is the one requested.
            jsonData = DataProvider.integral_detailed(getBaseHander(), user_id, page, token, getApplication());
            return jsonData;
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // Any JSONException in the parsing below is only logged; entries appended before
                // the failure stay in the lists.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String account_integral = data.getString("account_integral");
                    JSONArray list = (JSONArray) data.get("list");
                    // An empty page marks the end of the history and appends nothing.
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
                            list_integral.add(String.valueOf(integral));
                            list_c_time.add(c_time);

                        }

                    } else {
                        isLast = true;
                    }

                    // The adapter is attached on each success, so the list has no adapter until
                    // the first successful response.
                    listview_gongyd.setAdapter(gongydlistAdapter);
                    gongydlistAdapter.notifyDataSetChanged();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached whether or not parsing threw.
            super.onPostExecute(result);
        }
    }

}
