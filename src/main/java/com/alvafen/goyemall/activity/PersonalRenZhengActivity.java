/*
 * Runs the individual certification form. On create it reads the saved user id and token and the
 * intent extras, then shows or hides the phone-code, referral-code and status rows. It also starts
 * background tasks that fetch the prefilled name and upgrade price and, for a rejected
 * application, the rejection reason. The user can request an SMS code, which starts a countdown on
 * the button, call the service number, open the ID photo pages and toggle the technical-staff
 * choice. Submitting checks phone and name and posts a form with OkHttp. Depending on the reply
 * code it opens payment with the price fetched earlier, closes the screens, or shows the server
 * message.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.CustomRoundAngleImageView;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.SelectDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人认证中心
 */
public class PersonalRenZhengActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Preferences file "use_id", read once in getData; it supplies the id and token that every
     * request in this class sends.
     */
    private SharedPreferences share_use_id;
    private String user_id,user_token;
    private LinearLayout lin_grrz_back,lin_grrz_jsry_y,lin_grrz_jsry_n,lin_grrz_sjtjm_n,lin_grrz_sjtjm_y;
    private LinearLayout lin_grrz_yzm,lin_grrz_jsbq;
    private ImageView img_grrz_jsry_y,img_grrz_jsry_n,img_grrz_state,img_grrz_id1,img_grrz_id2;
    private TextView tv_grrz_jsry_y,tv_grrz_jsry_n,tv_grrz_gettjm_n,tv_grrz_getybd;
    private TextView tv_grrz_tijiao,tv_grrz_jsry_label,tv_grrz_ybd,tv_grrz_gettjm_y,tv_grrz_state,tv_grrz_state_reason,tv_grrz_jsbq_line;
    private EditText et_grrz_phone,ed_grrz_ybd,ed_grrz_tjm_n,et_grrz_real_name,et_grrz_id_number,et_grrz_alipay,et_grrz_bank_card,et_grrz_opening_bank,et_grrz_jsbq;
    private CustomRoundAngleImageView cusImgView_grrz_id1,cusImgView_grrz_id2;
    private FrameLayout fra_grrz_state;
    /**
     * Filled from the form when submit is pressed and then read by postupload; mobile is also set
     * from the intent and again by the SMS-code click. status is only compared with "1", to waive
     * the real-name check.
     */
    private String mobile,real_name,upper_recommend_code,id_number,alipay,bank_card,opening_bank,status;
    /**
     * binding_mobile is "1" when a phone is bound and "0" when not; any other value leaves both
     * phone rows as laid out and leaves verify untouched on submit.
     */
    private String service_tel,binding_mobile;//客服电话
    /**
     * Empty when the phone is already bound, otherwise the code the user typed.
     */
    private String verify;//认证码
    private boolean is_pic;
    private int width,heigth;//界面的宽与高
    private String img_zm="",str_pic_zm="",img_fm="",str_pic_fm="";
    /**
     * Sent unchanged with the phone number by SendVerifyAsynctask.
     */
    private String message="【示例商城】请勿泄漏您的验证码，您的验证码为:";
    private String id_img="",technical_label="";
    /**
     * Only "0", "1" and "3" are handled in getData; any other value, including a missing extra,
     * leaves the status frame as the layout defines it.
     */
    private String individual_status;
    private String imgurl="",str_pic="";
    /**
     * Each request builds a new task instance, so these fields only hold the most recently started
     * one.
     */
    private IndividualDataAsynctask individualDataAsynctask;
    private ApplyingRecordAsynctask applyingRecordAsynctask;
    private SendVerifyAsynctask sendVerifyAsynctask;
    /**
     * is_pay and pay_money are written by IndividualDataAsynctask; pay_money stays null until that
     * task gets a 1000 reply, and postupload forwards whatever it holds.
     */
    private String ischoice1="0",ischoice2="0",is_pay="0",pay_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initUI must run before getData and setLister, because both use the view fields it
        // assigns, and getData's tasks write to those views when they finish.
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this,true,R.color.wathetblue);
        // Registered by name, the same kind of key that postupload later passes to removeActivity
        // to close other screens.
        ActivityTaskManager.getInstance().putActivity("PersonalRenZhengActivity", PersonalRenZhengActivity.this);
        setContentView(R.layout.activity_personal_ren_zheng);

        getPhoneLength();
        initUI();
        getData();
        setLister();
    }

    /**
     * 获取屏幕的宽与高
     */
    private void getPhoneLength() {
        DisplayMetrics dm1 = getResources().getDisplayMetrics();
        width = dm1.widthPixels;
        heigth = dm1.heightPixels;
    }

    private void getData() {
        share_use_id=getSharedPreferences("use_id", Context.MODE_PRIVATE);
        // Missing keys give "", so requests then go out with an empty id and token.
        user_id=share_use_id.getString("user_id","");
        user_token=share_use_id.getString("user_token","");
        Intent intent = getIntent();
        // getStringExtra returns null for any extra the caller did not put.
        binding_mobile = intent.getStringExtra("binding_mobile");
        mobile = intent.getStringExtra("mobile");
        upper_recommend_code = intent.getStringExtra("upper_recommend_code");
        service_tel = intent.getStringExtra("service_tel");
        status = intent.getStringExtra("status");
        individual_status = intent.getStringExtra("individual_status");

        if ("1".equals(binding_mobile)){//已绑定手机号码
            tv_grrz_ybd.setVisibility(View.VISIBLE);
            lin_grrz_yzm.setVisibility(View.GONE);
            // String concatenation turns a null mobile into the text "null", which is why the
            // SMS-code click also rejects "null".
            et_grrz_phone.setText(""+mobile);
            et_grrz_phone.setEnabled(false);
        }else if ("0".equals(binding_mobile)) {//未绑定
            tv_grrz_ybd.setVisibility(View.GONE);
            lin_grrz_yzm.setVisibility(View.VISIBLE);
            et_grrz_phone.setEnabled(true);
        }
        // Only an empty string counts as having no code; a null extra takes the else branch, and
        // the read-only row then shows the text "null".
        if ("".equals(upper_recommend_code)){//无上级推荐码
            lin_grrz_sjtjm_n.setVisibility(View.VISIBLE);
            lin_grrz_sjtjm_y.setVisibility(View.GONE);
        }else{//已有上级推荐码
            lin_grrz_sjtjm_n.setVisibility(View.GONE);
            lin_grrz_sjtjm_y.setVisibility(View.VISIBLE);
            tv_grrz_gettjm_y.setText(""+upper_recommend_code);
        }
        if ("0".equals(individual_status)){//没有申请
            fra_grrz_state.setVisibility(View.GONE);
        }else if ("1".equals(individual_status)){//审核中
            fra_grrz_state.setVisibility(View.VISIBLE);
            img_grrz_state.setBackgroundResource(R.mipmap.grrz_shz);
            tv_grrz_state.setText("审核中");
            tv_grrz_state_reason.setText("您的认证已提交,请耐心等待审核");
        }else if ("3".equals(individual_status)){//审核失败
            // For a rejected application the status frame stays hidden or as laid out until
            // ApplyingRecordAsynctask fills it with the reason.
            applyingRecordAsynctask = new ApplyingRecordAsynctask();
            applyingRecordAsynctask.execute();
        }
        // Runs for every status, so the submit button text and prefilled name always come from the
        // server.
        individualDataAsynctask = new IndividualDataAsynctask();
        individualDataAsynctask.execute();
    }

    private void initUI() {
        lin_grrz_back = (LinearLayout) findViewById(R.id.lin_grrz_back);
        // The submit field is bound to R.id.tv_grrz_right, which is why onClick matches that id
        // for submission.
        tv_grrz_tijiao = (TextView) findViewById(R.id.tv_grrz_right);
        et_grrz_phone = (EditText) findViewById(R.id.et_grrz_phone);
        tv_grrz_ybd = (TextView) findViewById(R.id.tv_grrz_ybd);
        lin_grrz_yzm = (LinearLayout) findViewById(R.id.lin_grrz_yzm);
        ed_grrz_ybd = (EditText) findViewById(R.id.ed_grrz_ybd);
        tv_grrz_getybd = (TextView) findViewById(R.id.tv_grrz_getybd);
        lin_grrz_jsry_y = (LinearLayout) findViewById(R.id.lin_grrz_jsry_y);
        tv_grrz_jsry_y = (TextView) findViewById(R.id.tv_grrz_jsry_y);
        img_grrz_jsry_y = (ImageView) findViewById(R.id.img_grrz_jsry_y);
        lin_grrz_jsry_n = (LinearLayout) findViewById(R.id.lin_grrz_jsry_n);
        tv_grrz_jsry_n = (TextView) findViewById(R.id.tv_grrz_jsry_n);
        img_grrz_jsry_n = (ImageView) findViewById(R.id.img_grrz_jsry_n);
        tv_grrz_jsry_label = (TextView) findViewById(R.id.tv_grrz_jsry_label);
        lin_grrz_sjtjm_n = (LinearLayout) findViewById(R.id.lin_grrz_sjtjm_n);
        ed_grrz_tjm_n = (EditText) findViewById(R.id.ed_grrz_tjm_n);
        tv_grrz_gettjm_n = (TextView) findViewById(R.id.tv_grrz_gettjm_n);
        lin_grrz_sjtjm_y = (LinearLayout) findViewById(R.id.lin_grrz_sjtjm_y);
        tv_grrz_gettjm_y = (TextView) findViewById(R.id.tv_grrz_gettjm_y);
        et_grrz_real_name = (EditText) findViewById(R.id.et_grrz_real_name);
        et_grrz_id_number = (EditText) findViewById(R.id.et_grrz_id_number);
        et_grrz_alipay = (EditText) findViewById(R.id.et_grrz_alipay);
        et_grrz_bank_card = (EditText) findViewById(R.id.et_grrz_bank_card);
        et_grrz_opening_bank = (EditText) findViewById(R.id.et_grrz_opening_bank);
        cusImgView_grrz_id1 = (CustomRoundAngleImageView) findViewById(R.id.cusImgView_grrz_id1);
        cusImgView_grrz_id2 = (CustomRoundAngleImageView) findViewById(R.id.cusImgView_grrz_id2);
        fra_grrz_state = (FrameLayout) findViewById(R.id.fra_grrz_state);
        img_grrz_state = (ImageView) findViewById(R.id.img_grrz_state);
        tv_grrz_state = (TextView) findViewById(R.id.tv_grrz_state);
        tv_grrz_state_reason = (TextView) findViewById(R.id.tv_grrz_state_reason);
        et_grrz_jsbq = (EditText) findViewById(R.id.et_grrz_jsbq);
        tv_grrz_jsbq_line = (TextView) findViewById(R.id.tv_grrz_jsbq_line);
        lin_grrz_jsbq = (LinearLayout) findViewById(R.id.lin_grrz_jsbq);
        img_grrz_id1 = (ImageView) findViewById(R.id.img_grrz_id1);
        img_grrz_id2 = (ImageView) findViewById(R.id.img_grrz_id2);

    }

    private void setLister() {
        // Every registered view routes to the single onClick below, which dispatches on the view
        // id.
        lin_grrz_back.setOnClickListener(this);
        tv_grrz_tijiao.setOnClickListener(this);
        lin_grrz_jsry_y.setOnClickListener(this);
        lin_grrz_jsry_n.setOnClickListener(this);
        tv_grrz_gettjm_n.setOnClickListener(this);
        tv_grrz_getybd.setOnClickListener(this);
        cusImgView_grrz_id1.setOnClickListener(this);
        cusImgView_grrz_id2.setOnClickListener(this);
        img_grrz_id1.setOnClickListener(this);
        img_grrz_id2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_grrz_back:
                finish();
                break;
            case R.id.tv_grrz_getybd://获取验证码
                // Re-read on each tap, so the code is sent to whatever number is currently typed,
                // not to the one from the intent.
                mobile = et_grrz_phone.getText().toString().trim();
                if ("".equals(mobile)||"null".equals(mobile)){
                    MessageTool.showLong("请填写手机号码");
                }else{
                    sendVerifyAsynctask = new SendVerifyAsynctask();
                    sendVerifyAsynctask.execute();
                }
                break;
            case R.id.tv_grrz_gettjm_n:
                // ACTION_CALL needs the call-phone permission; without it startActivity throws
                // SecurityException, and the fallback ACTION_DIAL opens the dialer with the same
                // number filled in.
                Intent intent_call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service_tel));
                try {
                    startActivity(intent_call);
                } catch (SecurityException e) {
                    startActivity(new Intent(Intent.ACTION_DIAL, intent_call.getData()));
                }
                break;
            case R.id.img_grrz_id1:// 正面
                // Type "1" opens the front-side page and "2" the back-side page; startActivity is
                // used, so no result comes back here.
                Intent intent1 = new Intent(PersonalRenZhengActivity.this,CaseListActivity.class);
                intent1.putExtra("type","1");
                startActivity(intent1);
                break;
            case R.id.img_grrz_id2://反面
                Intent intent2 = new Intent(PersonalRenZhengActivity.this,CaseListActivity.class);
                intent2.putExtra("type","2");
                startActivity(intent2);
                break;
            case R.id.lin_grrz_jsry_y://技术人员已选
                // The choice exists only in the views' colors and visibility; no field records it,
                // and postupload does not send it.
                tv_grrz_jsry_y.setTextColor(getResources().getColor(R.color.wathetblue));
                img_grrz_jsry_y.setBackgroundResource(R.mipmap.shopping_circle_sel);
                tv_grrz_jsry_n.setTextColor(getResources().getColor(R.color.light_text));
                img_grrz_jsry_n.setBackgroundResource(R.mipmap.shopping_circle);
                tv_grrz_jsry_label.setVisibility(View.VISIBLE);
                tv_grrz_jsbq_line.setVisibility(View.VISIBLE);
                lin_grrz_jsbq.setVisibility(View.VISIBLE);
                break;
            case R.id.lin_grrz_jsry_n://技术人员未选
                tv_grrz_jsry_y.setTextColor(getResources().getColor(R.color.light_text));
                img_grrz_jsry_y.setBackgroundResource(R.mipmap.shopping_circle);
                tv_grrz_jsry_n.setTextColor(getResources().getColor(R.color.wathetblue));
                img_grrz_jsry_n.setBackgroundResource(R.mipmap.shopping_circle_sel);
                // The label row stays visible in both branches; only the tag input and its divider
                // are hidden.
                tv_grrz_jsry_label.setVisibility(View.VISIBLE);
                tv_grrz_jsbq_line.setVisibility(View.GONE);
                lin_grrz_jsbq.setVisibility(View.GONE);
                break;
            case R.id.tv_grrz_right://提交申请
                // Read even when the field is disabled, so a bound number shown there is still
                // submitted.
                mobile = et_grrz_phone.getText().toString().trim();
                if ("1".equals(binding_mobile)){//已绑定手机号码
                    verify = "";
                }else if("0".equals(binding_mobile)){//未绑定
                    verify = ed_grrz_ybd.getText().toString().trim();
                }
                // The visible row decides whether the typed field or the read-only text view is
                // read, so a later submit still reads a code that was typed by hand.
                if (lin_grrz_sjtjm_n.getVisibility() == View.VISIBLE){//无上级推荐码
                    upper_recommend_code = ed_grrz_tjm_n.getText().toString().trim();
                }else{
                    upper_recommend_code = tv_grrz_gettjm_y.getText().toString().trim();
                }
                real_name = et_grrz_real_name.getText().toString().trim();
                id_number = et_grrz_id_number.getText().toString().trim();
                alipay = et_grrz_alipay.getText().toString().trim();
                bank_card = et_grrz_bank_card.getText().toString().trim();
                opening_bank = et_grrz_opening_bank.getText().toString().trim();
                // Checks run in order and stop at the first failure. For example, status "1" with
                // an empty name passes both checks and submits real_name as "". The id number,
                // Alipay and bank fields are stored but not sent by postupload.
                if ("".equals(mobile)){
                    MessageTool.showShort("请绑定手机号");
                }else if ("".equals(real_name)&&!"1".equals(status)){
                    MessageTool.showShort("请填写真实姓名");
                }else{
                    postupload();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //显示dialog
    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;

    }

    /**
     * 提交资料
     */
    private void postupload() {
        // The loading screen opens before the request; every callback path asks
        // ActivityTaskManager to remove it again.
        startActivity(new Intent(PersonalRenZhengActivity.this,LoadingActivity.class));
        //创建OKHttpClient
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // Only five values go in the form: user_id, mobile, verify, upper_recommend_code and
        // real_name.
        RequestBody formBody = new FormBody.Builder().add("user_id", user_id).add("mobile", mobile)
                .add("verify", verify).add("upper_recommend_code", upper_recommend_code)
                .add("real_name", real_name).build();
        //创建请求
        Request request = new Request.Builder().addHeader("TOKENTYPE","3").addHeader("TOKEN",user_token).url(NetUtil.BASE_URL+"v2/distributorapply/upindividualdata").post(formBody).build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once and the request runs in the background, so postupload itself
        // never waits for the reply.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //网络访问失败
                Log.e("error","error");
                // Runs on an OkHttp background thread, so UI calls such as startActivity and
                // finish do not touch views directly. The loading screen opened at the start of
                // postupload is closed here; without this it would stay on top after a network
                // error.
                ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be consumed only once, so it is read into a string before parsing.
                String str=response.body().string();
                //解析json
                try {
                    JSONObject jsonObject=new JSONObject(str);
                    // getInt and getString throw JSONException when the key is missing; the
                    // finally block still closes the loading screen in that case.
                    int code=jsonObject.getInt("code");
                    String msg=jsonObject.getString("message");
                    // 1000 sends the user to payment as an upgrade ("3") from this source ("1")
                    // with pay_money as the price. It then closes the certification center and
                    // this screen, so Back does not return to the form.
                    if (code==1000){//成功
                        String data=jsonObject.getString("data");
                        Log.e("data",""+data);
                        Intent intent = new Intent(PersonalRenZhengActivity.this,PaymentUpgradeActivity.class);
                        intent.putExtra("type_upgrade","3");//升级成为合伙人
                        intent.putExtra("source_type","1");
                        intent.putExtra("price",pay_money);
                        startActivity(intent);
                        ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                        ActivityTaskManager.getInstance().removeActivity("RenZhengCenterActivity");
                        finish();
                    }
                    else if (code==2000){
                        // 2000 closes both screens without going to payment and shows the server
                        // message.
                        ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                        ActivityTaskManager.getInstance().removeActivity("RenZhengCenterActivity");
                        finish();
                        Log.e("code==",""+code);
                        MessageTool.showShort(""+msg);
                    }
                    else if (code==1080) {
                        // 1080 means the token was rejected; this screen stays open so the user
                        // keeps the form.
                        ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                        // MessageTool posts the toast from this OkHttp worker thread to the main
                        // thread.
                        MessageTool.showShort("请重新登录");
                    }else{
                        // Any other code keeps the screen and shows the server's message text.
                        ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                        Log.e("code==",""+code);
                        Log.e("msg",""+msg);
                        MessageTool.showShort(""+msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs after every branch and after a parse failure, so even a malformed body
                    // closes the loading screen; in the branches above removal is simply requested
                    // a second time.
                    ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
                }

            }
        });
    }

    /**
     * Fetches the latest application record; it is started only when the status extra is "3".
     */
    private class ApplyingRecordAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            // The handler, id, token and context are passed straight to DataProvider;
            // onPostExecute then treats the result as a JSON string.
            return DataProvider.applying_record(getBaseHander(),user_id,user_token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // The result is cast to String; if it is not valid JSON, the JSONException is only
                // printed and the status frame stays unchanged.
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                // This reply carries its text under "msg", unlike the "message" key read in
                // postupload.
                String msg = jsonObject.getString("msg");
                if (code==1000){
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject individual = data.getJSONObject("individual");
                    // The default applies when the record has no remarks key, because getString
                    // throws and the empty catch keeps this value.
                    String remarks = "信息不符合";
                    try {
                        remarks = individual.getString("remarks");
                    }catch (Exception e){

                    }
                    fra_grrz_state.setVisibility(View.VISIBLE);
                    img_grrz_state.setBackgroundResource(R.mipmap.grrz_shwtg);
                    tv_grrz_state.setText("抱歉,您的认证未通过");
                    // A JSON null read with getString comes back as the text "null", so both that
                    // and an empty string fall back to the default reason.
                    if ("null".equals(remarks)||0==remarks.length()){
                        tv_grrz_state_reason.setText("原因:信息不符合");
                    }else{
                        tv_grrz_state_reason.setText("原因:"+(remarks));
                    }
                }else if (code==1080){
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

    /**
     * Would send the full form, including ID number, payment accounts, id_img and technical_label,
     * through DataProvider in one call.
     */
    private class UpIndividualDataAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // id_img and technical_label keep their initial "" because nothing in this class
            // assigns them.
            return DataProvider.up_individual_data(getBaseHander(),user_id,mobile,verify,upper_recommend_code,real_name,id_number,alipay,
                    bank_card,opening_bank,id_img,technical_label,user_token,getApplicationContext());
        }


        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject=new JSONObject((String) o);
                int code=jsonObject.getInt("code");
                String msg=jsonObject.getString("msg");
                // On success the "data" field is shown to the user as the toast text.
                if (code==1000){
                    String data=jsonObject.getString("data");
                    MessageTool.showShort(""+data);
                }else if (code==1080){
                    MessageTool.showLong("请重新登录");
                }
                else {
                    MessageTool.showShort(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /**
     * Loads the applicant's stored name and the upgrade price, which postupload later forwards.
     */
    private class IndividualDataAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // The second argument is always passed as an empty string.
            return DataProvider.individual_data1(getBaseHander(),user_id,"",user_token,getApplicationContext());
        }


        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject=new JSONObject((String) o);
                int code=jsonObject.getInt("code");
                // Codes other than 1000 and 1080 are ignored silently, leaving the button text
                // from the layout.
                if (code==1000){
                    JSONObject data=jsonObject.getJSONObject("data");
                    String _real_name = data.getString("real_name");
                    is_pay = data.getString("is_pay");
                    pay_money = data.getString("pay_money");
                    // "0" means not yet paid. For example, pay_money "99" makes the button read
                    // "支付￥99，立即升级合伙人"; any other is_pay value shows the plain submit text.
                    if ("0".equals(is_pay)){
                        tv_grrz_tijiao.setText("支付￥"+pay_money+"，立即升级合伙人");
                    }else{
                        tv_grrz_tijiao.setText("提交审核信息");
                    }
                    // An empty stored name leaves the field alone. A non-empty one replaces
                    // anything the user typed before the reply arrived.
                    if (!"".equals(_real_name)){
                        et_grrz_real_name.setText(""+_real_name);
                    }
                }else if (code==1080){
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /**
     * Counts down on the SMS-code button so it cannot be pressed again until the timer ends.
     */
    private class TimeCountReg extends CountDownTimer{
        //  构造  第一个参数是millisInFuture  第二个参数countDownInterval
        public TimeCountReg( long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label and clickability once the countdown ends.
            tv_grrz_getybd.setText("获取验证码");
            tv_grrz_getybd.setTextColor(getResources().getColor(R.color.wathetblue));
            tv_grrz_getybd.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is made unclickable from the first tick onward, so a second tap is
            // ignored during the countdown.
            tv_grrz_getybd.setClickable(false);
            // Integer division drops the remainder; for example 59500 ms shows "59s". With a 500
            // ms interval each whole second is usually shown about twice.
            tv_grrz_getybd.setText(millisUntilFinished/1000+"s");
            tv_grrz_getybd.setTextColor(getResources().getColor(R.color.wathetblue));
        }
    }

    /**
     * 发送短信验证码
     */
    private class SendVerifyAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.send_verify(getBaseHander(),mobile,message,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject=new JSONObject((String) o);
                int code=jsonObject.getInt("code");
                String msg=jsonObject.getString("msg");
                // Only a 1000 reply starts the 60-second countdown; on failure the button stays
                // clickable and shows the server's message.
                if (code==1000){
                    MessageTool.showLong("发送成功");
                    // 60000 ms total with 500 ms ticks. The timer is not kept in a field, so
                    // nothing here cancels it.
                    TimeCountReg timeCountReg = new TimeCountReg(60000,500);
                    timeCountReg.start();
                }else {
                    MessageTool.showLong(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    };
}
