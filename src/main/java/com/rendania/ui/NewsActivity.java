/*
 * Shows news in two pages of a SYBViewPager, each a NewsListPage with its own list, adapter and
 * page counter. initViews shows the loading dialog and starts the first headline load, and the
 * first successful headline response starts the second tab's load through firstLoad. Pull to
 * refresh resets a tab's counter to 0 and load more increments it; a response for page 0 replaces
 * that tab's list, while later pages append to it. Tapping a row opens NewsDetailActivity with
 * that News item as an extra.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.AbstractListAdapter;
import com.rendania.app.BaseActivity;
import com.rendania.util.ResponseCallback;
import com.rendania.entitys.SYBViewPagerCotroller;
import com.rendania.jvdian.R;
import com.rendania.view.NewsListPage;
import com.rendania.view.SYBViewPager;
import com.rendania.view.XListView;
import com.mh.library.bean.News;
import com.mh.library.util.image.ImageLoader;
import com.mh.library.util.StringUtils;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.NewsApi;
import com.mh.library.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements View.OnClickListener {

	private TextView backButton = null;
	private TextView titleCenterView = null;
	private NewsListPage headlineTab;
	private NewsListPage otherTab;

	private List<News> headlineList;
	private List<News> otherList;
	/**
	 * Counters are sent as strings with 0 as the first page; addItems reads these fields when the
	 * response arrives, not the page argument that was sent.
	 */
	private int headlinePage = 0;
	private int otherPage = 0;

	// 首次加载完头条后再加载第二页签
	boolean firstLoad = true;

	/**
	 * Shown once in initViews; whichever tab's response comes back dismisses it if it is still
	 * showing.
	 */
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_news);
		initViews();
	}

	private void initViews() {

		loadingDialog = LoadingDialog.create(NewsActivity.this, "");

		headlineList = new ArrayList<News>();
		otherList = new ArrayList<News>();
		backButton = (TextView) findViewById(R.id.TextView_title);
		backButton.setOnClickListener(NewsActivity.this);
		titleCenterView = (TextView) findViewById(R.id.TextView_title_center);
		titleCenterView.setVisibility(View.VISIBLE);
		titleCenterView.setText(com.mh.library.R.string.news);
		SYBViewPager newsPager = (SYBViewPager) findViewById(R.id.myiewpager);
		// Each tab's adapter wraps its own list object; the loads change that same list and then
		// notify that adapter.
		headlineTab = new NewsListPage(this, "", createAdapter(headlineList));
		headlineTab.initView();
		otherTab = new NewsListPage(this, "", createAdapter(otherList));
		otherTab.initView();
		initListeners();
		ArrayList<SYBViewPagerCotroller> controllers = new ArrayList<SYBViewPagerCotroller>();
		controllers.add(headlineTab);
		controllers.add(otherTab);

		newsPager.setControllers(controllers, 0);
		loadingDialog.show();
		// Only the headline tab loads here; the second tab waits for the firstLoad chain in the
		// headline callback.
		loadHeadlines(headlineTab.getAdapter(), headlineList, headlinePage + "", "");

	}

	private void initListeners() {

		headlineTab.getListView().setXListViewListener(
				new XListView.XListViewListener() {

					@Override
					public void onRefresh() {
						// Resetting before the request makes addItems clear the list, so a refresh
						// replaces the rows instead of appending them.
						headlinePage = 0;
						loadHeadlines(headlineTab.getAdapter(), headlineList, headlinePage
								+ "", "");
					}

					@Override
					public void onLoadMore() {
						headlinePage = headlinePage + 1;
						loadHeadlines(headlineTab.getAdapter(), headlineList, headlinePage
								+ "", "");
					}
				});
		headlineTab.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 of the list view is not a news row, so rows map to list index
						// position - 1; for example, tapping position 3 opens headlineList.get(2).
						if (position != 0) {
							Intent intent = new Intent(NewsActivity.this,
									NewsDetailActivity.class);
							intent.putExtra("",
									headlineList.get(position - 1));
							startActivity(intent);
						}
					}
				});
		otherTab.getListView().setXListViewListener(
				new XListView.XListViewListener() {

					@Override
					public void onRefresh() {
						otherPage = 0;
						loadOthers(otherTab.getAdapter(), otherList, otherPage + "",
								"");
					}

					@Override
					public void onLoadMore() {
						otherPage = otherPage + 1;
						loadOthers(otherTab.getAdapter(), otherList, otherPage + "",
								"");
					}
				});
		otherTab.getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Same offset as the headline tab: position 0 is skipped and the item
						// comes from otherList at position - 1.
						if (position != 0) {
							Intent intent = new Intent(NewsActivity.this,
									NewsDetailActivity.class);
							intent.putExtra("",
									otherList.get(position - 1));
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Both tabs are released before the superclass finishes destroying the activity.
		headlineTab.release();
		otherTab.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.TextView_title) {
			finish();
		}
	}

	/**
	 * The returned adapter's items field is the given list; rows reuse convertView and its
	 * NewsViewHolder when one is passed.
	 */
	private AbstractListAdapter createAdapter(List<News> newsList) {
		return new AbstractListAdapter(this, newsList) {
			@Override
			public View getItemView(int position, View convertView,
					ViewGroup parent) {
				View itemView;
				final News news = (News) this.items.get(position);
				NewsViewHolder holder = null;
				if (convertView == null) {
					itemView = LayoutInflater.from(NewsActivity.this).inflate(
							R.layout.news1_lv_item, null);
					holder = new NewsViewHolder();
					holder.bindViews(itemView);
					itemView.setTag(holder);
				} else {
					itemView = convertView;
					holder = (NewsViewHolder) itemView.getTag();
				}
				holder.titleView.setText(news.getMainTitle());
				holder.timeView.setText(news.getCreateTime());
				String coverImgUrl = news.getNewsIcon();
				// Only a non-empty icon URL is loaded into the thumbnail.
				if (!StringUtils.isEmpty(news.getNewsIcon())){
					ImageLoader.displayImage(
							NewsActivity.this, coverImgUrl, holder.thumbView);
				} else {
					Glide.with(NewsActivity.this).clear(holder.thumbView);// 复用的行不留上一条的图
				}
				return itemView;
			}

		};
	}

	private class NewsViewHolder {
		TextView titleView;
		TextView timeView;
		ImageView thumbView;

		public void bindViews(View parentView) {
			titleView = (TextView) parentView
					.findViewById(R.id.textview_home_listview_title);
			timeView = (TextView) parentView
					.findViewById(R.id.textview_home_listview_time);
			thumbView = (ImageView) parentView
					.findViewById(R.id.imageview_home_listview_thumb);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * On success both refresh and load-more indicators stop, the dialog closes and the parsed
	 * items are added; on error only the indicators stop and the list is left as it was.
	 */
	private void loadHeadlines(AbstractListAdapter itemAdapter,
			final List<News> newsList, String page, String status) {

		NewsApi newsApi = new NewsApi();
		newsApi.listNews(page,
				"",
				status, "", new ResponseCallback() {

					@Override
					public void onSuccess(String responseInfo) {
						headlineTab.getListView().stopRefresh();
						headlineTab.getListView().stopLoadMore();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						addItems(responseInfo);
					}

					private void addItems(String newsJson) {

						Log.d("", "" + newsJson);
						// Example: after a refresh headlinePage is 0, so the list is replaced;
						// after two load-more gestures it is 2, so the new items are appended.
						if (headlinePage == 0) {
							newsList.clear();
						}
						List<News> news = GsonUtil.fromJsonType(newsJson,
								new TypeToken<List<News>>() {
								});
						newsList.addAll(news);
						itemAdapter.notifyDataSetChanged();
						// The flag flips after the request starts, so the second tab loads
						// automatically only once and only after a successful headline response;
						// if that response fails, the second tab loads only when pulled.
						if (firstLoad) {
							loadOthers(otherTab.getAdapter(),
									otherList, otherPage + "", "");
							firstLoad = !firstLoad;
						}

					}

					@Override
					public void onError(int errorCode, String errorInfo) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						headlineTab.getListView().stopRefresh();
						headlineTab.getListView().stopLoadMore();
					}
				});
	}

	private void loadOthers(AbstractListAdapter itemAdapter,
			final List<News> newsList, String page, String status) {
		NewsApi newsApi = new NewsApi();
		newsApi.listNews(page,
				"",
				status, "", new ResponseCallback() {

					@Override
					public void onSuccess(String responseInfo) {

						otherTab.getListView().stopRefresh();
						otherTab.getListView().stopLoadMore();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						// An empty response leaves the list as it is, but the indicators and
						// dialog are still stopped above.
						if (!StringUtils.isEmpty(responseInfo)) {
							addItems(responseInfo);
						}

					}

					private void addItems(String newsJson) {
						// As with headlines, a response while the counter is 0 replaces the list
						// and later pages append.
						if (otherPage == 0) {
							newsList.clear();
						}
						List<News> news = GsonUtil.fromJsonType(newsJson,
								new TypeToken<List<News>>() {
								});
						newsList.addAll(news);
						itemAdapter.notifyDataSetChanged();

					}

					@Override
					public void onError(int errorCode, String errorInfo) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						otherTab.getListView().stopRefresh();
						otherTab.getListView().stopLoadMore();
					}
				});
	}

}
