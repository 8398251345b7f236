/*
 * Shows a fixed refund notice with 12小时 in the message drawn in the theme colour, and offers three
 * actions: back, a refund-record link and a done button.
 */
package com.alvafen.goyemall.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

public class ApplyRefund3Activity extends BaseActivity implements View.OnClickListener {

    private TextView tv_sqtk3_7gzr;
    String str_text = "预计12小时内退回您的账户，请注意查收";
    private LinearLayout lin_sqtk3_back;
    private TextView tv_order_sqtkjl, tv_order_wc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this,true,R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ApplyRefund3Activity",this);
        setContentView(R.layout.activity_apply_refund3);
        getData();
        initUI();
        setLister();
    }

    /**
     * Needs the three views found in initUI, so it runs after it.
     */
    private void setLister() {
        lin_sqtk3_back.setOnClickListener(this);
        tv_order_sqtkjl.setOnClickListener(this);
        tv_order_wc.setOnClickListener(this);
    }

    private void initUI() {
        lin_sqtk3_back = (LinearLayout) findViewById(R.id.lin_sqtk3_back);
        // "预计" takes indices 0 and 1, so fstart is 2 and fend is 6 for the four-character phrase.
        // Removing the phrase from the text would make indexOf return -1 and setSpan fail.
        int fstart = str_text.indexOf("12小时");
        int fend = fstart+"12小时".length();
        SpannableStringBuilder style = new SpannableStringBuilder(str_text);
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wathetblue)),fstart,fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_sqtk3_7gzr = (TextView) findViewById(R.id.tv_sqtk3_7gzr);
        tv_sqtk3_7gzr.setText(style);
        tv_order_sqtkjl = (TextView) findViewById(R.id.tv_order_sqtkjl);
        tv_order_wc = (TextView) findViewById(R.id.tv_order_wc);
    }

    private void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_sqtk3_back:
                finish();
                break;
            // The refund-record link only shows a toast with its label; it opens no other screen.
            case R.id.tv_order_sqtkjl:
                MessageTool.showLong("退款记录");
                break;
            // Done and back both simply finish this screen.
            case R.id.tv_order_wc:
                finish();
                break;
        }
    }
}
