package com.baidu.mapapi.model;

import java.util.Locale;

/** Stand-in for Baidu's LatLng: a latitude/longitude pair. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Gives "lat,lng" to six places, unlike Baidu's LatLng, which prints labelled, unrounded
     * values.
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "%.6f,%.6f", latitude, longitude);
    }
}
