/*
 * Builds a small customer-service page from the mall settings. onCreate starts a task that fetches
 * them in the background. A reply with code 1000 and a non-empty data array has its first entry's
 * phone, QQ and comment turned into HTML and loaded into the WebView; any other reply leaves the
 * WebView empty.
 */
package com.alvafen.goyemall.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.util.WebUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页“服务”入口：客服页，内容取自商城设置（客服电话、QQ、客服时间）
 */
public class WebActivity extends BaseActivity {
	private ImageView img_web_back;
	private WebView web_service;
	private SetUpAsynctask setUpAsynctask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarMode(WebActivity.this, true, R.color.wathetblue);
		ActivityTaskManager.getInstance().putActivity("WebActivity", this);
		setContentView(R.layout.activity_web);
		img_web_back = (ImageView) findViewById(R.id.img_web_back);
		web_service = (WebView) findViewById(R.id.web_service);
		img_web_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setUpAsynctask = new SetUpAsynctask();
		setUpAsynctask.execute();
	}

	private class SetUpAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			return DataProvider.set_up(WebActivity.this.getBaseHander(), getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				if (code == 1000) {
					JSONArray data = jsonObject.getJSONArray("data");
					if (data.length() != 0) {
						JSONObject set = data.getJSONObject(0);
						// getString throws for any of the three fields that is missing, so the
						// catch block runs and no page is loaded; the phone appears both as the
						// tel: link target and as its text.
						String html = "<h3>客服中心</h3>"
								+ "<p>客服电话：<a href=\"tel:" + set.getString("service_tel") + "\">" + set.getString("service_tel") + "</a></p>"
								+ "<p>客服QQ：" + set.getString("qq_number") + "</p>"
								+ "<p>" + set.getString("comment") + "</p>";
						// loadDataWithBaseURL with an explicit UTF-8 encoding keeps the Chinese
						// text intact; the null base URL means the page has no origin to resolve
						// relative links against.
						web_service.loadDataWithBaseURL(null, WebUtil.getNewContent(html), "text/html", "UTF-8", null);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
