/*
 * Opens a screen with one text field and, as soon as it is created, submits a cash-record request
 * on a background task through DataProvider.addcashrecord with fixed arguments. When the reply
 * arrives, a short toast shows the server's message, with one prefix for code 1000 and another for
 * any other code.
 */
package com.alvafen.goyemall.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity {
    private EditText et;
    private AddcashrecordAsynctask addcashrecordAsynctask;
    private String  img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("TestActivity", this);
        setContentView(R.layout.activity_test);

        getData();
        initUI();
        setLister();
    }

    private void getData() {

        getIntent();

        // getData starts the task before initUI runs, so the request may begin before the EditText
        // is looked up; the task itself touches no views and only shows a toast.
        addcashrecordAsynctask = new AddcashrecordAsynctask();
        addcashrecordAsynctask.execute();
    }

    private void initUI() {

        et = (EditText) findViewById(R.id.et_test);
    }

    private void setLister() {
    }

    /**
     * 提现记录
     */
    private class AddcashrecordAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.addcashrecord(getBaseHander(), "344", "0.01", "1", "", getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            JSONObject jsonObject = null;
            try {
                // result is cast to String and parsed. A missing "code" or "message" key, or
                // malformed JSON, raises JSONException, which is printed, and then no toast
                // appears.
                jsonObject = new JSONObject((String) result);
                int yes_no=jsonObject.getInt("code");
                String yyyy=jsonObject.getString("message");
                if(yes_no==1000){
                    MessageTool.showShort("yyyy---"+yyyy);
                }else{
                    MessageTool.showShort("nnnn---"+yyyy);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // super.onPostExecute runs in both cases, after the toast or after the caught
            // exception.
            super.onPostExecute(result);
        }
    }


}
