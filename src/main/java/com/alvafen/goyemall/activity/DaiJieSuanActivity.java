/*
 * Shows the pending-settlement screen: a frozen cash total and a paged list of bill entries
 * fetched from the server with the saved user id and token. Each response handled by
 * WaitSettlementlistAsynctask appends its rows to six parallel lists that share one index, and
 * DaiJieSuanAdapter reads those lists by position. Pull-to-refresh empties the lists and reloads
 * page "1". Load-more advances the page until a response comes back empty, which sets isLast.
 * Tapping a row opens IncomeDetailsActivity with that row's bill sn, id and type.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：待结算
 */

public class DaiJieSuanActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout lin_daijiesuan_back;
    private LinearLayout lin_daijiesuan_null;
    private PullToRefreshLayout pullToRefresh_daijiesuan;
    private ListView listview_daijiesuan;
    private DaiJieSuanAdapter daiJieSuanAdapter;
    private WaitSettlementlistAsynctask waitSettlementlistAsynctask;
    private SharedPreferences share_use_id;
    private String user_id;
    private String token;
    /**
     * Page number is kept as text because it is passed as is to DataProvider.waitsettlementlist.
     * loadMore parses it, adds one and writes it back, and refresh resets it to "1".
     */
    private String page = "1";
    /**
     * Set true when a response carries an empty list, which blocks further load-more requests. It
     * only becomes false again when a later response has rows.
     */
    private boolean isLast;
    /**
     * These six lists are parallel: index i in each describes the same entry. They are appended
     * together in onPostExecute and cleared together in clearAll, so their sizes always match the
     * adapter count.
     */
    private List<String> list_user_bill_id = new ArrayList<>();
    private List<String> list_user_bill_sn = new ArrayList<>();
    private List<String> list_trade_name = new ArrayList<>();
    private List<String> list_money = new ArrayList<>();
    private List<String> list_type = new ArrayList<>();
    private List<String> list_c_time = new ArrayList<>();
    /**
     * Overwritten with data.frozen_cash_money on every successful response, so it shows the value
     * from the latest page received.
     */
    private TextView tv_daijiesuan_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("DaiJieSuanActivity", DaiJieSuanActivity.this);
        setContentView(R.layout.activity_dai_jie_suan);
        // getData starts the first request before initUI binds the views. The response handler
        // uses those views and the adapter, so initUI must have run by the time the result is
        // handled.
        getData();
        initUI();
        setLister();
    }

    /**
     * Missing preference entries default to "", and the first request goes out with page still at
     * its initial "1".
     */
    private void getData() {
        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");

        waitSettlementlistAsynctask = new WaitSettlementlistAsynctask();
        waitSettlementlistAsynctask.execute();
    }

    private void initUI() {
        lin_daijiesuan_back = (LinearLayout) findViewById(R.id.lin_daijiesuan_back);
        tv_daijiesuan_money = (TextView) findViewById(R.id.tv_daijiesuan_money);
        lin_daijiesuan_null = (LinearLayout) findViewById(R.id.lin_daijiesuan_null);
        pullToRefresh_daijiesuan = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_daijiesuan);
        listview_daijiesuan = (ListView) findViewById(R.id.listview_daijiesuan);

        // The adapter is created here but attached only when the first non-empty page arrives.
        daiJieSuanAdapter = new DaiJieSuanAdapter();

    }

    private void setLister() {
        lin_daijiesuan_back.setOnClickListener(this);

        pullToRefresh_daijiesuan.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The Handler is created on the main thread, so after the 1000 ms delay the
                // runnable runs there and may touch the views and lists directly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and notifying before the new request removes the old rows at
                        // once and keeps getCount consistent with the emptied lists. isLast is not
                        // reset here; it turns false again when the reloaded page returns rows.
                        clearAll();
                        daiJieSuanAdapter.notifyDataSetChanged();
                        page = "1";
                        waitSettlementlistAsynctask = new WaitSettlementlistAsynctask();
                        waitSettlementlistAsynctask.execute();
                        // The refresh indicator is closed right after the request starts, not when
                        // its response arrives.
                        pullToRefresh_daijiesuan.finishRefresh();
                    }
                }, 1000);

            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with page "3" and isLast false, the text is parsed to 3,
                        // incremented to 4, and stored as "4" before the next request reads it.
                        if (!isLast) {
                            int iPage = Integer.valueOf(page);
                            iPage++;
                            page = String.valueOf(iPage);

                            waitSettlementlistAsynctask = new WaitSettlementlistAsynctask();
                            waitSettlementlistAsynctask.execute();
                        } else {
                            // Reached once a previous response came back empty, so no request is
                            // sent.
                            MessageTool.showLong("我是有底线的");
                        }
                        // Called in both branches so the load-more indicator always closes.
                        pullToRefresh_daijiesuan.finishLoadMore();
                    }
                }, 1000);
            }
        });
        listview_daijiesuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the parallel lists directly, which works because the list has
                // no header rows.
                Intent intent = new Intent(DaiJieSuanActivity.this,
                        IncomeDetailsActivity.class);
                intent.putExtra("user_bill_sn", list_user_bill_sn.get(position));
                intent.putExtra("user_bill_id", list_user_bill_id.get(position));
                intent.putExtra("type", list_type.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_daijiesuan_back://关闭
                DaiJieSuanActivity.this.finish();
                break;
        }
    }

    /**
     * Only empties the lists. The caller must notify the adapter itself, as refresh does right
     * after this call.
     */
    private void clearAll() {
        list_user_bill_id.clear();
        list_user_bill_sn.clear();
        list_trade_name.clear();
        list_money.clear();
        list_type.clear();
        list_c_time.clear();
    }

    /**
     * Requests one page per run. A new instance is created for every request, and it reads
     * user_id, page and token at the moment doInBackground runs.
     */
    private class WaitSettlementlistAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.waitsettlementlist(getBaseHander(), user_id
                    , page, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // The result is treated as a JSON string. A JSONException skips all handling below
                // and only prints the stack trace.
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                // Only code 1000 reads the data object. Code 1080 shows a fixed message, and any
                // other code shows the server's message text.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String frozen_cash_money = data.getString("frozen_cash_money");
                    tv_daijiesuan_money.setText("" + frozen_cash_money);
                    JSONArray list = data.getJSONArray("list");
                    // Rows are appended after those already held, so pages accumulate. For
                    // example, a first page of 10 rows followed by a second page of 10 gives 20
                    // rows.
                    if (list.length() != 0) {
                        isLast = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            String user_bill_id = jsonObject1.getString("user_bill_id");
                            String user_bill_sn = jsonObject1.getString("user_bill_sn");
                            String trade_name = jsonObject1.getString("trade_name");
                            String _money = jsonObject1.getString("money");
                            String _type = jsonObject1.getString("type");
                            String c_time = jsonObject1.getString("c_time");
                            //添加数组
                            list_user_bill_id.add(user_bill_id);
                            list_user_bill_sn.add(user_bill_sn);
                            list_trade_name.add(trade_name);
                            list_money.add(_money);
                            list_type.add(_type);
                            list_c_time.add(c_time);
                        }
                        // The adapter is set once and notified once per page.
                        if (listview_daijiesuan.getAdapter() == null) {
                            listview_daijiesuan.setAdapter(daiJieSuanAdapter);
                        }
                        daiJieSuanAdapter.notifyDataSetChanged();
                        // A page with rows shows the list and hides the empty placeholder.
                        lin_daijiesuan_null.setVisibility(View.GONE);
                        pullToRefresh_daijiesuan.setVisibility(View.VISIBLE);
                    } else {
                        // An empty page marks the end. The placeholder replaces the list only when
                        // that empty page is page "1", so an empty later page leaves the loaded
                        // rows on screen.
                        isLast = true;
                        if ("1".equals(page)) {
                            lin_daijiesuan_null.setVisibility(View.VISIBLE);
                            pullToRefresh_daijiesuan.setVisibility(View.GONE);
                        }
                    }
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Called after handling, including when JSON parsing failed.
            super.onPostExecute(o);
        }
    }

    /**
     * Reads the parallel lists by position. getItem returns null and getItemId returns 0, so
     * callers must work from the position.
     */
    private class DaiJieSuanAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Both branches of the conditional yield the list size, giving 0 for an empty list.
            return list_user_bill_id.size() != 0 ? list_user_bill_id.size() : 0;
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
            // Inflates a fresh row on every call; convertView is never reused.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.item_income_list, null);
            TextView tv_item_todayincome_name = (TextView) layout.findViewById(R.id.tv_item_todayincome_name);
            TextView tv_item_todayincome_data = (TextView) layout.findViewById(R.id.tv_item_todayincome_data);
            TextView tv_item_todayincome_profit = (TextView) layout.findViewById(R.id.tv_item_todayincome_profit);

            tv_item_todayincome_name.setText("" + list_trade_name.get(position));
            tv_item_todayincome_data.setText("" + list_c_time.get(position));

            // Money text containing "-" is shown as is in red, and other text gets a "+" prefix in
            // green. For example, "-5.00" stays "-5.00" in red, while "5.00" becomes "+5.00" in
            // green.
            if (list_money.get(position).contains("-")) {
                tv_item_todayincome_profit.setTextColor(getResources().getColor(R.color.red));
                tv_item_todayincome_profit.setText("" + list_money.get(position));
            } else {
                tv_item_todayincome_profit.setTextColor(getResources().getColor(R.color.green));
                tv_item_todayincome_profit.setText("+" + list_money.get(position));
            }

            return layout;
        }
    }
}
