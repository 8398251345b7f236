/*
 * Shows the new-user gift page, where tapping the gift area sends the stored user id and token to
 * DataProvider.getnewpackage through GetNewPackageAsynctask. On code 1000 the server message is
 * shown, this page finishes and AccountBalanceActivity opens. Code 1080 asks the user to log in
 * again, and 1001 shows the server message.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.view.MessageTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新人礼包
 */
public class NewmanGiftActivity extends BaseActivity {

	private LinearLayout lin_newmangift_back;
	private RelativeLayout rel_newmangift_gif;
	private GetNewPackageAsynctask getNewPackageAsynctask;
	private String token;
	private String user_id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarMode( this, true, R.color.red_systembar);
		ActivityTaskManager.getInstance().putActivity("NewmanGiftActivity",this);
		setContentView(R.layout.activity_newman_gift);
		// Must run before the gift can be claimed, because the task reads user_id and token from
		// the fields filled here.
		getData();// 获取用户数据
		/**
		 * 查找对应的控件
		 */
		lin_newmangift_back = (LinearLayout) findViewById(R.id.lin_newmangift_back);
		rel_newmangift_gif = (RelativeLayout) findViewById(R.id.rel_newmangift_gif);
		/**
		 * 监听返回键
		 */
		lin_newmangift_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}

		});
		// Each tap starts a new task, so repeated taps send repeated claim requests.
		rel_newmangift_gif.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//异步领取新人礼包
				getNewPackageAsynctask = new GetNewPackageAsynctask();
				getNewPackageAsynctask.execute();

			}

		});
	}

	/**
	 * 获取手机中的数据
	 */
	private void getData() {
		//获取共享文本数据实例
		SharedPreferences share = getSharedPreferences("use_id", MODE_PRIVATE);// 创建sharedpreferences文件
		// Missing values fall back to an empty string and are sent to the server as they are.
		user_id = share.getString("user_id", "");// 获取存储的user_id
		token = share.getString("user_token", "");// 获取存储user_token

	}

	/**
	 * 领取新人礼包
	 */
	private class GetNewPackageAsynctask extends BaseAsynctask<Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// getBaseHander is inherited from BaseActivity and passed along with the stored user
			// id and token.
			return DataProvider.getnewpackage(getBaseHander(), user_id, token, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject object = new JSONObject((String) result);
				int commit = object.getInt("code");
				String commit_message = object.getString("message");
				// Only codes 1000, 1080 and 1001 give feedback; any other code, or a reply that is
				// not JSON, ends with no message.
				if (commit == 1000) {
					MessageTool.showShort(commit_message + "");
					// finish runs before startActivity, so the balance page replaces this one and
					// back does not return here.
					finish();
					// 领取成功跳转至账户余额
					Intent intent = new Intent(NewmanGiftActivity.this, AccountBalanceActivity.class);
					startActivity(intent);
				} else if (commit == 1080) {
					MessageTool.showLong("请重新登录");

				} else if (commit == 1001) {
					MessageTool.showLong(commit_message + "");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}
}
