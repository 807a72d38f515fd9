/*
 * Dashboard that shows fuel use, range, engine speed, road speed and remaining fuel for the
 * vehicle in AppContext.userCarsMessage, refreshed every three seconds while visible. onResume
 * starts a Handler loop: the runnable sends a message, and handleMessage queries VehicleControlApi
 * for positions and reposts the runnable. Each parsed position is broadcast with action
 * "RefreshCarStatus". The activity's own receiver, registered in onResume and removed in onPause,
 * takes the CarPositionInfo from that intent and redraws the text views. So carPositionInfo is
 * written both by the response parser and by the receiver, and it carries the last online state
 * from one poll to the next.
 */
package com.rendania.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.bean.CarPositionInfo;
import com.mh.library.bean.UserCarsMessage;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.VehicleControlApi;
import com.mh.library.util.ListUtils;
import com.mh.library.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DashBoardActivity extends BaseActivity {

    private TextView averageOilText, mileageText, revSpeedText, hourSpeedText, oilMassText;

    private LinearLayout backLayout;

    /**
     * Last known status. It starts as an empty CarPositionInfo in onCreate, so the first poll
     * finds no earlier online state of "1".
     */
    private CarPositionInfo carPositionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dashboard);
        carPositionInfo = new CarPositionInfo();
        initViews();
    }

    private void initViews() {
        averageOilText = (TextView) findViewById(R.id.tv_average_oil_icon);
        mileageText = (TextView) findViewById(R.id.tv_mileage_icon);
        revSpeedText = (TextView) findViewById(R.id.tv_rev_speed);
        hourSpeedText = (TextView) findViewById(R.id.tv_hour_speed);
        oilMassText = (TextView) findViewById(R.id.tv_oil_mass);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashBoardActivity.this.finish();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first query runs three seconds after the screen resumes, not at once.
        handler.postDelayed(runnable, 3 * 1000);
        /**
         * 实时刷新车辆状态
         */
        registerStatusReceiver();
    }

    /**
     * Created as a field on the main thread, so its messages run there, where the later view
     * updates are allowed.
     */
    Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			queryRealTimeCarStatus(AppContext.userCarsMessage);
            // The runnable is reposted as soon as the request is started, not when it answers, so
            // a slow response does not delay the next poll.
            handler.postDelayed(runnable, 3 * 1000);// 每三秒执行一次runnable.
		}
	};

	/**
	 * Going through this runnable lets removeCallbacks in onPause stop the loop by cancelling the
	 * pending post.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message message = handler.obtainMessage();
			handler.sendMessage(message);
		}
	};

	// 主动查询车辆状态
	private void queryRealTimeCarStatus(UserCarsMessage userCarsMessage) {
		Log.d("queryRealTimeCarStatus", "每 3 秒执行一次状态    方法");
		VehicleControlApi vehicleControlApi = new VehicleControlApi();
		// Only the first element of the returned list is used.
		vehicleControlApi.listPositions(userCarsMessage.getVehicleHWId(), "1", "1", new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					String positions = jsonObject.getString("positions");
					parsePositions(positions);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

            private void parsePositions(String positions) {
				List<CarPositionInfo> list = GsonUtil.fromJsonType(positions,
						new TypeToken<List<CarPositionInfo>>() {
						});
				if (!ListUtils.isEmpty(list)) {
					Intent intent = new Intent();
                    intent.setAction("RefreshCarStatus");
					// Example: a stored state of "1" and a new state of "0" means the car has just
					// gone offline. The stored info is reset to an empty object, an offline
					// broadcast without extras is sent, and the later broadcast carries that empty
					// object, so the views are redrawn from it. Every other combination simply
					// stores the newest position.
					if (StringUtils.isEqual(carPositionInfo.getOnlineState(),"1")&& StringUtils.isEqual(list.get(0).getOnlineState(), "0")) {
						carPositionInfo = new CarPositionInfo();
						// This intent carries no CarPositionInfo extra, so the receiver in this
						// activity finds info null and skips it.
						Intent offlineIntent = new Intent();
						offlineIntent.setAction("RefreshCarStatus");
						sendBroadcast(offlineIntent);
                    } else if (!StringUtils.isEqual(carPositionInfo.getOnlineState(), "1") && StringUtils.isEqual(list.get(0).getOnlineState(), "1")) {
						carPositionInfo = list.get(0);
					} else {
						carPositionInfo = list.get(0);
					}
					intent.putExtra("CarPositionInfo", carPositionInfo);
					sendBroadcast(intent);
				}
			}

			@Override
			public void onError(int statusCode, String response) {

			}
        });

	}

    /**
     * 实时更新ui界面
     */
    private void fillData() {
        Log.d("fillData", "实时更新ui界面");
        Log.d("车身状态", carPositionInfo.toString());
        // Numeric strings pass through Double.parseDouble, so "7" shows as "7.0L/100km". An empty
        // value shows "0" with no unit, and a non-numeric value throws NumberFormatException on
        // the main thread.
        averageOilText.setText(StringUtils.isEmpty(carPositionInfo.getFcph()) ? "0" : Double.parseDouble(carPositionInfo.getFcph()) + "L/100km");
        mileageText.setText(StringUtils.isEmpty(carPositionInfo.getEnduranceMile()) ? "0" : Double.parseDouble(carPositionInfo.getEnduranceMile()) + "km");
        revSpeedText.setText("" + carPositionInfo.getRpm());
        hourSpeedText.setText("" + carPositionInfo.getSpeed());
        oilMassText.setText(StringUtils.isEmpty(carPositionInfo.getResidualOil()) ? "0" : Double.parseDouble(carPositionInfo.getResidualOil()) + "L");
    }

    private BroadcastReceiver carStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // "RefreshCarStatus" is also the action this activity broadcasts from parsePositions,
            // so its own poll results arrive here.
            if (StringUtils.isEqual(intent.getAction(), "RefreshCarExceptTyreStatus") || StringUtils.isEqual(intent.getAction(), "RefreshCarStatus")) {
                CarPositionInfo info = (CarPositionInfo) intent.getSerializableExtra("CarPositionInfo");
                if (info != null) {
                    carPositionInfo = (CarPositionInfo) intent.getSerializableExtra("CarPositionInfo");
                    Log.i("第二个activity收到广播", "11111111111");
                    fillData();
                }
            }
        }
    };

    //注册车辆状态改变时要接收的广播
    private void registerStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("RefreshCarExceptTyreStatus");
        intentFilter.addAction("RefreshCarStatus");
        registerReceiver(carStatusReceiver, intentFilter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Undoes both steps of onResume. Each resume registers the receiver again, so the two must
        // stay paired, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        handler.removeCallbacks(runnable);
        unregisterReceiver(carStatusReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
