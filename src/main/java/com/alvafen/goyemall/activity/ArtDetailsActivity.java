/*
 * Shows one article fetched by the id passed in the intent: title, source with formatted time, and
 * HTML content in a WebView. The share button forwards title, intro, picture and id to
 * ShareArticleActivity. The fetch starts in onCreate and fills the title, intro and picture
 * fields, so a share tapped before the reply arrives sends their empty defaults.
 */
package com.alvafen.goyemall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvafen.goyemall.R;
import com.alvafen.goyemall.common.BaseAsynctask;
import com.alvafen.goyemall.util.ActivityTaskManager;
import com.alvafen.goyemall.util.DataProvider;
import com.alvafen.goyemall.util.DateUtilsl;
import com.alvafen.goyemall.util.StatusBarUtils;
import com.alvafen.goyemall.util.WebUtil;
import com.alvafen.goyemall.view.MessageTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章/公告详情，可分享文章
 */
public class ArtDetailsActivity extends BaseActivity implements OnClickListener {
	private ImageView img_artxq_back;
	private TextView tv_artxq_share;
	private TextView tv_artxq_title;
	private TextView tv_artxq_time;
	private WebView web_artxq_content;
	private String article_id;
	private String title = "";
	private String intro = "";
	private String picture = "";
	private ArtContentAsynctask artContentAsynctask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarMode(ArtDetailsActivity.this, true, R.color.wathetblue);
		ActivityTaskManager.getInstance().putActivity("ArtDetailsActivity", this);
		setContentView(R.layout.activity_art_details);
		initUI();
		getData();
		img_artxq_back.setOnClickListener(this);
		tv_artxq_share.setOnClickListener(this);
	}

	private void initUI() {
		img_artxq_back = (ImageView) findViewById(R.id.img_artxq_back);
		tv_artxq_share = (TextView) findViewById(R.id.tv_artxq_share);
		tv_artxq_title = (TextView) findViewById(R.id.tv_artxq_title);
		tv_artxq_time = (TextView) findViewById(R.id.tv_artxq_time);
		web_artxq_content = (WebView) findViewById(R.id.web_artxq_content);
	}

	private void getData() {
		// Null if the extra is absent; the share intent sends "" + article_id, which is then the
		// text "null".
		article_id = getIntent().getStringExtra("article_id");
		artContentAsynctask = new ArtContentAsynctask();
		artContentAsynctask.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_artxq_back:
			finish();
			break;
		case R.id.tv_artxq_share:
			Intent intent = new Intent(ArtDetailsActivity.this, ShareArticleActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("intro", intro);
			intent.putExtra("img", picture);
			intent.putExtra("article_id", "" + article_id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class ArtContentAsynctask extends BaseAsynctask<Object> {
		@Override
		protected Object doInBackground(Object... params) {
			// Passes the base activity's handler and the article id to DataProvider; onPostExecute
			// reads the result as a JSON string.
			return DataProvider.art_content(ArtDetailsActivity.this.getBaseHander(), article_id, getApplicationContext());
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				JSONObject jsonObject = new JSONObject((String) result);
				int code = jsonObject.getInt("code");
				// Code 1000 is success; any other code shows the server's msg as a toast. A
				// missing key throws JSONException, which is only printed, and stops the update at
				// that point.
				if (code == 1000) {
					JSONObject data = jsonObject.getJSONObject("data");
					title = data.getString("title");
					intro = data.getString("intro");
					picture = data.getString("picture");
					tv_artxq_title.setText(title);
					// The time line is the source, two spaces, then c_time as formatted by
					// DateUtilsl.times.
					tv_artxq_time.setText(data.getString("source") + "  " + DateUtilsl.times(data.getString("c_time")));
					// No base URL is given, and the HTML goes through WebUtil.getNewContent first.
					web_artxq_content.loadDataWithBaseURL(null, WebUtil.getNewContent(data.getString("content")),
							"text/html", "UTF-8", null);
				} else {
					MessageTool.showShort("" + jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
