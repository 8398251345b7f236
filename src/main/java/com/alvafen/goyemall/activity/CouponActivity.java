/*
 * Lists the coupons a product offers and lets the user claim them. At start-up the user, token and
 * product values are read from the intent and a list request is sent for page "1". Its JSON reply
 * refills fifteen parallel lists, one per coupon field, and index i in every list belongs to the
 * same coupon. The adapter draws each row from those lists. Tapping a claimable row marks it
 * claimed and starts a second request that sends that row's category id.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity implements OnClickListener {
	/**
	 * Page number sent with the list request; nothing in this class changes it from "1".
	 */
	private String page="1";
	private ImageView img_yhq_back;
	private ListView list_spxq_yhq;
	private CouponAdapter couponAdapter;
	private TextView tv_coupon_wc;
	private GetcouponAsynctask getcouponAsynctask;
	// token值
	private String token;
	// 领取优惠券的id
	private String coupon_category_id;
	// 用户的ID
	private String user_id;
	// 商铺的ID
	private String business_id;
	// 商品ID
	private String goods_id;
	// 品牌ID
	private String goods_brand_id;
	/**
	 * These parallel lists are filled together during parsing and cleared together in clearAll. An
	 * entry added to one must be added to all, or getView would read mismatched or out-of-range
	 * positions.
	 */
	private List<String> list_coupon_category_id=new ArrayList<String>();
	private List<String> list_coupon_name=new ArrayList<String>();
	private List<String> list_money=new ArrayList<String>();
	private List<String> list_condition_money=new ArrayList<String>();
	private List<String> list_send_start_time=new ArrayList<String>();
	private List<String> list_send_end_time=new ArrayList<String>();
	private List<String> list_use_range=new ArrayList<String>();
	private List<String> list_grant_num=new ArrayList<String>();
	private List<String> list_receive_num=new ArrayList<String>();
	private List<String> list_user_limit=new ArrayList<String>();
	private List<String> list_available_limit=new ArrayList<String>();
	private List<String> list_goods_id=new ArrayList<String>();
	private List<String> list_goods_category_id=new ArrayList<String>();
	private List<String> list_business_id=new ArrayList<String>();
	/**
	 * "1" means the coupon can be claimed and "2" means it is already claimed. Any other value
	 * leaves the row in its layout default, with no click handler.
	 */
	private List<String> list_is_not=new ArrayList<String>();
	private GoodsReceiveListAsynctask goodsReceiveListAsynctask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarMode(CouponActivity.this, true, R.color.wathetblue);
		ActivityTaskManager.getInstance().putActivity("CouponActivity", this);
		setContentView(R.layout.activity_coupon);
		// getData starts the list request before initUI looks up the views. The reply handler uses
		// list_spxq_yhq and couponAdapter, so it relies on arriving after initUI has run.
		getData();
		initUI();
		setLister();
	}
	private void setLister() {
		img_yhq_back.setOnClickListener(this);
		tv_coupon_wc.setOnClickListener(this);
	}
	private void initUI() {
		img_yhq_back=(ImageView)findViewById(R.id.img_yhq_back);
		list_spxq_yhq=(ListView)findViewById(R.id.list_spxq_yhq);
		/**
		 * 设置按下时Item 的背景色 为透明
		 */
		list_spxq_yhq.setSelector(new ColorDrawable(0));
		couponAdapter=new CouponAdapter();
		tv_coupon_wc=(TextView)findViewById(R.id.tv_coupon_wc);
	}
	private void getData() {
		Intent intent = getIntent();
		user_id = intent.getStringExtra("user_id");
		token = intent.getStringExtra("token");
		//商铺的ID
		business_id=intent.getStringExtra("business_id");
		// 商品ID
		goods_id=intent.getStringExtra("goods_id");
		// 品牌ID
		goods_brand_id=intent.getStringExtra("goods_brand_id");
		// The list is fetched once, on creation, using the intent values read above.
		goodsReceiveListAsynctask=new GoodsReceiveListAsynctask();
		goodsReceiveListAsynctask.execute();
	}
	@Override
	public void onClick(View v) {
		// The back image and the done text both fall through to finish().
		switch (v.getId()) {
		// 返回
		case R.id.img_yhq_back:
		case R.id.tv_coupon_wc:
			finish();
			break;
		default:
			break;
		}
	}
	private class CouponAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The row count follows list_coupon_name, so the list shows nothing until a successful
			// reply has filled it.
			int count=0;
			if(list_coupon_name.size()!=0){
				 count=list_coupon_name.size();
			}else{
				 count=0;
			}
			return   count;
		}
		@Override
		public Object getItem(int position) {
			// Rows read their data by position straight from the lists, not through getItem or
			// getItemId.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View layout;
			// A fresh row is inflated on every call and convertView is not reused. Each row's
			// state is therefore rebuilt from the lists whenever it is redrawn.
			LayoutInflater from = LayoutInflater.from(getApplicationContext());
			layout = from.inflate(R.layout.item_coipon_list, null);
			TextView tv_item_coupon_date =(TextView)layout.findViewById(R.id.tv_item_coupon_date);
			TextView tv_item_coupon_money =(TextView)layout.findViewById(R.id.tv_item_coupon_money);
			TextView tv_item_coupon_condition_money =(TextView)layout.findViewById(R.id.tv_item_coupon_condition_money);
			TextView tv_item_coupon_name =(TextView)layout.findViewById(R.id.tv_item_coupon_name);
			final TextView tv_item_coupon_is_not =(TextView)layout.findViewById(R.id.tv_item_coupon_is_not);
			final LinearLayout lin_item_coupon=(LinearLayout)layout.findViewById(R.id.lin_item_coupon);
			// For example, is_not "1" gives the enabled "立即领取" button, and is_not "2" gives the
			// disabled "已领取" look.
			if("1".equals(list_is_not.get(position))){
				lin_item_coupon.setEnabled(true);
				lin_item_coupon.setBackgroundResource(R.mipmap.details_yhq_ljlq);
				tv_item_coupon_is_not.setText("立即领取");
				lin_item_coupon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lin_item_coupon.setEnabled(false);
						lin_item_coupon.setBackgroundResource(R.mipmap.details_yhq_ylq);
						tv_item_coupon_is_not.setText("已领取");
						// Storing "2" keeps the row shown as claimed when it is redrawn, because
						// the view itself is rebuilt from list_is_not each time.
						list_is_not.set(position, "2");
						// The tapped row's own category id is captured into the shared field right
						// before the task starts; GetcouponAsynctask copies that field when it is
						// created, so each tap sends its own id.
						coupon_category_id=list_coupon_category_id.get(position);
						getcouponAsynctask=new GetcouponAsynctask();
						getcouponAsynctask.execute();
					}
				});
			}else if("2".equals(list_is_not.get(position))){
				lin_item_coupon.setEnabled(false);
				lin_item_coupon.setBackgroundResource(R.mipmap.details_yhq_ylq);
				tv_item_coupon_is_not.setText("已领取");
			}
			// Amounts are shown as received, with only a yuan sign in front: "20" becomes "￥20".
			tv_item_coupon_money.setText("￥"+list_money.get(position));
			tv_item_coupon_name.setText(""+list_coupon_name.get(position));
			// A condition money of "0" means no minimum spend; any other amount is the threshold.
			if ("0".equals(list_condition_money.get(position))) {
				tv_item_coupon_condition_money.setText("无门槛使用");
			} else {
				// For example, a condition money of "100" shows "(满￥100可用)".
				tv_item_coupon_condition_money.setText("(满￥"+list_condition_money.get(position)+"可用)");
			}
			// Both times were already converted by DateUtilsl.times while parsing. Here they are
			// joined with "--".
			tv_item_coupon_date.setText(list_send_start_time.get(position)+"--"+list_send_end_time.get(position));
			return layout;
		}
	}
	private class GoodsReceiveListAsynctask extends BaseAsynctask<Object>{
		@Override
		protected Object doInBackground(Object... params) {
			// The raw result is later cast to String and parsed as JSON in onPostExecute.
			return DataProvider.goods_receive_list(getBaseHander(), user_id, "", goods_id,
					 goods_brand_id,page, token,getApplicationContext());
		}
		@Override
		protected void onPostExecute(Object result) {
			try {
				// The lists are cleared before parsing, so no entries from an earlier reply
				// survive, whatever this reply contains.
				clearAll();
				JSONObject jsonObject=new JSONObject((String)result);
				int code=jsonObject.getInt("code");
				// Code 1000 is success and 1080 asks the user to log in again. Any other code is
				// ignored without a message.
				if(code==1000){
					JSONObject jObject=jsonObject.getJSONObject("data");
					JSONArray list=jObject.getJSONArray("list");
					if(list.length()!=0){
						for(int i=0;i<list.length();i++){
							// Every field is read before any list is appended. A missing key
							// therefore throws before this coupon is added, and the lists keep
							// equal lengths.
							JSONObject jO=(JSONObject)list.get(i);
							String coupon_category_id=jO.getString("coupon_category_id");
							String coupon_name=jO.getString("coupon_name");
							String money=jO.getString("money");
							String  condition_money=jO.getString("condition_money");
							String send_start_time=jO.getString("send_start_time");
							String   send_end_time=jO.getString("send_end_time");
							String  use_range=jO.getString("use_range");
							String  grant_num=jO.getString("grant_num");
							String  receive_num=jO.getString("receive_num");
							String   user_limit=jO.getString("user_limit");
							String   available_limit=jO.getString("available_limit");
							String   goods_id=jO.getString("goods_id");
							String   goods_category_id=jO.getString("goods_category_id");
							String    business_id=jO.getString("business_id");
							String    is_not=jO.getString("is_not");
							list_coupon_category_id.add(coupon_category_id);
							list_coupon_name.add(coupon_name);
							list_money.add(money);
							list_condition_money.add(condition_money);
							// Only the two time fields are transformed for display; every other
							// field is stored as the raw string.
							list_send_start_time.add(DateUtilsl.times(send_start_time));
							list_send_end_time.add(DateUtilsl.times(send_end_time));
							list_use_range.add(use_range);
							list_grant_num.add(grant_num);
							list_receive_num.add(receive_num);
							list_user_limit.add(user_limit);
							list_available_limit.add(available_limit);
							list_goods_id.add(goods_id);
							list_goods_category_id.add(goods_category_id);
							list_business_id.add(business_id);
							list_is_not.add(is_not);
						}
					}
					// The adapter is attached here, after the lists are filled, even when the list
					// is empty.
					list_spxq_yhq.setAdapter(couponAdapter);
					couponAdapter.notifyDataSetChanged();
				}else if(code==1080){
					MessageTool.showLong("请重新登录");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	//清空所有数据
	private void clearAll() {
		list_coupon_category_id.clear();
		list_coupon_name.clear();
		list_money.clear();
		list_condition_money.clear();
		list_send_start_time.clear();
		list_send_end_time.clear();
		list_use_range.clear();
		list_grant_num.clear();
		list_receive_num.clear();
		list_user_limit.clear();
		list_available_limit.clear();
		list_goods_id.clear();
		list_goods_category_id.clear();
		list_business_id.clear();
		list_is_not.clear();
	}
	
	private class GetcouponAsynctask extends BaseAsynctask<Object> {
		/**
		 * The category id is copied when the task is created, not when it runs. A later tap that
		 * overwrites coupon_category_id cannot change the id this task sends.
		 */
		private final String category_id = coupon_category_id;
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.getcoupon(getBaseHander(),
					category_id, user_id, token,getApplicationContext());
		}
		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject=new JSONObject((String)result);
				int code=jsonObject.getInt("code");
				// "msg" is read before the code is checked, so a reply without it throws and shows
				// no message at all.
				String msg=jsonObject.getString("msg");
				// Code 1000 requires a "data" object and then confirms the claim. Code 1080 asks
				// for a new login, and any other code shows the server's own msg.
				if(code==1000){
					jsonObject.getJSONObject("data");
					MessageTool.showLong("已领取");
				}else if(code==1080){
					MessageTool.showLong("请重新登录");
				}else{
					MessageTool.showLong(""+msg);	
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}
}
