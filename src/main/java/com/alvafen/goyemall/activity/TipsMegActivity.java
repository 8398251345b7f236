/*
 * Confirmation screen for removing an order whose id comes in the "order_business_id" extra. The
 * login values and the extra are read before the views are bound. The confirm row starts
 * RemoveOrderAsynctask and closes the screen at once, while cancel only closes it. The task
 * reports its reply by toast: 1000 as cancelled, 1080 as a login prompt, and any other code with
 * the server's msg.
 */
package com.alvafen.goyemall.activity;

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

import org.json.JSONException;
import org.json.JSONObject;

public class TipsMegActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_tipmeg_sure;
    private LinearLayout lin_tipmeg_cancel;
    private SharedPreferences share_use_id;
    private String user_id;
    private String token;
    private RemoveOrderAsynctask removeOrderAsynctask;
    private String order_business_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(TipsMegActivity.this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("TipsMegActivity",this);
        setContentView(R.layout.activity_tips_meg);
        getData();
        initUI();
        setLister();
    }

    private void setLister() {
        lin_tipmeg_sure.setOnClickListener(this);
        lin_tipmeg_cancel.setOnClickListener(this);
    }

    private void initUI() {
        lin_tipmeg_sure = (LinearLayout) findViewById(R.id.lin_tipmeg_sure);
        lin_tipmeg_cancel= (LinearLayout) findViewById(R.id.lin_tipmeg_cancel);
    }

    private void getData() {
        share_use_id= getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share_use_id.getString("user_id","");
        token = share_use_id.getString("user_token","");

        // Null when the screen is started without this extra; it is passed unchanged to
        // remove_order.
        order_business_id = getIntent().getStringExtra("order_business_id");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lin_tipmeg_sure:
                // finish runs right after execute, so the screen closes before the reply arrives.
                // Nothing here cancels the task, so its toast can appear after the screen is gone.
                removeOrderAsynctask = new RemoveOrderAsynctask();
                removeOrderAsynctask.execute();
                finish();
                break;
            case R.id.lin_tipmeg_cancel:
                finish();
                break;
        }
    }

    private class RemoveOrderAsynctask extends BaseAsynctask<Object>{

        @Override
        protected Object doInBackground(Object... objects) {
            return DataProvider.remove_order(getBaseHander(), user_id, order_business_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object object) {
            try {
                JSONObject jsonObject=new JSONObject((String) object);
                int code = jsonObject.getInt("code");
                // Read before the code check, so a reply without msg throws JSONException even
                // when code is 1000, and then no toast is shown.
                String msg = jsonObject.getString("msg");
                if (code==1000){
                    MessageTool.showShort("已取消");

                }else if (code==1080){
                    MessageTool.showLong("请重新登录");

                }else{
                    MessageTool.showShort(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(object);
        }
    }

}
