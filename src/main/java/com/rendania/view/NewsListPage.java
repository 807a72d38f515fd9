/*
 * One news tab for the pager: a title plus an XListView bound to the given adapter.
 */
package com.rendania.view;

import android.app.Activity;
import android.view.View;

import com.rendania.adapter.AbstractListAdapter;
import com.rendania.entitys.SYBViewPagerCotroller;

/**
 * 资讯的一个页签：一个 XListView 和它的适配器
 */
public class NewsListPage implements SYBViewPagerCotroller {

	private Activity activity;
	private String title;
	private AbstractListAdapter adapter;
	private XListView listView;

	public NewsListPage(Activity activity, String title, AbstractListAdapter adapter) {
		this.activity = activity;
		this.title = title;
		this.adapter = adapter;
	}

	/**
	 * getView and getListView return null until this runs.
	 */
	public void initView() {
		// Created with no attributes, so it gets the header and footer from XListView's
		// constructor but no layout settings.
		listView = new XListView(activity, null);
		listView.setAdapter(adapter);
	}

	public AbstractListAdapter getAdapter() {
		return adapter;
	}

	public XListView getListView() {
		return listView;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public View getView() {
		return listView;
	}

	// 页面销毁后不再回调刷新、点击
	public void release() {
		listView.setXListViewListener(null);
		listView.setOnItemClickListener(null);
	}
}
