/*
 * Shows the user's saved invoices as a paged, pull-to-refresh list, lets the user mark one as the
 * default, and returns the chosen invoice to the calling screen. InvoiceListAsynctask fetches a
 * page from DataProvider.invoice_list and parses the JSON reply into five parallel lists indexed
 * by row position. The inner adapter reads those lists to draw each row. Tapping a row sends
 * DefaultInvoiceAsynctask; on success the lists are cleared and page 1 is reloaded, so the
 * highlight follows the server's is_default flag. The confirm button and the back key both finish
 * with result code 21, carrying invoice_id, _invoice_name and the "position" extra this screen was
 * started with.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class InvoiceSelectionActivity extends BaseActivity implements View.OnClickListener {

    private ListView list_xzfp;
    private RelativeLayout rel_xzfp_tjfp;
    private TextView tv_xzfp_queding;
    private InvoiceSelectAdapter invoiceSelectAdapter;
    private String user_id, token;
    private PullToRefreshLayout pulltoRefresh_xzfp;
    /**
     * Id of the invoice that will be returned. It is set when a row is tapped and again whenever a
     * parsed row has is_default "1", so the last of these writes wins.
     */
    private String invoice_id;
    private String _invoice_name = "";
    private int _position;
    /**
     * Kept as a string because it is passed straight to DataProvider.invoice_list. The value "1"
     * also tells InvoiceListAsynctask to clear the lists before it appends rows.
     */
    private String page = "1";
    /**
     * These five lists run in parallel: index i in each belongs to the same invoice. Rows are
     * appended to all five together and clearAll empties all five, so their sizes stay equal and
     * getCount can use list_invoice_id alone.
     */
    private List<String> list_invoice_id = new ArrayList<>();
    private List<String> list_invoice_type = new ArrayList<>();
    private List<String> list_invoice_rise = new ArrayList<>();
    private List<String> list_taxpayer_identification_number = new ArrayList<>();
    private List<String> list_is_default = new ArrayList<>();
    /**
     * Set true when a page comes back with an empty list. loadMore then shows a message instead of
     * requesting the next page, until a later reply with rows sets it false again.
     */
    private boolean isLast = false;
    private DefaultInvoiceAsynctask defaultInvoiceAsynctask;
    private InvoiceListAsynctask invoiceListAsynctask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
        ActivityTaskManager.getInstance().putActivity("InvoiceSelectionActivity", InvoiceSelectionActivity.this);
        setContentView(R.layout.activity_invoice_selection);
        // getData starts the first request before initUI has built the adapter, and the reply
        // handler calls clearAll on that adapter. onResume also starts a page-1 request, but each
        // page-1 reply clears the lists first, so rows are not doubled.
        getData();
        initUI();
        setLister();
    }

    private void setLister() {
        rel_xzfp_tjfp.setOnClickListener(this);
        tv_xzfp_queding.setOnClickListener(this);
        list_xzfp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's id and title are stored before the request is sent. Confirm
                // therefore returns this row even if the default request fails.
                invoice_id = list_invoice_id.get(position);
                _invoice_name = list_invoice_rise.get(position);
                defaultInvoiceAsynctask = new DefaultInvoiceAsynctask();
                defaultInvoiceAsynctask.execute();
            }
        });

        pulltoRefresh_xzfp.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // After a one-second delay the page is reset to 1, the rows are cleared and
                // getData re-reads the stored credentials and starts a request. finishRefresh runs
                // right away, not when the data arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = "1";
                        clearAll();
                        getData();
                        pulltoRefresh_xzfp.finishRefresh();
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page "2" is parsed, incremented and stored back as "3", then
                        // that page is requested. finishLoadMore is called in both branches so the
                        // footer always closes.
                        if (!isLast) {
                            int iPage = Integer.valueOf(page);
                            iPage++;
                            page = String.valueOf(iPage);
                            invoiceListAsynctask = new InvoiceListAsynctask();
                            invoiceListAsynctask.execute();
                        } else {
                            MessageTool.showLong("我是有底线的");
                        }
                        pulltoRefresh_xzfp.finishLoadMore();
                    }
                }, 1000);
            }
        });
    }

    private void initUI() {
        pulltoRefresh_xzfp = (PullToRefreshLayout) findViewById(R.id.pulltoRefresh_xzfp);
        rel_xzfp_tjfp = (RelativeLayout) findViewById(R.id.rel_xzfp_tjfp);
        tv_xzfp_queding = (TextView) findViewById(R.id.tv_xzfp_queding);
        list_xzfp = (ListView) findViewById(R.id.list_xzfp);
        // The selector is made transparent so the only visible highlight comes from the row
        // backgrounds set in getView.
        list_xzfp.setSelector(new ColorDrawable(0));
        invoiceSelectAdapter = new InvoiceSelectAdapter();
        list_xzfp.setAdapter(invoiceSelectAdapter);
    }

    private void getData() {
        SharedPreferences share = getSharedPreferences("use_id", 0);
        user_id = share.getString("user_id", "");
        token = share.getString("user_token", "");
        // The position defaults to 0 when the extra is absent. It is not used here other than
        // being sent back unchanged in the result.
        _position = getIntent().getIntExtra("position", 0);
        invoiceListAsynctask = new InvoiceListAsynctask();
        invoiceListAsynctask.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_xzfp_tjfp:
                Intent intent = new Intent(InvoiceSelectionActivity.this, AddInvoiceActivity.class);
                // Opens the add form with an empty id and isEdit "1". When the user comes back,
                // onResume reloads page 1, so a newly added invoice appears in the list.
                intent.putExtra("invoice_id", "");
                intent.putExtra("isEdit", "1");
                startActivity(intent);
                break;
            case R.id.tv_xzfp_queding:
                Intent intent_fp = new Intent();
                intent_fp.putExtra("position", _position);
                intent_fp.putExtra("_invoice_name", "" + _invoice_name);
                intent_fp.putExtra("_invoice_id", "" + invoice_id);
                // Uses the same result code and extras as the back-key path in onKeyDown.
                setResult(21, intent_fp);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen restarts from page 1. isLast is not reset here; it changes
        // only when the reply is parsed.
        page = "1";
        invoiceListAsynctask = new InvoiceListAsynctask();
        invoiceListAsynctask.execute();
    }

    private class InvoiceSelectAdapter extends BaseAdapter {
        private int selectItem;

        @Override
        public int getCount() {
            // Returns the size of the id list, which is 0 when the list is empty.
            return list_invoice_id.size() != 0 ? list_invoice_id.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public int getSelectItem() {
            return selectItem;
        }

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and fills it from the parallel lists at the same
            // position.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_xzfp, null);
            ImageView img_sel = (ImageView) layout.findViewById(R.id.img_xzfp_sel);
            RelativeLayout rel_bg = (RelativeLayout) layout.findViewById(R.id.rel_xzfp_bg);
            TextView tv_xzfp_fptt = (TextView) layout.findViewById(R.id.tv_xzfp_fptt);
            TextView tv_xzfp_nsrsbh = (TextView) layout.findViewById(R.id.tv_xzfp_nsrsbh);
            TextView tv_xzfp_moren = (TextView) layout.findViewById(R.id.tv_xzfp_moren);

            tv_xzfp_fptt.setText("" + list_invoice_rise.get(position));
            tv_xzfp_nsrsbh.setText("纳税人识别号：" + list_taxpayer_identification_number.get(position));

            // The highlight follows the server's is_default flag: a "1" gets the selected
            // background, the filled circle and a visible default label. A tapped row therefore
            // changes look only after the reload.
            if ("1".equals(list_is_default.get(position))) {
                rel_bg.setBackgroundResource(R.drawable.btn_bg3);
                img_sel.setImageResource(R.mipmap.shopping_circle_sel);
                tv_xzfp_moren.setVisibility(View.VISIBLE);
            } else {
                rel_bg.setBackgroundResource(R.drawable.btn_bg_gray);
                img_sel.setImageResource(R.mipmap.shopping_circle);
                tv_xzfp_moren.setVisibility(View.GONE);
            }

            return layout;
        }
    }

    /**
     * Notifying the adapter right away makes getCount return 0 before any new rows are added.
     */
    private void clearAll() {
        list_invoice_id.clear();
        list_invoice_type.clear();
        list_invoice_rise.clear();
        list_taxpayer_identification_number.clear();
        list_is_default.clear();
        invoiceSelectAdapter.notifyDataSetChanged();
    }

    private class DefaultInvoiceAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.default_invoice(getBaseHander(), user_id, invoice_id, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The lists are cleared only once the server accepts the new default, right before
                // the list is reloaded. If the call fails or the JSON does not parse, the current
                // rows stay as they are.
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                jsonObject.getString("msg");
                // 1000 means success and triggers a full reload from page 1. 1080 asks the user to
                // log in again; any other code shows a failure message.
                if (code == 1000) {
                    clearAll();
                    page = "1";
                    invoiceListAsynctask = new InvoiceListAsynctask();
                    invoiceListAsynctask.execute();
                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    MessageTool.showLong("设为默认发票失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // super.onPostExecute is called after the JSON handling, including when parsing threw.
            super.onPostExecute(result);
        }
    }

    private class InvoiceListAsynctask extends BaseAsynctask<Object> {
        @Override
        protected Object doInBackground(Object... params) {
            return DataProvider.invoice_list(getBaseHander(), user_id, page, token, getApplicationContext());
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                // The clear happens before the reply is parsed. On page 1, a failed or unparsable
                // reply therefore leaves the list empty rather than stale.
                if ("1".equals(page)) {
                    clearAll();
                }
                JSONObject jsonObject = new JSONObject((String) result);
                int code = jsonObject.getInt("code");
                String msg = jsonObject.getString("msg");
                if (code == 1000) {
                    JSONObject jsonObject1 = (JSONObject) jsonObject.get("data");
                    JSONArray list = (JSONArray) jsonObject1.get("list");
                    // An empty array marks the end of the data. Any rows already loaded stay, and
                    // the adapter is not notified.
                    if (list.length() != 0) {
                        isLast = false;
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsonObject2 = (JSONObject) list.get(i);
                            String _invoice_id = jsonObject2.getString("invoice_id");
                            String invoice_type = jsonObject2.getString("invoice_type");
                            String invoice_rise = jsonObject2.getString("invoice_rise");
                            String taxpayer_identification_number = jsonObject2.getString("taxpayer_identification_number");
                            String is_default = jsonObject2.getString("is_default");
                            list_invoice_id.add(_invoice_id);
                            list_invoice_type.add(invoice_type);
                            list_invoice_rise.add(invoice_rise);
                            list_taxpayer_identification_number.add(taxpayer_identification_number);
                            list_is_default.add(is_default);
                            // A page with no default row leaves invoice_id and _invoice_name as
                            // they were from earlier pages or a tap.
                            if ("1".equals(is_default)) {
                                _invoice_name = invoice_rise;
                                invoice_id = _invoice_id;
                            }
                        }
                        invoiceSelectAdapter.notifyDataSetChanged();
                    } else {
                        isLast = true;
                    }

                } else if (code == 1080) {
                    MessageTool.showLong("请重新登录");
                } else {
                    // Any code other than 1000 or 1080 shows the server's msg text.
                    MessageTool.showLong("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns the same result as the confirm button, so the caller receives the current
        // selection whichever way the screen is left.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent_fp = new Intent();
                intent_fp.putExtra("position", _position);
                intent_fp.putExtra("_invoice_name", "" + _invoice_name);
                intent_fp.putExtra("_invoice_id", "" + invoice_id);
                setResult(21, intent_fp);
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
