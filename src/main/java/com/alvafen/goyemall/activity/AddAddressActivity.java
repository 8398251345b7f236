/*
 * Lets a user add a new delivery address or edit an existing one, using cascading province, city
 * and district pickers filled from the server. onCreate reads the login data and any edit extras,
 * starts the province fetch, binds the views and wires the clicks. Choosing a province starts the
 * city fetch, and choosing a city starts the district fetch. Each fetch replaces the matching pair
 * of id and name lists that the next picker reads. Saving checks the form, copies the chosen ids
 * into province_id, city_id and district_id, and posts them through AddAddressAsynctask, which
 * closes the screen on success.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Region lists come in pairs: each id list and its name list are filled together, so the same
     * index gives a region's id and its display name. The pickers show the name list and read the
     * id at the selected index.
     */
    private List<String> list_p_region_id = new ArrayList<String>();
    private List<String> list_p_region_name = new ArrayList<String>();
    private List<String> list_c_region_id = new ArrayList<String>();
    private List<String> list_c_region_name = new ArrayList<String>();
    private List<String> list_a_region_id = new ArrayList<String>();
    private List<String> list_a_region_name = new ArrayList<String>();

    private String add_province_name;
    private String add_city_name;
    private String add_area_name;
    /**
     * Starts as "1" so the first province request, made in getData before the views are bound,
     * uses "1" as its parent id. initUI replaces it with the incoming province id only in edit
     * mode, after that task has been created.
     */
    private String address_province_id = "1";
    private String address_city_id;
    private String address_area_id;
    private String zipcode = "";
    /**
     * "1" marks the address as the default and "2" marks it as not the default. Both initUI and
     * the toggle in onClick use these two values.
     */
    private String is_default = "2";

    private TextView tv_tjdz_baocun,tv_tjdz_szsf,tv_tjdz_szdq,tv_tjdz_szsq,tv_tjdz_title;
    private LinearLayout lin_tjdz_back;
    /**
     * isDefaultAdd mirrors is_default as a boolean so the default toggle can flip it. It starts
     * false and is set true only when an edited address arrives with is_default "1".
     */
    private boolean is_edit,isDefaultAdd;
    private ImageView img_tjdz_mrdz;
    private EditText ed_tjdz_shr,ed_tjdz_lxdh,ed_tjdz_xqdz,ed_tjdz_yzbm;
    private GiveProvinceAsynctask giveProvinceAsynctask;
    private GiveCityAsynctask giveCityAsynctask;
    private GiveAreaAsynctask giveAreaAsynctask;
    private AddAddressAsynctask addAddressAsynctask;

    private String user_address_id,consignee,province,city,district,mobile,detailed_address,user_id,token;
    private String province_id,city_id,district_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //沉浸式
        StatusBarUtils.setStatusBarMode(this, true,R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("AddAddressActivity", this);
        setContentView(R.layout.activity_add_address);
        // getData must run before initUI, because initUI reads is_edit and the edit extras that
        // getData stores to prefill the form.
        getData();
        initUI();
        setLister();
    }

    /**
     * 设置监听
     */
    private void setLister() {
        lin_tjdz_back.setOnClickListener(this);
        tv_tjdz_szsf.setOnClickListener(this);
        tv_tjdz_szsq.setOnClickListener(this);
        tv_tjdz_szdq.setOnClickListener(this);
        img_tjdz_mrdz.setOnClickListener(this);
        tv_tjdz_baocun.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initUI() {
        lin_tjdz_back = (LinearLayout)findViewById(R.id.lin_tjdz_back);
        tv_tjdz_szsf = (TextView)findViewById(R.id.tv_tjdz_szsf);
        tv_tjdz_szsq = (TextView)findViewById(R.id.tv_tjdz_szsq);
        tv_tjdz_szdq = (TextView)findViewById(R.id.tv_tjdz_szdq);
        img_tjdz_mrdz = (ImageView)findViewById(R.id.img_tjdz_mrdz);
        ed_tjdz_shr = (EditText)findViewById(R.id.ed_tjdz_shr);
        ed_tjdz_lxdh = (EditText)findViewById(R.id.ed_tjdz_lxdh);
        ed_tjdz_xqdz = (EditText)findViewById(R.id.ed_tjdz_xqdz);
        tv_tjdz_baocun = (TextView)findViewById(R.id.tv_tjdz_baocun);
        ed_tjdz_yzbm = (EditText)findViewById(R.id.ed_tjdz_yzbm);
        tv_tjdz_title = (TextView)findViewById(R.id.tv_tjdz_title);

        // In edit mode the stored names are shown as text and their ids are copied into the
        // address_* fields, so saving unchanged still sends valid ids. The city and district lists
        // start empty, so those pickers show their prompt until a province is chosen again. If
        // is_default is neither "1" nor "2", for example a missing extra, the icon keeps its
        // layout image and isDefaultAdd stays false.
        if(is_edit){
            if("1".equals(is_default)){
                isDefaultAdd = true;
                img_tjdz_mrdz.setBackgroundResource(R.mipmap.myorder_an_sel);
            }else if("2".equals(is_default)){
                img_tjdz_mrdz.setBackgroundResource(R.mipmap.myorder_an);
            }
            ed_tjdz_shr.setText(""+consignee);
            ed_tjdz_lxdh.setText(""+mobile);
            tv_tjdz_szsf.setText(""+province);
            tv_tjdz_szsq.setText(""+city);
            tv_tjdz_szdq.setText(""+district);
            ed_tjdz_yzbm.setText(""+zipcode);
            ed_tjdz_xqdz.setText(""+detailed_address);
            address_province_id = province_id;
            address_city_id = city_id;
            address_area_id = district_id;
            tv_tjdz_title.setText("编辑地址");
        }else{
            tv_tjdz_title.setText("添加地址");
        }

    }

    private void getData() {
        // The user id and token come from the "use_id" preferences file and default to "" when
        // absent. Both are sent with the save request.
        SharedPreferences share = getSharedPreferences("use_id",MODE_PRIVATE);
        user_id = share.getString("user_id","");
        token = share.getString("user_token","");

        Intent intent = this.getIntent();
        is_edit = intent.getBooleanExtra("is_edit",false);
        if(is_edit){
            // These extras are read only when is_edit is true. In add mode user_address_id stays
            // null, and the save response uses that to choose between the "added" and "modified"
            // messages.
            user_address_id = intent.getStringExtra("user_address_id");
            consignee = intent.getStringExtra("consignee");
            mobile = intent.getStringExtra("mobile");
            province = intent.getStringExtra("province");
            city = intent.getStringExtra("city");
            district = intent.getStringExtra("district");
            province_id = intent.getStringExtra("province_id");
            city_id = intent.getStringExtra("city_id");
            district_id = intent.getStringExtra("district_id");
            zipcode = intent.getStringExtra("zipcode");
            detailed_address = intent.getStringExtra("detailed_address");
            is_default = intent.getStringExtra("is_default");
        }

        // The province list is fetched once per screen. Its task only appends to the province
        // lists, so it does not run again.
        giveProvinceAsynctask = new GiveProvinceAsynctask();
        giveProvinceAsynctask.execute();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_tjdz_back:
                finish();
                break;
            case R.id.tv_tjdz_szsf://设置所在省份
                // Taps before the province list has loaded, or after it came back empty or failed,
                // are ignored without a message.
                if (list_p_region_id.size() == 0) {
                    return;
                }
                OptionsPickerView pvOptions1 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {

                        // options1 is the index in list_p_region_name, and the matching id is at
                        // the same index in list_p_region_id. The listener runs only when the user
                        // confirms, so cancelling the picker leaves the current choice as it is.
                        add_province_name = list_p_region_name.get(options1);//拿到选择省份的名字
                        address_province_id = list_p_region_id.get(options1);//拿到选择省份的对应ID
                        tv_tjdz_szsf.setText(""+add_province_name);
                        // Picking a province clears the city and district text, ids and lists. The
                        // save check then refuses the form until a new city and district are
                        // picked, so ids from the old province can't be sent.
                        tv_tjdz_szsq.setText("");
                        tv_tjdz_szdq.setText("");
                        add_city_name = "";
                        address_city_id = "";
                        add_area_name = "";
                        address_area_id = "";
                        list_c_region_id.clear();
                        list_c_region_name.clear();
                        list_a_region_id.clear();
                        list_a_region_name.clear();
                        // address_city_id briefly holds the province id because GiveCityAsynctask
                        // reads that field as the parent id. For example, after picking province 5
                        // the city request asks for children of 5. The field gets the real city id
                        // only when a city is picked, and until then the cleared city text blocks
                        // saving.
                        address_city_id = address_province_id;//根据省的ID去得到他底下城市的数据
                        giveCityAsynctask = new GiveCityAsynctask();
                        giveCityAsynctask.execute();

                    }
                })
                        .setSubmitText("完成")//确定按钮文字
                        .setCancelText("取消")//取消按钮文字
                        .setTitleBgColor(0xffffffff)//标题背景颜色
                        .setSubCalSize(12)//确定和取消文字大小
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                        .setTextColorCenter(0xff000000)//设置选中项文字颜色
                        .build();

                pvOptions1.setPicker(list_p_region_name);//省
                pvOptions1.show();
                break;
            case R.id.tv_tjdz_szsq://设置所在市区
                // An empty city list means no province has been picked yet, or the city fetch has
                // not filled it.
                if(list_c_region_id.size()==0){
                    MessageTool.showLong("请填写省份");
                    return;
                }
                OptionsPickerView pvOptions2 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        add_city_name = list_c_region_name.get(options1);
                        address_city_id = list_c_region_id.get(options1);
                        tv_tjdz_szsq.setText(""+add_city_name);
                        tv_tjdz_szdq.setText("");
                        add_area_name = "";
                        address_area_id = "";
                        list_a_region_id.clear();
                        list_a_region_name.clear();
                        // This uses the same trick one level down: address_area_id holds the city
                        // id as the parent for the district request until a district is picked.
                        address_area_id = address_city_id;
                        giveAreaAsynctask = new GiveAreaAsynctask();
                        giveAreaAsynctask.execute();

                    }
                })
                        .setSubmitText("完成")//确定按钮文字
                        .setCancelText("取消")//取消按钮文字
                        .setTitleBgColor(0xffffffff)//标题背景颜色
                        .setSubCalSize(12)//确定和取消文字大小
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                        .setTextColorCenter(0xff000000)//设置选中项文字颜色
                        .build();

                pvOptions2.setPicker(list_c_region_name);//市
                pvOptions2.show();
                break;
            case R.id.tv_tjdz_szdq://设置所在地区
                // An empty district list means no city has been picked yet, or the district fetch
                // has not filled it.
                if(list_a_region_id.size()==0){
                    MessageTool.showLong("请填写市区");
                    return;
                }
                OptionsPickerView pvOptions3 = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        add_area_name = list_a_region_name.get(options1);
                        address_area_id = list_a_region_id.get(options1);
                        tv_tjdz_szdq.setText(""+add_area_name);


                    }
                })
                        .setSubmitText("完成")//确定按钮文字
                        .setCancelText("取消")//取消按钮文字
                        .setTitleBgColor(0xffffffff)//标题背景颜色
                        .setSubCalSize(12)//确定和取消文字大小
                        .setSubmitColor(getResources().getColor(R.color.wathetblue))//确定按钮文字颜色
                        .setCancelColor(getResources().getColor(R.color.wathetblue))//取消按钮文字颜色
                        .setTextColorCenter(0xff000000)//设置选中项文字颜色
                        .build();

                pvOptions3.setPicker(list_a_region_name);//区
                pvOptions3.show();
                break;
            case R.id.img_tjdz_mrdz://设置默认地址
                // Each tap flips the flag, and the matching "1" or "2" is stored in is_default,
                // which the save request sends as it is.
                isDefaultAdd = !isDefaultAdd;
                if(isDefaultAdd){
                    is_default = "1";
                    img_tjdz_mrdz.setBackgroundResource(R.mipmap.myorder_an_sel);
                    MessageTool.showLong("已设置为默认地址");
                }else{
                    is_default = "2";
                    img_tjdz_mrdz.setBackgroundResource(R.mipmap.myorder_an);
                }

                break;
            case R.id.tv_tjdz_baocun:
                // The values are re-read from the views at save time, so these fields hold the
                // form's current contents and not the edit extras.
                consignee = ed_tjdz_shr.getText().toString().trim();
                province = tv_tjdz_szsf.getText().toString().trim();
                city = tv_tjdz_szsq.getText().toString().trim();
                district = tv_tjdz_szdq.getText().toString().trim();
                zipcode = ed_tjdz_yzbm.getText().toString().trim();
                mobile = ed_tjdz_lxdh.getText().toString().trim();
                detailed_address = ed_tjdz_xqdz.getText().toString().trim();

                if("".equals(user_address_id)){
                    Log.e("user_address_id==","----------");
                }
                if("".equals(consignee)){
                    MessageTool.showLong("请填写姓名");
                    return;
                }
                if("".equals(mobile)){
                    MessageTool.showLong("请填写联系电话");
                    return;
                }
                // The province, city and district checks reject empty text and the prompt strings
                // shown before a choice, such as "请选择所在省". This catches both a region that was
                // never picked and one cleared by a change higher up.
                if("".equals(province) || "请选择所在省".equals(province)){
                    MessageTool.showLong("请选择省份");
                    return;
                }
                if("".equals(city) || "请选择所在市".equals(city)){
                    MessageTool.showLong("请选择市区");
                    return;
                }
                if("".equals(district) || "请选择所在区".equals(district)){
                    MessageTool.showLong("请选择地区");
                    return;
                }
                if("".equals(detailed_address)){
                    MessageTool.showLong("请填写详细地址");
                    return;
                }
                // The ids are copied only after every check passes. AddAddressAsynctask reads
                // province_id, city_id and district_id and not the address_* fields.
                province_id = address_province_id;
                city_id = address_city_id;
                district_id = address_area_id;
                addAddressAsynctask = new AddAddressAsynctask();
                addAddressAsynctask.execute();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 获取省数据
     */

    private class GiveProvinceAsynctask extends BaseAsynctask<Object> {

        /**
         * This field is set when the task object is built. It therefore keeps the province id from
         * that moment ("1" in getData), even if address_province_id changes later.
         */
        private final String parent_id = address_province_id;

        @Override
        protected Object doInBackground(Object... params) {
            // The request runs on a background thread and sends the parent id captured when the
            // task was created. The returned body is handled in onPostExecute on the main thread.
            return DataProvider.give_address(getBaseHander(), parent_id, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // A response is used only when its "code" is 1000, and each entry of data.list
                // adds its region_id and region_name to the two province lists together. Any other
                // code leaves the lists untouched. A JSON error is printed, and the province
                // picker then stays empty and ignores taps.
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) data.get("list");
                    if(list.length()!=0){
                        for (int i = 0;i<list.length();i++){
                            JSONObject data1 = (JSONObject) list.get(i);
                            String region_id = data1.getString("region_id");
                            String region_name = data1.getString("region_name");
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
     * 获取市数据
     */

    private class GiveCityAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // address_city_id is read when the task runs, so it must hold the chosen province id
            // at that point, which the province listener ensures.
            return DataProvider.give_address(getBaseHander(), address_city_id, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // The city lists are cleared before parsing, so a later fetch replaces the earlier
                // results instead of appending to them. They also end up empty if the code is not
                // 1000 or parsing fails, which makes the city picker show its prompt.
                list_c_region_id.clear();
                list_c_region_name.clear();
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) data.get("list");
                    if(list.length()!=0){
                        for (int i = 0;i<list.length();i++){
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
            super.onPostExecute(o);
        }
    }

    /**
     * 获取区数据
     */

    private class GiveAreaAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // address_area_id holds the chosen city id at this point, set by the city listener
            // just before this task starts.
            return DataProvider.give_address(getBaseHander(), address_area_id, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // Clearing before parsing works as in the city task: each fetch replaces the
                // district lists, and a failed fetch leaves them empty.
                list_a_region_id.clear();
                list_a_region_name.clear();
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray list = (JSONArray) data.get("list");
                    if(list.length()!=0){
                        for (int i = 0;i<list.length();i++){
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
            super.onPostExecute(o);
        }
    }

    /**
     * 添加地址
     */

    private class AddAddressAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // The request sends user_address_id together with the form fields. It is null in add
            // mode and set to the address being changed in edit mode.
            return DataProvider.add_address(getBaseHander(), user_address_id, user_id, consignee, province_id, city_id, district_id, zipcode,mobile,detailed_address, is_default, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // A code of 1000 shows a success message and closes the screen. A code of 1080
                // asks the user to log in again, and any other code shows a failure message. The
                // screen stays open in both non-success cases, so the user can retry.
                JSONObject jsonObject = new JSONObject((String) o);
                int code = jsonObject.getInt("code");
                jsonObject.getString("msg");
                if (code == 1000) {
                    // An edit is recognised when user_address_id is neither "", the text "null",
                    // nor null. Putting the equals checks first is fine, because "".equals(null)
                    // returns false instead of throwing.
                    if(!"".equals(user_address_id)&& !"null".equals(user_address_id) && user_address_id!=null){
                        MessageTool.showLong("修改成功");
                    }else{
                        MessageTool.showLong("添加成功");
                    }
                    finish();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else{
                    if(!"".equals(user_address_id)&& !"null".equals(user_address_id) && user_address_id!=null){
                        MessageTool.showLong("修改失败");
                    }else{
                        MessageTool.showLong("添加失败");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }



}
