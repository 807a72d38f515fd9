package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

/**
 * Stand-in for Baidu's GeoCoder (an address service): reverseGeoCode answers on the main thread
 * with an address made from the point itself, there being no address data here: province is the
 * latitude ("22.54N"), city the longitude ("114.06E"), the address both to six places.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        if (point == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
                detail.province = degrees(point.latitude, 2, "N", "S");
                detail.city = degrees(point.longitude, 2, "E", "W");
                String address = degrees(point.latitude, 6, "N", "S") + " " + degrees(point.longitude, 6, "E", "W");
                listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address, detail));
            }
        });
        return true;
    }

    private static String degrees(double value, int places, String positive, String negative) {
        return String.format(Locale.US, "%." + places + "f", Math.abs(value)) + (value < 0 ? negative : positive);
    }

    public void destroy() {
        listener = null;
    }
}
