/*
 * Shows the signed-in user's team as five tabbed member lists, keyed by flag "1" to "5" and
 * sharing one scroll view, one pull-to-refresh layout and one summary header. Each tab owns its
 * own seven parallel string lists, a page counter, an end-of-data flag, an adapter and a
 * background task that calls DataProvider.myteam with the tab number. Tab clicks, pull-to-refresh
 * and load-more all read flag to pick the tab, reset or advance its page, and start that tab's
 * task. On a success code each task rewrites the header counts, appends rows to its own lists and
 * notifies its adapter. A second copy of the tab bar is pinned into view once the header has
 * scrolled away, and both bars route clicks to the same cases.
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

//我的团队
public class MyTeamActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Back button; its click finishes the activity in onClick.
	 */
	private LinearLayout lin_myteam_back;//返回
	/**
	 * Tab buttons of the bar that scrolls with the page; each click case in onClick also handles
	 * the matching lin_myteam1_ button.
	 */
	private LinearLayout lin_myteam_all,lin_myteam_pthy,lin_myteam_viphy,lin_myteam_zzhy,lin_myteam_hhr;//全部,普通会员,VIP会员,至尊会员,合伙人
	/**
	 * Tab titles of the scrolling bar; onClick colours the selected one wathetblue and all others
	 * black.
	 */
	private TextView tv_myteam_all,tv_myteam_pthy,tv_myteam_viphy,tv_myteam_zzhy,tv_myteam_hhr;//全部,普通会员,VIP会员,至尊会员,合伙人
	/**
	 * Underline views of the scrolling bar; after any tab click exactly one of the five is VISIBLE
	 * and the rest INVISIBLE, so the space they take stays the same.
	 */
	private TextView tv_myteam_all_line,tv_myteam_pthy_line,tv_myteam_viphy_line,tv_myteam_zzhy_line,tv_myteam_hhr_line;//全部,普通会员,VIP会员,至尊会员,合伙人
	/**
	 * Header block above the lists; its height is the scroll distance onScroll uses to decide when
	 * the pinned tab bar appears.
	 */
	private LinearLayout lin_myteam_top;//头布局
	/**
	 * The five summary views are rewritten by every successful response from any tab's task, not
	 * only the selected tab's.
	 */
	private TextView tv_myteam_allnum;//全部会员
	private TextView tv_myteam_ptnum;//普通会员
	private TextView tv_myteam_zznum;//至尊会员
	private TextView tv_myteam_vipnum;//VIP会员
	private TextView tv_myteam_hhrnum;//合伙人
	/**
	 * One list per tab; only the list for the current flag is set VISIBLE, the others GONE.
	 */
	private MyListView listview_myteam_all,listview_myteam_pthy,listview_myteam_viphy,listview_myteam_zzhy,listview_myteam_hhr;//全部,普通会员,VIP会员,至尊会员,合伙人
	/**
	 * Pull-down calls refresh() and pull-up calls loadMore(); both act on the tab named by flag at
	 * the moment the delayed runnable fires.
	 */
	private PullToRefreshLayout pullToRefresh_myteam;//下拉可上滑刷新
	private MyScrollView scrollview_myteam;//竖向滑动布局
	/**
	 * Buttons of the pinned copy of the tab bar; onClick restyles both bars together so they
	 * always show the same selection.
	 */
	private LinearLayout lin_myteam1_all,lin_myteam1_pthy,lin_myteam1_viphy,lin_myteam1_zzhy,lin_myteam1_hhr;//全部,普通会员,VIP ,至尊会员,合伙人
	private TextView tv_myteam1_all,tv_myteam1_pthy,tv_myteam1_viphy,tv_myteam1_zzhy,tv_myteam1_hhr;//全部,普通会员,VIP ,至尊会员,合伙人
	private TextView tv_myteam1_all_line,tv_myteam1_pthy_line,tv_myteam1_viphy_line,tv_myteam1_zzhy_line,tv_myteam1_hhr_line;//全部,普通会员,VIP ,至尊会员,合伙人
	/**
	 * Container of the pinned tab bar, toggled by onScroll, hidden on refresh and set INVISIBLE on
	 * every tab click.
	 */
	private LinearLayout lin_myteam1_top;
	/**
	 * Empty-state layout, shown only when the current tab's first page comes back with an empty
	 * list and hidden again when any page of the current tab brings rows.
	 */
	private LinearLayout lin_myteam_null;

	/**
	 * One adapter per tab, each reading only its own group of lists; they are created in initUI
	 * but attached to their lists in onPostExecute once rows arrive.
	 */
	private allAllAdapter allAllAdapter;
	private AllPthyAdapter allPthyAdapter;
	private AllViphyAdapter allViphyAdapter;
	private AllZzhyAdapter allZzhyAdapter;
	private AllHhrAdapter allHhrAdapter;

	/**
	 * Holds the most recently started task of each tab; every request builds a new instance and
	 * overwrites the field, and nothing here cancels the previous one.
	 */
	private MyTeamAllAsynctask myTeamAllAsynctask;
	private MyTeamPTHYAsynctask myTeamPTHYAsynctask;
	private MyTeamVIPHYAsynctask myTeamVIPHYAsynctask;
	private MyTeamZZHYAsynctask myTeamZZHYAsynctask;
	private MyTeamHHRAsynctask myTeamHHRAsynctask;

	/**
	 * Preferences file "use_id", read in getData for the user id and token sent with every
	 * request.
	 */
	private SharedPreferences share_use_id;
	private String user_id,token;

	/**
	 * Page numbers are kept as strings because they are passed straight to DataProvider.myteam;
	 * loadMore parses, adds one and writes back, for example "2" becomes 3 and then "3", while tab
	 * clicks, refresh and getData set them back to "1".
	 */
	private String page_all="1",page_pt="1",page_vip="1",page_zz="1",page_hhr="1";//全部页数,普通会员,VIP ,至尊会员,合伙人

	/**
	 * Set true when a response for that tab has an empty list and false only when a response
	 * brings rows, so after the last full page one extra request hits an empty page before
	 * loadMore starts refusing.
	 */
	private boolean isLast_all=false,isLast_pt=false,isLast_vip=false,isLast_zz=false,isLast_hhr=false;

	//初始化数据list
	private List<String> list_user_id=new ArrayList<>();
	/**
	 * Parallel lists for flag "1": index i in each of the seven lists describes the same member;
	 * onPostExecute appends to all seven together and clearAll empties them together, and
	 * list_username's size is the row count the adapter reports.
	 */
	private List<String> list_username=new ArrayList<>();
	private List<String> list_avatarurl=new ArrayList<>();
	private List<String> list_member_role=new ArrayList<>();
	private List<String> list_money=new ArrayList<>();
	private List<String> list_team_number=new ArrayList<>();
	private List<String> list_team_money=new ArrayList<>();
	//初始化数据list_pt
	private List<String> list_user_id_pt=new ArrayList<>();
	/**
	 * Parallel lists for flag "2", filled by MyTeamPTHYAsynctask and emptied by clearPT; the same
	 * index describes the same member in each list.
	 */
	private List<String> list_username_pt=new ArrayList<>();
	private List<String> list_avatarurl_pt=new ArrayList<>();
	private List<String> list_member_role_pt=new ArrayList<>();
	private List<String> list_money_pt=new ArrayList<>();
	private List<String> list_team_number_pt=new ArrayList<>();
	private List<String> list_team_money_pt=new ArrayList<>();
	//初始化数据list_vip
	private List<String> list_user_id_vip=new ArrayList<>();
	/**
	 * Parallel lists for flag "3", filled by MyTeamVIPHYAsynctask and emptied by clearVIP; the
	 * same index describes the same member in each list.
	 */
	private List<String> list_username_vip=new ArrayList<>();
	private List<String> list_avatarurl_vip=new ArrayList<>();
	private List<String> list_member_role_vip=new ArrayList<>();
	private List<String> list_money_vip=new ArrayList<>();
	private List<String> list_team_number_vip=new ArrayList<>();
	private List<String> list_team_money_vip=new ArrayList<>();
	//初始化数据list_zz
	private List<String> list_user_id_zz=new ArrayList<>();
	/**
	 * Parallel lists for flag "4", filled by MyTeamZZHYAsynctask and emptied by clearZZ; the same
	 * index describes the same member in each list.
	 */
	private List<String> list_username_zz=new ArrayList<>();
	private List<String> list_avatarurl_zz=new ArrayList<>();
	private List<String> list_member_role_zz=new ArrayList<>();
	private List<String> list_money_zz=new ArrayList<>();
	private List<String> list_team_number_zz=new ArrayList<>();
	private List<String> list_team_money_zz=new ArrayList<>();
	//初始化数据hhr
	private List<String> list_user_id_hhr=new ArrayList<>();
	/**
	 * Parallel lists for flag "5", filled by MyTeamHHRAsynctask and emptied by clearHHR; the same
	 * index describes the same member in each list.
	 */
	private List<String> list_username_hhr=new ArrayList<>();
	private List<String> list_avatarurl_hhr=new ArrayList<>();
	private List<String> list_member_role_hhr=new ArrayList<>();
	private List<String> list_money_hhr=new ArrayList<>();
	private List<String> list_team_number_hhr=new ArrayList<>();
	private List<String> list_team_money_hhr=new ArrayList<>();

	/**
	 * Selected tab: "1" all, "2" pthy, "3" viphy, "4" zzhy, "5" hhr; each value equals the type
	 * string the matching task passes to DataProvider.myteam, and tasks use it to decide whether
	 * their result may change list visibility.
	 */
	private String flag="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views and adapters must exist (initUI) before the first request is
		// started (getData), since its result handler touches them; listeners are added afterwards
		// because the request result is delivered later on the main thread.
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
		// Registers this activity with ActivityTaskManager under the key "MyTeamActivity".
		ActivityTaskManager.getInstance().putActivity("MyTeamActivity", this);
		setContentView(R.layout.activity_my_team);
		initUI();
		getData();
		setLister();
	}

	/**
	 * Loads credentials and starts the first request for the all tab; with no stored values,
	 * user_id and token fall back to empty strings and are sent as such.
	 */
	private void getData() {
		share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
		user_id = share_use_id.getString("user_id", "");
		token = share_use_id.getString("user_token", "");

		// Starts at page "1" so an empty first response shows the empty-state layout instead of
		// treating the list as merely exhausted.
		page_all="1";
		myTeamAllAsynctask=new MyTeamAllAsynctask();
		myTeamAllAsynctask.execute();


	}

	/**
	 * Binds every view by id and creates the five adapters without attaching them; the lists stay
	 * empty until a task sets the adapter.
	 */
	private void initUI() {
		pullToRefresh_myteam=(PullToRefreshLayout)findViewById(R.id.pullToRefresh_myteam);
		scrollview_myteam=(MyScrollView)findViewById(R.id.scrollview_myteam);
		scrollview_myteam.setHorizontalFadingEdgeEnabled(false);
		// Asks the scroll view to jump to its top when the screen is built.
		scrollview_myteam.fullScroll(View.FOCUS_UP);
		lin_myteam_back=(LinearLayout)findViewById(R.id.lin_myteam_back);
		lin_myteam_all=(LinearLayout)findViewById(R.id.lin_myteam_all);
		lin_myteam_pthy=(LinearLayout)findViewById(R.id.lin_myteam_pthy);
		lin_myteam_viphy=(LinearLayout)findViewById(R.id.lin_myteam_viphy);
		lin_myteam_zzhy=(LinearLayout)findViewById(R.id.lin_myteam_zzhy);
		lin_myteam_hhr=(LinearLayout)findViewById(R.id.lin_myteam_hhr);
		tv_myteam_all=(TextView)findViewById(R.id.tv_myteam_all);
		tv_myteam_pthy=(TextView)findViewById(R.id.tv_myteam_pthy);
		tv_myteam_viphy=(TextView)findViewById(R.id.tv_myteam_viphy);
		tv_myteam_zzhy=(TextView)findViewById(R.id.tv_myteam_zzhy);
		tv_myteam_hhr=(TextView)findViewById(R.id.tv_myteam_hhr);
		tv_myteam_all_line=(TextView)findViewById(R.id.tv_myteam_all_line);
		tv_myteam_pthy_line=(TextView)findViewById(R.id.tv_myteam_pthy_line);
		tv_myteam_viphy_line=(TextView)findViewById(R.id.tv_myteam_viphy_line);
		tv_myteam_zzhy_line=(TextView)findViewById(R.id.tv_myteam_zzhy_line);
		tv_myteam_hhr_line=(TextView)findViewById(R.id.tv_myteam_hhr_line);
		lin_myteam1_all=(LinearLayout)findViewById(R.id.lin_myteam1_all);
		lin_myteam1_pthy=(LinearLayout)findViewById(R.id.lin_myteam1_pthy);
		lin_myteam1_viphy=(LinearLayout)findViewById(R.id.lin_myteam1_viphy);
		lin_myteam1_zzhy=(LinearLayout)findViewById(R.id.lin_myteam1_zzhy);
		lin_myteam1_hhr=(LinearLayout)findViewById(R.id.lin_myteam1_hhr);
		tv_myteam1_all=(TextView)findViewById(R.id.tv_myteam1_all);
		tv_myteam1_pthy=(TextView)findViewById(R.id.tv_myteam1_pthy);
		tv_myteam1_viphy=(TextView)findViewById(R.id.tv_myteam1_viphy);
		tv_myteam1_zzhy=(TextView)findViewById(R.id.tv_myteam1_zzhy);
		tv_myteam1_hhr=(TextView)findViewById(R.id.tv_myteam1_hhr);
		tv_myteam1_all_line=(TextView)findViewById(R.id.tv_myteam1_all_line);
		tv_myteam1_pthy_line=(TextView)findViewById(R.id.tv_myteam1_pthy_line);
		tv_myteam1_viphy_line=(TextView)findViewById(R.id.tv_myteam1_viphy_line);
		tv_myteam1_zzhy_line=(TextView)findViewById(R.id.tv_myteam1_zzhy_line);
		tv_myteam1_hhr_line=(TextView)findViewById(R.id.tv_myteam1_hhr_line);
		lin_myteam_top=(LinearLayout)findViewById(R.id.lin_myteam_top);
		lin_myteam1_top=(LinearLayout)findViewById(R.id.lin_myteam1_top);
		lin_myteam_null=(LinearLayout)findViewById(R.id.lin_myteam_null);

		tv_myteam_allnum=(TextView)findViewById(R.id.tv_myteam_allnum);
		tv_myteam_ptnum=(TextView)findViewById(R.id.tv_myteam_ptnum);
		tv_myteam_zznum=(TextView)findViewById(R.id.tv_myteam_zznum);
		tv_myteam_vipnum=(TextView)findViewById(R.id.tv_myteam_vipnum);
		tv_myteam_hhrnum=(TextView)findViewById(R.id.tv_myteam_hhrnum);

		listview_myteam_all=(MyListView)findViewById(R.id.listview_myteam_all);
		allAllAdapter=new allAllAdapter();
		listview_myteam_pthy=(MyListView)findViewById(R.id.listview_myteam_pthy);
		allPthyAdapter=new AllPthyAdapter();
		listview_myteam_viphy=(MyListView)findViewById(R.id.listview_myteam_viphy);
		allViphyAdapter=new AllViphyAdapter();
		listview_myteam_zzhy=(MyListView)findViewById(R.id.listview_myteam_zzhy);
		allZzhyAdapter=new AllZzhyAdapter();
		listview_myteam_hhr=(MyListView)findViewById(R.id.listview_myteam_hhr);
		allHhrAdapter=new AllHhrAdapter();

		// Initial visibility matches the default flag "1": only the all list is shown.
		listview_myteam_all.setVisibility(View.VISIBLE);
		listview_myteam_pthy.setVisibility(View.GONE);
		listview_myteam_viphy.setVisibility(View.GONE);
		listview_myteam_zzhy.setVisibility(View.GONE);
		listview_myteam_hhr.setVisibility(View.GONE);
	}

	/**
	 * Wires tab clicks, the scroll listener that pins the tab bar, refresh and load-more, and row
	 * clicks that open the member's details.
	 */
	private void setLister() {
		lin_myteam_back.setOnClickListener(this);
		lin_myteam_all.setOnClickListener(this);
		lin_myteam_pthy.setOnClickListener(this);
		lin_myteam_viphy.setOnClickListener(this);
		lin_myteam_zzhy.setOnClickListener(this);
		lin_myteam_hhr.setOnClickListener(this);
		lin_myteam1_all.setOnClickListener(this);
		lin_myteam1_pthy.setOnClickListener(this);
		lin_myteam1_viphy.setOnClickListener(this);
		lin_myteam1_zzhy.setOnClickListener(this);
		lin_myteam1_hhr.setOnClickListener(this);

		// Only onScroll does work; the touch and position callbacks are required by the interface
		// and left empty.
		scrollview_myteam.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@Override
			public void onTouchEvent(MotionEvent ev) {

			}

			@Override
			public void onScrollPosition(int position) {

			}

			@Override
			public void onScroll(int scrollY) {

				// With a header 300 px high, scrollY 150 hides the pinned bar and scrollY 300 or
				// more shows it; scrollY 0 matches neither branch, so the bar keeps whatever state
				// it had.
				if (scrollY>0&&scrollY<lin_myteam_top.getHeight()) {
					lin_myteam1_top.setVisibility(View.INVISIBLE);
				}else if (scrollY >= lin_myteam_top.getHeight()) {
					lin_myteam1_top.setVisibility(View.VISIBLE);
				}
			}
		});

		// Both callbacks defer their work by 2000 ms and then branch on flag, so a tab switched
		// during the delay decides which tab is refreshed or extended.
		pullToRefresh_myteam.setRefreshListener(new BaseRefreshListener() {
			@Override
			public void refresh() {
				// The Handler is bound to the looper of the thread that calls refresh(), and the
				// runnable runs there after the delay.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// Hides the pinned bar fully (GONE) because the list is being rebuilt from
						// the top.
						lin_myteam1_top.setVisibility(View.GONE);

						// Clears the current tab's rows before fetching page "1" so new rows are
						// not appended after stale ones; isLast is left as is until the response
						// arrives.
						if ("1".equals(flag)) {
							clearAll();
							page_all="1";
							myTeamAllAsynctask=new MyTeamAllAsynctask();
							myTeamAllAsynctask.execute();
						} else if ("2".equals(flag)) {
							clearPT();
							page_pt="1";
							myTeamPTHYAsynctask=new MyTeamPTHYAsynctask();
							myTeamPTHYAsynctask.execute();
						} else if ("3".equals(flag)) {
							clearVIP();
							page_vip="1";
							myTeamVIPHYAsynctask=new MyTeamVIPHYAsynctask();
							myTeamVIPHYAsynctask.execute();
						} else if ("4".equals(flag)) {
							clearZZ();
							page_zz="1";
							myTeamZZHYAsynctask=new MyTeamZZHYAsynctask();
							myTeamZZHYAsynctask.execute();
						} else if ("5".equals(flag)) {
							clearHHR();
							page_hhr="1";
							myTeamHHRAsynctask=new MyTeamHHRAsynctask();
							myTeamHHRAsynctask.execute();
						}
						// Called right after the task is started, so the refresh indicator stops
						// before the new data has arrived.
						pullToRefresh_myteam.finishRefresh();
					}
				}, 2000);
			}

			@Override
			public void loadMore() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if ("1".equals(flag)) {
							// Example: page_all "2" with isLast_all false becomes "3" and a
							// request for page 3 starts; if that page is empty, isLast_all turns
							// true and the next pull only shows the message.
							if (isLast_all==false){
								int page = Integer.valueOf(page_all);
								page++;
								page_all=String.valueOf(page);
								myTeamAllAsynctask=new MyTeamAllAsynctask();
								myTeamAllAsynctask.execute();
							}else {
								// Shown instead of a request once the current tab has hit an empty
								// page.
								MessageTool.showLong("我是有底线的");
							}
						} else if ("2".equals(flag)) {
							if (isLast_pt==false){
								int page = Integer.valueOf(page_pt);
								page++;
								page_pt=String.valueOf(page);
								myTeamPTHYAsynctask=new MyTeamPTHYAsynctask();
								myTeamPTHYAsynctask.execute();
							}else {
								MessageTool.showLong("我是有底线的");
							}
						} else if ("3".equals(flag)) {
							if (isLast_vip==false){
								int page = Integer.valueOf(page_vip);
								page++;
								page_vip=String.valueOf(page);
								myTeamVIPHYAsynctask=new MyTeamVIPHYAsynctask();
								myTeamVIPHYAsynctask.execute();
							}else {
								MessageTool.showLong("我是有底线的");
							}
						} else if ("4".equals(flag)) {
							if (isLast_zz==false){
								int page = Integer.valueOf(page_zz);
								page++;
								page_zz=String.valueOf(page);
								myTeamZZHYAsynctask=new MyTeamZZHYAsynctask();
								myTeamZZHYAsynctask.execute();
							}else {
								MessageTool.showLong("我是有底线的");
							}
						} else if ("5".equals(flag)) {
							if (isLast_hhr==false){
								int page = Integer.valueOf(page_hhr);
								page++;
								page_hhr=String.valueOf(page);
								myTeamHHRAsynctask=new MyTeamHHRAsynctask();
								myTeamHHRAsynctask.execute();
							}else {
								MessageTool.showLong("我是有底线的");
							}
						}
						// Like finishRefresh, this ends the loading indicator without waiting for
						// the request to finish.
						pullToRefresh_myteam.finishLoadMore();
					}
				}, 2000);
			}
		});

		// Opens the member details screen for the tapped row, passing that row's down_user_id.
		listview_myteam_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				Intent intent=new Intent(MyTeamActivity.this,MemberInformationActivity.class);
				// The position indexes the same list group the adapter renders, so the id matches
				// the row shown; the empty-string prefix turns the value into a String extra.
				intent.putExtra("down_user_id",""+list_user_id.get(position));
				startActivity(intent);

			}
		});
		// Same as the all list, but reading list_user_id_pt for the flag "2" list.
		listview_myteam_pthy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				Intent intent=new Intent(MyTeamActivity.this,MemberInformationActivity.class);
				intent.putExtra("down_user_id",""+list_user_id_pt.get(position));
				startActivity(intent);

			}
		});
		// Same as the all list, but reading list_user_id_vip for the flag "3" list.
		listview_myteam_viphy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				Intent intent=new Intent(MyTeamActivity.this,MemberInformationActivity.class);
				intent.putExtra("down_user_id",""+list_user_id_vip.get(position));
				startActivity(intent);

			}
		});
		// Same as the all list, but reading list_user_id_zz for the flag "4" list.
		listview_myteam_zzhy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				Intent intent=new Intent(MyTeamActivity.this,MemberInformationActivity.class);
				intent.putExtra("down_user_id",""+list_user_id_zz.get(position));
				startActivity(intent);

			}
		});
		// Same as the all list, but reading list_user_id_hhr for the flag "5" list.
		listview_myteam_hhr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				Intent intent=new Intent(MyTeamActivity.this,MemberInformationActivity.class);
				intent.putExtra("down_user_id",""+list_user_id_hhr.get(position));
				startActivity(intent);

			}
		});


	}


	/**
	 * Each tab case sets flag, restyles both tab bars, hides the pinned bar, scrolls to the top,
	 * shows only that tab's list, and reloads its first page; clicking the already selected tab
	 * reloads it too.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.lin_myteam_back:// 返回
			// Closes this screen; no task is stopped here.
			finish();
			break;
		// Both the scrolling bar and the pinned bar fall through to the same code.
		case R.id.lin_myteam_all://全部
		case R.id.lin_myteam1_all://全部
			flag="1";
			// The scrolling bar is restyled here and the pinned bar below, keeping the two
			// identical.
			tv_myteam_all.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_myteam_all_line.setVisibility(View.VISIBLE);
			tv_myteam_pthy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_pthy_line.setVisibility(View.INVISIBLE);
			tv_myteam_viphy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_viphy_line.setVisibility(View.INVISIBLE);
			tv_myteam_zzhy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_zzhy_line.setVisibility(View.INVISIBLE);
			tv_myteam_hhr.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_hhr_line.setVisibility(View.INVISIBLE);

			tv_myteam1_all.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_myteam1_all_line.setVisibility(View.VISIBLE);
			tv_myteam1_pthy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_pthy_line.setVisibility(View.INVISIBLE);
			tv_myteam1_viphy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_viphy_line.setVisibility(View.INVISIBLE);
			tv_myteam1_zzhy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_zzhy_line.setVisibility(View.INVISIBLE);
			tv_myteam1_hhr.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_hhr_line.setVisibility(View.INVISIBLE);
			// After jumping to the top the header is on screen again, so the pinned bar is set
			// INVISIBLE; onScroll brings it back past the header height.
			lin_myteam1_top.setVisibility(View.INVISIBLE);
			scrollview_myteam.smoothScrollTo(0,0);

			listview_myteam_all.setVisibility(View.VISIBLE);
			listview_myteam_pthy.setVisibility(View.GONE);
			listview_myteam_viphy.setVisibility(View.GONE);
			listview_myteam_zzhy.setVisibility(View.GONE);
			listview_myteam_hhr.setVisibility(View.GONE);

			// Page reset, clearing and fetching happen in this order so the response for page "1"
			// lands in empty lists.
			page_all="1";
			clearAll();
			myTeamAllAsynctask=new MyTeamAllAsynctask();
			myTeamAllAsynctask.execute();
			break;
		// Flag "2" tab: same steps as the all tab, using the pt fields, clearPT and
		// MyTeamPTHYAsynctask.
		case R.id.lin_myteam_pthy://普通会员
		case R.id.lin_myteam1_pthy://普通会员
			flag="2";
			tv_myteam_all.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_all_line.setVisibility(View.INVISIBLE);
			tv_myteam_pthy.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_myteam_pthy_line.setVisibility(View.VISIBLE);
			tv_myteam_viphy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_viphy_line.setVisibility(View.INVISIBLE);
			tv_myteam_zzhy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_zzhy_line.setVisibility(View.INVISIBLE);
			tv_myteam_hhr.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_hhr_line.setVisibility(View.INVISIBLE);

			tv_myteam1_all.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_all_line.setVisibility(View.INVISIBLE);
			tv_myteam1_pthy.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_myteam1_pthy_line.setVisibility(View.VISIBLE);
			tv_myteam1_viphy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_viphy_line.setVisibility(View.INVISIBLE);
			tv_myteam1_zzhy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_zzhy_line.setVisibility(View.INVISIBLE);
			tv_myteam1_hhr.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_hhr_line.setVisibility(View.INVISIBLE);
			lin_myteam1_top.setVisibility(View.INVISIBLE);
			scrollview_myteam.smoothScrollTo(0,0);

			listview_myteam_all.setVisibility(View.GONE);
			listview_myteam_pthy.setVisibility(View.VISIBLE);
			listview_myteam_viphy.setVisibility(View.GONE);
			listview_myteam_zzhy.setVisibility(View.GONE);
			listview_myteam_hhr.setVisibility(View.GONE);

			// Reloads the pthy tab from page "1" each time it is selected.
			page_pt="1";
			clearPT();
			myTeamPTHYAsynctask=new MyTeamPTHYAsynctask();
			myTeamPTHYAsynctask.execute();
			break;
		// Flag "3" tab: same steps, using the vip fields, clearVIP and MyTeamVIPHYAsynctask.
		case R.id.lin_myteam_viphy://VIP会员
		case R.id.lin_myteam1_viphy://VIP会员
			flag="3";
			tv_myteam_all.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_all_line.setVisibility(View.INVISIBLE);
			tv_myteam_pthy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_pthy_line.setVisibility(View.INVISIBLE);
			tv_myteam_viphy.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_myteam_viphy_line.setVisibility(View.VISIBLE);
			tv_myteam_zzhy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_zzhy_line.setVisibility(View.INVISIBLE);
			tv_myteam_hhr.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_hhr_line.setVisibility(View.INVISIBLE);

			tv_myteam1_all.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_all_line.setVisibility(View.INVISIBLE);
			tv_myteam1_pthy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_pthy_line.setVisibility(View.INVISIBLE);
			tv_myteam1_viphy.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_myteam1_viphy_line.setVisibility(View.VISIBLE);
			tv_myteam1_zzhy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_zzhy_line.setVisibility(View.INVISIBLE);
			tv_myteam1_hhr.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_hhr_line.setVisibility(View.INVISIBLE);
			lin_myteam1_top.setVisibility(View.INVISIBLE);
			scrollview_myteam.smoothScrollTo(0,0);

			listview_myteam_all.setVisibility(View.GONE);
			listview_myteam_pthy.setVisibility(View.GONE);
			listview_myteam_viphy.setVisibility(View.VISIBLE);
			listview_myteam_zzhy.setVisibility(View.GONE);
			listview_myteam_hhr.setVisibility(View.GONE);

			// Reloads the viphy tab from page "1" each time it is selected.
			page_vip="1";
			clearVIP();
			myTeamVIPHYAsynctask=new MyTeamVIPHYAsynctask();
			myTeamVIPHYAsynctask.execute();
			break;
		// Flag "4" tab: same steps, using the zz fields, clearZZ and MyTeamZZHYAsynctask.
		case R.id.lin_myteam_zzhy://至尊会员
		case R.id.lin_myteam1_zzhy://至尊会员
			flag="4";
			tv_myteam_all.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_all_line.setVisibility(View.INVISIBLE);
			tv_myteam_pthy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_pthy_line.setVisibility(View.INVISIBLE);
			tv_myteam_viphy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_viphy_line.setVisibility(View.INVISIBLE);
			tv_myteam_zzhy.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_myteam_zzhy_line.setVisibility(View.VISIBLE);
			tv_myteam_hhr.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_hhr_line.setVisibility(View.INVISIBLE);

			tv_myteam1_all.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_all_line.setVisibility(View.INVISIBLE);
			tv_myteam1_pthy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_pthy_line.setVisibility(View.INVISIBLE);
			tv_myteam1_viphy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_viphy_line.setVisibility(View.INVISIBLE);
			tv_myteam1_zzhy.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_myteam1_zzhy_line.setVisibility(View.VISIBLE);
			tv_myteam1_hhr.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_hhr_line.setVisibility(View.INVISIBLE);
			lin_myteam1_top.setVisibility(View.INVISIBLE);
			scrollview_myteam.smoothScrollTo(0,0);

			listview_myteam_all.setVisibility(View.GONE);
			listview_myteam_pthy.setVisibility(View.GONE);
			listview_myteam_viphy.setVisibility(View.GONE);
			listview_myteam_zzhy.setVisibility(View.VISIBLE);
			listview_myteam_hhr.setVisibility(View.GONE);

			// Reloads the zzhy tab from page "1" each time it is selected.
			page_zz="1";
			clearZZ();
			myTeamZZHYAsynctask=new MyTeamZZHYAsynctask();
			myTeamZZHYAsynctask.execute();
			break;
		// Flag "5" tab: same steps, using the hhr fields, clearHHR and MyTeamHHRAsynctask.
		case R.id.lin_myteam_hhr://合伙人
		case R.id.lin_myteam1_hhr://合伙人
			flag="5";
			tv_myteam_all.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_all_line.setVisibility(View.INVISIBLE);
			tv_myteam_pthy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_pthy_line.setVisibility(View.INVISIBLE);
			tv_myteam_viphy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_viphy_line.setVisibility(View.INVISIBLE);
			tv_myteam_zzhy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam_zzhy_line.setVisibility(View.INVISIBLE);
			tv_myteam_hhr.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_myteam_hhr_line.setVisibility(View.VISIBLE);

			tv_myteam1_all.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_all_line.setVisibility(View.INVISIBLE);
			tv_myteam1_pthy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_pthy_line.setVisibility(View.INVISIBLE);
			tv_myteam1_viphy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_viphy_line.setVisibility(View.INVISIBLE);
			tv_myteam1_zzhy.setTextColor(getResources().getColor(R.color.black));
			tv_myteam1_zzhy_line.setVisibility(View.INVISIBLE);
			tv_myteam1_hhr.setTextColor(getResources().getColor(R.color.wathetblue));
			tv_myteam1_hhr_line.setVisibility(View.VISIBLE);
			lin_myteam1_top.setVisibility(View.INVISIBLE);
			scrollview_myteam.smoothScrollTo(0,0);

			listview_myteam_all.setVisibility(View.GONE);
			listview_myteam_pthy.setVisibility(View.GONE);
			listview_myteam_viphy.setVisibility(View.GONE);
			listview_myteam_zzhy.setVisibility(View.GONE);
			listview_myteam_hhr.setVisibility(View.VISIBLE);

			// Reloads the hhr tab from page "1" each time it is selected.
			page_hhr="1";
			clearHHR();
			myTeamHHRAsynctask=new MyTeamHHRAsynctask();
			myTeamHHRAsynctask.execute();
			break;

		}

	}

	/**
	 * Empties all seven lists of the all tab together, keeping them the same length, and tells the
	 * adapter so its list shows zero rows.
	 */
	private void clearAll() {
		list_user_id.clear();
		list_username.clear();
		list_avatarurl.clear();
		list_member_role.clear();
		list_money.clear();
		list_team_number.clear();
		list_team_money.clear();
		// Without this the list could keep asking getView for positions that no longer exist in
		// the emptied lists.
		allAllAdapter.notifyDataSetChanged();
	}

	/**
	 * Empties the seven pthy lists together and refreshes their adapter.
	 */
	private void clearPT() {
		//清空数据list_pt
		list_user_id_pt.clear();
		list_username_pt.clear();
		list_avatarurl_pt.clear();
		list_member_role_pt.clear();
		list_money_pt.clear();
		list_team_number_pt.clear();
		list_team_money_pt.clear();
		allPthyAdapter.notifyDataSetChanged();
	}

	/**
	 * Empties the seven vip lists together and refreshes their adapter.
	 */
	private void clearVIP() {
		//清空数据list_vip
		 list_user_id_vip.clear();
		 list_username_vip.clear();
		 list_avatarurl_vip.clear();
		 list_member_role_vip.clear();
		 list_money_vip.clear();
		 list_team_number_vip.clear();
		 list_team_money_vip.clear();
		 allViphyAdapter.notifyDataSetChanged();
	}

	/**
	 * Empties the seven zz lists together and refreshes their adapter.
	 */
	private void clearZZ() {
		//清空数据list_zz
		 list_user_id_zz.clear();
		 list_username_zz.clear();
		 list_avatarurl_zz.clear();
		 list_member_role_zz.clear();
		 list_money_zz.clear();
		 list_team_number_zz.clear();
		 list_team_money_zz.clear();
		 allZzhyAdapter.notifyDataSetChanged();
	}

	/**
	 * Empties the seven hhr lists together and refreshes their adapter.
	 */
	private void clearHHR() {
		//清空数据hhr
		 list_user_id_hhr.clear();
		 list_username_hhr.clear();
		 list_avatarurl_hhr.clear();
		 list_member_role_hhr.clear();
		 list_money_hhr.clear();
		 list_team_number_hhr.clear();
		 list_team_money_hhr.clear();
		 allHhrAdapter.notifyDataSetChanged();
	}

	/**
	 * 我的团队(全部)
	 */
	private class MyTeamAllAsynctask extends BaseAsynctask<Object> {

		/**
		 * Runs the request for the all tab with the current page_all and type "1"; page_all is
		 * read when this runs, not when the task was created.
		 */
		@Override
		protected Object doInBackground(Object... params) {

			return DataProvider.myteam(getBaseHander(), user_id, page_all, "1", token, getApplicationContext());
		}

		/**
		 * Runs with the response object cast to a String: 1000 means success and fills rows, 1080
		 * asks the user to sign in again, and any other code shows the server's message.
		 */
		@Override
		protected void onPostExecute(Object json) {
			try {
				// A body that is not valid JSON, or lacks code or message, throws JSONException,
				// which is caught below, so nothing on screen changes.
				JSONObject jsonObject = new JSONObject((String) json);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("message");
				if (code == 1000) {
					JSONObject data=jsonObject.getJSONObject("data");
					// Header counts are read before the list so they update even when the list is
					// empty.
					String team_total=data.getString("team_total");
					String ordinary_members=data.getString("ordinary_members");
					String vip_menbers=data.getString("vip_menbers");
					String distribution=data.getString("distribution");
					String city_partner=data.getString("city_partner");

					// These counts are shown whichever tab is selected, so any tab's response
					// rewrites the header.
					tv_myteam_allnum.setText(""+team_total);
					tv_myteam_ptnum.setText("普通会员:"+ordinary_members+"人");
					tv_myteam_vipnum.setText("VIP会员:"+vip_menbers+"人");
					tv_myteam_zznum.setText("至尊会员:"+distribution+"人");
					tv_myteam_hhrnum.setText("合伙人:"+city_partner+"人");
					JSONArray list=data.getJSONArray("list");
					// A non-empty list means the page has rows; only the all tab's own lists
					// receive them, whatever flag is.
					if (list.length()!=0) {
						// Visibility is changed only if the all tab is still selected, so a late
						// response from an abandoned tab does not switch the visible list.
						if ("1".equals(flag)) {

							lin_myteam_null.setVisibility(View.GONE);
							listview_myteam_all.setVisibility(View.VISIBLE);
							listview_myteam_pthy.setVisibility(View.GONE);
							listview_myteam_viphy.setVisibility(View.GONE);
							listview_myteam_zzhy.setVisibility(View.GONE);
							listview_myteam_hhr.setVisibility(View.GONE);
						}
						// Rows arrived, so more pages may exist and load-more is allowed again.
						isLast_all=false;
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject1=(JSONObject) list.get(i);

							// All seven fields are read before any list is touched, so a missing
							// field throws before the adds and a row is never half-added; rows
							// before it in this page stay added.
							String down_user_id=jsonObject1.getString("down_user_id");
							String username=jsonObject1.getString("username");
							String avatarurl=jsonObject1.getString("avatarurl");
							String member_role=jsonObject1.getString("member_role");
							String money=jsonObject1.getString("money");
							String team_number=jsonObject1.getString("team_number");
							String team_money=jsonObject1.getString("team_money");

							// Appending the seven values in the same order keeps the lists aligned
							// by index.
							list_user_id.add(down_user_id);
							list_username.add(username);
							list_avatarurl.add(avatarurl);
							list_member_role.add(member_role);
							list_money.add(money);
							list_team_number.add(team_number);
							list_team_money.add(team_money);

							// Attaches the adapter inside the loop, so it is attached on the first
							// row and re-set on each later one; notifyDataSetChanged then makes
							// the list show the new count.
							listview_myteam_all.setAdapter(allAllAdapter);
							allAllAdapter.notifyDataSetChanged();
						}
					}else {
						// Empty list: marks the tab exhausted so loadMore stops requesting.
						isLast_all=true;
						if ("1".equals(flag)) {

							// The empty-state layout appears only for an empty first page; an
							// empty later page keeps the rows already shown.
							if ("1".equals(page_all)) {
								lin_myteam_null.setVisibility(View.VISIBLE);
								listview_myteam_all.setVisibility(View.GONE);
								listview_myteam_pthy.setVisibility(View.GONE);
								listview_myteam_viphy.setVisibility(View.GONE);
								listview_myteam_zzhy.setVisibility(View.GONE);
								listview_myteam_hhr.setVisibility(View.GONE);
							}
						}
					}
				} else if (code == 1080) {
					// Code 1080 shows a sign-in prompt and leaves the lists untouched.
					MessageTool.showLong("请重新登录");
				} else {
					// Any other code shows the server's message text as is.
					MessageTool.showShort("" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Passes the response on to BaseAsynctask's own onPostExecute, also after a parse
			// failure.
			super.onPostExecute(json);
		}
	}

	/**
	 * Renders the all tab's lists as rows; getView reads by position from all seven lists, so they
	 * must stay the same length.
	 */
	private class allAllAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Both branches yield the size of list_username: 0 rows gives 0, 3 rows gives 3.
			return list_username.size()==0?0:list_username.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are reached by position in the lists, not through getItem, and the click
			// listener reads list_user_id directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener uses only position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row view on every call and ignores convertView, so no old row view is
			// reused.
			View layout=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_myteam_list,null);
			CircleImageView img_myteam_pic=(CircleImageView)layout.findViewById(R.id.img_myteam_pic);
			TextView tv_myteam_name=(TextView)layout.findViewById(R.id.tv_myteam_name);
			TextView tv_myteam_hysf=(TextView)layout.findViewById(R.id.tv_myteam_hysf);
			TextView tv_myteam_money=(TextView)layout.findViewById(R.id.tv_myteam_money);
			TextView tv_myteam_content=(TextView)layout.findViewById(R.id.tv_myteam_content);
			TextView tv_myteam_teamnum=(TextView)layout.findViewById(R.id.tv_myteam_teamnum);
			TextView tv_myteam_monthyj=(TextView)layout.findViewById(R.id.tv_myteam_monthyj);
			//加载图片
			Glide.with(MyTeamActivity.this).load(list_avatarurl.get(position)).into(img_myteam_pic);
			// The empty-string prefix turns each value into text, so a null entry shows as "null"
			// instead of throwing.
			tv_myteam_name.setText(""+list_username.get(position));
			tv_myteam_hysf.setText(""+list_member_role.get(position));
			tv_myteam_money.setText(""+list_money.get(position));
			tv_myteam_teamnum.setText(""+list_team_number.get(position));
			tv_myteam_monthyj.setText(""+list_team_money.get(position));

			return layout;
		}
	}

	/**
	 * 我的团队(普通会员)
	 */
	private class MyTeamPTHYAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {

			// Same as the all tab's request but with page_pt and type "2".
			return DataProvider.myteam(getBaseHander(), user_id, page_pt, "2", token, getApplicationContext());
		}

		/**
		 * Same parsing as the all tab, but rows go to the pt lists and visibility changes only
		 * when flag is "2".
		 */
		@Override
		protected void onPostExecute(Object json) {
			try {
				JSONObject jsonObject = new JSONObject((String) json);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("message");
				if (code == 1000) {

					JSONObject data=jsonObject.getJSONObject("data");
					String team_total=data.getString("team_total");
					String ordinary_members=data.getString("ordinary_members");
					String vip_menbers=data.getString("vip_menbers");
					String distribution=data.getString("distribution");
					String city_partner=data.getString("city_partner");

					// Header counts are rewritten from this tab's response too.
					tv_myteam_allnum.setText(""+team_total);
					tv_myteam_ptnum.setText("普通会员:"+ordinary_members+"人");
					tv_myteam_vipnum.setText("VIP会员:"+vip_menbers+"人");
					tv_myteam_zznum.setText("至尊会员:"+distribution+"人");
					tv_myteam_hhrnum.setText("合伙人:"+city_partner+"人");
					JSONArray list=data.getJSONArray("list");
					if (list.length()!=0) {
						// Changes visibility only if the pthy tab is still selected when the
						// response arrives.
						if ("2".equals(flag)) {

							lin_myteam_null.setVisibility(View.GONE);
							listview_myteam_all.setVisibility(View.GONE);
							listview_myteam_pthy.setVisibility(View.VISIBLE);
							listview_myteam_viphy.setVisibility(View.GONE);
							listview_myteam_zzhy.setVisibility(View.GONE);
							listview_myteam_hhr.setVisibility(View.GONE);
						}
						// Rows arrived, so load-more is allowed again for this tab.
						isLast_pt=false;
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject1=(JSONObject) list.get(i);

							// Fields are read before any add, keeping the pt lists aligned if one
							// is missing.
							String down_user_id=jsonObject1.getString("down_user_id");
							String username=jsonObject1.getString("username");
							String avatarurl=jsonObject1.getString("avatarurl");
							String member_role=jsonObject1.getString("member_role");
							String money=jsonObject1.getString("money");
							String team_number=jsonObject1.getString("team_number");
							String team_money=jsonObject1.getString("team_money");

							list_user_id_pt.add(down_user_id);
							list_username_pt.add(username);
							list_avatarurl_pt.add(avatarurl);
							list_member_role_pt.add(member_role);
							list_money_pt.add(money);
							list_team_number_pt.add(team_number);
							list_team_money_pt.add(team_money);

							// Attaches and refreshes the pthy adapter on each appended row.
							listview_myteam_pthy.setAdapter(allPthyAdapter);
							allPthyAdapter.notifyDataSetChanged();
						}
					}else {
						// Empty page: stops load-more for the pthy tab.
						isLast_pt=true;
						if ("2".equals(flag)) {

							// Empty state only for an empty first page of the pthy tab.
							if ("1".equals(page_pt)) {
								lin_myteam_null.setVisibility(View.VISIBLE);
								listview_myteam_all.setVisibility(View.GONE);
								listview_myteam_pthy.setVisibility(View.GONE);
								listview_myteam_viphy.setVisibility(View.GONE);
								listview_myteam_zzhy.setVisibility(View.GONE);
								listview_myteam_hhr.setVisibility(View.GONE);
							}
						}
					}
				} else if (code == 1080) {
					// Sign-in prompt on code 1080; lists unchanged.
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showShort("" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Hands the response to the base class after handling, also after a parse failure.
			super.onPostExecute(json);
		}
	}

	/**
	 * Same row rendering as the all adapter, reading the pt lists.
	 */
	private class AllPthyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count equals list_username_pt's size.
			return list_username_pt.size()==0?0:list_username_pt.size();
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
			// A new row view is inflated on each call.
			View layout=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_myteam_list,null);
			CircleImageView img_myteam_pic=(CircleImageView)layout.findViewById(R.id.img_myteam_pic);
			TextView tv_myteam_name=(TextView)layout.findViewById(R.id.tv_myteam_name);
			TextView tv_myteam_hysf=(TextView)layout.findViewById(R.id.tv_myteam_hysf);
			TextView tv_myteam_money=(TextView)layout.findViewById(R.id.tv_myteam_money);
			TextView tv_myteam_content=(TextView)layout.findViewById(R.id.tv_myteam_content);
			TextView tv_myteam_teamnum=(TextView)layout.findViewById(R.id.tv_myteam_teamnum);
			TextView tv_myteam_monthyj=(TextView)layout.findViewById(R.id.tv_myteam_monthyj);
			//加载图片
			Glide.with(MyTeamActivity.this).load(list_avatarurl_pt.get(position)).into(img_myteam_pic);
			tv_myteam_name.setText(""+list_username_pt.get(position));
			tv_myteam_hysf.setText(""+list_member_role_pt.get(position));
			tv_myteam_money.setText(""+list_money_pt.get(position));
			tv_myteam_teamnum.setText(""+list_team_number_pt.get(position));
			tv_myteam_monthyj.setText(""+list_team_money_pt.get(position));

			return layout;
		}
	}

	/**
	 * 我的团队(VIP)
	 */
	private class MyTeamVIPHYAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {

			// Same request with page_vip and type "3".
			return DataProvider.myteam(getBaseHander(), user_id, page_vip, "3", token, getApplicationContext());
		}

		/**
		 * Same parsing as the all tab, but rows go to the vip lists and visibility changes only
		 * when flag is "3".
		 */
		@Override
		protected void onPostExecute(Object json) {
			try {
				JSONObject jsonObject = new JSONObject((String) json);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("message");
				if (code == 1000) {
					JSONObject data=jsonObject.getJSONObject("data");
					String team_total=data.getString("team_total");
					String ordinary_members=data.getString("ordinary_members");
					String vip_menbers=data.getString("vip_menbers");
					String distribution=data.getString("distribution");
					String city_partner=data.getString("city_partner");

					tv_myteam_allnum.setText(""+team_total);
					tv_myteam_ptnum.setText("普通会员:"+ordinary_members+"人");
					tv_myteam_vipnum.setText("VIP会员:"+vip_menbers+"人");
					tv_myteam_zznum.setText("至尊会员:"+distribution+"人");
					tv_myteam_hhrnum.setText("合伙人:"+city_partner+"人");
					JSONArray list=data.getJSONArray("list");
					if (list.length()!=0) {
						// Changes visibility only if the viphy tab is still selected.
						if ("3".equals(flag)) {

							lin_myteam_null.setVisibility(View.GONE);
							listview_myteam_all.setVisibility(View.GONE);
							listview_myteam_pthy.setVisibility(View.GONE);
							listview_myteam_viphy.setVisibility(View.VISIBLE);
							listview_myteam_zzhy.setVisibility(View.GONE);
							listview_myteam_hhr.setVisibility(View.GONE);
						}
						// Rows arrived, so load-more is allowed again for this tab.
						isLast_vip=false;
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject1=(JSONObject) list.get(i);

							// Fields are read before any add, keeping the vip lists aligned.
							String down_user_id=jsonObject1.getString("down_user_id");
							String username=jsonObject1.getString("username");
							String avatarurl=jsonObject1.getString("avatarurl");
							String member_role=jsonObject1.getString("member_role");
							String money=jsonObject1.getString("money");
							String team_number=jsonObject1.getString("team_number");
							String team_money=jsonObject1.getString("team_money");

							list_user_id_vip.add(down_user_id);
							list_username_vip.add(username);
							list_avatarurl_vip.add(avatarurl);
							list_member_role_vip.add(member_role);
							list_money_vip.add(money);
							list_team_number_vip.add(team_number);
							list_team_money_vip.add(team_money);

							// Attaches and refreshes the viphy adapter on each appended row.
							listview_myteam_viphy.setAdapter(allViphyAdapter);
							allViphyAdapter.notifyDataSetChanged();
						}
					}else {
						// Empty page: stops load-more for the viphy tab.
						isLast_vip=true;
						if ("3".equals(flag)) {

							// Empty state only for an empty first page of the viphy tab.
							if ("1".equals(page_vip)) {
								lin_myteam_null.setVisibility(View.VISIBLE);
								listview_myteam_all.setVisibility(View.GONE);
								listview_myteam_pthy.setVisibility(View.GONE);
								listview_myteam_viphy.setVisibility(View.GONE);
								listview_myteam_zzhy.setVisibility(View.GONE);
								listview_myteam_hhr.setVisibility(View.GONE);
							}
						}
					}
				} else if (code == 1080) {
					// Sign-in prompt on code 1080; lists unchanged.
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showShort("" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Hands the response to the base class after handling.
			super.onPostExecute(json);
		}
	}

	/**
	 * Same row rendering as the all adapter, reading the vip lists.
	 */
	private class AllViphyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count equals list_username_vip's size.
			return list_username_vip.size()==0?0:list_username_vip.size();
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
			// A new row view is inflated on each call.
			View layout=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_myteam_list,null);
			CircleImageView img_myteam_pic=(CircleImageView)layout.findViewById(R.id.img_myteam_pic);
			TextView tv_myteam_name=(TextView)layout.findViewById(R.id.tv_myteam_name);
			TextView tv_myteam_hysf=(TextView)layout.findViewById(R.id.tv_myteam_hysf);
			TextView tv_myteam_money=(TextView)layout.findViewById(R.id.tv_myteam_money);
			TextView tv_myteam_content=(TextView)layout.findViewById(R.id.tv_myteam_content);
			TextView tv_myteam_teamnum=(TextView)layout.findViewById(R.id.tv_myteam_teamnum);
			TextView tv_myteam_monthyj=(TextView)layout.findViewById(R.id.tv_myteam_monthyj);
			//加载图片
			Glide.with(MyTeamActivity.this).load(list_avatarurl_vip.get(position)).into(img_myteam_pic);
			tv_myteam_name.setText(""+list_username_vip.get(position));
			tv_myteam_hysf.setText(""+list_member_role_vip.get(position));
			tv_myteam_money.setText(""+list_money_vip.get(position));
			tv_myteam_teamnum.setText(""+list_team_number_vip.get(position));
			tv_myteam_monthyj.setText(""+list_team_money_vip.get(position));

			return layout;
		}
	}

	/**
	 * 我的团队(至尊)
	 */
	private class MyTeamZZHYAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {

			// Same request with page_zz and type "4".
			return DataProvider.myteam(getBaseHander(), user_id, page_zz, "4", token, getApplicationContext());
		}

		/**
		 * Same parsing as the all tab, but rows go to the zz lists and visibility changes only
		 * when flag is "4".
		 */
		@Override
		protected void onPostExecute(Object json) {
			try {
				JSONObject jsonObject = new JSONObject((String) json);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("message");
				if (code == 1000) {
					JSONObject data=jsonObject.getJSONObject("data");
					String team_total=data.getString("team_total");
					String ordinary_members=data.getString("ordinary_members");
					String vip_menbers=data.getString("vip_menbers");
					String distribution=data.getString("distribution");
					String city_partner=data.getString("city_partner");

					tv_myteam_allnum.setText(""+team_total);
					tv_myteam_ptnum.setText("普通会员:"+ordinary_members+"人");
					tv_myteam_vipnum.setText("VIP会员:"+vip_menbers+"人");
					tv_myteam_zznum.setText("至尊会员:"+distribution+"人");
					tv_myteam_hhrnum.setText("合伙人:"+city_partner+"人");
					JSONArray list=data.getJSONArray("list");
					if (list.length()!=0) {
						// Changes visibility only if the zzhy tab is still selected.
						if ("4".equals(flag)) {

							lin_myteam_null.setVisibility(View.GONE);
							listview_myteam_all.setVisibility(View.GONE);
							listview_myteam_pthy.setVisibility(View.GONE);
							listview_myteam_viphy.setVisibility(View.GONE);
							listview_myteam_zzhy.setVisibility(View.VISIBLE);
							listview_myteam_hhr.setVisibility(View.GONE);
						}
						// Rows arrived, so load-more is allowed again for this tab.
						isLast_zz=false;
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject1=(JSONObject) list.get(i);

							// Fields are read before any add, keeping the zz lists aligned.
							String down_user_id=jsonObject1.getString("down_user_id");
							String username=jsonObject1.getString("username");
							String avatarurl=jsonObject1.getString("avatarurl");
							String member_role=jsonObject1.getString("member_role");
							String money=jsonObject1.getString("money");
							String team_number=jsonObject1.getString("team_number");
							String team_money=jsonObject1.getString("team_money");

							list_user_id_zz.add(down_user_id);
							list_username_zz.add(username);
							list_avatarurl_zz.add(avatarurl);
							list_member_role_zz.add(member_role);
							list_money_zz.add(money);
							list_team_number_zz.add(team_number);
							list_team_money_zz.add(team_money);

							// Attaches and refreshes the zzhy adapter on each appended row.
							listview_myteam_zzhy.setAdapter(allZzhyAdapter);
							allZzhyAdapter.notifyDataSetChanged();
						}
					}else {
						// Empty page: stops load-more for the zzhy tab.
						isLast_zz=true;
						if ("4".equals(flag)) {
							// Empty state only for an empty first page of the zzhy tab.
							if ("1".equals(page_zz)) {
								lin_myteam_null.setVisibility(View.VISIBLE);
								listview_myteam_all.setVisibility(View.GONE);
								listview_myteam_pthy.setVisibility(View.GONE);
								listview_myteam_viphy.setVisibility(View.GONE);
								listview_myteam_zzhy.setVisibility(View.GONE);
								listview_myteam_hhr.setVisibility(View.GONE);
							}
						}
					}
				} else if (code == 1080) {
					// Sign-in prompt on code 1080; lists unchanged.
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showShort("" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Hands the response to the base class after handling.
			super.onPostExecute(json);
		}
	}

	/**
	 * Same row rendering as the all adapter, reading the zz lists.
	 */
	private class AllZzhyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count equals list_username_zz's size.
			return list_username_zz.size()==0?0:list_username_zz.size();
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
			// A new row view is inflated on each call.
			View layout=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_myteam_list,null);
			CircleImageView img_myteam_pic=(CircleImageView)layout.findViewById(R.id.img_myteam_pic);
			TextView tv_myteam_name=(TextView)layout.findViewById(R.id.tv_myteam_name);
			TextView tv_myteam_hysf=(TextView)layout.findViewById(R.id.tv_myteam_hysf);
			TextView tv_myteam_money=(TextView)layout.findViewById(R.id.tv_myteam_money);
			TextView tv_myteam_content=(TextView)layout.findViewById(R.id.tv_myteam_content);
			TextView tv_myteam_teamnum=(TextView)layout.findViewById(R.id.tv_myteam_teamnum);
			TextView tv_myteam_monthyj=(TextView)layout.findViewById(R.id.tv_myteam_monthyj);
			//加载图片
			Glide.with(MyTeamActivity.this).load(list_avatarurl_zz.get(position)).into(img_myteam_pic);
			tv_myteam_name.setText(""+list_username_zz.get(position));
			tv_myteam_hysf.setText(""+list_member_role_zz.get(position));
			tv_myteam_money.setText(""+list_money_zz.get(position));
			tv_myteam_teamnum.setText(""+list_team_number_zz.get(position));
			tv_myteam_monthyj.setText(""+list_team_money_zz.get(position));

			return layout;
		}
	}

	/**
	 * 我的团队(合伙人)
	 */
	private class MyTeamHHRAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {

			// Same request with page_hhr and type "5".
			return DataProvider.myteam(getBaseHander(), user_id, page_hhr, "5", token, getApplicationContext());
		}

		/**
		 * Same parsing as the all tab, but rows go to the hhr lists and visibility changes only
		 * when flag is "5".
		 */
		@Override
		protected void onPostExecute(Object json) {
			try {
				JSONObject jsonObject = new JSONObject((String) json);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("message");
				if (code == 1000) {
					JSONObject data=jsonObject.getJSONObject("data");
					String team_total=data.getString("team_total");
					String ordinary_members=data.getString("ordinary_members");
					String vip_menbers=data.getString("vip_menbers");
					String distribution=data.getString("distribution");
					String city_partner=data.getString("city_partner");

					tv_myteam_allnum.setText(""+team_total);
					tv_myteam_ptnum.setText("普通会员:"+ordinary_members+"人");
					tv_myteam_vipnum.setText("VIP会员:"+vip_menbers+"人");
					tv_myteam_zznum.setText("至尊会员:"+distribution+"人");
					tv_myteam_hhrnum.setText("合伙人:"+city_partner+"人");
					JSONArray list=data.getJSONArray("list");
					if (list.length()!=0) {
						// Changes visibility only if the hhr tab is still selected.
						if ("5".equals(flag)) {

							lin_myteam_null.setVisibility(View.GONE);
							listview_myteam_all.setVisibility(View.GONE);
							listview_myteam_pthy.setVisibility(View.GONE);
							listview_myteam_viphy.setVisibility(View.GONE);
							listview_myteam_zzhy.setVisibility(View.GONE);
							listview_myteam_hhr.setVisibility(View.VISIBLE);
						}
						// Rows arrived, so load-more is allowed again for this tab.
						isLast_hhr=false;
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject1=(JSONObject) list.get(i);

							// Fields are read before any add, keeping the hhr lists aligned.
							String down_user_id=jsonObject1.getString("down_user_id");
							String username=jsonObject1.getString("username");
							String avatarurl=jsonObject1.getString("avatarurl");
							String member_role=jsonObject1.getString("member_role");
							String money=jsonObject1.getString("money");
							String team_number=jsonObject1.getString("team_number");
							String team_money=jsonObject1.getString("team_money");

							list_user_id_hhr.add(down_user_id);
							list_username_hhr.add(username);
							list_avatarurl_hhr.add(avatarurl);
							list_member_role_hhr.add(member_role);
							list_money_hhr.add(money);
							list_team_number_hhr.add(team_number);
							list_team_money_hhr.add(team_money);

							// Attaches and refreshes the hhr adapter on each appended row.
							listview_myteam_hhr.setAdapter(allHhrAdapter);
							allHhrAdapter.notifyDataSetChanged();
						}
					}else {
						// Empty page: stops load-more for the hhr tab.
						isLast_hhr=true;
						if ("5".equals(flag)) {
							// Empty state only for an empty first page of the hhr tab.
							if ("1".equals(page_hhr)) {
								lin_myteam_null.setVisibility(View.VISIBLE);
								listview_myteam_all.setVisibility(View.GONE);
								listview_myteam_pthy.setVisibility(View.GONE);
								listview_myteam_viphy.setVisibility(View.GONE);
								listview_myteam_zzhy.setVisibility(View.GONE);
								listview_myteam_hhr.setVisibility(View.GONE);
							}
						}
					}
				} else if (code == 1080) {
					// Sign-in prompt on code 1080; lists unchanged.
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showShort("" + msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Hands the response to the base class after handling.
			super.onPostExecute(json);
		}
	}

	/**
	 * Same row rendering as the all adapter, reading the hhr lists.
	 */
	private class AllHhrAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count equals list_username_hhr's size.
			return list_username_hhr.size()==0?0:list_username_hhr.size();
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
			// A new row view is inflated on each call.
			View layout=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_myteam_list,null);
			CircleImageView img_myteam_pic=(CircleImageView)layout.findViewById(R.id.img_myteam_pic);
			TextView tv_myteam_name=(TextView)layout.findViewById(R.id.tv_myteam_name);
			TextView tv_myteam_hysf=(TextView)layout.findViewById(R.id.tv_myteam_hysf);
			TextView tv_myteam_money=(TextView)layout.findViewById(R.id.tv_myteam_money);
			TextView tv_myteam_content=(TextView)layout.findViewById(R.id.tv_myteam_content);
			TextView tv_myteam_teamnum=(TextView)layout.findViewById(R.id.tv_myteam_teamnum);
			TextView tv_myteam_monthyj=(TextView)layout.findViewById(R.id.tv_myteam_monthyj);
			//加载图片
			Glide.with(MyTeamActivity.this).load(list_avatarurl_hhr.get(position)).into(img_myteam_pic);
			tv_myteam_name.setText(""+list_username_hhr.get(position));
			tv_myteam_hysf.setText(""+list_member_role_hhr.get(position));
			tv_myteam_money.setText(""+list_money_hhr.get(position));
			tv_myteam_teamnum.setText(""+list_team_number_hhr.get(position));
			tv_myteam_monthyj.setText(""+list_team_money_hhr.get(position));

			return layout;
		}
	}

}
