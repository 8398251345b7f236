/*
 * Shows a fixed list of three rows, each built from the order row layout with its labels and
 * header parts hidden. Each row holds a nested list of three rows with fixed texts. onCreate sets
 * the status bar, registers the activity with ActivityTaskManager, inflates the layout and
 * attaches the outer adapter. Tapping the back row finishes the activity. Neither adapter reads
 * any data, so every outer row and every inner row looks the same.
 */
package com.alvafen.goyemall.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_scj_back;
    private ListView list_scj_item;
    private ListOutAdapter listOutAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("CollectionActivity", this);
        setContentView(R.layout.activity_collection);
        getData();
        initUI();
        setLister();
    }

    private void setLister() {
        lin_scj_back.setOnClickListener(this);
    }

    private void initUI() {
        lin_scj_back = (LinearLayout) findViewById(R.id.lin_scj_back);
        list_scj_item = (ListView) findViewById(R.id.list_scj_item);
        list_scj_item.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listOutAdapter = new ListOutAdapter();
        list_scj_item.setAdapter(listOutAdapter);
    }

    private void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_scj_back:
                finish();
                break;
        }
    }

    private class ListOutAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The outer row count is fixed at three, and getItem and getItemId return
            // placeholders, so the rows do not depend on any data.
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
            // Each call inflates a new outer row and creates a new inner adapter for it, ignoring
            // convertView.
            View layout = LayoutInflater.from(CollectionActivity.this).inflate(R.layout.item_order_out, null);
            final ListView listView_order = (ListView) layout.findViewById(R.id.listView_order);
            TextView tv_item_out = (TextView) layout.findViewById(R.id.tv_myorder_out_fk);
            TextView tv_item1_out = (TextView) layout.findViewById(R.id.tv_item1_out);
            final LinearLayout lin_item1_out = (LinearLayout) layout.findViewById(R.id.lin_item1_out);
            LinearLayout lin_item2_out = (LinearLayout) layout.findViewById(R.id.lin_item2_out);
            TextView tv_item_out_line = (TextView) layout.findViewById(R.id.tv_item_out_line);
            LinearLayout lin_item_out_line = (LinearLayout) layout.findViewById(R.id.lin_item_out_line);

            // The nested ListView gets the same transparent selector as the outer list, so taps on
            // inner rows show no highlight either.
            listView_order.setSelector(new ColorDrawable(Color.TRANSPARENT));
            ListInAdapter listInAdapter = new ListInAdapter();
            listView_order.setAdapter(listInAdapter);

            // Hides five parts of the order layout and leaves the nested list visible.
            // lin_item_out_line is not touched and keeps its layout visibility.
            tv_item_out.setVisibility(View.GONE);
            tv_item1_out.setVisibility(View.GONE);
            lin_item1_out.setVisibility(View.GONE);
            lin_item2_out.setVisibility(View.GONE);
            tv_item_out_line.setVisibility(View.GONE);
            return layout;
        }
    }

    private class ListInAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Each nested list always shows three rows, so the three outer rows hold nine inner
            // rows in total.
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
            View layout = LayoutInflater.from(CollectionActivity.this).inflate(R.layout.item_order_in, null);
            TextView tv_item1_in_name = (TextView) layout.findViewById(R.id.tv_item1_in_name);
            TextView tv_item2_in_name = (TextView) layout.findViewById(R.id.tv_item2_in_name);
            TextView tv_item3_in_name = (TextView) layout.findViewById(R.id.tv_item3_in_name);
            TextView tv_item4_in_name = (TextView) layout.findViewById(R.id.tv_item4_in_name);

            // Only the second and fourth labels get fixed text, and the fourth is tinted with the
            // wathetblue colour. The first and third labels keep whatever the item_order_in layout
            // gives them.
            tv_item2_in_name.setText("\u5df2\u67092368\u4eba\u6536\u85cf");
            tv_item4_in_name.setText("\u627e\u76f8\u8bc6");
            tv_item4_in_name.setTextColor(getResources().getColor(R.color.wathetblue));
            return layout;
        }
    }
}
