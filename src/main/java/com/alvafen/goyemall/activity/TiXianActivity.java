/*
 * Screen for withdrawing the balance to one of three payout methods, held in type as "1", "2" or
 * "3". onCreate reads the stored user id and token, starts a balance request and a binding-config
 * request, then finds the views and wires the clicks. The balance reply fills reward_money, which
 * caps the amount at submit. The config reply sets is_bindzfb or is_bindbank, which must be true
 * before types "2" and "3" may submit. Tapping a method row swaps which of the three way layouts
 * is visible and, for types "2" and "3", fetches the config again. Submit validates the amount and
 * then posts the cash record; a 1080 reply to the config or cash request clears the stored login
 * and switches main's tab host to tab 0.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class TiXianActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout lin_tixian_back;
    private LinearLayout lin_tixian_wx1;
    private LinearLayout lin_tixian_way2;
    private LinearLayout lin_tixian_way3;
    private LinearLayout lin_tixian_way1;
    private LinearLayout lin_tixian_wx2;
    private LinearLayout lin_tixian_wx3;
    private LinearLayout lin_tixian_zfb1;
    private LinearLayout lin_tixian_yl1;
    private LinearLayout lin_tixian_zfb2;
    private LinearLayout lin_tixian_zfb3;
    private LinearLayout lin_tixian_yl2;
    private LinearLayout lin_tixian_yl3;
    private ImageView img_tixian_zfb1;
    private ImageView img_tixian_zfb2;
    private ImageView img_tixian_zfb3;
    private ImageView img_tixian_wx1;
    private ImageView img_tixian_wx2;
    private ImageView img_tixian_wx3;
    private ImageView img_tixian_yl1;
    private ImageView img_tixian_yl2;
    private ImageView img_tixian_yl3;
    private TextView tv_tixian_zfb1;
    private TextView tv_tixian_zfb2;
    private TextView tv_tixian_zfb3;
    private TextView tv_tixian_wx1;
    private TextView tv_tixian_wx2;
    private TextView tv_tixian_wx3;
    private TextView tv_tixian_yl1;
    private TextView tv_tixian_yl2;
    private TextView tv_tixian_yl3;
    private TextView tv_tixian_submit;
    private LinearLayout lin_tixian_ybind;
    private TextView tv_tixian_ybind;
    private TextView tv_tixian_ybind_number;
    private LinearLayout lin_tixian_wbind;
    private TextView tv_tixian_wbind;
    private TextView tv_tixian_wbind_skip;
    /**
     * Sent unchanged to getcashconfig and addcashrecord. It starts as "2", so the config request
     * launched from getData is for that method, and onClick overwrites it on each method tap.
     */
    private String type="2";//默认1微信  2支付宝  3银联
    private TextView tv_tixian_ktxje;
    private TextView tv_tixian_bktxje;
    private SharedPreferences share_use_id;
    private String user_id;
    private String token;
    private TextView tv_tixian_all_submit;
    private EditText et_tixian_money;
    /**
     * Withdrawable balance text from the balance reply. It stays null until a reply with code 1000
     * arrives, and submit refuses every amount while it is null.
     */
    private String reward_money;
    private AccountDetailedAsynctask accountDetailedAsynctask;
    private GetCashConfigAsynctask getCashConfigAsynctask;
    MainActivity main=new MainActivity();
    /**
     * Set only by config replies for the matching type; false until such a reply carries a bound
     * account_number.
     */
    private boolean is_bindzfb;
    private boolean is_bindbank;
    /**
     * Trimmed amount text captured at submit and read later by GetAddCashRecordAsynctask when it
     * builds the request.
     */
    private String cash_money;
    private GetAddCashRecordAsynctask getAddCashRecordAsynctask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(TiXianActivity.this, true, R.color.wathetblue);
        // Registered under the key "TiXianActivity"; the 1080 handlers below use the same manager
        // to drop "AccountBalanceActivity" by its key.
        ActivityTaskManager.getInstance().putActivity("TiXianActivity",this);
        setContentView(R.layout.activity_ti_xian);

        // Both requests start before initUI, and their result handlers write to view fields. This
        // works because results are delivered after onCreate finishes, by which time initUI has
        // filled those fields.
        getData();
        initUI();
        setLister();
    }

    /**
     * Every method row and button is routed to onClick, which dispatches by view id; the way1 to
     * way3 containers get no listener of their own.
     */
    private void setLister() {
        lin_tixian_back.setOnClickListener(this);
        lin_tixian_wx1.setOnClickListener(this);
        lin_tixian_wx2.setOnClickListener(this);
        lin_tixian_wx3.setOnClickListener(this);
        lin_tixian_zfb1.setOnClickListener(this);
        lin_tixian_zfb2.setOnClickListener(this);
        lin_tixian_zfb3.setOnClickListener(this);
        lin_tixian_yl1.setOnClickListener(this);
        lin_tixian_yl2.setOnClickListener(this);
        lin_tixian_yl3.setOnClickListener(this);
        tv_tixian_submit.setOnClickListener(this);
        tv_tixian_wbind_skip.setOnClickListener(this);
        tv_tixian_all_submit.setOnClickListener(this);



    }

    private void initUI() {
        lin_tixian_back = (LinearLayout) findViewById(R.id.lin_tixian_back);
        lin_tixian_way1 = (LinearLayout) findViewById(R.id.lin_tixian_way1);
        lin_tixian_zfb1 = (LinearLayout) findViewById(R.id.lin_tixian_zfb1);
        lin_tixian_wx1 = (LinearLayout) findViewById(R.id.lin_tixian_wx1);
        lin_tixian_yl1 = (LinearLayout) findViewById(R.id.lin_tixian_yl1);
        img_tixian_zfb1 = (ImageView) findViewById(R.id.img_tixian_zfb1);
        img_tixian_wx1 = (ImageView) findViewById(R.id.img_tixian_wx1);
        img_tixian_yl1 = (ImageView) findViewById(R.id.img_tixian_yl1);
        tv_tixian_zfb1 = (TextView) findViewById(R.id.tv_tixian_zfb1);
        tv_tixian_wx1 = (TextView) findViewById(R.id.tv_tixian_wx1);
        tv_tixian_yl1 = (TextView) findViewById(R.id.tv_tixian_yl1);

        lin_tixian_way2 = (LinearLayout) findViewById(R.id.lin_tixian_way2);
        lin_tixian_zfb2 = (LinearLayout) findViewById(R.id.lin_tixian_zfb2);
        lin_tixian_wx2 = (LinearLayout) findViewById(R.id.lin_tixian_wx2);
        lin_tixian_yl2 = (LinearLayout) findViewById(R.id.lin_tixian_yl2);
        img_tixian_zfb2 = (ImageView) findViewById(R.id.img_tixian_zfb2);
        img_tixian_wx2 = (ImageView) findViewById(R.id.img_tixian_wx2);
        img_tixian_yl2 = (ImageView) findViewById(R.id.img_tixian_yl2);
        tv_tixian_zfb2 = (TextView) findViewById(R.id.tv_tixian_zfb2);
        tv_tixian_wx2 = (TextView) findViewById(R.id.tv_tixian_wx2);
        tv_tixian_yl2 = (TextView) findViewById(R.id.tv_tixian_yl2);


        lin_tixian_way3 = (LinearLayout) findViewById(R.id.lin_tixian_way3);
        lin_tixian_zfb3 = (LinearLayout) findViewById(R.id.lin_tixian_zfb3);
        lin_tixian_wx3 = (LinearLayout) findViewById(R.id.lin_tixian_wx3);
        lin_tixian_yl3 = (LinearLayout) findViewById(R.id.lin_tixian_yl3);
        img_tixian_zfb3 = (ImageView) findViewById(R.id.img_tixian_zfb3);
        img_tixian_wx3 = (ImageView) findViewById(R.id.img_tixian_wx3);
        img_tixian_yl3 = (ImageView) findViewById(R.id.img_tixian_yl3);
        tv_tixian_zfb3 = (TextView) findViewById(R.id.tv_tixian_zfb3);
        tv_tixian_wx3 = (TextView) findViewById(R.id.tv_tixian_wx3);
        tv_tixian_yl3 = (TextView) findViewById(R.id.tv_tixian_yl3);

        tv_tixian_submit = (TextView) findViewById(R.id.tv_tixian_submit);

        lin_tixian_ybind = (LinearLayout) findViewById(R.id.lin_tixian_ybind);
        tv_tixian_ybind = (TextView) findViewById(R.id.tv_tixian_ybind);
        tv_tixian_ybind_number = (TextView) findViewById(R.id.tv_tixian_ybind_number);

        lin_tixian_wbind = (LinearLayout) findViewById(R.id.lin_tixian_wbind);
        tv_tixian_wbind = (TextView) findViewById(R.id.tv_tixian_wbind);
        tv_tixian_wbind_skip = (TextView) findViewById(R.id.tv_tixian_wbind_skip);

        tv_tixian_ktxje = (TextView) findViewById(R.id.tv_tixian_ktxje);
        tv_tixian_bktxje = (TextView) findViewById(R.id.tv_tixian_bktxje);

        et_tixian_money = (EditText) findViewById(R.id.et_tixian_money);

        tv_tixian_all_submit = (TextView) findViewById(R.id.tv_tixian_all_submit);

    }

    /**
     * Missing keys read as empty strings, so a user who is not logged in still sends both
     * requests, with an empty id and token.
     */
    private void getData() {
        share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");

        accountDetailedAsynctask = new AccountDetailedAsynctask();
        accountDetailedAsynctask.execute();

        getCashConfigAsynctask = new GetCashConfigAsynctask();
        getCashConfigAsynctask.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_tixian_back:
                finish();
                break;
            // Each method has a row in all three way layouts, so a tap on any of its rows selects
            // it. Type "1" shows way3 and, unlike the other two, fetches no config, so the bound
            // and unbound rows keep whatever the last reply set.
            case R.id.lin_tixian_wx1:
            case R.id.lin_tixian_wx2:
            case R.id.lin_tixian_wx3:
                type="1";
                lin_tixian_way3.setVisibility(View.VISIBLE);
                lin_tixian_way1.setVisibility(View.GONE);
                lin_tixian_way2.setVisibility(View.GONE);
                break;
            case R.id.lin_tixian_zfb1:
            case R.id.lin_tixian_zfb2:
            case R.id.lin_tixian_zfb3:
                type="2";
                lin_tixian_way1.setVisibility(View.VISIBLE);
                lin_tixian_way2.setVisibility(View.GONE);
                lin_tixian_way3.setVisibility(View.GONE);

                // Fetched again so that the bound or unbound row and is_bindzfb match this method.
                getCashConfigAsynctask = new GetCashConfigAsynctask();
                getCashConfigAsynctask.execute();
                break;
            case R.id.lin_tixian_yl1:
            case R.id.lin_tixian_yl2:
            case R.id.lin_tixian_yl3:
                type="3";
                lin_tixian_way2.setVisibility(View.VISIBLE);
                lin_tixian_way1.setVisibility(View.GONE);
                lin_tixian_way3.setVisibility(View.GONE);

                getCashConfigAsynctask = new GetCashConfigAsynctask();
                getCashConfigAsynctask.execute();
                break;
            // Closes this screen and opens the binding screen for the current method; for type "1"
            // the tap does nothing.
            case R.id.tv_tixian_wbind_skip:
                if ("2".equals(type)){
                    finish();
                    startActivity(new Intent(TiXianActivity.this, BindingAlipay1Activity.class));
                }else if ("3".equals(type)){
                    finish();
                    startActivity(new Intent(TiXianActivity.this, BindingBankCard1Activity.class));
                }

                break;
            case R.id.tv_tixian_all_submit:
                // Copies the whole withdrawable balance into the amount field.
                et_tixian_money.setText(""+ reward_money);
                break;
            case R.id.tv_tixian_submit:
                cash_money = et_tixian_money.getText().toString().trim();
                // Only the exact texts "" and "0" count as empty, so "0.00" goes on to the balance
                // check. Amounts are compared as Float: "50" against a balance of "30.00" gives
                // 50.0 > 30.0 and shows the exceeded message.
                if ("".equals(cash_money)||"0".equals(cash_money)){
                    MessageTool.showShort("请输入提现金额");
                }else if (reward_money==null||Float.valueOf(cash_money)>Float.valueOf(reward_money)){
                    MessageTool.showShort("已超出可提现金额");
                }else {
                    // For types "2" and "3", a missing binding shows a toast, and the break leaves
                    // the whole switch, so no request is sent. Type "1" has no binding check and
                    // goes straight to the request.
                    if ("2".equals(type)){//支付宝
                        if (is_bindzfb){

                        }else {
                            MessageTool.showShort("请绑定支付宝");
                            break;
                        }
                    }else if ("3".equals(type)){//银联
                        if (is_bindbank){

                        }else {
                            MessageTool.showShort("请绑定银行卡");
                            break;
                        }
                    }
                    getAddCashRecordAsynctask = new GetAddCashRecordAsynctask();
                    getAddCashRecordAsynctask.execute();
                }
                break;
        }

    }


    /**
     * Fetches the payout account bound for the current type and switches between the bound row,
     * which shows account_number, and the unbound row with its skip link.
     */
    private class GetCashConfigAsynctask extends BaseAsynctask<Object>{

        @Override
        protected Object doInBackground(Object... objects) {
            return DataProvider.getcashconfig(getBaseHander(),user_id,type,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                JSONObject jsonObject=new JSONObject((String) object);
                int code = jsonObject.getInt("code");
                // The branch uses type as it is when the reply arrives, not as it was when the
                // request was sent. A missing data object or account_number throws inside the
                // inner try, and the catch treats that as unbound.
                if (code==1000){
                    if ("2".equals(type)){
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String account_number = data.getString("account_number");

                            lin_tixian_ybind.setVisibility(View.VISIBLE);
                            tv_tixian_ybind.setText("已绑定支付宝:");
                            tv_tixian_ybind_number.setText(""+account_number);

                            lin_tixian_wbind.setVisibility(View.GONE);

                            is_bindzfb=true;
                        }catch (Exception e){
                            lin_tixian_ybind.setVisibility(View.GONE);
                            lin_tixian_wbind.setVisibility(View.VISIBLE);
                            tv_tixian_wbind.setText("您还未绑定支付宝,");

                            is_bindzfb=false;
                        }
                    }else if ("3".equals(type)){
                        try {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String account_number = data.getString("account_number");

                            lin_tixian_ybind.setVisibility(View.VISIBLE);
                            tv_tixian_ybind.setText("已绑定银行卡:");
                            tv_tixian_ybind_number.setText(""+account_number);

                            lin_tixian_wbind.setVisibility(View.GONE);

                            is_bindbank=true;
                        }catch (Exception e){
                            lin_tixian_ybind.setVisibility(View.GONE);
                            lin_tixian_wbind.setVisibility(View.VISIBLE);
                            tv_tixian_wbind.setText("您还未绑定银行卡,");

                            is_bindbank=false;
                        }
                    }
                }else if (code==1080){
                    MessageTool.showShort("请重新登录");
                    ActivityTaskManager.getInstance().removeActivity("AccountBalanceActivity");
                    SharedPreferences.Editor ed = share_use_id.edit();
                    ed.putString("user_id","");
                    ed.putString("mobile","");
                    ed.putString("openid","");
                    ed.putString("user_token","");
                    ed.putBoolean("id_change_one",true);
                    ed.putBoolean("id_change_two",true);
                    ed.commit();
                    main.tabHost.setCurrentTab(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(object);
        }
    }

    /**
     * Fetches account amounts with the fixed argument "1". On success it shows reward_money as
     * withdrawable, and frozen plus recharge money as not withdrawable.
     */
    private class AccountDetailedAsynctask extends BaseAsynctask<Object>{


        @Override
        protected Object doInBackground(Object... objects) {
            return DataProvider.account_detailed(getBaseHander(), user_id, "1", token, getApplication());
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                JSONObject jsonObject=new JSONObject((String) object);
                int code = jsonObject.getInt("code");
                if (code==1000){
                    JSONObject data = jsonObject.getJSONObject("data");
                    String frozen_money = data.getString("frozen_money");
                    String recharge_money = data.getString("recharge_money");
                    reward_money = data.getString("reward_money");

                    tv_tixian_ktxje.setText("￥"+ reward_money);
                    // For example, frozen_money "1.5" and recharge_money "2" sum to 3.5 and show
                    // as "￥3.50", while reward_money is shown as received. A 1080 here only shows
                    // a toast and does not clear the login.
                    tv_tixian_bktxje.setText("￥"+String.format("%.2f",Float.valueOf(frozen_money)+Float.valueOf(recharge_money)));
                }else if (code==1080){
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(object);
        }

    }
    /**
     * Submits cash_money for the current type. Success closes the screen with a toast, and 1080
     * closes it and clears the stored login the same way the config task does; any other code
     * changes nothing.
     */
    private class GetAddCashRecordAsynctask extends BaseAsynctask<Object>{
        @Override
        protected Object doInBackground(Object... objects) {
            return DataProvider.addcashrecord(getBaseHander(),user_id,cash_money,type,token,getApplication());
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                JSONObject jsonObject=new JSONObject((String) object);
                int code = jsonObject.getInt("code");
                if (code==1000){
                    finish();
                    MessageTool.showShort("提现成功");
                }else if (code==1080){
                    finish();
                    MessageTool.showShort("请重新登录");
                    ActivityTaskManager.getInstance().removeActivity("AccountBalanceActivity");
                    SharedPreferences.Editor ed = share_use_id.edit();
                    ed.putString("user_id","");
                    ed.putString("mobile","");
                    ed.putString("openid","");
                    ed.putString("user_token","");
                    ed.putBoolean("id_change_one",true);
                    ed.putBoolean("id_change_two",true);
                    ed.commit();
                    main.tabHost.setCurrentTab(0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(object);
        }

    }
}
