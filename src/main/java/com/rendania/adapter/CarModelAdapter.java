/*
 * Adapts a list of car model entries to one-line rows in a ListView, recycling rows through a view
 * holder kept in each view's tag.
 */
package com.rendania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rendania.jvdian.R;
import com.mh.library.bean.CarModelInfo;

import java.util.List;

public class CarModelAdapter extends BaseAdapter {

    private Context context;
    private List<CarModelInfo> models = null;

    public CarModelAdapter(Context context, List<CarModelInfo> models) {
        super();
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarModelViewHolder holder = null;
        final CarModelInfo model = models.get(position);

        if (convertView == null) {
            holder = new CarModelViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.car_system_selected_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.car_bands_title);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);

            convertView.setTag(holder);
        } else {
            holder = (CarModelViewHolder) convertView.getTag();
        }

        // The row layout includes a letter header that this list does not use, so it is hidden on
        // every bind.
        holder.catalogView.setVisibility(View.GONE);
        // Builds the title from year, displacement and model name separated by single spaces, so
        // Y, D and N give "Y D N".
        holder.titleView.setText(model.getYear().concat(" ").concat(model.getDisplacement()).concat(" ").concat(model.getModelName()));

        return convertView;
    }

    static final class CarModelViewHolder {
        TextView titleView;
        TextView catalogView;
    }
}
