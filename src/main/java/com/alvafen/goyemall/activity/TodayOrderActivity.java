/*
 * Shows today's order rows in three tabs (all, paid and refunded), under a header with the day's
 * order count and turnover. Each tab has its own page counter, end-of-data flag, generation
 * counter, nine parallel string lists, adapter and list view, and flag names the selected tab. A
 * tab click, a pull-to-refresh or a load-more sets that tab's page, may clear its lists, then
 * starts its task. The task's onPostExecute parses the JSON reply, appends rows and notifies the
 * adapter. Clearing bumps the tab's generation, so a task built before the clear discards its
 * reply.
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

import com.bumptech.glide.Glide;
import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.CircleImageView;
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

/**
 * 今日订单
 */
public class TodayOrderActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Pull-to-refresh container; its refresh and loadMore callbacks are wired in setLister.
	 */
	private PullToRefreshLayout pullToRefresh_todayorder;
	private LinearLayout lin_todayorder_back;

	/**
	 * First set of tab buttons, labels and underline bars, inside the scrolling content; onClick
	 * treats each button the same as its twin in the second set.
	 */
	private LinearLayout lin_todayorder_all;
	private LinearLayout lin_todayorder_yfk;
	private LinearLayout lin_todayorder_ytk;
	private TextView tv_todayorder_all;
	private TextView tv_todayorder_yfk;
	private TextView tv_todayorder_ytk;
	private TextView tv_todayorder_all_line;
	private TextView tv_todayorder_yfk_line;
	private TextView tv_todayorder_ytk_line;
	
	/**
	 * Second set of tab controls, inside lin_todayorder1_top, a bar the scroll listener reveals
	 * once the first tab bar has scrolled out of view; onClick keeps both sets' colours and
	 * underlines in step.
	 */
	private LinearLayout lin_todayorder1_all;
	private LinearLayout lin_todayorder1_yfk;
	private LinearLayout lin_todayorder1_ytk;
	private TextView tv_todayorder1_all;
	private TextView tv_todayorder1_yfk;
	private TextView tv_todayorder1_ytk;
	private TextView tv_todayorder1_all_line;
	private TextView tv_todayorder1_yfk_line;
	private TextView tv_todayorder1_ytk_line;
	
	/**
	 * Header fields, filled from today_order_total and today_turnover by whichever tab's
	 * successful reply arrives last.
	 */
	private TextView tv_todayorder_num;
	private TextView tv_todayorder_turnover;
	/**
	 * lin_todayorder_top's height is the scroll offset at which lin_todayorder1_top becomes
	 * visible.
	 */
	private LinearLayout lin_todayorder_top;
	private LinearLayout lin_todayorder1_top;
	
	private MyScrollView scrollview_todayorder;
	/**
	 * Placeholder shown in place of all three lists when the selected tab's first page comes back
	 * empty.
	 */
	private LinearLayout lin_jrorder_null;
	private MyListView listview_jrdd_all;
	private TodayAllAdapter todayAllAdapter;
	private MyListView listview_jrdd_yfk;
	private TodayYFKAdapter todayYFKAdapter;
	private MyListView listview_jrdd_ytk;
	private TodayYTKAdapter todayYTKAdapter;

	/**
	 * Preferences file "use_id", read once in getData for user_id and user_token, which every
	 * request then sends.
	 */
	private SharedPreferences share_use_id;// 缓存1
	private String user_id;
	private String token;
	
	/**
	 * Current page of each tab, kept as decimal strings and passed to DataProvider unchanged;
	 * loadMore parses, increments and writes them back, and every reset sets them to "1".
	 */
	private String page_all="1";
	private String page_yfk="1";
	private String page_ytk="1";
	
	/**
	 * Set true when a tab's reply has an empty list and false when it has rows; while true,
	 * loadMore shows a toast instead of requesting another page.
	 */
	private boolean isLast_all=false;//是否到了最后
	private boolean isLast_yfk=false;//是否到了最后
	private boolean isLast_ytk=false;//是否到了最后
	
	/**
	 * Rows of the all tab, kept as nine parallel lists in which index i of every list belongs to
	 * the same order. They are appended together in TodayOrderAsynctask and cleared together in
	 * clearAll, and the adapter's count comes from list_user_bill_id alone.
	 */
	private List<String> list_user_bill_id=new ArrayList<String>();
	private List<String> list_user_bill_sn=new ArrayList<String>();
	private List<String> list_money=new ArrayList<String>();
	private List<String> list_type=new ArrayList<String>();
	private List<String> list_c_time=new ArrayList<String>();
	private List<String> list_username=new ArrayList<String>();
	private List<String> list_real_money=new ArrayList<String>();
	private List<String> list_avatarurl=new ArrayList<String>();
	private List<String> list_trade_name=new ArrayList<String>();
	
	/**
	 * Rows of the paid tab, kept in step the same way by TodayOrderYFKAsynctask and clearYFK.
	 */
	private List<String> list_yfk_user_bill_id=new ArrayList<String>();
	private List<String> list_yfk_user_bill_sn=new ArrayList<String>();
	private List<String> list_yfk_money=new ArrayList<String>();
	private List<String> list_yfk_type=new ArrayList<String>();
	private List<String> list_yfk_c_time=new ArrayList<String>();
	private List<String> list_yfk_username=new ArrayList<String>();
	private List<String> list_yfk_real_money=new ArrayList<String>();
	private List<String> list_yfk_avatarurl=new ArrayList<String>();
	private List<String> list_yfk_trade_name=new ArrayList<String>();
	
	/**
	 * Rows of the refunded tab, kept in step by TodayOrderYTKAsynctask and clearYTK.
	 */
	private List<String> list_ytk_user_bill_id=new ArrayList<String>();
	private List<String> list_ytk_user_bill_sn=new ArrayList<String>();
	private List<String> list_ytk_money=new ArrayList<String>();
	private List<String> list_ytk_type=new ArrayList<String>();
	private List<String> list_ytk_c_time=new ArrayList<String>();
	private List<String> list_ytk_username=new ArrayList<String>();
	private List<String> list_ytk_real_money=new ArrayList<String>();
	private List<String> list_ytk_avatarurl=new ArrayList<String>();
	private List<String> list_ytk_trade_name=new ArrayList<String>();
	
	/**
	 * The tasks also check this value, so a reply for a tab that is no longer selected still
	 * stores its rows but does not change which list or placeholder is visible.
	 */
	private String flag = "1";//1.全部，2.已付款，3.已退款
	
	/**
	 * Latest task started for each tab; a new instance is created for every request because an
	 * AsyncTask can be executed only once.
	 */
	private TodayOrderAsynctask todayOrderAsynctask;
	private TodayOrderYFKAsynctask todayOrderYFKAsynctask;
	private TodayOrderYTKAsynctask todayOrderYTKAsynctask;
	
	/**
	 * Bumped each time a tab's rows are cleared; a task whose count no longer matches drops its
	 * result instead of appending it to the cleared lists.
	 */
	private int gen_all=0;
	private int gen_yfk=0;
	private int gen_ytk=0;

	/**
	 * Sets the status bar colour and registers the activity with ActivityTaskManager under
	 * "TodayOrderActivity". Views and adapters are built before the first request so its reply has
	 * something to fill, and listeners are wired last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
		ActivityTaskManager.getInstance().putActivity("TodayOrderActivity", this);
		setContentView(R.layout.activity_today_order);
		initUI();
		getData();
		setLister();
	}
	
	/*
	 * 接收参数
	 */
	private void getData() {
		// Missing keys read as empty strings, which are then sent unchanged with every request.
		share_use_id = getSharedPreferences("use_id", 0);
		user_id = share_use_id.getString("user_id", "");
		token = share_use_id.getString("user_token", "");
		
		// Only the all tab is loaded at start, matching flag's initial "1"; gen_all is still 0, so
		// this task stays current until the first clear.
		page_all="1";
		todayOrderAsynctask=new TodayOrderAsynctask();
		todayOrderAsynctask.execute();
	}
	
	/**
	 * 获取控件对象
	 */
	private void initUI() {
		lin_todayorder_back = (LinearLayout) findViewById(R.id.lin_todayorder_back);
		pullToRefresh_todayorder = (PullToRefreshLayout) findViewById(R.id.pullToRefresh_todayorder);
		scrollview_todayorder = (MyScrollView) findViewById(R.id.scrollview_todayorder);
		scrollview_todayorder.setHorizontalFadingEdgeEnabled(false);
		scrollview_todayorder.fullScroll(View.FOCUS_UP);
		
		lin_todayorder_all = (LinearLayout) findViewById(R.id.lin_todayorder_all);
		lin_todayorder_yfk = (LinearLayout) findViewById(R.id.lin_todayorder_yfk);
		lin_todayorder_ytk = (LinearLayout) findViewById(R.id.lin_todayorder_ytk);
		tv_todayorder_all = (TextView) findViewById(R.id.tv_todayorder_all);
		tv_todayorder_yfk = (TextView) findViewById(R.id.tv_todayorder_yfk);
		tv_todayorder_ytk = (TextView) findViewById(R.id.tv_todayorder_ytk);
		tv_todayorder_all_line = (TextView) findViewById(R.id.tv_todayorder_all_line);
		tv_todayorder_yfk_line = (TextView) findViewById(R.id.tv_todayorder_yfk_line);
		tv_todayorder_ytk_line = (TextView) findViewById(R.id.tv_todayorder_ytk_line);
		
		lin_todayorder1_all = (LinearLayout) findViewById(R.id.lin_todayorder1_all);
		lin_todayorder1_yfk = (LinearLayout) findViewById(R.id.lin_todayorder1_yfk);
		lin_todayorder1_ytk = (LinearLayout) findViewById(R.id.lin_todayorder1_ytk);
		tv_todayorder1_all = (TextView) findViewById(R.id.tv_todayorder1_all);
		tv_todayorder1_yfk = (TextView) findViewById(R.id.tv_todayorder1_yfk);
		tv_todayorder1_ytk = (TextView) findViewById(R.id.tv_todayorder1_ytk);
		tv_todayorder1_all_line = (TextView) findViewById(R.id.tv_todayorder1_all_line);
		tv_todayorder1_yfk_line = (TextView) findViewById(R.id.tv_todayorder1_yfk_line);
		tv_todayorder1_ytk_line = (TextView) findViewById(R.id.tv_todayorder1_ytk_line);
		
		tv_todayorder_num = (TextView) findViewById(R.id.tv_todayorder_num);
		tv_todayorder_turnover = (TextView) findViewById(R.id.tv_todayorder_turnover);
		lin_todayorder_top = (LinearLayout) findViewById(R.id.lin_todayorder_top);
		lin_todayorder1_top = (LinearLayout) findViewById(R.id.lin_todayorder1_top);
		
		lin_jrorder_null = (LinearLayout) findViewById(R.id.lin_jrorder_null);
		listview_jrdd_all = (MyListView) findViewById(R.id.listview_jrdd_all);
		todayAllAdapter=new TodayAllAdapter();
		listview_jrdd_yfk = (MyListView) findViewById(R.id.listview_jrdd_yfk);
		todayYFKAdapter=new TodayYFKAdapter();
		listview_jrdd_ytk = (MyListView) findViewById(R.id.listview_jrdd_ytk);
		todayYTKAdapter=new TodayYTKAdapter();
		
		// The starting visibility matches flag "1": only the all list shows until another tab is
		// clicked.
		listview_jrdd_all.setVisibility(View.VISIBLE);
		listview_jrdd_yfk.setVisibility(View.GONE);
		listview_jrdd_ytk.setVisibility(View.GONE);
		
	}
	
	/**
	 * 设置监听事件
	 */
	private void setLister() {
		lin_todayorder_back.setOnClickListener(this);
		lin_todayorder_all.setOnClickListener(this);
		lin_todayorder_yfk.setOnClickListener(this);
		lin_todayorder_ytk.setOnClickListener(this);
		lin_todayorder1_all.setOnClickListener(this);
		lin_todayorder1_yfk.setOnClickListener(this);
		lin_todayorder1_ytk.setOnClickListener(this);
		
		// Toggles the sticky copy of the tab bar from the scroll offset; the other two callbacks
		// do nothing.
		scrollview_todayorder.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@Override
			public void onScroll(int scrollY) {
				// With a top block 300 px high, scrollY 150 hides the sticky bar and scrollY 300
				// or more shows it; scrollY 0 matches neither branch and leaves its visibility
				// unchanged.
				if (scrollY>0 && scrollY < lin_todayorder_top.getHeight()) {
					lin_todayorder1_top.setVisibility(View.INVISIBLE);
				}else if (scrollY >= lin_todayorder_top.getHeight()) {
					lin_todayorder1_top.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onTouchEvent(MotionEvent ev) {

			}

			@Override
			public void onScrollPosition(int position) {

			}
		});
		
		pullToRefresh_todayorder.setRefreshListener(new BaseRefreshListener() {

			@Override
			public void refresh() {
				// The work runs after a 1500 ms delay, posted to a Handler created on the main
				// thread, so views and lists are touched only there.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// Refresh hides the sticky bar with GONE, while tab clicks use INVISIBLE;
						// the scroll listener can show it again either way.
						lin_todayorder1_top.setVisibility(View.GONE);
						if ("1".equals(flag)) {
							// Clearing first bumps gen_all, so a reply still in flight is dropped;
							// the page then restarts at "1" and a new task fetches it.
							clearAll();
							page_all="1";
							todayOrderAsynctask=new TodayOrderAsynctask();
							todayOrderAsynctask.execute();
						}else if ("2".equals(flag)) {
							clearYFK();
							page_yfk="1";
							todayOrderYFKAsynctask=new TodayOrderYFKAsynctask();
							todayOrderYFKAsynctask.execute();
						}else if ("3".equals(flag)) {
							clearYTK();
							page_ytk="1";
							todayOrderYTKAsynctask=new TodayOrderYTKAsynctask();
							todayOrderYTKAsynctask.execute();
						}
						// Ends the refresh animation as soon as the request starts; the rows
						// appear later, when the task's onPostExecute runs.
						pullToRefresh_todayorder.finishRefresh();
					}
				}, 1500);
			}

			@Override
			public void loadMore() {
				// Same 1500 ms delay. Only the selected tab pages forward and nothing is cleared,
				// so the next page's rows are appended after the existing ones.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if ("1".equals(flag)) {
							if (!isLast_all) {
								// Advances the page before the task reads it: page_all "2" parses
								// to 2, becomes 3 and is stored as "3", which doInBackground then
								// sends.
								int page = Integer.valueOf(page_all);
								page++;
								page_all = page + "";
								todayOrderAsynctask=new TodayOrderAsynctask();
								todayOrderAsynctask.execute();
							}else {
								// Reached after a reply for this tab had no rows; the page stays
								// unchanged, and isLast_all stays true until a later reply for
								// this tab contains rows.
								MessageTool.showLong("我是有底线的");
							}
						}else if ("2".equals(flag)) {
							if (!isLast_yfk) {
								int page = Integer.valueOf(page_yfk);
								page++;
								page_yfk = page + "";
								todayOrderYFKAsynctask=new TodayOrderYFKAsynctask();
								todayOrderYFKAsynctask.execute();
							}else {
								MessageTool.showLong("我是有底线的");
							}
						}else if ("3".equals(flag)) {
							if (!isLast_ytk) {
								int page = Integer.valueOf(page_ytk);
								page++;
								page_ytk = page + "";
								todayOrderYTKAsynctask=new TodayOrderYTKAsynctask();
								todayOrderYTKAsynctask.execute();
							}else {
								MessageTool.showLong("我是有底线的");
							}
						}
						
						
						// Ends the load-more animation right after the request starts, or right
						// after the toast.
						pullToRefresh_todayorder.finishLoadMore();
					}
				}, 1500);
			}
		});
		
		// position indexes the all tab's parallel lists, which line up with the adapter's rows;
		// the bill serial number, bill id and type go to IncomeDetailsActivity as extras.
		listview_jrdd_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(TodayOrderActivity.this, IncomeDetailsActivity.class);
				intent.putExtra("user_bill_sn", list_user_bill_sn.get(position));
				intent.putExtra("user_bill_id", list_user_bill_id.get(position));
				intent.putExtra("type", list_type.get(position));
				startActivity(intent);
			}
		});
		
		// Same as the all list, but reading the paid tab's lists.
		listview_jrdd_yfk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(TodayOrderActivity.this, IncomeDetailsActivity.class);
				intent.putExtra("user_bill_sn", list_yfk_user_bill_sn.get(position));
				intent.putExtra("user_bill_id", list_yfk_user_bill_id.get(position));
				intent.putExtra("type", list_yfk_type.get(position));
				startActivity(intent);
			}
		});
		
		// Same as the all list, but reading the refunded tab's lists.
		listview_jrdd_ytk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(TodayOrderActivity.this, IncomeDetailsActivity.class);
				intent.putExtra("user_bill_sn", list_ytk_user_bill_sn.get(position));
				intent.putExtra("user_bill_id", list_ytk_user_bill_id.get(position));
				intent.putExtra("type", list_ytk_type.get(position));
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Bumps gen_all before emptying the lists, so any TodayOrderAsynctask created earlier sees a
	 * mismatch and discards its reply, while a task created after this call captures the new
	 * value. The adapter is notified so the list shows no rows at once.
	 */
	private void clearAll(){
		gen_all++;
		list_user_bill_id.clear();
		list_user_bill_sn.clear();
		list_money.clear();
		list_type.clear();
		list_c_time.clear();
		list_username.clear();
		list_real_money.clear();
		list_avatarurl.clear();
		list_trade_name.clear();
		todayAllAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Paid-tab counterpart of clearAll, using gen_yfk.
	 */
	private void clearYFK(){
		gen_yfk++;
		list_yfk_user_bill_id.clear();
		list_yfk_user_bill_sn.clear();
		list_yfk_money.clear();
		list_yfk_type.clear();
		list_yfk_c_time.clear();
		list_yfk_username.clear();
		list_yfk_real_money.clear();
		list_yfk_avatarurl.clear();
		list_yfk_trade_name.clear();
		todayYFKAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Refunded-tab counterpart of clearAll, using gen_ytk.
	 */
	private void clearYTK(){
		gen_ytk++;
		list_ytk_user_bill_id.clear();
		list_ytk_user_bill_sn.clear();
		list_ytk_money.clear();
		list_ytk_type.clear();
		list_ytk_c_time.clear();
		list_ytk_username.clear();
		list_ytk_real_money.clear();
		list_ytk_avatarurl.clear();
		list_ytk_trade_name.clear();
		todayYTKAdapter.notifyDataSetChanged();
	}

	/**
	 * Handles the back button and the six tab buttons; each tab's two copies share one case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_todayorder_back:
			this.finish();
			break;
		// Selecting a tab colours its label in both bars, shows only its underline, hides the
		// sticky bar, scrolls to the top, shows only its list and reloads it from page 1. Clicking
		// the tab that is already selected also clears and reloads it.
		case R.id.lin_todayorder_all:
		case R.id.lin_todayorder1_all:
			flag = "1";
			tv_todayorder_all.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_todayorder_all_line.setVisibility(View.VISIBLE);
			tv_todayorder_yfk.setTextColor(getResources().getColor(R.color.black));
			tv_todayorder_yfk_line.setVisibility(View.INVISIBLE);
			tv_todayorder_ytk.setTextColor(getResources().getColor(R.color.black));
			tv_todayorder_ytk_line.setVisibility(View.INVISIBLE);
			
			tv_todayorder1_all.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_todayorder1_all_line.setVisibility(View.VISIBLE);
			tv_todayorder1_yfk.setTextColor(getResources().getColor(R.color.black));
			tv_todayorder1_yfk_line.setVisibility(View.INVISIBLE);
			tv_todayorder1_ytk.setTextColor(getResources().getColor(R.color.black));
			tv_todayorder1_ytk_line.setVisibility(View.INVISIBLE);
			
			lin_todayorder1_top.setVisibility(View.INVISIBLE);
			scrollview_todayorder.smoothScrollTo(0, 0);
			
			listview_jrdd_all.setVisibility(View.VISIBLE);
			listview_jrdd_yfk.setVisibility(View.GONE);
			listview_jrdd_ytk.setVisibility(View.GONE);
			// The page reset and the clear both come before the task is built, so the new task
			// captures the bumped gen_all and its reply is accepted while older replies are
			// dropped.
			page_all="1";
			clearAll();
			todayOrderAsynctask=new TodayOrderAsynctask();
			todayOrderAsynctask.execute();
			break;
		// Same steps as the all tab, with flag "2" and the paid tab's state.
		case R.id.lin_todayorder_yfk:
		case R.id.lin_todayorder1_yfk:
			flag = "2";
			tv_todayorder_all.setTextColor(getResources().getColor(R.color.black));
			tv_todayorder_all_line.setVisibility(View.INVISIBLE);
			tv_todayorder_yfk.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_todayorder_yfk_line.setVisibility(View.VISIBLE);
			tv_todayorder_ytk.setTextColor(getResources().getColor(R.color.black));
			tv_todayorder_ytk_line.setVisibility(View.INVISIBLE);
			
			tv_todayorder1_all.setTextColor(getResources().getColor(R.color.black));
			tv_todayorder1_all_line.setVisibility(View.INVISIBLE);
			tv_todayorder1_yfk.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_todayorder1_yfk_line.setVisibility(View.VISIBLE);
			tv_todayorder1_ytk.setTextColor(getResources().getColor(R.color.black));
			tv_todayorder1_ytk_line.setVisibility(View.INVISIBLE);
			
			lin_todayorder1_top.setVisibility(View.INVISIBLE);
			scrollview_todayorder.smoothScrollTo(0, 0);
			
			listview_jrdd_all.setVisibility(View.GONE);
			listview_jrdd_yfk.setVisibility(View.VISIBLE);
			listview_jrdd_ytk.setVisibility(View.GONE);
			page_yfk="1";
			clearYFK();
			todayOrderYFKAsynctask=new TodayOrderYFKAsynctask();
			todayOrderYFKAsynctask.execute();
			break;
		// Same steps as the all tab, with flag "3" and the refunded tab's state.
		case R.id.lin_todayorder_ytk:
		case R.id.lin_todayorder1_ytk:
			flag = "3";
			tv_todayorder_all.setTextColor(getResources().getColor(R.color.black));
			tv_todayorder_all_line.setVisibility(View.INVISIBLE);
			tv_todayorder_yfk.setTextColor(getResources().getColor(R.color.black));
			tv_todayorder_yfk_line.setVisibility(View.INVISIBLE);
			tv_todayorder_ytk.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_todayorder_ytk_line.setVisibility(View.VISIBLE);
			
			tv_todayorder1_all.setTextColor(getResources().getColor(R.color.black));
			tv_todayorder1_all_line.setVisibility(View.INVISIBLE);
			tv_todayorder1_yfk.setTextColor(getResources().getColor(R.color.black));
			tv_todayorder1_yfk_line.setVisibility(View.INVISIBLE);
			tv_todayorder1_ytk.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_todayorder1_ytk_line.setVisibility(View.VISIBLE);
			
			lin_todayorder1_top.setVisibility(View.INVISIBLE);
			scrollview_todayorder.smoothScrollTo(0, 0);
			
			listview_jrdd_all.setVisibility(View.GONE);
			listview_jrdd_yfk.setVisibility(View.GONE);
			listview_jrdd_ytk.setVisibility(View.VISIBLE);
			page_ytk="1";
			clearYTK();
			todayOrderYTKAsynctask=new TodayOrderYTKAsynctask();
			todayOrderYTKAsynctask.execute();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads one page of the all tab. gen is copied from gen_all when the task object is created on
	 * the main thread, before execute is called.
	 */
	private class TodayOrderAsynctask extends BaseAsynctask<Object> {
		private final int gen = gen_all;
		@Override
		protected Object doInBackground(Object... arg0) {
			// Runs off the main thread and reads page_all at that moment; "1" is the same code
			// flag uses for this tab. The reply must be a JSON string, because onPostExecute casts
			// it to String.
			return DataProvider.todayorder(getBaseHander(), user_id, page_all, "1", 
							token,getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			// Stale reply: a clear ran after this task was created, so its rows would land in a
			// list that has since been emptied. They are dropped, and the base post-execute still
			// runs.
			if (gen != gen_all) {
				super.onPostExecute(result);
				return;
			}
			try {
				// The reply has a code and a message, and on code 1000 a data object with
				// today_order_total, today_turnover and a list array. Code 1080 shows a re-login
				// toast and any other code shows the message. A missing field throws
				// JSONException, which is printed; rows appended before the throw stay in the
				// lists.
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("message");
				if (code == 1000) {
					JSONObject data=jsonObject.getJSONObject("data");
					String today_order_total=data.getString("today_order_total");
					String today_turnover=data.getString("today_turnover");
					
					// The header totals are updated from any tab's successful reply, whichever tab
					// is selected.
					tv_todayorder_num.setText(""+today_order_total);
					tv_todayorder_turnover.setText("￥"+today_turnover);
					
					JSONArray list=data.getJSONArray("list");
					// Visibility switches only if the all tab is still selected, but the rows are
					// stored either way.
					if (list.length()!=0) {
						if ("1".equals(flag)) {
							lin_jrorder_null.setVisibility(View.GONE);
							listview_jrdd_all.setVisibility(View.VISIBLE);
							listview_jrdd_yfk.setVisibility(View.GONE);
							listview_jrdd_ytk.setVisibility(View.GONE);
						}
						
						isLast_all=false;
						// Each element fills one index of all nine lists, which keeps them the
						// same length.
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject1 = (JSONObject) list.get(i);
							String user_bill_id=jsonObject1.getString("user_bill_id");
							String user_bill_sn=jsonObject1.getString("user_bill_sn");
							String trade_name=jsonObject1.getString("trade_name");
							String _money=jsonObject1.getString("money");
							String _type=jsonObject1.getString("type");
							String c_time=jsonObject1.getString("c_time");
							String username=jsonObject1.getString("username");
							String real_money=jsonObject1.getString("real_money");
							String avatarurl=jsonObject1.getString("avatarurl");
							
							list_user_bill_id.add(user_bill_id);
							list_user_bill_sn.add(user_bill_sn);
							list_trade_name.add(trade_name);
							list_money.add(_money);
							list_type.add(_type);
							list_c_time.add(c_time);
							list_username.add(username);
							list_real_money.add(real_money);
							list_avatarurl.add(avatarurl);
							
							// The adapter is set and notified for every appended row, so the list
							// shows the grown data once the loop ends.
							listview_jrdd_all.setAdapter(todayAllAdapter);
							todayAllAdapter.notifyDataSetChanged();
						}
					}else {
						// An empty page marks the end of the data. The placeholder appears only
						// for an empty first page of the selected tab, so an empty later page
						// leaves the existing rows visible. page_all is read now, not when the
						// request was sent.
						isLast_all=true;
						if ("1".equals(flag) && "1".equals(page_all)) {
							lin_jrorder_null.setVisibility(View.VISIBLE);
							listview_jrdd_all.setVisibility(View.GONE);
							listview_jrdd_yfk.setVisibility(View.GONE);
							listview_jrdd_ytk.setVisibility(View.GONE);
						}
					}
					
				}else if (code==1080) {
					MessageTool.showLong("请重新登录");
				}else {
					MessageTool.showShort("" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Runs after the reply is handled, on the success, server-error and parse-error paths
			// alike.
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Renders the all tab's rows from its parallel lists. getItem returns null and getItemId
	 * returns 0, so the click listener indexes the lists by position instead.
	 */
	private class TodayAllAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Equals the size of list_user_bill_id, and 0 when that list is empty.
			return list_user_bill_id.size()!=0?list_user_bill_id.size():0;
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
			// Each call inflates a new item layout; convertView is not used.
			View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_todayorder_list, null);
			CircleImageView img_todayorder_pic=(CircleImageView)layout.findViewById(R.id.img_todayorder_pic);
			TextView tv_todayorder_name=(TextView)layout.findViewById(R.id.tv_todayorder_name);
			TextView tv_todayorder_cgje=(TextView)layout.findViewById(R.id.tv_todayorder_cgje);
			TextView tv_todayorder_date=(TextView)layout.findViewById(R.id.tv_todayorder_date);
			TextView tv_todayorder_money=(TextView)layout.findViewById(R.id.tv_todayorder_money);
			TextView tv_todayorder_mingc=(TextView)layout.findViewById(R.id.tv_todayorder_mingc);
			
			// An empty string, the literal text "null" or a null entry falls back to the default
			// avatar drawable; any other value is loaded by Glide as an image URL into the circle
			// view.
			if (!"".equals(list_avatarurl.get(position)) && !"null".equals(list_avatarurl.get(position)) && list_avatarurl.get(position) != null) {
				Glide.with(TodayOrderActivity.this).load(list_avatarurl.get(position)).into(img_todayorder_pic);
			}else {
				img_todayorder_pic.setBackgroundResource(R.mipmap.jrdd_mrtx);
			}
			
			// The same three empty cases for the name leave the name blank.
			if (!"".equals(list_username.get(position)) && !"null".equals(list_username.get(position)) && list_username.get(position) != null) {
				tv_todayorder_name.setText(""+list_username.get(position));
			}else {
				tv_todayorder_name.setText("");
			}
			
			// Purchase-amount label built from real_money; money is shown separately, with the
			// formatting chosen by the type branch below.
			tv_todayorder_cgje.setText("采购金额:￥"+list_real_money.get(position));
			
			tv_todayorder_date.setText(""+list_c_time.get(position));
			
			// Type "7" or "8" shows the amount in green with a leading "+" and the paid label; "9"
			// shows it in orange as given, with the refunded label. Any other type matches neither
			// branch and keeps the inflated layout's own text and colours.
			if ("7".equals(list_type.get(position)) || "8".equals(list_type.get(position))) {
				tv_todayorder_money.setTextColor(getResources().getColor(R.color.green));
				tv_todayorder_money.setText("+"+list_money.get(position));
				
				tv_todayorder_mingc.setTextColor(getResources().getColor(R.color.green));
				tv_todayorder_mingc.setText("已付款");
			}else if ("9".equals(list_type.get(position))) {
				tv_todayorder_money.setTextColor(getResources().getColor(R.color.orange));
				tv_todayorder_money.setText(""+list_money.get(position));
				
				tv_todayorder_mingc.setTextColor(getResources().getColor(R.color.orange));
				tv_todayorder_mingc.setText("已退款");
			}
			
			return layout;
		}
	}
	
	/**
	 * Paid-tab loader, following the same flow as TodayOrderAsynctask but using gen_yfk, page_yfk,
	 * the code "2" and the paid lists.
	 */
	private class TodayOrderYFKAsynctask extends BaseAsynctask<Object> {
		private final int gen = gen_yfk;
		@Override
		protected Object doInBackground(Object... arg0) {
			return DataProvider.todayorder(getBaseHander(), user_id, page_yfk, "2", token,getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			// Dropped when clearYFK ran after this task was created.
			if (gen != gen_yfk) {
				super.onPostExecute(result);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("message");
				if (code == 1000) {
					JSONObject data=jsonObject.getJSONObject("data");
					String today_order_total=data.getString("today_order_total");
					String today_turnover=data.getString("today_turnover");
					
					tv_todayorder_num.setText(""+today_order_total);
					tv_todayorder_turnover.setText("￥"+today_turnover);
					
					JSONArray list=data.getJSONArray("list");
					// Visibility switches only while the paid tab is selected; the rows are stored
					// regardless.
					if (list.length()!=0) {
						if ("2".equals(flag)) {
							lin_jrorder_null.setVisibility(View.GONE);
							listview_jrdd_all.setVisibility(View.GONE);
							listview_jrdd_yfk.setVisibility(View.VISIBLE);
							listview_jrdd_ytk.setVisibility(View.GONE);
						}
						
						isLast_yfk=false;
						// Each element fills one index of all nine paid-tab lists.
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject1 = (JSONObject) list.get(i);
							String user_bill_id=jsonObject1.getString("user_bill_id");
							String user_bill_sn=jsonObject1.getString("user_bill_sn");
							String trade_name=jsonObject1.getString("trade_name");
							String _money=jsonObject1.getString("money");
							String _type=jsonObject1.getString("type");
							String c_time=jsonObject1.getString("c_time");
							String username=jsonObject1.getString("username");
							String real_money=jsonObject1.getString("real_money");
							String avatarurl=jsonObject1.getString("avatarurl");
							
							list_yfk_user_bill_id.add(user_bill_id);
							list_yfk_user_bill_sn.add(user_bill_sn);
							list_yfk_trade_name.add(trade_name);
							list_yfk_money.add(_money);
							list_yfk_type.add(_type);
							list_yfk_c_time.add(c_time);
							list_yfk_username.add(username);
							list_yfk_real_money.add(real_money);
							list_yfk_avatarurl.add(avatarurl);
							
							listview_jrdd_yfk.setAdapter(todayYFKAdapter);
							todayYFKAdapter.notifyDataSetChanged();
						}
					}else {
						// An empty page ends paging for this tab; the placeholder appears only for
						// an empty first page while flag is "2".
						isLast_yfk=true;
						if ("2".equals(flag) && "1".equals(page_yfk)) {
							lin_jrorder_null.setVisibility(View.VISIBLE);
							listview_jrdd_all.setVisibility(View.GONE);
							listview_jrdd_yfk.setVisibility(View.GONE);
							listview_jrdd_ytk.setVisibility(View.GONE);
						}
					}
					
				}else if (code==1080) {
					MessageTool.showLong("请重新登录");
				}else {
					MessageTool.showShort("" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}
	
	/**
	 * Same row rendering as TodayAllAdapter, over the paid tab's lists.
	 */
	private class TodayYFKAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_yfk_user_bill_id.size()!=0?list_yfk_user_bill_id.size():0;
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
			View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_todayorder_list, null);
			CircleImageView img_todayorder_pic=(CircleImageView)layout.findViewById(R.id.img_todayorder_pic);
			TextView tv_todayorder_name=(TextView)layout.findViewById(R.id.tv_todayorder_name);
			TextView tv_todayorder_cgje=(TextView)layout.findViewById(R.id.tv_todayorder_cgje);
			TextView tv_todayorder_date=(TextView)layout.findViewById(R.id.tv_todayorder_date);
			TextView tv_todayorder_money=(TextView)layout.findViewById(R.id.tv_todayorder_money);
			TextView tv_todayorder_mingc=(TextView)layout.findViewById(R.id.tv_todayorder_mingc);
			
			if (!"".equals(list_yfk_avatarurl.get(position)) && !"null".equals(list_yfk_avatarurl.get(position)) && list_yfk_avatarurl.get(position) != null) {
				
				Glide.with(TodayOrderActivity.this).load(list_yfk_avatarurl.get(position)).into(img_todayorder_pic);
			}else {
				img_todayorder_pic.setBackgroundResource(R.mipmap.jrdd_mrtx);
			}
			
			if (!"".equals(list_yfk_username.get(position)) && !"null".equals(list_yfk_username.get(position)) && list_yfk_username.get(position) != null) {
				tv_todayorder_name.setText(""+list_yfk_username.get(position));
			}else {
				tv_todayorder_name.setText("");
			}
			
			tv_todayorder_cgje.setText("采购金额:￥"+list_yfk_real_money.get(position));
			
			tv_todayorder_date.setText(""+list_yfk_c_time.get(position));
			
			// Same type mapping as TodayAllAdapter: "7" or "8" in green with "+", "9" in orange,
			// and other types left unchanged.
			if ("7".equals(list_yfk_type.get(position)) || "8".equals(list_yfk_type.get(position))) {
				tv_todayorder_money.setTextColor(getResources().getColor(R.color.green));
				tv_todayorder_money.setText("+"+list_yfk_money.get(position));
				
				tv_todayorder_mingc.setTextColor(getResources().getColor(R.color.green));
				tv_todayorder_mingc.setText("已付款");
			}else if ("9".equals(list_yfk_type.get(position))) {
				tv_todayorder_money.setTextColor(getResources().getColor(R.color.orange));
				tv_todayorder_money.setText(""+list_yfk_money.get(position));
				
				tv_todayorder_mingc.setTextColor(getResources().getColor(R.color.orange));
				tv_todayorder_mingc.setText("已退款");
			}
			
			return layout;
		}
	}
	
	/**
	 * Refunded-tab loader, using gen_ytk, page_ytk, the code "3" and the refunded lists.
	 */
	private class TodayOrderYTKAsynctask extends BaseAsynctask<Object> {
		private final int gen = gen_ytk;
		@Override
		protected Object doInBackground(Object... arg0) {
			return DataProvider.todayorder(getBaseHander(), user_id, page_ytk, "3", token,getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			// Dropped when clearYTK ran after this task was created.
			if (gen != gen_ytk) {
				super.onPostExecute(result);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("message");
				if (code == 1000) {
					JSONObject data=jsonObject.getJSONObject("data");
					String today_order_total=data.getString("today_order_total");
					String today_turnover=data.getString("today_turnover");
					
					tv_todayorder_num.setText(""+today_order_total);
					tv_todayorder_turnover.setText("￥"+today_turnover);
					
					JSONArray list=data.getJSONArray("list");
					// Visibility switches only while flag is "3"; the rows are stored regardless.
					if (list.length()!=0) {
						if ("3".equals(flag)) {
							lin_jrorder_null.setVisibility(View.GONE);
							listview_jrdd_all.setVisibility(View.GONE);
							listview_jrdd_yfk.setVisibility(View.GONE);
							listview_jrdd_ytk.setVisibility(View.VISIBLE);
						}
						
						isLast_ytk=false;
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject1 = (JSONObject) list.get(i);
							String user_bill_id=jsonObject1.getString("user_bill_id");
							String user_bill_sn=jsonObject1.getString("user_bill_sn");
							String trade_name=jsonObject1.getString("trade_name");
							String _money=jsonObject1.getString("money");
							String _type=jsonObject1.getString("type");
							String c_time=jsonObject1.getString("c_time");
							String username=jsonObject1.getString("username");
							String real_money=jsonObject1.getString("real_money");
							String avatarurl=jsonObject1.getString("avatarurl");
							
							list_ytk_user_bill_id.add(user_bill_id);
							list_ytk_user_bill_sn.add(user_bill_sn);
							list_ytk_trade_name.add(trade_name);
							list_ytk_money.add(_money);
							list_ytk_type.add(_type);
							list_ytk_c_time.add(c_time);
							list_ytk_username.add(username);
							list_ytk_real_money.add(real_money);
							list_ytk_avatarurl.add(avatarurl);
							
							// The adapter is set and notified per row, as in the other two tabs.
							listview_jrdd_ytk.setAdapter(todayYTKAdapter);
							todayYTKAdapter.notifyDataSetChanged();
						}
					}else {
						// An empty page ends paging for this tab; when the refunded tab is
						// selected and page_ytk is "1", the placeholder replaces all three lists.
						isLast_ytk=true;
						if ("3".equals(flag)) {
							if ("1".equals(page_ytk)) {
								lin_jrorder_null.setVisibility(View.VISIBLE);
								listview_jrdd_all.setVisibility(View.GONE);
								listview_jrdd_yfk.setVisibility(View.GONE);
								listview_jrdd_ytk.setVisibility(View.GONE);
							}
							
							if ("1".equals(page_ytk)) {
								lin_jrorder_null.setVisibility(View.VISIBLE);
								listview_jrdd_all.setVisibility(View.GONE);
								listview_jrdd_yfk.setVisibility(View.GONE);
								listview_jrdd_ytk.setVisibility(View.GONE);
							}
						}
						
					}
					
				}else if (code==1080) {
					MessageTool.showLong("请重新登录");
				}else {
					MessageTool.showShort("" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}
	
	/**
	 * Same row rendering as TodayAllAdapter, over the refunded tab's lists.
	 */
	private class TodayYTKAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list_ytk_user_bill_id.size()!=0?list_ytk_user_bill_id.size():0;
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
			View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_todayorder_list, null);
			CircleImageView img_todayorder_pic=(CircleImageView)layout.findViewById(R.id.img_todayorder_pic);
			TextView tv_todayorder_name=(TextView)layout.findViewById(R.id.tv_todayorder_name);
			TextView tv_todayorder_cgje=(TextView)layout.findViewById(R.id.tv_todayorder_cgje);
			TextView tv_todayorder_date=(TextView)layout.findViewById(R.id.tv_todayorder_date);
			TextView tv_todayorder_money=(TextView)layout.findViewById(R.id.tv_todayorder_money);
			TextView tv_todayorder_mingc=(TextView)layout.findViewById(R.id.tv_todayorder_mingc);
			
			if (!"".equals(list_ytk_avatarurl.get(position)) && !"null".equals(list_ytk_avatarurl.get(position)) && list_ytk_avatarurl.get(position) != null) {
				Glide.with(TodayOrderActivity.this).load(list_ytk_avatarurl.get(position)).into(img_todayorder_pic);
			}else {
				img_todayorder_pic.setBackgroundResource(R.mipmap.jrdd_mrtx);
			}
			
			if (!"".equals(list_ytk_username.get(position)) && !"null".equals(list_ytk_username.get(position)) && list_ytk_username.get(position) != null) {
				tv_todayorder_name.setText(""+list_ytk_username.get(position));
			}else {
				tv_todayorder_name.setText("");
			}
			
			tv_todayorder_cgje.setText("采购金额:￥"+list_ytk_real_money.get(position));
			
			tv_todayorder_date.setText(""+list_ytk_c_time.get(position));
			
			// Same type mapping as the other adapters: "7" or "8" in green with "+", "9" in
			// orange, and other types left unchanged.
			if ("7".equals(list_ytk_type.get(position)) || "8".equals(list_ytk_type.get(position))) {
				tv_todayorder_money.setTextColor(getResources().getColor(R.color.green));
				tv_todayorder_money.setText("+"+list_ytk_money.get(position));
				
				tv_todayorder_mingc.setTextColor(getResources().getColor(R.color.green));
				tv_todayorder_mingc.setText("已付款");
			}else if ("9".equals(list_ytk_type.get(position))) {
				tv_todayorder_money.setTextColor(getResources().getColor(R.color.orange));
				tv_todayorder_money.setText(""+list_ytk_money.get(position));
				
				tv_todayorder_mingc.setTextColor(getResources().getColor(R.color.orange));
				tv_todayorder_mingc.setText("已退款");
			}
			
			return layout;
		}
	}
	

}
