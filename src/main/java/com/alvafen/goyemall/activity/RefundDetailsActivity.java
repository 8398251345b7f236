/*
 * Shows the details of one refund record. onCreate reads the saved user token and the
 * return_business_sn passed in the Intent, then starts CustomerMsgAsynctask, which fetches the
 * record through DataProvider in the background. Its onPostExecute parses the JSON reply, fills
 * the header TextViews, and fills five parallel lists with goods fields. Those lists are shared
 * between the task and RefundDetailsAdapter, which builds one row per goods entry by reading each
 * list at the same position. Tapping the back layout finishes the activity.
 */
package com.alvafen.goyemall.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefundDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout lin_shxq_back;

	private TextView tv_shxq_shopp;
	private TextView tv_shxq_state;
	private TextView tv_shxq_tkje;
	private TextView tv_shxq_shlx;
	private TextView tv_shxq_tksm;
	private TextView tv_shxq_tkyy;
	private TextView tv_shxq_sqsj;
	private TextView tv_shxq_shbh;

	private SharedPreferences share_use_id;

	private String token;

	/**
	 * These five lists are parallel: index i in each one describes the same goods entry. They must
	 * grow and shrink together, because the adapter reads all of them with one position.
	 */
	private List<String> list_order_goods_id = new ArrayList<String>();
	private List<String> list_goods_name = new ArrayList<String>();
	private List<String> list_goods_num = new ArrayList<String>();
	private List<String> list_goods_img = new ArrayList<String>();
	private List<String> list_sale_price = new ArrayList<String>();
	private MyListView listView_shxq;
	private RefundDetailsAdapter refundDetailsAdapter;
	private String return_business_sn;
	private CustomerMsgAsynctask customerMsgAsynctask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with ActivityTaskManager under its class name, so other code can
		// look it up by that key.
		StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
		ActivityTaskManager.getInstance()
				.putActivity("RefundDetailsActivity", this);
		setContentView(R.layout.activity_refund_details);
		// The task is started before initUI binds the views. This still works because
		// onPostExecute is posted to the main thread, so it cannot run until onCreate has returned
		// and the views exist.
		getData();
		initUI();
		setLister();
	}

	private void getData() {
		share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
		// If no token was saved, an empty string is sent with the request.
		token = share_use_id.getString("user_token", "");
		return_business_sn = getIntent().getStringExtra("return_business_sn");
		customerMsgAsynctask = new CustomerMsgAsynctask();
		customerMsgAsynctask.execute();
	}

	private void initUI() {
		lin_shxq_back = (LinearLayout) findViewById(R.id.lin_shxq_back);

		tv_shxq_shopp = (TextView) findViewById(R.id.tv_shxq_shopp);
		tv_shxq_state = (TextView) findViewById(R.id.tv_shxq_statee);
		tv_shxq_tkje = (TextView) findViewById(R.id.tv_shxq_tkje);
		tv_shxq_shlx = (TextView) findViewById(R.id.tv_shxq_shlx);
		tv_shxq_tksm = (TextView) findViewById(R.id.tv_shxq_tksm);
		tv_shxq_tkyy = (TextView) findViewById(R.id.tv_shxq_tkyy);
		tv_shxq_sqsj = (TextView) findViewById(R.id.tv_shxq_sqsj);
		tv_shxq_shbh = (TextView) findViewById(R.id.tv_shxq_shbh);

		listView_shxq = (MyListView) findViewById(R.id.listVieww_shxq);
		listView_shxq.setSelector(new ColorDrawable(Color.TRANSPARENT));

		refundDetailsAdapter = new RefundDetailsAdapter();

	}

	private void setLister() {
		lin_shxq_back.setOnClickListener(this);
	}

	private class CustomerMsgAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the main thread. The raw reply is handed to onPostExecute as an Object,
			// where it is cast to String.
			return DataProvider.customer_msg(getBaseHander(), return_business_sn,
					token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// Clears the lists before parsing, so a second delivery of a result replaces the
				// goods rows instead of appending duplicates.
				clearAll();
				JSONObject jsonObject = null;
				jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				// Only code 1000 fills the screen. Code 1080 shows a long message asking the user
				// to log in again, and any other code leaves the views as they are.
				if (code == 1000) {
					JSONObject data = jsonObject.getJSONObject("data");
					String business_name = data.getString("business_name");
					String type = data.getString("type");
					String status = data.getString("status");
					String apply_time = data.getString("apply_time");
					String reason = data.getString("reason");
					String describe = data.getString("describe");
					String refund_money = data.getString("refund_money");
					// This local variable shadows the field of the same name. The value shown on
					// screen comes from the reply, not from the Intent extra.
					String return_business_sn = data
							.getString("return_business_sn");
					JSONArray list = data.getJSONArray("goods_list");
					// The adapter is attached only when the goods array has entries. With an empty
					// array the list view keeps no adapter, but the header fields below are still
					// filled.
					if (list.length() != 0) {
						for (int i = 0; i < list.length(); i++) {
							JSONObject json1 = (JSONObject) list.get(i);
							String order_goods_id = json1
									.getString("order_goods_id");
							String goods_name = json1.getString("goods_name");
							String goods_num = json1.getString("goods_num");
							String goods_img = json1.getString("goods_img");
							String sale_price = json1.getString("sale_price");

							list_order_goods_id.add(order_goods_id);
							list_goods_name.add(goods_name);
							list_goods_num.add(goods_num);
							list_goods_img.add(goods_img);
							list_sale_price.add(sale_price);
						}
						listView_shxq.setAdapter(refundDetailsAdapter);
						refundDetailsAdapter.notifyDataSetChanged();
					}
					// 将数据添加
					tv_shxq_shopp.setText("" + business_name);
					// Joins type and status with a space. For example, type "Refund" and status
					// "Pending" display as "Refund Pending".
					tv_shxq_state.setText("" + type + " " + status);
					tv_shxq_tkje.setText("￥" + refund_money);
					tv_shxq_shlx.setText("" + type);
					tv_shxq_tksm.setText("" + describe);
					tv_shxq_tkyy.setText("" + reason);
					tv_shxq_sqsj.setText(""
							+ DateUtilsl.timet(apply_time));
					tv_shxq_shbh.setText("" + return_business_sn);
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	private void clearAll() {
		list_order_goods_id.clear();
		list_goods_name.clear();
		list_goods_num.clear();
		list_goods_img.clear();
		list_sale_price.clear();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_shxq_back:
			finish();
			break;
		}
	}

	private class RefundDetailsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Both branches give the list size, so the row count is the number of goods names
			// parsed.
			return list_goods_name.size() != 0 ? list_goods_name.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused. Each row is
			// filled from position, so position must be below the size of all five lists.
			View layout = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_tk_msg, null);

			ImageView img_cus_ddxq = (ImageView) layout
					.findViewById(R.id.img_cus_item__ddxq);
			TextView tv_item_ddxq_name = (TextView) layout
					.findViewById(R.id.tv_item_ddxq_name);
			TextView tv_item_ddxq_guige = (TextView) layout
					.findViewById(R.id.tv_item_ddxq_guige);
			TextView tv_item_ddxq_jiage = (TextView) layout
					.findViewById(R.id.tv_item_ddxq_jiage);
			TextView tv_item_ddxq_count = (TextView) layout
					.findViewById(R.id.tv_item_ddxq_count);

			tv_item_ddxq_name.setText(""
					+ list_goods_name.get(position));
			// The spec field is hidden but keeps its space in the layout, so the row alignment
			// stays the same.
			tv_item_ddxq_guige.setVisibility(View.INVISIBLE);
			tv_item_ddxq_jiage.setText("￥"
					+ list_sale_price.get(position));
			// Prefixes the quantity with "x". For example, goods_num "2" displays as "x2".
			tv_item_ddxq_count.setText("x"
					+ list_goods_num.get(position));
			// Glide is bound to the activity, so image loads follow the activity lifecycle.
			Glide.with(RefundDetailsActivity.this)
					.load(list_goods_img.get(position)).into(img_cus_ddxq);

			return layout;
		}

	}
}
