/*
 * Shows the signed-in user's shipping addresses and lets the user set a default, edit, delete or
 * add one; when opened with flag_add "0" it also works as a picker that returns the tapped address
 * to the caller. Each address is spread over twelve parallel string lists indexed by row. Only
 * AddressListAsynctask appends to these lists, AddListAdapter draws them, and clearAll empties
 * them before every response is parsed. Row buttons store the chosen id in user_address_id and
 * start a default or delete task, and each successful one starts a fresh list load. Loads also
 * start from getData, onResume and pull-to-refresh.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_dzlb_back,lin_dzlb_tjdz;
    private ListView list_shdz;
    private PullToRefreshLayout pulltoRefresh_shdz;
    private DelAddressAsynctask delAddressAsynctask;
    /**
     * user_id and token are read once in getData and sent with every request here; user_address_id
     * is written by a row's default or delete tap just before the matching task is built.
     */
    private String user_id,token,user_address_id;
    private AddressListAsynctask addressListAsynctask;
    /**
     * Each list holds one field, and index i of all twelve together is one address, so they must
     * always be cleared and appended together to stay the same length.
     */
    private List<String> list_user_address_id = new ArrayList<>();
    private List<String> list_consignee = new ArrayList<>();
    private List<String> list_province = new ArrayList<>();
    private List<String> list_city = new ArrayList<>();
    private List<String> list_district = new ArrayList<>();
    private List<String> list_zipcode = new ArrayList<>();
    private List<String> list_mobile = new ArrayList<>();
    private List<String> list_detailed_address = new ArrayList<>();
    private List<String> list_is_default = new ArrayList<>();
    private List<String> list_province_id = new ArrayList<>();
    private List<String> list_city_id = new ArrayList<>();
    private List<String> list_district_id = new ArrayList<>();
    private DefaultAddressAsynctask deffaultAddressAsynctask;
    private AddListAdapter addlistadapter;
    /**
     * Set true when a successful load returns an empty array and false when it returns rows;
     * failed or unparsable loads leave it unchanged.
     */
    private boolean isLast = false;
    /**
     * Intent extra; the value "0" switches on picker mode, where item taps and both back paths
     * hand a result to the caller.
     */
    private String flag_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this,true,R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("AddressListActivity",this);
        setContentView(R.layout.activity_address_list);
        getData();
        initUI();
        setLister();
    }

    private void getData() {
        // Preferences file "use_id" opened with mode 0 (private); a missing entry comes back as
        // the given default.
        SharedPreferences share = getSharedPreferences("use_id",0);
        user_id = share.getString("user_id","");
        token = share.getString("user_token","");
        flag_add = getIntent().getStringExtra("flag_add");
        addressListAsynctask = new AddressListAsynctask();
        // This first load starts before initUI runs; onResume, which follows onCreate, clears the
        // lists and starts another.
        addressListAsynctask.execute();
    }

    private void initUI() {
        pulltoRefresh_shdz = (PullToRefreshLayout) findViewById(R.id.pulltoRefresh_shdz);
        lin_dzlb_back = (LinearLayout) findViewById(R.id.lin_dzlb_back);
        lin_dzlb_tjdz = (LinearLayout) findViewById(R.id.lin_dzlb_tjdz);

        list_shdz = (ListView) findViewById(R.id.list_shdz);
        // A ColorDrawable of colour 0 is fully transparent, so pressed rows show no highlight.
        list_shdz.setSelector(new ColorDrawable(0));
        // Created here but attached to the list view only when a load succeeds with code 1000.
        addlistadapter = new AddListAdapter();
    }

    private void setLister() {
        lin_dzlb_back.setOnClickListener(this);
        lin_dzlb_tjdz.setOnClickListener(this);
        pulltoRefresh_shdz.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After one second a new load starts and the refresh indicator is closed at once,
                // without waiting for that load to finish.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addressListAsynctask = new AddressListAsynctask();
                        addressListAsynctask.execute();
                        pulltoRefresh_shdz.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                // There is no paging: load-more only shows a short notice after one second and
                // closes the footer.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageTool.showShort("我是有底线的");
                        pulltoRefresh_shdz.finishLoadMore();
                    }
                }, 1000);
            }
        });
        // Item taps are wired only in picker mode; in other modes a row reacts only to its own
        // default, edit and delete buttons.
        if("0".equals(flag_add)){
            list_shdz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent_fp = new Intent();
                    // position indexes the parallel lists directly because each row is exactly one
                    // address, with no header or footer rows.
                    intent_fp.putExtra("user_address_id",list_user_address_id.get(position));
                    intent_fp.putExtra("consignee",list_consignee.get(position));
                    intent_fp.putExtra("mobile",list_mobile.get(position));
                    // The returned detailed_address is a label followed by province, city,
                    // district and street joined with no separators, unlike the row text, which
                    // adds the 省 and 市 suffixes.
                    intent_fp.putExtra("detailed_address","【收货地址】"+list_province.get(position)+
                            list_city.get(position)+list_district.get(position)+list_detailed_address.get(position));
                    // Result code 31 is also used by both back paths, which send the same four
                    // keys with empty values when nothing was picked.
                    setResult(31,intent_fp);
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if("0".equals(flag_add)){
                    Intent intent_add = new Intent();
                    intent_add.putExtra("user_address_id","");
                    intent_add.putExtra("consignee","");
                    intent_add.putExtra("mobile","");
                    intent_add.putExtra("detailed_address","");
                    setResult(31,intent_add);
                }
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empties all the parallel lists at once. The adapter counts rows from list_user_address_id,
     * so it is notified afterwards to avoid showing stale rows.
     */
    private void clearAll(){
        list_user_address_id.clear();
        list_consignee.clear();
        list_province.clear();
        list_city.clear();
        list_district.clear();
        list_zipcode.clear();
        list_mobile.clear();
        list_detailed_address.clear();
        list_is_default.clear();
        list_province_id.clear();
        list_city_id.clear();
        list_district_id.clear();
        addlistadapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and each time the screen returns to the front, for example from
        // AddAddressActivity after an add or edit, so the list is fetched again every time.
        super.onResume();
        // Clearing first makes the old rows vanish until the new response arrives.
        clearAll();
        addressListAsynctask = new AddressListAsynctask();
        addressListAsynctask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_dzlb_back:
                // Gives the same result as the back key in onKeyDown.
                if("0".equals(flag_add)){
                    Intent intent_add = new Intent();
                    intent_add.putExtra("user_address_id","");
                    intent_add.putExtra("consignee","");
                    intent_add.putExtra("mobile","");
                    intent_add.putExtra("detailed_address","");
                    setResult(31,intent_add);
                }
                finish();
                break;
            case R.id.lin_dzlb_tjdz:
                // is_edit false opens the form without prefilled fields; the new address shows up
                // through the reload in onResume.
                Intent intent = new Intent(this,AddAddressActivity.class);
                intent.putExtra("is_edit",false);
                startActivity(intent);
                break;
        }
    }

    private class DelAddressAsynctask extends BaseAsynctask{
        private final String address_id = user_address_id;
        @Override
        protected Object doInBackground(Object[] params) {
            // Arguments go as address id, then user id, then token; default_address below takes
            // the user id first.
            return DataProvider.del_address(getBaseHander(),address_id,user_id,token,getApplicationContext());
        }
        @Override
        protected void onPostExecute(Object o) {
            try {
                // The lists are cleared before the response is parsed, so the rows are gone until
                // a reload refills them. On 1080, another failure code or a parse error the lists
                // stay empty.
                clearAll();
                JSONObject jsonObject = new JSONObject((String) o);
                int code = (int) jsonObject.getInt("code");
                // Code 1000 is success and starts a reload to refill the lists that were just
                // emptied; 1080 asks the user to sign in again.
                if(code == 1000){
                    MessageTool.showLong("删除成功");
                    addressListAsynctask = new AddressListAsynctask();
                    addressListAsynctask.execute();
                }else if(code == 1080){
                    MessageTool.showLong("请重新登录");
                }else{
                    MessageTool.showLong("删除失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }
    private class DefaultAddressAsynctask extends BaseAsynctask{
        private final String address_id = user_address_id;
        @Override
        protected Object doInBackground(Object[] params) {
            return DataProvider.default_address(getBaseHander(),user_id,address_id,token,getApplicationContext());
        }
        @Override
        protected void onPostExecute(Object o) {
            try {
                // As with deletion, the rows are gone before the response is read and return only
                // through the reload started on code 1000.
                clearAll();
                JSONObject jsonObject = new JSONObject((String) o);
                int code = (int) jsonObject.getInt("code");
                if(code == 1000){
                    MessageTool.showLong("已设为默认地址");
                    addressListAsynctask = new AddressListAsynctask();
                    addressListAsynctask.execute();
                }else if(code == 1080){
                    MessageTool.showLong("请重新登录");
                }else{
                    MessageTool.showLong("设为默认地址失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(o);
        }
    }

    private class AddressListAsynctask extends BaseAsynctask{

        @Override
        protected Object doInBackground(Object[] params) {
            // The request carries no page or offset, so every address comes back in one response.
            return DataProvider.address_list(getBaseHander(),user_id,token,getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object o) {
            try {
                // Because the lists are cleared here, a failed or unparsable response leaves the
                // list empty instead of showing the previous rows.
                clearAll();
                JSONObject jsonObject = new JSONObject((String) o);
                int code = (int) jsonObject.getInt("code");
                if(code == 1000){
                    JSONObject jObject = jsonObject.getJSONObject("data");
                    // data.list is an array of address objects; an empty array is treated as the
                    // normal no-address case, not as an error.
                    JSONArray list = jObject.getJSONArray("list");
                    if(list.length() != 0){
                        isLast = false;
                        for(int i = 0;i < list.length();i++){
                            // All twelve fields are read before anything is appended, so a row
                            // missing a field throws before it is half added and the lists keep
                            // equal lengths; rows added before it stay.
                            JSONObject jsonObject1 = (JSONObject) list.get(i);
                            String _user_address_id = jsonObject1.getString("user_address_id");
                            String consignee = jsonObject1.getString("consignee");
                            String province = jsonObject1.getString("province");
                            String city = jsonObject1.getString("city");
                            String district = jsonObject1.getString("district");
                            String zipcode = jsonObject1.getString("zipcode");
                            String mobile = jsonObject1.getString("mobile");
                            String detailed_address = jsonObject1.getString("detailed_address");
                            String is_default = jsonObject1.getString("is_default");
                            String province_id = jsonObject1.getString("province_id");
                            String city_id = jsonObject1.getString("city_id");
                            String district_id = jsonObject1.getString("district_id");
                            list_user_address_id.add(_user_address_id);
                            list_consignee.add(consignee);
                            list_province.add(province);
                            list_city.add(city);
                            list_district.add(district);
                            list_zipcode.add(zipcode);
                            list_mobile.add(mobile);
                            list_detailed_address.add(detailed_address);
                            list_is_default.add(is_default);
                            list_province_id.add(province_id);
                            list_city_id.add(city_id);
                            list_district_id.add(district_id);
                        }
                    }else{
                        // The prompt to add an address is shown, and the empty lists still go
                        // through setAdapter below, so the list view shows no rows.
                        isLast = true;
                        MessageTool.showShort("请先添加地址");
                    }
                    Log.e("list_user_address_id==",""+list_user_address_id.size());
                    // The adapter is attached only here, so if the first load fails, the list view
                    // has no adapter at all.
                    list_shdz.setAdapter(addlistadapter);
                    addlistadapter.notifyDataSetChanged();
                }else if(code == 1080){
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs on every path, including parse errors, so an already attached list redraws with
            // whatever rows were added.
            addlistadapter.notifyDataSetChanged();
            super.onPostExecute(o);
        }
    }

    private class AddListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The row count follows the id list alone; getView reads the other eleven lists at the
            // same position, so they must be at least as long.
            return (list_user_address_id.size() !=0) ? list_user_address_id.size():0;
        }

        /**
         * Rows are looked up by position in the parallel lists, so no item object or stable id is
         * provided.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row gets
            // fresh listeners bound to its own position.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.itm_add_list,null);
            ImageView img_item_shdz_loc = (ImageView) layout.findViewById(R.id.img_item_shdz_loc);
            ImageView img_item_shdz_mrdz = (ImageView) layout.findViewById(R.id.img_item_shdz_mrdz);
            TextView tv_item_shdz_name = (TextView) layout.findViewById(R.id.tv_item_shdz_name);
            TextView tv_item_shdz_phone = (TextView) layout.findViewById(R.id.tv_item_shdz_phone);
            TextView tv_item_shdz_add = (TextView) layout.findViewById(R.id.tv_item_shdz_add);
            TextView tv_item_shdz_mrdz = (TextView) layout.findViewById(R.id.tv_item_shdz_mrdz);
            LinearLayout lin_item_shdz_mrdz = (LinearLayout) layout.findViewById(R.id.lin_item_shdz_mrdz);
            LinearLayout lin_item_shdz_bj = (LinearLayout) layout.findViewById(R.id.lin_item_shdz_bj);
            LinearLayout lin_item_shdz_sc = (LinearLayout) layout.findViewById(R.id.lin_item_shdz_sc);
            // is_default "1" marks the default address with the selected icons and the theme
            // colour; any other value gets the plain style.
            if("1".equals(list_is_default.get(position))){
                img_item_shdz_loc.setBackgroundResource(R.mipmap.my_shdz_dz_sel);
                img_item_shdz_mrdz.setBackgroundResource(R.mipmap.shopping_circle_sel);
                tv_item_shdz_mrdz.setTextColor(getResources().getColor(R.color.wathetblue));
            }else{
                img_item_shdz_loc.setBackgroundResource(R.mipmap.my_shdz_dz);
                img_item_shdz_mrdz.setBackgroundResource(R.mipmap.shopping_circle);
                tv_item_shdz_mrdz.setTextColor(getResources().getColor(R.color.text_choce));
            }
            tv_item_shdz_name.setText(""+list_consignee.get(position));
            tv_item_shdz_phone.setText(""+list_mobile.get(position));
            // For example, province A, city B, district C and street D display as A省B市CD.
            tv_item_shdz_add.setText(list_province.get(position)+"省"+list_city.get(position)+
                    "市"+list_district.get(position)+list_detailed_address.get(position));
            lin_item_shdz_mrdz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is stored in the shared user_address_id field, and each task
                    // copies it when it is created, so quick taps each send their own id.
                    user_address_id = list_user_address_id.get(position);
                    deffaultAddressAsynctask = new DefaultAddressAsynctask();
                    deffaultAddressAsynctask.execute();
                }
            });
            lin_item_shdz_bj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every stored field goes to the form with is_edit true, including the three
                    // region ids that the row itself never shows.
                    Intent intent_edit = new Intent(AddressListActivity.this,AddAddressActivity.class);
                    intent_edit.putExtra("is_edit",true);
                    intent_edit.putExtra("user_address_id",list_user_address_id.get(position));
                    intent_edit.putExtra("consignee",list_consignee.get(position));
                    intent_edit.putExtra("mobile",list_mobile.get(position));
                    intent_edit.putExtra("province",list_province.get(position));
                    intent_edit.putExtra("city",list_city.get(position));
                    intent_edit.putExtra("district",list_district.get(position));
                    intent_edit.putExtra("province_id",list_province_id.get(position));
                    intent_edit.putExtra("city_id",list_city_id.get(position));
                    intent_edit.putExtra("district_id",list_district_id.get(position));
                    intent_edit.putExtra("zipcode",list_zipcode.get(position));
                    intent_edit.putExtra("detailed_address",list_detailed_address.get(position));
                    intent_edit.putExtra("is_default",list_is_default.get(position));
                    startActivity(intent_edit);
                }
            });
            lin_item_shdz_sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion starts at once with no confirmation; the list stays empty until the
                    // reload that follows a successful response.
                    user_address_id = list_user_address_id.get(position);
                    delAddressAsynctask = new DelAddressAsynctask();
                    delAddressAsynctask.execute();
                }
            });
            return layout;
        }
    }
}
