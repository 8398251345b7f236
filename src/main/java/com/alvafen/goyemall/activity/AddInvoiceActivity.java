/*
 * Shows a form for creating or editing an invoice record and sends it to the server through
 * DataProvider calls wrapped in asynchronous tasks. onCreate reads the user id, token and intent
 * extras, starts loading the province list and, in edit mode, the stored invoice, then looks up
 * the views and attaches click handlers. Choosing a province fetches its cities, and choosing a
 * city fetches its districts, using shared id fields and parallel id/name lists. The submit button
 * checks the fields in a fixed order, copies them into fields, and starts either the add task or
 * the edit task, which close the screen on code 1000.
 */
package com.alvafen.goyemall.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加发票
 */
public class AddInvoiceActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The fp1 and fp2 containers are alternated by the invoice type: type "1" shows fp1 and hides
     * fp2, and type "2" does the reverse.
     */
    private LinearLayout lin_tjfp_back,lin_tjfp_fp1,lin_tjfp_zyfp1,lin_tjfp_ptfp1;
    private LinearLayout lin_tjfp_fp2,lin_tjfp_zyfp2,lin_tjfp_ptfp2;
    /**
     * tv_szsf, tv_szsq and tv_szdq display the chosen province, city and district names; submit
     * reads their text back, so the text they show is what gets validated.
     */
    private TextView tv_szsf,tv_szsq,tv_szdq,tv_tjfp_namee,tv_tjfp_ok;
    private ImageView img_mrfp;
    private EditText et_tjfp_fptt,et_tjfp_nsrsbh,et_tjfp_khyh,et_tjfp_yhzh,et_tjfp_zcdz;
    private EditText et_tjfp_zchm,et_tjfp_shr,et_tjfp_lxdh,et_tjfp_xxdz;
    /**
     * address_province_id starts at "1", which is the parent id GiveProvinceAsynctask asks for.
     * invoice_type is "1" or "2" and is_default is "1" or "2", and both are sent as strings to the
     * server.
     */
    private String user_id,token,province,city,district,add_province_name,add_city_name,add_area_name,
            address_province_id = "1",address_city_id,address_area_id,invoice_type = "1",
            is_default = "1";
    /**
     * Copies of the selected region ids and the detailed address, taken at submit time and read by
     * the add and edit tasks.
     */
    private String province_id,city_id,district_id,detailed_address;
    /**
     * Local state of the default toggle; each tap flips it, and the loaded invoice sets it, and
     * is_default is kept in step with it.
     */
    private boolean isdefaultinvoice;
    /**
     * The id and name lists at each level are parallel: index i in an id list belongs to index i
     * in the matching name list, and a picker index is used to read both.
     */
    private List<String> list_p_region_id = new ArrayList<>();//省所有的id
    private List<String> list_p_region_name = new ArrayList<>();//省所有的name
    private List<String> list_c_region_id = new ArrayList<>();//市所有的id
    private List<String> list_c_region_name = new ArrayList<>();//市所有的name
    private List<String> list_a_region_id = new ArrayList<>();//区所有的id
    private List<String> list_a_region_name = new ArrayList<>();//区所有的name
    private GiveProvinceAsynctask giveProvinceAsynctask;
    private GiveCityAsynctask giveCityAsynctask;
    private GiveAreaAsynctask giveAreaAsynctask;
    private AddInvoiceAsynctask addInvoiceAsynctask;
    private EditInvoiceAsynctask editInvoiceAsynctask;
    private InvoiceInformationAsynctask invoiceInformationAsynctask;
    /**
     * isEdit comes from the intent: "0" means edit and "1" means add. A missing value leaves the
     * screen in add wording, but submit then starts neither task.
     */
    private String invoice_id = "",isEdit = "";
    /**
     * These fields are filled from the inputs on submit, and only then are they read by the add
     * and edit tasks.
     */
    private String invoice_rise,taxpayer_identification_number,opening_bank,bank_account,
            registered_address,registration_number,consignee,phone_number;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("AddInvoiceActivity", this);
        setContentView(R.layout.activity_add_invoice);
        // getData must run before initUI because initUI reads isEdit to choose the button and
        // title text.
        getData();
        initUI();
        setLister();
    }

    /**
     * 设置事件点击
     */
    private void setLister() {
        lin_tjfp_back.setOnClickListener(this);
        lin_tjfp_zyfp1.setOnClickListener(this);
        lin_tjfp_ptfp1.setOnClickListener(this);
        lin_tjfp_zyfp2.setOnClickListener(this);
        lin_tjfp_ptfp2.setOnClickListener(this);
        tv_szsf.setOnClickListener(this);
        tv_szsq.setOnClickListener(this);
        tv_szdq.setOnClickListener(this);
        img_mrfp.setOnClickListener(this);
        tv_tjfp_ok.setOnClickListener(this);
    }

    /**
     * 获取控件
     */
    private void initUI() {
        lin_tjfp_back = (LinearLayout) findViewById(R.id.lin_tjfp_back);
        tv_tjfp_namee = (TextView) findViewById(R.id.tv_tjfp_namee);
        lin_tjfp_fp1 = (LinearLayout) findViewById(R.id.lin_tjfp_fp1);
        lin_tjfp_zyfp1 = (LinearLayout) findViewById(R.id.lin_tjfp_zyfp1);
        lin_tjfp_ptfp1 = (LinearLayout) findViewById(R.id.lin_tjfp_ptfp1);
        lin_tjfp_fp2 = (LinearLayout) findViewById(R.id.lin_tjfp_fp2);
        lin_tjfp_zyfp2 = (LinearLayout) findViewById(R.id.lin_tjfp_zyfp2);
        lin_tjfp_ptfp2 = (LinearLayout) findViewById(R.id.lin_tjfp_ptfp2);
        tv_szsf = (TextView) findViewById(R.id.tv_tjfp_szsf);
        tv_szsq = (TextView) findViewById(R.id.tv_tjfp_szsq);
        tv_szdq = (TextView) findViewById(R.id.tv_tjfp_szdq);
        img_mrfp = (ImageView) findViewById(R.id.img_tjfp_mrfp);
        et_tjfp_fptt = (EditText) findViewById(R.id.et_tjfp_fptt);
        et_tjfp_nsrsbh = (EditText) findViewById(R.id.et_tjfp_nsrsbh);
        et_tjfp_khyh = (EditText) findViewById(R.id.et_tjfp_khyh);
        et_tjfp_yhzh = (EditText) findViewById(R.id.et_tjfp_yhzh);
        et_tjfp_zcdz = (EditText) findViewById(R.id.et_tjfp_zcdz);
        et_tjfp_zchm = (EditText) findViewById(R.id.et_tjfp_zchm);
        et_tjfp_shr = (EditText) findViewById(R.id.et_tjfp_shr);
        et_tjfp_lxdh = (EditText) findViewById(R.id.et_tjfp_lxdh);
        et_tjfp_xxdz = (EditText) findViewById(R.id.et_tjfp_xxdz);
        tv_tjfp_ok = (TextView) findViewById(R.id.tv_tjfp_ok);

        // Edit mode uses the save label; any other isEdit value, including null, gets the add
        // labels.
        if ("0".equals(isEdit)){//发票编辑
            tv_tjfp_ok.setText("保存");
            tv_tjfp_namee.setText("编辑发票");
        }else {//发票添加
            tv_tjfp_ok.setText("完成");
            tv_tjfp_namee.setText("添加发票");
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The login data is kept under the preferences file "use_id"; missing keys give empty
        // strings.
        SharedPreferences share = getSharedPreferences("use_id", Activity.MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");

        Intent intent = getIntent();
        invoice_id = intent.getStringExtra("invoice_id");
        isEdit = intent.getStringExtra("isEdit");
        // The stored invoice is fetched only in edit mode, using the invoice_id extra, and its
        // reply fills the form.
        if ("0".equals(isEdit)){
            invoiceInformationAsynctask = new InvoiceInformationAsynctask();
            invoiceInformationAsynctask.execute();
        }

        // The province list is loaded in both modes, because the province picker stays disabled
        // until list_p_region_id has entries.
        giveProvinceAsynctask = new GiveProvinceAsynctask();
        giveProvinceAsynctask.execute();
    }


    @Override
    public void onClick(View v) {
        // Each of the two type buttons has one copy in fp1 and one in fp2, so either copy switches
        // the type, the hints and which container is visible.
        switch (v.getId()){
            case R.id.lin_tjfp_back://关闭
                finish();
                break;
            case R.id.lin_tjfp_zyfp1:
            case R.id.lin_tjfp_zyfp2://专用发票
                // Type "1" makes the bank, account, address and phone fields required for a new
                // invoice, and the hints say so.
                invoice_type = "1";
                et_tjfp_khyh.setHint("请填写开户银行(必填)");
                et_tjfp_yhzh.setHint("请填写银行账号(必填)");
                et_tjfp_zcdz.setHint("请填写地址信息(必填)");
                et_tjfp_zchm.setHint("请填写单位注册电话(必填)");

                lin_tjfp_fp1.setVisibility(View.VISIBLE);
                lin_tjfp_fp2.setVisibility(View.GONE);
                break;
            case R.id.lin_tjfp_ptfp1:
            case R.id.lin_tjfp_ptfp2://普通发票
                // Type "2" only changes the hints to optional; the submit check skips those four
                // fields when invoice_type is not "1".
                invoice_type = "2";
                et_tjfp_khyh.setHint("请填写开户银行(选填)");
                et_tjfp_yhzh.setHint("请填写银行账号(选填)");
                et_tjfp_zcdz.setHint("请填写地址信息(选填)");
                et_tjfp_zchm.setHint("请填写单位注册电话(选填)");

                lin_tjfp_fp1.setVisibility(View.GONE);
                lin_tjfp_fp2.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_tjfp_szsf://省份
                // The province picker silently does nothing until the province reply has filled
                // the list.
                if (list_p_region_id.size() == 0) {
                    return;
                }
                OptionsPickerView pvOptions1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 is the row the user picked. Picking row 2 reads name and id at
                        // index 2 of the parallel province lists.
                        add_province_name = list_p_region_name.get(options1);
                        address_province_id = list_p_region_id.get(options1);
                        tv_szsf.setText("" + add_province_name);
                        tv_szsq.setText("");
                        tv_szdq.setText("");
                        add_city_name = "";
                        address_city_id = "";
                        add_area_name = "";
                        address_area_id = "";
                        // A new province makes any previous city and district invalid, so their
                        // names, ids and lists are cleared before the new city list arrives.
                        list_c_region_id.clear();
                        list_c_region_name.clear();
                        list_a_region_id.clear();
                        list_a_region_name.clear();
                        // address_city_id is reused as the parent id for the city request, so here
                        // it holds the province id until a city is picked.
                        address_city_id = address_province_id;
                        giveCityAsynctask = new GiveCityAsynctask();
                        giveCityAsynctask.execute();
                    }
                }).setSubmitText("完成").setCancelText("取消").setTitleBgColor(0xffffffff).setSubCalSize(12)
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))
                        .setCancelColor(getResources().getColor(R.color.wathetblue))
                        .setTextColorCenter(Color.BLACK).build();
                pvOptions1.setPicker(list_p_region_name);
                pvOptions1.show();
                break;
            case R.id.tv_tjfp_szsq://市区
                // An empty city list means no province has been chosen yet, or the city reply has
                // not arrived or had a code other than 1000.
                if (list_c_region_id.size() == 0) {
                    MessageTool.showLong("请填写省份");
                    return;
                }
                OptionsPickerView pvOptions2 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // Reads the picked row from the parallel city lists, then clears the
                        // district choice because it belonged to the previous city.
                        add_city_name = list_c_region_name.get(options1);
                        address_city_id = list_c_region_id.get(options1);
                        tv_szsq.setText("" + add_city_name);
                        tv_szdq.setText("");
                        add_area_name = "";
                        address_area_id = "";
                        list_a_region_id.clear();
                        list_a_region_name.clear();
                        // address_area_id holds the city id as the parent for the district request
                        // until a district is picked and replaces it.
                        address_area_id = address_city_id;
                        giveAreaAsynctask = new GiveAreaAsynctask();
                        giveAreaAsynctask.execute();
                    }
                }).setSubmitText("完成").setCancelText("取消").setTitleBgColor(0xffffffff).setSubCalSize(12)
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))
                        .setCancelColor(getResources().getColor(R.color.wathetblue))
                        .setTextColorCenter(Color.BLACK).build();
                pvOptions2.setPicker(list_c_region_name);
                pvOptions2.show();
                break;
            case R.id.tv_tjfp_szdq://地区
                // The district picker needs the district list filled by GiveAreaAsynctask after a
                // city was chosen.
                if (list_a_region_id.size() == 0) {
                    MessageTool.showLong("请填写省市区");
                    return;
                }
                OptionsPickerView pvOptions3 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // The district choice is the last step, so it starts no further request.
                        add_area_name = list_a_region_name.get(options1);
                        address_area_id = list_a_region_id.get(options1);
                        tv_szdq.setText("" + add_area_name);
                    }
                }).setSubmitText("完成").setCancelText("取消").setTitleBgColor(0xffffffff).setSubCalSize(12)
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))
                        .setCancelColor(getResources().getColor(R.color.wathetblue))
                        .setTextColorCenter(Color.BLACK).build();
                pvOptions3.setPicker(list_a_region_name);
                pvOptions3.show();
                break;
            case R.id.img_tjfp_mrfp://是否默认发票
                // Each tap flips the flag. true sets is_default to "1" with the selected image,
                // and false sets it to "2" with the plain image.
                isdefaultinvoice = !isdefaultinvoice;
                if (isdefaultinvoice) {//默认发票
                    is_default = "1";
                    img_mrfp.setBackgroundResource(R.mipmap.myorder_an_sel);
                    MessageTool.showLong("已设置为默认发票");
                } else {//不默认发票
                    is_default = "2";
                    img_mrfp.setBackgroundResource(R.mipmap.myorder_an);
                }
                break;
            case R.id.tv_tjfp_ok://完成
                // The checks run in order and stop at the first failure with a message: title,
                // taxpayer number, the four bank fields for a new type "1" invoice, consignee,
                // phone, province, city, district, then detailed address.
                invoice_rise = et_tjfp_fptt.getText().toString().trim();//发票抬头
                if ("".equals(invoice_rise)){
                    MessageTool.showLong("请填写发票抬头");
                    return;
                }
                taxpayer_identification_number = et_tjfp_nsrsbh.getText().toString().trim();//纳税人识别号
                if ("".equals(taxpayer_identification_number)){
                    MessageTool.showLong("请填写纳税人识别号");
                    return;
                }
                opening_bank = et_tjfp_khyh.getText().toString().trim();//开户银行
                bank_account = et_tjfp_yhzh.getText().toString().trim();//银行账号
                registered_address = et_tjfp_zcdz.getText().toString().trim();//注册地址
                registration_number = et_tjfp_zchm.getText().toString().trim();//注册号码

                // In edit mode the bank, account, address and phone fields are never required,
                // whatever invoice_type is.
                if ("0".equals(isEdit)){//0表示编辑时就忽略这些值

                }else {//1表示添加时发票类型是专用发票，里面的这些值必填
                    if ("1".equals(invoice_type)){
                        if ("".equals(opening_bank)){
                            MessageTool.showLong("请填写开户银行");
                            return;
                        }
                        if ("".equals(bank_account)){
                            MessageTool.showLong("请填写银行账号");
                            return;
                        }
                        if ("".equals(registered_address)){
                            MessageTool.showLong("请填写注册地址");
                            return;
                        }
                        if ("".equals(registration_number)){
                            MessageTool.showLong("请填写注册电话");
                            return;
                        }
                    }
                }


                // Consignee and phone are required for both types and both modes.
                consignee = et_tjfp_shr.getText().toString().trim();
                if ("".equals(consignee)){
                    MessageTool.showLong("请填写收货人");
                    return;
                }
                phone_number = et_tjfp_lxdh.getText().toString().trim();
                if ("".equals(phone_number)){
                    MessageTool.showLong("请填写联系电话");
                    return;
                }
                // The region views are checked for empty text and for the placeholder prompts, so
                // a value counts only after a picker or the loaded invoice has set real text.
                province = tv_szsf.getText().toString().trim();
                city = tv_szsq.getText().toString().trim();
                district = tv_szdq.getText().toString().trim();
                if ("".equals(province) || "请选择所在省".equals(province)){
                    MessageTool.showLong("请选择省份");
                    return;
                }
                if ("".equals(city) || "请选择所在市".equals(city)){
                    MessageTool.showLong("请选择市区");
                    return;
                }
                if ("".equals(district) || "请选择所在区".equals(district)){
                    MessageTool.showLong("请选择地区");
                    return;
                }
                detailed_address = et_tjfp_xxdz.getText().toString().trim();
                if ("".equals(detailed_address)){
                    MessageTool.showLong("请填写详细地址");
                    return;
                }

                // The ids come from the picker callbacks or from the loaded invoice. In edit mode
                // the stored ids are sent unchanged unless the user picks again.
                province_id = address_province_id;
                city_id = address_city_id;
                district_id = address_area_id;
                // isEdit "0" sends an edit with invoice_id, and "1" sends an add; any other value
                // does neither after all checks pass.
                if ("0".equals(isEdit)){//编辑
                    editInvoiceAsynctask = new EditInvoiceAsynctask();
                    editInvoiceAsynctask.execute();
                }else if ("1".equals(isEdit)){//添加
                    addInvoiceAsynctask = new AddInvoiceAsynctask();
                    addInvoiceAsynctask.execute();
                }

                break;
        }
    }

    /**
     * 发票详细信息(点击编辑提交接口，获取数据设置)
     */
    private class InvoiceInformationAsynctask extends BaseAsynctask<Object>{

        @Override
        protected Object doInBackground(Object... params) {
            // Requests the stored invoice by invoice_id and token; the reply is parsed as a JSON
            // string in onPostExecute.
            return DataProvider.invoice_information(getBaseHander(),invoice_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object s) {
            try {
                // The reply must be JSON with an int "code" and an array "data"; a missing key
                // throws JSONException, which is printed and leaves the form unchanged.
                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                JSONArray data = jsonObject.getJSONArray("data");
                if (code == 1000) {//请求成功
                    // Only the first element of data is used.
                    JSONObject jsonObject1 = (JSONObject) data.get(0);
                    // invoice_type is written to the field so a later submit keeps the stored type
                    // unless the user switches it.
                    invoice_type = jsonObject1.getString("invoice_type");//发票类型 1专用发票 2普通发票
                    // These locals shadow the fields of the same name, so loaded values go only
                    // into the views; the fields are refilled from the views on submit.
                    String invoice_rise = jsonObject1.getString("invoice_rise");//发票抬头
                    String taxpayer_identification_number = jsonObject1.getString("taxpayer_identification_number");//纳税识别号
                    String opening_bank = jsonObject1.getString("opening_bank");//开户银行
                    String bank_account = jsonObject1.getString("bank_account");//银行账号
                    String registered_address = jsonObject1.getString("registered_address");//注册地址
                    String registration_number = jsonObject1.getString("registration_number");//注册号码
                    String consignee = jsonObject1.getString("consignee");//收货人
                    String _is_default = jsonObject1.getString("is_default");//是否默认发票
                    String _province = jsonObject1.getString("province");//省id
                    String _city = jsonObject1.getString("city");//市id
                    String _district = jsonObject1.getString("district");//区id
                    String detailed_address = jsonObject1.getString("detailed_address");//详细地址
                    String phone_number = jsonObject1.getString("phone_number");//手机号码
                    String address = jsonObject1.getString("address");//地区名

                    // Type "1" keeps the layout hints, while type "2" also switches the four bank
                    // field hints to optional.
                    if ("1".equals(invoice_type)) {
                        lin_tjfp_fp1.setVisibility(View.VISIBLE);
                        lin_tjfp_fp2.setVisibility(View.GONE);
                    } else if ("2".equals(invoice_type)) {
                        lin_tjfp_fp1.setVisibility(View.GONE);
                        lin_tjfp_fp2.setVisibility(View.VISIBLE);
                        et_tjfp_khyh.setHint("请填写开户银行(选填)");
                        et_tjfp_yhzh.setHint("请填写银行账号(选填)");
                        et_tjfp_zcdz.setHint("请填写地址信息(选填)");
                        et_tjfp_zchm.setHint("请填写单位注册电话(选填)");
                    }

                    et_tjfp_fptt.setText("" + invoice_rise);
                    et_tjfp_nsrsbh.setText("" + taxpayer_identification_number);
                    // An empty stored value leaves the input empty with an optional hint;
                    // otherwise the stored text is placed in the input.
                    if ("".equals(opening_bank)){
                        et_tjfp_khyh.setHint("请填写开户银行(选填)");
                    }else {
                        et_tjfp_khyh.setText("" + opening_bank);
                    }
                    if ("".equals(bank_account)){
                        et_tjfp_yhzh.setHint("请填写银行账号(选填)");
                    }else {
                        et_tjfp_yhzh.setText("" + bank_account);
                    }
                    if ("".equals(registered_address)){
                        et_tjfp_zcdz.setHint("请填写地址信息(选填)");
                    }else {
                        et_tjfp_zcdz.setText("" + registered_address);
                    }
                    if ("".equals(registration_number)){
                        et_tjfp_zchm.setHint("请填写单位注册电话(选填)");
                    }else {
                        et_tjfp_zchm.setText("" + registration_number);
                    }
                    et_tjfp_shr.setText("" + consignee);
                    et_tjfp_lxdh.setText("" + phone_number);

                    // Any is_default value other than "1" shows the invoice as not default.
                    // is_default is set to match, so a save without tapping the toggle keeps the
                    // loaded state.
                    if ("1".equals(_is_default)){
                        isdefaultinvoice = true;
                        is_default = "1";
                        img_mrfp.setBackgroundResource(R.mipmap.myorder_an_sel);
                    }else {
                        isdefaultinvoice = false;
                        is_default = "2";
                        img_mrfp.setBackgroundResource(R.mipmap.myorder_an);
                    }

                    // address is a comma-separated list of region names. "A,B,C" fills province A,
                    // city B and district C.
                    List<String> list = Arrays.asList(address.split(","));
                    // With two parts, such as "A,B", the second name is shown as both city and
                    // district. Any other part count leaves all three views unchanged.
                    if (list.size() == 2) {
                        tv_szsf.setText("" + list.get(0));
                        tv_szsq.setText("" + list.get(1));
                        tv_szdq.setText("" + list.get(1));
                    } else if (list.size() == 3) {
                        tv_szsf.setText("" + list.get(0));
                        tv_szsq.setText("" + list.get(1));
                        tv_szdq.setText("" + list.get(2));
                    }
                    // The stored ids are put into the shared id fields so submit sends them
                    // without the pickers being used.
                    address_province_id = _province;
                    address_city_id = _city;
                    address_area_id = _district;
                    et_tjfp_xxdz.setText("" + detailed_address);

                }else if (code == 1080){//重新登录
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * 添加发票
     */
    private class AddInvoiceAsynctask extends BaseAsynctask<Object>{

        @Override
        protected Object doInBackground(Object... params) {
            // Sends the values copied on submit, with is_default and the token; user_id comes from
            // preferences.
            return DataProvider.add_invoice(getBaseHander(),user_id,invoice_type,invoice_rise,
                    taxpayer_identification_number,opening_bank,bank_account,
                    registered_address,registration_number,consignee,
                    phone_number,province_id,city_id,
                    district_id,detailed_address,is_default,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object s) {
            try {
                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // Code 1000 shows the server's msg and closes the screen. 1080 asks the user to
                // log in again, and any other code shows msg and keeps the form open.
                if (code == 1000) {//添加成功
                    MessageTool.showLong(""+msg);
                    finish();
                }else if (code == 1080){//重新登录
                    MessageTool.showLong("请重新登录");
                }else {
                    MessageTool.showLong(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * 编辑发票
     */
    private class EditInvoiceAsynctask extends BaseAsynctask<Object>{

        @Override
        protected Object doInBackground(Object... params) {
            // Same values as the add request plus invoice_id, which identifies the record to
            // change.
            return DataProvider.edit_invoice(getBaseHander(),user_id,invoice_id,invoice_type,invoice_rise,
                    taxpayer_identification_number,opening_bank,bank_account,
                    registered_address,registration_number,consignee,
                    phone_number,province_id,city_id,
                    district_id,detailed_address,is_default,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object s) {
            try {
                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                // On success a fixed save message is shown instead of the server's msg before the
                // screen closes.
                if (code == 1000) {//修改成功
                    MessageTool.showLong("保存成功");
                    finish();
                }else if (code == 1080){//重新登录
                    MessageTool.showLong("请重新登录");
                }else {
                    MessageTool.showLong(""+msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }


    /**
     * 根据当前的地区信息返回子区域(省)
     */
    private class GiveProvinceAsynctask extends BaseAsynctask<Object> {

        /**
         * parent_id is captured when the task object is created, because field initializers run at
         * construction, so later changes to address_province_id do not change this request.
         */
        private final String parent_id = address_province_id;

        @Override
        protected Object doInBackground(Object... params) {
            // This asks for the child regions of address_province_id as it was when the task was
            // created, "1" at startup, to build the province list.
            return DataProvider.give_address(getBaseHander(), parent_id, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object s) {
            try {
                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                if (code == 1000) {//请求成功
                    JSONObject dataobj = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) dataobj.get("list");

                    // Each entry in data.list supplies region_id and region_name, added at the
                    // same index of the two province lists.
                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject data1 = (JSONObject) list.get(i);
                            String region_id = data1.getString("region_id");
                            String region_name = data1.getString("region_name");

                            // The province lists are appended to without clearing; they are filled
                            // only by the single task started in getData.
                            list_p_region_id.add(region_id);
                            list_p_region_name.add(region_name);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * 点击省信息返回子区域(市)
     */
    private class GiveCityAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // address_city_id holds the chosen province id at this point, set just before this
            // task was started.
            return DataProvider.give_address(getBaseHander(), address_city_id, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object s) {
            try {
                // The lists are cleared before parsing, so each reply replaces the previous city
                // list. A non-1000 code or bad JSON leaves them empty, and the city picker then
                // refuses to open.
                list_c_region_id.clear();
                list_c_region_name.clear();

                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                if (code == 1000) {//请求成功
                    JSONObject dataobj = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) dataobj.get("list");

                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject data1 = (JSONObject) list.get(i);
                            String region_id = data1.getString("region_id");
                            String region_name = data1.getString("region_name");

                            list_c_region_id.add(region_id);
                            list_c_region_name.add(region_name);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * 点击市信息返回子区域(区)
     */
    private class GiveAreaAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // address_area_id holds the chosen city id at this point, set just before this task
            // was started.
            return DataProvider.give_address(getBaseHander(), address_area_id, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object s) {
            try {
                // Cleared first like the city lists, so only the latest reply's districts remain,
                // and a failed reply leaves the district picker disabled.
                list_a_region_id.clear();
                list_a_region_name.clear();

                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                // Only code 1000 fills the district lists, keeping ids and names at matching
                // indexes for the picker callback.
                if (code == 1000) {//请求成功
                    JSONObject dataobj = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) dataobj.get("list");

                    if (list.length() != 0) {
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject data1 = (JSONObject) list.get(i);
                            String region_id = data1.getString("region_id");
                            String region_name = data1.getString("region_name");

                            list_a_region_id.add(region_id);
                            list_a_region_name.add(region_name);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }


}
