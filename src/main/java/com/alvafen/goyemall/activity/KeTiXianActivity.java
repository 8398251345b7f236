/*
 * Shows the user's withdrawable balance and a paged list of bill records fetched from the server,
 * with pull-to-refresh and load-more. Startup reads the user id and token from the "use_id"
 * preferences and starts the first fetch. Records are held in eight parallel string lists.
 * CashwithdrawalAsynctask appends to them, and both KeTiXianAdapter and the row click handler read
 * them by position. The string field page is the paging cursor: refresh clears the lists and
 * resets it to "1", and load-more increments it unless isLast was set by an empty page.
 */
package com.alvafen.goyemall.activity;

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

/*
    可提现页面
*/
public class KeTiXianActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_ketixian_back;
    private TextView tv_ketixian_money;//可提现金额
    private TextView tv_ketixian_get;//提现
    private LinearLayout lin_ketixian_null;
    /**
     * Kept as a string and parsed on each load-more, for example "1" becomes 2 and is stored back
     * as "2"; the task sends it as is.
     */
    private String page="1";
    private PullToRefreshLayout pullToRefresh_ketixian;
    private ListView listview_ketixian;
    private KeTiXianAdapter keTiXianAdapter;
    private CashwithdrawalAsynctask cashwithdrawalAsynctask;
    private SharedPreferences share_use_id;
    private String user_id;
    private String token;
    /**
     * Set true when a response's list is empty and false when it has rows; load-more checks it
     * before requesting another page.
     */
    private boolean isLast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("KeTiXianActivity",this);
        setContentView(R.layout.activity_ke_ti_xian);
        // The fetch is started before initUI binds the views that the task's onPostExecute later
        // writes to.
        getData();
        initUI();
        setLister();
    }
    private void getData() {
        // Mode 0 is MODE_PRIVATE; missing keys fall back to empty strings, which are then sent to
        // the server unchanged.
        share_use_id = getSharedPreferences("use_id", 0);
        user_id=share_use_id.getString("user_id", "");
        token=share_use_id.getString("user_token", "");
        cashwithdrawalAsynctask=new CashwithdrawalAsynctask();
        cashwithdrawalAsynctask.execute();
    }

    private void initUI() {
        lin_ketixian_back = (LinearLayout) findViewById(R.id.lin_ketixian_back);
        tv_ketixian_money = (TextView) findViewById(R.id.tv_ketixian_money);
        tv_ketixian_get = (TextView) findViewById(R.id.tv_ketixian_get);
        lin_ketixian_null = (LinearLayout) findViewById(R.id.lin_ketixian_null);
        pullToRefresh_ketixian = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_ketixian);
        listview_ketixian = (ListView) findViewById(R.id.listview_ketixian);
        // The adapter is created here but attached to the list only when the first non-empty page
        // arrives.
        keTiXianAdapter=new KeTiXianAdapter();
    }

    private void setLister() {
        lin_ketixian_back.setOnClickListener(this);
        tv_ketixian_get.setOnClickListener(this);
        pullToRefresh_ketixian.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Reloads after a one second delay; finishRefresh is called right after the task
                // starts, not when its result arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and notifying first drops the adapter count to 0, so the list
                        // never reads stale positions while page 1 is refetched.
                        clearAll();
                        keTiXianAdapter.notifyDataSetChanged();
                        page="1";
                        cashwithdrawalAsynctask=new CashwithdrawalAsynctask();
                        cashwithdrawalAsynctask.execute();
                        pullToRefresh_ketixian.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // On the last page no request is sent and only a toast is shown, but
                        // finishLoadMore still runs in both cases.
                        if (!isLast) {
                            int i = Integer.valueOf(page);
                            i++;
                            page = String.valueOf(i);
                            cashwithdrawalAsynctask=new CashwithdrawalAsynctask();
                            cashwithdrawalAsynctask.execute();
                        }else {
                            MessageTool.showLong("我是有底线的");
                        }
                        pullToRefresh_ketixian.finishLoadMore();
                    }
                }, 1000);
            }
        });
        listview_ketixian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows of type "10" or "11" do nothing when tapped; any other row opens
                // IncomeDetailsActivity with the bill id, serial number and type stored at the
                // same index.
                if ("11".equals(list_type.get(position)) || "10".equals(list_type.get(position))) {

                } else {
                    Intent intent1 = new Intent(KeTiXianActivity.this, IncomeDetailsActivity.class);
                    intent1.putExtra("user_bill_sn", list_user_bill_sn.get(position));
                    intent1.putExtra("user_bill_id", list_user_bill_id.get(position));
                    intent1.putExtra("type", list_type.get(position));
                    startActivity(intent1);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_ketixian_back:
                finish();
                break;
            case R.id.tv_ketixian_get:
                startActivity(new Intent(KeTiXianActivity.this, TiXianActivity.class));
                break;
        }
    }
    /**
     * Index i in each of these lists describes the same record; they are appended together per
     * item in onPostExecute and cleared together in clearAll, so their lengths stay equal.
     */
    private List<String> list_user_bill_id=new ArrayList<>();
    private List<String> list_user_bill_sn=new ArrayList<>();
    private List<String> list_trade_name=new ArrayList<>();
    private List<String> list_money=new ArrayList<>();
    private List<String> list_type=new ArrayList<>();
    private List<String> list_c_time=new ArrayList<>();
    private List<String> list_raw_order_money=new ArrayList<>();
    private List<String> list_new_account_money=new ArrayList<>();
    private void clearAll() {
        list_user_bill_id.clear();
        list_user_bill_sn.clear();
        list_trade_name.clear();
        list_money.clear();
        list_type.clear();
        list_c_time.clear();
        list_raw_order_money.clear();
        list_new_account_money.clear();
    }
    //可提现列表
    private class CashwithdrawalAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the main thread with the current user_id, page and token, so a page change
            // made before execute is what gets requested.
            return DataProvider.cashwithdrawal(getBaseHander(), user_id, page, token, getApplicationContext());
        }
        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                // 1000 means success, 1080 asks the user to log in again, and any other code shows
                // the server's "message" text.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String reward_money = data.getString("reward_money");
                    // The balance label is overwritten on every successful response, including
                    // pages after the first.
                    tv_ketixian_money.setText(""+reward_money);
                    JSONArray list = data.getJSONArray("list");
                    // An empty list marks the end of data. The empty-state view replaces the list
                    // only when this is page 1; on later pages the rows already loaded stay
                    // visible.
                    if(list.length()==0){
                        isLast = true;
                        if("1".equals(page)){
                            lin_ketixian_null.setVisibility(View.VISIBLE);
                            pullToRefresh_ketixian.setVisibility(View.GONE);
                        }
                    }else {
                        isLast = false;
                        for (int i = 0; i < list.length(); i++) {
                            // All eight fields are read before anything is added, so an entry
                            // missing a key throws before any list grows, and the lists stay
                            // aligned; later entries in that response are then skipped.
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            String user_bill_id = jsonObject1.getString("user_bill_id");
                            String user_bill_sn = jsonObject1.getString("user_bill_sn");
                            String trade_name = jsonObject1.getString("trade_name");
                            String money = jsonObject1.getString("money");
                            String type = jsonObject1.getString("type");
                            String c_time = jsonObject1.getString("c_time");
                            String raw_order_money = jsonObject1.getString("raw_order_money");
                            String new_account_money = jsonObject1.getString("new_account_money");
                            list_user_bill_id.add(user_bill_id);
                            list_user_bill_sn.add(user_bill_sn);
                            list_trade_name.add(trade_name);
                            list_money.add(money);
                            list_type.add(type);
                            // c_time is reformatted with DateUtilsl.timet before it is stored, so
                            // the lists hold display text rather than the raw value.
                            String timet = DateUtilsl.timet(c_time);
                            list_c_time.add(timet);
                            list_raw_order_money.add(raw_order_money);
                            list_new_account_money.add(new_account_money);
                        }
                        // The adapter is attached once and notified after all rows are added.
                        if (listview_ketixian.getAdapter() == null) {
                            listview_ketixian.setAdapter(keTiXianAdapter);
                        }
                        keTiXianAdapter.notifyDataSetChanged();
                        lin_ketixian_null.setVisibility(View.GONE);
                        pullToRefresh_ketixian.setVisibility(View.VISIBLE);
                    }
                }else  if(code== 1080){
                    MessageTool.showLong("请重新登录");
                }else {
                    MessageTool.showShort(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after success, error codes and JSON failures alike, because the catch only
            // logs.
            super.onPostExecute(o);
        }
    }
    private class KeTiXianAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The count comes from list_user_bill_id alone, which matches the other lists because
            // they grow together; both branches of the ternary yield the size.
            return list_user_bill_id.size()!= 0 ? list_user_bill_id.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Neither getItem nor getItemId is used for lookup; the click handler indexes the
            // lists directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is never reused.
            View layout= LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_income_list, null);
            TextView tv_item_todayincome_name= (TextView) layout.findViewById(R.id.tv_item_todayincome_name);//品名
            TextView tv_item_todayincome_data= (TextView) layout.findViewById(R.id.tv_item_todayincome_data);//时间
            TextView tv_item_todayincome_profit= (TextView) layout.findViewById(R.id.tv_item_todayincome_profit);//利润额
            tv_item_todayincome_name.setText(""+list_trade_name.get(position));
            tv_item_todayincome_data.setText(""+list_c_time.get(position));
            // An amount containing "-" is shown in red exactly as received, and any other amount
            // is shown in green with a "+" prefix; for example "12.50" becomes "+12.50", while
            // "-3.00" stays as it is.
            if(list_money.get(position).contains("-")){
                tv_item_todayincome_profit.setTextColor(getResources().getColor(R.color.red));
                tv_item_todayincome_profit.setText(""+list_money.get(position));
            }else {
                tv_item_todayincome_profit.setTextColor(getResources().getColor(R.color.green));
                tv_item_todayincome_profit.setText("+"+list_money.get(position));
            }
            return layout;
        }
    }
}
