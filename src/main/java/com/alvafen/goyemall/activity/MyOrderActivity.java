/*
 * Shows the signed-in user's orders as five swipeable tabs. Each tab is an OrderFragment built for
 * its index, under a header of five labels and an indicator bar one fifth of the screen wide.
 * onCreate first reads the stored user id, token and the requested start tab, then builds the
 * pager, sizes the labels and only then selects the start tab. Page scrolls move the indicator,
 * while page selection and label clicks recolour the labels. On each resume with a stored token,
 * UserMessageAsynctask checks the user with the server and, on code 1080, wipes the stored login
 * and opens Login1Activity.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.fragment.OrderFragment;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	//获取偏移量
	private int commonWidth;
	private LinearLayout lin_order_back;
	//存放viewid的数组
	private int[] mViewIds = { R.id.tv__order__1, R.id.tv__order__2, R.id.tv__order__3, R.id.tv__order__4,
			R.id.tv__order__5 };
	//ViewPager用于用户滑动切换
	private ViewPager mPager;
	//显示指示条
	private TextView mIndicator;
	/**
	 * Start tab index, taken from the Intent extra "state"; it is 0, the first tab, when the extra
	 * is absent.
	 */
	private int state = 0;//记录当前是哪个界面
	/**
	 * Kept as a field because UserMessageAsynctask later edits these same "use_id" preferences to
	 * clear the login.
	 */
	private SharedPreferences share_use_id;// 创建sharedpreferences文件
	private Handler mNetHandler;
	private String user_id;
	private String token;
	private UserMessageAsynctask userMessageAsynctask;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//状态栏颜色修改
		StatusBarUtils.setStatusBarMode(this, true, R.color.wathetblue);
		//将此界面添加到集合中
		ActivityTaskManager.getInstance().putActivity("MyOrderActivity", this);

		// The layout must be set before initUI and initView, since both look up views by id.
		setContentView(R.layout.activity_my_order);
		//接收对应的用户信息
		getData();
		//初始化对应的界面
		initUI();
		//初始化布局
		initView();
		//传值设置对应的viewpager显示哪个界面
		mPager.setCurrentItem(state);
	}
	private SharedPreferences share_payment;
	private SharedPreferences.Editor editor_payment;
	/**
	 * 初始化布局
	 */
	private void initView() {
		//获取屏幕宽度
		WindowManager manager = this.getWindowManager();
		// Worked example: a 1080 px wide display gives commonWidth 216, so each of the five labels
		// and the indicator is 216 px wide and the indicator's left margin moves in 216 px steps.
		int screenWidth = manager.getDefaultDisplay().getWidth();
		//获取偏移量
		commonWidth = screenWidth / 5;
		//对viewid数组循环遍历
		for (int i = 0; i < mViewIds.length; i++) {
			//查找对应的TextView
			TextView textView = (TextView) findViewById(mViewIds[i]);
			//获取当前的布局
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
			//布局设置为0
			params.leftMargin = 0;
			params.rightMargin = 0;
			//设置当前布局的宽度
			params.width = (screenWidth) / 5;
			//设置textview为居中显示
			textView.setGravity(Gravity.CENTER);
			//设置textview的布局
			textView.setLayoutParams(params);
		}

		//==================设置指示条
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIndicator.getLayoutParams();
		//设置距离左侧的边距
		params.leftMargin = 0;
		//设置距离右侧的边距
		params.rightMargin = 0;
		//设置指示的宽度为5分之1
		params.width = screenWidth / 5;
		//设置指示条的布局
		mIndicator.setLayoutParams(params);
	}

	
	
	/**
	 * 接收对应的用户信息
	 */
	private void getData() {
		// An empty string is the fallback for both values, and onResume treats an empty token as a
		// reason to skip the server check.
		share_use_id = MyOrderActivity.this.getSharedPreferences("use_id", MODE_PRIVATE);
		user_id = share_use_id.getString("user_id", "");
		token = share_use_id.getString("user_token", "");
		
		share_payment = getSharedPreferences("myapp_payment",
				MODE_PRIVATE);// 创建sharedpreferences文件
		editor_payment = share_payment.edit();// 创建编辑器对象
		// commit writes synchronously, so "2" is stored under "payment" before the activity goes
		// on.
		editor_payment.putString("payment", "2");
		editor_payment.commit();
		//接收对应的状态值
		Intent intents = getIntent();
		// This value is applied in onCreate only after initUI has set the adapter, since
		// setCurrentItem needs pages to select from.
		state = intents.getIntExtra("state", 0);
	}

	protected void onResume() {
		super.onResume();
		//如果token不为空，使用异步任务检查用户信息
		if (!"".equals(token)) {
			// Runs on every resume, not only on creation, so a login that expired while the user
			// was on another screen is caught when they come back.
			userMessageAsynctask = new UserMessageAsynctask();
			userMessageAsynctask.execute();
		}
	}

	/**
	 * 初始化对应的界面
	 */
	private void initUI() {
		//查找对应的控件
		lin_order_back = (LinearLayout) findViewById(R.id.lin_order_back);
		mPager = (ViewPager) findViewById(R.id.pager_order);
		mIndicator = (TextView) findViewById(R.id.tv_indicator_order);
		//监听对应的viewpager
		mPager.setOnPageChangeListener(this);
		//设置viewpager的数据
		FragmentManager fm = getSupportFragmentManager();

		// The adapter reports one page per label in mViewIds, which keeps the pager and the header
		// the same length.
		mPager.setAdapter(new FragmentPagerAdapter(fm) {

			@Override
			public int getCount() {
				return mViewIds.length;
			}

			// FragmentPagerAdapter calls this only when it has no fragment yet for a position; the
			// position, 0 to 4, goes to the fragment through settext so each page knows which tab
			// it serves.
			@Override
			public Fragment getItem(int position) {
				//OrderFragment的实例
				OrderFragment orderFragment = new OrderFragment();
				//传值到orderfragment中
				orderFragment.settext(position);
				return orderFragment;

			}

		});
		//监听
		initLister();
		//返回键
		lin_order_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Removes the ActivityTaskManager entry under "ConfirmPaymentActivity" before
				// finishing; onKeyUp does the same for the hardware back key.
				ActivityTaskManager.getInstance().removeActivity("ConfirmPaymentActivity");
				finish();
			}

		});

	}

	/**
	 * 返回键
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityTaskManager.getInstance().removeActivity("ConfirmPaymentActivity");
			finish();
		}
		// Returns false for every key, back included, so the event is reported as not consumed.
		return false;
	}

	//监听
	private void initLister() {
		// Every label routes its clicks to this activity's onClick, which maps the clicked id back
		// to a page index.
		for (int i = 0; i < mViewIds.length; i++) {
			findViewById(mViewIds[i]).setOnClickListener(this);
		}
	}

	/**
	 * 页面滚动时调用
	 */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//获取对应的布局
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIndicator.getLayoutParams();

		// Both branches set the same margin, commonWidth times the page index plus the fraction
		// scrolled; for example, position 1 at offset 0.5 with commonWidth 216 gives 216 + 108 =
		// 324 px.
		if (position < 2) {

			// 移动距离按照偏移百分比设置
			params.leftMargin = (int) (commonWidth * position + commonWidth * positionOffset);
			// 重新设置指示线布局
			mIndicator.setLayoutParams(params);

		} else {

			// 移动距离按照偏移百分比设置
			params.leftMargin = (int) (commonWidth * position + commonWidth * positionOffset);
			// 重新设置指示线布局
			mIndicator.setLayoutParams(params);

		}
	}

	/**
	 * 页面改变时调用，文本颜色改变
	 */
	public void onPageSelected(int position) {
		//遍历对应的数组
		for (int i = 0; i < mViewIds.length; i++) {
			// Only the label whose index equals the selected page gets the highlight colour and
			// every other label is reset, so one label stays highlighted.
			TextView textView = (TextView) findViewById(mViewIds[i]);//查找对应的textview
			//当前选中的页面高亮显示
			if (position == i) {

				textView.setTextColor(getResources().getColor(R.color.wathetblue));
			} else {
				//设置对应的textview的颜色
				textView.setTextColor(getResources().getColor(R.color.light_text));
			}
		}

	}

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		//view的id 
		int id = v.getId();
		//二分查找 返回对应的索引
		int index = Arrays.binarySearch(mViewIds, id);
		//遍历数组
		for (int i = 0; i < mViewIds.length; i++) {

			// Colours are set here as well as in onPageSelected, so the tapped label changes at
			// once.
			TextView textView = (TextView) findViewById(mViewIds[i]);
			//点击的标签高亮显示
			if (index == i) {

				textView.setTextColor(getResources().getColor(R.color.wathetblue));
			} else {
				textView.setTextColor(getResources().getColor(R.color.light_text));
			}

		}

		// The index found by binarySearch over mViewIds picks the page; ViewPager then calls
		// onPageSelected when the page actually changes.
		mPager.setCurrentItem(index);
	}

	/**
	 * Scroll state changes need no handling, because the indicator is positioned in
	 * onPageScrolled.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 用来连接服务器
	 * 
	 * @return
	 */
	protected Handler getBaseHander() {
		//返回对应的handler
		return mNetHandler;
	}

	/**
	 * 检查用户信息，登录失效时清除登录数据并跳转登录页
	 */
	private class UserMessageAsynctask extends BaseAsynctask<Object> {
		/**
		 * Sends the stored user id and token to DataProvider.user_message together with
		 * mNetHandler from getBaseHander, and returns its reply for onPostExecute.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			//请求用户信息
			return DataProvider.user_message(getBaseHander(), user_id, token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// The reply is parsed as a JSON string; a parse failure is only printed and then
				// falls through to super.onPostExecute.
				JSONObject object = new JSONObject((String) result);
				int code = object.getInt("code");
				// Code 1080 is the reply this activity treats as an expired login.
				if (code == 1080) {
					SharedPreferences.Editor ed = share_use_id.edit();
					// The login fields are blanked rather than removed, and both id_change flags
					// are set to true, all committed before Login1Activity starts.
					ActivityTaskManager.getInstance().closeAllActivity();
					ed.putString("user_id", "");
					ed.putString("mobile", "");
					ed.putString("openid", "");
					ed.putString("user_token", "");
					ed.putBoolean("id_change_one", true);
					ed.putBoolean("id_change_two", true);
					ed.commit();
					Intent intent = new Intent(MyOrderActivity.this, Login1Activity.class);
					startActivity(intent);
					// Returning here skips super.onPostExecute in the expired-login case; every
					// other code, and a parse failure, reaches it.
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
