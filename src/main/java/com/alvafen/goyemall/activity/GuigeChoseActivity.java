/*
 * Lets the user pick up to two spec values and a quantity for one goods item, then either posts it
 * to the cart or opens order confirmation. getData reads session values from the "use_id"
 * preferences and the intent extras, then starts background loads of goods details and a count.
 * When the goods details arrive, the spec lists are filled, the first item of each shown group is
 * preselected, the combined key name is built, and postupload asks the server for that
 * combination's price and stock. The now_single_stock value from that reply gates the add button,
 * the cart action and the order action. Leaving by back, by the back image or after a successful
 * cart add returns the current key name as result code 1 under "guige_name".
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.AppApplication;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.util.ToastUtil;
import com.alvafen.goyemall.view.MessageTool;
import com.ihidea.multilinechooselib.MultiLineChooseLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuigeChoseActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_guige_line1;
    private TextView tv_guige_line2;
    private ImageView img_guige_back;

    private TextView tv_item_name1;
    private MultiLineChooseLayout singleChoose1;
    private TextView tv_item_name2;
    private MultiLineChooseLayout singleChoose2;
    private ImageView iv_guige_edit_subtract;
    private ImageView iv_guige_edit_add;
    private EditText et_guige_edit_buy_number;
    private TextView tv_guige_price;
    private TextView tv_guige_stock;
    private TextView tv_guige_gname;
    private TextView tv_gwc_left;
    private TextView tv_gwc_right;
    private ImageView img_guige_1;
    private LinearLayout lin_goods_guige;
    private LinearLayout lin_goods_ljgm;
    private LinearLayout lin_goods_jrgwc;
    /**
     * Selected "spec:item" pairs joined by a single space; spec names "Color" and "Size" with
     * items "Red" and "M" give "Color:Red Size:M". It is sent to both endpoints and returned to
     * the caller.
     */
    private String single_spec_key_name="";
    /**
     * Stays empty in this class but is still sent with every spec price and cart request.
     */
    private String check_spec_key_name="";
    /**
     * Quantity as text, copied from the edit field before each request.
     */
    private String number="1";
    /**
     * Sent empty as session_only_id with cart adds.
     */
    private String session_only_id="";

    private String bind_phone;
    private String is_phone_land;
    /**
     * middle_name1 and middle_name2 hold the current "spec:item" choice of the first and second
     * chooser, so a click in one group can rebuild the key while keeping the other group's choice.
     */
    private String middle_name1;
    private String middle_name2;
    private String mobile;
    private LinearLayout lin_gwc_left;
    private LinearLayout lin_gwc_right;
    private String goods_id;
    private String goods_name;
    private String img_link;
    private String user_id;
    private String token;
    /**
     * These four lists and the two below are parallel: index i holds spec i from the goods details
     * reply, in reply order. list_item and list_store_count hold each spec's item names and store
     * counts in the same order. Only indices 0 and 1 reach the UI.
     */
    private List<String>list_goods_spec_id=new ArrayList<>();
    private List<String>list_input_type=new ArrayList<>();
    private List<String>list_spec_type=new ArrayList<>();
    private List<String>list_spec_name=new ArrayList<>();
    private List<List<String>>list_item=new ArrayList<>();
    private List<List<String>>list_store_count=new ArrayList<>();
    /**
     * Stock text from the latest spec price reply. It is null until the first reply arrives, and
     * while it is null the add button, the cart action and the order action all refuse.
     */
    private String now_single_stock;
    private String single_name1;
    private String single_name2;
    private GoodsDetailsAsynctask goodsDetailsAsynctask;
    private SetUpAsynctask setUpAsynctask;
    private SharedPreferences share_use_id;
    private SharedPreferences share;
    private String coupon_count;
    private UserListCountAsynctask userListCountAsynctask;
    /**
     * Intent extra "0", "1" or "2" choosing which one of three bottom bars is shown once a price
     * reply arrives; any other value leaves the layout's visibility unchanged.
     */
    private String is_buynow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getData must run before initUI, because initUI hands img_link to Glide. setLister must
        // run after initUI, because it attaches listeners to the views initUI looks up.
        StatusBarUtils.setStatusBarMode(GuigeChoseActivity.this,true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("GuigeChoseActivity",GuigeChoseActivity.this);
        setContentView(R.layout.activity_guige_chose);
        getData();
        initUI();
        setLister();
    }
    private void setLister() {
        img_guige_back.setOnClickListener(GuigeChoseActivity.this);
        lin_goods_jrgwc.setOnClickListener(GuigeChoseActivity.this);
        lin_goods_ljgm.setOnClickListener(GuigeChoseActivity.this);
        // A tap in the first group re-prices the goods. With one spec the key is just this pair;
        // otherwise it is joined with middle_name2. Tapping "Blue" while middle_name2 is "Size:M"
        // gives "Color:Blue Size:M".
        singleChoose1.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
            @Override
            public void onItemClick(int position, String s) {
                 middle_name1 = list_spec_name.get(0) + ":" + s;
                if(list_item.size()==1){
                    single_spec_key_name=middle_name1;
                }else{
                    single_spec_key_name=middle_name1+" "+middle_name2;
                }
                // The raw trimmed field text is used here, without readBuyNumber's empty-to-"1"
                // substitution.
                number=et_guige_edit_buy_number.getText().toString().trim();
                postupload();
            }
        });
        // The second chooser is shown only when there are two or more specs, so its key always
        // combines both groups.
        singleChoose2.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
            @Override
            public void onItemClick(int position, String s) {
                middle_name2 = list_spec_name.get(1) + ":" + s;
                single_spec_key_name=middle_name1+" "+middle_name2;
                number=et_guige_edit_buy_number.getText().toString().trim();
                postupload();
            }
        });
        iv_guige_edit_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // readBuyNumber turns an empty field into "1" before parsing.
                String num = readBuyNumber();
                Integer integer = Integer.valueOf(num);
                // The floor is 1. At 1 a toast is shown and "1" is written back unchanged.
                if (integer > 1) {
                    integer--;
                } else {
                    ToastUtil.makeText(GuigeChoseActivity.this,"商品不能再减少了");
                }
                et_guige_edit_buy_number.setText(""+integer);
                // The key is rebuilt but postupload is not called, so changing the quantity does
                // not refresh price or stock. list_spec_name.size() equals list_item.size(), since
                // both grow together in GoodsDetailsAsynctask.
                if(list_spec_name.size()==1){
                    single_spec_key_name=middle_name1;
                }else{
                    single_spec_key_name=middle_name1+" "+middle_name2;
                }
                number=String.valueOf(integer);
            }
        });
        iv_guige_edit_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = readBuyNumber();
                Integer integer = Integer.valueOf(num);
                // The value is incremented before the check. With stock "5" and the field at 5,
                // integer becomes 6 > 5, so a toast shows and the field stays at 5. A null stock
                // (no price reply yet) also blocks the increase.
                integer++;
                if(now_single_stock == null || integer>Integer.valueOf(now_single_stock)){
                    MessageTool.showShort("库存不足");
                }else{
                    et_guige_edit_buy_number.setText("" + integer);
                    if(list_spec_name.size()==1){
                        single_spec_key_name=middle_name1;
                    }else{
                        single_spec_key_name=middle_name1+" "+middle_name2;
                    }
                    number=String.valueOf(integer);
                }

            }

        });
        lin_gwc_left.setOnClickListener(GuigeChoseActivity.this);
        lin_gwc_right.setOnClickListener(GuigeChoseActivity.this);

    }

    /**
     * Returns the trimmed field text. An empty field is replaced by "1" both in the returned value
     * and in the field, so later reads of the field agree.
     */
    private String readBuyNumber() {
        String num = et_guige_edit_buy_number.getText().toString().trim();
        if ("".equals(num)) {
            num = "1";
            et_guige_edit_buy_number.setText(num);
        }
        return num;
    }

    private void initUI() {
        tv_guige_line1 = (TextView) findViewById(R.id.tv_guige_line1);
        tv_guige_line2 = (TextView) findViewById(R.id.tv_guige_line2);
        // The back image uses the id img_guige_2, which is the case onClick switches on.
        img_guige_back = (ImageView)findViewById(R.id.img_guige_2);

        tv_item_name1 = (TextView) findViewById(R.id.tv_item_name1);
        singleChoose1 = (MultiLineChooseLayout) findViewById(R.id.singleChoose1);
        tv_item_name2 = (TextView) findViewById(R.id.tv_item_name2);
        singleChoose2 = (MultiLineChooseLayout) findViewById(R.id.singleChoose2);
        iv_guige_edit_subtract = (ImageView) findViewById(R.id.iv_guige_edit_subtract);
        iv_guige_edit_add = (ImageView) findViewById(R.id.iv_guige_edit_add);
        et_guige_edit_buy_number = (EditText) findViewById(R.id.et_guige_edit_buy_number);
        tv_guige_price = (TextView) findViewById(R.id.tv_guige_price);
        tv_guige_stock = (TextView) findViewById(R.id.tv_guige_stock);
        tv_guige_gname = (TextView) findViewById(R.id.tv_guige_gname);
        tv_gwc_left = (TextView) findViewById(R.id.tv_gwc_left);
        lin_gwc_left = (LinearLayout) findViewById(R.id.lin_gwc_left);
        lin_gwc_right = (LinearLayout) findViewById(R.id.lin_gwc_right);
        tv_gwc_right = (TextView) findViewById(R.id.tv_gwc_right);
        img_guige_1 = (ImageView) findViewById(R.id.img_guige_1);
        Glide.with(GuigeChoseActivity.this).load(img_link).into(img_guige_1);
        lin_goods_guige = (LinearLayout) findViewById(R.id.lin_goods_guige);
        lin_goods_ljgm = (LinearLayout) findViewById(R.id.lin_goods_ljgm);
        lin_goods_jrgwc = (LinearLayout) findViewById(R.id.lin_goods_jrgwc);
    }

    /**
     * Missing preference keys become "". The share field is kept so onClick can re-read the values
     * after SetUpAsynctask rewrites them. Only the goods details task drives the spec UI; the
     * other task only fills coupon_count.
     */
    private void getData() {
        share = this.getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        bind_phone = share.getString("bind_phone", "");
        is_phone_land = share.getString("is_phone_land", "");
        mobile = share.getString("mobile", "");
        Intent intent = getIntent();
        goods_id = intent.getStringExtra("goods_id");
        goods_name = intent.getStringExtra("goods_name");
        img_link = intent.getStringExtra("img_link");
        is_buynow = intent.getStringExtra("is_buynow");
        goodsDetailsAsynctask=new GoodsDetailsAsynctask();
        goodsDetailsAsynctask.execute();
        userListCountAsynctask = new UserListCountAsynctask();
        userListCountAsynctask.execute();
    }


    /**
     * Handles the back image, the two cart views (lin_gwc_left, lin_goods_jrgwc) and the two order
     * views (lin_gwc_right, lin_goods_ljgm), each pair sharing one branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The current key goes back to the caller even if no spec group was shown; in that
            // case it is still the initial "".
            case R.id.img_guige_2:
                Intent intent = new Intent();
                intent.putExtra("guige_name", "" + single_spec_key_name);
                setResult(1, intent);
                GuigeChoseActivity.this.finish();

                break;
            case R.id.lin_gwc_left:
            case R.id.lin_goods_jrgwc:
                // Re-read on every tap, because SetUpAsynctask, which runs on each onResume, may
                // have stored newer bind_phone and is_phone_land values.
                bind_phone = share.getString("bind_phone", "");
                is_phone_land = share.getString("is_phone_land", "");
                mobile = share.getString("mobile", "");
                // With an empty mobile and a bind_phone containing "7", the user is sent to
                // Login1Activity when is_phone_land is "1", or to BindingMobileActivity otherwise.
                // break then skips the cart request.
                if ("1".equals(is_phone_land)) {
                    if ("".equals(mobile) && bind_phone.contains("7")) {
                        startActivity(new Intent(GuigeChoseActivity.this, Login1Activity.class));
                        break;
                    }
                } else {
                    if ("".equals(mobile) && bind_phone.contains("7")) {
                        startActivity(new Intent(GuigeChoseActivity.this, BindingMobileActivity.class));
                        break;
                    }
                }
                number = readBuyNumber();
                // All three conditions must hold: the stock is known, it is not "0", and the
                // quantity does not exceed it. Stock "3" with quantity "4" shows the toast instead
                // of posting.
                if (now_single_stock != null && !"0".equals(now_single_stock) && Integer.valueOf(number) <= Integer.valueOf(now_single_stock)) {
                    postupload_addcart();

                } else {
                    MessageTool.showShort("库存不足");
                    // return and break both end onClick here, so the two are interchangeable in
                    // this branch.
                    return;
                }

                break;
            case R.id.lin_gwc_right:
            case R.id.lin_goods_ljgm:
                // Unlike the cart branch, this one has no phone-binding check; only the stock test
                // applies.
                number = readBuyNumber();
                if (now_single_stock != null && !"0".equals(now_single_stock) && Integer.valueOf(number) <= Integer.valueOf(now_single_stock)) {
                    Intent intent1 = new Intent(GuigeChoseActivity.this, ConfirmOrder1Activity.class);
                    intent1.putExtra("goods_id", "" + goods_id);
                    intent1.putExtra("single_spec_key_name", "" + single_spec_key_name);
                    // goods_num is read from the field again, which matches number because
                    // readBuyNumber has just normalised it.
                    intent1.putExtra("goods_num", "" + et_guige_edit_buy_number.getText().toString().trim());
                    // If the count reply has not arrived, coupon_count is null and the
                    // concatenation sends the text "null".
                    intent1.putExtra("coupon_count", "" + coupon_count);
                    startActivity(intent1);
                } else {
                    MessageTool.showShort("库存不足");
                    return;
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back returns the key as result code 1 and finishes, then still passes the event to the
        // superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent();
                intent.putExtra("guige_name", "" + single_spec_key_name);
                setResult(1, intent);
                GuigeChoseActivity.this.finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Cancels pending requests in the application-wide queue that carry either tag, so late
        // replies do not update views after the screen is hidden.
        AppApplication.getHttpQueues().cancelAll("post");
        AppApplication.getHttpQueues().cancelAll("postupload_now");
    }

    /**
     * Posts form parameters to v1/cart/add_cart with token headers. On code 1000 it shows a toast
     * and finishes, returning the key as result code 1; on 1080 it shows a toast; any other code
     * shows the server's msg. A network failure shows a generic toast, and a malformed reply is
     * only printed.
     */
    private void postupload_addcart() {
        String url = NetUtil.BASE_URL + "v1/cart/add_cart";


        // The request goes into a fresh queue built from the application context, not the
        // application-wide queue used by postupload.
        RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String message = jsonObject.getString("msg");
                            if (code == 1000) {
                                MessageTool.showLong("添加成功");

                                Intent intent = new Intent();
                                intent.putExtra("guige_name", "" + single_spec_key_name);
                                setResult(1, intent);
                                GuigeChoseActivity.this.finish();
                            } else if (code == 1080) {
                                MessageTool.showLong("请重新登录");
                            } else {
                                MessageTool.showShort("" + message);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MessageTool.showShort("请求失败");

            }
        }) {
            @Override
            protected HashMap<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("user_id", user_id);
                hashMap.put("goods_id", goods_id);
                hashMap.put("goods_num", number);
                hashMap.put("selected", "1");
                hashMap.put("single_key_name", single_spec_key_name);
                hashMap.put("check_key_name", check_spec_key_name);
                hashMap.put("session_only_id", session_only_id);
                return hashMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("TOKEN", token);
                headers.put("TOKENTYPE", "3");
                return headers;
            }

        };
        mStringRequest.setTag("postupload_now");
        mRequestQueue.add(mStringRequest);
    }

    /**
     * Sends the current key and quantity as a JSON body to v1/goods/spec_calculator and, on code
     * 1000, shows the price, stock and goods name and picks the bottom bar. It is the only shown
     * writer of now_single_stock apart from SpecCalculatorAsynctask.
     */
    private void postupload() {
        String url;
        url = NetUtil.BASE_URL + "v1/goods/spec_calculator";

        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("goods_id", goods_id);
        map.put("single_spec_key_name", single_spec_key_name);
        map.put("check_spec_key_name", check_spec_key_name);
        // number may be an empty string here when the quantity field is empty, because the callers
        // copy the raw text.
        map.put("number", number);
        final JSONObject jsonObject_sub = new JSONObject(map);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject_sub, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jObject) {
                try {
                    int code = jObject.getInt("code");
                    String msg = jObject.getString("msg");
                    if (code == 1000) {
                        JSONObject jObject1 = jObject.getJSONObject("data");
                        String unit_price = jObject1.getString("unit_price");
                        // Kept as text; the button handlers parse it with Integer.valueOf at each
                        // use.
                        now_single_stock = jObject1.getString("now_single_stock");
                        tv_guige_price.setText("￥" + unit_price);
                        tv_guige_stock.setText("库存" + now_single_stock + "件");
                        tv_guige_gname.setText("" + goods_name);

                        // Exactly one of the three bars becomes visible for "0", "1" or "2".
                        // Because this runs on every successful reply, the bars appear only after
                        // the first price arrives.
                        if ("0".equals(is_buynow)) {
                            lin_goods_guige.setVisibility(View.VISIBLE);
                            lin_goods_ljgm.setVisibility(View.GONE);
                            lin_goods_jrgwc.setVisibility(View.GONE);
                        } else if ("1".equals(is_buynow)) {
                            lin_goods_ljgm.setVisibility(View.VISIBLE);
                            lin_goods_guige.setVisibility(View.GONE);
                            lin_goods_jrgwc.setVisibility(View.GONE);
                        } else if ("2".equals(is_buynow))
                        {
                            lin_goods_jrgwc.setVisibility(View.VISIBLE);
                            lin_goods_guige.setVisibility(View.GONE);
                            lin_goods_ljgm.setVisibility(View.GONE);
                        }
                    } else {
                        // Non-1000 codes, including 1080, show the server's msg.
                        MessageTool.showShort("" + msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        request.setTag("post");
        AppApplication.getHttpQueues().add(request);

    }

    @Override
    public void onResume() {
        super.onResume();
        setUpAsynctask = new SetUpAsynctask();
        setUpAsynctask.execute();
    }

    /**
     * Fetches account settings through DataProvider.set_up and stores the first entry's bind_phone
     * and is_phone_land into the "use_id" preferences that onClick re-reads. An empty data array
     * or a code other than 1000 leaves the preferences untouched.
     */
    private class SetUpAsynctask extends BaseAsynctask<Object> {


        @Override
        protected Object doInBackground(Object... params) {
            Object o = DataProvider.set_up(getBaseHander(), getApplicationContext());
            return o;
        }

        @Override
        protected void onPostExecute(Object s) {

            try {
                // The background result is cast to String and parsed. Only a JSONException is
                // caught, and it only prints the stack trace.
                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        JSONObject jsonObject1 = (JSONObject) jsonArray.get(0);
                        String _bind_phone = jsonObject1.getString("bind_phone");
                        String _is_phone_land = jsonObject1.getString("is_phone_land");
                        share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
                        SharedPreferences.Editor editor = share_use_id.edit();
                        editor.putString("bind_phone", _bind_phone);
                        editor.putString("is_phone_land", _is_phone_land);
                        // commit writes the values synchronously before onPostExecute continues.
                        editor.commit();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Adds to the cart through DataProvider.add_cart with the same values postupload_addcart
     * sends, selected "1". On code 1000 it finishes with the key as result code 1; on 1080 it
     * shows a login toast; other codes show nothing.
     */
    private class AddCartAsynctask extends BaseAsynctask<Object> {

        @Override
        protected Object doInBackground(Object... params) {
            Object o = DataProvider.add_cart(getBaseHander(), user_id, goods_id, number, "1",
                    single_spec_key_name, check_spec_key_name, session_only_id, token, getApplicationContext());
            return o;
        }

        @Override
        protected void onPostExecute(Object s) {

            try {
                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    MessageTool.showLong("添加成功");

                    Intent intent = new Intent();
                    intent.putExtra("guige_name", "" + single_spec_key_name);
                    setResult(1, intent);
                    GuigeChoseActivity.this.finish();

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Loads goods details, fills the parallel spec lists, configures zero, one or two chooser
     * groups, preselects index 0 in each shown group, builds the initial key and requests its
     * price. An empty spec array skips all of this, so no price is requested, now_single_stock
     * stays null, and the add button, cart action and order action refuse.
     */
    private class GoodsDetailsAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            Object o = DataProvider.goodsdetails(getBaseHander(), goods_id, user_id, token, getApplicationContext());
            return o;
        }

        @Override
        protected void onPostExecute(Object s) {
            try {
                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    JSONArray arr_spec = jsonObject1.getJSONArray("spec");
                    if (arr_spec.length() != 0) {
                        for (int i = 0; i < arr_spec.length(); i++) {
                            JSONObject spec = (JSONObject) arr_spec.get(i);
                            String goods_spec_id = spec.getString("goods_spec_id");
                            String input_type = spec.getString("input_type");
                            String spec_type = spec.getString("spec_type");
                            String spec_name = spec.getString("spec_name");
                            list_goods_spec_id.add(goods_spec_id);
                            list_input_type.add(input_type);
                            list_spec_type.add(spec_type);
                            list_spec_name.add(spec_name);
                            // A spec with no items still adds empty lists, which keeps every index
                            // aligned with list_spec_name.
                            List<String> item_sub = new ArrayList<>();
                            List<String> store_count_sub = new ArrayList<>();
                            JSONArray arr_item = (JSONArray) spec.get("item");
                            if(arr_item.length()!=0) {
                                for (int j = 0; j < arr_item.length(); j++) {
                                    JSONObject jO_item = (JSONObject) arr_item.get(j);
                                    String item_name = jO_item.getString("item_name");
                                    String item_store_count = jO_item.getString("store_count");
                                    item_sub.add(item_name);
                                    store_count_sub.add(item_store_count);
                                }
                            }
                            list_item.add(item_sub);
                            list_store_count.add(store_count_sub);
                        }

                        // Each branch sets the visibility of both groups, so the result depends
                        // only on how many specs were parsed.
                        if(list_item.size()==0){
                            tv_guige_line1.setVisibility(View.GONE);
                            tv_item_name1.setVisibility(View.GONE);
                            singleChoose1.setVisibility(View.GONE);
                            tv_guige_line2.setVisibility(View.GONE);
                            tv_item_name2.setVisibility(View.GONE);
                            singleChoose2.setVisibility(View.GONE);
                        }else if(list_item.size()==1){
                            tv_guige_line1.setVisibility(View.VISIBLE);
                            tv_item_name1.setVisibility(View.VISIBLE);
                            singleChoose1.setVisibility(View.VISIBLE);
                            tv_guige_line2.setVisibility(View.GONE);
                            tv_item_name2.setVisibility(View.GONE);
                            singleChoose2.setVisibility(View.GONE);
                            singleChoose1.setList(list_item.get(0));
                            singleChoose1.setIndexItemSelected(0);
                            tv_item_name1.setText(""+list_spec_name.get(0));
                        }else{
                            tv_guige_line1.setVisibility(View.VISIBLE);
                            tv_item_name1.setVisibility(View.VISIBLE);
                            singleChoose1.setVisibility(View.VISIBLE);
                            tv_guige_line2.setVisibility(View.VISIBLE);
                            tv_item_name2.setVisibility(View.VISIBLE);
                            singleChoose2.setVisibility(View.VISIBLE);
                            singleChoose1.setList(list_item.get(0));
                            singleChoose1.setIndexItemSelected(0);
                            singleChoose2.setList(list_item.get(1));
                            singleChoose2.setIndexItemSelected(0);
                            tv_item_name1.setText(""+list_spec_name.get(0));
                            tv_item_name2.setText(""+list_spec_name.get(1));
                        }

                        // Two or more specs take the else branch, and any spec after the second is
                        // left out of the key. Specs "Color" [Red, Blue] and "Size" [M, L] give
                        // "Color:Red Size:M", matching the index 0 preselection.
                        if (list_item.size() == 1) {
                            // A shown spec with an empty item list makes get(0) throw
                            // IndexOutOfBoundsException, which the second catch absorbs. Setup
                            // then stops before postupload is called.
                            middle_name1 = list_spec_name.get(0) + ":" + list_item.get(0).get(0);
                            single_name1= list_spec_name.get(0) + ":" + list_item.get(0).get(0);
                            single_spec_key_name=single_name1;
                        } else {
                            middle_name1 = list_spec_name.get(0) + ":" + list_item.get(0).get(0);
                            middle_name2 = list_spec_name.get(1) + ":" + list_item.get(1).get(0);
                            single_name1= list_spec_name.get(0) + ":" + list_item.get(0).get(0);
                            single_name2=list_spec_name.get(1) + ":" + list_item.get(1).get(0);
                            single_spec_key_name=single_name1+" "+single_name2;
                        }
                        // Reads the field as it stands when the reply arrives, so any text already
                        // typed is used for the first price request.
                        number=et_guige_edit_buy_number.getText().toString().trim();
                        postupload();

                    }

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Requests the price and stock for the current key through DataProvider.spec_calculator,
     * passing the token. On code 1000 it updates the same views and now_single_stock that
     * postupload does; on 1080 it shows a login toast; other codes show msg as a long toast.
     */
    private class SpecCalculatorAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            Object o = DataProvider.spec_calculator(getBaseHander(), user_id, goods_id, single_spec_key_name, check_spec_key_name,
                    number, token, getApplicationContext());
            return o;
        }

        @Override
        protected void onPostExecute(Object s) {
            try {
                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                    String unit_price = jsonObject1.getString("unit_price");
                    String subtract_stock = jsonObject1.getString("subtract_stock");
                    now_single_stock = jsonObject1.getString("now_single_stock");
                    tv_guige_price.setText("￥" + unit_price);
                    tv_guige_stock.setText("库存" + now_single_stock + "件");
                    tv_guige_gname.setText("" + goods_name);

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Fetches a count through DataProvider.user_list_count and keeps data.total_count in
     * coupon_count, which the order branch of onClick forwards to ConfirmOrder1Activity. On code
     * 1080 it shows a login toast; other codes leave coupon_count as it was.
     */
    private class UserListCountAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            Object o = DataProvider.user_list_count(getBaseHander(), user_id, token, getApplication());
            return o;
        }

        @Override
        protected void onPostExecute(Object s) {
            try {
                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    coupon_count = data.getString("total_count");

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }
    }
}
