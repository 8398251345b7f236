/*
 * Shows one day's billing records in three tabs: all records, income and expense, plus the day's
 * total at the top. Each tab has its own page counter, end-of-data flag, six parallel string lists
 * and a list view. It also has its own background task that asks DataProvider.todayProfit for one
 * page and appends the parsed rows. Tab taps, pull-to-refresh and load-more all branch on flag,
 * which records the current tab. A second copy of the tab bar is shown while the first has
 * scrolled out of view, and both copies are kept in the same selected state.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;
import com.alvafen.goyemall.view.MyScrollView;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 今日收益
 */
public class TodayIncomeActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Host layout whose refresh and loadMore callbacks drive paging for whichever tab flag
	 * selects.
	 */
	private PullToRefreshLayout pullToRefresh_todayincome;

	/**
	 * Scroll container whose offset decides when the pinned tab bar lin_todayincome1_top is shown.
	 */
	private MyScrollView scrollview_todayincome;

	/**
	 * Tab buttons of the tab bar inside the scrolling content; the lin_todayincome1_* fields below
	 * are the matching buttons of the pinned copy.
	 */
	private LinearLayout lin_todayincome_all;
	private LinearLayout lin_todayincome_add;
	private LinearLayout lin_todayincome_sub;

	private TextView tv_todayincome_all;
	private TextView tv_todayincome_add;
	private TextView tv_todayincome_sub;

	/**
	 * Underline views for the in-scroll tabs; only the selected tab's underline is VISIBLE.
	 */
	private TextView tv_todayincome_all_line;
	private TextView tv_todayincome_add_line;
	private TextView tv_todayincome_sub_line;
	/**
	 * Day's total, overwritten from data.today_money by whichever task finishes last with code
	 * 1000.
	 */
	private TextView tv_todayincome_money;

	private LinearLayout lin_todayincome1_all;
	private LinearLayout lin_todayincome1_add;
	private LinearLayout lin_todayincome1_sub;

	private TextView tv_todayincome1_all;
	private TextView tv_todayincome1_add;
	private TextView tv_todayincome1_sub;

	private TextView tv_todayincome1_all_line;
	private TextView tv_todayincome1_add_line;
	private TextView tv_todayincome1_sub_line;

	/**
	 * lin_todayincome_top is the in-scroll header whose height sets the scroll threshold,
	 * lin_todayincome1_top is the pinned copy, and lin_toadyincome_null is the empty-state view.
	 */
	private LinearLayout lin_todayincome_top;
	private LinearLayout lin_todayincome1_top;
	private LinearLayout lin_toadyincome_null;

	/**
	 * One list per tab; at most one is VISIBLE at a time, chosen by onClick and by the tasks'
	 * result handlers.
	 */
	private MyListView listview_jrincome_all;
	private MyListView listview_jrincome_add;
	private MyListView listview_jrincome_sub;

	private IncomeAllAdapter incomeAllAdapter;
	private IncomeAddAdapter incomeAddAdapter;
	private IncomeSubAdapter incomeSubAdapter;

	/**
	 * Page numbers are kept as strings, start at "1", are reset to "1" on tab taps and refreshes,
	 * and are incremented in loadMore.
	 */
	private String page_all = "1";
	private String page_add = "1";
	private String page_sub = "1";

	/**
	 * The latest task started for each tab; a finishing task compares itself with this field and
	 * drops its result if a newer task has replaced it.
	 */
	private TodayProfitAsynctask todayProfitAsynctask;
	private TodayProfitAddAsynctask todayProfitAddAsynctask;
	private TodayProfitSubAsynctask todayProfitSubAsynctask;

	/**
	 * Set true when a page comes back with an empty list, and false on any non-empty page;
	 * loadMore then shows a toast instead of requesting another page.
	 */
	private boolean isLast_all = false;
	private boolean isLast_add = false;
	private boolean isLast_sub = false;

	/**
	 * Six parallel lists for the "all" tab, appended in step so that index i in every list
	 * describes the same record; the adapter counts rows from list_user_bill_id and the click
	 * handler reads id, sn and type by position.
	 */
	private List<String> list_user_bill_id = new ArrayList<String>();
	private List<String> list_user_bill_sn = new ArrayList<String>();
	private List<String> list_trade_name = new ArrayList<String>();
	private List<String> list_money = new ArrayList<String>();
	private List<String> list_type = new ArrayList<String>();
	private List<String> list_c_time = new ArrayList<String>();

	/**
	 * Parallel lists for the income tab, filled only by TodayProfitAddAsynctask.
	 */
	private List<String> list_add_user_bill_id = new ArrayList<String>();
	private List<String> list_add_user_bill_sn = new ArrayList<String>();
	private List<String> list_add_trade_name = new ArrayList<String>();
	private List<String> list_add_money = new ArrayList<String>();
	private List<String> list_add_type = new ArrayList<String>();
	private List<String> list_add_c_time = new ArrayList<String>();

	/**
	 * Parallel lists for the expense tab, filled only by TodayProfitSubAsynctask.
	 */
	private List<String> list_sub_user_bill_id = new ArrayList<String>();
	private List<String> list_sub_user_bill_sn = new ArrayList<String>();
	private List<String> list_sub_trade_name = new ArrayList<String>();
	private List<String> list_sub_money = new ArrayList<String>();
	private List<String> list_sub_type = new ArrayList<String>();
	private List<String> list_sub_c_time = new ArrayList<String>();

	/**
	 * Credentials read from preferences, and the current tab: "1" all, "2" income, "3" expense,
	 * matching the type argument each task sends.
	 */
	private String user_id, token;
	private String flag = "1";
	private SharedPreferences share_use_id;
	private LinearLayout lin_todayincome_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
		ActivityTaskManager.getInstance().putActivity("TodayIncomeActivity",
				this);

		setContentView(R.layout.activity_today_income);

		// getData starts the first "all" request before initUI runs; that request's result handler
		// uses the views and adapters that initUI assigns.
		getData();
		initUI();
		setLister();

	}

	/*
	 * 获取数据
	 */
	private void getData() {
		// Reads user_id and user_token from the "use_id" preferences; a missing key gives an empty
		// string, which is still sent with the request.
		share_use_id = getSharedPreferences("use_id",
				TodayIncomeActivity.this.MODE_PRIVATE);
		user_id = share_use_id.getString("user_id", "");
		token = share_use_id.getString("user_token", "");
		page_all = "1";
		todayProfitAsynctask = new TodayProfitAsynctask();
		todayProfitAsynctask.execute();
	}

	/*
	 * 获取控件
	 */
	private void initUI() {
		lin_todayincome_back = (LinearLayout) findViewById(R.id.lin_todayincome_back);
		pullToRefresh_todayincome = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_todayincome);
		scrollview_todayincome = (MyScrollView) findViewById(R.id.scrollview_todayincome);
		scrollview_todayincome.setHorizontalFadingEdgeEnabled(false);
		// Starts the content at its top, so the pinned tab bar logic sees a small offset at first.
		scrollview_todayincome.fullScroll(View.FOCUS_UP);

		lin_todayincome_all = (LinearLayout) findViewById(R.id.lin_todayincome_all);
		lin_todayincome_add = (LinearLayout) findViewById(R.id.lin_todayincome_add);
		lin_todayincome_sub = (LinearLayout) findViewById(R.id.lin_todayincome_sub);

		tv_todayincome_all = (TextView) findViewById(R.id.tv_todayincome_all);
		tv_todayincome_add = (TextView) findViewById(R.id.tv_todayincome_add);
		tv_todayincome_sub = (TextView) findViewById(R.id.tv_todayincome_sub);

		tv_todayincome_all_line = (TextView) findViewById(R.id.tv_todayincome_all_line);
		tv_todayincome_add_line = (TextView) findViewById(R.id.tv_todayincome_add_line);
		tv_todayincome_sub_line = (TextView) findViewById(R.id.tv_todayincome_sub_line);

		tv_todayincome_money = (TextView) findViewById(R.id.tv_todayincome_money);

		lin_todayincome1_all = (LinearLayout) findViewById(R.id.lin_todayincome1_all);
		lin_todayincome1_add = (LinearLayout) findViewById(R.id.lin_todayincome1_add);
		lin_todayincome1_sub = (LinearLayout) findViewById(R.id.lin_todayincome1_sub);

		tv_todayincome1_all = (TextView) findViewById(R.id.tv_todayincome1_all);
		tv_todayincome1_add = (TextView) findViewById(R.id.tv_todayincome1_add);
		tv_todayincome1_sub = (TextView) findViewById(R.id.tv_todayincome1_sub);

		tv_todayincome1_all_line = (TextView) findViewById(R.id.tv_todayincome1_all_line);
		tv_todayincome1_add_line = (TextView) findViewById(R.id.tv_todayincome1_add_line);
		tv_todayincome1_sub_line = (TextView) findViewById(R.id.tv_todayincome1_sub_line);

		lin_todayincome_top = (LinearLayout) findViewById(R.id.lin_todayincome_top);
		lin_todayincome1_top = (LinearLayout) findViewById(R.id.lin_todayincome1_top);
		lin_toadyincome_null = (LinearLayout) findViewById(R.id.lin_toadyincome_null);

		// Each adapter is created here but only attached to its list when its task appends the
		// first row of a non-empty page.
		listview_jrincome_all = (MyListView) findViewById(R.id.listview_jrincome_all);
		incomeAllAdapter = new IncomeAllAdapter();
		listview_jrincome_add = (MyListView) findViewById(R.id.listview_jrincome_add);
		incomeAddAdapter = new IncomeAddAdapter();
		listview_jrincome_sub = (MyListView) findViewById(R.id.listview_jrincome_sub);
		incomeSubAdapter = new IncomeSubAdapter();

		// Initial state matches flag "1": only the "all" list is shown.
		listview_jrincome_all.setVisibility(View.VISIBLE);
		listview_jrincome_add.setVisibility(View.GONE);
		listview_jrincome_sub.setVisibility(View.GONE);

	}

	/*
	 * 设置点击事件监听
	 */
	private void setLister() {

		// Both tab bars use this activity as listener, and onClick handles the two buttons of a
		// pair in one case.
		lin_todayincome_back.setOnClickListener(this);

		lin_todayincome_all.setOnClickListener(this);
		lin_todayincome_add.setOnClickListener(this);
		lin_todayincome_sub.setOnClickListener(this);

		lin_todayincome1_all.setOnClickListener(this);
		lin_todayincome1_add.setOnClickListener(this);
		lin_todayincome1_sub.setOnClickListener(this);
		// 监听滑动内容变化
		scrollview_todayincome
				.setOnScrollListener(new MyScrollView.OnScrollListener() {

					@Override
					public void onScrollPosition(int position) {

					}

					@Override
					public void onScroll(int l) {

						// Offset l strictly between 0 and the in-scroll header's height hides the
						// pinned bar, and any offset at or past that height shows it. For a header
						// 300 px tall, l = 150 keeps it hidden and l = 320 shows it; l = 0 leaves
						// the visibility unchanged.
						if (l > 0 && l < lin_todayincome_top.getHeight()) {// 临界点
							lin_todayincome1_top.setVisibility(View.INVISIBLE);// 隐藏
						} else if (l >= lin_todayincome_top.getHeight()) {// 界限
							lin_todayincome1_top.setVisibility(View.VISIBLE);// 显示
						}
					}

					@Override
					public void onTouchEvent(MotionEvent ev) {

					}
				});
		pullToRefresh_todayincome.setRefreshListener(new BaseRefreshListener() {

			@Override
			public void refresh() {
				// Work runs 1500 ms after the pull, on a Handler created here; finishRefresh is
				// called right after the new task starts, not when its result arrives.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Hides the pinned bar, because a refresh brings the content back to its
						// top.
						lin_todayincome1_top.setVisibility(View.GONE);
						if ("1".equals(flag)) {// 全部
							// Clears the tab's rows and resets its page before the new task
							// starts, so doInBackground reads page "1" and fresh rows are not
							// appended after old ones.
							clearAll();
							page_all = "1";
							todayProfitAsynctask = new TodayProfitAsynctask();
							todayProfitAsynctask.execute();
						} else if ("2".equals(flag)) {// 收益
							clearAdd();
							page_add = "1";
							todayProfitAddAsynctask = new TodayProfitAddAsynctask();
							todayProfitAddAsynctask.execute();
						} else if ("3".equals(flag)) {// 支出
							clearSub();
							page_sub = "1";
							todayProfitSubAsynctask = new TodayProfitSubAsynctask();
							todayProfitSubAsynctask.execute();
						}
						pullToRefresh_todayincome.finishRefresh();
					}
				}, 1500);
			}

			@Override
			public void loadMore() {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if ("1".equals(flag)) {
							// isLast_all was set by the last finished "all" request; once it is
							// true, no further page is requested until a tab tap or refresh resets
							// the page.
							if (isLast_all) {
								MessageTool.showLong("我是有底线的");
							} else {
								// Page arithmetic goes through int: "3" parses to 3, becomes 4 and
								// is stored back as "4" before the task reads it. The counter is
								// advanced before the result is known, so after an empty page it
								// stays at that page's number.
								int page1 = Integer.valueOf(page_all).intValue();
								int page2 = page1 + 1;
								page_all = String.valueOf(page2);

								todayProfitAsynctask = new TodayProfitAsynctask();
								todayProfitAsynctask.execute();
							}
						} else if ("2".equals(flag)) {
							if (isLast_add) {
								MessageTool.showLong("我是有底线的");
							} else {
								int page1 = Integer.valueOf(page_add).intValue();
								int page2 = page1 + 1;
								page_add = String.valueOf(page2);

								todayProfitAddAsynctask = new TodayProfitAddAsynctask();
								todayProfitAddAsynctask.execute();
							}
						} else if ("3".equals(flag)) {
							if (isLast_sub) {
								MessageTool.showLong("我是有底线的");
							} else {
								int page1 = Integer.valueOf(page_sub).intValue();
								int page2 = page1 + 1;
								page_sub = String.valueOf(page2);

								todayProfitSubAsynctask = new TodayProfitSubAsynctask();
								todayProfitSubAsynctask.execute();
							}
						}

						// Ends the load-more indicator as soon as the request has been started,
						// whether or not another page was requested.
						pullToRefresh_todayincome.finishLoadMore();
					}
				}, 1500);
			}

		});

		// Click handlers read the clicked record straight from the tab's parallel lists by
		// position, because the adapters' getItem returns null and getItemId returns 0.
		listview_jrincome_all
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent(TodayIncomeActivity.this,
								IncomeDetailsActivity.class);
						intent.putExtra("user_bill_sn",
								list_user_bill_sn.get(position));
						intent.putExtra("user_bill_id",
								list_user_bill_id.get(position));
						// Passes the record's bill serial, bill id and type strings to
						// IncomeDetailsActivity under the same extra keys in all three tabs.
						intent.putExtra("type", list_type.get(position));
						startActivity(intent);
					}
				});

		listview_jrincome_add
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent(TodayIncomeActivity.this,
								IncomeDetailsActivity.class);
						intent.putExtra("user_bill_sn",
								list_add_user_bill_sn.get(position));
						intent.putExtra("user_bill_id",
								list_add_user_bill_id.get(position));
						intent.putExtra("type", list_add_type.get(position));
						startActivity(intent);
					}
				});

		listview_jrincome_sub
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						Intent intent = new Intent(TodayIncomeActivity.this,
								IncomeDetailsActivity.class);
						intent.putExtra("user_bill_sn",
								list_sub_user_bill_sn.get(position));
						intent.putExtra("user_bill_id",
								list_sub_user_bill_id.get(position));
						intent.putExtra("type", list_sub_type.get(position));
						startActivity(intent);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.lin_todayincome_back:
			finish();
			break;
		// Both the in-scroll and the pinned "all" button land here, and each tab case restyles
		// both bars so their selection stays in sync.
		case R.id.lin_todayincome_all:
		case R.id.lin_todayincome1_all:
			flag = "1";// 全部

			tv_todayincome_all.setTextColor(getResources().getColor(
					R.color.wathetblue));
			tv_todayincome_all_line.setVisibility(View.VISIBLE);
			tv_todayincome_add
					.setTextColor(getResources().getColor(R.color.black));
			tv_todayincome_add_line.setVisibility(View.INVISIBLE);
			tv_todayincome_sub
					.setTextColor(getResources().getColor(R.color.black));
			tv_todayincome_sub_line.setVisibility(View.INVISIBLE);

			tv_todayincome1_all.setTextColor(getResources().getColor(
					R.color.wathetblue));
			tv_todayincome1_all_line.setVisibility(View.VISIBLE);
			tv_todayincome1_add.setTextColor(getResources().getColor(
					R.color.black));
			tv_todayincome1_add_line.setVisibility(View.INVISIBLE);
			tv_todayincome1_sub.setTextColor(getResources().getColor(
					R.color.black));
			tv_todayincome1_sub_line.setVisibility(View.INVISIBLE);

			// Hides the pinned bar and scrolls to the top, because the list is about to be emptied
			// and refilled from page 1.
			lin_todayincome1_top.setVisibility(View.INVISIBLE);
			scrollview_todayincome.smoothScrollTo(0, 0);
			listview_jrincome_all.setVisibility(View.VISIBLE);
			listview_jrincome_add.setVisibility(View.GONE);
			listview_jrincome_sub.setVisibility(View.GONE);

			// The page is reset and the rows cleared before the task is created, so the request
			// asks for page "1" and the list is not briefly filled with the other page's rows.
			page_all = "1";
			clearAll();
			todayProfitAsynctask = new TodayProfitAsynctask();
			todayProfitAsynctask.execute();

			break;
		case R.id.lin_todayincome_add:
		case R.id.lin_todayincome1_add:
			// Income tab: the same steps as the "all" case, using the add views, lists, page and
			// task.
			flag = "2";// 收益
			tv_todayincome_all
					.setTextColor(getResources().getColor(R.color.black));
			tv_todayincome_all_line.setVisibility(View.INVISIBLE);
			tv_todayincome_add.setTextColor(getResources().getColor(
					R.color.wathetblue));
			tv_todayincome_add_line.setVisibility(View.VISIBLE);
			tv_todayincome_sub
					.setTextColor(getResources().getColor(R.color.black));
			tv_todayincome_sub_line.setVisibility(View.INVISIBLE);

			tv_todayincome1_all.setTextColor(getResources().getColor(
					R.color.black));
			tv_todayincome1_all_line.setVisibility(View.INVISIBLE);
			tv_todayincome1_add.setTextColor(getResources().getColor(
					R.color.wathetblue));
			tv_todayincome1_add_line.setVisibility(View.VISIBLE);
			tv_todayincome1_sub.setTextColor(getResources().getColor(
					R.color.black));
			tv_todayincome1_sub_line.setVisibility(View.INVISIBLE);

			lin_todayincome1_top.setVisibility(View.INVISIBLE);
			scrollview_todayincome.smoothScrollTo(0, 0);
			listview_jrincome_all.setVisibility(View.GONE);
			listview_jrincome_add.setVisibility(View.VISIBLE);
			listview_jrincome_sub.setVisibility(View.GONE);

			page_add = "1";
			clearAdd();
			todayProfitAddAsynctask = new TodayProfitAddAsynctask();
			todayProfitAddAsynctask.execute();

			break;
		case R.id.lin_todayincome_sub:
		case R.id.lin_todayincome1_sub:
			// Expense tab: the same steps, using the sub views, lists, page and task.
			flag = "3";// 支出
			tv_todayincome_all
					.setTextColor(getResources().getColor(R.color.black));
			tv_todayincome_all_line.setVisibility(View.INVISIBLE);
			tv_todayincome_add
					.setTextColor(getResources().getColor(R.color.black));
			tv_todayincome_add_line.setVisibility(View.INVISIBLE);
			tv_todayincome_sub.setTextColor(getResources().getColor(
					R.color.wathetblue));
			tv_todayincome_sub_line.setVisibility(View.VISIBLE);

			tv_todayincome1_all.setTextColor(getResources().getColor(
					R.color.black));
			tv_todayincome1_all_line.setVisibility(View.INVISIBLE);
			tv_todayincome1_add.setTextColor(getResources().getColor(
					R.color.black));
			tv_todayincome1_add_line.setVisibility(View.INVISIBLE);
			tv_todayincome1_sub.setTextColor(getResources().getColor(
					R.color.wathetblue));
			tv_todayincome1_sub_line.setVisibility(View.VISIBLE);

			lin_todayincome1_top.setVisibility(View.INVISIBLE);
			scrollview_todayincome.smoothScrollTo(0, 0);
			listview_jrincome_all.setVisibility(View.GONE);
			listview_jrincome_add.setVisibility(View.GONE);
			listview_jrincome_sub.setVisibility(View.VISIBLE);

			page_sub = "1";
			clearSub();
			todayProfitSubAsynctask = new TodayProfitSubAsynctask();
			todayProfitSubAsynctask.execute();

			break;

		default:
			break;
		}
	}

	/**
	 * The six lists are cleared together so that their indexes stay aligned, and the adapter is
	 * notified so the list drops its rows at once.
	 */
	private void clearAll() {
		list_user_bill_id.clear();
		list_user_bill_sn.clear();
		list_trade_name.clear();
		list_money.clear();
		list_type.clear();
		list_c_time.clear();
		incomeAllAdapter.notifyDataSetChanged();
	}

	/**
	 * Empties the income tab's parallel lists and refreshes its adapter.
	 */
	private void clearAdd() {
		list_add_user_bill_id.clear();
		list_add_user_bill_sn.clear();
		list_add_trade_name.clear();
		list_add_money.clear();
		list_add_type.clear();
		list_add_c_time.clear();
		incomeAddAdapter.notifyDataSetChanged();
	}

	/**
	 * Empties the expense tab's parallel lists and refreshes its adapter.
	 */
	private void clearSub() {
		list_sub_user_bill_id.clear();
		list_sub_user_bill_sn.clear();
		list_sub_trade_name.clear();
		list_sub_money.clear();
		list_sub_type.clear();
		list_sub_c_time.clear();
		incomeSubAdapter.notifyDataSetChanged();
	}

	/**
	 * Loads one page of the "all" tab: the network call runs in doInBackground and the JSON is
	 * parsed and appended in onPostExecute.
	 */
	private class TodayProfitAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// The fourth argument "1" is the same value that flag uses for this tab; page_all is
			// read when the task runs, so it must be set before execute.
			return DataProvider
					.todayProfit(getBaseHander(), user_id, page_all, "1",
							token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			// A result from a task that is no longer the current todayProfitAsynctask is dropped,
			// for example when the tab was tapped again or refreshed while it was running, so
			// stale rows are not appended to the new list.
			if (this != todayProfitAsynctask) {
				super.onPostExecute(result);
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(
						(String) result);
				// Code 1000 is the only branch that reads data. 1080 shows a message asking the
				// user to log in again, and any other code shows the server's message.
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("message");
				if (code == 1000) {
					JSONObject data = jsonObject.getJSONObject("data");
					String today_money = data.getString("today_money");
					// The header total is updated by whichever tab's request returns, even when
					// another tab is in view.
					tv_todayincome_money.setText("" + today_money);
					JSONArray list = data.getJSONArray("list");
					if (list.length() != 0) {
						// Visibility changes only when "all" is still the current tab; rows are
						// appended even when it is not, so the tab has them when it is shown
						// again.
						if ("1".equals(flag)) {
							lin_toadyincome_null.setVisibility(View.GONE);
							listview_jrincome_all.setVisibility(View.VISIBLE);
							listview_jrincome_add.setVisibility(View.GONE);
							listview_jrincome_sub.setVisibility(View.GONE);
						}
						isLast_all = false;
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) list.get(i);
							String user_bill_id = jsonObject2
									.getString("user_bill_id");
							String user_bill_sn = jsonObject2
									.getString("user_bill_sn");
							String trade_name = jsonObject2
									.getString("trade_name");
							String money = jsonObject2.getString("money");
							String type = jsonObject2.getString("type");
							String c_time = jsonObject2.getString("c_time");

							list_user_bill_id.add(user_bill_id);
							list_user_bill_sn.add(user_bill_sn);
							list_trade_name.add(trade_name);
							list_money.add(money);
							list_type.add(type);
							// The raw c_time is converted by DateUtilsl.timet before storing, so
							// the adapter shows the converted text as is.
							list_c_time.add(DateUtilsl.timet(c_time));

							// Attaching the adapter here means the list gets it on the first
							// non-empty page.
							listview_jrincome_all
									.setAdapter(incomeAllAdapter);
							incomeAllAdapter.notifyDataSetChanged();
						}
					} else {
						// An empty page marks the end of data. The empty-state view replaces the
						// lists only when it is page "1" of the current tab; on later pages the
						// rows already loaded stay visible.
						isLast_all = true;
						if ("1".equals(flag) && "1".equals(page_all)) {
							lin_toadyincome_null.setVisibility(View.VISIBLE);
							listview_jrincome_all.setVisibility(View.GONE);
							listview_jrincome_add.setVisibility(View.GONE);
							listview_jrincome_sub.setVisibility(View.GONE);
						}

					}
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showShort("" + msg);
				}

			} catch (JSONException e) {
				// A parse failure is only printed, and the lists and views keep their previous
				// state.
				e.printStackTrace();
			}
			// The base onPostExecute runs after parsing as well as on the stale-result path above.
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads one page of the income tab with type "2" and appends it to the list_add_* lists.
	 */
	private class TodayProfitAddAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.todayProfit(getBaseHander(), user_id, page_add,
					"2", token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			// Drops the result if a newer income task has replaced this one.
			if (this != todayProfitAddAsynctask) {
				super.onPostExecute(result);
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(
						(String) result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("message");
				if (code == 1000) {
					JSONObject data = jsonObject.getJSONObject("data");
					String today_money = data.getString("today_money");
					tv_todayincome_money.setText("" + today_money);
					JSONArray list = data.getJSONArray("list");
					if (list.length() != 0) {
						// Shows the income list only if the income tab is still current; data is
						// appended either way.
						if ("2".equals(flag)) {
							lin_toadyincome_null.setVisibility(View.GONE);
							listview_jrincome_all.setVisibility(View.GONE);
							listview_jrincome_add.setVisibility(View.VISIBLE);
							listview_jrincome_sub.setVisibility(View.GONE);
						}
						isLast_add = false;
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) list.get(i);
							String user_bill_id = jsonObject2
									.getString("user_bill_id");
							String user_bill_sn = jsonObject2
									.getString("user_bill_sn");
							String trade_name = jsonObject2
									.getString("trade_name");
							String money = jsonObject2.getString("money");
							String type = jsonObject2.getString("type");
							String c_time = jsonObject2.getString("c_time");

							list_add_user_bill_id.add(user_bill_id);
							list_add_user_bill_sn.add(user_bill_sn);
							list_add_trade_name.add(trade_name);
							list_add_money.add(money);
							list_add_type.add(type);
							list_add_c_time.add(DateUtilsl.timet(c_time));

							listview_jrincome_add
									.setAdapter(incomeAddAdapter);
							incomeAddAdapter.notifyDataSetChanged();
						}
					} else {
						// An empty page ends income paging, and page "1" of the current tab shows
						// the empty-state view.
						isLast_add = true;
						if ("2".equals(flag) && "1".equals(page_add)) {
							lin_toadyincome_null.setVisibility(View.VISIBLE);
							listview_jrincome_all.setVisibility(View.GONE);
							listview_jrincome_add.setVisibility(View.GONE);
							listview_jrincome_sub.setVisibility(View.GONE);
						}

					}
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showShort("" + msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Loads one page of the expense tab with type "3" and appends it to the list_sub_* lists.
	 */
	private class TodayProfitSubAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.todayProfit(getBaseHander(), user_id, page_sub,
					"3", token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			// Drops the result if a newer expense task has replaced this one.
			if (this != todayProfitSubAsynctask) {
				super.onPostExecute(result);
				return;
			}

			try {
				JSONObject jsonObject = new JSONObject(
						(String) result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("message");
				if (code == 1000) {
					JSONObject data = jsonObject.getJSONObject("data");
					String today_money = data.getString("today_money");
					tv_todayincome_money.setText("" + today_money);
					JSONArray list = data.getJSONArray("list");
					if (list.length() != 0) {
						// Shows the expense list only if the expense tab is still current.
						if ("3".equals(flag)) {
							lin_toadyincome_null.setVisibility(View.GONE);
							listview_jrincome_all.setVisibility(View.GONE);
							listview_jrincome_add.setVisibility(View.GONE);
							listview_jrincome_sub.setVisibility(View.VISIBLE);
						}
						isLast_sub = false;
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject2 = (JSONObject) list.get(i);
							String user_bill_id = jsonObject2
									.getString("user_bill_id");
							String user_bill_sn = jsonObject2
									.getString("user_bill_sn");
							String trade_name = jsonObject2
									.getString("trade_name");
							String money = jsonObject2.getString("money");
							String type = jsonObject2.getString("type");
							String c_time = jsonObject2.getString("c_time");

							list_sub_user_bill_id.add(user_bill_id);
							list_sub_user_bill_sn.add(user_bill_sn);
							list_sub_trade_name.add(trade_name);
							list_sub_money.add(money);
							list_sub_type.add(type);
							list_sub_c_time.add(DateUtilsl.timet(c_time));

							listview_jrincome_sub
									.setAdapter(incomeSubAdapter);
							incomeSubAdapter.notifyDataSetChanged();
						}
					} else {
						// An empty page ends expense paging, and page "1" of the current tab shows
						// the empty-state view.
						isLast_sub = true;
						if ("3".equals(flag) && "1".equals(page_sub)) {
							lin_toadyincome_null.setVisibility(View.VISIBLE);
							listview_jrincome_all.setVisibility(View.GONE);
							listview_jrincome_add.setVisibility(View.GONE);
							listview_jrincome_sub.setVisibility(View.GONE);
						}

					}
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showShort("" + msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

	/*
	 * 适配器
	 */
	private class IncomeAllAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count comes from the id list, which the task fills in step with the other five
			// lists.
			return list_user_bill_id.size() != 0 ? list_user_bill_id.size() : 0;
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

			// Inflates a new item_income_list row on each call and fills its name, time and amount
			// from the parallel lists at position.
			View layout = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_income_list, null);

			TextView tv_item_todayincome_name = (TextView) layout
					.findViewById(R.id.tv_item_todayincome_name);
			TextView tv_item_todayincome_data = (TextView) layout
					.findViewById(R.id.tv_item_todayincome_data);
			TextView tv_item_todayincome_profit = (TextView) layout
					.findViewById(R.id.tv_item_todayincome_profit);

			tv_item_todayincome_name.setText("" + list_trade_name.get(position));
			tv_item_todayincome_data.setText("" + list_c_time.get(position));

			// Sign is read from the amount text: "-12.50" contains "-" and is shown in red, and
			// "30.00" is shown in green.
			if (list_money.get(position).contains("-")) {
				tv_item_todayincome_profit.setTextColor(getResources().getColor(R.color.red));
				tv_item_todayincome_profit.setText(""+ list_money.get(position));
			} else {
				tv_item_todayincome_profit.setTextColor(getResources().getColor(R.color.green));
				tv_item_todayincome_profit.setText("" + list_money.get(position));
			}

			return layout;
		}

	}

	/*
	 * 适配器
	 */
	private class IncomeAddAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count for the income list, taken from list_add_user_bill_id.
			return list_add_user_bill_id.size() != 0 ? list_add_user_bill_id
					.size() : 0;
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

			View layout = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_income_list, null);

			TextView tv_item_todayincome_name = (TextView) layout
					.findViewById(R.id.tv_item_todayincome_name);
			TextView tv_item_todayincome_data = (TextView) layout
					.findViewById(R.id.tv_item_todayincome_data);
			TextView tv_item_todayincome_profit = (TextView) layout
					.findViewById(R.id.tv_item_todayincome_profit);

			// Income rows are always green and show the amount text unchanged.
			tv_item_todayincome_name.setText(""
					+ list_add_trade_name.get(position));
			tv_item_todayincome_data.setText("" + list_add_c_time.get(position));
			tv_item_todayincome_profit.setTextColor(getResources().getColor(
					R.color.green));
			tv_item_todayincome_profit.setText(""
					+ list_add_money.get(position));
			return layout;
		}

	}

	/*
	 * 适配器
	 */
	private class IncomeSubAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count for the expense list, taken from list_sub_user_bill_id.
			return list_sub_user_bill_id.size() != 0 ? list_sub_user_bill_id.size() : 0;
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

			View layout = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.item_income_list, null);

			TextView tv_item_todayincome_name = (TextView) layout
					.findViewById(R.id.tv_item_todayincome_name);
			TextView tv_item_todayincome_data = (TextView) layout
					.findViewById(R.id.tv_item_todayincome_data);
			TextView tv_item_todayincome_profit = (TextView) layout
					.findViewById(R.id.tv_item_todayincome_profit);

			// Expense rows are always red, whatever sign the amount text has.
			tv_item_todayincome_name.setText(""
					+ list_sub_trade_name.get(position));
			tv_item_todayincome_data.setText("" + list_sub_c_time.get(position));
			tv_item_todayincome_profit.setTextColor(getResources().getColor(
					R.color.red));
			tv_item_todayincome_profit.setText(""
					+ list_sub_money.get(position));
			return layout;
		}
	}
}
