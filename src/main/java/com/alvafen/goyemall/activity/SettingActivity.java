/*
 * Settings screen with three actions: back closes the screen, the message row opens NewsActivity,
 * and logout empties the stored user id, sets two flags in the "use_id" preferences and closes the
 * screen.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.StatusBarUtils;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout lin_setting_back;
    private TextView tv_login_quit;
    private RelativeLayout rel_setting_msg;
    private SharedPreferences share_use_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);//设置状态栏样式（字体为黑色）
        ActivityTaskManager.getInstance().putActivity("SettingActivity", this);
        setContentView(R.layout.activity_setting);
        getData();
        initUI();
        setLister();
    }

    /**
     * Empty, but onCreate still calls it before initUI.
     */
    private void getData() {

    }
    /**
     * 初始化UI
     */
    private void initUI() {
        // This is the same "use_id" preference file from which other screens, such as the coupon
        // centre, read user_id and user_token.
        share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);//实例化SharedPreferences对象
        lin_setting_back = (LinearLayout)findViewById(R.id.lin_setting_back);
        tv_login_quit = (TextView)findViewById(R.id.tv_set_login_quit);
        rel_setting_msg = (RelativeLayout)findViewById(R.id.rel_setting_msg);
    }

    /**
     * 初始化监听
     */
    private void setLister() {
        lin_setting_back.setOnClickListener(this);
        tv_login_quit.setOnClickListener(this);
        rel_setting_msg.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_setting_back://返回
                finish();
                break;
            case R.id.rel_setting_msg://消息通知
               Intent msg_intent = new Intent(this,NewsActivity.class);
               startActivity(msg_intent);
               break;
            case  R.id.tv_set_login_quit: //退出登录
                // Logout writes an empty user_id, which matches the default readers get when
                // nothing is stored; user_token is not changed here.
                SharedPreferences.Editor ed = share_use_id.edit();
                ed.putString("user_id", "");//清空用户id
                ed.putBoolean("id_change_one", true);//存入用户id是否改变值
                ed.putBoolean("id_change_two", true);//存用户id是否改变第二个值
                // commit writes the values synchronously, so they are saved before finish closes
                // the screen.
                ed.commit();
                finish();
                break;
        }
    }
}
