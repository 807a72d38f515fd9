/*
 * Inflates zoom_control_view into itself and turns taps on its two buttons into one-step zoom
 * changes on the attached Baidu map.
 */
package com.rendania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.rendania.jvdian.R;

/**
 * 地图放大、缩小按钮
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {

	private MapView mapView;

	public ZoomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.zoom_control_view, this);
		findViewById(R.id.zoom_in).setOnClickListener(this);
		findViewById(R.id.zoom_out).setOnClickListener(this);
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void onClick(View v) {
		// Taps before setMapView are ignored; any id other than zoom_in zooms out, and only the
		// two bound buttons reach here.
		if (mapView != null) {
			mapView.getMap().setMapStatus(v.getId() == R.id.zoom_in
					? MapStatusUpdateFactory.zoomIn() : MapStatusUpdateFactory.zoomOut());
		}
	}
}
