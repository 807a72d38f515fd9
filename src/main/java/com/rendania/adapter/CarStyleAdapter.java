/*
 * Adapts a list of car style entries to one-line rows in a ListView. A row is inflated only when
 * no recycled view is supplied; otherwise its view holder is taken from the tag.
 */
package com.rendania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendania.jvdian.R;
import com.mh.library.bean.CarStyleInfo;

import java.util.List;

public class CarStyleAdapter extends BaseAdapter {

    private Context context;
    private List<CarStyleInfo> styles = null;

    public CarStyleAdapter(Context context, List<CarStyleInfo> styles) {
        super();
        this.context = context;
        this.styles = styles;
    }

    @Override
    public int getCount() {
        return styles.size();
    }

    @Override
    public Object getItem(int position) {
        return styles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarStyleViewHolder holder = null;
        final CarStyleInfo style = styles.get(position);

        if (convertView == null) {
            holder = new CarStyleViewHolder();
            // Uses the same row layout as the model list, so the view ids match the ones used
            // there.
            convertView = LayoutInflater.from(context).inflate(R.layout.car_system_selected_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.car_bands_title);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);

            convertView.setTag(holder);
        } else {
            holder = (CarStyleViewHolder) convertView.getTag();
        }

        // The letter header from the shared layout is not used in this list, so it is hidden on
        // each bind.
        holder.catalogView.setVisibility(View.GONE);
        holder.titleView.setText(style.getStyleName());

        return convertView;
    }

    static final class CarStyleViewHolder {
        TextView titleView;
        TextView catalogView;
    }
}
