/*
 * Shows the given strings one per row and reports taps through OnSelectListener.
 */
package com.rendania.view.expand.tab.tool;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 筛选面板：一列选项，点击第 i 项回调 onSelect(选项, 选项, i)。
 * 选项列表可在创建后再填入，面板显示时重新读取
 */
public class LeftFilterView extends ListView {

	private ArrayAdapter<String> adapter;
	private OnSelectListener listener;

	public interface OnSelectListener {
		void onSelect(String value, String showText, int index);
	}

	public LeftFilterView(Context context, List<String> items) {
		super(context);
		// The adapter wraps the caller's list, so items added to it later appear once the adapter
		// is notified.
		adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items);
		setAdapter(adapter);
		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					// The same string is passed as both the value and the shown text; position is
					// the row index, 0 for the first item.
					listener.onSelect(adapter.getItem(position), adapter.getItem(position), position);
				}
			}
		});
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Refreshes whenever the panel becomes visible, picking up items added while it was
		// hidden; the null check covers calls made before the constructor sets adapter.
		if (adapter != null && visibility == VISIBLE) {
			adapter.notifyDataSetChanged();
		}
	}
}
