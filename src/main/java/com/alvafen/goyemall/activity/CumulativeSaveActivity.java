/*
 * Shows an accumulated-savings screen with a pull-to-refresh list whose rows each open
 * SaveMoneyDetailsActivity. getData reads the user id and token from the "use_id" preferences
 * before initUI finds the views and attaches LeiJiSaveAdapter. Pull-to-refresh resets page to "1"
 * after a one-second delay, and load-more moves page forward by one unless isLast is set. The
 * adapter reports a fixed count of ten rows and inflates each from item_leijisave_list.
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
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

public class CumulativeSaveActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_leijisave_back,lin_leijisave_null;
    private PullToRefreshLayout pullToRefresh_leijisave;
    private TextView tv_leijisave_money,tv_leijisave_return;
    private ListView listview_leijisave;
    private LeiJiSaveAdapter leiJiSaveAdapter;
    private SharedPreferences share_use_id;
    /**
     * page is kept as text and starts at "1"; refresh puts it back to "1" and loadMore increments
     * it.
     */
    private String user_id,token,page="1";
    private boolean isLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("CumulativeSaveActivity",this);
        setContentView(R.layout.activity_cumulative_save);

        // getData only reads preferences and touches no views, so it can run before initUI.
        getData();
        initUI();
        setLister();
    }

    private void getData() {
        share_use_id=getSharedPreferences("use_id", MODE_PRIVATE);
        user_id=share_use_id.getString("user_id","");
        token=share_use_id.getString("user_token","");
    }

    private void initUI() {
        lin_leijisave_back=findViewById(R.id.lin_leijisave_back);
        tv_leijisave_money=findViewById(R.id.tv_leijisave_money);
        tv_leijisave_return=findViewById(R.id.tv_leijisave_return);
        pullToRefresh_leijisave=findViewById(R.id.pullToRefresh_leijisave);
        lin_leijisave_null=findViewById(R.id.lin_leijisave_null);
        listview_leijisave=findViewById(R.id.listview_leijisave);
        leiJiSaveAdapter=new LeiJiSaveAdapter();
        // Unlike the coupon list, the adapter is attached as soon as the views are found.
        listview_leijisave.setAdapter(leiJiSaveAdapter);
    }

    private void setLister() {
        lin_leijisave_back.setOnClickListener(this);
        pullToRefresh_leijisave.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Both pull actions wait one second on a Handler bound to the main thread before
                // changing page and stopping the indicator.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearAll();
                        page="1";
                        pullToRefresh_leijisave.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isLast) {
                            // Parses the text page, adds one and stores it back as text; for
                            // example "1" becomes "2".
                            page = String.valueOf(Integer.valueOf(page) + 1);
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        pullToRefresh_leijisave.finishLoadMore();
                    }
                }, 1000);
            }

        });

        // Every row opens the same details screen; no position or id is passed in the Intent.
        listview_leijisave.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(CumulativeSaveActivity.this, SaveMoneyDetailsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_leijisave_back:
                finish();
                break;
        }
    }

    private void clearAll() {

    }

    private class LeiJiSaveAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Always ten rows, whatever page holds.
            return 10;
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
            View view1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_leijisave_list, null);
            TextView tv_item_leijisave_name = (TextView) view1.findViewById(R.id.tv_item_leijisave_name);
            TextView tv_item_leijisave_data = (TextView) view1.findViewById(R.id.tv_item_leijisave_data);
            TextView tv_ljsq_cgje_num = (TextView) view1.findViewById(R.id.tv_ljsq_cgje_num);
            TextView tv_ljsq_zgsq_num = (TextView) view1.findViewById(R.id.tv_ljsq_zgsq_num);
            TextView tv_ljsq_ptfy_num = (TextView) view1.findViewById(R.id.tv_ljsq_ptfy_num);
            return view1;
        }
    }
}
