/*
 * Shows the account number passed in the "account_number" extra. Its rebind button closes this
 * screen and opens BindingAlipay1Activity to enter a new account.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;

public class BindingAlipay2Activity extends BaseActivity implements View.OnClickListener{
    private LinearLayout lin_bdzfb2_back;//返回
    private TextView tv_bdalipay2_account_cnumber;//支付宝账户
    private TextView tv_bdalipay2_submit;//重新绑定

    private String account_number;//支付宝账号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("BindingAlipay2Activity",this);
        setContentView(R.layout.activity_binding_alipay2);
        // getData must run before initUI, which writes account_number into the text view; a
        // missing extra leaves it null, and the view then shows "null".
        getData();
        initUI();
        setLister();
    }

    private void initUI() {
        lin_bdzfb2_back= (LinearLayout) findViewById(R.id.lin_bdzfb2_back);
        tv_bdalipay2_account_cnumber= (TextView) findViewById(R.id.tv_bdalipay2_account_cnumber);
        tv_bdalipay2_submit= (TextView) findViewById(R.id.tv_bdalipay2_submit);
        tv_bdalipay2_account_cnumber.setText(""+account_number);
    }

    private void getData() {
        account_number = getIntent().getStringExtra("account_number");

    }

    private void setLister() {
        lin_bdzfb2_back.setOnClickListener(this);
        tv_bdalipay2_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
//            返回
            case R.id.lin_bdzfb2_back:
                finish();
                break;
//            重新绑定
            case R.id.tv_bdalipay2_submit:
                // finish runs first, so returning from the entry screen does not come back to this
                // one.
                finish();
                startActivity(new Intent(BindingAlipay2Activity.this,BindingAlipay1Activity.class));
                break;
        }
    }
}
