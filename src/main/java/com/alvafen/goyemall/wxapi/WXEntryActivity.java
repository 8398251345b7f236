/*
 * Handles the result of a WeChat login request. onResp takes the auth code, posts the filled
 * access-token URL asynchronously, reads the token and openid with Gson, then posts the user-info
 * URL and reads the profile with JSONObject. If the "use_id" preferences hold no openid, the
 * profile goes into instance fields and AppwxloginAsynctask sends it to the app server. A
 * successful reply writes the user id, token and mobile back to "use_id". When the mobile is
 * empty, UserMessageAsynctask refreshes the profile and may open BindingMobileActivity.
 */
package com.alvafen.goyemall.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.alvafen.goyemall.activity.BackgroundActivity;
import com.alvafen.goyemall.activity.BaseActivity;
import com.alvafen.goyemall.activity.BindingMobileActivity;
import com.alvafen.goyemall.activity.LoadingActivity;
import com.alvafen.goyemall.bean.WeixinBean;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.NetUtil;
import com.alvafen.goyemall.util.NetUtils;
import com.alvafen.goyemall.view.MessageTool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登陆接口
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	/**
	 * Created in onCreate and reused by onNewIntent, so onCreate must run before any new intent is
	 * handled.
	 */
	private IWXAPI api;
	private BaseResp resp = null;
	/**
	 * Template for the token request; getCodeRequest replaces the APPID, SECRET and CODE
	 * placeholders and writes the filled string back into this field.
	 */
	private String GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
	/**
	 * Template for the profile request; getUserInfo(String, String) fills ACCESS_TOKEN and OPENID
	 * and stores the result back in this field.
	 */
	private String GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

	private AppwxloginAsynctask appwxloginAsynctask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent parses the launching intent and calls back onReq or onResp on this
		// activity.
		api = WXAPIFactory.createWXAPI(this, NetUtil.WX_APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Every branch ends with finish(), so the activity closes whatever the outcome.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				MessageTool.showShort("" + "发送被拒绝");
				this.finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				MessageTool.showShort("" + "发送取消");
				this.finish();
				break;
			case BaseResp.ErrCode.ERR_OK:
				// The cast relies on the successful response being a SendAuth.Resp, whose code
				// field carries the one-time authorization code.
				String code = ((SendAuth.Resp) resp).code;
				String get_access_token = getCodeRequest(code);
				// The body is left empty because every parameter travels in the query string of
				// the URL.
				Map<String, String> reqBody = new ConcurrentSkipListMap<>();
				NetUtils netUtils = NetUtils.getInstance();//获取实例对象
				// The request is asynchronous, so the toast, the LoadingActivity start and
				// finish() below run without waiting for the token.
				netUtils.postDataAsynToNet(get_access_token, reqBody, new NetUtils.MyNetCall() {
					@Override
					public void success(Call call, Response response) throws IOException {
						// The body can be read only once, so it is read into a string before
						// parsing.
						final String responseData = response.body().string();
						parseJSONWithGSON(responseData);
					}

					// A failed request ends the chain silently: no toast, and neither the profile
					// request nor the server login runs.
					@Override
					public void failed(Call call, IOException e) {
					}
				});//用户同意

				MessageTool.showShort("授权成功");
				ActivityTaskManager.getInstance().removeActivity("Login1Activity");
				startActivity(new Intent(this, LoadingActivity.class));
				// The delay is 2 * 1000 = 2000 ms, after which the "LoadingActivity" entry is
				// removed through ActivityTaskManager.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						ActivityTaskManager.getInstance().removeActivity("LoadingActivity");
					}
				}, 2 * 1000);
				this.finish();
				break;
			default:
				MessageTool.showShort("" + "发送返回" + "----" + resp.errCode);
				this.finish();

		}
	}

	/**
	 * Second network step: posts the filled profile URL with an empty body and passes the reply
	 * text to parseJSONUser.
	 */
	private void getUserInfo(String user_info_url) {
		Map<String, String> reqBody = new ConcurrentSkipListMap<>();
		NetUtils netUtils = NetUtils.getInstance();//获取实例对象
		netUtils.postDataAsynToNet(user_info_url, reqBody, new NetUtils.MyNetCall() {
			@Override
			public void success(Call call, Response response) throws IOException {
				final String responseData = response.body().string();
				parseJSONUser(responseData);
			}

			@Override
			public void failed(Call call, IOException e) {
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newer intent instead of the one that first
		// launched the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
		this.finish();
	}

	/**
	 * 获取access_token的URL（微信）
	 *
	 * @param code 授权时，微信回调给的
	 * @return URL
	 */
	private String getCodeRequest(String code) {
		String result = null;
		// Each value is URL-encoded before insertion; String.replace swaps every occurrence of the
		// placeholder.
		GetCodeRequest = GetCodeRequest.replace("APPID", urlEnodeUTF8(NetUtil.WX_APP_ID));
		GetCodeRequest = GetCodeRequest.replace("SECRET", urlEnodeUTF8(NetUtil.WX_APP_SECRET));
		GetCodeRequest = GetCodeRequest.replace("CODE", urlEnodeUTF8(code));
		result = GetCodeRequest;
		return result;
	}

	/**
	 * 获取用户个人信息的URL（微信）
	 *
	 * @param access_token 获取access_token时给的
	 * @param openid       用户标识
	 * @return URL
	 */
	private String getUserInfo(String access_token, String openid) {
		String result = null;
		GetUserInfo = GetUserInfo.replace("ACCESS_TOKEN", urlEnodeUTF8(access_token));
		GetUserInfo = GetUserInfo.replace("OPENID", urlEnodeUTF8(openid));
		result = GetUserInfo;
		return result;
	}

	/**
	 * Encodes with UTF-8; if encoding throws, the input is returned unchanged.
	 */
	private String urlEnodeUTF8(String str) {
		String result = str;
		try {
			result = URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void parseJSONWithGSON(String jsonData) {
		Gson gson = new Gson();
		// Gson maps the token reply onto WeixinBean; its access_token and openid are the only
		// values passed on to the profile URL.
		WeixinBean appList = gson.fromJson(jsonData, new TypeToken<WeixinBean>() {
		}.getType());
		String user_info_url = getUserInfo(appList.getAccess_token(), appList.getOpenid());
		getUserInfo(user_info_url);

	}

	/**
	 * Shared between parseJSONUser and both async tasks, whose background methods read these
	 * fields to build their requests.
	 */
	private String user_id, token, mobile, openid, reg_id, unionid, nickname, headimgurl;
	private SharedPreferences share_use_id;

	private void parseJSONUser(String jsonData) {
		Log.e("jsonData", "" + jsonData);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonData);
			// getString and getInt throw JSONException when a key is missing, so one absent field
			// drops the whole profile and no server login starts.
			String _openid = jsonObject.getString("openid");
			String _nickname = jsonObject.getString("nickname");
			int sex = jsonObject.getInt("sex");
			String _headimgurl = jsonObject.getString("headimgurl");
			String _unionid = jsonObject.getString("unionid");
			String city = jsonObject.getString("city");

			// Reads the login state saved earlier; each missing key reads as "".
			share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
			user_id = share_use_id.getString("user_id", "");
			token = share_use_id.getString("user_token", "");
			mobile = share_use_id.getString("mobile", "");
			openid = share_use_id.getString("openid", "");
			reg_id = share_use_id.getString("reg_id", "");
			// The server login runs only when no openid is stored yet; otherwise the fetched
			// profile is not used further.
			if ("".equals(openid)) {
				openid = _openid;

				nickname = _nickname;
				unionid = _unionid;
				headimgurl = _headimgurl;
				appwxloginAsynctask = new AppwxloginAsynctask();
				appwxloginAsynctask.execute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.finish();
	}

	private UserMessageAsynctask userMessageAsynctask;

	//用户信息
	private class UserMessageAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.user_message(getBaseHander(), user_id, token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			String recommend_code = "";
			String upper_recommend_code = "";
			// This local mobile hides the field of the same name; only the local value is saved.
			String mobile = "";
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");

				if (code == 1000) {
					JSONObject data = jsonObject.getJSONObject("data");
					recommend_code = data.getString("recommend_code");
					upper_recommend_code = data.getString("upper_recommend_code");
					// A missing mobile key and the literal text "null" both become "", which is
					// what triggers the binding screen.
					try {
						mobile = data.getString("mobile");
						if ("null".equals(mobile)) {
							mobile = "";
						}
					} catch (Exception e) {
						mobile = "";
					}
					share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
					SharedPreferences.Editor editor = share_use_id.edit();
					editor.putString("mobile", mobile);
					editor.putString("recommend_code", recommend_code);
					editor.putString("upper_recommend_code", upper_recommend_code);
					editor.putBoolean("id_change_one", true);
					editor.putBoolean("id_change_two", true);
					// commit writes synchronously, so the values are stored before any activity
					// started next reads them.
					editor.commit();
					if ("".equals(mobile)) {
						startActivity(new Intent(WXEntryActivity.this, BindingMobileActivity.class));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}

	private class AppwxloginAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// Uses the profile fields set in parseJSONUser; user_id is whatever "use_id" held, ""
			// when nothing is stored.
			return DataProvider.appwxlogin(getBaseHander(), unionid, nickname, openid, headimgurl, user_id, "3", "3", reg_id, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			String userId = "";
			String username = "";
			String userToken = "";
			String mobile = "";
			String msg = "";

			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				// msg is read before the code check so the failure toast can show it; a reply
				// without "msg" throws and shows nothing.
				msg = jsonObject.getString("msg");
				if (code == 1000) {
					JSONObject data = jsonObject.getJSONObject("data");
					userId = data.getString("user_id");
					username = data.getString("username");
					String recommend_code = data.getString("recommend_code");
					userToken = data.getString("user_token");
					try {
						mobile = data.getString("mobile");
						if ("null".equals(mobile)) {
							mobile = "";
						}
					} catch (Exception e) {
						mobile = "";
					}
					// Stores the server-issued identity; the two id_change flags and is_change are
					// set to true on every successful login.
					share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
					SharedPreferences.Editor editor = share_use_id.edit();
					editor.putString("mobile", mobile);
					editor.putString("user_id", userId);
					editor.putString("recommend_code", recommend_code);
					editor.putString("user_token", userToken);
					editor.putBoolean("id_change_one", true);
					editor.putBoolean("id_change_two", true);
					editor.putBoolean("is_change", true);
					editor.commit();
					// With no mobile, user_id and token are reloaded from the just-committed
					// preferences into the fields UserMessageAsynctask reads, and that task is
					// started.
					if ("".equals(mobile)) {
						share_use_id = getSharedPreferences("use_id", MODE_PRIVATE);
						user_id = share_use_id.getString("user_id", "");
						token = share_use_id.getString("user_token", "");
						userMessageAsynctask = new UserMessageAsynctask();
						userMessageAsynctask.execute();
					} else {

						ActivityTaskManager.getInstance().removeActivity("LoginActivity");
					}
					// Runs for both the empty and the non-empty mobile case, once the preferences
					// are written.
					startActivity(new Intent(WXEntryActivity.this, BackgroundActivity.class));
					finish();
				} else {
					MessageTool.showShort("" + msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}
}
