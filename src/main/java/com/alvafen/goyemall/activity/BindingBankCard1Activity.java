/*
 * Binds a bank card: the form's card number, holder name and bank are checked, then sent by
 * DataProvider.cashconfig on a background task. On success a second task reads the stored binding
 * through DataProvider.getcashconfig and replaces this screen with BindingBankCard2Activity,
 * passing the number and bank it got back. Both tasks read the user id and token that getData
 * loads from the "use_id" preferences, and the form values that onClick stores in fields. If
 * either reply carries code 1080, the stored login entries are blanked and the main tab host goes
 * back to its first tab.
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

public class BindingBankCard1Activity extends BaseActivity implements View.OnClickListener
{

    /**
     * 返回
     */
    private LinearLayout lin_bdyhk1_back;
    /**
     * 银行卡号
     */
    private EditText et_bdyhk1_account_number;
    /**
     * 持卡人姓名
     */
    private EditText et_bdyhk1_account_name;
    /**
     * 开户银行
     */
    private EditText et_bdyhk1_bank_name;
    /**
     * 提交
     */
    private TextView tv_bdyhk1_submit;
    /**
     * 银行卡号
     */
    private String account_number;
    /**
     * 持卡人姓名
     */
    private String account_name;
    /**
     * 开户行
     */
    private String bank_name = "";
    /**
     * Kept as a field so the 1080 handlers in both tasks can edit the same preferences that
     * getData read from.
     */
    private SharedPreferences share_use_id;
    /**
     * Both default to an empty string when the key is absent, and they are sent as they are
     * without any check.
     */
    private String user_id;
    private String user_token;
    private CashConfigAsynctask cashconfigAsynctask;
    private GetCashConfigAsynctask getCashConfigAsynctask;
    MainActivity main= new MainActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        // Registers this instance with ActivityTaskManager under its class name before the layout
        // is set.
        ActivityTaskManager.getInstance().putActivity("BindingBankCard1Activity", this);
        setContentView(R.layout.activity_binding_bank_card1);
        // The order matters: initUI must run before setLister, because setLister calls methods on
        // the views found there and would throw a NullPointerException if they were still null.
        getData();
        initUI();
        setLister();
    }

    private void initUI()
    {
        lin_bdyhk1_back = (LinearLayout) findViewById(R.id.lin_bdyhk1_back);
        et_bdyhk1_account_number = (EditText) findViewById(R.id.et_bdyhk1_account_number);
        et_bdyhk1_account_name = (EditText) findViewById(R.id.et_bdyhk1_account_name);
        et_bdyhk1_bank_name = (EditText) findViewById(R.id.et_bdyhk1_bank_name);
        tv_bdyhk1_submit = (TextView) findViewById(R.id.tv_bdyhk1_submit);
    }

    private void getData()
    {
        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        user_token = share_use_id.getString("user_token", "");

    }

    private void setLister()
    {
        lin_bdyhk1_back.setOnClickListener(this);
        tv_bdyhk1_submit.setOnClickListener(this);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lin_bdyhk1_back:
                finish();
                break;
            case R.id.tv_bdyhk1_submit:
                // The trimmed values go into fields rather than task parameters, because
                // CashConfigAsynctask reads account_number, account_name and bank_name from the
                // activity when it runs.
                account_number =et_bdyhk1_account_number.getText().toString().trim();
                account_name = et_bdyhk1_account_name.getText().toString().trim();
                bank_name = et_bdyhk1_bank_name.getText().toString().trim();
                // Checks stop at the first failure and show one toast. The bank name is never
                // checked, so an empty bank_name is sent.
                if("".equals(account_number)){
                    MessageTool.showShort("请填写银行卡号");
                    break;
                }
                // Only a lower bound is checked: a 15-character entry such as "123456789012345" is
                // rejected and 16 characters pass. Length has no upper limit, and the characters
                // are not checked to be digits.
                if(account_number.length()<16){
                    MessageTool.showShort("请填写正确的银行卡号");
                    break;
                }
                if("".equals(account_name)){
                    MessageTool.showShort("请填写持卡人姓名");
                    break;
                }
                // A new task object is built on each valid tap, since an AsyncTask instance can be
                // executed only once.
                cashconfigAsynctask = new CashConfigAsynctask();
                cashconfigAsynctask.execute();
                break;
        }
    }

    /**
     * 绑定银行卡
     */
    private class CashConfigAsynctask extends BaseAsynctask<Object>
    {
        @Override
        protected Object doInBackground(Object... object)
        {
            // Sends the fixed argument "3" with the form fields and credentials. The result is
            // treated as a JSON string in onPostExecute.
            return DataProvider.cashconfig(getBaseHander(), user_id, "3",account_number,account_name,bank_name,user_token,
                    getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result)
        {
            try
            {
                // The cast assumes a String result. If "code" or "message" is missing, the
                // JSONException is only logged and the screen stays as it is.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");
                // 1000 (success) and 1080 (session ended) are handled. Any other code leaves
                // the screen open and shows the server's message.
                if (code==1000)
                {
                    MessageTool.showShort("绑定成功");
                    // Instead of reusing the form values, a second request reads back what the
                    // server stored, and that is what the next screen shows.
                    getCashConfigAsynctask = new GetCashConfigAsynctask();
                    getCashConfigAsynctask.execute();
                }
                else if (code==1080)
                {
                    finish();
                    MessageTool.showShort("请重新登录");
                    ActivityTaskManager.getInstance().removeActivity("AccountBalanceActivity");
                    // commit writes synchronously, so the blanked user_id and user_token are saved
                    // before the tab switch below runs.
                    SharedPreferences.Editor ed = share_use_id.edit();
                    ed.putString("user_id", "");
                    ed.putString("mobile", "");
                    ed.putString("openid", "");
                    ed.putString("user_token","");
                    ed.putBoolean("id_change_one", true);
                    ed.putBoolean("id_change_two", true);
                    ed.commit();
                    // Uses the static tabHost on MainActivity, not the unused main instance field.
                    MainActivity.tabHost.setCurrentTab(0);
                }
                else
                {
                    MessageTool.showShort(message);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            // Reached on every path, including after a parse failure, so the base class's
            // post-processing always runs.
            super.onPostExecute(result);
        }
    }
    /**
     * 获取绑定银行卡
     */
    private class GetCashConfigAsynctask extends BaseAsynctask<Object>
    {
        @Override
        protected Object doInBackground(Object... object)
        {
            return DataProvider.getcashconfig(getBaseHander(), user_id, "3",user_token,
                    getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result)
        {
            try
            {
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                if (code==1000) {
                    // The form is closed before the data is read, so it closes whether the next
                    // step opens the details screen or the fallback below.
                    finish();
                    try
                    {
                        // If "data", "account_number" or "bank_name" is missing, the getters
                        // throw. The catch then opens a fresh copy of this form instead of the
                        // details screen.
                        JSONObject data = jsonObject.getJSONObject("data");
                        String account_number = data.getString("account_number");
                        String bank_name = data.getString("bank_name");
                        Intent intent = new Intent(BindingBankCard1Activity.this,BindingBankCard2Activity.class);
                        intent.putExtra("account_number",""+account_number);
                        intent.putExtra("bank_name",""+bank_name);
                        startActivity(intent);

                    } catch (Exception e)
                    {
                        startActivity(new Intent(BindingBankCard1Activity.this, BindingBankCard1Activity.class));
                    }

                }else if (code==1080){
                    finish();
                    MessageTool.showShort("请重新登录");
                    ActivityTaskManager.getInstance().removeActivity("AccountBalanceActivity");
                    SharedPreferences.Editor ed = share_use_id.edit();
                    ed.putString("user_id", "");
                    ed.putString("mobile", "");
                    ed.putString("openid", "");
                    ed.putString("user_token","");
                    ed.putBoolean("id_change_one", true);
                    ed.putBoolean("id_change_two", true);
                    ed.commit();
                    MainActivity.tabHost.setCurrentTab(0);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

}
