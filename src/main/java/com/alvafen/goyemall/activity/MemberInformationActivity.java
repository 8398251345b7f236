/*
 * Shows the profile of one team member, chosen by the down_user_id intent extra. onCreate
 * registers the screen with ActivityTaskManager and starts MyTeamDetailAsynctask through getData,
 * then binds the views and the back listener. The task fetches the member detail with the stored
 * token off the main thread and fills the views from the JSON reply. onDestroy asks the task to
 * cancel.
 */
package com.alvafen.goyemall.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberInformationActivity extends BaseActivity implements View.OnClickListener{


    private LinearLayout lin_memberinfo_back;
    private ImageView img_xjhyxx_pic;
    private TextView tv_xjhyxx_hymc;
    private TextView tv_xjhyxx_zcsj;
    private TextView tv_xjhyxx_joinus_zcsj;
    private TextView tv_xjhyxx_hydj;
    private TextView tv_xjhyxx_hfje;
    private TextView tv_xjhyxx_tdrs;
    private TextView tv_xjhyxx_yeji;
    private String user_id;
    /**
     * Session token read from the "use_id" preferences file and sent with the detail request.
     */
    private String token;
    private MyTeamDetailAsynctask myTeamDetailAsynctask;
    private SharedPreferences share_use_id;
    /**
     * Member whose details are requested; it is passed to DataProvider.myteamdetail in place of
     * the stored user_id.
     */
    private String down_user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("MemberInformationActivity", this);
        setContentView(R.layout.activity_member_information);
        // The task starts before initUI binds the views. As with AsyncTask, onPostExecute is
        // delivered on the main thread, so it cannot run until onCreate has returned and the views
        // are found.
        getData();
        initUI();
        setLister();
    }

    @Override
    protected void onDestroy() {
        if (myTeamDetailAsynctask != null) {
            // cancel(false) does not interrupt a request already running, but marks the task
            // cancelled so its result is not applied to this destroyed screen.
            myTeamDetailAsynctask.cancel(false);
        }
        super.onDestroy();
    }

    private void getData() {
        down_user_id = getIntent().getStringExtra("down_user_id");
        share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
        // Empty strings are the defaults when nothing was stored, so the request is sent with an
        // empty token rather than null.
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        Log.e("down_user_id==", "" + down_user_id);

        myTeamDetailAsynctask = new MyTeamDetailAsynctask();
        myTeamDetailAsynctask.execute();
    }

    private void initUI() {
        lin_memberinfo_back = (LinearLayout) findViewById(R.id.lin_memberinfo_back);
        img_xjhyxx_pic = (ImageView) findViewById(R.id.img_xjhyxx_pic);
        tv_xjhyxx_hymc = (TextView) findViewById(R.id.tv_xjhyxx_hymc);
        tv_xjhyxx_zcsj = (TextView) findViewById(R.id.tv_xjhyxx_zcsj);
        tv_xjhyxx_joinus_zcsj = (TextView) findViewById(R.id.tv_xjhyxx_joinus_zcsj);
        tv_xjhyxx_hydj = (TextView) findViewById(R.id.tv_xjhyxx_hydj);
        tv_xjhyxx_hfje = (TextView) findViewById(R.id.tv_xjhyxx_hfje);
        tv_xjhyxx_tdrs = (TextView) findViewById(R.id.tv_xjhyxx_tdrs);
        tv_xjhyxx_yeji = (TextView) findViewById(R.id.tv_xjhyxx_yeji);

    }

    private void setLister() {
        lin_memberinfo_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_memberinfo_back:
                finish();
                break;
        }
    }

    private class MyTeamDetailAsynctask extends BaseAsynctask<Object>{
        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the main thread; the raw reply is returned unchanged and cast to String in
            // onPostExecute.
            return DataProvider.myteamdetail(getBaseHander(), down_user_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                // The code selects one of three outcomes: 1000 fills the views, 1080 asks the user
                // to log in again, and any other value shows the server message as a short toast.
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("message");
                if (code == 1000) {
                    // Each getString throws JSONException when its key is absent, so one missing
                    // field skips every view update and only prints the stack trace.
                    JSONObject data = jsonObject.getJSONObject("data");
                    String username = data.getString("username");
                    String c_time = data.getString("c_time");
                     String avatarurl = data.getString("avatarurl");
                    String member_role = data.getString("member_role");
                    String money = data.getString("money");
                    String team_number = data.getString("team_number");
                    String team_money = data.getString("team_money");


                    // A JSON null comes back from getString as the text "null", so that text
                    // counts as empty and the default avatar resource is shown instead of a Glide
                    // load.
                    if (!"".equals(avatarurl) && !"null".equals(avatarurl) && avatarurl != null) {
                        Glide.with(MemberInformationActivity.this).load(avatarurl).into(img_xjhyxx_pic);
                    }else {
                        img_xjhyxx_pic.setBackgroundResource(R.mipmap.gzt_xq_mrtx);
                    }
                    if (!"".equals(username) && !"null".equals(username) && username != null) {
                        tv_xjhyxx_hymc.setText(""+username);
                    }else {
                        tv_xjhyxx_hymc.setText("");
                    }
                    tv_xjhyxx_zcsj.setText(""+c_time);
                    tv_xjhyxx_hydj.setText(""+member_role);
                    // Amounts get a ￥ prefix; for example, money "12.50" is shown as "￥12.50".
                    tv_xjhyxx_hfje.setText("￥"+money);
                    tv_xjhyxx_tdrs.setText(""+team_number);
                    tv_xjhyxx_yeji.setText("￥"+team_money);
                    
                }else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }else {
                    MessageTool.showShort(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }
}
