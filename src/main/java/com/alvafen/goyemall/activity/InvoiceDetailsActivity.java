/*
 * Shows one invoice's details. onCreate reads the stored user id and token and the invoice id from
 * the launching intent, starts a background request, then binds the views and click handlers.
 * InvoiceDetailAsynctask.onPostExecute parses the JSON result, fills the text fields and decides
 * whether the logistics row is shown. The back row closes the screen, while the goods and
 * logistics rows each open another screen with the same invoice id. The request starts before
 * initUI assigns the view fields, so the result handler relies on running only after onCreate has
 * finished.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceDetailsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout lin_invoice_details_back,lin_invoice_details_check;
    private InvoiceDetailAsynctask invoiceDetailAsynctask;
    private String user_id, token;
    /**
     * Read once from the intent extra; it is sent with the request and passed on to both detail
     * screens.
     */
    private String order_invoice_id;
    private TextView tv_invoice_details_info,tv_invoice_details_type,tv_invoice_details_title,tv_invoice_details_taxpayer,
            tv_invoice_details_name,tv_invoice_details_phone,tv_invoice_details_add,tv_invoice_details_kudi,
            tv_invoice_details_kudi_num,tv_invoice_details_ckwl;
    private LinearLayout lin_invoice_details_ckwl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue); //状态栏颜色
        ActivityTaskManager.getInstance().putActivity("InvoiceDetailsActivity",this);
        setContentView(R.layout.activity_invoice_details);
        // getData must come first because it sets user_id, token and order_invoice_id, which
        // doInBackground reads; it also starts that request.
        getData();
        initUI();
        setLister();
    }

    private void getData() {
        // Both values come from the private preferences file "use_id"; a missing key yields an
        // empty string, which is still sent with the request.
        SharedPreferences share = getSharedPreferences("use_id", MODE_PRIVATE);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        // Null if the launching intent carried no such extra.
        order_invoice_id = getIntent().getStringExtra("order_invoice_id");

        invoiceDetailAsynctask = new InvoiceDetailAsynctask();
        invoiceDetailAsynctask.execute();

    }

    private void initUI() {
        lin_invoice_details_back = (LinearLayout) findViewById(R.id.lin_invoice_details_back);
        lin_invoice_details_check = (LinearLayout) findViewById(R.id.lin_invoice_details_check);

        tv_invoice_details_info = (TextView) findViewById(R.id.tv_invoice_details_info);
        tv_invoice_details_type = (TextView) findViewById(R.id.tv_invoice_details_type);
        tv_invoice_details_title = (TextView) findViewById(R.id.tv_invoice_details_title);
        tv_invoice_details_taxpayer = (TextView) findViewById(R.id.tv_invoice_details_taxpayer);
        tv_invoice_details_name = (TextView) findViewById(R.id.tv_invoice_details_name);
        tv_invoice_details_phone = (TextView) findViewById(R.id.tv_invoice_details_phone);
        tv_invoice_details_add = (TextView) findViewById(R.id.tv_invoice_details_add);
        lin_invoice_details_ckwl = (LinearLayout) findViewById(R.id.lin_invoice_details_ckwl);
        tv_invoice_details_ckwl = (TextView) findViewById(R.id.tv_invoice_details_ckwl);
        tv_invoice_details_kudi = (TextView) findViewById(R.id.tv_invoice_details_kudi);
        tv_invoice_details_kudi_num = (TextView) findViewById(R.id.tv_invoice_details_kudi_num);

    }

    /**
     * The logistics row gets its listener here even though the result handler may hide it later.
     */
    private void setLister() {
        lin_invoice_details_back.setOnClickListener(this);
        lin_invoice_details_check.setOnClickListener(this);
        lin_invoice_details_ckwl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_invoice_details_back:
                finish();
                break;
            case R.id.lin_invoice_details_check://查看商品详情
                Intent intent_goods = new Intent(this,InvoiceGoodsDetailsActivity.class);
                // String concatenation turns a null id into the text "null" instead of passing
                // null.
                intent_goods.putExtra("order_invoice_id",""+order_invoice_id);
                startActivity(intent_goods);
                break;
            case R.id.lin_invoice_details_ckwl://查看物流
                Intent intent_logistics = new Intent(this,InvoiceLogisticsDetailsActivity.class);
                intent_logistics.putExtra("order_invoice_id",""+order_invoice_id);
                startActivity(intent_logistics);
                break;
        }
    }

    /**
     * Fetches the invoice detail in the background. On the result, code 1000 fills the views and
     * 1080 shows a re-login prompt; any other code leaves the screen unchanged.
     */
    private class InvoiceDetailAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.invoicedetails(getBaseHander(), user_id, order_invoice_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object s) {
            try {
                // The background result is parsed as a JSON string; a JSONException here or on any
                // required key below skips all view updates.
                JSONObject jsonObject = new JSONObject((String) s);
                int code = jsonObject.getInt("code");
                if (code == 1000) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    data.getString("order_invoice_id");
                    String rise = data.getString("rise");
                    String type = data.getString("type");
                    String taxpayer_number = data.getString("taxpayer_number");
                    String consignee = data.getString("consignee");
                    String phone_number = data.getString("phone_number");
                    String order_number = data.getString("order_number");

                    String delivery_address = data.getString("delivery_address");
                    String company_name;
                    // Company and waybill are optional: a missing key falls back to an empty
                    // string instead of aborting the whole parse.
                    try {
                        company_name = data.getString("company_name");
                    }catch (Exception e){
                        company_name = ""; //物流公司
                    }
                    String waybill_number;
                    try {
                        waybill_number = data.getString("waybill_number");//物流单号
                    }catch (Exception e){
                        waybill_number = "";
                    }

                    // order_number is the count of orders on this invoice, e.g. "3" gives
                    // 1张发票，含3个订单.
                    tv_invoice_details_info.setText("1张发票，含"+order_number+"个订单");
                    // Type "1" maps to the special VAT invoice and "2" to the ordinary one; any
                    // other value leaves the type view with its layout text.
                    if ("1".equals(type)){
                        tv_invoice_details_type.setText("增值税专用发票");
                    }else if ("2".equals(type)){
                        tv_invoice_details_type.setText("增值税普通发票");
                    }
                    tv_invoice_details_title.setText(""+rise);
                    tv_invoice_details_taxpayer.setText(""+taxpayer_number);
                    tv_invoice_details_name.setText(""+consignee);
                    tv_invoice_details_phone.setText(""+phone_number);
                    tv_invoice_details_add.setText(""+delivery_address);
                    // An empty company name hides both the logistics row and its label, so the
                    // logistics screen cannot be opened. Otherwise the company is shown, and the
                    // waybill falls back to 无 when empty.
                    if ("".equals(company_name)) {
                        lin_invoice_details_ckwl.setVisibility(View.GONE);//隐藏
                        tv_invoice_details_ckwl.setVisibility(View.GONE);
                    }else {
                        lin_invoice_details_ckwl.setVisibility(View.VISIBLE);//显示
                        tv_invoice_details_ckwl.setVisibility(View.VISIBLE);
                        tv_invoice_details_kudi.setText(""+company_name);
                        if ("".equals(waybill_number)){
                            tv_invoice_details_kudi_num.setText("运单号:无");
                        }else {
                            tv_invoice_details_kudi_num.setText("运单号:"+waybill_number);
                        }
                    }

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                }

            } catch (JSONException e) {
                // Parse failures are only logged; the views keep their layout defaults.
                e.printStackTrace();
            }
            // Called on every path, after any view updates.
            super.onPostExecute(s);
        }

    }
}
