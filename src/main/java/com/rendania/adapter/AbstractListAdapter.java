/*
 * Base for ListView adapters that keeps the context, an inflater built from it and the item list,
 * and answers count, item and id queries from that list. getView passes every row to the
 * subclass's getItemView, so subclasses only build row views.
 */
package com.rendania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/*
 * ListView 适配器
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> items;

	public AbstractListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return items != null && items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null && items.size() > 0 ? items.get(position) : 0;
	}

	@Override
	public long getItemId(int position) {
		return items != null && items.size() > 0 ? position : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	/**
	 * Called by getView for each row; implementations may read items and inflater directly.
	 */
	public abstract View getItemView(int position, View convertView,
			ViewGroup parent);

}
