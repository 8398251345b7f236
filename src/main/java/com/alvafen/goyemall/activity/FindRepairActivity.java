/*
 * Shows the repair-finding screen: a scroll view moved to the top, a list of five identical rows
 * from item_list_zwx with no data bound, and a link that opens RepairListActivity. getData is
 * empty, so nothing is fetched. Only the back and repair-list views get click handling.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MyListView;
import com.alvafen.goyemall.view.MyScrollView;

/**
 * @描述：找维修
 */

public class FindRepairActivity extends BaseActivity implements View.OnClickListener {


    private MyScrollView myscroll_zwx;
    private LinearLayout lin_zwx_back;
    private MyListView myList_zwx;
    private LinearLayout lin_zwx_wxd;
    private ListRepairAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("FindRepairActivity", FindRepairActivity.this);
        setContentView(R.layout.activity_find_repair);
        getData();
        initUI();
        setLister();
    }

    private void getData() {

    }

    private void initUI() {
        myscroll_zwx = (MyScrollView) findViewById(R.id.myscroll_zwx);
        myscroll_zwx.setHorizontalFadingEdgeEnabled(false);// 去掉阴影
        myscroll_zwx.fullScroll(ScrollView.FOCUS_UP);// 滚到顶端
        // Both calls aim at the top. This one moves there with a smooth scroll starting from the
        // current position.
        myscroll_zwx.smoothScrollTo(0, 0);

        lin_zwx_back = (LinearLayout) findViewById(R.id.lin_zwx_back);
        lin_zwx_wxd = (LinearLayout) findViewById(R.id.lin_zwx_wxd);//维修单
        myList_zwx = (MyListView) findViewById(R.id.myList_zwx);
        // A transparent selector, so tapped rows show no highlight.
        myList_zwx.setSelector(new ColorDrawable(0));
        adapter = new ListRepairAdapter();
        myList_zwx.setAdapter(adapter);
    }

    private void setLister() {
        lin_zwx_back.setOnClickListener(this);
        lin_zwx_wxd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_zwx_back://关闭
                FindRepairActivity.this.finish();
                break;
            case R.id.lin_zwx_wxd:
                // Opens the repair list without passing any extras.
                startActivity(new Intent(FindRepairActivity.this,RepairListActivity.class));
                break;
        }
    }

    /**
     * Serves a fixed count of five rows, each an identical layout, because getView ignores
     * position.
     */
    private class ListRepairAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return 5;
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
            // A fresh row is inflated on every call, with no views bound and convertView unused.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.item_list_zwx, null);
            return layout;
        }
    }
}
