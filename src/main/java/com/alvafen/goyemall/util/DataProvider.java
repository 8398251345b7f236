/*
 * Wraps each server endpoint in a static method that copies its arguments into a fresh HashMap
 * keyed by the server's field names, then posts that map to a relative path through one of three
 * NetUtil calls. Most methods use postJsonHttpConnection1, which takes the token as a separate
 * argument; a group of methods use postJsonHttpConnection with no token; and the two login methods
 * use postJsonHttpConnection2 with a token type. Every method then checks the result in the same
 * way: only the exact string "1" is turned into a toast and an empty return, and any other result
 * is returned unchanged. The class has no fields, so calls share no state and need no set order.
 */
package com.alvafen.goyemall.util;

import android.content.Context;
import android.os.Handler;

import com.alvafen.goyemall.view.MessageTool;

import java.util.HashMap;

/**
 * 接口请求封装：请求失败（返回 "1"）时弹出错误提示并返回空串
 */
public class DataProvider {

	/**
	 * 猜你喜欢商品
	 */
	public static String hpgoodslist(Handler handler,String page,String user_id,String token, Context context) {
		// A new map is built on every call and never escapes the method, so calls made at the same
		// time from different threads cannot see each other's fields.
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The page value arrives as a string and is handed to NetUtil as given; nothing here
		// parses it or checks its range, so "0", "" or null go out untouched.
		map.put("page", page);
		map.put("user_id", user_id);
		// The request blocks the calling thread until NetUtil returns, so these methods must stay
		// off the main thread.
		String response = NetUtil.postJsonHttpConnection1(map,
				 "v1/goods/my_like",token , handler);
		// The literal sits on the left so that a null response compares false instead of throwing.
		// A null response therefore skips the toast and is returned as null. Only the exact string
		// "1" is caught: "10", " 1" or a JSON body containing 1 all pass through as data.
		if ("1".equals(response)) {
			// MessageTool posts the toast to the main thread, so this worker thread returns at once.
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			// This empty string is the only failure signal the caller gets, because the toast has
			// already been shown. Callers must check for it before treating the return value as a
			// response body.
			return "";
		}
		// Any other response, including an error body the server chose to send, comes back
		// untouched, so the caller is responsible for reading any status inside it.
		return response;

	}

