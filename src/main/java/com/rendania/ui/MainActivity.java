/*
 * Drives the main vehicle screen: it loads the user's car list, picks the selected car, polls that
 * car's position and status, and sends remote commands (engine start and stop, fortify, disarm,
 * trunk, panic) through the vehicle control API. Network callbacks write into shared AppContext
 * fields such as the selected car, the status message, the login type and the GPS flag, then
 * broadcast actions such as RefreshCarStatus and CarStatusMessage. The registered
 * carStatusReceiver turns those broadcasts into icon and text updates. Repeating work runs as
 * Runnables posted to several Handlers; onPause clears them, and onResume re-arms the location
 * loop. Commands pass a three-second gate that replays the last recorded result sound, demo mode
 * simulates results locally, and a test button loops a timed disarm, start, stop and fortify
 * cycle.
 */
package com.rendania.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.fragment.CarStatusFragment;
import com.rendania.jvdian.R;
import com.rendania.util.AppUpdater;
import com.rendania.util.CarPromptDialog;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.PreferenceStore;
import com.rendania.util.ResponseCallback;
import com.rendania.util.SoundPlayer;
import com.mh.library.bean.AirConditioner;
import com.mh.library.bean.CarPositionInfo;
import com.mh.library.bean.CarStatusMessage;
import com.mh.library.bean.UserCarsMessage;
import com.mh.library.listener.GestureListener;
import com.mh.library.listener.SeekBarListener;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.RequestParams;
import com.mh.library.network.api.LoginApi;
import com.mh.library.network.api.VehicleControlApi;
import com.mh.library.network.api.TerminalApi;
import com.mh.library.network.api.VehicleApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.AppUtils;
import com.mh.library.util.DeviceUtils;
import com.mh.library.util.ListUtils;
import com.mh.library.util.LogUtils;
import com.mh.library.util.SessionUtils;
import com.mh.library.util.SpUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.DialogHelper;
import com.mh.library.view.dialog.LoadingDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clicks on the fortify, disarm, trunk, panic and mini program buttons all come to onClick below;
 * every other view gets its own anonymous listener.
 */
public class MainActivity extends BaseActivity implements OnClickListener {

	private TextView newsButton, carInfoButton, queryButton, payButton, settingButton,
			deviceSafetyButton, helpButton, personCenterButton,
			remoteButton, timingButton, carManageButton, logoutButton;
	/**
	 * Rebuilt each time the start dialog is inflated; the dialog's confirm handler reads its
	 * progress when sending the start command.
	 */
	private SeekBar sendTimeSeekBar;
	private TextView voltageText, onlineText;
	private ImageButton leftSettingButton, locationButton, appletsButton;
	private ImageView gpsImage, onlineImage, voltageImage, startButton, fortificationButton, disarmButton, trunkButton, panicButton;
	private RelativeLayout pullUpLayout;
	private LinearLayout popupParentLayout;
	private View popupView, rootView;
	/**
	 * Latest position record for the selected car. It is replaced with an empty placeholder when
	 * the car goes offline or a reload starts, and its online state decides whether a
	 * control-status query follows a position query.
	 */
	private CarPositionInfo carPositionInfo;
	private AirConditioner airConditioner, secondAirConditioner;
	GestureDetector gestureDetector;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private PopupWindow bottomPopup = null;
	private Animation translateAnimation;
	private ImageView pullUpAnimationView;
	double voltage;
	/**
	 * Time of the latest command attempt, compared against lastActionTime in checkCommandAllowed.
	 */
	private long clickTime;
	/**
	 * Time of the last command that passed the gate; 0 means no command has passed yet, so the
	 * next one is always allowed. Only an allowed command or a RefreshCarExceptTyreStatus
	 * broadcast changes it.
	 */
	private long lastActionTime = 0;
	/**
	 * Set when a query had to be skipped in onResume, so that a later onResume still runs the
	 * query once.
	 */
	private boolean needQueryOnResume = false;
	private Dialog progressDialog = null;
	/**
	 * False until the first status response after a load or resume query; the first response then
	 * triggers refreshCarModel, and later ones do not.
	 */
	private boolean firstStatusShown;
	private Dialog waitDialog;
	private TextView carCardText;
	private SoundPlayer soundPlayer;
	private AlertDialog carControlDialog;
	/**
	 * Counts the follow-up position queries after an engine command, from 0 to 2, so the retry
	 * chain in controlHandler stops after three queries.
	 */
	private int queryCount;
	/**
	 * Toggled by the test button; true while the timed test cycle is scheduled.
	 */
	private boolean testRunning;
	/**
	 * Engine value last drawn by updateEngineIcon.
	 */
	private String lastEngineState = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hardware volume keys control the music stream, which is the stream the local sound
		// player uses.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The inflated root is kept because the bottom popup uses it as its anchor in
		// showAtLocation.
		rootView = getLayoutInflater().inflate(R.layout.activity_main, null);
		setContentView(rootView);

