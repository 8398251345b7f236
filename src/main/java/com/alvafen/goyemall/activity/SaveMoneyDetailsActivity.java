/*
 * Shows a savings-detail list. onCreate reads the stored user id and token, binds the back button
 * and the list, and attaches an adapter. The adapter always reports three rows. It inflates each
 * row from item_order_in, sets a white background and looks up the row's image and four text
 * views. Tapping back closes the screen.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MyListView;

/**
 * 省钱明细
 */
public class SaveMoneyDetailsActivity extends BaseActivity implements View.OnClickListener{

    private SharedPreferences share_use_id;
    /**
     * Read from the "use_id" preferences, with "" when a key is absent.
     */
    private String user_id,token;
    private LinearLayout lin_savedetails_back;
    private MyListView listview_savedetails;
    private SaveMoneyAdapter saveMoneyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);

        //*********添加Activity到堆栈********//
        ActivityTaskManager.getInstance().putActivity("SaveMoneyDetailsActivity", this);
        setContentView(R.layout.activity_save_money_details);

        getData();
        initUI();
        setLister();
    }

    private void getData() {
        //*************获取本地保存的用户信息*****************//
        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id","");
        token = share_use_id.getString("user_token","");
    }

    private void initUI() {
        lin_savedetails_back = (LinearLayout) findViewById(R.id.lin_savedetails_back);
        listview_savedetails = (MyListView) findViewById(R.id.listview_savedetails);
        saveMoneyAdapter = new SaveMoneyAdapter();
        // The adapter is attached straight away, because its row count does not depend on any
        // fetched data.
        listview_savedetails.setAdapter(saveMoneyAdapter);

    }
    private void setLister() {
        lin_savedetails_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_savedetails_back:
                finish();
                break;
        }
    }
    /************************适配器开始************************/
    //列表适配器
    private class SaveMoneyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count is fixed, so the list always shows exactly three rows whatever the user's
            // data.
            return 3;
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
            // Each call inflates a new row instead of reusing convertView.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_order_in,null);

            LinearLayout linearlayout_collction = (LinearLayout) layout.findViewById(R.id.linearlayout_collction);
            // Overrides the row layout's background with white for this screen.
            linearlayout_collction.setBackgroundColor(getResources().getColor(R.color.white));

            ImageView img_collection_link = (ImageView) layout.findViewById(R.id.img_collection_link);//图片
            TextView tv_item1_in_name = (TextView) layout.findViewById(R.id.tv_item1_in_name);//内容
            TextView tv_item3_in_name = (TextView) layout.findViewById(R.id.tv_item3_in_name);//订单号
            TextView tv_item4_in_name = (TextView) layout.findViewById(R.id.tv_item4_in_name);//收入支出
            TextView tv_item5_in_name = (TextView) layout.findViewById(R.id.tv_item5_in_name);

            return layout;
        }

    }
    /*****************************适配器结束************************/
}
