package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for Baidu's MapStatusUpdate: a change of centre, bounds or zoom. */
public class MapStatusUpdate {
    final LatLng target;
    final LatLngBounds bounds;
    final float zoomBy;

    MapStatusUpdate(LatLng target, LatLngBounds bounds, float zoomBy) {
        this.target = target;
        this.bounds = bounds;
        this.zoomBy = zoomBy;
    }
}