		// Touches that reach onTouchEvent are passed to this detector, so an upward fling on free
		// screen space opens the bottom menu.
		gestureDetector = new GestureDetector(this, new GestureListener() {
			// 参数解释：
			// e1：第1个ACTION_DOWN MotionEvent
			// e2：最后一个ACTION_MOVE MotionEvent
			// velocityX：X轴上的移动速度，像素/秒
			// velocityY：Y轴上的移动速度，像素/秒
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Y grows downward, so a positive difference means an upward swipe. Example: down
				// at y=800 and lift at y=650 gives 150, which is over 120, so the popup opens; a
				// downward swipe gives a negative difference and is ignored.
				if (e1.getY() - e2.getY() > 120 && Math.abs(velocityY) > 0) {
					// 向上滑动
					bottomPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
					pullUpLayout.setVisibility(View.INVISIBLE);
				}
				// Returning false leaves the fling unconsumed, whether or not the popup was
				// opened.
				return false;
			}
		});

		// Other screens read these shared flags; resetting carListLoaded makes the first onResume
		// fetch the car list.
		AppContext.isMainScreenOpen = true;
		AppContext.carListLoaded = false;
		// Without a session token the app is restarted and the process exits, and the early return
		// skips all view setup.
		if (StringUtils.isEmpty(RequestParams.token)) {
			AppUtils.restartApp(this, getPackageName());
			System.exit(0);
			return;
		}
		// Views must exist before the dialogs, button bindings and receiver, because the receiver
		// callbacks and the handlers write to these views.
		initViews();
		initProgressDialog();
		bindStartButton();
		bindControlButtons();
		// The update check runs once until onDestroy clears isUpdateChecked.
		if (!AppContext.isUpdateChecked) {
			AppUpdater appUpdater = new AppUpdater();
			appUpdater.checkUpdate(this, null);
		}
		registerCarReceiver();
		bindTestButton();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches not consumed by child views arrive here.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onResume() {
		super.onResume();

		// While gesture verification is pending, nothing is queried; the flag makes the next
		// resume run the deferred query.
		if (AppContext.isGestureVerifyPending) {
			needQueryOnResume = true;
		} else if (!AppContext.carListLoaded) {
			needQueryOnResume = false;
			// Clearing the stored trim code makes refreshCarModel fetch it again after the reload.
			SpUtils.put(AppContext.context, "CarModels", "");
			// The progress dialog stays up until the car-list callback dismisses it.
			progressDialog.show();
			loadCarList();
		} else if (!StringUtils.isEmpty(AppContext.userCarsMessage.getVehicleId())) {
			// onPause removed every callback, so the 30-second location loop must be posted again
			// here; it runs only when a vehicle is selected.
			locationHandler.postDelayed(locationRefreshTask, 30000);
			// 从其它页面回来时，执行一次请求
			if ((Boolean) SpUtils.get(AppContext.context, "isbackground", false) || needQueryOnResume) {
				needQueryOnResume = false;
				// When isNoCarStatus returns true, the position query runs and the next status
				// response counts as the first again; otherwise only the status prompt is shown.
				if (CarPromptDialog.isNoCarStatus(this)) {
					firstStatusShown = false;
					queryCarPosition(AppContext.userCarsMessage);
				} else {
					CarPromptDialog.showStatusPrompt(this);
				}
			}
		}
		// A pending push alert is shown once and then cleared so that later resumes do not repeat
		// it.
		if (AppContext.pushAlert != null) {
			showMessageDialog(AppContext.pushAlert);
			AppContext.pushAlert = null;
		}
	}

	/**
	 * Resets every shared car field before fetching, so the screen never mixes the old car's data
	 * with the new list.
	 */
	private void loadCarList() {
		carPositionInfo = new CarPositionInfo();
		airConditioner = new AirConditioner();
		AppContext.userCarsList.clear();
		AppContext.userCarsMessage = new UserCarsMessage();
		AppContext.carStatusMessage = new CarStatusMessage();
		AppContext.terminalStatuses.clear();
		AppContext.gpsFlag = "";
		AppContext.isDemoMode = false;
		firstStatusShown = false;
		// Broadcasting the empty placeholder makes the receiver redraw GPS, online and voltage
		// views as blank while the request is in flight.
		Intent carIntent = new Intent();
		carIntent.putExtra("CarPositionInfo", carPositionInfo);
		carIntent.setAction("RefreshCarStatus");
		sendBroadcast(carIntent);
		Intent carExceptTyreIntent = new Intent();
		carExceptTyreIntent.setAction("RefreshCarExceptTyreStatus");
		sendBroadcast(carExceptTyreIntent);
		// Stops the chip-sleep check and the location loop, which would otherwise query the
		// previous car.
		controlHandler.removeCallbacks(chipSleepCheckTask);
		locationHandler.removeCallbacks(locationRefreshTask);
		VehicleApi vehicleApi = new VehicleApi();
		vehicleApi.searchVehiclesByUser("", new ResponseCallback() {
			@Override
			public void onSuccess(String data) {
				// loginType starts at 1 for a successful response, becomes 4 when any car exists,
				// and is then set from the selected car: 2 without equipment, 5 when controlFlag
				// is "0", 3 when the service has expired, and 0 otherwise.
				AppContext.carListLoaded = true;
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AppContext.loginType = 1;
				List<UserCarsMessage> list = GsonUtil.fromJsonType(data, new TypeToken<List<UserCarsMessage>>() {
				});
				if (!ListUtils.isEmpty(list)) {
					AppContext.userCarsList.addAll(list);
					AppContext.loginType = 4;
					// Each entry with choseFlag "1" is handled in turn; if several match, the last
					// one stays in AppContext.userCarsMessage, and each match starts its own
					// position query.
					for (UserCarsMessage message : list) {
						if(StringUtils.isEqual(message.getChoseFlag(), "1")){
							AppContext.userCarsMessage = message;
							// 选中的车辆没有设备
							if (StringUtils.isEmpty(AppContext.userCarsMessage.getEquipmentId())) {
								AppContext.loginType = 2;
								carPositionInfo = new CarPositionInfo();
								AppContext.carStatusMessage = new CarStatusMessage();
								Intent carIntent = new Intent();
								carIntent.setAction("RefreshCarStatus");
								carIntent.setAction("CarStatusMessage");
								carIntent.putExtra("CarPositionInfo", carPositionInfo);
								sendBroadcast(carIntent);
							} else if (StringUtils.isEqual(AppContext.userCarsMessage.getControlFlag(), "0")) {
								AppContext.loginType = 5;
							} else {
								// Only a car with equipment, control allowed and an unexpired
								// service gets loginType 0 and the 30-second location loop.
								if (checkServiceExpiry(AppContext.userCarsMessage.getEffectiveEndTime())) {
									AppContext.loginType = 3;
								} else {
									SpUtils.put(AppContext.context, "bleUseCount", 10);
									AppContext.loginType = 0;
									locationHandler.postDelayed(locationRefreshTask, 30000);
								}
							}
							Intent refreshStatusIntent = new Intent();
							refreshStatusIntent.setAction("RefreshCarStatus");
							sendBroadcast(refreshStatusIntent);
							queryCarPosition(AppContext.userCarsMessage);
						}
					}
				}
				// Runs after any successful response, including an empty car list.
				CarPromptDialog.showStatusPrompt(MainActivity.this);
			}

			@Override
			public void onError(int errCode, String errMsg) {
				// On failure the dialog is closed and the error code is passed to the shared
				// response handler.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				NetworkResponseHandler.handleResponse(8, MainActivity.this, errCode,
						errMsg);
			}
		});
	}

	private boolean checkServiceExpiry(String effectiveTime) {
		// Returns true when the service end time has passed. As a side effect it shows a reminder
		// when 7 or fewer days remain.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		long when = 0;
		try {
			when = formatter.parse(effectiveTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (when <= Calendar.getInstance().getTimeInMillis()) {
			// 服务过期
			return true;
		} else {
			// Whole days left plus one. Example: 36 hours left gives 129600000 / 86400000 = 1,
			// plus 1 = 2, so the reminder shows with 2.
			int dayResult = (int) ((when - Calendar.getInstance().getTimeInMillis()) / (24 * 3600 * 1000)) + 1;
			if (dayResult <= 7) {
				CarPromptDialog.showPrompt(this, "服务到期提醒", "您的服务还有" + dayResult + "", "", null, "",
						PayActivity.class);
			}
			return false;
		}
	}

	// 查询 车辆所处 状态 接口
	private void queryCarControlStatus(UserCarsMessage carMessage) {
		// Fetches the control status of the selected car. An offline position blanks the status
		// instead of applying the response.
		VehicleApi vehicleApi = new VehicleApi();
		vehicleApi.getVehicleStatus(carMessage.getVehicleHWId(), "1", "1", "1", new ResponseCallback() {
			@Override
			public void onSuccess(String data) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// 车辆的状态为离线时
				if (StringUtils.isEqual(carPositionInfo.getOnlineState(), "0")) {
					// The empty status makes the engine and defense icons fall back to their
					// default images, and the broadcast lets listeners redraw.
					AppContext.carStatusMessage = new CarStatusMessage();
					updateEngineIcon();
					updateDefenseIcons();
					Intent intent = new Intent();
					intent.setAction("CarStatusMessage");
					sendBroadcast(intent);
				} else {
					updateCarStatus(data);
				}
			}

			@Override
			public void onError(int errCode, String errMsg) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	private void updateCarStatus(String data) {
		// Parses a list of status records and keeps only the first.
		Log.d(data + "", AppContext.carStatusMessage.toString());
		List<CarStatusMessage> carStatusMessages = GsonUtil.fromJsonType(data, new TypeToken<List<CarStatusMessage>>() {
		});
		if (!ListUtils.isEmpty(carStatusMessages)) {
			AppContext.carStatusMessage = carStatusMessages.get(0);
			// Engine   ——> 发动机   IgnitionSwitch   ——>  ACC
			Log.d("p层不更新数据", "AppContext.mCarStatusMessage.getEngine()=" + AppContext.carStatusMessage.getEngine()
					+ "AppContext.mCarStatusMessage.getIgnitionSwitch()" + AppContext.carStatusMessage.getIgnitionSwitch());
			// The engine counts as running only when both Engine and IgnitionSwitch are "1".
			// Example: Engine "1" with IgnitionSwitch "0" is stored as "0".
			if (StringUtils.isEqual(AppContext.carStatusMessage.getEngine(), "1")
					&& StringUtils.isEqual(AppContext.carStatusMessage.getIgnitionSwitch(), "1")) {
				AppContext.carStatusMessage.setEngine("1"); // 设置发动机的开关状态
			} else {
				AppContext.carStatusMessage.setEngine("0");
			}
			// The receiver handles CarStatusMessage in its default branch, redrawing the engine,
			// defense and trunk icons.
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("CarStatusMessage");
			sendBroadcast(broadcastIntent);
			// The trim code check runs only for the first status after a load or resume query.
			if (firstStatusShown == false) {
				firstStatusShown = true;
				// 首次查询到消息时，查询车型
				refreshCarModel();
			}
		}
	}

	//查询车辆当前信息 接口
	private void queryCarPosition(final UserCarsMessage carMessage) {
		// Fetches the newest position record and reacts to online-state changes. The engine
		// command retries, the location loop, the status handler and the QueryCarStatus broadcast
		// all call it.
		Log.d("queryRealTimeCarStatus", "每 3 秒执行一次状态    方法");
		VehicleControlApi vehicleControlApi = new VehicleControlApi();
		vehicleControlApi.listPositions(carMessage.getVehicleHWId(), "1", "1", new ResponseCallback() {
			@Override
			public void onSuccess(String data) {
				try {
					// The response is an object whose "positions" field holds the list; a JSON
					// error leaves the current state unchanged.
					updateCarPosition(new JSONObject(data).getString("positions"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errCode, String errMsg) {
			}

			private void updateCarPosition(String data) {
				Log.d("", data);
				List<CarPositionInfo> carPositions = GsonUtil.fromJsonType(data, new TypeToken<List<CarPositionInfo>>() {
				});
				if (!ListUtils.isEmpty(carPositions)) {
					Intent refreshStatusIntent = new Intent();
					refreshStatusIntent.setAction("RefreshCarStatus");
					// Three cases: online going offline resets everything; online now stores the
					// record and queries control status; otherwise the offline record is stored as
					// is.
					if (StringUtils.isEqual(carPositionInfo.getOnlineState(), "1")
							&& StringUtils.isEqual(carPositions.get(0).getOnlineState(), "0")) {
						// 车辆的状态为离线时
						carPositionInfo = new CarPositionInfo();
						AppContext.carStatusMessage = new CarStatusMessage();
						updateEngineIcon();
						Intent carIntent = new Intent();
						carIntent.setAction("RefreshCarStatus");
						// The placeholder is broadcast at once here, and it is broadcast again
						// below, together with the refresh intent.
						sendBroadcast(carIntent);
					} else if (StringUtils.isEqual(carPositions.get(0).getOnlineState(), "1")) {
						//在线时
						carPositionInfo = carPositions.get(0);
						// 在线时查询车辆状态
						queryCarControlStatus(AppContext.userCarsMessage);
					} else {
						//离线时
						carPositionInfo = carPositions.get(0);
					}

					// Once low-voltage reminders have been counted and the voltage reads at least
					// 11.7, the count is reset and pending local notifications are cleared.
					// Example: a count of 2 with 12.1 V clears them; 11.5 V keeps them.
					if (AppContext.lowVoltageReminderCount > 0 && Float.valueOf(carPositionInfo.getVoltage()) >= 11.7)
					{
						AppContext.lowVoltageReminderCount = 0;
						JPushInterface.clearLocalNotifications(getApplicationContext());
					}

					if (carPositionInfo != null) {
						refreshStatusIntent.putExtra("CarPositionInfo", carPositionInfo);
						sendBroadcast(refreshStatusIntent);
					}
				}
			}
		});

	}

	private void bindControlButtons() {
		// The four control images route their clicks to onClick.
		fortificationButton = (ImageView) findViewById(R.id.btn_fortification);
		disarmButton = (ImageView) findViewById(R.id.btn_disarm);
		trunkButton = (ImageView) findViewById(R.id.btn_trunk);
		panicButton = (ImageView) findViewById(R.id.btn_panic);
		fortificationButton.setOnClickListener(this);
		disarmButton.setOnClickListener(this);
		trunkButton.setOnClickListener(this);
		panicButton.setOnClickListener(this);
		if ("".equals("")) {
			panicButton.setVisibility(View.INVISIBLE);
		}
	}

	private void bindStartButton() {
		// The start image opens the confirm dialog in start or stop mode, based on the engine
		// toggle value.
		startButton = (ImageView) findViewById(R.id.btn_start);
		startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// getEngineToggleValue returns only "1" or "0", so one of the two branches always
				// runs; "1" means a start request.
				String engine = getEngineToggleValue();
				if (StringUtils.isEqual(engine, "1")) {
					showStartDialog("1");
				} else if (StringUtils.isEqual(engine, "0")) {
					showStartDialog("0");
				}

			}
		});
	}

	private void showStartDialog(final String engineState) {
		// Builds the start or stop confirm dialog; engineState is the requested target, where "1"
		// means start.
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.ui_car_control_dialog, null);
		sendTimeSeekBar = (SeekBar) view.findViewById(R.id.seekbar_send_time);
		final TextView misfireTimeView = (TextView) view.findViewById(R.id.tv_car_misfire_time);
		sendTimeSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label shows (progress + 1) * 5. Example: progress 2 shows 15.
				misfireTimeView.setText((progress + 1) * 5 + "");
			}
		});
		LinearLayout carStartHintView = (LinearLayout) view.findViewById(R.id.ll_car_start_hint);
		TextView carOffHintView = (TextView) view.findViewById(R.id.tv_car_off_hint);
		TextView cancelView = (TextView) view.findViewById(R.id.tv_start_off_cancel);
		TextView ensureView = (TextView) view.findViewById(R.id.tv_start_off_ensure);

		final AlertDialog.Builder carControlBuilder = new AlertDialog.Builder(this, R.style.start_off_dialog);
		// The dialog is shown first and its window content is replaced afterwards with the
		// inflated layout and custom attributes.
		carControlDialog = carControlBuilder.create();
		carControlDialog.show();
		Window window = carControlDialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams params = window.getAttributes();
			// Semi-transparent, content-sized window over a transparent background.
			params.alpha = 0.7f;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Start mode shows the start hint block, and stop mode shows the stop hint.
			if (StringUtils.isEqual(engineState, "1")) {
				carStartHintView.setVisibility(View.VISIBLE);
				carOffHintView.setVisibility(View.GONE);
			} else {
				carStartHintView.setVisibility(View.GONE);
				carOffHintView.setVisibility(View.VISIBLE);
			}
			window.setContentView(view);
			window.setAttributes(params);
		}

		// 车辆控制，确定
		ensureView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before anything is sent, so the confirm button acts only once.
				dismissCarControlDialog();
				// In demo mode no request is made; commandHandler plays a simulated result after
				// one second.
				if (AppContext.isDemoMode) {
					if (StringUtils.isEqual(engineState, "1")) {
						soundPlayer.play(1);
						commandHandler.sendEmptyMessageDelayed(4, 1000);
					} else {
						commandHandler.sendEmptyMessageDelayed(5, 1000);
					}
				} else {
					// Start is gated as command 2 and stop as command 3, which are also their
					// slots in operationCodes.
					if (checkCommandAllowed(StringUtils.isEqual(engineState, "1") ? 2 : 3)) {
						// The pending check and retry tasks are removed before being posted again,
						// so repeated confirms do not stack chains. Timeline: check at 3 s, retry
						// at 5 s, and then controlHandler continues the chain.
						controlHandler.removeCallbacks(controlRetryTask);
						controlHandler.removeCallbacks(controlCheckTask);
						controlHandler.postDelayed(controlRetryTask, 5000);
						controlHandler.postDelayed(controlCheckTask, 3000);
						if (StringUtils.isEqual(engineState, "1")) {
							// The raw seek bar progress is sent as the time value; stop sends no
							// time.
							sendCarControl(sendTimeSeekBar.getProgress() + "", engineState);
							soundPlayer.play(1);
						} else {
							sendCarControl(null, engineState);
						}
					}
				}
			}
		});

		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissCarControlDialog();
			}
		});
	}

	private void dismissCarControlDialog() {
		// Clears the reference after dismissing, so a later call does nothing.
		if (carControlDialog != null) {
			if (carControlDialog.isShowing()) {
				carControlDialog.dismiss();
			}
			carControlDialog = null;
		}
	}

	private void sendCarControl(String time, final String engine) {
		// Sends the engine command for the selected car. On success or error it records a result
		// code in operationCodes and plays it.
		VehicleControlApi vehicleControlApi = new VehicleControlApi();
		vehicleControlApi.controlVehicle(AppContext.userMessage.getId() + "", "1", "1",
				AppContext.userCarsMessage.getVehicleHWId(), "", time,
				new JSONObject(new RequestParams().fireParams(engine)).toString(), new ResponseCallback() {
					@Override
					public void onSuccess(String data) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// State "0" marks success and "1" marks failure.
						updateControlState("0");
					}

					@Override
					public void onError(int errCode, String errMsg) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						updateControlState("1");
						NetworkResponseHandler.handleResponse(61, MainActivity.this, errCode,
								errMsg);
					}

					private void updateControlState(String state) {
						// 发动机启动
						if (StringUtils.isEqual(getEngineToggleValue(), "1")) {
							if (StringUtils.isEqual(state, "0")) {
								operationCodes.set(2, 64);
								AppContext.getSoundManager().playSound(64);
							} else {
								operationCodes.set(2, 70);
								AppContext.getSoundManager().playSound(70);
							}
							// 发动机熄火
						} else if (StringUtils.isEqual(getEngineToggleValue(), "0")) {
							if (StringUtils.isEqual(state, "0")) {
								operationCodes.set(3, 65);
								AppContext.getSoundManager().playSound(65);
							} else {
								operationCodes.set(3, 71);
								AppContext.getSoundManager().playSound(71);
							}
						}
					}
				});
	}

	private void updateTrunkIcon() {
		// Only "1" shows the open trunk image; every other value, null included, shows it closed.
		if (StringUtils.isEqual(AppContext.carStatusMessage.getTrunk(), "1")) {
			trunkButton.setImageResource(R.drawable.home_btn_trunk_open_sel);
		} else {
			trunkButton.setImageResource(R.drawable.home_btn_trunk_close_sel);
		}
	}

	private void updateEngineIcon() {
		// Any value other than "1", null included, shows the engine as off.
		if (StringUtils.isEqual(AppContext.carStatusMessage.getEngine(), "0")) {
			startButton.setImageResource(R.drawable.btn_car_start_sel);
		} else if (StringUtils.isEqual(AppContext.carStatusMessage.getEngine(), "1")) {
			startButton.setImageResource(R.drawable.btn_car_start_on_sel);
		} else {
			startButton.setImageResource(R.drawable.btn_car_start_sel);
		}
		lastEngineState = AppContext.carStatusMessage.getEngine();
	}

	
	private void updateDefenseIcons() {
		// Icons come from the defense and lock values: defended shows fortify active; undefended
		// with lock "0" shows disarm active, unless the car has no equipment; undefended with lock
		// "1", or any other value, shows fortify active.
		String defense = AppContext.carStatusMessage.getIsInDefend(); // 设防状态
		String lockStatus = AppContext.carStatusMessage.getLock(); // 锁门状态

		if (StringUtils.isEqual(defense, "1")) {
			// 处于设防状态
			fortificationButton.setImageResource(R.drawable.home_btn_fortification_on_sel);
			disarmButton.setImageResource(R.drawable.home_btn_disarm_sel);
		} else if (StringUtils.isEqual(defense, "0") && StringUtils.isEqual(lockStatus, "0")) {
			if (StringUtils.isEmpty(AppContext.userCarsMessage.getEquipmentId())) {
				fortificationButton.setImageResource(R.drawable.home_btn_fortification_on_sel);
				disarmButton.setImageResource(R.drawable.home_btn_disarm_sel);
			} else {
				fortificationButton.setImageResource(R.drawable.home_btn_fortification_sel);
				disarmButton.setImageResource(R.drawable.home_btn_disarm_on_sel);
			}
		} else if (StringUtils.isEqual(defense, "0") && StringUtils.isEqual(lockStatus, "1")) {
			fortificationButton.setImageResource(R.drawable.home_btn_fortification_on_sel);
			disarmButton.setImageResource(R.drawable.home_btn_disarm_sel);
		} else {
			fortificationButton.setImageResource(R.drawable.home_btn_fortification_on_sel);
			disarmButton.setImageResource(R.drawable.home_btn_disarm_sel);
		}
	}

	/**
	 * 根据当前发动机状态获取相反的值
	 *
	 * @return 相反的状态值
	 */
	private String getEngineToggleValue() {
		if (StringUtils.isEqual(AppContext.carStatusMessage.getEngine(), "0")) {
			// 关闭
			return "1";
		} else if (StringUtils.isEqual(AppContext.carStatusMessage.getEngine(), "1")) {
			// 打开
			return "0";
		} else {
			// An unknown or null engine state counts as off, so a start is offered.
			return "1";
		}
	}

	private void initViews() {
		// Empty placeholders keep getters on these objects from hitting null before the first
		// response.
		carPositionInfo = new CarPositionInfo();
		airConditioner = new AirConditioner();
		secondAirConditioner = new AirConditioner();

		// These views are bound here, and layoutButtonListener attaches their listeners.
		leftSettingButton = (ImageButton) findViewById(R.id.showLeft_set_mean);
		locationButton = (ImageButton) findViewById(R.id.showRight_location_mean);
		appletsButton = (ImageButton) findViewById(R.id.showLeft_applets_mean);
		appletsButton.setOnClickListener(this);
		pullUpLayout = (RelativeLayout) findViewById(R.id.pull_up_btn);
		carCardText = (TextView) findViewById(R.id.car_card);
		carCardText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(AddCar.class);
			}
		});

		// Status details are drawn by the fragment placed in fl_main; it receives the same
		// broadcasts this activity sends.
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		CarStatusFragment carStatusFragment = new CarStatusFragment();
		fragmentTransaction.add(R.id.fl_main, carStatusFragment);
		fragmentTransaction.commit();

		layoutButtonListener();
		initBottomPopup();

		// Runs the translate animation on the pull-up hint image.
		translateAnimation = AnimationUtils.loadAnimation(this, R.anim.translate_animation);
		pullUpAnimationView = (ImageView) findViewById(R.id.pull_up_btn_animation);
		pullUpAnimationView.startAnimation(translateAnimation);

		// IDs 1, 2 and 3 map to the start, locked and unlocked clips; soundPlayer.play uses these
		// IDs in the start dialog and in onClick.
		soundPlayer = new SoundPlayer(this);
		soundPlayer.load(R.raw.start, 1);
		soundPlayer.load(R.raw.carlocked, 2);
		soundPlayer.load(R.raw.unlocked, 3);
		waitDialog = LoadingDialog.createWait(this, "");
	}

	private void initBottomPopup() {
		// Builds the bottom menu popup once; it is shown by a fling or by tapping the pull-up bar.
		bottomPopup = new PopupWindow(this);
		popupView = getLayoutInflater().inflate(R.layout.item_bottomw_popuwindows, null);
		bottomPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		bottomPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with focusable and outside-touchable, so touches
		// outside the popup and the back key can close it.
		bottomPopup.setBackgroundDrawable(new BitmapDrawable());
		bottomPopup.setFocusable(true);
		bottomPopup.setOutsideTouchable(true);
		bottomPopup.setContentView(popupView);
		bottomPopup.setAnimationStyle(R.style.PopupWindowAnimation2);

		bottomPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Showing the popup hides the pull-up bar; every dismissal brings the bar back.
				pullUpLayout.setVisibility(View.VISIBLE);
			}
		});

		popupParentLayout = (LinearLayout) popupView.findViewById(R.id.parent);
		// A tap on the popup's outer layout closes it.
		popupParentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomPopup.dismiss();
			}
		});

		carInfoButton = (TextView) popupView.findViewById(R.id.btn_car_info_search);
		carInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When isNoCarStatus returns false, the item shows the status prompt instead of
				// opening the screen; the same gate guards most items below.
				if (!CarPromptDialog.isNoCarStatus(MainActivity.this)) {
					CarPromptDialog.showStatusPrompt(MainActivity.this);
					return;
				}
				Intent intent = new Intent(MainActivity.this, InfoActivity.class);
				startActivity(intent);
			}
		});

		// 定时启动
		timingButton = (TextView) popupView.findViewById(R.id.btn_timing_start);
		timingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CarPromptDialog.isNoCarStatus(MainActivity.this)) {
					CarPromptDialog.showStatusPrompt(MainActivity.this);
					return;
				}
				// Timing start, device safety, remote list and location are limited to the owner
				// of the selected car, which is ownerFlag "1".
				if (StringUtils.isEqual(AppContext.userCarsMessage.getOwnerFlag(), "1")) {
					Intent intent = new Intent(MainActivity.this, TimingStartListActivity.class);
					startActivity(intent);
				} else {
					AppInitHelper.showToast(MainActivity.this, "您不是选中车辆的车主，不能使用此功能！");
				}
			}
		});

		// 车辆管理
		carManageButton = (TextView) popupView.findViewById(R.id.btn_bottom_carmanage);
		carManageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, CarManageUI.class);
				// The shared car list goes to the management screen as a Serializable extra.
				intent.putExtra("CarMessageList", (Serializable) AppContext.userCarsList);
				startActivity(intent);
			}
		});

		newsButton = (TextView) popupView.findViewById(R.id.btn_bottom_news);
		newsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, NewsActivity.class);
				startActivity(intent);
			}
		});

		queryButton = (TextView) popupView.findViewById(R.id.btn_bottom_query);
		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CarPromptDialog.isNoCarStatus(MainActivity.this)) {
					CarPromptDialog.showStatusPrompt(MainActivity.this);
					return;
				}
				Intent intent = new Intent(MainActivity.this, TrafficViolationSelectActivity.class);
				startActivity(intent);
			}
		});

		payButton = (TextView) popupView.findViewById(R.id.btn_bottom_pay);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Payment opens only for loginType 0 (active) or 3 (expired); other types get the
				// status prompt.
				if (AppContext.loginType != 0 && AppContext.loginType != 3) {
					CarPromptDialog.showStatusPrompt(MainActivity.this);
				} else {
					Intent intent = new Intent(MainActivity.this, PayActivity.class);
					startActivity(intent);
				}
			}
		});

		deviceSafetyButton = (TextView) popupView.findViewById(R.id.btn_device_safety);
		deviceSafetyButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CarPromptDialog.isNoCarStatus(MainActivity.this)) {
					CarPromptDialog.showStatusPrompt(MainActivity.this);
					return;
				}
				if (StringUtils.isEqual(AppContext.userCarsMessage.getOwnerFlag(), "1")) {
					Intent intent = new Intent(MainActivity.this, MoreSetSafeActivity.class);
					startActivity(intent);
				} else {
					AppInitHelper.showToast(MainActivity.this, "您不是选中车辆的车主，不能使用此功能！");
				}
			}
		});

		helpButton = (TextView) popupView.findViewById(R.id.btn_help);
		helpButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(HelperPageActivity.class);
			}
		});

		personCenterButton = (TextView) popupView.findViewById(R.id.btn_person_center);

		personCenterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(PersonalCenterActivity.class);
			}
		});

		remoteButton = (TextView) popupView.findViewById(R.id.btn_bottom_remote);
		remoteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CarPromptDialog.isNoCarStatus(MainActivity.this)) {
					CarPromptDialog.showStatusPrompt(MainActivity.this);
					return;
				}
				if (StringUtils.isEqual(AppContext.userCarsMessage.getOwnerFlag(), "1")) {
					Intent intent = new Intent(MainActivity.this, RemoteListActivity.class);
					startActivity(intent);
				} else {
					AppInitHelper.showToast(MainActivity.this, "您不是选中车辆的车主，不能使用此功能！");
				}
			}
		});

		settingButton = (TextView) popupView.findViewById(R.id.btn_bottom_set);
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});

		logoutButton = (TextView) popupView.findViewById(R.id.btn_bottom_logout);
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showLogoutDialog();
			}
		});
	}

	private void showLogoutDialog() {
		// The yes button logs out with type "1", no logs out with type "0", and cancel only closes
		// the dialog.
		final AlertDialog dialog = DialogHelper.createDialog(this, R.layout.logout_layout, 0.7f, true);
		dialog.findViewById(R.id.tv_logout_yes).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				logout("1");
			}
		});
		dialog.findViewById(R.id.tv_logout_no).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				logout("0");
			}
		});
		dialog.findViewById(R.id.tv_logout_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	public void logout(String type) {
		// Sends the logout request with the given type and the device ID, showing the progress
		// dialog until the callback runs.
		LoadingDialog.setMessage("", progressDialog);
		progressDialog.show();
		LoginApi loginApi = new LoginApi();
		loginApi.logout(type, DeviceUtils.getDeviceId(AppContext.context), new ResponseCallback() {
			@Override
			public void onSuccess(String data) {
				progressDialog.dismiss();
				// Success clears the saved password and the session, then restarts the app.
				PreferenceStore preferenceStore = new PreferenceStore("UserAccount");
				preferenceStore.savePassword("");
				SessionUtils.clearSession();
				AppUtils.restartApp(MainActivity.this, getPackageName());
				SessionUtils.markLoggedOut(AppContext.context);
			}

			@Override
			public void onError(int errCode, String errMsg) {
				progressDialog.dismiss();
				// A 401 goes to the login screen and also clears the saved password; other errors
				// only show a toast.
				if (errCode == 401) {
					openActivity(Login.class);
					PreferenceStore preferenceStore = new PreferenceStore("UserAccount");
					preferenceStore.savePassword("");
				} else {
					AppInitHelper.showToast(MainActivity.this, "");
				}
			}
		});
	}

	private void layoutButtonListener() {
		// Tapping the pull-up bar opens the bottom menu, as an upward fling does.
		pullUpLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
				pullUpLayout.setVisibility(View.INVISIBLE);
			}
		});
		leftSettingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CarPromptDialog.isNoCarStatus(MainActivity.this)) {
					CarPromptDialog.showStatusPrompt(MainActivity.this);
				} else {
					// Opens the BLE screen only after the car status check passes.
					Intent intent = new Intent(MainActivity.this, BLEActivity.class);
					startActivity(intent);
				}
			}
		});
		locationButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CarPromptDialog.isNoCarStatus(MainActivity.this)) {
					CarPromptDialog.showStatusPrompt(MainActivity.this);
					return;
				}
				if (StringUtils.isEqual(AppContext.userCarsMessage.getOwnerFlag(), "1")) {
					// gpsFlag is cached in AppContext after the first fetch; loadCarList clears
					// it, so each reload fetches it again.
					if (StringUtils.isEmpty(AppContext.gpsFlag)) {
						checkGpsAndOpenLocation();
					} else {

						if (StringUtils.isEqual(AppContext.gpsFlag, "1")) {
							Intent intent = new Intent(MainActivity.this, LocationSourceActivity.class);
							intent.putExtra("VehicleId", AppContext.userCarsMessage.getVehicleId());
							startActivity(intent);
						} else {
							AppInitHelper.showToast("设备GPS开关已关闭    请开启");
						}
					}
				} else {
					AppInitHelper.showToast(MainActivity.this, "您不是您所选中的车的车主，无法查看车辆定位");
				}

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is swallowed. Back closes the popup first; otherwise it moves the task to
		// the background instead of finishing, and sets isReturn.
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				return true;
			case KeyEvent.KEYCODE_BACK:
				if (bottomPopup.isShowing()) {
					bottomPopup.dismiss();
				} else {
					Log.d("", "赋值isbackground");
					SpUtils.put(AppContext.context, "isReturn", true);
					moveTaskToBack(true);
				}
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void initProgressDialog() {
		// One progress dialog is shared by all requests, and each callback dismisses it.
		progressDialog = LoadingDialog.create(this, "");
	}

	private boolean checkCommandAllowed(int command) {
		// Returns whether a command may be sent now. Within three seconds of the last allowed
		// command it replays the stored result for this command instead.
		clickTime = System.currentTimeMillis();
		if (!CarPromptDialog.isNoCarStatus(MainActivity.this)) {
			CarPromptDialog.showStatusPrompt(MainActivity.this);
			return false;
		}
		// The very first command is always allowed and starts the window.
		if (lastActionTime == 0) {
			lastActionTime = System.currentTimeMillis();
			return true;
		}
		// 3 秒内重复操作时只播放上次结果
		if (clickTime - lastActionTime < 3 * 1000) {
			// operationCodes has six slots, so any command of 6 or above is refused silently.
			if (command >= operationCodes.size()) {
				return false;
			}
			// Panic replays by broadcasting the panic action instead of playing a stored code.
			if (command == 5) {
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction("com.rendania.PANIC");
				sendBroadcast(broadcastIntent);
			} else {
				AppContext.getSoundManager().playSound(operationCodes.get(command));
			}
			return false;
		}
		// Only allowed commands move the window start; refused clicks leave it unchanged.
		lastActionTime = System.currentTimeMillis();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// All pending callbacks and messages of these five handlers are dropped, which stops every
		// polling loop while the screen is hidden; testHandler is not cleared here.
		pollHandler.removeCallbacksAndMessages(null);
		locationHandler.removeCallbacksAndMessages(null);
		controlHandler.removeCallbacksAndMessages(null);
		statusHandler.removeCallbacksAndMessages(null);
		commandHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing isUpdateChecked makes the next onCreate check for updates again.
		AppContext.isMainScreenOpen = false;
		AppContext.isUpdateChecked = false;
		bottomPopup.dismiss();
		SpUtils.put(AppContext.context, "isReturn", true);
		controlHandler.removeCallbacks(chipSleepCheckTask);
		locationHandler.removeCallbacks(locationRefreshTask);
		controlHandler.removeCallbacks(controlTask);
		statusHandler.removeCallbacks(statusRefreshTask);
		// Balances the registration done in onCreate.
		unregisterReceiver(carStatusReceiver);
		statusHandler.removeCallbacks(controlTask);
		statusHandler.removeCallbacks(controlCheckTask);
		if (AppContext.lowVoltageReminderCount > 0)
		{
			JPushInterface.clearLocalNotifications(getApplicationContext());
		}
		// The test cycle stops only here or through the test button.
		testHandler.removeCallbacks(testStepOne);
		testHandler.removeCallbacks(testStepTwo);
		testHandler.removeCallbacks(testStepThree);
		testHandler.removeCallbacks(testStepFour);
	}

	private void registerCarReceiver() {
		// carStatusReceiver handles each of these actions; actions without their own branch fall
		// into its default icon refresh.
		IntentFilter carFilter = new IntentFilter();
		carFilter.addAction("RefreshCarExceptTyreStatus");
		carFilter.addAction("RefreshCarStatus");
		carFilter.addAction("RefreshAuthenticationFailure");
		carFilter.addAction("CarStatusMessage");
		carFilter.addAction("QueryCarStatus");
		carFilter.addAction("air_state_callback");
		registerReceiver(carStatusReceiver, carFilter);
	}

	private void refreshStatusViews() {
		// Redraws the GPS, online, license plate and voltage views from carPositionInfo.
		gpsImage = (ImageView) findViewById(R.id.gps);
		onlineImage = (ImageView) findViewById(R.id.online);
		onlineText = (TextView) findViewById(R.id.tv_online);
		// An offline record is replaced with the placeholder, so stale values from it are not
		// shown.
		if (StringUtils.isEqual(carPositionInfo.getOnlineState(), "0")) {
			carPositionInfo = new CarPositionInfo();
		}
		updateGpsIcon(carPositionInfo.getGpsState(), gpsImage);
		updateOnlineIcon(carPositionInfo.getOnlineState(), "", onlineImage);
		carCardText = (TextView) findViewById(R.id.car_card);
		// With a plate the label is informational; without one, tapping it opens the add-car
		// screen.
		if (!StringUtils.isEmpty(AppContext.userCarsMessage.getLicensePlate())) {
			carCardText.setText(AppContext.userCarsMessage.getLicensePlate());
			carCardText.setOnClickListener(null);
		} else {
			carCardText.setText("");
			carCardText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					openActivity(AddCar.class);
				}
			});
		}
		voltageImage = (ImageView) findViewById(R.id.voltage);
		voltageText = (TextView) findViewById(R.id.tv_voltage);
		// 0.0 shows the gray icon, below 11.7 the red icon, and anything else the normal icon.
		// Example: 11.5 shows red, 12.3 normal.
		voltage = Double.valueOf(carPositionInfo.getVoltage());
		if (voltage == 0.0) {
			voltageImage.setBackgroundResource(R.drawable.voltage_gray);
		} else if (voltage < 11.7) {
			voltageImage.setBackgroundResource(R.drawable.voltage_red);
		} else {
			voltageImage.setBackgroundResource(R.drawable.voltage);
		}
		voltageText.setText(carPositionInfo.getVoltage() + "");
	}

	private void updateGpsIcon(String gpsState, ImageView view) {
		// A GPS state of "1" shows online. Otherwise && binds before ||, so the off icon shows
		// unless the car is defended ("1" or "2") and online; a defended online car shows the
		// online icon even with GPS off.
		if (StringUtils.isEqual(gpsState, "1")) {
			view.setImageResource(R.drawable.gps_online);
		} else if (!StringUtils.isEqual(AppContext.carStatusMessage.getIsInDefend(), "1")
				&& !StringUtils.isEqual(AppContext.carStatusMessage.getIsInDefend(), "2")
				|| !StringUtils.isEqual(carPositionInfo.getOnlineState(), "1")) {
			view.setImageResource(R.drawable.gps_online_off);
		} else {
			view.setImageResource(R.drawable.gps_online);
		}
	}

	private void updateOnlineIcon(String onlineState, String label, ImageView view) {
		// Only "1" counts as online; the label argument is not read.
		if (StringUtils.isEqual(onlineState, "1")) {
			view.setImageResource(R.drawable.online);
			onlineText.setText("Online");
		} else {
			view.setImageResource(R.drawable.online_off);
			onlineText.setText("Offline");
		}
	}

	private BroadcastReceiver carStatusReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// When the car status check fails, the status is blanked before any branch runs, so
			// every icon redraw shows defaults.
			if (!CarPromptDialog.isNoCarStatus(MainActivity.this)) {
				AppContext.carStatusMessage = new CarStatusMessage();
			}
			if (StringUtils.isEqual(intent.getAction(), "QueryCarStatus")) {
				queryCarPosition(AppContext.userCarsMessage);
			} else if (StringUtils.isEqual(intent.getAction(), "RefreshCarStatus")) {
				refreshStatusViews();
			} else if (StringUtils.isEqual(intent.getAction(), "RefreshAuthenticationFailure")) {
				if ((Boolean) SpUtils.get(AppContext.context, "isAuthenticationFailure", false)) {
					openActivity(Login.class);
				}
			} else if (StringUtils.isEqual(intent.getAction(), "RefreshCarExceptTyreStatus")) {
				// Resetting lastActionTime lets the next command pass the three-second gate at
				// once.
				lastActionTime = 0;
				updateEngineIcon();
				updateDefenseIcons();
				updateTrunkIcon();
			} else {
				// Handles CarStatusMessage and air_state_callback.
				updateEngineIcon();
				updateDefenseIcons();
				updateTrunkIcon();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler controlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dispatches on arg1, which the Runnables below set: 0 control loop, 2 retry, 3 check,
			// 4 sleep check.
			switch (msg.arg1) {
				case 0:
					Log.d("CarControlHandle", "每 3 秒执行一次  调用车辆控制接口");
					requestCarControl();
					queryCarPosition(AppContext.userCarsMessage);
					// Case 0 posts controlTask again, so it repeats every 3 seconds until
					// callbacks are removed.
					controlHandler.postDelayed(controlTask, 3000);
					break;
				case 2:
					queryCarPosition(AppContext.userCarsMessage);
					// Retry chain from an engine command: with queryCount 0 and then 1, a check at
					// +3 s and a retry at +5 s are posted again; the third retry resets the count
					// and ends. Starting at confirm, checks run at 3, 8 and 13 s and queries at 5,
					// 10 and 15 s.
					if (queryCount == 2) {
						queryCount = 0;
					} else {
						controlHandler.postDelayed(controlCheckTask,3000);
						controlHandler.postDelayed(controlRetryTask, 5000);
						queryCount += 1;
					}
					break;
				case 3:
					requestCarControl();
					break;
				case 4:
					querySleepStatus("sleepStatus");
					break;
				default:
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler pollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1 triggers the device poll.
			if (msg.what == 1) {
				pollDeviceStatus();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler locationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Queries the position and posts the refresh again, forming a 30-second loop.
			if (msg.arg1 == 0) {
				queryCarPosition(AppContext.userCarsMessage);
				locationHandler.postDelayed(locationRefreshTask, 30000);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A single position query, with no repost.
			if (msg.arg1 == 0) {
				queryCarPosition(AppContext.userCarsMessage);
			}
		}
	};

	Runnable locationRefreshTask = new Runnable() {
		// Each Runnable only sends a message with its arg1 to a handler, so the handler's switch
		// decides the work.
		@Override
		public void run() {
			Log.d("", "refreshLocationData");
			Message msg = locationHandler.obtainMessage();
			msg.arg1 = 0;
			locationHandler.sendMessage(msg);
		}
	};

	Runnable statusRefreshTask = new Runnable() {
		@Override
		public void run() {
			Message msg = statusHandler.obtainMessage();
			msg.arg1 = 0;
			statusHandler.sendMessage(msg);

		}
	};

	Runnable controlTask = new Runnable() {
		@Override
		public void run() {
			Log.d("CarControlData", "");
			Message msg = controlHandler.obtainMessage();
			msg.arg1 = 0;
			controlHandler.sendMessage(msg);
		}
	};

	Runnable controlRetryTask = new Runnable() {
		@Override
		public void run() {
			Log.d("CarControlData", "");
			Message msg = controlHandler.obtainMessage();
			msg.arg1 = 2;
			controlHandler.sendMessage(msg);
		}
	};

	Runnable controlCheckTask = new Runnable() {
		@Override
		public void run() {
			Log.d("CarControlData", "");
			Message msg = controlHandler.obtainMessage();
			msg.arg1 = 3;
			controlHandler.sendMessage(msg);
		}
	};

	Runnable chipSleepCheckTask = new Runnable() {
		@Override
		public void run() {
			// Posted once per refreshCarModel call; nothing in this class posts it again.
			LogUtils.debug("CarVoltageData", "设防状态下，30分钟查询一次芯片是否休眠");
			Message msg = controlHandler.obtainMessage();
			msg.arg1 = 4;
			controlHandler.sendMessage(msg);
		}
	};

	private void requestCarControl() {
		// Sends a data request for the selected car; success is only logged, and failures go to
		// the shared response handler.
		VehicleControlApi vehicleControlApi = new VehicleControlApi();
		vehicleControlApi.controlVehicle(AppContext.userMessage.getId() + "", "1", "1",
				AppContext.userCarsMessage.getVehicleHWId(), "", null, new JSONObject(
						new RequestParams().requestDataParams("1")).toString(),
				new ResponseCallback() {

					@Override
					public void onError(int errCode, String errMsg) {
						NetworkResponseHandler.handleResponse(29,
								MainActivity.this, errCode, errMsg);
					}

					@Override
					public void onSuccess(String data) {
						Log.d("requestCarControl", "请求车辆控制" + "  成功"+data);
					}
				});
	}

	private void checkGpsAndOpenLocation() {
		// Fetches the device GPS switch, caches it in AppContext.gpsFlag, and opens the location
		// screen only when it is "1".
		progressDialog.show();
		VehicleApi vehicleApi = new VehicleApi();
		vehicleApi.listNewSwitches(AppContext.userCarsMessage.getVehicleHWId(), "gpsFlag", new ResponseCallback() {
			@Override
			public void onSuccess(String data) {
				LogUtils.debug("", data);
				progressDialog.dismiss();
				try {
					// Only the first element of the returned array is read; on a JSON error the
					// cached flag keeps its old value.
					AppContext.gpsFlag = new JSONArray(data).getJSONObject(0).getString("gpsFlag");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (StringUtils.isEqual(AppContext.gpsFlag, "1")) {
					Intent intent = new Intent(MainActivity.this, LocationSourceActivity.class);
					intent.putExtra("VehicleId", AppContext.userCarsMessage.getVehicleId());
					startActivity(intent);
				} else {
					AppInitHelper.showToast("设备GPS开关已关闭    请开启");
				}
			}

			@Override
			public void onError(int errCode, String errMsg) {
				LogUtils.debug("", errCode + errMsg);
				progressDialog.dismiss();
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler testHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each test step sends its arg1 here, and the handler schedules the next step: disarm,
			// then start after 20 s, stop after 20 s more, fortify after 20 s more, and disarm
			// again 120 s later, a 180-second cycle.
			switch (msg.arg1) {
				case 1:
					testHandler.postDelayed(testStepTwo, 20000);
					break;
				case 2:
					testHandler.postDelayed(testStepThree, 20000);
					break;
				case 3:
					testHandler.postDelayed(testStepFour, 20000);
					break;
				case 4:
					testHandler.postDelayed(testStepOne, 120000);
					break;
				default:
					break;
			}
		}

	};

	// 各控车操作最近一次的结果提示，按操作序号存放
	private List<Integer> operationCodes = new ArrayList<Integer>() {
		{
			// Slots follow checkCommandAllowed's command numbers: 0 disarm, 1 fortify, 2 engine
			// start, 3 engine stop, 4 trunk, 5 panic. Send callbacks overwrite a slot with the
			// code they just played, and the gate replays it.
			add(62);
			add(61);
			add(64);
			add(65);
			add(64);
			add(69);
		}
	};

	Runnable testStepOne = new Runnable() {
		@Override
		public void run() {
			Log.d("", "");
			// Plays a cue, sends disarm, then reports arg1 1.
			AppContext.getSoundManager().playSound(74);
			sendDisarm();
			Message msg = testHandler.obtainMessage();
			msg.arg1 = 1;
			testHandler.sendMessage(msg);
		}
	};

	Runnable testStepTwo = new Runnable() {
		@Override
		public void run() {
			Log.d("", "");
			// Starts the engine with time "3", bypassing the command gate as the other steps do.
			sendCarControl("3", "1");
			AppContext.getSoundManager().playSound(72);
			Message msg = testHandler.obtainMessage();
			msg.arg1 = 2;
			testHandler.sendMessage(msg);
		}
	};

	Runnable testStepThree = new Runnable() {
		@Override
		public void run() {
			Log.d("", "");
			sendCarControl(null, "0");
			Message msg = testHandler.obtainMessage();
			msg.arg1 = 3;
			testHandler.sendMessage(msg);
		}
	};

	Runnable testStepFour = new Runnable() {
		@Override
		public void run() {
			Log.d("", "");
			AppContext.getSoundManager().playSound(73);
			sendFortify();
			Message msg = testHandler.obtainMessage();
			msg.arg1 = 4;
			testHandler.sendMessage(msg);
		}
	};

	private void showTrunkDialog() {
		// Confirm dialog before opening the trunk; the layout is set after show so its views can
		// be found.
		final AlertDialog.Builder carControlBuilder = new AlertDialog.Builder(this);
		final AlertDialog trunkDialog = carControlBuilder.create();
		trunkDialog.show();
		trunkDialog.setContentView(R.layout.trunk_dialog_layout);
		trunkDialog.findViewById(R.id.tv_trunk_dialog_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				trunkDialog.dismiss();
			}
		});
		trunkDialog.findViewById(R.id.tv_trunk_dialog_ok).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				trunkDialog.dismiss();
				// The trunk is gated as command 4.
				if (checkCommandAllowed(4)) {
					sendTrunkOpen();
				}
			}
		});
	}

	private void sendTrunkOpen() {
		// Sends the trunk open command and stores 63 or 68 in slot 4 depending on the outcome.
		VehicleControlApi vehicleControlApi = new VehicleControlApi();
		vehicleControlApi.controlVehicle(AppContext.userMessage.getId() + "", "1", "1",
				AppContext.userCarsMessage.getVehicleHWId(), "", null,
				new JSONObject(new RequestParams().trunkParams("1")).toString(), new ResponseCallback() {

					@Override
					public void onSuccess(String data) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppContext.getSoundManager().playSound(63);
						operationCodes.set(4, 63);
					}

					@Override
					public void onError(int errCode, String errMsg) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppContext.getSoundManager().playSound(68);
						operationCodes.set(4, 68);
						NetworkResponseHandler.handleResponse(61,
								MainActivity.this, errCode, errMsg);
					}
				});
	}

	private void sendDisarm() {
		// Sends lock parameter "1" for disarm and records the result in slot 0.
		VehicleControlApi vehicleControlApi = new VehicleControlApi();
		vehicleControlApi.controlVehicle(AppContext.userMessage.getId() + "", "1", "1",
				AppContext.userCarsMessage.getVehicleHWId(), "", null,
				new JSONObject(new RequestParams().lockParams("1")).toString(), new ResponseCallback() {

					@Override
					public void onSuccess(String data) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppContext.getSoundManager().playSound(62);
						operationCodes.set(0, 62);
					}

					@Override
					public void onError(int errCode, String errMsg) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppContext.getSoundManager().playSound(67);
						operationCodes.set(0, 67);
						NetworkResponseHandler.handleResponse(61,
								MainActivity.this, errCode, errMsg);
					}
				});
	}

	private void sendFortify() {
		// Sends lock parameter "0" for fortify and records the result in slot 1.
		VehicleControlApi vehicleControlApi = new VehicleControlApi();
		vehicleControlApi.controlVehicle(AppContext.userMessage.getId() + "", "1", "1",
				AppContext.userCarsMessage.getVehicleHWId(), "", null,
				new JSONObject(new RequestParams().lockParams("0")).toString(), new ResponseCallback() {

					@Override
					public void onSuccess(String data) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppContext.getSoundManager().playSound(61);
						operationCodes.set(1, 61);
					}

					@Override
					public void onError(int errCode, String errMsg) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppContext.getSoundManager().playSound(66);
						operationCodes.set(1, 66);
						NetworkResponseHandler.handleResponse(61,
								MainActivity.this, errCode, errMsg);
					}
				});
	}

	private void sendPanic() {
		// On success, panic broadcasts the panic action and stores 0 in slot 5; a replay of slot 5
		// broadcasts regardless of the stored value.
		VehicleControlApi vehicleControlApi = new VehicleControlApi();
		vehicleControlApi.controlVehicle(AppContext.userMessage.getId() + "", "1", "1",
				AppContext.userCarsMessage.getVehicleHWId(), "", null,
				new JSONObject(new RequestParams().findCarParams("1")).toString(), new ResponseCallback() {
					@Override
					public void onSuccess(String data) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction("com.rendania.PANIC");
						sendBroadcast(broadcastIntent);
						operationCodes.set(5, 0);
					}

					@Override
					public void onError(int errCode, String errMsg) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						AppContext.getSoundManager().playSound(69);
						operationCodes.set(5, 69);
						NetworkResponseHandler.handleResponse(61,
								MainActivity.this, errCode, errMsg);
					}
				});
	}

	private String getLastEngineState() {
		// Returns the engine value last drawn by updateEngineIcon.
		return lastEngineState;
	}

	// 体验模式下模拟控车结果
	@SuppressLint("HandlerLeak")
	private Handler commandHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cases 1 to 5 are fortify, disarm, trunk, start and stop. Each plays a sound at once
			// and, 2 seconds later, updates state or icons and often plays a second sound.
			switch (msg.what) {
				case 1:
					AppContext.getSoundManager().playSound(61);
					commandHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							fortificationButton.setImageResource(R.drawable.home_btn_fortification_on_sel);
							disarmButton.setImageResource(R.drawable.home_btn_disarm_sel);
							AppContext.getSoundManager().playSound(17);
						}
					}, 2000);
					break;
				case 2:
					AppContext.getSoundManager().playSound(62);
					commandHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							fortificationButton.setImageResource(R.drawable.home_btn_fortification_sel);
							disarmButton.setImageResource(R.drawable.home_btn_disarm_on_sel);
							AppContext.getSoundManager().playSound(18);
						}
					}, 2000);
					break;
				case 3:
					AppContext.getSoundManager().playSound(63);
					commandHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Flips the trunk between "1" and "0" and broadcasts ExperienceState
							// so that other views redraw.
							if (StringUtils.isEqual("1", AppContext.carStatusMessage.getTrunk())) {
								AppContext.carStatusMessage.setTrunk("0");
							} else {
								AppContext.carStatusMessage.setTrunk("1");
							}
							updateTrunkIcon();
							Intent intent = new Intent();
							intent.setAction("ExperienceState");
							sendBroadcast(intent);
						}
					}, 2000);
					break;
				case 4:
					// 发动机启动
					AppContext.getSoundManager().playSound(64);
					commandHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Sets engine and small light together, so the demo start shows both
							// as on.
							AppContext.carStatusMessage.setEngine("1");
							AppContext.carStatusMessage.setSmallLight("1");
							updateEngineIcon();
							Intent intent = new Intent();
							intent.setAction("ExperienceState");
							sendBroadcast(intent);
							AppContext.getSoundManager().playSound(42);
						}
					}, 2000);
					break;
				case 5:
					// 发动机熄火
					AppContext.getSoundManager().playSound(65);
					commandHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							AppContext.carStatusMessage.setEngine("0");
							AppContext.carStatusMessage.setSmallLight("0");
							updateEngineIcon();
							Intent intent = new Intent();
							intent.setAction("ExperienceState");
							sendBroadcast(intent);
							AppContext.getSoundManager().playSound(44);
						}
					}, 2000);
					break;
				default:
					break;
			}
		}
	};


	@Override
	public void onClick(View v) {
		// Disarm and fortify play the local click sound only after the gate passes; in demo mode
		// they skip the gate entirely.
		switch (v.getId()) {
			case R.id.btn_disarm:
				if (AppContext.isDemoMode) {
					commandHandler.sendEmptyMessageDelayed(2, 1000);
				} else {
					if (checkCommandAllowed(0)) {
						soundPlayer.play(3);
						sendDisarm();
					}
				}
				break;
			case R.id.btn_fortification:
				if (AppContext.isDemoMode) {
					commandHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					if (checkCommandAllowed(1)) {
						soundPlayer.play(2);
						sendFortify();
					}
				}
				break;
			case R.id.btn_panic:
				// Panic has no demo branch, so it always goes through the gate and the real
				// request.
				if (checkCommandAllowed(5)) {
					sendPanic();
				}
				break;
			case R.id.btn_trunk:
				if (AppContext.isDemoMode) {
					// Demo mode toggles the trunk without the confirm dialog.
					commandHandler.sendEmptyMessageDelayed(3, 1000);
				} else {
					showTrunkDialog();
				}
				break;
			case R.id.showLeft_applets_mean:
				launchMiniProgram(this);
				break;
			default:
				break;
		}
	}

	private void showMessageDialog(String message) {
		// After the alert is dismissed, the activity finishes if no username or password is saved.
		new AlertDialog.Builder(this).setTitle("").setMessage(message)
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PreferenceStore preferenceStore = new PreferenceStore("UserAccount");
						String userName = preferenceStore.getValue("userName");
						String password = preferenceStore.getValue("password");
						if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
							finish();
						}
					}
				}).show();
	}

	private void bindTestButton() {
		final Button testButton = (Button) findViewById(R.id.btn_test);
		// Each press flips testRunning. Starting posts step one immediately, and stopping removes
		// all four steps, so a step already running can still report and schedule the next.
		testButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!testRunning) {
					testHandler.postDelayed(testStepOne, 0);
					testButton.setText("");
				} else {
					testButton.setText("");
					testHandler.removeCallbacks(testStepOne);
					testHandler.removeCallbacks(testStepTwo);
					testHandler.removeCallbacks(testStepThree);
					testHandler.removeCallbacks(testStepFour);
				}
				testRunning = !testRunning;
			}
		});
	}

	private void queryCarModel(final String type) {
		VehicleApi vehicleApi = new VehicleApi();
		// Fetches the trim code, stores it under CarModels, and calls refreshCarModel again, which
		// now finds a value and schedules the chip-sleep check.
		vehicleApi.searchSetting(AppContext.userCarsMessage.getVehicleHWId(), type, new ResponseCallback() {
			@Override
			public void onSuccess(String data) {
				LogUtils.debug("MainActivity", "" + data);
				try {
					JSONArray jsonArray = new JSONArray(data);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					SpUtils.put(AppContext.context, "CarModels", jsonObject.getString("trimCode"));
					refreshCarModel();
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.error("MainActivity", "");
				}
			}

			@Override
			public void onError(int errCode, String errMsg) {
				LogUtils.error("MainActivity", "" + type + "");
			}
		});
	}

	// 查询芯片休眠状态
	private void querySleepStatus(final String type) {
		VehicleApi vehicleApi = new VehicleApi();
		// The sleep setting is queried with the type passed in; chipSleepCheckTask passes
		// "sleepStatus".
		vehicleApi.searchSetting(AppContext.userCarsMessage.getVehicleHWId(), type, new ResponseCallback() {
			@Override
			public void onSuccess(String data) {
				LogUtils.debug("MainActivity", "" + data);
				try {
					JSONArray jsonArray = new JSONArray(data);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					// Only a sleepStatus of "0" continues to the chip version query; any other
					// value ends the chain.
					if (StringUtils.isEqual("0", jsonObject.getString("sleepStatus"))) {
						// 休眠状态为 0 时查询芯片版本
						queryChipVersion();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int errCode, String errMsg) {
				LogUtils.error("MainActivity", "" + type + "");
			}
		});
	}

	private void queryChipVersion() {
		// Success logs the version and sends the data request.
		VehicleApi vehicleApi = new VehicleApi();
		vehicleApi.searchSetting(AppContext.userCarsMessage.getVehicleHWId(), "chipVersion", new ResponseCallback() {

			@Override
			public void onSuccess(String data) {
				LogUtils.debug("MainActivity", "芯片版本号：" + data);
				requestCarControl();
			}

			@Override
			public void onError(int errCode, String errMsg) {
				LogUtils.error("MainActivity", "芯片版本查询失败");
			}
		});
	}

	private void refreshCarModel() {
		// Runs only when the car is online and not in state "0" for defense. An empty stored trim
		// code triggers a fetch; a non-blank one restarts the chip-sleep check; a blank but
		// non-empty value matches neither branch.
		if (!StringUtils.isEqual(AppContext.carStatusMessage.getIsInDefend(), "0")
				&& StringUtils.isEqual(carPositionInfo.getOnlineState(), "1")) {
			String carModels = (String) SpUtils.get(AppContext.context, "CarModels", "");
			if (StringUtils.isEmpty(carModels)) {
				queryCarModel("trimCode");
			} else if (!StringUtils.isBlank(carModels)) {
				// The pending check is removed first, so repeated calls leave one check queued.
				controlHandler.removeCallbacks(chipSleepCheckTask);
				controlHandler.post(chipSleepCheckTask);
			}
		}
	}

	private void pollDeviceStatus() {
		// Sends the terminal command for the selected car; both outcomes are only logged.
		TerminalApi terminalApi = new TerminalApi();
		terminalApi.sendB4A0Command(AppContext.userCarsMessage.getVehicleHWId(), new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				LogUtils.debug("MainActivity", "result=" + result);
			}

			@Override
			public void onError(int errCode, String errMsg) {
				LogUtils.debug("MainActivity", "statusCode=" + errCode + ",data=" + errMsg);
			}
		});
	}

	public void launchMiniProgram(Context context) {
		// Builds a launch request for the release version of the mini program at the given page
		// path and sends it through the IWXAPI SDK.
		IWXAPI api = WXAPIFactory.createWXAPI(context, "");
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = "";
		req.path = "pages/member/mycar/carlist/carlist";
		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
		api.sendReq(req);
	}
}
