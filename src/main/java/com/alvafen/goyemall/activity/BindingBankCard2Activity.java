/*
 * Shows a bound card's bank and number, both taken from the Intent that BindingBankCard1Activity
 * starts it with. Back closes the screen. Submit closes it and opens a new, empty binding form.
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

public class BindingBankCard2Activity extends BaseActivity implements View.OnClickListener
{
    /**
     * 返回
     */
    private LinearLayout lin_bdyhk2_back;
    /**
     * 开户行
     */
    private TextView tv_bdyhk2_bank_name;
    /**
     * 卡号
     */
    private TextView tv_bdyhk2_account_number;
    /**
     * 确定提交
     */
    private TextView tv_bdyhk2_submit;
    /**
     * 银行卡号
     */
    private String account_number;
    /**
     * 开户行
     */
    private String bank_name;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("BindingBankCard2Activity", this);
        setContentView(R.layout.activity_binding_bank_card2);
        // getData must run before initUI, because initUI copies account_number and bank_name into
        // the TextViews.
        getData();
        initUI();
        setLister();
    }

    private void initUI()
    {
        lin_bdyhk2_back = (LinearLayout) findViewById(R.id.lin_bdyhk2_back);
        tv_bdyhk2_bank_name = (TextView) findViewById(R.id.tv_bdyhk2_bank_name);
        tv_bdyhk2_account_number = (TextView) findViewById(R.id.tv_bdyhk2_account_number);
        tv_bdyhk2_submit = (TextView) findViewById(R.id.tv_bdyhk2_submit);
        // If an extra is missing, its field is null, and ""+null makes the view show the text
        // "null".
        tv_bdyhk2_bank_name.setText(""+bank_name);
        tv_bdyhk2_account_number.setText(""+account_number);
    }

    private void getData()
    {
        Intent intent = getIntent();
        // getStringExtra returns null when the key is absent, and no default is substituted here.
        account_number = intent.getStringExtra("account_number");
        bank_name = intent.getStringExtra("bank_name");
    }

    private void setLister()
    {
        lin_bdyhk2_back.setOnClickListener(this);
        tv_bdyhk2_submit.setOnClickListener(this);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lin_bdyhk2_back:
                finish();
                break;
            case R.id.tv_bdyhk2_submit:
                // No extras are passed, so the binding form opens with empty fields. finish only
                // marks this activity to close, so the startActivity call after it still runs.
                finish();
                startActivity(new Intent(BindingBankCard2Activity.this,BindingBankCard1Activity.class));
                break;
        }
    }
}
