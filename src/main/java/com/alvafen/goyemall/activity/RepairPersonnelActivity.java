/*
 * Shows a repair worker's name and phone number, both taken from the starting intent, and closes
 * when its back row is tapped. The data must be read in getData before initUI, because initUI
 * writes the values into the text views straight away.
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

//维修人员资料
public class RepairPersonnelActivity extends BaseActivity {

    private String personnel_name;  //维修人员名称
    private String personnel_mobile;  //维修人员电话
    private TextView tv_repairpersonnel_name,tv_repairpersonnel_phone;
    //维修人员资料返回键
    private LinearLayout lin_repairpersonnel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this,true,R.color.wathetblue);//设置沉浸式的状态栏
        ActivityTaskManager.getInstance().putActivity("RepairPersonnelActivity", this);//将此活动加入栈中来管理
        setContentView(R.layout.activity_repair_personnel);
        getData();
        initUI();
        setLister();
    }

    //从启动意图中取维修人员名称和电话
    private void getData() {
        Intent intent = getIntent();
        // getStringExtra returns null when the caller did not supply the extra.
        personnel_name = intent.getStringExtra("personnel_name");
        personnel_mobile = intent.getStringExtra("personnel_mobile");
    }

    private void initUI() {
        tv_repairpersonnel_name = (TextView)findViewById(R.id.tv_repairpersonnel_name);
        tv_repairpersonnel_phone = (TextView)findViewById(R.id.tv_repairpersonnel_phone);
        lin_repairpersonnel = (LinearLayout)findViewById(R.id.lin_repairpersonnel);
        // Concatenating with a string shows a missing name as "null" instead of throwing. The
        // phone line shows "电话:null" in the same case.
        tv_repairpersonnel_name.setText(""+personnel_name);
        tv_repairpersonnel_phone.setText("电话:"+personnel_mobile);
    }

    private void setLister() {
        // The back row only finishes this activity, with no result returned to the caller.
        lin_repairpersonnel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//结束此活动

            }
        });
    }
}
