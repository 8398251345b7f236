/*
 * Drives a repair-booking form. The user fills in contact and product details and picks a
 * province, city and district through three cascading pickers, then either chooses a visit hour or
 * leaves the immediate mode, requests an SMS verification code and submits. Region lists load in
 * stages through DataProvider.give_address, and each pick supplies the parent id for the next
 * level's load. Each network call runs in its own BaseAsynctask subclass: doInBackground reads the
 * fragment's fields and onPostExecute parses the JSON reply, where code 1000 takes the success
 * branch. onResume refreshes phone-binding settings into the "use_id" SharedPreferences each time
 * the fragment returns.
 */
package com.alvafen.goyemall.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.activity.ShouhouWeixiuActivity;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.view.MessageTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//维修
public class TabThreeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Root view cached across onCreateView calls; a non-null value means loading, view lookup and
     * listener setup have already run.
     */
    private View inflate;
    private LinearLayout lin_zwx_back, lin_zwx_date;
    private TextView tv_zwx_szsf, tv_zwx_szsq, tv_zwx_szdq, tv_zwx_ljxd, tv_zwx_getyzm, tv_zwx_riqi, tv_zwx_shijian, tv_zwx_line;
    private EditText et_zwx_name, et_zwx_phone, et_zwx_yzm, et_zwx_xxdz, et_zwx_cpmc, et_zwx_wtms;
    private TimePickerView pvTime;
    private LinearLayout lin_zwx_sj1, lin_zwx_ljsm1, lin_zwx_zdsmsj1, lin_zwx_sj2, lin_zwx_ljsm2, lin_zwx_zdsmsj2, lin_zwx_ljsm_null;
    //省市区集合
    private List<String> list_p_region_id = new ArrayList<>();
    /**
     * Parallel id and name lists, one pair per level: index i of a name list and index i of its id
     * list describe the same region, so one picker position selects both. The province pair is
     * filled once, while the city and area pairs are cleared and refilled whenever their parent
     * level changes.
     */
    private List<String> list_p_region_name = new ArrayList<>();
    private List<String> list_c_region_id = new ArrayList<>();
    private List<String> list_c_region_name = new ArrayList<>();
    private List<String> list_a_region_id = new ArrayList<>();
    private List<String> list_a_region_name = new ArrayList<>();
    //添加的省市区
    private String add_province_name, add_city_name, add_area_name;
    /**
     * address_province_id starts at "1", which is the parent id for the top-level query; after a
     * pick it holds the chosen province's id. address_city_id and address_area_id first carry the
     * parent id for the next load and are then overwritten by the actual pick.
     */
    private String address_province_id = "1", address_city_id, address_area_id;
    //异步
    private GiveProvinceAsynctask giveProvinceAsynctask;
    private GiveCityAsynctask giveCityAsynctask;
    private GiveAreaAsynctask giveAreaAsynctask;
    private SendVerifyAsynctask sendVerifyAsynctask;
    private RepairAsynctask repairAsynctask;
    private SetUpAsynctask setUpAsynctask;
    private TimeCountReg timeCountReg;
    /**
     * Sent with the phone number to DataProvider.send_verify on every code request.
     */
    private String message = "【示例商城】请勿泄漏您的验证码，您的验证码为:";
    private String zwx_phone = "";
    private String user_id, token;
    /**
     * time_type is "1" or "0" and selects between the two visit-time modes in onClick. wx_date_end
     * keeps its initial empty string and is sent as it is.
     */
    private String name, province, city, district, region_id, adress, goods_name, describe, time_type = "1", wx_date_str = "", wx_date_end = "", verify_code;
    private SharedPreferences share_use_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // When the fragment's view is recreated, the cached tree is returned as it is. getData's
        // province load and the listener setup therefore run once per fragment instance, so the
        // province lists are not filled twice.
        if (inflate == null) {
            inflate = inflater.inflate(R.layout.fragment_tab_three, container, false);
            getData();
            initUI();
            setLister();
        }
        return inflate;
    }

    private void getData() {
        // user_id and user_token default to "" when absent, and both go out with the repair order.
        // The province load starts before initUI, but its results are used only once the province
        // picker opens.
        share_use_id = getActivity().getSharedPreferences("use_id", Context.MODE_PRIVATE);
        user_id = share_use_id.getString("user_id", "");
        token = share_use_id.getString("user_token", "");
        giveProvinceAsynctask = new GiveProvinceAsynctask();
        giveProvinceAsynctask.execute();
    }

    private void initUI() {
        lin_zwx_back = (LinearLayout) inflate.findViewById(R.id.lin_zwx_back);

        tv_zwx_szsf = (TextView) inflate.findViewById(R.id.tv_zwx_szsf);
        tv_zwx_szsq = (TextView) inflate.findViewById(R.id.tv_zwx_szsq);
        tv_zwx_szdq = (TextView) inflate.findViewById(R.id.tv_zwx_szdq);
        tv_zwx_ljxd = (TextView) inflate.findViewById(R.id.tv_zwx_ljxd);

        et_zwx_name = (EditText) inflate.findViewById(R.id.et_zwx_name);
        et_zwx_phone = (EditText) inflate.findViewById(R.id.et_zwx_phone);
        et_zwx_yzm = (EditText) inflate.findViewById(R.id.et_zwx_yzm);
        tv_zwx_getyzm = (TextView) inflate.findViewById(R.id.tv_zwx_getyzm);
        et_zwx_xxdz = (EditText) inflate.findViewById(R.id.et_zwx_xxdz);
        et_zwx_cpmc = (EditText) inflate.findViewById(R.id.et_zwx_cpmc);
        et_zwx_wtms = (EditText) inflate.findViewById(R.id.et_zwx_wtms);
        lin_zwx_sj1 = (LinearLayout) inflate.findViewById(R.id.lin_zwx_sj1);
        lin_zwx_ljsm1 = (LinearLayout) inflate.findViewById(R.id.lin_zwx_ljsm1);
        lin_zwx_zdsmsj1 = (LinearLayout) inflate.findViewById(R.id.lin_zwx_zdsmsj1);
        lin_zwx_sj2 = (LinearLayout) inflate.findViewById(R.id.lin_zwx_sj2);
        lin_zwx_ljsm2 = (LinearLayout) inflate.findViewById(R.id.lin_zwx_ljsm2);
        lin_zwx_zdsmsj2 = (LinearLayout) inflate.findViewById(R.id.lin_zwx_zdsmsj2);
        tv_zwx_riqi = (TextView) inflate.findViewById(R.id.tv_zwx_riqi);
        tv_zwx_shijian = (TextView) inflate.findViewById(R.id.tv_zwx_shijian);
        lin_zwx_date = (LinearLayout) inflate.findViewById(R.id.lin_zwx_date);
        lin_zwx_ljsm_null = (LinearLayout) inflate.findViewById(R.id.lin_zwx_ljsm_null);
        tv_zwx_line = (TextView) inflate.findViewById(R.id.tv_zwx_line);

        // Starts in the time_type "1" layout, the same visibility state that the lin_zwx_ljsm1 and
        // lin_zwx_ljsm2 clicks restore.
        lin_zwx_ljsm_null.setVisibility(View.GONE);
        tv_zwx_line.setVisibility(View.GONE);
    }

    private void setLister() {
        lin_zwx_back.setOnClickListener(this);
        tv_zwx_szsf.setOnClickListener(this);
        tv_zwx_szsq.setOnClickListener(this);
        tv_zwx_szdq.setOnClickListener(this);
        tv_zwx_ljxd.setOnClickListener(this);
        tv_zwx_getyzm.setOnClickListener(this);
        lin_zwx_ljsm1.setOnClickListener(this);
        lin_zwx_zdsmsj1.setOnClickListener(this);
        lin_zwx_ljsm2.setOnClickListener(this);
        lin_zwx_zdsmsj2.setOnClickListener(this);
        lin_zwx_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_zwx_getyzm:
                // The phone number is re-read at tap time into zwx_phone, which
                // SendVerifyAsynctask reads in doInBackground. An empty field stops the tap before
                // any request is made.
                zwx_phone = et_zwx_phone.getText().toString().trim();
                if ("".equals(zwx_phone)) {
                    MessageTool.showLong("请填写手机号码");
                    return;
                }
                sendVerifyAsynctask = new SendVerifyAsynctask();
                sendVerifyAsynctask.execute();
                break;
            case R.id.tv_zwx_szsf://所在省份
                // Choosing a province wipes all city and area state, then reloads cities using the
                // province id as the parent.
                OptionsPickerView pvOptions1 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        if (options1 >= list_p_region_name.size()) {
                            return;
                        }
                        // The bounds check above covers an empty list, as when the picker opens
                        // before GiveProvinceAsynctask has filled it. The id is read at the same
                        // index because the two lists are parallel.
                        add_province_name = list_p_region_name.get(options1);
                        address_province_id = list_p_region_id.get(options1);
                        tv_zwx_szsf.setText("" + add_province_name);
                        //重置省份级别关联
                        tv_zwx_szsq.setText("");
                        tv_zwx_szdq.setText("");
                        add_city_name = "";
                        address_city_id = "";
                        add_area_name = "";
                        address_area_id = "";
                        // With both lower lists cleared, the city and district pickers refuse to
                        // open until new data arrives, so an old city id cannot pair with the new
                        // province.
                        list_c_region_id.clear();
                        list_c_region_name.clear();
                        list_a_region_id.clear();
                        list_a_region_name.clear();
                        // address_city_id briefly holds the province id because GiveCityAsynctask
                        // sends address_city_id as the parent to query. A city pick replaces it
                        // later.
                        address_city_id = address_province_id;
                        giveCityAsynctask = new GiveCityAsynctask();
                        giveCityAsynctask.execute();
                    }
                }).setSubmitText("完成")//确定按钮文字
                        .setCancelText("取消")//取消按钮文字
                        .setTitleBgColor(0xFFffffff)//标题背景颜色
                        .setSubCalSize(12)
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                        .setTextColorCenter(0xFF000000)
                        .build();
                pvOptions1.setPicker(list_p_region_name);
                pvOptions1.show();
                break;
            case R.id.tv_zwx_szsq://所在市区
                // The city list stays empty until a province is picked and its cities have loaded,
                // so taps during that load are blocked as well.
                if (list_c_region_id.size() == 0) {
                    MessageTool.showLong("请填写省份");
                    return;
                }
                OptionsPickerView pvOptions2 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        add_city_name = list_c_region_name.get(options1);
                        // options1 indexes both city lists together.
                        address_city_id = list_c_region_id.get(options1);
                        tv_zwx_szsq.setText("" + add_city_name);
                        //重置区域级别的关联
                        tv_zwx_szdq.setText("");
                        add_area_name = "";
                        address_area_id = "";
                        list_a_region_id.clear();
                        list_a_region_name.clear();
                        // Same handover one level down: address_area_id carries the city id as the
                        // query parent for GiveAreaAsynctask until an area is picked.
                        address_area_id = address_city_id;
                        giveAreaAsynctask = new GiveAreaAsynctask();
                        giveAreaAsynctask.execute();
                    }
                }).setSubmitText("完成")//确定按钮文字
                        .setCancelText("取消")//取消按钮文字
                        .setTitleBgColor(0xFFffffff)//标题背景颜色
                        .setSubCalSize(12)
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                        .setTextColorCenter(0xFF000000)
                        .build();
                pvOptions2.setPicker(list_c_region_name);
                pvOptions2.show();
                break;
            case R.id.tv_zwx_szdq://所在地区
                // The area list stays empty until a city is picked and its areas have loaded.
                if (list_a_region_id.size() == 0) {
                    MessageTool.showLong("请填写市区");
                    return;
                }
                OptionsPickerView pvOptions3 = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        add_area_name = list_a_region_name.get(options1);
                        // An area pick ends the chain, and no further load starts.
                        address_area_id = list_a_region_id.get(options1);
                        tv_zwx_szdq.setText("" + add_area_name);
                    }
                }).setSubmitText("完成")//确定按钮文字
                        .setCancelText("取消")//取消按钮文字
                        .setTitleBgColor(0xFFffffff)//标题背景颜色
                        .setSubCalSize(12)
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                        .setTextColorCenter(0xFF000000)
                        .build();
                pvOptions3.setPicker(list_a_region_name);
                pvOptions3.show();
                break;
            case R.id.lin_zwx_ljsm1:
            case R.id.lin_zwx_ljsm2:
                // Immediate mode. Any date already shown in tv_zwx_riqi stays on screen, but
                // submit discards it because time_type "1" blanks wx_date_str.
                time_type = "1";
                tv_zwx_riqi.setTextColor(getResources().getColor(R.color.light_gray_text));
                tv_zwx_shijian.setTextColor(getResources().getColor(R.color.light_gray_text));
                lin_zwx_sj1.setVisibility(View.VISIBLE);
                lin_zwx_sj2.setVisibility(View.GONE);
                lin_zwx_ljsm_null.setVisibility(View.GONE);
                tv_zwx_line.setVisibility(View.GONE);
                break;
            case R.id.lin_zwx_zdsmsj1:
            case R.id.lin_zwx_zdsmsj2:
                // Scheduled mode. tv_zwx_riqi goes back to its placeholder text, so an hour picked
                // earlier must be picked again, and submit checks for that placeholder.
                time_type = "0";
                tv_zwx_riqi.setTextColor(getResources().getColor(R.color.black));
                tv_zwx_shijian.setTextColor(getResources().getColor(R.color.black));
                lin_zwx_sj2.setVisibility(View.VISIBLE);
                lin_zwx_sj1.setVisibility(View.GONE);
                lin_zwx_ljsm_null.setVisibility(View.VISIBLE);
                tv_zwx_line.setVisibility(View.VISIBLE);
                tv_zwx_riqi.setText("请选择上门维修时间");
                tv_zwx_shijian.setText("");
                // Undoes the black set a few lines above for tv_zwx_riqi only, leaving the
                // placeholder gray while tv_zwx_shijian stays black.
                tv_zwx_riqi.setTextColor(getResources().getColor(R.color.light_gray_text));
                break;
            case R.id.lin_zwx_date:
                // A fresh picker is built on every tap.
                initTimePicker();
                break;
            case R.id.tv_zwx_ljxd:
                // The three region texts are checked first, against both empty and their
                // placeholder texts, so missing pickers are reported before any text field.
                name = et_zwx_name.getText().toString().trim();
                zwx_phone = et_zwx_phone.getText().toString().trim();
                province = tv_zwx_szsf.getText().toString().trim();
                city = tv_zwx_szsq.getText().toString().trim();
                district = tv_zwx_szdq.getText().toString().trim();
                if ("".equals(province) || "请选择所在省".equals(province)) {
                    MessageTool.showLong("请选择省份");
                    return;
                }
                if ("".equals(city) || "请选择所在市".equals(city)) {
                    MessageTool.showLong("请选择市区");
                    return;
                }
                if ("".equals(district) || "请选择所在区".equals(district)) {
                    MessageTool.showLong("请选择地区");
                    return;
                }
                // Ids are joined in province, city, area order; for example, ids P, C and A give
                // "P,C,A". They match the displayed texts because each pick resets the levels
                // below it.
                region_id = address_province_id + "," + address_city_id + "," + address_area_id;
                adress = et_zwx_xxdz.getText().toString().trim();
                goods_name = et_zwx_cpmc.getText().toString().trim();
                describe = et_zwx_wtms.getText().toString().trim();
                verify_code = et_zwx_yzm.getText().toString().trim();
                wx_date_str = tv_zwx_riqi.getText().toString().trim();
                // The checks stop at the first empty field, so only one message shows per tap.
                if ("".equals(zwx_phone)) {
                    MessageTool.showLong("请填写手机号码");
                    return;
                } else if ("".equals(adress)) {
                    MessageTool.showLong("请填写详细地址");
                    return;
                } else if ("".equals(goods_name)) {
                    MessageTool.showLong("请填写商品名称");
                    return;
                } else if ("".equals(describe)) {
                    MessageTool.showLong("请填写问题描述");
                    return;
                } else if ("".equals(verify_code)) {
                    MessageTool.showLong("请填写验证码");
                    return;
                } else {
                    // In mode "1" the date is sent as "" whatever tv_zwx_riqi shows. In mode "0"
                    // the placeholder prefix still present in tv_zwx_riqi means no hour was
                    // picked, so the submit stops.
                    if ("1".equals(time_type)) {
                        wx_date_str = "";
                    } else if ("0".equals(time_type)) {
                        if (wx_date_str.contains("请选择上门")) {
                            MessageTool.showShort("请选择上门时间");
                            return;
                        }
                    }
                }
                // Every value the request needs was copied into fields above, and doInBackground
                // reads those fields.
                repairAsynctask = new RepairAsynctask();
                repairAsynctask.execute();
                break;
        }
    }

    //时间
    private void initTimePicker() {
        // Hour-resolution picker. The formatted text goes into tv_zwx_riqi, which submit reads as
        // wx_date_str. tv_zwx_shijian gets Date.toString() but is set INVISIBLE, so it still keeps
        // its layout space.
        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tv_zwx_riqi.setText(getTime(date));

                tv_zwx_riqi.setTextColor(getResources().getColor(R.color.black));
                tv_zwx_shijian.setText("" + date);
                tv_zwx_shijian.setVisibility(View.INVISIBLE);
            }
        })
                .setType(new boolean[]{true, true, true, true, false, false})//显示年月日时
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setSubmitText("完成")//确定按钮文字
                .setCancelText("取消")//取消按钮文字

                .setSubCalSize(12)
                .setTitleBgColor(0xFFffffff)//标题背景颜色
                .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                .setTextColorCenter(0xFF000000)
                .build();
        pvTime.show();

    }

    //年月日时
    private String getTime(Date date) {
        // Minutes are fixed to "00" by the pattern, and hours use 24-hour HH, so a Date at 14:37
        // shows as 14:00 of that day. The formatter uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:00");
        return format.format(date);
    }

    @Override
    public void onResume() {
        // Runs on every resume, not only the first, so bind_phone and is_phone_land in preferences
        // are refreshed each time the fragment returns.
        super.onResume();
        //获取手机绑定设置
        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();
    }

    @Override
    public void onDestroy() {
        // The timer exists only after a successful code request. Cancelling it stops onTick and
        // onFinish from touching the views of a destroyed fragment.
        if (timeCountReg != null) {
            timeCountReg.cancel();
        }
        super.onDestroy();
    }

    /**
     * Fetches settings through DataProvider.set_up. On code 1000 with a non-empty data array, it
     * stores the first element's bind_phone and is_phone_land; otherwise, or on malformed JSON,
     * preferences are left untouched.
     */
    private class SetUpAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            return DataProvider.set_up(getBaseHander(), getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONArray data_array = jsonObject.getJSONArray("data");
                    if (data_array.length() != 0) {
                        JSONObject data_object = (JSONObject) data_array.get(0);
                        String _bind_phone = data_object.getString("bind_phone");//绑定手机号
                        String _is_phone_land = data_object.getString("is_phone_land");//手机号登陆
                        // The preferences are reopened through the view's context, and commit
                        // writes synchronously before returning.
                        share_use_id = inflate.getContext().getSharedPreferences("use_id", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = share_use_id.edit();
                        editor.putString("bind_phone", _bind_phone);
                        editor.putString("is_phone_land", _is_phone_land);
                        editor.commit();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /**
     * Countdown for the verify-code button, created as (60 * 1000, 500). onTick fires about every
     * 500 ms and whole seconds come from integer division, so 59 700 ms left shows "59s", and two
     * ticks in a row can show the same number. onFinish restores the label and re-enables taps.
     */
    private class TimeCountReg extends CountDownTimer {
        public TimeCountReg(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_zwx_getyzm.setText("获取验证码");
            tv_zwx_getyzm.setTextColor(getResources().getColor(R.color.wathetblue));
            tv_zwx_getyzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickable is set false on each tick rather than once at start, so the button is
            // locked from the first tick until onFinish.
            tv_zwx_getyzm.setClickable(false);
            tv_zwx_getyzm.setText((millisUntilFinished / 1000) + "s");
            tv_zwx_getyzm.setTextColor(getResources().getColor(R.color.wathetblue));
        }
    }

    /**
     * Sends zwx_phone and message. Only code 1000 starts the countdown; any other code shows the
     * server's msg and leaves the button tappable for a retry.
     */
    private class SendVerifyAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            return DataProvider.send_verify(getBaseHander(), zwx_phone, message, getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                // msg is read before code is tested, so a reply without msg takes the catch path
                // and shows nothing, whatever its code.
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    MessageTool.showLong("发送成功");
                    // Total 60 000 ms with a 500 ms tick. Each success creates a new timer, and
                    // the field keeps only the latest, which is the one onDestroy cancels.
                    timeCountReg = new TimeCountReg(60 * 1000, 500);
                    timeCountReg.start();
                } else {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /**
     * Loads areas under the parent id held in address_area_id. The lists are cleared first, so a
     * non-1000 reply or a JSON error leaves them empty, and the district picker then refuses to
     * open.
     */
    private class GiveAreaAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            return DataProvider.give_address(getBaseHander(), address_area_id, getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                list_a_region_id.clear();
                list_a_region_name.clear();
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data_object = jsonObject.getJSONObject("data");
                    // Expected reply: data.list is an array of objects, each with region_id and
                    // region_name, which are added at the same index of the two lists.
                    JSONArray list_array = (JSONArray) data_object.get("list");
                    if (list_array.length() != 0) {
                        for (int i = 0; i < list_array.length(); i++) {
                            JSONObject list_object = (JSONObject) list_array.get(i);
                            String region_id = list_object.getString("region_id");
                            String region_name = list_object.getString("region_name");
                            list_a_region_id.add(region_id);
                            list_a_region_name.add(region_name);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    /**
     * City-level counterpart that queries with address_city_id. It clears the lists in the same
     * way, so a failed load leaves the city picker blocked.
     */
    private class GiveCityAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            return DataProvider.give_address(getBaseHander(), address_city_id, getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                list_c_region_id.clear();
                list_c_region_name.clear();
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data_object = jsonObject.getJSONObject("data");
                    JSONArray list_array = (JSONArray) data_object.get("list");
                    if (list_array.length() != 0) {
                        for (int i = 0; i < list_array.length(); i++) {
                            JSONObject list_object = (JSONObject) list_array.get(i);
                            String region_id = list_object.getString("region_id");
                            String region_name = list_object.getString("region_name");
                            list_c_region_id.add(region_id);
                            list_c_region_name.add(region_name);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(o);
        }
    }

    /**
     * Province load. Unlike the two loaders above, it appends without clearing; it runs only from
     * getData, which the onCreateView guard reaches once per instance.
     */
    private class GiveProvinceAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            return DataProvider.give_address(getBaseHander(), address_province_id, getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data_object = jsonObject.getJSONObject("data");
                    JSONArray list_array = (JSONArray) data_object.get("list");
                    if (list_array.length() != 0) {
                        for (int i = 0; i < list_array.length(); i++) {
                            JSONObject list_object = (JSONObject) list_array.get(i);
                            String region_id = list_object.getString("region_id");
                            String region_name = list_object.getString("region_name");
                            list_p_region_id.add(region_id);
                            list_p_region_name.add(region_name);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            super.onPostExecute(o);
        }
    }

    /**
     * Sends the order with user_id and token from preferences plus the fields copied in onClick.
     * Code 1000 opens ShouhouWeixiuActivity, 1080 shows its own fixed message instead of msg, and
     * any other code shows msg.
     */
    private class RepairAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... objects) {
            return DataProvider.repair(getBaseHander(), user_id, name, zwx_phone, region_id, adress, goods_name, describe, time_type, wx_date_str, wx_date_end, verify_code, token, getContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                // As in SendVerifyAsynctask, a missing msg throws before the code branches, so the
                // reply is only printed even when its code is 1000.
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    MessageTool.showShort("下单成功");
                    Intent intent = new Intent(getContext(), ShouhouWeixiuActivity.class);
                    startActivity(intent);
                } else if (code == 1080) {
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
}
