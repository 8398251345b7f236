/*
 * Shows a confirmation prompt for a transfer payment and, when the user confirms, sends the order
 * to the server in a background task. getData must run before any click, because it loads user_id
 * and token from the "use_id" preferences and loads the order options from the launching intent,
 * and the task reads all of these. On confirm the activity finishes at once, so the task's
 * onPostExecute decides what comes next from the reply code. Code 1000 opens the order screens,
 * code 1080 logs the user out, and any other code ends with no screen change.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

/**
 * 支付提示（确认后发起转账支付）
 */
public class TipsPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed value, passed unchanged as the source argument of DataProvider.transferpay.
     */
    private String source = "3";
    /**
     * Kept as a field so the 1080 branch can edit the same "use_id" preferences it was read from.
     */
    private SharedPreferences share_use_id;
    private String user_id;
    private String token;
    private String order_bussiness_id;
    private String coupon_user_id;
    private String is_integral;
    private String is_balance;
    /**
     * 提示内容
     */
    private TextView tv_tippay_content;
    /**
     * 取消
     */
    private LinearLayout lin_tippay_cancel;
    /**
     * 确定
     */
    private LinearLayout lin_tippay_sure;
    private TransFerPayAsynctask transFerPayAsynctask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 沉浸式状态栏
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        // Registered under this key in ActivityTaskManager, the same by-name registry the task
        // uses to remove other screens.
        ActivityTaskManager.getInstance().putActivity("TipsPayActivity", this);
        // 加载此Activity的布局样式文件
        setContentView(R.layout.activity_tips_pay);

        getData();
        initUI();
        setLister();
    }

    private void getData() {
        share_use_id = getSharedPreferences("use_id",
                Context.MODE_PRIVATE);
        // A missing key yields an empty string, and that empty string is sent to the server as is.
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");

        Intent intent = getIntent();
        // Each extra is null if the launcher did not set it, and is passed to transferpay
        // unchanged.
        order_bussiness_id = intent.getStringExtra("order_bussiness_id");
        coupon_user_id = intent.getStringExtra("coupon_user_id");
        is_integral = intent.getStringExtra("is_integral");
        is_balance = intent.getStringExtra("is_balance");

    }

    /**
     * 获取控件
     */
    private void initUI() {
        tv_tippay_content = findViewById(R.id.tv_tippay_content);
        lin_tippay_cancel = findViewById(R.id.lin_tippay_cancel);
        lin_tippay_sure = findViewById(R.id.lin_tippay_sure);
    }

    /**
     * 设置监听
     */
    private void setLister() {
        lin_tippay_cancel.setOnClickListener(this);
        lin_tippay_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击取消
            case R.id.lin_tippay_cancel:
                finish();
                break;
            //点击确定
            case R.id.lin_tippay_sure:
                // A new task is made on every confirm because an AsyncTask instance can be
                // executed only once.
                transFerPayAsynctask = new TransFerPayAsynctask();
                transFerPayAsynctask.execute();

                // finish is called without waiting for the reply, and the task's onPostExecute
                // still starts activities using TipsPayActivity.this as the context.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 转账支付
     */
    private class TransFerPayAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the main thread, and its eight arguments are the fields filled in getData.
            return DataProvider.transferpay(getBaseHander(), user_id, order_bussiness_id, source, coupon_user_id, is_integral, is_balance, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {

            try {
                // The result is cast to String, and a reply that is not valid JSON throws
                // JSONException, which is only printed before reaching super.
                JSONObject jsonObject = new JSONObject((String) result);

                int code = jsonObject.getInt("code");
                // On code 1000, the three earlier order screens are removed by name, then a new
                // MyOrderActivity is started with FinancePaymentActivity launched after it, so the
                // finance screen ends up on top.
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    ActivityTaskManager.getInstance().removeActivity("MyOrderActivity");
                    ActivityTaskManager.getInstance().removeActivity("OrderDetailsActivity");
                    ActivityTaskManager.getInstance().removeActivity("ConfirmPaymentActivity");
                    Intent intent_order = new Intent(TipsPayActivity.this, MyOrderActivity.class);
                    startActivity(intent_order);
                    Intent intent = new Intent(TipsPayActivity.this, FinancePaymentActivity.class);
                    // The "" + concatenation turns a null order id into the text "null".
                    intent.putExtra("order_bussiness_id", "" + order_bussiness_id);
                    startActivity(intent);
                } else if (code == 1080) {
                    // On code 1080, the stored identity and token are cleared, both id_change
                    // flags are set, every tracked activity is closed, and the login screen opens.
                    MessageTool.showLong("请重新登录");
                    SharedPreferences.Editor ed = share_use_id.edit();
                    //关闭所有activity
                    ActivityTaskManager.getInstance().closeAllActivity();
                    ed.putString("user_id", "");
                    ed.putString("mobile", "");
                    ed.putString("openid", "");
                    ed.putString("user_token", "");
                    ed.putBoolean("id_change_one", true);
                    ed.putBoolean("id_change_two", true);
                    // commit writes synchronously, so the cleared values are on disk before
                    // Login1Activity starts.
                    ed.commit();
                    startActivity(new Intent(TipsPayActivity.this, Login1Activity.class));
                    // return skips super.onPostExecute, so the base class's post-processing runs
                    // only on the other paths.
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }
    }
}
