/*
 * Shows one trip's driving route on a map. onCreate initializes the map SDK, builds the views and
 * map, then requests the trace for the "TripId" extra. The response's "trace" field is parsed into
 * records and turned into LatLng points in routePoints. The points are drawn as start and end
 * markers plus a polyline, and the map is fitted to them. The MapView's lifecycle is forwarded
 * from onResume, onPause and onDestroy.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.reflect.TypeToken;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.rendania.view.ZoomControlView;
import com.mh.library.bean.CarSingleRouteRecord;
import com.mh.library.util.StringUtils;
import com.mh.library.util.ListUtils;
import com.mh.library.network.GsonUtil;
import com.mh.library.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDricingTrackActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private TextView centerTitleText;
    /**
     * Created in initViews, which must run before loadTrack, and filled only by the trace
     * callback.
     */
    private ArrayList<LatLng> routePoints;
    /**
     * At most one dialog is kept; showLoadingDialog replaces any earlier one.
     */
    private Dialog loadingDialog = null;
    private ZoomControlView zoomControlView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("行车轨迹","1");
        // The SDK is initialized before setContentView inflates the layout that holds the MapView.
        SDKInitializer.initialize(getApplicationContext());
        Log.d("行车轨迹","2");
        setContentView(R.layout.car_driving_track);
        Log.d("行车轨迹","3");
        initViews();
        Log.d("行车轨迹","4");
        initMap();
        Log.d("行车轨迹","5");
        loadTrack(getIntent().getStringExtra("TripId"));
        Log.d("行车轨迹","6");
    }

    private void loadTrack(String tripId) {
        // Every path in the callback dismisses the loading dialog shown here.
        showLoadingDialog();
        com.mh.library.network.api.VehicleApi vehicleApi = new com.mh.library.network.api.VehicleApi();
        // The trace is requested for the current vehicle's hardware id from AppContext.
        vehicleApi.listTraces(AppContext.userCarsMessage.getVehicleHWId(), "1", tripId, "1", new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A response without a "trace" key throws JSONException and lands in the catch
                    // below.
                    String trace = jsonObject.getString("trace");
                    List<CarSingleRouteRecord> trackList = GsonUtil.fromJsonType(trace, new TypeToken<List<CarSingleRouteRecord>>() {
                    });
                    for (int i = 0; i < trackList.size(); i++) {
                        CarSingleRouteRecord routeRecord = trackList.get(i);
                        LatLng point;
                        // A record whose lat and lon are both the string "0" is not dropped but
                        // replaced by one fixed coordinate.
                        if (StringUtils.isEqual(routeRecord.getLat(), "0") && StringUtils.isEqual(routeRecord.getLon(), "0")) {
                            point = new LatLng(22.588635, 113.865321);
                            routePoints.add(point);
                        } else {
                            // A point with an empty lat or lon is skipped, so routePoints can be
                            // shorter than trackList.
                            if (StringUtils.isEmpty(routeRecord.getLat()) || StringUtils.isEmpty(routeRecord.getLon())) {
                                continue;
                            }
                            // Latitude comes first, matching LatLng(lat, lng).
                            point = new LatLng(Double.valueOf(routeRecord.getLat()), Double.valueOf(routeRecord.getLon()));
                            routePoints.add(point);
                        }
                    }
                    // For records ("0","0"), ("", "113.9") and ("22.5","113.9"), routePoints gets
                    // the fixed point and (22.5, 113.9), so there are 2 points from 3 records.
                    drawRoute(routePoints);
                } catch (JSONException e) {
                    // A malformed response closes the dialog and draws nothing.
                    loadingDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                loadingDialog.dismiss();
                // The error code and message are passed to NetworkResponseHandler together with
                // this activity.
                NetworkResponseHandler.handleResponse(6, CarDricingTrackActivity.this, errorCode, errorMessage);
            }
        });
    }

    private void showLoadingDialog() {
        // Dismissing first means repeated calls leave only one dialog showing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = LoadingDialog.create(this, "正在获取路线...");
        loadingDialog.show();
    }

    private void drawRoute(List<LatLng> points) {
        // No points means nothing to draw, but the dialog is still closed.
        if (ListUtils.isEmpty(points)) {
            loadingDialog.dismiss();
            return;
        }
        // With a single point, the start and end markers share one position.
        LatLng startLatLng = points.get(0);
        LatLng endLatLng = points.get(points.size() - 1);

        MarkerOptions startMark = new MarkerOptions().position(startLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.start_mark));
        baiduMap.addOverlay(startMark);
        MarkerOptions endMark = new MarkerOptions().position(endLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.end_mark));
        baiduMap.addOverlay(endMark);

        int width = 10;
        // ARGB colour: alpha 0xAA (170 of 255) on full red, so the line is semi-transparent red.
        int color = 0xAAFF0000;
        PolylineOptions polylineOption = new PolylineOptions()
                .width(width)
                .color(color)
                .points(points);

        baiduMap.addOverlay(polylineOption);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The view is fitted to the box spanned by all points of the route.
        for (LatLng point : points) {
            builder.include(point);
        }
        LatLngBounds bounds = builder.build();

        // Moves and zooms the map so the bounds built above fit in view.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
        baiduMap.setMapStatus(u);

        loadingDialog.dismiss();

    }

    /**
     * Assigned in initMap, and mapView is nulled in onDestroy.
     */
    MapView mapView;
    BaiduMap baiduMap;

    private void initViews() {
        routePoints = new ArrayList<>();

        titleText = (TextView) findViewById(R.id.TextView_title);
        centerTitleText = (TextView) findViewById(R.id.TextView_title_center);
        centerTitleText.setText(com.mh.library.R.string.car_Driving_track);
        centerTitleText.setVisibility(View.VISIBLE);
        titleText.setOnClickListener(this);
    }

    private void initMap() {
        // 地图初始化
        mapView = (MapView) findViewById(R.id.car_driving_track_bmapView);
        baiduMap = mapView.getMap();
        mapView.removeViewAt(1);
        mapView.showScaleControl(true);
        zoomControlView = (ZoomControlView) findViewById(R.id.sing_zoomControlView);
        // The custom zoom control drives this map, while the built-in zoom buttons are hidden
        // below.
        zoomControlView.setMapView(mapView);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置百度地图为普通地图
        mapView.showZoomControls(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs the activity's resume and pause forwarded to it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy, and the field is cleared afterwards.
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_title) {
            finish();
        }
    }
}
