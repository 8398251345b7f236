/*
 * Shows the user's saved invoices in a paged pull-to-refresh list and lets them set a default,
 * delete, edit or add one. When opened with isadd "0", it also lets them pick one and issue it
 * against an order. getData reads the credentials and the intent, then InvoiceListAsynctask
 * fetches a page of JSON whose rows are split into five parallel lists that InvoiceListAdapter
 * reads by position. A reply that arrives while page is "1" replaces the lists, later pages
 * append, and an empty page sets isLast to stop paging. Row taps run DefaultInvoiceAsynctask or
 * DelInvoiceAsynctask, which reload page 1 on success, and the order button sends invoice_id
 * through OrderInvoiceAsynctask.
 */
package com.alvafen.goyemall.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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

public class InvoiceInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshLayout pulltoRefresh_fpxx;
	private LinearLayout lin_fpxx_back;
	private TextView tv_fpxx_right;
	private ListView list_fpxx;
	private LinearLayout lin_fpxx_tjfp;

	private InvoiceListAsynctask invoiceListAsynctask;
	private OrderInvoiceAsynctask orderInvoiceAsynctask;
	private DefaultInvoiceAsynctask defaultInvoiceAsynctask;
	private DelInvoiceAsynctask delInvoiceAsynctask;
	private InvoiceListAdapter invoiceListAdapter;

	private String token;
	private String user_id;
	/**
	 * Page number sent with each list request, kept as a string; refresh, onResume and a
	 * successful default or delete reset it to "1", and loadMore raises it by one.
	 */
	private String page = "1";

	/**
	 * Five parallel lists, one entry per invoice row. They are filled together in
	 * InvoiceListAsynctask and emptied together in clearAll, so index i in each describes the same
	 * invoice and the adapter can read them all by position.
	 */
	private List<String> list_invoice_id = new ArrayList<String>();
	private List<String> list_invoice_type = new ArrayList<String>();
	private List<String> list_invoice_rise = new ArrayList<String>();
	private List<String> list_taxpayer_identification_number = new ArrayList<String>();
	private List<String> list_is_default = new ArrayList<String>();

	/**
	 * Copied from the tapped row just before the default or delete task starts, because those
	 * tasks read them in doInBackground.
	 */
	private String invoice_id_def;
	private String invoice_id_del;
	/**
	 * Invoice picked for the order by tapping a row; "" blocks the issue button, and any row
	 * delete puts it back to "".
	 */
	private String invoice_id = "";

	/**
	 * Only "0" reads the order ids from the intent and shows the issue button.
	 */
	private String isadd;
	private String order_id;
	private String order_business_id;

	/**
	 * Set true when a page comes back empty and false when one has rows; loadMore sends no request
	 * while it is true.
	 */
	private boolean isLast = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
		ActivityTaskManager.getInstance().putActivity("InvoiceInfoActivity",
				InvoiceInfoActivity.this);
		setContentView(R.layout.activity_invoice_info);
		// getData starts the first list request before initUI finds the views, so initUI must have
		// set list_fpxx and invoiceListAdapter by the time that request's onPostExecute uses them.
		getData();
		initUI();
		setLister();

	}

	/** 获取数据 **/
	private void getData() {
		// 用户user_id 和token
		SharedPreferences share = getSharedPreferences("use_id",
				Context.MODE_PRIVATE);
		// Empty strings when nothing is stored; they are sent to the server as they are.
		user_id = share.getString("user_id", "");
		token = share.getString("user_token", "");
		Intent intent = getIntent();
		isadd = intent.getStringExtra("isadd");
		// The order ids stay null unless isadd is "0". OrderInvoiceAsynctask sends them, and it is
		// started only from lin_fpxx_tjfp, which initUI shows in that same case.
		if ("0".equals(isadd)) {
			order_business_id = intent.getStringExtra("order_business_id");
			order_id = intent.getStringExtra("order_id");
		}
		// Also run again by pull-to-refresh, which re-reads the preferences and the intent each
		// time.
		invoiceListAsynctask = new InvoiceListAsynctask();
		invoiceListAsynctask.execute();
	}

	/** 初始化ui **/
	private void initUI() {
		tv_fpxx_right = (TextView) findViewById(R.id.tv_fpxx_right);
		pulltoRefresh_fpxx = (PullToRefreshLayout) findViewById(R.id.pulltoRefresh_fpxx);
		lin_fpxx_tjfp = (LinearLayout) findViewById(R.id.lin_fpxx_tjfp);
		if ("0".equals(isadd)) {
			lin_fpxx_tjfp.setVisibility(View.VISIBLE);
		} else {
			lin_fpxx_tjfp.setVisibility(View.GONE);
		}
		lin_fpxx_back = (LinearLayout) findViewById(R.id.lin_fpxx_back);
		list_fpxx = (ListView) findViewById(R.id.list_fpxx);
		// 去除ListView点击后的选中背景
		list_fpxx.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The adapter is not attached here; InvoiceListAsynctask attaches it when the first reply
		// with rows arrives.
		invoiceListAdapter = new InvoiceListAdapter();

	}

	/** 设置点击监听 **/
	private void setLister() {
		tv_fpxx_right.setOnClickListener(this);
		lin_fpxx_back.setOnClickListener(this);
		lin_fpxx_tjfp.setOnClickListener(this);
		// 刷新的设置监听
		pulltoRefresh_fpxx.setRefreshListener(new BaseRefreshListener() {

			@Override
			public void refresh() {
				// Waits one second, then reloads; finishRefresh is called as soon as the request
				// starts, not when its reply arrives.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// 请求数据
						page = "1";
						// Empties the list on screen at once, instead of only when the page-1
						// reply is handled.
						clearAll();
						getData();
						pulltoRefresh_fpxx.finishRefresh();
					}
				}, 1000);
			}

			@Override
			public void loadMore() {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// 加载更多
						if (!isLast) {
							// Example: page "2" becomes 3 and page 3 is requested; if that reply
							// is empty, isLast turns true and the next pull only shows the end
							// toast.
							int i = Integer.valueOf(page);
							i += 1;
							page = String.valueOf(i);
							invoiceListAsynctask = new InvoiceListAsynctask();
							invoiceListAsynctask.execute();
						} else {
							MessageTool.showLong("我是有底线的");
						}
						pulltoRefresh_fpxx.finishLoadMore();
					}
				}, 1000);
			}
		});
		list_fpxx.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only invoice_id drives the highlight and the order request; the stored position
				// is not read by getView.
				invoice_id = list_invoice_id.get(position);
				invoiceListAdapter.setSelectItem(position);
				invoiceListAdapter.notifyDataSetChanged();
			}

		});

	}

	/** 点击事件 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_fpxx_back:
			InvoiceInfoActivity.this.finish();
			break;
		case R.id.tv_fpxx_right:
			// 去添加发票
			Intent intent = new Intent(InvoiceInfoActivity.this,
					AddInvoiceActivity.class);
			// "1" with an empty id opens AddInvoiceActivity for a new invoice, whereas a row's
			// edit button passes "0" and that row's id.
			intent.putExtra("isEdit", "1");
			intent.putExtra("invoice_id", "");
			startActivity(intent);
			break;
		case R.id.lin_fpxx_tjfp:
			if ("".equals(invoice_id)) {
				MessageTool.showLong("请选择你开的发票");
				break;
			} else {
				// 开票
				orderInvoiceAsynctask = new OrderInvoiceAsynctask();
				orderInvoiceAsynctask.execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, so a first start issues two page-1 requests; each reply
		// clears the lists on arrival, so rows are not doubled. Returning from AddInvoiceActivity
		// reloads the list here.
		page = "1";
		invoiceListAsynctask = new InvoiceListAsynctask();
		invoiceListAsynctask.execute();
	}

	/** 清空所有数据 **/
	private void clearAll() {
		list_invoice_id.clear();
		list_invoice_type.clear();
		list_invoice_rise.clear();
		list_taxpayer_identification_number.clear();
		list_is_default.clear();
		// Tells the list its rows are gone so it stops reading the emptied lists.
		invoiceListAdapter.notifyDataSetChanged();
	}

	/** 发票列表异步 **/
	private class InvoiceListAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// The current value of page is sent, so the caller must set page before calling
			// execute.
			return DataProvider.invoice_list(getBaseHander(), user_id, page,
					token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {

				// Clearing comes before the reply is parsed, so a page-1 reply replaces the rows
				// even when it carries an error code; replies for later pages only append.
				if ("1".equals(page)) {
					clearAll();
				}
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("msg");
				// On 1000 the rows are read. On 1080 a re-login prompt is shown. Any other code
				// shows the server's msg.
				if (code == 1000) {
					JSONObject object_data = (JSONObject) jsonObject.get("data");
					JSONArray array_list = (JSONArray) object_data.get("list");
					// An empty list marks the end and leaves the current rows untouched.
					if (array_list.length() != 0) {
						isLast = false;
						for (int i = 0; i < array_list.length(); i++) {
							JSONObject object_list = (JSONObject) array_list
									.get(i);
							String invoice_id = object_list
									.getString("invoice_id");
							String invoice_type = object_list
									.getString("invoice_type");
							String invoice_rise = object_list
									.getString("invoice_rise");
							String taxpayer_identification_number = object_list
									.getString("taxpayer_identification_number");
							String is_default = object_list
									.getString("is_default");
							list_invoice_id.add(invoice_id);
							list_invoice_type.add(invoice_type);
							list_invoice_rise.add(invoice_rise);
							list_taxpayer_identification_number
									.add(taxpayer_identification_number);
							list_is_default.add(is_default);
						}
						// The first reply with rows attaches the adapter; later replies just
						// notify it of the appended rows.
						list_fpxx.setAdapter(invoiceListAdapter);
						invoiceListAdapter.notifyDataSetChanged();

					} else {
						isLast = true;
					}
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showLong(msg + "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/** 订单发票异步 **/
	private class OrderInvoiceAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Sends both order ids together with the invoice picked in the list.
			return DataProvider.order_invoice(getBaseHander(), user_id,
					order_business_id, order_id, invoice_id, token,
					getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("msg");
				if (code == 1000) {
					MessageTool.showLong("开票成功");
					// On success the screen closes, so the user returns to where they came from.
					InvoiceInfoActivity.this.finish();
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showLong(msg + "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/** 默认发票异步 **/
	private class DefaultInvoiceAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.default_invoice(getBaseHander(), user_id,
					invoice_id_def, token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {

			try {
				// The lists are emptied only on code 1000, right before page 1 is requested again
				// to refill them; otherwise the rows stay as they are.
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				// getString throws JSONException when msg is absent, so such a reply ends in the
				// catch and shows no toast.
				jsonObject.getString("msg");
				if (code == 1000) {
					clearAll();
					MessageTool.showLong("已设为默认发票");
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
			super.onPostExecute(result);
		}
	}

	/** 删除发票异步 **/
	private class DelInvoiceAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Unlike the other requests, this one sends no user_id, only the invoice id and the
			// token.
			return DataProvider.del_invoice(getBaseHander(), invoice_id_del,
					token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {

			try {
				// Same as for the default request: the lists are cleared and refilled only on
				// success.
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				jsonObject.getString("msg");
				if (code == 1000) {
					clearAll();
					MessageTool.showLong("删除成功");
					page = "1";
					invoiceListAsynctask = new InvoiceListAsynctask();
					invoiceListAsynctask.execute();
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showLong("删除失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/** 自定义发票适配器 **/
	private class InvoiceListAdapter extends BaseAdapter {

		/**
		 * The tapped row index, set on tap. It starts at 0. getView highlights the row whose id
		 * is invoice_id instead, which stays right when a reload moves the rows.
		 */
		private int selectItem = 0;

		public int getSelectItem() {
			return selectItem;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		@Override
		public int getCount() {
			// Both branches give the list size, so an empty list yields 0.
			return list_invoice_id.size() != 0 ? list_invoice_id.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Nothing in this class calls getItem or getItemId; the click handlers read the lists
			// by position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used, so highlight and
			// badge states never carry over from an earlier row and need no reset.
			View layout = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.itm_invoice_list, null);
			TextView tv_item_fpxx_name = (TextView) layout
					.findViewById(R.id.tv_item_fpxx_name);// 名字
			TextView tv_item_fpxx_num = (TextView) layout
					.findViewById(R.id.tv_item_fpxx_num);// 税号
			TextView tv_item_fpxx_leixing = (TextView) layout
					.findViewById(R.id.tv_item_fpxx_leixing);// 发票类型
			TextView tv_item_fpxx_default = (TextView) layout
					.findViewById(R.id.tv_item_fpxx_default);// 默认
			ImageView img_item_fpxx_default = (ImageView) layout
					.findViewById(R.id.img_item_fpxx_default);// 默认图片
			LinearLayout lin_item_fpxx_default = (LinearLayout) layout
					.findViewById(R.id.lin_item_fpxx_default);// 默认
			LinearLayout lin_item_fpxx_bj = (LinearLayout) layout
					.findViewById(R.id.lin_item_fpxx_bj);// 编辑
			LinearLayout lin_item_fpxx_del = (LinearLayout) layout
					.findViewById(R.id.lin_item_fpxx_del);// 删除
			LinearLayout layout1 = (LinearLayout) layout
					.findViewById(R.id.lin_fpxx_1);

			tv_item_fpxx_name.setText("" + list_invoice_rise.get(position));
			tv_item_fpxx_num.setText(""
					+ list_taxpayer_identification_number.get(position));

			// Any type other than "1" or "2" keeps whatever text the row layout sets.
			if ("1".equals(list_invoice_type.get(position))) {
				tv_item_fpxx_leixing.setText("增值税专用发票");
			} else if ("2".equals(list_invoice_type.get(position))) {
				tv_item_fpxx_leixing.setText("增值税普通发票");
			}

			// The row chosen for the order is drawn on the highlighted background.
			if (list_invoice_id.get(position).equals(invoice_id)) {
				layout1.setBackgroundColor(getResources().getColor(R.color.title_bg));
			}

			// A default invoice shows the badge and the filled circle; any other row hides the
			// badge and shows the empty circle.
			if ("1".equals(list_is_default.get(position))) {
				tv_item_fpxx_default
						.setBackgroundResource(R.drawable.btn_bg_blue_rightangle);
				img_item_fpxx_default
						.setBackgroundResource(R.mipmap.shopping_circle_sel);
			} else {
				tv_item_fpxx_default.setVisibility(View.GONE);
				img_item_fpxx_default
						.setBackgroundResource(R.mipmap.shopping_circle);
			}

			// Each listener keeps the row's position and reads the lists at that index when
			// tapped, so it depends on the lists not changing between drawing and tapping.
			lin_item_fpxx_default.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					invoice_id_def = list_invoice_id.get(position);
					defaultInvoiceAsynctask = new DefaultInvoiceAsynctask();
					defaultInvoiceAsynctask.execute();
				}
			});
			lin_item_fpxx_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					invoice_id_del = list_invoice_id.get(position);
					// Cleared before the delete reply arrives, whatever its outcome, so the user
					// must pick an invoice again before issuing.
					invoice_id = "";
					delInvoiceAsynctask = new DelInvoiceAsynctask();
					delInvoiceAsynctask.execute();
				}
			});
			lin_item_fpxx_bj.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InvoiceInfoActivity.this,
							AddInvoiceActivity.class);
					// "0" with the row's id opens AddInvoiceActivity to edit that invoice;
					// onResume reloads the list when the user comes back.
					intent.putExtra("isEdit", "0");
					intent.putExtra("invoice_id", ""
							+ list_invoice_id.get(position));
					startActivity(intent);
				}
			});
			return layout;
		}

	}
}
