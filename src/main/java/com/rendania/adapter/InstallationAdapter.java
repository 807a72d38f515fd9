/*
 * ListView adapter that shows each item's toString() in a single label. It reuses recycled rows
 * through a holder stored in the view tag, so findViewById runs once per inflated row.
 */
package com.rendania.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendania.jvdian.R;

import java.util.List;

public class InstallationAdapter extends AbstractListAdapter{

	public InstallationAdapter(Context context, List<?> items) {
		super(context, items);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		final InstallationHolder holder;
		// A new row is inflated and its holder attached only when there is no recycled view;
		// otherwise the tag holds the holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_installation, null);
			holder = new InstallationHolder();
			holder.label = (TextView) convertView.findViewById(R.id.tv_placeholder);
			convertView.setTag(holder);
		} else {
			holder = (InstallationHolder) convertView.getTag();
		}
		
		holder.label.setText(items.get(position).toString());

		return convertView;
	}
	private class InstallationHolder {
		TextView label;
	}
}
