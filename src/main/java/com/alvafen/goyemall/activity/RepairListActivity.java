/*
 * Android screen for filing a repair order. The user picks a province, then a city, then a
 * district from cascading pickers, enters contact, address, product, problem and an SMS
 * verification code, chooses an immediate or a scheduled visit, and submits. Region lists come
 * from background lookups: the ID fields double as the parent ID each lookup reads, and each
 * selection feeds the next lookup. The background tasks read the activity's string fields
 * directly, so those fields must be filled before a task is executed. The submit handler checks
 * fields in order and shows a prompt for the first one missing.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修理单
 */

public class RepairListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_wxd_back;
    private TextView tv_wxd_szsf;//设置省份
    private TextView tv_wxd_szsq;//设置市区
    private TextView tv_wxd_szdq;//设置地区
    private EditText et_wxd_name;//联系人
    private EditText et_wxd_phone;//手机号
    private EditText et_wxd_yzm;//验证码
    private TextView tv_wxd_getyzm;//获取验证码
    private EditText et_wxd_xxdz;//详细地址
    private EditText et_wxd_cpmc;//产品名称
    private EditText et_wxd_wtms;//问题描述
    private LinearLayout lin_wxd_ljsm1;
    private LinearLayout lin_wxd_zdsmsj1;
    private LinearLayout lin_wxd_sj1;//立即上门时间
    private LinearLayout lin_wxd_ljsm2;
    private LinearLayout lin_wxd_zdsmsj2;
    private LinearLayout lin_wxd_sj2;//指定上门时间
    private TextView tv_wxd_riqi;//日期
    private TextView tv_wxd_shijian;//时间
    private LinearLayout lin_wxd_date;//日期选择控件
    private TextView tv_wxd_ljxd;//立即下单
    /**
     * Filler row shown only in scheduled-visit mode, together with tv_wxd_line, and hidden again
     * in immediate mode.
     */
    private LinearLayout lin_wxd_ljsm_null;
    private TextView tv_wxd_line;

    private String user_id;
    private String name;
    /**
     * Starts empty and is filled from the phone field both when a code is requested and on submit,
     * so the verification task and the order task each send the number typed at that moment.
     */
    private String wxd_phone="";
    private String province;
    private String city;
    private String district;
    private String add_province_name;
    private String add_city_name;
    private String add_area_name;
    private String region_id;
    private String adress;
    private String goods_name;
    private String describe;
    /**
     * On submit this takes the date view's text; it is cleared to empty for an immediate visit and
     * must hold a picked time for a scheduled one.
     */
    private String wx_date_str="";
    private String wx_date_end="";
    private String verify_code;
    private String token;

    /**
     * The six lists form three pairs kept index-aligned: position i of an ID list belongs to
     * position i of the matching name list, and pickers show the name list while selections read
     * both.
     */
    private List<String> list_p_region_id = new ArrayList<>();//省级列表id
    private List<String> list_p_region_name = new ArrayList<>();//省级列表name
    private List<String> list_c_region_id = new ArrayList<>();//市级列表id
    private List<String> list_c_region_name = new ArrayList<>();//市级列表name
    private List<String> list_a_region_id = new ArrayList<>();//区级列表id
    private List<String> list_a_region_name = new ArrayList<>();//区级列表name
    /**
     * Parent ID for the province lookup made in getData; after a province is chosen it holds that
     * province's ID and becomes the first part of region_id.
     */
    private String address_province_id = "1";
    /**
     * Has two roles. Before the city lookup it holds the chosen province's ID, which
     * GiveCityAsynctask sends as the parent. After a city is picked it holds that city's ID.
     */
    private String address_city_id;
    /**
     * Like address_city_id, it first carries the chosen city's ID as the parent for
     * GiveAreaAsynctask, then the picked district's ID.
     */
    private String address_area_id;
    /**
     * Text sent along with the phone number when a verification code is requested.
     */
    private String message="【示例商城】请勿泄漏您的验证码，您的验证码为:";
    /**
     * "1" means an immediate visit and "0" a scheduled visit; the click handlers set it and the
     * order request sends it as is.
     */
    private String time_type="1";
    private SharedPreferences share_use_id;

    /**
     * Rebuilt on every tap of the date row, so each opening starts a new picker.
     */
    private TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        // Registers this screen under its class name so other screens can look it up through the
        // shared task manager.
        ActivityTaskManager.getInstance().putActivity("RepairListActivity", this);
        setContentView(R.layout.activity_repair_list);
        // Starts the province fetch before views are bound; its result handler only fills lists,
        // so it does not depend on initUI having run.
        getData();//数据获取
        initUI();//UI
        // Must come after initUI, because it attaches listeners to views that initUI looks up.
        setLister();//监听
    }

    private void setLister() {
        lin_wxd_back.setOnClickListener(this);//返回
        tv_wxd_szsf.setOnClickListener(this);//设置省份
        tv_wxd_szsq.setOnClickListener(this);//设置市区
        tv_wxd_szdq.setOnClickListener(this);//设置地区
        tv_wxd_ljxd.setOnClickListener(this);//立即下单
        tv_wxd_getyzm.setOnClickListener(this);//获取验证码
        lin_wxd_ljsm1.setOnClickListener(this);//立即上门
        lin_wxd_zdsmsj1.setOnClickListener(this);//指定上门时间
        lin_wxd_ljsm2.setOnClickListener(this);
        lin_wxd_zdsmsj2.setOnClickListener(this);
        lin_wxd_date.setOnClickListener(this);//日期选择
    }

    private void initUI() {
        lin_wxd_back = (LinearLayout) findViewById(R.id.lin_wxd_back);//返回
        tv_wxd_szsf = (TextView) findViewById(R.id.tv_wxd_szsf);
        tv_wxd_szsq = (TextView) findViewById(R.id.tv_wxd_szsq);
        tv_wxd_szdq = (TextView) findViewById(R.id.tv_wxd_szdq);
        tv_wxd_ljxd = (TextView) findViewById(R.id.tv_wxd_ljxd);//立即下单
        et_wxd_name = (EditText) findViewById(R.id.et_wxd_name);
        et_wxd_phone = (EditText) findViewById(R.id.et_wxd_phone);
        et_wxd_yzm = (EditText) findViewById(R.id.et_wxd_yzm);
        tv_wxd_getyzm = (TextView) findViewById(R.id.tv_wxd_getyzm);//获取验证码
        et_wxd_xxdz = (EditText) findViewById(R.id.et_wxd_xxdz);
        et_wxd_cpmc = (EditText) findViewById(R.id.et_wxd_cpmc);
        et_wxd_wtms = (EditText) findViewById(R.id.et_wxd_wtms);
        lin_wxd_sj1 = (LinearLayout) findViewById(R.id.lin_wxd_sj1);//立即上门时间
        lin_wxd_ljsm1 = (LinearLayout) findViewById(R.id.lin_wxd_ljsm1);
        lin_wxd_zdsmsj1 = (LinearLayout) findViewById(R.id.lin_wxd_zdsmsj1);
        lin_wxd_sj2 = (LinearLayout) findViewById(R.id.lin_wxd_sj2);
        lin_wxd_ljsm2 = (LinearLayout) findViewById(R.id.lin_wxd_ljsm2);
        lin_wxd_zdsmsj2 = (LinearLayout) findViewById(R.id.lin_wxd_zdsmsj2);
        tv_wxd_riqi = (TextView) findViewById(R.id.tv_wxd_riqi);//日期
        tv_wxd_shijian = (TextView) findViewById(R.id.tv_wxd_shijian);//时间
        lin_wxd_date = (LinearLayout) findViewById(R.id.lin_wxd_date);
        lin_wxd_ljsm_null = (LinearLayout) findViewById(R.id.lin_wxd_ljsm_null);
        tv_wxd_line = (TextView) findViewById(R.id.tv_wxd_line);

        // The initial layout is immediate-visit mode, so the scheduled-mode filler and divider
        // start hidden, matching time_type "1".
        lin_wxd_ljsm_null.setVisibility(View.GONE);
        tv_wxd_line.setVisibility(View.GONE);
    }

    private void getData() {
        // Reads the saved login; missing keys give empty strings, which the order request then
        // sends as is.
        share_use_id = getSharedPreferences("use_id", Context.MODE_PRIVATE);//存储
        user_id = share_use_id.getString("user_id", "");//获取用户id
        token = share_use_id.getString("user_token", "");//获取用户token
        //获取数据
        giveProvinceAsynctask = new GiveProvinceAsynctask();
        giveProvinceAsynctask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lin_wxd_back://返回
                finish();
                break;
            case R.id.tv_wxd_getyzm://获取验证码
                // Only presence is checked here; any non-empty trimmed text starts the
                // verification request.
                wxd_phone = et_wxd_phone.getText().toString().trim();
                if (!"".equals(wxd_phone)) {
                    sendVerifyAsynctask = new SendVerifyAsynctask();
                    sendVerifyAsynctask.execute();
                } else {
                    MessageTool.showLong("请填写手机号码");
                }
                break;
            case R.id.tv_wxd_szsf://设置省份
                OptionsPickerView pvOptions1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        if (options1 < 0 || options1 >= list_p_region_name.size()) {
                            return;
                        }
                        add_province_name = list_p_region_name.get(options1);
                        address_province_id = list_p_region_id.get(options1);
                        //选完省份后将所在城市和地区还原，并清除数据
                        tv_wxd_szsf.setText("" + add_province_name);
                        tv_wxd_szsq.setText("");
                        tv_wxd_szdq.setText("");
                        add_city_name = "";
                        address_city_id = "";
                        add_area_name = "";
                        address_area_id = "";
                        list_c_region_id.clear();
                        list_c_region_name.clear();
                        list_a_region_id.clear();
                        list_a_region_name.clear();
                        //获取该省包含的城市信息
                        address_city_id = address_province_id;
                        giveCityAsynctask = new GiveCityAsynctask();
                        giveCityAsynctask.execute();
                    }
                })
                        .setSubmitText("完成")//确定按钮文字
                        .setCancelText("取消")//取消按钮文字
                        .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                        .setSubCalSize(12)//确定和取消文字大小
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                        .setTextColorCenter(0xFF000000)//中心列表条目字体颜色
                        .build();
                pvOptions1.setPicker(list_p_region_name);//单级选择器
                pvOptions1.show();
                break;
            case R.id.tv_wxd_szsq://设置市区
                // An empty city list means no province has been picked yet, or its city lookup
                // returned nothing or failed.
                if (list_c_region_id.size() == 0) {
                    MessageTool.showLong("请填写省份");
                } else {
                    OptionsPickerView pvOptions2 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            add_city_name = list_c_region_name.get(options1);
                            address_city_id = list_c_region_id.get(options1);
                            //选完城市将地区信息还原清空
                            tv_wxd_szsq.setText("" + add_city_name);
                            tv_wxd_szdq.setText("");
                            add_area_name = "";
                            address_area_id = "";
                            list_a_region_id.clear();
                            list_a_region_name.clear();

                            //获取该市包含的地区信息
                            address_area_id = address_city_id;
                            giveAreaAsynctask = new GiveAreaAsynctask();
                            giveAreaAsynctask.execute();
                        }
                    })
                            .setSubmitText("完成")//确定按钮文字
                            .setCancelText("取消")//取消按钮文字
                            .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                            .setSubCalSize(12)//确定和取消文字大小
                            .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                            .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                            .setTextColorCenter(0xFF000000)//中心列表条目字体颜色
                            .build();
                    pvOptions2.setPicker(list_c_region_name);//单级选择器
                    pvOptions2.show();
                }
                break;
            case R.id.tv_wxd_szdq://设置地区
                // An empty district list means no city has been picked yet, or its district lookup
                // returned nothing or failed.
                if (list_a_region_id.size() == 0) {
                    MessageTool.showLong("请填写市区");
                } else {
                    OptionsPickerView pvOptions3 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            add_area_name = list_a_region_name.get(options1);
                            address_area_id = list_a_region_id.get(options1);
                            tv_wxd_szdq.setText("" + add_area_name);
                        }
                    })
                            .setSubmitText("完成")//确定按钮文字
                            .setCancelText("取消")//取消按钮文字
                            .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                            .setSubCalSize(12)//确定和取消文字大小
                            .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                            .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                            .setTextColorCenter(0xFF000000)//中心列表条目字体颜色
                            .build();
                    pvOptions3.setPicker(list_a_region_name);//单级选择器
                    pvOptions3.show();
                }
                break;
            case R.id.lin_wxd_ljsm1://立即报修
            case R.id.lin_wxd_ljsm2:
                // Switches to immediate mode: the date and time text turns gray, the first time
                // row shows, and the scheduled-mode rows hide.
                time_type="1";
                tv_wxd_riqi.setTextColor(getResources().getColor(R.color.light_gray_text));
                tv_wxd_shijian.setTextColor(getResources().getColor(R.color.light_gray_text));
                lin_wxd_sj1.setVisibility(View.VISIBLE);
                lin_wxd_sj2.setVisibility(View.GONE);
                lin_wxd_ljsm_null.setVisibility(View.GONE);
                tv_wxd_line.setVisibility(View.GONE);

                break;
            case R.id.lin_wxd_zdsmsj1://指定上门时间
            case R.id.lin_wxd_zdsmsj2:
                // Switches to scheduled mode, shows the second time row and filler, and resets the
                // date view to its prompt text. The final color set on it is gray, so it reads as
                // a placeholder until a time is picked.
                time_type="0";
                tv_wxd_riqi.setTextColor(getResources().getColor(R.color.black));
                tv_wxd_shijian.setTextColor(getResources().getColor(R.color.black));

                lin_wxd_sj2.setVisibility(View.VISIBLE);
                lin_wxd_sj1.setVisibility(View.GONE);
                lin_wxd_ljsm_null.setVisibility(View.VISIBLE);
                tv_wxd_line.setVisibility(View.VISIBLE);
                tv_wxd_riqi.setText("请选择上门维修时间");
                tv_wxd_shijian.setText("");
                tv_wxd_riqi.setTextColor(getResources().getColor(R.color.light_gray_text));
                break;
            case R.id.lin_wxd_date://日期选择
                initTimePicker();
                break;

            case R.id.tv_wxd_ljxd://立即下单
                name = et_wxd_name.getText().toString().trim();
                wxd_phone = et_wxd_phone.getText().toString().trim();
                // Region values are read from the picker labels, which hold either the picked
                // name, an empty string after a reset, or prompt text from the layout.
                province = tv_wxd_szsf.getText().toString().trim();
                city = tv_wxd_szsq.getText().toString().trim();
                district = tv_wxd_szdq.getText().toString().trim();
                // The non-short-circuit & still gives the intended result here, because both
                // operands are plain boolean comparisons.
                if (!"".equals(province)&!"请选择所在省".equals(province)) {
                    if (!"".equals(city)&!"请选择所在市".equals(city)) {
                        if (!"".equals(district)&!"请选择所在区".equals(district)) {
                            // Joins the three selected IDs with commas; province 1, city 2 and
                            // district 3 give "1,2,3".
                            region_id = address_province_id + "," + address_city_id + "," + address_area_id;
                            adress = et_wxd_xxdz.getText().toString().trim();
                            goods_name = et_wxd_cpmc.getText().toString().trim();
                            describe = et_wxd_wtms.getText().toString().trim();
                            verify_code = et_wxd_yzm.getText().toString().trim();
                            // Holds either the formatted picked time or the prompt text set when
                            // scheduled mode was chosen.
                            wx_date_str = tv_wxd_riqi.getText().toString().trim();
                            if (!"".equals(wxd_phone)) {
                                if (!"".equals(adress)) {
                                    if (!"".equals(goods_name)) {
                                        if (!"".equals(describe)) {
                                            if (!"".equals(verify_code)) {
                                                // An immediate visit sends an empty date. In
                                                // scheduled mode the prompt text still in the date
                                                // view means no time was picked; break then leaves
                                                // the switch without starting the order.
                                                if("1".equals(time_type)){
                                                    wx_date_str="";
                                                }else if("0".equals(time_type)){
                                                    if(wx_date_str.contains("请选择上门")){
                                                        MessageTool.showShort("请选择上门时间");
                                                        break;
                                                    }
                                                }
                                                // Reached only when every earlier check passed, so
                                                // all fields read by RepairAsynctask are set.
                                                repairAsynctask = new RepairAsynctask();
                                                repairAsynctask.execute();
                                            } else {
                                                MessageTool.showLong("请填写验证码");
                                            }
                                        } else {
                                            MessageTool.showLong("请填写问题描述");
                                        }
                                    } else {
                                        MessageTool.showLong("请填写商品名称");
                                    }
                                } else {
                                    MessageTool.showLong("请填写详细地址");
                                }
                            } else {
                                MessageTool.showLong("请填写手机号码");
                            }
                        } else {
                            MessageTool.showLong("请选择地区");
                        }
                    } else {
                        MessageTool.showLong("请选择市区");
                    }
                } else {
                    MessageTool.showLong("请选择省份");
                }
                break;
        }
    }

    /**
     * Countdown shown on the code button after a successful send. It blocks repeated taps and
     * restores the button when it finishes.
     */
    private class TimeCountReg extends CountDownTimer {

        public TimeCountReg(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_wxd_getyzm.setText("获取验证码");
            tv_wxd_getyzm.setTextColor(getResources().getColor(R.color.wathetblue));//改变文字颜色
            tv_wxd_getyzm.setClickable(true);//重新获得点击

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on each tick instead of once at start, which keeps the button unclickable
            // for the whole countdown.
            tv_wxd_getyzm.setClickable(false);//防止重复点击
            // Integer division of the milliseconds left; 59,500 ms shows "59s", and
            // twice-per-second ticks keep the label current.
            tv_wxd_getyzm.setText((millisUntilFinished / 1000) + "s");
            tv_wxd_getyzm.setTextColor(getResources().getColor(R.color.wathetblue));
        }
    }

    private class SendVerifyAsynctask extends BaseAsynctask<Object> {

        //后台代码块,运行在子线程中
        @Override
        protected Object doInBackground(Object... params) {
            // Runs off the main thread, using the phone number captured in onClick.
            return DataProvider.send_verify(getBaseHander(), wxd_phone,message,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // The result is parsed as a JSON string; a parse error only logs, so no countdown
                // starts and no prompt is shown.
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // Code 1000 is success and starts a 60-second countdown ticking every 500 ms. Any
                // other code shows the server's msg text.
                if (code == 1000) {
                    MessageTool.showLong("发送成功");
                    new TimeCountReg(60000, 500).start();
                } else {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(o);
        }
    }

    private SendVerifyAsynctask sendVerifyAsynctask;

    private GiveProvinceAsynctask giveProvinceAsynctask;//获取省份相关信息

    private class GiveProvinceAsynctask extends BaseAsynctask<Object> {

        //后台代码块,运行在子线程中
        @Override
        protected Object doInBackground(Object... params) {
            // Runs once from getData with the top-level parent ID "1".
            return DataProvider.give_address(getBaseHander(), address_province_id, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {

            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                // Appends without clearing first, which relies on this task running only once per
                // screen; a failed or non-1000 reply leaves the province list empty.
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = (JSONArray) jsonObject1.get("list");
                    if (jsonArray.length() != 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject5 = (JSONObject) jsonArray.get(i);
                            String region_id_p = jsonObject5.getString("region_id");
                            String region_name_p = jsonObject5.getString("region_name");
                            list_p_region_id.add(region_id_p);
                            list_p_region_name.add(region_name_p);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);

        }
    }

    private GiveCityAsynctask giveCityAsynctask;//获取城市相关信息

    private class GiveCityAsynctask extends BaseAsynctask<Object> {

        //后台代码块,运行在子线程中
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.give_address(getBaseHander(), address_city_id, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {

            try {
                // Clears before parsing, so each response replaces the previous cities; on failure
                // the list stays empty and the city picker refuses to open.
                list_c_region_id.clear();
                list_c_region_name.clear();
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = (JSONArray) jsonObject1.get("list");
                    if (jsonArray.length() != 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject5 = (JSONObject) jsonArray.get(i);
                            String region_id_c = jsonObject5.getString("region_id");
                            String region_name_c = jsonObject5.getString("region_name");
                            list_c_region_id.add(region_id_c);
                            list_c_region_name.add(region_name_c);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);

        }
    }

    private GiveAreaAsynctask giveAreaAsynctask;//获取地区相关信息

    private class GiveAreaAsynctask extends BaseAsynctask<Object> {

        //后台代码块,运行在子线程中
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.give_address(getBaseHander(), address_area_id, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {

            try {
                // Clears before parsing, so each response replaces the previous districts; on
                // failure the district picker refuses to open.
                list_a_region_id.clear();
                list_a_region_name.clear();
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = (JSONArray) jsonObject1.get("list");
                    if (jsonArray.length() != 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject5 = (JSONObject) jsonArray.get(i);
                            String region_id_a = jsonObject5.getString("region_id");
                            String region_name_a = jsonObject5.getString("region_name");
                            list_a_region_id.add(region_id_a);
                            list_a_region_name.add(region_name_a);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);

        }
    }

    private RepairAsynctask repairAsynctask;//下单

    private class RepairAsynctask extends BaseAsynctask<Object> {

        //后台代码块,运行在子线程中
        @Override
        protected Object doInBackground(Object... params) {
            // Sends every value captured in the submit handler, including the stored user ID and
            // token, the type flag and the date strings.
            return DataProvider.repair(getBaseHander(), user_id, name,wxd_phone
                    , region_id, adress, goods_name, describe,time_type, wx_date_str, wx_date_end, verify_code,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {

            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // On success, drops the ShouhouWeixiuActivity entry from the task manager, closes
                // this screen, and opens a fresh ShouhouWeixiuActivity.
                if (code == 1000) {
                    MessageTool.showShort("下单成功");
                    ActivityTaskManager.getInstance().removeActivity("ShouhouWeixiuActivity");
                    finish();
                    startActivity(new Intent(RepairListActivity.this,ShouhouWeixiuActivity.class));
                } else if(code==1080){
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showShort("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);

        }
    }

    private void initTimePicker() {

        // On selection, the date view shows the formatted time in black, and the raw Date text
        // goes into the time view, which is then made invisible.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_wxd_riqi.setText(getTime(date));
                tv_wxd_riqi.setTextColor(getResources().getColor(R.color.black));
                tv_wxd_shijian.setText(""+date);
                tv_wxd_shijian.setVisibility(View.INVISIBLE);
            }
        })
                .setType(new boolean[]{true, true, true, true, false, false})//显示年月日时
                .setLabel("年", "月", "日", "时", "", "")//年月日时标签
                .isCenterLabel(false)//是否显示为对齐样式
                .setSubmitText("完成")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleBgColor(0xFFFFFFFF)//标题背景颜色
                .setSubCalSize(12)//确定和取消文字大小
                .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                .setTextColorCenter(0xFF000000)//中心列表条目字体颜色
                .build();
        pvTime.show();
    }

    private String getTime(Date date) {
        // Minutes are written as a literal "00", so a time picked at hour 9 shows as the date
        // followed by "09:00". The result must not contain the scheduled-mode prompt text, because
        // the submit check looks for that text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:00");
        return format.format(date);
    }
}
