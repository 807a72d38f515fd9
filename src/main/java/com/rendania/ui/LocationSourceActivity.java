/*
 * Shows the user's own position and one vehicle's position on a map and lets the user jump between
 * the two. The location client delivers a fix every 10 seconds to LocationReceiver.
 * LocationReceiver updates the my-location layer, stores personLat/personLng and asks the server
 * for vehicle positions. parseCarPositions picks the entry for the current vehicle, stores
 * carLat/carLng, draws a rotated car marker and, on its first pass, fits both points on screen.
 * While the activity is resumed, a Handler/Runnable pair recentres the map on the stored car
 * coordinates every 10 seconds.
 */
package com.rendania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.google.gson.reflect.TypeToken;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.rendania.view.ZoomControlView;
import com.mh.library.bean.CarPositionInfo;
import com.mh.library.util.StringUtils;
import com.mh.library.network.api.VehicleControlApi;
import com.mh.library.network.GsonUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSourceActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener {
	
	/**
	 * Heading from the server, parsed as a float and used as the rotation in degrees for the car
	 * icon.
	 */
	private float carRotation;

	/**
	 * carBitmap is decoded once in initMap and never changed. rotatedCarBitmap is rebuilt from it
	 * on every update, so rotations never pile up on each other.
	 */
	private Bitmap carBitmap, rotatedCarBitmap;

	LocationClient locationClient;
	BitmapDescriptor peopleIcon;
	MapView mapView;
	BaiduMap baiduMap;
	LatLng carLatLng;// 车的位置
	private ZoomControlView zoomControl;// 地图放大缩小控件
	private LocationMode locationMode;

	private double personLat;// 人的纬度
	private double personLng;// 人的经度

	private double carLat;// 车的纬度
	private double carLng;// 车的经度

	private BitmapDescriptor carIcon;

	/**
	 * Last marker added by parseCarPositions; the next successful server response removes it
	 * before anything new is drawn.
	 */
	private Marker carMarker;// 车标记物

	private CarPositionInfo carPositionInfo;// 车坐标

	private ToggleButton roadConditionsToggle;// 查询路况按钮
	private TextView titleView;// 返回按钮

	private TextView titleCenterView;// 标题
	private TextView titleRightView;// 车行轨迹按钮
	
	private ImageButton carSearchButton;// 寻车显示车坐标
	private ImageButton personSearchButton;// 人机显示人坐标

	public LocationReceiver locationListener = new LocationReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK has to be initialised before the layout holding the MapView is inflated.
		SDKInitializer.initialize(AppContext.context);// 初始化百度地图SDK
		setContentView(R.layout.locationsource_activity);
		refreshHandler.removeCallbacks(refreshRunnable);
		initViews();// 注册标题按钮
		initMap();// 地图
		// Must run after initViews, which assigns the toggle and search buttons this method
		// attaches to.
		bindListeners();// 查询路况
	}

	/*
	 * 注册标题按钮
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.TextView_title);
		titleView.setOnClickListener(this);
		
		titleCenterView = (TextView) findViewById(R.id.TextView_title_center);
		titleCenterView.setText(com.mh.library.R.string.car_park_serach);
		titleCenterView.setVisibility(View.VISIBLE);
		
		titleRightView = (TextView) findViewById(R.id.TextView_title_right);
		titleRightView.setOnClickListener(this);
		titleRightView.setVisibility(View.VISIBLE);
		titleRightView.setText(com.mh.library.R.string.mh_driving_record);
		
		roadConditionsToggle = (ToggleButton) findViewById(R.id.road_conditions);
		carSearchButton = (ImageButton) findViewById(R.id.car_park_search_car);
		personSearchButton = (ImageButton) findViewById(R.id.car_park_search_preson);
	}

	/*
	 * 查询路况绑定监听器
	 */
	private void bindListeners() {
		roadConditionsToggle.setOnCheckedChangeListener(this);
		personSearchButton.setOnClickListener(this);
		carSearchButton.setOnClickListener(this);
	}

	/*
	 * 初始化地图
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		mapView.removeViewAt(1);
		mapView.showScaleControl(true);// 比例尺
		mapView.showZoomControls(false);// 缩放控件
		zoomControl = (ZoomControlView) findViewById(R.id.ZoomControlView);
		// The custom zoom control drives this map, since the built-in zoom buttons are hidden.
		zoomControl.setMapView(mapView);

		locationMode = LocationMode.NORMAL;
		// 地图初始化
		baiduMap.setMyLocationEnabled(true);

		// Kept as the unrotated source for rotateBitmap.
		carBitmap = BitmapFactory.decodeResource(getBaseContext().getResources(),
				R.drawable.car_position);

		// Starts as the unrotated icon and is replaced by a rotated one on every car update.
		carIcon = BitmapDescriptorFactory.fromResource(R.drawable.car_position);

		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setIsNeedAddress(true); // 返回地址信息
		// Fixes come in the bd09ll coordinate type. Server car coordinates are placed on the same
		// map without any conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A fix every 10000 ms, and each fix also triggers a server request for the car position.
		option.setScanSpan(10000);
		locationClient.setLocOption(option);
		// Options are set before start so the first request already uses them.
		locationClient.start();

		// 人的位置图标
		peopleIcon = BitmapDescriptorFactory.fromResource(R.drawable.people_position);
		// NORMAL mode does not move the map on its own; recentring is done explicitly in
		// LocationReceiver and the button handlers.
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true,
				peopleIcon));
	}

	/*
	 * 请求车的坐标
	 */
	private void requestCarPositions(final LatLng personLatLng) {
		VehicleControlApi api = new VehicleControlApi();
		api.listPositions(AppContext.userCarsMessage.getVehicleHWId(), "1", "1",
				new ResponseCallback() {
					@Override
					public void onSuccess(String response) {
						// The old marker is removed before parsing, so it disappears even if the
						// JSON below fails to parse.
						if (carMarker != null) {
							carMarker.remove();
						}
						try {
							JSONObject obj = new JSONObject(response);
							String positions = obj.getString("positions");
							parseCarPositions(positions, personLatLng);
						} catch (JSONException e) {
							// On malformed JSON or a missing "positions" key, nothing is drawn for
							// this cycle.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(int errorCode, String message) {
					}
				});
	}

	/*
	 * 解析车坐标
	 */
	private void parseCarPositions(String response, LatLng personLatLng) {
		List<CarPositionInfo> carPositions = GsonUtil.fromJsonType(response,
				new TypeToken<List<CarPositionInfo>>() {
				});
		for (CarPositionInfo carPositionInfo : carPositions) {
			// Each entry sets the car button's visibility, so with several entries the last one
			// processed decides it.
			if (!StringUtils.isEqual(carPositionInfo.getVehicleId(), AppContext.userCarsMessage.getVehicleHWId())) {
				// 不是当前车辆则隐藏寻车按钮
				carSearchButton.setVisibility(View.GONE);
				continue;
			}
			if (StringUtils.isEmpty(carPositionInfo.getLat())
					|| StringUtils.isEmpty(carPositionInfo.getLon())) {
				carSearchButton.setVisibility(View.GONE);
				continue;
			}

			carSearchButton.setVisibility(View.VISIBLE);
			this.carPositionInfo = carPositionInfo;
			String lat = this.carPositionInfo.getLat();
			String lon = this.carPositionInfo.getLon();
			// An exact "0","0" pair falls back to fixed coordinates. For example, lat "0" with lon
			// "0" gives 22.588635, 113.865321, while lat "0" with lon "114.1" is parsed as it is.
			if (StringUtils.isEqual("0", lat) && StringUtils.isEqual("0", lon)) {// 坐标为零
				carLat = Double.valueOf("22.588635");
				carLng = Double.valueOf("113.865321");
			} else if (StringUtils.isEmpty(lat) || StringUtils.isEmpty(lon)) {// 坐标为空
				carLat = Double.valueOf("22.588635");
				carLng = Double.valueOf("113.865321");
			} else {// 车的坐标复制到变量中
				// A non-numeric string makes Double.valueOf throw NumberFormatException, and this
				// method does not catch it.
				carLat = Double.valueOf(lat);
				carLng = Double.valueOf(lon);
			}

			carLatLng = new LatLng(carLat, carLng);
			Log.d("百度地图", "旋转角度      最终：" + Float.valueOf(carPositionInfo.getHd())
					+ "旋转角度      服务器：" + carPositionInfo.getHd());

			carRotation = Float.valueOf(carPositionInfo.getHd());
			
			Log.d("百度地图", "旋转角度      最终：" + carRotation+ "旋转角度      服务器：" + carPositionInfo.getHd());

			// Rotation is always applied to the raw bitmap, so a heading of 90 followed by 180
			// gives 180, not 270.
			rotatedCarBitmap = rotateBitmap(carRotation, carBitmap);
			carIcon = BitmapDescriptorFactory.fromBitmap(rotatedCarBitmap);

			// 在地图上显示车的标记物
			MarkerOptions option = new MarkerOptions().position(carLatLng).icon(carIcon);// 向配置中放需要在地图中标记的图标
			Log.d("百度地图", "在地图上添加Marker，并显示");

			// addOverlay returns the generic overlay type; the cast holds because the options are
			// MarkerOptions.
			carMarker = (Marker) baiduMap.addOverlay(option);

			// firstLocate is cleared only here, after a matching car is drawn. Until then
			// LocationReceiver keeps recentring on the person at each fix; after that the view is
			// fitted once to show both person and car.
			if (firstLocate) {
				firstLocate = !firstLocate;
				LatLngBounds bounds = new LatLngBounds.Builder().include(personLatLng).include(carLatLng)
						.build();// 自适应显示地图上多个点位的位置，传入点位的经纬度坐标计算
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
				baiduMap.setMapStatus(u);
			}
		}
	}

	@Override
	protected void onPause() {
		// Stops the periodic recentring while the activity is not visible; onResume starts it
		// again.
		refreshHandler.removeCallbacks(refreshRunnable);
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		// First recentre on the car comes 1 s after resuming, then every 10 s through
		// handleMessage.
		refreshHandler.postDelayed(refreshRunnable, 1000);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops fixes first. Setting mapView to null below makes any late callback return at the
		// guard in LocationReceiver.
		locationClient.stop();
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		refreshHandler.removeCallbacks(refreshRunnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TextView_title:
			finish();
			break;
		case R.id.TextView_title_right:
			// The map screen is closed, so going back from the route record skips this screen.
			finish();
			startActivity(new Intent(LocationSourceActivity.this, CarRouteRecordActivity.class));
			break;
		case R.id.car_park_search_car:
			refreshHandler.removeCallbacks(refreshRunnable);
			// Restarts the cycle with a full 10 s delay, so the automatic recentre does not cut
			// into the jump to the car.
			refreshHandler.postDelayed(refreshRunnable, 10000);
			showCarPosition();
			break;
		case R.id.car_park_search_preson:
			// Cancels automatic recentring on the car so the map stays on the person until the car
			// button is pressed or the activity resumes.
			refreshHandler.removeCallbacks(refreshRunnable);
			showPersonPosition();
			break;
		default:
			break;
		}
	}
	
	/*
	 * 显示人的坐标
	 */
	private void showPersonPosition(){
		personSearchButton.setBackgroundResource(R.drawable.car_park_search_preson_on);
		carSearchButton.setBackgroundResource(R.drawable.car_park_search_car);
		baiduMap.setMyLocationEnabled(true);
		// 点击定位人
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(personLat, personLng));
		baiduMap.animateMapStatus(u);
	}
	
	/*
	 * 显示车的坐标
	 */
	private void showCarPosition(){
		carSearchButton.setBackgroundResource(R.drawable.car_park_search_car_on);
		personSearchButton.setBackgroundResource(R.drawable.car_park_search_preson);
		Log.d("车的坐标", "" + carLat + carLng + "人的坐标" + personLat + "   " + personLng);
		// 点击定位车
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(carLat, carLng));
		baiduMap.animateMapStatus(u);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isCheck) {
		if (button.getId() == R.id.road_conditions) {
			toggleTraffic(isCheck);
		}
	}

	/**
	 * 设置交通开启或关闭
	 */
	private void toggleTraffic(boolean isCheck) {
		if (isCheck) {
			baiduMap.setTrafficEnabled(true);
		} else {
			baiduMap.setTrafficEnabled(false);
		}
	}

	/**
	 * Receives each fix from the location client, runs on every 10 s scan, and drives the car
	 * position request.
	 */
	class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView is null only after onDestroy, so fixes arriving after teardown are dropped.
			if (location == null || mapView == null) {
				return;
			}
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);

			personLat = location.getLatitude();
			personLng = location.getLongitude();

			LatLng latLng = new LatLng(personLat, personLng);
			if (firstLocate) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
				baiduMap.animateMapStatus(u);
			}
			// Each fix sends the person's position along so the first car result can fit both
			// points.
			requestCarPositions(latLng);
		}
	}

	GeoCoder geoCoder = null;
	boolean firstLocate = true;

	/**
	 * Recentres on the stored car position, then queues refreshRunnable again for 10 s later. This
	 * makes a loop that only removeCallbacks in onPause, onDestroy or the person button breaks.
	 */
	Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(carLat, carLng));
			baiduMap.animateMapStatus(u);
			refreshHandler.postDelayed(refreshRunnable, 1000 * 10);
		}
	};
	/**
	 * Only forwards to refreshHandler as a message; the actual recentring and rescheduling happen
	 * in handleMessage.
	 */
	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = refreshHandler.obtainMessage();
			msg.arg1 = 0;
			refreshHandler.sendMessage(msg);
		}
	};

	private Marker pendingMarker = null;
	private String carPositionTitle = "车的位置";

	/**
	 * Returns a new bitmap each call and leaves rawBitmap unchanged. createBitmap sizes the result
	 * to the rotated bounds, so a 40x20 image rotated 90 degrees comes back 20x40. Filtering is on
	 * for smoother edges.
	 */
	public static Bitmap rotateBitmap(float degree, Bitmap rawBitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(),
				rawBitmap.getHeight(), matrix, true);
	}
}
