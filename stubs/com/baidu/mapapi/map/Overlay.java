package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for Baidu's Overlay: one drawn item with what it was drawn from (marker or line). */
public class Overlay {
    BaiduMap map;
    LatLng position;
    BitmapDescriptor icon;
    List<LatLng> points;
    int color;
    int width;

    public void remove() {
        if (map != null) {
            map.remove(this);
            map = null;
        }
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }
}
