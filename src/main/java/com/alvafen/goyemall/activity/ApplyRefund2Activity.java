/*
 * Shows a fixed notice after a refund request, with the phrase 7个工作日 in the message drawn in the
 * theme colour. The back button is its only action and closes the screen.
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

public class ApplyRefund2Activity extends BaseActivity implements View.OnClickListener {

    private TextView tv_sqtk_7gzr;
    String str_text = "商家会尽快处理您的退款，如在7个工作日内未进行处理，即视为退款成功。款项将自动退还至您的账户余额中。";
    private LinearLayout lin_sqtk2_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this,true,R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("ApplyRefund2Activity",this);
        setContentView(R.layout.activity_apply_refund2);
        getData();
        initUI();
        setLister();
    }

    /**
     * Must run after initUI, which finds the back button; called earlier, the field would still be
     * null.
     */
    private void setLister() {
        lin_sqtk2_back.setOnClickListener(this);
    }

    private void initUI() {
        // The message has 14 characters before the phrase, which is 5 characters long, so the span
        // covers indices 14 to 19. If the text lost the phrase, indexOf would give -1 and setSpan
        // would reject the range.
        int fstart = str_text.indexOf("7个工作日");
        int fend = fstart+"7个工作日".length();
        SpannableStringBuilder style = new SpannableStringBuilder(str_text);
        // EXCLUSIVE_INCLUSIVE means text inserted right after the phrase would take the colour,
        // while text inserted before it would not.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.wathetblue)),fstart,fend, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_sqtk_7gzr = (TextView) findViewById(R.id.tv_sqtk_7gzr);
        tv_sqtk_7gzr.setText(style);
        lin_sqtk2_back = (LinearLayout) findViewById(R.id.lin_sqtk2_back);
    }

    private void getData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_sqtk2_back:
                finish();
                break;
        }
    }
}