	/**
	 * 品牌街商品
	 */
	public static String brandstreet(Handler handler,String user_id, String page,String number,String status,String token, Context context) {
		// Sends four fields. HashMap keeps no insertion order, so the order of the put calls below
		// has no effect on the order in which the map is iterated.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("number", number);
		map.put("status", status);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/goods/brandstreet", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	//热门推荐
	public static String recommend(Handler handler,String page,String user_id,String token, Context context) {
		// Takes the same page and user_id pair as hpgoodslist, but sends it to the hot_list path.
		// Both arguments are strings, so swapping them at a call site would compile and quietly
		// send the page number as the user id.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/goods/hot_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	//秒杀
	public static String seckill_goods(Handler handler,String user_id, String token, Context context) {
		// The body carries user_id alone. The token is never placed in the map here; it reaches
		// NetUtil only as its own argument. The path segment is capitalised Goods and is passed
		// exactly as written.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Goods/seckill_goods", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}
	
	/**
	 * 获取广告
	 */
	public static String advertisement(Handler handler,
			String ad_position_code, String token, Context context) {
		// The position code is the only body field and no user id is sent, yet the token-bearing
		// NetUtil variant is still used, so a token value must be supplied.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ad_position_code", ad_position_code);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/ad/get_module", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * Posts article_class_id with the token to v1/article/article_title. article_notice near the
	 * end of the class reaches a similar article path through the tokenless variant, so the two
	 * calls are not interchangeable.
	 */
	public static String getarticletitle(Handler handler,
			String article_class_id,
			String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("article_class_id", article_class_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/article/article_title", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * The goods_id and user_id values are sent as plain strings. An empty or null goods_id is not
	 * rejected here; it goes into the map as it is, since HashMap accepts null values.
	 */
	public static String goodsdetails(Handler handler,
			String goods_id,String user_id,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("goods_id", goods_id);
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/goods/details", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * Sends goods_id and page but no user_id. Comment paging therefore depends only on the goods
	 * id and the page string the caller passes.
	 */
	public static String goods_comment_list(Handler handler,
			String goods_id,String page,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("goods_id", goods_id);
		map.put("page", page);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/comment/goods_comment_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * Posts three fields to the Upmenber path. The mixed-case, unusually spelled segment is passed
	 * to NetUtil exactly as written, so it must be kept character for character.
	 */
	public static String menberup(Handler handler,
			String user_id,String goods_id,String type,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("goods_id", goods_id);
		map.put("type", type);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Upmenber/menberup", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * Reads with user_id alone. getvipdata below builds the same one-field map and differs only in
	 * the final path segment.
	 */
	public static String getdistributordata(Handler handler,
			String user_id,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/distributorapply/getdistributordata", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * Built the same way as getdistributordata. Keep the two in step if the user_id handling ever
	 * changes.
	 */
	public static String getvipdata(Handler handler,
			String user_id,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/distributorapply/getvipdata", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}
	/**
	 * Sends seven fields in one call. The mobile, verify and recommend code travel together, so
	 * whatever check the server makes on them is decided within this single request.
	 */
	public static String upvipdata(Handler handler,
			String user_id,String type_class,String mobile,String verify,String upper_recommend_code,String real_name,String company_name,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		// The Java parameter is type_class but the body key is "class", because class is a
		// reserved word and cannot name a parameter. Renaming the key to match the parameter would
		// change the field the server receives.
		map.put("class", type_class);
		map.put("mobile", mobile);
		map.put("verify", verify);
		map.put("upper_recommend_code", upper_recommend_code);
		map.put("real_name", real_name);
		map.put("company_name", company_name);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/distributorapply/upvipdata", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * All seven search filters are put on every call, including the ones the caller leaves unused.
	 * An unused filter is sent as whatever string or null it was given; it is not left out of the
	 * map.
	 */
	public static String goodssearch(Handler handler,
			String page,String user_id,String goods_category_id,String business_id,String key_word,String is_sort,String sort_type,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("page", page);
		map.put("user_id", user_id);
		map.put("goods_category_id", goods_category_id);
		map.put("business_id", business_id);
		map.put("key_word", key_word);
		map.put("is_sort", is_sort);
		map.put("sort_type", sort_type);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/search/goods_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	public static String indexrecommend(Handler handler,
			String user_id,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		// The token is written into the body here as well as passed to NetUtil, so this request
		// carries it twice. Most token-bearing methods send it only as the separate argument;
		// getbillimage is the other one that also puts it in the map.
		map.put("token", token);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/goods/indexrecommend", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * Takes no request values, only the handler and context.
	 */
	public static String selectedbrand(Handler handler,
                                       Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Goes through the tokenless postJsonHttpConnection with an empty map, so the request
		// carries neither body fields nor a token.
		String response = NetUtil.postJsonHttpConnection(map,
				"v2/goods/selectedbrand", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}


	/**
	 * Sends user_id and goods_category_id to a search path. goodssearch sends the same category
	 * key to a different path along with six more filters.
	 */
	public static String index_goods_list(Handler handler,
			String user_id,String goods_category_id,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("goods_category_id", goods_category_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/search/index_goods_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * The cart is read with user_id alone. The token goes to NetUtil as its separate argument.
	 */
	public static String cart_list(Handler handler,
                                   String user_id, String token,
                                   Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/cart/cart_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * Built the same way as cart_list with one field, but sent to the coupon count path.
	 */
	public static String user_list_count(Handler handler,
                                         String user_id, String token,
                                         Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/coupon/user_list_count", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * The key here is "order_business_id" with a single s. The payment calls that follow use
	 * "order_bussiness_id", so copying a key from one of them into this method would change the
	 * field name that is sent.
	 */
	public static String getpayorder(Handler handler,
                                     String user_id,String order_business_id, String token,
                                     Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_business_id", order_business_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/order/getpayorder", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * Sends six fields. Together with wechatpay and alipayorder, this method shares the same six
	 * keys; balanceorder sends the same set minus is_balance.
	 */
	public static String transferpay(Handler handler,
                                     String user_id,String order_bussiness_id,String source,String coupon_user_id,String is_integral,String is_balance, String token,
                                     Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		// The key is spelled "order_bussiness_id", matching the parameter name. The body field
		// name is taken from this string literal, not from the variable.
		map.put("order_bussiness_id", order_bussiness_id);
		map.put("source", source);
		map.put("coupon_user_id", coupon_user_id);
		map.put("is_integral", is_integral);
		map.put("is_balance", is_balance);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/pay/transferpay", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * Cancels by order_id, a different key from the business order id used by the other payment
	 * calls.
	 */
	public static String cancelpay(Handler handler,
                                     String user_id,String order_id, String token,
                                     Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_id", order_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/pay/cancelpay", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}
	/**
	 * Builds the same six-key map as transferpay but posts it to the wechatpay path.
	 */
	public static String wechatpay(Handler handler,
			String user_id,String order_business_id,String source,String coupon_user_id,String is_integral,String is_balance, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		// The parameter is named order_business_id, but it is stored under "order_bussiness_id" to
		// match the other v2/pay calls. The literal key is what decides the field sent.
		map.put("order_bussiness_id", order_business_id);
		map.put("source", source);
		map.put("coupon_user_id", coupon_user_id);
		map.put("is_integral", is_integral);
		map.put("is_balance", is_balance);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/pay/wechatpay", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Sends five fields: is_balance is absent, unlike the three sibling pay calls. Code shared
	 * across the pay methods must not assume that key is present here.
	 */
	public static String balanceorder(Handler handler,
			String user_id,String order_bussiness_id,String source,String coupon_user_id,String is_integral, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_bussiness_id", order_bussiness_id);
		map.put("source", source);
		map.put("coupon_user_id", coupon_user_id);
		map.put("is_integral", is_integral);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/pay/balanceorder", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Has the same six keys as transferpay and wechatpay; only the path differs.
	 */
	public static String alipayorder(Handler handler,
			String user_id,String order_bussiness_id,String source,String coupon_user_id,String is_integral,String is_balance, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_bussiness_id", order_bussiness_id);
		map.put("source", source);
		map.put("coupon_user_id", coupon_user_id);
		map.put("is_integral", is_integral);
		map.put("is_balance", is_balance);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/pay/alipayorder", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Filters by user, business, goods and brand ids plus a page number. All five are put on every
	 * call whether or not the caller filled them.
	 */
	public static String goods_receive_list(Handler handler,
			String user_id,String business_id,String goods_id,String goods_brand_id,String page, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("business_id", business_id);
		map.put("goods_id", goods_id);
		map.put("goods_brand_id", goods_brand_id);
		map.put("page", page);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/coupon/goods_receive_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Posts the category id and user_id to v1/coupon/receive. The method name and the path segment
	 * differ, so a search for the path will not find the method name.
	 */
	public static String getcoupon(Handler handler,
			String coupon_category_id,String user_id,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("coupon_category_id", coupon_category_id);
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/coupon/receive", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Pages through one user's coupons with user_id and page only.
	 */
	public static String receive_list(Handler handler,
			String user_id,String page,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/coupon/receive_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}


	/**
	 * Sends both the single and the checked spec key names along with the goods number. The result
	 * string is returned exactly as the server sent it; no computation is done here.
	 */
	public static String spec_calculator(Handler handler,
			String user_id,String goods_id,String single_spec_key_name,String check_spec_key_name,String number, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("goods_id", goods_id);
		map.put("single_spec_key_name", single_spec_key_name);
		map.put("check_spec_key_name", check_spec_key_name);
		map.put("number", number);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/goods/spec_calculator", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Sends seven fields. edit_cart below sends the same seven plus shopping_cart_id, so a change
	 * to the add-cart fields usually needs the same change there.
	 */
	public static String add_cart(Handler handler,
			String user_id,String goods_id,String goods_num,String selected,String single_key_name,String check_key_name,String session_only_id,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("goods_id", goods_id);
		map.put("goods_num", goods_num);
		map.put("selected", selected);
		map.put("single_key_name", single_key_name);
		map.put("check_key_name", check_key_name);
		map.put("session_only_id", session_only_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/cart/add_cart", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * The image is passed in as a String and put into the map unchanged. Any encoding of the image
	 * has to be done by the caller before this call.
	 */
	public static String uploadpaymentvouchers(Handler handler,
			String order_bussiness_id,String user_id,String image,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("order_bussiness_id", order_bussiness_id);
		map.put("user_id", user_id);
		map.put("image", image);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/order/uploadpaymentvouchers", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Identifies the cart line by goods_id and the two key names, without goods_num, selected or
	 * session_only_id.
	 */
	public static String del_cart(Handler handler,
			String user_id,String goods_id,String single_key_name,String check_key_name, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("goods_id", goods_id);
		map.put("single_key_name", single_key_name);
		map.put("check_key_name", check_key_name);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/cart/del_cart", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Sends user, business and goods ids. del_collect_goods below sends the same three keys to the
	 * matching delete path.
	 */
	public static String collect_goods(Handler handler,
			String user_id,String business_id,String goods_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("business_id", business_id);
		map.put("goods_id", goods_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/collect/collect_goods", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Has the same map as collect_goods, so the two calls differ only in path.
	 */
	public static String del_collect_goods(Handler handler,
			String user_id,String business_id,String goods_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("business_id", business_id);
		map.put("goods_id", goods_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/collect/del_collect_goods", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Reads the settlement view of an existing cart entry by shopping_cart_id.
	 */
	public static String cart_details(Handler handler,
			String user_id,String shopping_cart_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("shopping_cart_id", shopping_cart_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/Settlement/cart_details", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Sends the same goods identification as del_cart plus goods_num, so a settlement can be
	 * requested without any shopping_cart_id.
	 */
	public static String at_once_details(Handler handler,
			String user_id,String goods_id,String single_key_name,String check_key_name, String goods_num,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("goods_id", goods_id);
		map.put("single_key_name", single_key_name);
		map.put("check_key_name", check_key_name);
		map.put("goods_num", goods_num);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/Settlement/at_once_details", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Sends ten fields. goods_id and shopping_cart_id are both put on every call whatever
	 * order_source holds, so the one the caller does not use is still sent as given.
	 */
	public static String placeorder(Handler handler,
			String user_id,String order_source, String user_address_id,String goods_id,String shopping_cart_id,
			String invoice_id,String deliver_time,String get_business_msg,String single_key_name,String goods_num,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_source", order_source);
		map.put("user_address_id", user_address_id);
		map.put("goods_id",  goods_id);
		map.put("shopping_cart_id", shopping_cart_id);
		map.put("invoice_id", invoice_id);
		map.put("deliver_time", deliver_time);
		map.put("get_business_msg", get_business_msg);
		map.put("single_key_name", single_key_name);
		map.put("goods_num", goods_num);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/order/placeorder", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Sends add_cart's seven keys plus shopping_cart_id. The extra key is the only difference in
	 * the body; the path is edit_cart.
	 */
	public static String edit_cart(Handler handler,
			String user_id,String goods_id,String goods_num,String selected,String single_key_name,String check_key_name,String session_only_id,String shopping_cart_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("goods_id", goods_id);
		map.put("goods_num", goods_num);
		map.put("selected", selected);
		map.put("single_key_name", single_key_name);
		map.put("check_key_name", check_key_name);
		map.put("session_only_id", session_only_id);
		map.put("shopping_cart_id", shopping_cart_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/cart/edit_cart", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Sends ten address fields, with user_address_id among them. The same method is reached
	 * whether or not the caller fills that id.
	 */
	public static String add_address(Handler handler,
			String user_address_id,String user_id,String consignee,String province,String city,String district,String zipcode,String mobile,String detailed_address,String is_default, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_address_id", user_address_id);
		map.put("user_id", user_id);
		map.put("consignee", consignee);
		map.put("province", province);
		map.put("city", city);
		map.put("district", district);
		map.put("zipcode", zipcode);
		map.put("mobile", mobile);
		map.put("detailed_address", detailed_address);
		map.put("is_default", is_default);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/userinfo/add_address", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Lists addresses for user_id only.
	 */
	public static String address_list(Handler handler,
			String user_id,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/userinfo/address_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Takes its parameters in the order user_id then user_address_id. del_address below takes them
	 * the other way round, so call sites must not be copied between the two without swapping the
	 * arguments.
	 */
	public static String default_address(Handler handler,
			String user_id, String user_address_id,
			String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("user_address_id", user_address_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/userinfo/default_address", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * The first parameter here is user_address_id, the reverse of default_address. Two string
	 * parameters swapped at a call site would compile without error.
	 */
	public static String del_address(Handler handler,
			String user_address_id,String user_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_address_id", user_address_id);
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/userinfo/del_address", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Pages through account records with user_id and page.
	 */
	public static String account_detailed(Handler handler,
			String user_id,String page, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/userinfo/account_detailed", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Adds a type field to the user_id and page pair. The value is passed through without
	 * interpretation.
	 */
	public static String user_list(Handler handler,
			String user_id,String page,String type, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("type", type);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/coupon/user_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Has the same two keys as account_detailed, sent to the integral path.
	 */
	public static String integral_detailed(Handler handler,
			String user_id,String page, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/userinfo/integral_detailed", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Posts to v1/collect/goods_list and adds a name field to the paging pair.
	 */
	public static String collection_list(Handler handler,
			String user_id,String page,String name, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("name", name);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/collect/goods_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Sends fifteen invoice fields. edit_invoice sends the same fifteen plus invoice_id, so a
	 * field added here usually needs adding there too.
	 */
	public static String add_invoice(Handler handler,
			String user_id,String invoice_type,String invoice_rise,String taxpayer_identification_number,String opening_bank,String bank_account,String registered_address,
			String registration_number,String consignee,String phone_number,String province,String city,String district,String detailed_address,String is_default,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("invoice_type", invoice_type);
		map.put("invoice_rise", invoice_rise);
		map.put("taxpayer_identification_number", taxpayer_identification_number);
		map.put("opening_bank", opening_bank);
		map.put("bank_account", bank_account);
		map.put("registered_address", registered_address);
		map.put("registration_number", registration_number);
		map.put("consignee", consignee);
		map.put("phone_number", phone_number);
		map.put("province", province);
		map.put("city", city);
		map.put("district", district);
		map.put("detailed_address", detailed_address);
		map.put("is_default", is_default);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/Invoice/add_invoice", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Its map equals add_invoice's plus invoice_id. The argument lists are long and all of type
	 * String, so a misplaced argument compiles silently and sends the value under the wrong key.
	 */
	public static String edit_invoice(Handler handler,
			String user_id,String invoice_id,String invoice_type,String invoice_rise,String taxpayer_identification_number,String opening_bank,String bank_account,String registered_address,
			String registration_number,String consignee,String phone_number,String province,String city,String district,String detailed_address,String is_default,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("invoice_id", invoice_id);
		map.put("invoice_type", invoice_type);
		map.put("invoice_rise", invoice_rise);
		map.put("taxpayer_identification_number", taxpayer_identification_number);
		map.put("opening_bank", opening_bank);
		map.put("bank_account", bank_account);
		map.put("registered_address", registered_address);
		map.put("registration_number", registration_number);
		map.put("consignee", consignee);
		map.put("phone_number", phone_number);
		map.put("province", province);
		map.put("city", city);
		map.put("district", district);
		map.put("detailed_address", detailed_address);
		map.put("is_default", is_default);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/Invoice/edit_invoice", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}


	/**
	 * Pages through invoices with user_id and page.
	 */
	public static String invoice_list(Handler handler,
			String user_id,String page, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/Invoice/invoice_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Sends invoice_id alone, with no user_id. Only the token, passed as NetUtil's separate
	 * argument, goes along with it.
	 */
	public static String del_invoice(Handler handler,
			String invoice_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("invoice_id", invoice_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/Invoice/del_invoice", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Sends user_id and invoice_id, unlike del_invoice, which sends the id alone.
	 */
	public static String default_invoice(Handler handler,
			String user_id,String invoice_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("invoice_id", invoice_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/Invoice/default_invoice", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Reads one invoice by invoice_id without a user_id.
	 */
	public static String invoice_information(Handler handler,
			String invoice_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("invoice_id", invoice_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/Invoice/invoice_information", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Reads one order with user_id and order_business_id, using the single-s spelling of the key.
	 */
	public static String order_details(Handler handler,
			String user_id,String order_business_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_business_id", order_business_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/order/order_details", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Sends order_business_id alone.
	 */
	public static String show_refund(Handler handler,
			String order_business_id,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("order_business_id", order_business_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/order/show_refund", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Looks the record up by return_business_sn, the only field in the body.
	 */
	public static String customer_msg(Handler handler,
			String return_business_sn,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("return_business_sn", return_business_sn);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/order/customer_msg", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	
	/**
	 * Identifies the line by order_goods_id within order_business_id, with no user_id.
	 */
	public static String quit_return_goods(Handler handler,
			String order_goods_id,String order_business_id,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("order_goods_id", order_goods_id);
		map.put("order_business_id", order_business_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/order/quit_return_goods", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Sends user_id, page and type. todayorder, cumulativeorder and myteam below build the same
	 * three-key map for other Workbench paths.
	 */
	public static String todayProfit(Handler handler,
			String user_id,String page,String type,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("type", type);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Workbench/todayProfit", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Has the same map as todayProfit; only the final path segment differs.
	 */
	public static String todayorder(Handler handler,
			String user_id,String page,String type,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("type", type);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Workbench/todayorder", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Also the same three keys, sent to the cumulativeorder path.
	 */
	public static String cumulativeorder(Handler handler,
			String user_id,String page,String type,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("type", type);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Workbench/cumulativeorder", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Again user_id, page and type, sent to the myteam path.
	 */
	public static String myteam(Handler handler,
			String user_id,String page,String type,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("type", type);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Workbench/myteam", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Sends down_user_id as the only field. The caller's own user_id is not included in the body.
	 */
	public static String myteamdetail(Handler handler,
			String down_user_id,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("down_user_id", down_user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Workbench/myteamdetail", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * The method name ends in "type" but the path is todayDetails. Sends the bill sn, the bill id,
	 * type and user_id.
	 */
	public static String todayDetailstype(Handler handler,
			String user_id,String user_bill_sn,String user_bill_id,String type,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("user_bill_sn", user_bill_sn);
		map.put("user_bill_id", user_bill_id);
		map.put("type", type);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Workbench/todayDetails", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	
	/**
	 * Pages through entries with user_id and page only.
	 */
	public static String cashwithdrawal(Handler handler,
			String user_id,String page,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Workbench/cashwithdrawal", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Has the same two keys as cashwithdrawal, sent to a different Workbench path.
	 */
	public static String waitsettlementlist(Handler handler,
			String user_id,String page,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Workbench/waitsettlementlist", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Sends order_business_id alone.
	 */
	public static String apply_return_goods(Handler handler,
			String order_business_id,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("order_business_id", order_business_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/order/apply_return_goods", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * The path segment is "deal_Info" with a capital I, while trade_set_read and the later
	 * deal_info calls use lower case. Each string is passed to NetUtil exactly as written.
	 */
	public static String unread_count(Handler handler,
			String user_id,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/deal_Info/unread_count", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Sends user_id, the notice id and a name field.
	 */
	public static String trade_set_read(Handler handler,
			String user_id,String transaction_notice_id,String name,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("transaction_notice_id", transaction_notice_id);
		map.put("name", name);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/deal_info/trade_set_read", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Sends eleven fields. source is an int here, unlike the String source in the v2/pay calls.
	 */
	public static String wx_app_pay(Handler handler,
			String user_id,String shopping_cart_id,String user_address_id,String is_account,String hand_time,String is_member,String coupon_user_id,String invoice_id,String get_business_msg,int source,String integral,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("shopping_cart_id", shopping_cart_id);
		map.put("user_address_id", user_address_id);
		map.put("is_account", is_account);
		map.put("hand_time", hand_time);
		map.put("is_member", is_member);
		map.put("coupon_user_id", coupon_user_id);
		map.put("invoice_id", invoice_id);
		map.put("get_business_msg", get_business_msg);
		// The int is autoboxed to an Integer because the map holds Object values, so this entry's
		// type differs from the other entries, which are strings.
		map.put("source", source);
		map.put("integral", integral);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/payment/wx_app_pay", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Sends nine keys to v2/pay/alipay. once_app_alipay, recharge_alipay and upgrade_alipay post
	 * different key sets to that same path.
	 */
	public static String ali_app_pay(Handler handler,
			String user_id,String shopping_cart_id,String user_address_id,String coupon_user_id,String invoice_id,String deliver_time,String is_discount,String is_integral,String is_balance,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("shopping_cart_id", shopping_cart_id);
		map.put("user_address_id", user_address_id);
		map.put("coupon_user_id", coupon_user_id);
		map.put("invoice_id", invoice_id);
		map.put("deliver_time", deliver_time);
		map.put("is_discount", is_discount);
		map.put("is_integral", is_integral);
		map.put("is_balance", is_balance);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/pay/alipay", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Sends fifteen fields. It has goods identification where wx_app_pay has shopping_cart_id, and
	 * it adds a code field.
	 */
	public static String once_app_pay(Handler handler,
			String user_id,String goods_id,String single_key_name,String check_key_name,String goods_num,String user_address_id,String is_account,String hand_time,String code,String is_member,String coupon_user_id,String invoice_id,String get_business_msg,int source,String integral,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("goods_id", goods_id);
		map.put("single_key_name", single_key_name);
		map.put("check_key_name", check_key_name);
		map.put("goods_num", goods_num);
		map.put("user_address_id", user_address_id);
		map.put("is_account", is_account);
		map.put("hand_time", hand_time);
		map.put("code", code);
		map.put("is_member", is_member);
		map.put("coupon_user_id", coupon_user_id);
		map.put("invoice_id", invoice_id);
		map.put("get_business_msg", get_business_msg);
		// The int source is boxed to an Integer here too, the same as in wx_app_pay.
		map.put("source", source);
		map.put("integral", integral);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/payment/once_app_pay", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Uses the key goods_number, not goods_num, and sends no check_key_name. The put order differs
	 * from the parameter order, which has no effect because HashMap keeps no order.
	 */
	public static String once_app_alipay(Handler handler,
			String user_id,String goods_id,String goods_number,String user_address_id,String single_key_name,String coupon_user_id,String invoice_id,String deliver_time,String is_discount,String is_integral,String is_balance,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("goods_id", goods_id);
		map.put("single_key_name", single_key_name);
		map.put("goods_number", goods_number);
		map.put("user_address_id", user_address_id);
		map.put("is_balance", is_balance);
		map.put("deliver_time", deliver_time);
		map.put("is_discount", is_discount);
		map.put("coupon_user_id", coupon_user_id);
		map.put("invoice_id", invoice_id);
		map.put("is_integral", is_integral);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/pay/alipay", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Filters by status and send_status on top of user_id and page.
	 */
	public static String order_list(Handler handler,
			String user_id,String page,String status,String send_status,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("status", status);
		map.put("send_status", send_status);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/order/order_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Sends user_id and order_business_id. del_order below sends the identical map to a different
	 * path.
	 */
	public static String remove_order(Handler handler,
			String user_id,String order_business_id,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_business_id", order_business_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/order/remove_order", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}	
	//删除订单
	public static String del_order(Handler handler,
			String user_id,String order_business_id,String token,
			Context context) {
		// Has the same two keys as remove_order. Only the path tells the two requests apart.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_business_id", order_business_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/order/del_order", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	//运费
		public static String freight(Handler handler,
				String city,String province,String goods_id,String goods_num,String token,
				Context context) {
			// Sends city, province, goods_id and goods_num. No user_id or address id is included.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("city", city);
			map.put("province", province);
			map.put("goods_id", goods_id);
			map.put("goods_num", goods_num);
			String response = NetUtil.postJsonHttpConnection1(map,
					"v1/goods/freight", token, handler);
			if ("1".equals(response)) {
				MessageTool.showShort(NetUtil.ERROE_MSG + "");
				return "";
			}
			return response;
			
		}

/**
 * Carries both order_business_id and order_id along with invoice_id, so the caller must supply all
 * of them.
 */
public static String order_invoice(Handler handler,
			String user_id,String order_business_id,String order_id,String invoice_id,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_business_id", order_business_id);
		map.put("order_id", order_id);
		map.put("invoice_id", invoice_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/Invoice/order_invoice", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
		
/**
 * Sends eleven fields for the repair request.
 */
public static String repair(Handler handler,
		String user_id,String name,String mobile,String region_id,String adress,String goods_name,String describe,String type,String wx_date_str,String wx_date_end,String verify_code,String token,
		Context context) {
	HashMap<String, Object> map = new HashMap<String, Object>();
	map.put("user_id", user_id);
	map.put("name", name);
	map.put("mobile", mobile);
	map.put("region_id", region_id);
	// The key is spelled "adress" with one d, and the parameter uses the same spelling. The
	// literal decides the field name that is sent.
	map.put("adress", adress);
	map.put("goods_name", goods_name);
	map.put("describe", describe);
	map.put("type", type);
	map.put("wx_date_str", wx_date_str);
	map.put("wx_date_end", wx_date_end);
	map.put("verify_code", verify_code);
	String response = NetUtil.postJsonHttpConnection1(map,
			"v1/repair/application", token, handler);
	if ("1".equals(response)) {
		MessageTool.showShort(NetUtil.ERROE_MSG + "");
		return "";
	}
	return response;
	
}
	
	/**
	 * Sends user_id alone.
	 */
	public static String getnewpackage(Handler handler,
			String user_id,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/user/getnewpackage", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	//确认（完成）订单
	public static String confirm_order(Handler handler,
			String user_id,String order_business_id, String token,
			Context context) {
		// Sends user_id and order_business_id, the same pair used by several other order calls, to
		// the confirm_order path.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_business_id", order_business_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/order/confirm_order", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Filters with a state field, a different key from the status used by order_list.
	 */
	public static String repair_list(Handler handler,
			String user_id,String page,String state, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("state", state);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/repair/repair_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Identifies the repair by wx_order together with a state value.
	 */
	public static String change_repair_status(Handler handler,
			String user_id,String wx_order,String state, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("wx_order", wx_order);
		map.put("state", state);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/repair/change_repair_status", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Keys the repair by wx_order and adds source, sent as a String here.
	 */
	public static String play_repair(Handler handler,
			String user_id,String wx_order,String source, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("wx_order", wx_order);
		map.put("source", source);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/payment/play_repair", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Sends user_id and order_business_id to the express path.
	 */
	public static String order_express(Handler handler,
			String user_id,String order_business_id,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_business_id", order_business_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/order/order_express", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Sends page and status.
	 */
	public static String invoice_details(Handler handler,
			String user_id,String page, String status, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		map.put("status", status);
		
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/Invoice/invoice_details", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * The path segment is "v2/Invoice" with a capital I, while invoiceexpressdetails uses
	 * "v2/invoice"; each string is sent as written.
	 */
	public static String invoicedetails(Handler handler,
			String user_id,String order_invoice_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_invoice_id", order_invoice_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Invoice/invoicedetails", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Has the same two keys as invoicedetails. Only the path, including its letter case, differs.
	 */
	public static String invoiceexpressdetails(Handler handler,
			String user_id,String order_invoice_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_invoice_id", order_invoice_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/invoice/invoiceexpressdetails", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Adds page and number to the invoicedetails pair.
	 */
	public static String invoicegoodsdetails(Handler handler,
			String user_id,String order_invoice_id,String page, String number, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_invoice_id", order_invoice_id);
		map.put("page", page);
		map.put("number", number);
		
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Invoice/invoicegoodsdetails", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * The method is named again_pay but the path ends in app_again_pay.
	 */
	public static String again_pay(Handler handler,
			String user_id,String order_business_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_business_id", order_business_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/payment/app_again_pay", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Sends user_id and order_business_id to the comment path.
	 */
	public static String my_order_comment(Handler handler,
			String user_id,String order_business_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_business_id", order_business_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/comment/my_order_comment", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Pages through a user's comments with user_id and page.
	 */
	public static String my_comment_list(Handler handler,
			String user_id,String page, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/comment/my_comment_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Both amounts are Strings and are sent untouched. Nothing here compares cash_money with
	 * pay_money or checks that either is a number.
	 */
	public static String app_rechargr(Handler handler,
			String user_id,String cash_money,String pay_money,String source,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("cash_money", cash_money);
		map.put("pay_money", pay_money);
		map.put("source", source);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/recharge/app_rechargr", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	
	/**
	 * Posts to v2/pay/alipay with recharge_rule_id. That path is shared with ali_app_pay,
	 * once_app_alipay and upgrade_alipay, each of which sends a different set of keys.
	 */
	public static String recharge_alipay(Handler handler,
			String user_id,String recharge_rule_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("recharge_rule_id", recharge_rule_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/pay/alipay", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Also posts to v2/pay/alipay, with upgrade_type as the only field besides user_id.
	 */
	public static String upgrade_alipay(Handler handler,
			String user_id,String upgrade_type, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("upgrade_type", upgrade_type);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/pay/alipay", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	
	
	/**
	 * Sends the user_id and page pair to v1/deal_info/trade_list.
	 */
	public static String trade_list(Handler handler,
			String user_id,String page, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		map.put("user_id", user_id);
		map.put("page", page);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/deal_info/trade_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Sends user_id alone, with no notice id, unlike trade_set_read.
	 */
	public static String once_set_read(Handler handler,
			String user_id, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/deal_info/once_set_read", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	
	/**
	 * Pages through entries with user_id and page.
	 */
	public static String repair_notic_list(Handler handler,
			String user_id, String page, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/deal_info/repair_notic_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Sends nine fields. The two money amounts and img are strings passed through with no numeric
	 * check or format check here.
	 */
	public static String apply_refund(Handler handler,
			String order_goods,String order_business_id,String type,String reason,String describe,String user_id,String apply_goods_money,String apply_freight_money,String img,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("order_goods", order_goods);
		map.put("order_business_id", order_business_id);
		map.put("type", type);
		map.put("reason", reason);
		map.put("describe", describe);
		map.put("user_id", user_id);
		map.put("apply_goods_money", apply_goods_money);
		map.put("apply_freight_money", apply_freight_money);
		map.put("img", img);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/order/apply_refund", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Pages through entries with user_id and page.
	 */
	public static String customer_list(Handler handler,
			String user_id, String page, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("page", page);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/order/customer_list", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Posts to the v1 authentication path with user_id only. individual_data1 below uses a v2 path
	 * and adds type.
	 */
	public static String individual_data(Handler handler,
			String user_id,  String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);


		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/authentication/individual_data", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * The segment "Distributorapply" has a capital D, while corporate_data1 uses
	 * "distributorapply". Each path is passed to NetUtil exactly as written.
	 */
	public static String individual_data1(Handler handler,String user_id,String type,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("type", type);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Distributorapply/getindividualdata", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}
	
	
	
	/**
	 * Has the same single-field map as individual_data, sent to the corporate path.
	 */
	public static String corporate_data(Handler handler,
			String user_id,  String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);


		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/authentication/corporate_data", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	
	/**
	 * Is corporate_data plus a type field, sent to a v2 path.
	 */
	public static String corporate_data1(Handler handler,
                                        String user_id,String type,  String token,
                                        Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("type", type);


		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/distributorapply/getcorporatedata", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	
	/**
	 * Sends user_id alone.
	 */
	public static String applying_record(Handler handler,
			String user_id,  String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/authentication/applying_record", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Sends eleven fields. Identity, bank and image values are all strings put in the map
	 * unchanged.
	 */
	public static String up_individual_data(Handler handler,
			String user_id,String mobile,String verify,String upper_recommend_code,String real_name,String id_number,String alipay,String bank_card,String opening_bank,String id_img,String technical_label,  String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("mobile", mobile);
		map.put("verify", verify);
		map.put("upper_recommend_code", upper_recommend_code);
		map.put("real_name", real_name);
		map.put("id_number", id_number);
		map.put("alipay", alipay);
		map.put("bank_card", bank_card);
		map.put("opening_bank", opening_bank);
		map.put("id_img", id_img);
		map.put("technical_label", technical_label);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/authentication/up_individual_data", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	
	/**
	 * Sends twelve fields.
	 */
	public static String up_corporate_data(Handler handler,
			String user_id,String mobile,String verify,String upper_recommend_code,String company_name,String credit_code,String public_number,String pubilc_opening_bank,String legal_person_name,String main_products,String legal_person_img,String business_license,  String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("mobile", mobile);
		map.put("verify", verify);
		map.put("upper_recommend_code", upper_recommend_code);
		map.put("company_name", company_name);
		map.put("credit_code", credit_code);
		map.put("public_number", public_number);
		// The key is spelled "pubilc_opening_bank", and the parameter uses the same spelling. The
		// literal decides the field name that is sent.
		map.put("pubilc_opening_bank", pubilc_opening_bank);
		map.put("legal_person_name", legal_person_name);
		map.put("main_products", main_products);
		map.put("legal_person_img", legal_person_img);
		map.put("business_license", business_license);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/authentication/up_corporate_data", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	
	/**
	 * Sends source and type with user_id to the v1 up_member path.
	 */
	public static String up_partner(Handler handler,
			String user_id, String source,String type,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("source", source);
		map.put("type",type);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/up_member/up_partner", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * The path segment "upmenber" is lower case here and capitalised in aliuppartner. Each string
	 * is sent as written.
	 */
	public static String wxuppartner(Handler handler,
			String user_id, String source,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("source", source);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/upmenber/wxuppartner", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	
	/**
	 * Has the same two keys as wxuppartner; the path differs in its final segment and in the
	 * capitalisation of Upmenber.
	 */
	public static String aliuppartner(Handler handler,
			String user_id, String source,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("source", source);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Upmenber/aliuppartner", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	
	/**
	 * Sends source_type but no source. wxupdistribution below sends both.
	 */
	public static String aliupdistribution(Handler handler,
			String user_id, String source_type,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("source_type", source_type);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Upmenber/aliupdistribution", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Sends source and source_type together.
	 */
	public static String wxupdistribution(Handler handler,
			String user_id, String source,String source_type,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("source", source);
		map.put("source_type", source_type);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Upmenber/wxupdistribution", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Sends four keys: user_id, source, source_type and type.
	 */
	public static String wxupsmember(Handler handler,
			String user_id, String source,String source_type,String type,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("source", source);
		map.put("source_type", source_type);
		map.put("type", type);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Upmenber/wxupsmember", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	
	/**
	 * Is wxupsmember without source; it sends user_id, source_type and type.
	 */
	public static String aliupsmember(Handler handler,
			String user_id, String source_type,String type,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("source_type", source_type);
		map.put("type", type);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/Upmenber/aliupsmember", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Sends the account number, account name and bank name as strings, with no format check here.
	 */
	public static String cashconfig(Handler handler,
			String user_id,String type,String account_number,String account_name,String bank_name,  String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("type", type);
		map.put("account_number", account_number);
		map.put("account_name", account_name);
		map.put("bank_name", bank_name);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/pay/cashconfig", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	
	/**
	 * Reads the configuration saved by cashconfig using only user_id and type.
	 */
	public static String getcashconfig(Handler handler,
			String user_id, String type, String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("type", type);

		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/pay/getcashconfig", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * The amount is a String and is sent as given. No comparison with any balance happens here.
	 */
	public static String addcashrecord(Handler handler,
			String user_id, String cash_money,String type,String token, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("cash_money", cash_money);
		map.put("type", type);
		
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/pay/addcashrecord", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Uses the "order_bussiness_id" spelling and, like indexrecommend, puts the token into the
	 * body as well as passing it to NetUtil.
	 */
	public static String getbillimage(Handler handler,
			String user_id,String order_bussiness_id,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("order_bussiness_id", order_bussiness_id);
		map.put("token", token);
		
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/order/getbillimage", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}

	/**
	 * Takes no parameters besides handler and context, and posts an empty map without a token.
	 */
	public static String classifiedrecommendation(Handler handler,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String response = NetUtil.postJsonHttpConnection(map,
				"v2/goods/classifiedrecommendation", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

	/**
	 * Also posts an empty map through the tokenless variant.
	 */
	public static String goodslevel_one(Handler handler,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String response = NetUtil.postJsonHttpConnection(map,
				"v1/category/level_one", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Sends pid alone without a token. The value is not checked here, so an empty or null pid
	 * still goes out.
	 */
	public static String goodslevel_two_three(Handler handler,String pid,Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("pid", pid);
		String response = NetUtil.postJsonHttpConnection(map,
				"v1/category/level_two_three", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	
	/**
	 * Goes through the tokenless variant because no token argument exists. upper_recommend_code is
	 * always put in the map, even when the caller has none.
	 */
	public static String mobile_register(Handler handler, String mobile,
                                         String verify_code, String upper_recommend_code, Context context) {
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		map.put("verify_code", verify_code);
		map.put("upper_recommend_code", upper_recommend_code);
		String response = NetUtil.postJsonHttpConnection(map,
				"v1/user/mobile_register", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}
	
	
	/**
	 * Sends the mobile and message to the verify path without a token.
	 */
	public static String send_verify(Handler handler, String mobile,String message,
			 Context context) {
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		map.put("message", message);
		String response = NetUtil.postJsonHttpConnection(map,
				"v1/verify/send_verify", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}
	
	/**
	 * Uses postJsonHttpConnection2, which takes tokentype as a separate argument. tokentype is not
	 * added to the map.
	 */
	public static String mobile_login(Handler handler, String mobile,String verify_code, String login_type,String tokentype,String reg_id,
			 Context context) {
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		map.put("verify_code", verify_code);
		map.put("login_type", login_type);
		map.put("reg_id", reg_id);
		String response = NetUtil.postJsonHttpConnection2(map,
				"v1/user/mobile_login",tokentype, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}


	/**
	 * Sends user_id alone with the token.
	 */
	public static String place_remind(Handler handler,String user_id,String token,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v2/goods/place_remind", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Has the same one-field map as place_remind, sent to the userinfo path.
	 */
	public static String user_message(Handler handler,String user_id, String token,
                                      Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		String response = NetUtil.postJsonHttpConnection1(map,
				"v1/userinfo/user_message", token, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	
	/**
	 * Looks up by address_id without a token or user_id.
	 */
	public static String give_address(Handler handler, String address_id,
                                      Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("address_id", address_id);
		String response = NetUtil.postJsonHttpConnection(map,
				"v1/address/give_address", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}
	/**
	 * Sends user_id among seven fields through the tokenless variant, so the body is the only
	 * place the user is identified.
	 */
	public static String bind_mobile(Handler handler, String user_id,String mobile, String upper_recommend_code, String verify,String company_name,String real_name,String type,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", user_id);
		map.put("mobile", mobile);
		map.put("upper_recommend_code", upper_recommend_code);
		map.put("verify", verify);
		map.put("company_name", company_name);
		map.put("real_name", real_name);
		map.put("type", type);

		String response = NetUtil.postJsonHttpConnection(map,
				"v1/Userinfo/bind_mobile", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}
	
	/**
	 * Posts an empty map without a token.
	 */
	public static String return_reason(Handler handler,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();

		String response = NetUtil.postJsonHttpConnection(map,
				"v1/order/return_reason", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}
	/**
	 * Posts an empty map without a token to the Systemsetup path.
	 */
	public static String set_up(Handler handler,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();

		String response = NetUtil.postJsonHttpConnection(map,
				"v1/Systemsetup/set_up", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Posts an empty map without a token.
	 */
	public static String recharge_list(Handler handler,
			Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		String response = NetUtil.postJsonHttpConnection(map,
				"v1/userinfo/recharge_list", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;
		
	}
	/**
	 * Like mobile_login, this goes through postJsonHttpConnection2 with tokentype outside the map.
	 * The body carries seven fields, including user_id and reg_id.
	 */
	public static String appwxlogin(Handler handler,String unionid, String nickname,
			String openid, String headimgurl,String user_id,String login_type,String tokentype,
			String reg_id, Context context) {

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("unionid", unionid);
		map.put("nickname", nickname);
		map.put("openid", openid);
		map.put("headimgurl", headimgurl);
		map.put("login_type", login_type);
		map.put("user_id", user_id);
		map.put("reg_id", reg_id);

		String response = NetUtil.postJsonHttpConnection2(map,
				"v1/wechat/appwxlogin",tokentype, handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}
	
	/**
	 * Sends url and size without a token. size is a String here.
	 */
	public static String markQrcode(Handler handler,String url, String size,
			 Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("url", url);
		map.put("size", size);
		String response = NetUtil.postJsonHttpConnection(map,
				"v1/Wxqrcode/markQrcode", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}
	
/**
 * Posts an empty map without a token.
 */
public static String invitation_ewm_material(Handler handler,
			 Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String response = NetUtil.postJsonHttpConnection(map,
				"v1/Wxqrcode/invitation_ewm_material", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}
/**
 * Sends page and keywords without a token. A null keywords is stored as a null entry, not dropped.
 */
public static String article_list(Handler handler, String page,String keywords,
		 Context context) {
	HashMap<String, Object> map = new HashMap<String, Object>();
	map.put("page", page);
	map.put("keywords", keywords);
	String response = NetUtil.postJsonHttpConnection(map,
			"v1/Article/article_list", handler);
	if ("1".equals(response)) {
		MessageTool.showShort(NetUtil.ERROE_MSG + "");
		return "";
	}
	return response;

}

/**
 * Fetches one article by article_id through the tokenless variant.
 */
public static String art_content(Handler handler, String article_id,
		 Context context) {
	HashMap<String, Object> map = new HashMap<String, Object>();
	map.put("article_id", article_id);
	String response = NetUtil.postJsonHttpConnection(map,
			"v1/Article/content", handler);
	if ("1".equals(response)) {
		MessageTool.showShort(NetUtil.ERROE_MSG + "");
		return "";
	}
	return response;

}
/**
 * Posts an empty map to the app_edtion path, whose spelling is passed exactly as written.
 */
public static String getVersion(Handler handler,
			Context context) {
	HashMap<String, Object> map = new HashMap<String, Object>();
	String response = NetUtil.postJsonHttpConnection(map,
			"v1/app_editon/app_edtion",handler);
	if ("1".equals(response)) {
		MessageTool.showShort(NetUtil.ERROE_MSG + "");
		return "";
	}
	return response;
}

	/**
	 * Sends article_class_id and page without a token, whereas getarticletitle sends the same
	 * class key with a token.
	 */
	public static String article_notice(Handler handler, String article_class_id, String page, Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("article_class_id", article_class_id);
		map.put("page", page);
		String response = NetUtil.postJsonHttpConnection(map,
				"v1/article/article_notice", handler);
		if ("1".equals(response)) {
			MessageTool.showShort(NetUtil.ERROE_MSG + "");
			return "";
		}
		return response;

	}

/**
 * Posts an empty map without a token.
 */
public static String show_technician_label(Handler handler,
	Context context) {
	HashMap<String, Object> map = new HashMap<String, Object>();
	String response = NetUtil.postJsonHttpConnection(map,
			"v1/authentication/show_technician_label",handler);
	if ("1".equals(response)) {
		MessageTool.showShort(NetUtil.ERROE_MSG + "");
		return "";
	}
	return response;
}
/**
 * Has the same empty map and tokenless call as show_technician_label, sent to a different
 * authentication path.
 */
public static String show_classified_label(Handler handler,
		Context context) {
	HashMap<String, Object> map = new HashMap<String, Object>();
	String response = NetUtil.postJsonHttpConnection(map,
			"v1/authentication/show_classified_label",handler);
	if ("1".equals(response)) {
		MessageTool.showShort(NetUtil.ERROE_MSG + "");
		return "";
	}
	return response;
}


/**
 * Sends user_id through the tokenless variant, so no token accompanies this request.
 */
public static String details_city_partner(Handler handler, String user_id, Context context) {

	HashMap<String, Object> map = new HashMap<String, Object>();
	map.put("user_id", user_id);
	String response = NetUtil.postJsonHttpConnection(map,
			"v1/up_member/details_city_partner", handler);

	if ("1".equals(response)) {
		MessageTool.showShort(NetUtil.ERROE_MSG + "");
		return "";
	}
	return response;

}
}
