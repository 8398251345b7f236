/*
 * Shows the certification centre, where the user opens either personal or business certification
 * or the partner upgrade screen depending on statuses fetched from the server. On creation it
 * reads the stored user id and token, then starts two background tasks: one fills the mobile
 * numbers, recommend code, both status codes and the partner flag, and the other fills the service
 * phone. Click handling only reads these shared string fields. Until the tasks have written them,
 * the fields are null and a tap on either certification row starts nothing.
 */
package com.alvafen.goyemall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证中心
 */
public class RenZhengCenterActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout lin_rzzx_back,lin_rzzx_gr,lin_rzzx_qy;
    private SharedPreferences share_use_id;
    private String user_id,token;
    /**
     * Server-supplied values are kept as strings. They stay null until the matching task's
     * onPostExecute assigns them, and onClick compares them against string literals.
     */
    private String binding_mobile,mobile,upper_recommend_code,service_tel,individual_status,corporate_status,is_city_partner;
    private SetUpAsynctask setUpAsynctask;
    private UserMessageAsynctask userMessageAsynctask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);//设置沉浸式的状态栏
        ActivityTaskManager.getInstance().putActivity("RenZhengCenterActivity", this);//将此活动加入栈中来管理
        setContentView(R.layout.activity_ren_zheng_center);
        // The network tasks start before any view is looked up. This order is harmless because the
        // tasks only write the string fields and never touch the widgets.
        getData();
        initUI();
        // Must run after initUI, because it sets listeners on the views that initUI finds; calling
        // it earlier would dereference null fields.
        setLister();
    }

    //获取本地缓存中的数据
    private void getData() {
        // Both values default to the empty string when nothing has been stored under the "use_id"
        // preferences file. The empty values are still sent to the user message request.
        share_use_id = getSharedPreferences("use_id", Activity.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");

        userMessageAsynctask = new UserMessageAsynctask();
        userMessageAsynctask.execute();

        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();
    }
    //初始化控件
    private void initUI() {
        lin_rzzx_back = (LinearLayout)findViewById(R.id.lin_rzzx_back);
        lin_rzzx_gr = (LinearLayout)findViewById(R.id.lin_rzzx_gr);
        lin_rzzx_qy = (LinearLayout)findViewById(R.id.lin_rzzx_qy);
    }
    //给控件添加监听
    private void setLister() {
        lin_rzzx_back.setOnClickListener(this);
        lin_rzzx_gr.setOnClickListener(this);
        lin_rzzx_qy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three intents are built on every click, even for the back row, and at most one of
        // them is started.
        Intent intent_personal = new Intent(this,PersonalRenZhengActivity.class);
        Intent intent_UpgradePartner = new Intent(this,UpgradePartnerActivity.class);
        Intent intent_business = new Intent(this,BusinessRenZhengActivity.class);

        switch (v.getId()){
            case R.id.lin_rzzx_back:
                finish();
                break;
            case R.id.lin_rzzx_gr:
                //判断是否是合伙人
                if ("1".equals(is_city_partner)){
                    MessageTool.showShort("您已是合伙人");
                    return;
                }
                //判断认证状态
                if ("0".equals(individual_status)){
                    // Prefixing with the empty string turns a null field into the text "null"
                    // rather than passing a null extra.
                    intent_personal.putExtra("binding_mobile",""+binding_mobile);
                    intent_personal.putExtra("individual_status",""+individual_status);
                    intent_personal.putExtra("status","2");
                    intent_personal.putExtra("mobile",""+mobile);
                    intent_personal.putExtra("upper_recommend_code",""+upper_recommend_code);
                    intent_personal.putExtra("service_tel",""+service_tel);
                    startActivity(intent_personal);
                }else if ("1".equals(individual_status)){
                    intent_personal.putExtra("binding_mobile",""+binding_mobile);
                    intent_personal.putExtra("individual_status",""+individual_status);
                    intent_personal.putExtra("status","1");
                    intent_personal.putExtra("mobile",""+mobile);
                    intent_personal.putExtra("upper_recommend_code",""+upper_recommend_code);
                    intent_personal.putExtra("service_tel",""+service_tel);
                    startActivity(intent_personal);
                }else if ("2".equals(individual_status)){
                    intent_UpgradePartner.putExtra("upper_recommend_code",""+upper_recommend_code);
                    intent_UpgradePartner.putExtra("type","1");//1-个人，2-企业
                    intent_UpgradePartner.putExtra("upgrade_type","2");//2-个人认证，3-企业认证
                    startActivity(intent_UpgradePartner);
                }else if ("3".equals(individual_status)){
                    intent_personal.putExtra("binding_mobile",""+binding_mobile);
                    intent_personal.putExtra("individual_status",""+individual_status);
                    intent_personal.putExtra("status","1");
                    intent_personal.putExtra("mobile",""+mobile);
                    intent_personal.putExtra("upper_recommend_code",""+upper_recommend_code);
                    intent_personal.putExtra("service_tel",""+service_tel);
                    startActivity(intent_personal);
                }

                // Any other status value, including null before the user message task has
                // finished, falls through without starting an activity.
                break;
            case R.id.lin_rzzx_qy:
                //判断是否是合伙人
                if ("1".equals(is_city_partner)){
                    MessageTool.showShort("您已是合伙人");
                    return;
                }
                //判断认证状态
                if ("0".equals(corporate_status)){
                    intent_business.putExtra("binding_mobile",""+binding_mobile);
                    intent_business.putExtra("corporate_status",""+corporate_status);
                    intent_business.putExtra("status","2");
                    intent_business.putExtra("mobile",""+mobile);
                    intent_business.putExtra("upper_recommend_code",""+upper_recommend_code);
                    intent_business.putExtra("service_tel",""+service_tel);
                    startActivity(intent_business);
                }else if ("1".equals(corporate_status)){
                    intent_business.putExtra("binding_mobile",""+binding_mobile);
                    intent_business.putExtra("corporate_status",""+corporate_status);
                    intent_business.putExtra("status","1");
                    intent_business.putExtra("mobile",""+mobile);
                    intent_business.putExtra("upper_recommend_code",""+upper_recommend_code);
                    intent_business.putExtra("service_tel",""+service_tel);
                    startActivity(intent_business);
                }else if ("2".equals(corporate_status)){
                    intent_UpgradePartner.putExtra("upper_recommend_code",""+upper_recommend_code);
                    intent_UpgradePartner.putExtra("type","2");//1-个人，2-企业
                    intent_UpgradePartner.putExtra("upgrade_type","3");//2-个人认证，3-企业认证
                    startActivity(intent_UpgradePartner);
                }else if ("3".equals(corporate_status)){
                    intent_business.putExtra("binding_mobile",""+binding_mobile);
                    intent_business.putExtra("corporate_status",""+corporate_status);
                    intent_business.putExtra("status","1");
                    intent_business.putExtra("mobile",""+mobile);
                    intent_business.putExtra("upper_recommend_code",""+upper_recommend_code);
                    intent_business.putExtra("service_tel",""+service_tel);
                    startActivity(intent_business);
                }

                break;
        }
    }
    //  用户消息
    private class UserMessageAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // Sends the user_id and token read in getData. The result is handed to onPostExecute,
            // which casts it to a String.
            return DataProvider.user_message(getBaseHander(),user_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                // Fields are updated only when the response code is 1000; any other code leaves
                // the previous values in place.
                if (code == 1000){
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    // Each getString throws JSONException if its key is missing. Fields assigned
                    // before the missing key keep their new values, and later ones are left
                    // unchanged.
                    binding_mobile = jsonObject1.getString("binding_mobile");
                    mobile = jsonObject1.getString("mobile");
                    upper_recommend_code = jsonObject1.getString("upper_recommend_code");
                    individual_status = jsonObject1.getString("individual_status");
                    corporate_status = jsonObject1.getString("corporate_status");
                    is_city_partner = jsonObject1.getString("is_city_partner");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The superclass hook runs after parsing, whether or not parsing succeeded.
            super.onPostExecute(o);
        }
    }

    // 配置信息
    private class SetUpAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.set_up(getBaseHander(),getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000){
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Only the first element of the data array is read. An empty array leaves
                    // service_tel null, and the personal and business screens then receive the
                    // text "null".
                    if (jsonArray.length() != 0){
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        service_tel = jsonObject1.getString("service_tel");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }
}
