/*
 * Shows one product's page and handles the actions on it. getData reads the login user id and
 * token and the saved province and city, takes the goods id from the intent, and starts four
 * requests: details, the first comment page, freight, and the flash-sale list. Their replies fill
 * the fields (name, image link, price, describe, business and brand ids, flash-sale price and
 * limit) that the share, coupon, collect and spec-choice actions later send, so taps before a
 * reply arrives send the empty or "0" defaults. The spec screen is opened for a result and its
 * chosen spec name is shown on return.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import com.alvafen.goyemall.util.WebUtil;
import com.alvafen.goyemall.view.MessageTool;
import com.alvafen.goyemall.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情：价格、规格、评价、运费、收藏、优惠券、分享，以及选规格/加入购物车/立即购买
 */
public class GoodsDetailsActivity extends BaseActivity implements OnClickListener {
	private ImageView img_spxq_back;
	private ImageView img_spxq_pic;
	private TextView tv_spxq_name;
	private TextView tv_spxq_price;
	private TextView tv_spxq_market_price;
	private TextView tv_spxq_sale_count;
	private TextView tv_spxq_describe;
	private TextView tv_spxq_limit;
	private TextView tv_spxq_freight;
	private LinearLayout lin_spxq_guige;
	private TextView tv_spxq_guige;
	private TextView tv_spxq_spec;
	private LinearLayout lin_spxq_coupon;
	private TextView tv_spxq_comment_count;
	private MyListView list_spxq_comment;
	private WebView web_spxq_content;
	private TextView tv_spxq_collect;
	private ImageView img_spxq_cart;
	private TextView tv_spxq_share;
	private TextView tv_spxq_jrgwc;
	private TextView tv_spxq_ljgm;
	private CommentAdapter commentAdapter;
	private String user_id;
	private String token;
	private String province;
	private String city;
	// 商品ID
	private String goods_id;
	private String goods_name = "";
	private String img_link = "";
	private String price = "";
	private String describe = "";
	private String business_id = "";
	private String goods_brand_id = "";
	// 限时抢购
	private boolean islimit = false;
	/**
	 * Sent to ShareActivity as is unless SeckillGoodsAsynctask finds this goods in an active flash
	 * sale.
	 */
	private String restrict_buy_number = "0";
	private String seckill_price = "0";
	/**
	 * Four parallel lists with one entry per comment at the same index; CommentAdapter counts by
	 * list_content and reads all four at each position.
	 */
	private List<String> list_username = new ArrayList<String>();
	private List<String> list_content = new ArrayList<String>();
	private List<String> list_single_key_name = new ArrayList<String>();
	private List<String> list_c_time = new ArrayList<String>();
	private GoodsDetailsAsynctask goodsDetailsAsynctask;
	private GoodsCommentListAsynctask goodsCommentListAsynctask;
	private CollectGoodsAsynctask collectGoodsAsynctask;
	private FreightAsynctask freightAsynctask;
	private SeckillGoodsAsynctask seckillGoodsAsynctask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarMode(GoodsDetailsActivity.this, true, R.color.wathetblue);
		// 支付成功后按此名称关闭本页面
		ActivityTaskManager.getInstance().putActivity("GoodsDetailsActivity", this);
		setContentView(R.layout.activity_goods_details);
		initUI();
		getData();
		setLister();
	}

	private void initUI() {
		img_spxq_back = (ImageView) findViewById(R.id.img_spxq_back);
		img_spxq_pic = (ImageView) findViewById(R.id.img_spxq_pic);
		tv_spxq_name = (TextView) findViewById(R.id.tv_spxq_name);
		tv_spxq_price = (TextView) findViewById(R.id.tv_spxq_price);
		tv_spxq_market_price = (TextView) findViewById(R.id.tv_spxq_market_price);
		tv_spxq_sale_count = (TextView) findViewById(R.id.tv_spxq_sale_count);
		tv_spxq_describe = (TextView) findViewById(R.id.tv_spxq_describe);
		tv_spxq_limit = (TextView) findViewById(R.id.tv_spxq_limit);
		tv_spxq_freight = (TextView) findViewById(R.id.tv_spxq_freight);
		lin_spxq_guige = (LinearLayout) findViewById(R.id.lin_spxq_guige);
		tv_spxq_guige = (TextView) findViewById(R.id.tv_spxq_guige);
		tv_spxq_spec = (TextView) findViewById(R.id.tv_spxq_spec);
		lin_spxq_coupon = (LinearLayout) findViewById(R.id.lin_spxq_coupon);
		tv_spxq_comment_count = (TextView) findViewById(R.id.tv_spxq_comment_count);
		list_spxq_comment = (MyListView) findViewById(R.id.list_spxq_comment);
		commentAdapter = new CommentAdapter();
		list_spxq_comment.setAdapter(commentAdapter);
		web_spxq_content = (WebView) findViewById(R.id.web_spxq_content);
		tv_spxq_collect = (TextView) findViewById(R.id.tv_spxq_collect);
		img_spxq_cart = (ImageView) findViewById(R.id.img_spxq_cart);
		tv_spxq_share = (TextView) findViewById(R.id.tv_spxq_share);
		tv_spxq_jrgwc = (TextView) findViewById(R.id.tv_spxq_jrgwc);
		tv_spxq_ljgm = (TextView) findViewById(R.id.tv_spxq_ljgm);
	}

	private void getData() {
		SharedPreferences share = getSharedPreferences("use_id", MODE_PRIVATE);
		// Empty strings when no user id, token or location was saved; they are still passed to the
		// requests.
		user_id = share.getString("user_id", "");
		token = share.getString("user_token", "");
		// MainActivity 定位成功后写入
		SharedPreferences share_loc = getSharedPreferences("myapp_loc", 0);
		province = share_loc.getString("province", "");
		city = share_loc.getString("city", "");
		// Prefixing "" turns a missing extra into the text "null" instead of a null reference, so
		// the equals call in SeckillGoodsAsynctask never runs on null.
		goods_id = "" + getIntent().getStringExtra("goods_id");
		// All four requests start here, before the listeners are set; each reply updates only its
		// own views and fields.
		goodsDetailsAsynctask = new GoodsDetailsAsynctask();
		goodsDetailsAsynctask.execute();
		goodsCommentListAsynctask = new GoodsCommentListAsynctask();
		goodsCommentListAsynctask.execute();
		freightAsynctask = new FreightAsynctask();
		freightAsynctask.execute();
		seckillGoodsAsynctask = new SeckillGoodsAsynctask();
		seckillGoodsAsynctask.execute();
	}

	private void setLister() {
		img_spxq_back.setOnClickListener(this);
		lin_spxq_guige.setOnClickListener(this);
		lin_spxq_coupon.setOnClickListener(this);
		tv_spxq_collect.setOnClickListener(this);
		img_spxq_cart.setOnClickListener(this);
		tv_spxq_share.setOnClickListener(this);
		tv_spxq_jrgwc.setOnClickListener(this);
		tv_spxq_ljgm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_spxq_back:
			finish();
			break;
		// 选规格
		case R.id.lin_spxq_guige:
			startGuige("0");
			break;
		// 立即购买
		case R.id.tv_spxq_ljgm:
			startGuige("1");
			break;
		// 加入购物车
		case R.id.tv_spxq_jrgwc:
			startGuige("2");
			break;
		// 领取优惠券
		case R.id.lin_spxq_coupon:
			// Sends the ids taken from the details reply; before it arrives business_id and
			// goods_brand_id are empty.
			Intent intent = new Intent(GoodsDetailsActivity.this, CouponActivity.class);
			intent.putExtra("user_id", user_id);
			intent.putExtra("token", token);
			intent.putExtra("business_id", business_id);
			intent.putExtra("goods_id", goods_id);
			intent.putExtra("goods_brand_id", goods_brand_id);
			startActivity(intent);
			break;
		// 收藏
		case R.id.tv_spxq_collect:
			// Each tap creates and starts a new request; the label changes to 已收藏 only on code
			// 1000.
			collectGoodsAsynctask = new CollectGoodsAsynctask();
			collectGoodsAsynctask.execute();
			break;
		// 购物车
		case R.id.img_spxq_cart:
			startActivity(new Intent(GoodsDetailsActivity.this, ShoppingCartActivity.class));
			break;
		// 分享
		case R.id.tv_spxq_share:
			Intent intent1 = new Intent(GoodsDetailsActivity.this, ShareActivity.class);
			intent1.putExtra("img_link", "" + img_link);
			intent1.putExtra("goods_name", "" + goods_name);
			intent1.putExtra("goods_id", "" + goods_id);
			intent1.putExtra("goods_describe", "" + describe);
			// The share screen gets this fixed price caption and also the flash-sale flag, price
			// and limit.
			intent1.putExtra("share_price_name", "零售价");
			intent1.putExtra("goods_price", "" + price);
			intent1.putExtra("islimit", islimit);
			intent1.putExtra("restrict_buy_number", "" + restrict_buy_number);
			intent1.putExtra("seckill_price", "" + seckill_price);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * is_buynow: "0" 选规格, "1" 立即购买, "2" 加入购物车
	 */
	private void startGuige(String is_buynow) {
		Intent intent = new Intent(GoodsDetailsActivity.this, GuigeChoseActivity.class);
		intent.putExtra("goods_id", "" + goods_id);
		intent.putExtra("goods_name", "" + goods_name);
		intent.putExtra("img_link", "" + img_link);
		intent.putExtra("is_buynow", is_buynow);
		// Request code 1; onActivityResult checks only the result code, not this request code.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选规格页返回 resultCode 1 和所选规格 guige_name
		if (resultCode == 1 && data != null) {
			String guige_name = data.getStringExtra("guige_name");
			// A null or empty spec name leaves the label unchanged.
			if (guige_name != null && !"".equals(guige_name)) {
				tv_spxq_guige.setText("已选：" + guige_name);
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (goodsDetailsAsynctask != null) {
			// Only the details task is cancelled, with false, so a background step already running
			// is not interrupted.
			goodsDetailsAsynctask.cancel(false);
		}
		super.onDestroy();
	}

	private class GoodsDetailsAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.goodsdetails(GoodsDetailsActivity.this.getBaseHander(), goods_id, user_id, token,
					getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// The result is cast to String and parsed; code 1000 fills the page, 1080 asks for
				// a new login, and any other code shows the server's msg.
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				if (code == 1000) {
					JSONObject data = jsonObject.getJSONObject("data");
					goods_name = data.getString("goods_name");
					img_link = data.getString("img_link");
					price = data.getString("price");
					describe = data.getString("describe");
					business_id = data.getString("business_id");
					goods_brand_id = data.getString("goods_brand_id");
					tv_spxq_name.setText(goods_name);
					// The shown price comes from sale_price, while the price field kept for
					// sharing comes from the separate price key.
					tv_spxq_price.setText("￥" + data.getString("sale_price"));
					tv_spxq_market_price.setText("￥" + data.getString("market_price"));
					tv_spxq_sale_count.setText("已售:" + data.getString("sale_count"));
					tv_spxq_describe.setText(describe);
					Glide.with(GoodsDetailsActivity.this).load(img_link).into(img_spxq_pic);
					JSONArray arr_spec = data.getJSONArray("spec");
					// One line per spec group with items after it: groups 颜色 with 红 and 蓝 and 尺码
					// with L give "颜色： 红 蓝", a newline, then "尺码： L".
					StringBuilder spec = new StringBuilder();
					for (int i = 0; i < arr_spec.length(); i++) {
						JSONObject jo_spec = arr_spec.getJSONObject(i);
						if (i > 0) {
							spec.append("\n");
						}
						spec.append(jo_spec.getString("spec_name")).append("：");
						JSONArray arr_item = jo_spec.getJSONArray("item");
						for (int j = 0; j < arr_item.length(); j++) {
							spec.append(" ").append(arr_item.getJSONObject(j).getString("item_name"));
						}
					}
					tv_spxq_spec.setText(spec.toString());
					web_spxq_content.loadDataWithBaseURL(null, WebUtil.getNewContent(data.getString("content")),
							"text/html", "UTF-8", null);
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showShort("" + jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				// A missing key stops the update where it failed; fields set before it keep their
				// new values.
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	private class GoodsCommentListAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// Requests comment page "1".
			return DataProvider.goods_comment_list(GoodsDetailsActivity.this.getBaseHander(), goods_id, "1", token,
					getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				if (code == 1000) {
					JSONObject data = jsonObject.getJSONObject("data");
					tv_spxq_comment_count.setText("商品评价(" + data.getString("count") + ")");
					JSONArray list = data.getJSONArray("list");
					// Entries are appended to the four lists, then the adapter is told to redraw;
					// other codes show nothing.
					for (int i = 0; i < list.length(); i++) {
						JSONObject jo = list.getJSONObject(i);
						list_username.add(jo.getString("username"));
						list_content.add(jo.getString("content"));
						list_single_key_name.add(jo.getString("single_key_name"));
						list_c_time.add(jo.getString("c_time"));
					}
					commentAdapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	private class FreightAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// Freight is asked for the saved city and province, which are empty strings when no
			// location was saved.
			return DataProvider.freight(GoodsDetailsActivity.this.getBaseHander(), city, province, goods_id, "1", token,
					getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				if (code == 1000) {
					String freight_price = jsonObject.getJSONObject("data").getString("freight_price");
					// Only the exact text "0.00" counts as free: "0.00" shows 运费：包邮, "8.00" shows
					// 运费：￥8.00, and "0" would show 运费：￥0.
					if ("0.00".equals(freight_price)) {
						tv_spxq_freight.setText("运费：包邮");
					} else {
						tv_spxq_freight.setText("运费：￥" + freight_price);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 本商品是否正在限时抢购（状态 "3"），是则分享限时价
	 */
	private class SeckillGoodsAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// This request passes no goods id, so the match against this goods is done in
			// onPostExecute.
			return DataProvider.seckill_goods(GoodsDetailsActivity.this.getBaseHander(), user_id, token,
					getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				if (code == 1000) {
					JSONArray list = jsonObject.getJSONObject("data").getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						JSONObject jo = list.getJSONObject(i);
						// An entry counts only when its goods_id equals this page's id and its
						// status is "3"; a later matching entry overwrites the price and limit of
						// an earlier one.
						if (goods_id.equals(jo.getString("goods_id")) && "3".equals(jo.getString("goods_seckill_status"))) {
							islimit = true;
							seckill_price = jo.getString("seckill_price");
							restrict_buy_number = jo.getString("restrict_buy_number");
							tv_spxq_limit.setText("限时抢购￥" + seckill_price + "  每人限购" + restrict_buy_number + "件");
							// Made visible only on a match; otherwise the line keeps the
							// visibility from the layout.
							tv_spxq_limit.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	private class CollectGoodsAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.collect_goods(GoodsDetailsActivity.this.getBaseHander(), user_id, business_id, goods_id, token,
					getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				// Success shows a toast and relabels the button; 1080 asks for a new login.
				if (code == 1000) {
					MessageTool.showShort("收藏成功");
					tv_spxq_collect.setText("已收藏");
				} else if (code == 1080) {
					MessageTool.showLong("请重新登录");
				} else {
					MessageTool.showShort("" + jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	private class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Counts by list_content, which grows together with the other three lists.
			return list_content.size();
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
			// A new row layout is inflated on every call and convertView is not reused, so each
			// row is built fresh.
			View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_spxq_comment, null);
			TextView tv_item_comment_name = (TextView) layout.findViewById(R.id.tv_item_comment_name);
			TextView tv_item_comment_time = (TextView) layout.findViewById(R.id.tv_item_comment_time);
			TextView tv_item_comment_spec = (TextView) layout.findViewById(R.id.tv_item_comment_spec);
			TextView tv_item_comment_content = (TextView) layout.findViewById(R.id.tv_item_comment_content);
			tv_item_comment_name.setText("" + list_username.get(position));
			// c_time is shown through DateUtilsl.times, the same formatter the article page uses.
			tv_item_comment_time.setText(DateUtilsl.times(list_c_time.get(position)));
			tv_item_comment_spec.setText("" + list_single_key_name.get(position));
			tv_item_comment_content.setText("" + list_content.get(position));
			return layout;
		}
	}
}
