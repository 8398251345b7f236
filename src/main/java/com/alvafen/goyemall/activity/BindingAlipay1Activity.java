/*
 * Collects an Alipay account number and account name and sends them with DataProvider.cashconfig.
 * On success it queries the saved setting with getcashconfig and opens BindingAlipay2Activity
 * showing the stored number. The user id and token come from the "use_id" preferences read in
 * onCreate and are sent with both requests, along with the literal "2". Both tasks treat code 1000
 * as success. Code 1080 closes the screen, clears the stored login fields and switches the main
 * tab back to the first one.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingAlipay1Activity extends BaseActivity implements View.OnClickListener {
    private LinearLayout lin_bdzfb1_back;//返回
    private EditText et_bdalipay1_account_number;//支付宝账号
    private EditText et_bdalipay1_account_name;//支付宝账户
    private TextView tv_bdalipay1_submit;//提交

    /**
     * Preferences file "use_id", read for user id and token in getData and rewritten by the code
     * 1080 handling.
     */
    private SharedPreferences share_use_id;
    private String user_id;
    private String user_token;

    private String account_number;//支付宝账号
    private String account_name;//支付宝账户
    /**
     * Stays empty; cashconfig takes a bank name argument that this screen has no input for.
     */
    private String bank_name="";//开户银行

    private CashConfigAsynctask cashconfigAsynctask;
    private GetCashConfigAsynctask getCashConfigAsynctask;
    /**
     * Used only to reach tabHost when code 1080 returns the app to its first tab.
     */
    MainActivity main = new MainActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("BindingAlipay1Activity",this);
        setContentView(R.layout.activity_binding_alipay1);
        // getData runs before setLister, so user_id and user_token are set before any click can
        // send them.
        getData();
        initUI();
        setLister();
    }

    private void initUI() {
        lin_bdzfb1_back= (LinearLayout) findViewById(R.id.lin_bdzfb1_back);
        et_bdalipay1_account_number= (EditText) findViewById(R.id.et_bdalipay1_account_number);
        et_bdalipay1_account_name= (EditText) findViewById(R.id.et_bdalipay1_account_name);
        tv_bdalipay1_submit= (TextView) findViewById(R.id.tv_bdalipay1_submit);
    }

    private void getData() {
//      用户id
        share_use_id=getSharedPreferences("use_id", Context.MODE_PRIVATE);
        // Missing keys default to empty strings, which are then sent as they are.
        user_id=share_use_id.getString("user_id","");
        user_token=share_use_id.getString("user_token","");
    }


    private void setLister() {
        lin_bdzfb1_back.setOnClickListener(this);
        tv_bdalipay1_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_bdzfb1_back:
                finish();
                break;
            case R.id.tv_bdalipay1_submit:
                // Both fields are trimmed and must be non-empty; the first empty one shows a
                // prompt, and break skips the request.
                account_number = et_bdalipay1_account_number.getText().toString().trim();
                account_name = et_bdalipay1_account_name.getText().toString().trim();


                if ("".equals(account_number)) {
                    MessageTool.showShort("请填写支付宝账号");
                    break;
                }
                if ("".equals(account_name)) {
                    MessageTool.showShort("请填写支付宝账户");
                    break;
                }
                cashconfigAsynctask=new CashConfigAsynctask();
                cashconfigAsynctask.execute();
                break;
        }
    }

    /**
     * 提现账户设置（支付宝、微信、银行卡）
     */
    private class CashConfigAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {

            // Argument order: user id, the literal "2", account number, account name, bank name,
            // token; the same "2" is also passed to getcashconfig.
            return DataProvider.cashconfig(getBaseHander(),user_id,"2",account_number,account_name,bank_name, user_token,getApplicationContext());
        }


        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                jsonObject.getString("message");
                if (code==1000){
                    MessageTool.showShort("绑定成功");
                    // On success the saved setting is fetched instead of finishing here;
                    // GetCashConfigAsynctask decides which screen comes next.
                    getCashConfigAsynctask=new GetCashConfigAsynctask();
                    getCashConfigAsynctask.execute();


                }else if (code==1080){
                    // Code 1080: closes this screen and the account balance screen and blanks
                    // user_id, mobile, openid and user_token. It sets both id_change flags to
                    // true, commits synchronously and selects tab 0. Any other code is ignored
                    // without a message.
                    finish();
                    MessageTool.showShort("请重新登录");
                    ActivityTaskManager.getInstance().removeActivity("AccountBalanceActivity");
                    SharedPreferences.Editor ed = share_use_id.edit();
                    ed.putString("user_id", "");
                    ed.putString("mobile", "");
                    ed.putString("openid", "");
                    ed.putString("user_token", "");
                    ed.putBoolean("id_change_one", true);
                    ed.putBoolean("id_change_two", true);
                    ed.commit();
                    main.tabHost.setCurrentTab(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 查询提现设置信息
     */
    private class GetCashConfigAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {

            return DataProvider.getcashconfig(getBaseHander(),user_id,"2",user_token,getApplicationContext());
        }


        @Override
        protected void onPostExecute(Object result) {
            try {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code==1000){
                    // finish is called before data is read, so this screen closes whichever branch
                    // follows. A missing data object or account_number throws, and the catch opens
                    // a fresh BindingAlipay1Activity instead of the details screen.
                    finish();
                    try {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String account_number = data.getString("account_number");
                        Intent intent=new Intent(BindingAlipay1Activity.this,BindingAlipay2Activity.class);
                        // The number read back from the server, not the typed one, is what
                        // BindingAlipay2Activity displays.
                        intent.putExtra("account_number",""+account_number);
                        startActivity(intent);
                    } catch (Exception e) {
                        startActivity(new Intent(BindingAlipay1Activity.this,BindingAlipay1Activity.class));
                    }

                }else if (code==1080){
                    // Same logout handling as in CashConfigAsynctask.
                    finish();
                    MessageTool.showShort("请重新登录");
                    ActivityTaskManager.getInstance().removeActivity("AccountBalanceActivity");
                    SharedPreferences.Editor ed = share_use_id.edit();
                    ed.putString("user_id", "");
                    ed.putString("mobile", "");
                    ed.putString("openid", "");
                    ed.putString("user_token", "");
                    ed.putBoolean("id_change_one", true);
                    ed.putBoolean("id_change_two", true);
                    ed.commit();
                    main.tabHost.setCurrentTab(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }


}
