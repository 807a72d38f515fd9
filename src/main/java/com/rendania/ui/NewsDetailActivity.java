/*
 * Shows the full content of one news item. onCreate sets up the title bar and back button, then
 * reads the News passed in the intent; fetchNews requests that item by id and loads its HTML
 * content into the WebView. Errors are only logged, so the page stays blank.
 */
package com.rendania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendania.app.BaseActivity;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.bean.News;
import com.mh.library.network.api.NewsApi;

public class NewsDetailActivity extends BaseActivity {
	private TextView backButton = null;
	private TextView titleCenterView = null;
	ViewGroup headView;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_detail_activity);
		initViews();
		initWebView();
	}

	private void initViews() {
		headView = (ViewGroup) findViewById(R.id.head);
		backButton = (TextView) headView.findViewById(R.id.TextView_title);
		titleCenterView = (TextView) headView
				.findViewById(R.id.TextView_title_center);
		titleCenterView.setText("");
		titleCenterView.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				NewsDetailActivity.this.finish();
			}
		});
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.web_news_detail_content_show);
		loadNewsFromIntent();
	}

	private void loadNewsFromIntent() {
		Intent intent = getIntent();
		// The News must be present as a serializable extra under the same key NewsActivity uses;
		// otherwise getSerializableExtra returns null and news.getId() throws.
		News news = (News) intent
				.getSerializableExtra("");
		Log.d("", news.getId());
		fetchNews(news.getId());
	}

	private void fetchNews(String id) {
		Log.d("", "----");
		NewsApi newsApi = new NewsApi();
		// Only the id is taken from the passed item; the content shown comes from this request.
		newsApi.getNewsById(id,
				new ResponseCallback() {
					private News news;

					@Override
					public void onSuccess(String responseInfo) {
						news = new Gson().fromJson(responseInfo, News.class);
						String html = news.getNewsContent();
						// The charset is given in the MIME type; a null encoding means the HTML is
						// not treated as base64.
						webView.loadData(html, "text/html; charset=UTF-8", null);
					}

					@Override
					public void onError(int errorCode, String errorInfo) {
						Log.d("", errorCode + "");
					}
				});
	}

}
