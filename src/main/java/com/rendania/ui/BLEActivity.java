/*
 * Drives a Bluetooth LE session with a vehicle controller. It either scans for devices or
 * reconnects by a saved name, then connects, subscribes to notifications and passes a password
 * challenge before it sends lock, unlock and remote-learning commands. Almost all work goes
 * through one Handler: what=0 logs to screen, 1 writes bytes, 2 resubscribes, 5 shows connecting,
 * 6 handles password timeout, 8 resets, 9 dispatches a 20-byte reply to handleResponse.
 * connectState goes 0 → 1 after subscribing and 1 → 2 only when the device accepts the password.
 * selectedDevice, the three UUID strings, blePassword and commandType are shared by every callback
 * and must be set before the writes and notify calls that read them.
 */
package com.rendania.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixreno.control.util.BleByteUtil;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.rendania.adapter.ScanResultAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.AlertDialogs;
import com.rendania.util.PasswordInputDialog;
import com.rendania.util.SoundPlayer;
import com.rendania.jvdian.R;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.ListUtils;
import com.mh.library.util.LogUtils;
import com.mh.library.util.SpUtils;
import com.mh.library.util.StringUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙控车页面
 */
public class BLEActivity extends BaseActivity implements OnClickListener {
	/**
	 * Filled in onConnectSuccess from whichever of the two known GATT services the device exposes.
	 * subscribeNotify and writeData read these, so they hold useful values only after a successful
	 * connection.
	 */
	private String serviceUuid;
	private String notifyCharUuid;
	private String writeCharUuid;
	/** 进度条对话框 */
	private ProgressDialog progressDialog;
	/** 标题栏控件 */
	private TextView titleCenter, titleBack, titleRight;
	/** 要连接的设备 */
	private BleDevice selectedDevice;
	/** 控制指令类型 */
	private int commandType;
	private LinearLayout connectionStateLayout;
	private ImageView bottomCarImage;
	private TextView stateText;
	private TextView nameText;
	private ScrollView messageScroll;
	private TextView messageText;
	private View popupContentView;
	/** 扫描的蓝牙设备列表 */
	private List<BleDevice> scannedDevices;
	/**
	 * Created together with scannedDevices in initScanPopup, so both stay null until the first
	 * scan starts.
	 */
	private ScanResultAdapter deviceAdapter;
	private SoundPlayer soundPlayer;// 音频播放
	private PasswordInputDialog passwordDialog;// 密码输入对话框
	private int connectState;// 连接阶段 0未连接 1已连接未验证密码 2已成功连接
	private ImageView scanFlashImage; // 扫描等待图标
	private Animation rotateAnimation; // 扫描等待动画
	private AlphaAnimation blinkAnimation; // 连接中状态闪烁动画
	/** 标志是否已搜索到名称匹配的设备 */
	private boolean savedDeviceFound;
	/** 蓝牙连接密码 */
	private String blePassword = "";
	/** 扫描弹出框 */
	private PopupWindow scanPopup = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ble);
		initView();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		titleCenter = (TextView) findViewById(com.mh.library.R.id.tv_title_center);
		titleCenter.setText("蓝牙控车");
		titleCenter.setVisibility(View.VISIBLE);
		titleBack = (TextView) findViewById(com.mh.library.R.id.tv_title_back);
		titleBack.setVisibility(View.VISIBLE);
		titleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight = (TextView) findViewById(R.id.tv_title_right);
		titleRight.setText("设置");
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BLEActivity.this, BleSetActivity.class);
				intent.putExtra("blePassword", connectState == 2 ? "111111" : "");
				// Request code 100 returns to onActivityResult, where result 1 carries a new
				// password and result 3 starts remote learning.
				startActivityForResult(intent, 100);
			}
		});
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		ImageView scanImage = (ImageView) findViewById(R.id.iv_scan_ble);
		scanImage.setOnClickListener(this);
		connectionStateLayout = (LinearLayout) findViewById(R.id.ll_connection_state);
		bottomCarImage = (ImageView) findViewById(R.id.iv_ble_bottom_car);
		stateText = (TextView) findViewById(R.id.tv_ble_state);
		nameText = (TextView) findViewById(R.id.tv_ble_name);
		ImageView lockImage = (ImageView) findViewById(R.id.iv_send_ble_lock);
		lockImage.setOnClickListener(this);
		ImageView unlockImage = (ImageView) findViewById(R.id.iv_send_ble_unlock);
		unlockImage.setOnClickListener(this);
		// 初始化音频播放器
		soundPlayer = new SoundPlayer(this);
		// The second argument is the id later passed to play. Lock and unlock taps use 2 and 3,
		// and 61 and 62 play when the device's key reply arrives and the command frame is queued.
		soundPlayer.load(R.raw.carlocked, 2);
		soundPlayer.load(R.raw.unlocked, 3);
		soundPlayer.load(R.raw.send_out61, 61);
		soundPlayer.load(R.raw.send_out62, 62);
		passwordDialog = new PasswordInputDialog();
		scanFlashImage = (ImageView) findViewById(R.id.ble_flash);
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		// Fades between full and 10% opacity every 500 ms and reverses forever while a connection
		// is in progress. A correct password or resetConnection clears it.
		blinkAnimation = new AlphaAnimation(1.0f, 0.1f);
		blinkAnimation.setDuration(500); // 间隔时间
		blinkAnimation.setRepeatCount(Animation.INFINITE);
		blinkAnimation.setRepeatMode(Animation.REVERSE);
		blinkAnimation.setInterpolator(lin);

		// Every scan, the reconnect-by-name scan included, ends after 3000 ms unless it is
		// cancelled earlier.
		BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder().setScanTimeOut(3000).build();
		BleManager.getInstance().initScanRule(scanRuleConfig);
		messageScroll = (ScrollView) findViewById(R.id.sc_message);
		messageText = (TextView) findViewById(R.id.tv_message);
		// Tapping the title clears the on-screen message log.
		titleCenter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				messageText.setText("");
			}
		});
		// Auto-reconnect runs here only when Bluetooth is already on, a name was saved by an
		// earlier password success, and AppContext.isMainScreenOpen is set. Otherwise request code
		// 400 in onActivityResult can start it after Bluetooth is enabled.
		if (BleManager.getInstance().isBlueEnable()) {
			String bleName = (String) SpUtils.get(AppContext.context, "bleName", "");
			if (!StringUtils.isEmpty(bleName)) {
				if (AppContext.isMainScreenOpen) {
					connectByName(bleName);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Request code 400 routes to the auto-reconnect branch of onActivityResult once the user
		// enables Bluetooth.
		if (!bluetoothAdapter.isEnabled() && AppContext.isMainScreenOpen) {
			AlertDialogs.showWithTwoButtons(BLEActivity.this, "开启蓝牙", "本功能需要开启手机蓝牙,是否允许", "取消", null,
					"确定", new OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialogs.dismiss();
							Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent, 400);
						}
					});
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------【开始】与界面有关的方法----------------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * 页面控件回调
	 */
	@Override
	public void onClick(View v) {
		// The use count is read and logged on every tap. A missing value counts as 0, which blocks
		// lock and unlock below.
		int count = (Integer) SpUtils.get(AppContext.context, "bleUseCount", 0);
		handler.sendMessage(handler.obtainMessage(0, "count=" + count));
		switch (v.getId()) {
		case R.id.iv_scan_ble:// 扫描蓝牙
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (!bluetoothAdapter.isEnabled()) {
				AlertDialogs.showWithTwoButtons(BLEActivity.this, "开启蓝牙", "本功能需要开启手机蓝牙,是否允许",
						"取消", null, "确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertDialogs.dismiss();
								Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBtIntent, 300);
							}
						});
				return;
			}
			// The scan starts only after the user confirms this dialog. scanDevices then asks for
			// the location permission before scanning.
			AlertDialogs.showWithTwoButtons(BLEActivity.this, "扫描蓝牙", "", "取消", null, "确定",
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialogs.dismiss();
							scanDevices();// 扫描BLE设备
						}
					});

			break;
		case R.id.iv_send_ble_lock:// 发送上锁控制指令
			// The count is not decremented here but when the device answers with 0xA3. A tap while
			// connectState is not 2 does nothing.
			if (count < 1) {
				AlertDialogs.showSimple(BLEActivity.this, "",
						"蓝牙控车功能使用次数已达10次或初次安装APP暂未登录，请登录APP，APP将根据设备服务到期时间自动重置次数", "确定", null);
				return;
			}
			if (connectState == 2) {
				// commandType must be set before sendCommand, because handleResponse uses it to
				// pick the frame it sends when the key reply arrives.
				commandType = 1;
				soundPlayer.play(2);
				sendCommand();
			}
			break;
		case R.id.iv_send_ble_unlock:// 发送开锁控制指令
			if (count < 1) {
				AlertDialogs.showSimple(BLEActivity.this, "",
						"蓝牙控车功能使用次数已达10次或初次安装APP暂未登录，请登录APP，APP将根据设备服务到期时间自动重置次数", "确定", null);
				return;
			}
			if (connectState == 2) {
				commandType = 2;
				soundPlayer.play(3);
				sendCommand();
			}
			break;
		}
	}

	/**
	 * 从其它页面回调的方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			// Settings results are acted on only after the password has been verified; in any
			// other state they are dropped.
			if (connectState == 2) {
				// 发送指令
				if (resultCode == 1) {
					progressDialog.setMessage("正在修改密码");
					progressDialog.show();
					// blePassword is replaced at once but is stored in preferences only when the
					// device replies 0xB6 with status 4.
					blePassword = data.getStringExtra("blePassword");
					handler.sendMessage(handler.obtainMessage(0, "修改密码  blePassword=******"));
					// The frame is written through what=1, so it goes out on the handler's thread
					// like every other write.
					byte[] value = BleByteUtil.buildFrameFromDigitsV2(blePassword);
					handler.sendMessage(handler.obtainMessage(1, value));
				} else if (resultCode == 3) {// 进入遥控器学习状态
					progressDialog.setMessage("正在发送学习指令");
					progressDialog.show();
					// Learning reuses the lock/unlock handshake. commandType 4 makes
					// handleResponse send the learning frame and arm the 15 s timeout.
					commandType = 4;
					sendCommand();
				}
			}
			break;
		case 200:
			if (resultCode != RESULT_OK) {
				AppInitHelper.showToast(this, "蓝牙打开失败");
			}
			break;
		// Result of the enable request made by the scan button; the scan runs only if Bluetooth
		// was turned on.
		case 300:// 扫描蓝牙
			if (resultCode == RESULT_OK) {
				scanDevices();
			} else {
				AppInitHelper.showToast(this, "蓝牙打开失败");
			}
			break;
		case 400: // 自动连接蓝牙设备
			if (resultCode == RESULT_OK) {
				String bleName = (String) SpUtils.get(AppContext.context, "bleName", "");
				if (!StringUtils.isEmpty(bleName)) {// 有保存的上次使用蓝牙设备名
					connectByName(bleName);// 尝试自动连接
				}
			}
			break;
		}
	}

	/**
	 * 初始化扫描结果弹出框
	 */
	private void initScanPopup() {
		scanPopup = new PopupWindow(this);
		popupContentView = getLayoutInflater().inflate(R.layout.pop_scan_ble, null);
		scanPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		scanPopup.setHeight(dm.heightPixels * 7 / 10);
		scanPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touches outside the popup can dismiss it.
		scanPopup.setBackgroundDrawable(new BitmapDrawable());
		scanPopup.setFocusable(true);
		scanPopup.setOutsideTouchable(true);
		scanPopup.setContentView(popupContentView);
		scanPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the window alpha that showScanPopup dimmed to 0.7. It then relabels the
				// state, since a finished scan leaves "scan complete" text behind.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
				if (BLEActivity.this.connectState == 2) {
					BLEActivity.this.stateText.setText("蓝牙已连接");
					BLEActivity.this.connectionStateLayout.setBackgroundResource(R.drawable.ll_connection_state_connected);
				} else {
					BLEActivity.this.stateText.setText("蓝牙未连接");
				}
			}
		});
		ListView list = (ListView) popupContentView.findViewById(R.id.list_device);
		scannedDevices = new ArrayList<>();
		deviceAdapter = new ScanResultAdapter(BLEActivity.this, scannedDevices);
		list.setAdapter(deviceAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any existing connection is dropped before the chosen device connects, so only
				// one device is used at a time.
				BleManager.getInstance().disconnectAllDevice();
				selectedDevice = scannedDevices.get(position);
				BLEActivity.this.scanPopup.dismiss();
				connectDevice();
			}
		});
	}

	/** 显示扫描结果弹出框 */
	private void showScanPopup() {
		// Shown centred over the decor view. The 0.7 alpha dims the activity behind it until
		// onDismiss restores 1.0.
		scanPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
	}

	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------【结束】与界面有关的方法----------------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------

	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------------------------【开始】连接蓝牙设备有关的方法----------------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	
	/**
	 * 扫描周围蓝牙设备
	 */
	private void scanDevices() {
		// Scanning needs the location permission group at runtime. On denial only a toast is shown
		// and no scan starts.
		AndPermission.with(this).runtime().permission(Permission.Group.LOCATION)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> grantedPermissions) {
						BleManager.getInstance().scan(new BleScanCallback() {

							@Override
							public void onScanStarted(boolean success) {
								scanFlashImage.setVisibility(View.VISIBLE);
								scanFlashImage.setAnimation(rotateAnimation);
								connectionStateLayout.setBackgroundResource(R.drawable.ll_connection_state_connected);
								// The popup is created lazily on the first scan start, so
								// scannedDevices is non-null by the time onScanning adds to it.
								if (scanPopup == null) {
									initScanPopup();
								}
								stateText.setText("蓝牙扫描中");
								// Each scan starts from an empty list, and later results fill it
								// again.
								scannedDevices.clear();
							}

							@Override
							public void onScanning(final BleDevice bleDevice) {
								// Devices with no name are skipped, because the list matches and
								// shows devices by name.
								String name = StringUtils.nullToEmpty(bleDevice.getDevice().getName());
								if (StringUtils.isEqual("", name)) {
									return;
								}
								// Entries are deduplicated by name, and the first device seen
								// wins. If two controllers both advertise the same name, only the
								// earlier one is listed.
								int sameNameCount = 0;
								for (BleDevice device : scannedDevices) {
									if (StringUtils.isEqual(device.getDevice().getName(), bleDevice.getDevice().getName())) {
										sameNameCount++;
									}
								}
								if (sameNameCount == 0) {
									scannedDevices.add(bleDevice);
									deviceAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onScanFinished(List<BleDevice> scanRes) {
								scanFlashImage.setVisibility(View.GONE);
								connectionStateLayout.setBackgroundResource(R.drawable.ll_connection_state_unconnect);
								scanFlashImage.clearAnimation();
								stateText.setText("扫描完成");
								// If nothing survived the name filter, only a toast is shown.
								// Otherwise the popup opens after the 3 s scan has finished.
								if (ListUtils.isEmpty(scannedDevices)) {
									AppInitHelper.showToast(BLEActivity.this, "未发现可连接的蓝牙设备，请重试");
								} else {
									showScanPopup();
									deviceAdapter.notifyDataSetChanged();
								}
							}

						});
					}
				}).onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {
						// 用户拒绝了权限
						// 显示用户授权失败
						AppInitHelper.showToast("扫描蓝牙需要打开定位权限");
					}
				}).start();
	}

	/**
	 * 根据蓝牙名称连接蓝牙设备
	 * 
	 * @param deviceName 保存的蓝牙设备名称
	 */
	private void connectByName(final String deviceName) {
		// The dialog stays up through the scan and the connect. It is dismissed by the not-found
		// path, a 0xB6 reply, the timeout or a reset.
		progressDialog.setMessage("正在连接蓝牙设备".concat(deviceName));
		progressDialog.show();
		// This scan leaves the popup list alone and looks only for the first device whose name
		// equals deviceName exactly.
		BleManager.getInstance().scan(new BleScanCallback() {
			@Override
			public void onScanFinished(List<BleDevice> scanRes) {
				// savedDeviceFound stops this branch from dismissing the dialog and showing the
				// not-found toast after a match has cancelled the scan and started connecting.
				if (!savedDeviceFound) {// 没找到相应名字的蓝牙设备
					progressDialog.dismiss();
					AppInitHelper.showToast(BLEActivity.this, "未搜索到已保存的蓝牙设备名称");
				}
			}

			@Override
			public void onScanStarted(boolean success) {
				// Reset on every scan start so that a match from an earlier scan does not hide a
				// failed one.
				savedDeviceFound = false;
			}

			@Override
			public void onScanning(BleDevice bleDevice) {
				if (StringUtils.isEqual(deviceName, bleDevice.getDevice().getName())) {
					// Scanning stops at the first match, and any current connection is dropped
					// before connectDevice uses the new selectedDevice.
					BleManager.getInstance().cancelScan();
					BleManager.getInstance().disconnectAllDevice();
					selectedDevice = bleDevice;
					savedDeviceFound = true;
					connectDevice();
				}
			}
		});
	}

	// ----------------------------------------------------------------------
	// ---------------------【开始】连接设备-----------------------------------
	// ----------------------------------------------------------------------
	/** 连接设备 */
	private void connectDevice() {
		// Connection events update the UI only through the handler: what=5 shows the connecting
		// state and name, and what=4 on failure or disconnect becomes a full reset via what=8.
		BleManager.getInstance().connect(selectedDevice, new BleGattCallback() {
			@Override
			public void onStartConnect() {
				handler.sendEmptyMessage(5);
				progressDialog.setMessage("正在连接蓝牙设备".concat(selectedDevice.getDevice().getName()));
				progressDialog.show();
			}

			@Override
			public void onConnectFail(BleDevice bleDevice, BleException exception) {
				handler.sendEmptyMessage(4);
				handler.sendMessage(handler.obtainMessage(0, "连接失败"));
			}

			@Override
			public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
				handler.sendMessage(handler.obtainMessage(0, "连接成功---------->".concat(getTimeString())));
				// The first service is preferred and the second is tried only if it is absent.
				// Each has its own notify and write characteristic, and if neither service is
				// found the connection is reset.
				BluetoothGattService gattService1 = gatt.getService(UUID.fromString("2f2dfff0-2e85-649d-3545-3586428f5da3"));
				BluetoothGattService gattService2 = gatt.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
				if (gattService1 != null) {
					serviceUuid = gattService1.getUuid().toString();
					BluetoothGattCharacteristic notifyCharacteristic = gattService1
							.getCharacteristic(UUID.fromString("2f2dfff4-2e85-649d-3545-3586428f5da3"));
					notifyCharUuid = notifyCharacteristic.getUuid().toString();
					BluetoothGattCharacteristic writeCharacteristic = gattService1
							.getCharacteristic(UUID.fromString("2f2dfff5-2e85-649d-3545-3586428f5da3"));
					writeCharUuid = writeCharacteristic.getUuid().toString();
				} else if (gattService2 != null) {
					serviceUuid = gattService2.getUuid().toString();
					BluetoothGattCharacteristic notifyCharacteristic = gattService2
							.getCharacteristic(UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb"));
					notifyCharUuid = notifyCharacteristic.getUuid().toString();
					BluetoothGattCharacteristic writeCharacteristic = gattService2
							.getCharacteristic(UUID.fromString("0000ffe9-0000-1000-8000-00805f9b34fb"));
					writeCharUuid = writeCharacteristic.getUuid().toString();
				} else {
					handler.sendMessage(handler.obtainMessage(0, "未找到对应的蓝牙读写服务UUID"));
					handler.sendEmptyMessage(8);
					return;
				}
				// Subscribing comes only after the UUID fields are filled, since notify reads
				// them.
				subscribeNotify();
			}

			@Override
			public void onDisConnected(boolean success, BleDevice bleDevice, BluetoothGatt gatt, int status) {
				handler.sendEmptyMessage(4);
				handler.sendMessage(handler.obtainMessage(0, "连接断开---------->".concat(getTimeString())));
			}
		});
	}

	/**
	 * 获取时间的文本形式
	 * 
	 * @return 时分秒
	 */
	private String getTimeString() {
		// 24-hour clock with milliseconds after a colon, e.g. 14:05:09:027; used to stamp each
		// line of the on-screen log.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS");
		return sdf.format(new Date());
	}

	// ----------------------------------------------------------------------
	// ---------------------【结束】连接设备-----------------------------------
	// ----------------------------------------------------------------------
	// 订阅通知
	private void subscribeNotify() {
		// A successful subscription is the only step that sets connectState to 1 and starts
		// password verification.
		BleManager.getInstance().notify(selectedDevice, serviceUuid, notifyCharUuid, new BleNotifyCallback() {

			@Override
			public void onNotifySuccess() {
				connectState = 1;
				// 获取设置的连接密码
				blePassword = (String) SpUtils.get(AppContext.context,
						selectedDevice.getDevice().getAddress(), "");
				handler.sendMessage(handler.obtainMessage(0, "验证密码 blePassword=******"));
				if (StringUtils.isEmpty(blePassword)) {
					progressDialog.dismiss();
					showPasswordInput();
					return;
				}
				verifyPassword();
			}

			@Override
			public void onCharacteristicChanged(final byte[] value) {
				// Every notification is logged as hex before it is filtered by length.
				handler.sendMessage(handler.obtainMessage(0, "收到：".concat(String.valueOf(HexUtil.encodeHex(value)))));
				// 清除重新订阅通知任务
				handler.removeCallbacks(retryRunnable);
				// 清除等待控车命令回执超时任务
				handler.removeCallbacks(commandTimeoutRunnable);
				// Only 20-byte frames are treated as protocol replies, since handleResponse reads
				// up to byte 18. They reach it through what=9 on the handler's thread.
				if (value.length == 20) {
					handler.sendMessage(handler.obtainMessage(9, value));
				}
			}

			@Override
			public void onNotifyFailure(BleException exception) {
				// retryRunnable posts what=2 after 1 s, which calls this method again. This
				// repeats until a subscribe succeeds or resetConnection removes the runnable.
				handler.postDelayed(retryRunnable, 1000);
			}

		});
	}

	/**
	 * 处理协议回复
	 * 
	 * @param value 收到的20字节数据
	 */
	private void handleResponse(final byte[] value) {
		// Byte 2 selects the reply type, and bytes 3 to 18 (16 bytes) carry the key material
		// handed to the decryption steps.
		switch (value[2]) {
		case (byte) 0xA3:// 收到密钥1，发送控车指令
			// Decryption must come before the frame builders below, which run in this same pass.
			BleByteUtil.Key1Decryption(Arrays.copyOfRange(value, 3, 19));
			// Each key reply costs one use only when AppContext.isMainScreenOpen is false; for
			// example, a stored 3 becomes 2.
			int count = (Integer) SpUtils.get(AppContext.context, "bleUseCount", 0);
			if (!AppContext.isMainScreenOpen) {
				count = count - 1;
				SpUtils.put(AppContext.context, "bleUseCount", count);
				handler.sendMessage(handler.obtainMessage(0, "count-1=".concat(String.valueOf(count))));
			}
			switch (commandType) {
			case 1: // 上锁控制指令
				// The lock frame is built now from the key just decrypted and written 50 ms later
				// through what=1.
				handler.sendMessageDelayed(handler.obtainMessage(1, BleByteUtil.buildKeyAFrame()), 50);
				handler.sendMessage(handler.obtainMessage(0, "上锁指令已发出"));
				soundPlayer.play(61);
				break;
			case 2: // 开锁控制指令
				handler.sendMessageDelayed(handler.obtainMessage(1, BleByteUtil.buildKeyBFrame()), 50);
				handler.sendMessage(handler.obtainMessage(0, "开锁指令已发出"));
				soundPlayer.play(62);
				break;
			case 4: // 发送学习指令
				// Only learning arms this 15 s timeout; any notification that arrives before then
				// removes it.
				handler.postDelayed(commandTimeoutRunnable, 1000 * 15);
				handler.sendMessageDelayed(handler.obtainMessage(1, BleByteUtil.buildKeyDFrame()), 50);
				handler.sendMessage(handler.obtainMessage(0, "遥控骑学习已发出"));
				break;
			default:
				break;
			}
			break;
		case (byte) 0xB3://验证密码命令
			// The challenge is decrypted before the password frame below is built from it.
			BleByteUtil.Key4Decryption(Arrays.copyOfRange(value, 3, 19));
			/*
			 * 验证密码挑战，客户端接收到随机数组，先做的是4Key解密，再验证密码
			 */
			handler.sendMessage(handler.obtainMessage(0, "验证密码\n"));
			// The password frame is sent only when the password is exactly six characters.
			// Otherwise the challenge goes unanswered and the 5 s what=6 timeout fires.
			if (blePassword.length() == 6) {
				handler.sendMessageDelayed(
						handler.obtainMessage(1, BleByteUtil.buildFrameFromDigits(blePassword)), 50);
			}
			break;
		case (byte) 0xB6://密码校验、修改密码的应答
			handler.sendMessage(handler.obtainMessage(0,
					"修改或者验证密码的应答  value[3]=".concat(String.valueOf(value[3]))));
			// 清除等待验证密码命令回执超时任务
			handler.removeMessages(6);
			// The dialog is closed for every status, since each one ends the verify or change
			// step.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// value[3] is the status code: 1 accepted, 2 wrong, 3 needs password, 4 changed, 5
			// change failed, 6 locked after five failures.
			switch (value[3]) {
			case 1:// 密码正确
				handler.sendMessage(handler.obtainMessage(0, "密码正确\n"));
				stateText.setText("蓝牙已连接");
				connectionStateLayout.setBackgroundResource(R.drawable.ll_connection_state_connected);
				connectionStateLayout.clearAnimation();
				bottomCarImage.setBackgroundResource(R.drawable.iv_ble_bottom_connected);
				// State 2 is the only state in which lock, unlock and the settings results send
				// anything.
				connectState = 2;
				AppInitHelper.showToast(this, "验证成功");
				// 保存连接成功的蓝牙设备名称
				SpUtils.put(AppContext.context, "bleName", selectedDevice.getDevice().getName());
				// 保存校验成功的密码
				SpUtils.put(AppContext.context, selectedDevice.getDevice().getAddress(), blePassword);
				break;
			case 2:// 密码错误
				// A wrong password resets the connection and clears the saved name and password,
				// so the next start won't retry them.
				handler.sendEmptyMessage(8);
				// 密码错误清空已保存的密码、设备名
				SpUtils.put(AppContext.context, "bleName", "");
				SpUtils.put(AppContext.context, selectedDevice.getDevice().getAddress(), "");
				handler.sendMessage(handler.obtainMessage(0, "密码错误\n"));
				AppInitHelper.showToast(this, "蓝牙密码错误，连接失败!");
				break;
			case 3:// 需验证密码
				handler.sendMessage(handler.obtainMessage(0, "需验证密码\n"));
				// The connection stays open and the user is asked for a password; confirming it
				// runs verifyPassword again.
				showPasswordInput();
				break;
			case 4:// 密码修改成功
				// 保存修改后的密码
				SpUtils.put(AppContext.context, selectedDevice.getDevice().getAddress(), blePassword);
				// The stored password was replaced just above, so later reconnects use the new
				// one.
				handler.sendMessage(handler.obtainMessage(0, "修改密码成功\n"));
				AppInitHelper.showToast(this, "密码修改成功");
				break;
			case 5:// 密码修改失败
				handler.sendMessage(handler.obtainMessage(0, "修改密码失败\n"));
				AppInitHelper.showToast(this, "密码修改失败");
				break;
			case 6:// 密码错误5次
				handler.sendEmptyMessage(8);
				// 密码错误清空已保存的密码
				SpUtils.put(AppContext.context, selectedDevice.getDevice().getAddress(), "");
				// value[4] is shown as the remaining lockout time in minutes.
				AppInitHelper.showToast(this, "密码输入错误5次,冻结剩余时间".concat(String.valueOf(value[4])).concat("分钟"));
				handler.sendMessage(handler.obtainMessage(0, "密码错误\n"));
				break;
			default:
				// An unknown status is handled like a failure: reset and forget the saved
				// password.
				handler.sendEmptyMessage(8);
				// 密码错误清空已保存的密码
				SpUtils.put(AppContext.context, selectedDevice.getDevice().getAddress(), "");
				AppInitHelper.showToast(this, "密码验证错误，未知错误码".concat(String.valueOf(value[3])));
				break;
			}
			break;
		case (byte) 0xA6://控制指令应答
			// value[3] is 1 for a command result, whose value[4] names the command that ran, 2 for
			// a timeout and 3 for no data on the bus.
			switch (value[3]) {
			case 1:// 控车应答
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				switch (value[4]) {
				case (byte) 0xA4: // 上锁指令执行成功
					handler.sendMessage(handler.obtainMessage(0, "上锁指令执行成功\n"));
					break;
				case (byte) 0xA5: // 开锁指令执行成功
					handler.sendMessage(handler.obtainMessage(0, "开锁指令执行成功\n"));
					break;
				case (byte) 0xAB: // 启动指令执行成功
					handler.sendMessage(handler.obtainMessage(0, "启动指令执行成功\n"));
					break;
				case (byte) 0xAC: // 熄火指令执行成功
					handler.sendMessage(handler.obtainMessage(0, "熄火指令执行成功\n"));
					break;
				case (byte) 0xAD: // 进入遥控器学习状态指令执行成功
					handler.sendMessage(handler.obtainMessage(0, "进入遥控器学习状态指令执行成功\n"));
					AlertDialogs.showSimple(this, "",
							"请在5秒内按下遥控器任意键，按完后请在5秒后确认遥控器是否可以控车，如果控车失败请重复上述步骤；\n一次只能学习一把遥控",
							"确定", null);
					break;
				// A zero result is generic, so the learning instructions are shown only when
				// commandType is 4.
				case 0: // 指令执行成功
					handler.sendMessage(handler.obtainMessage(0, "指令执行成功\n"));
					// 遥控器学习
					if (commandType == 4) {
						AlertDialogs.showSimple(this, "",
								"请在5秒内按下遥控器任意键，按完后请在5秒后确认遥控器是否可以控车，如果控车失败请重复上述步骤；\n一次只能学习一把遥控",
								"确定", null);
					}
					break;
				default:
					break;
				}
				break;
			case 2:// 控车指令超时
				handler.sendMessage(handler.obtainMessage(0, "收到：控制指令超时\n"));
				break;
			case 3:// 无数据
				handler.sendMessage(handler.obtainMessage(0, "收到：当前产品总线无数据\n"));
				break;
			}
			handler.sendEmptyMessage(3);
			break;
		}
	}

	/**
	 * 验证密码
	 */
	private void verifyPassword() {
		// Starts the password handshake. The device answers with a 0xB3 challenge, which triggers
		// the password frame.
		progressDialog.setMessage("正在验证密码");
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// 发送验证密码命令
		handler.sendEmptyMessageDelayed(6, 5000);
		// Two pings go out 500 ms apart and a query at 1500 ms. The what=6 timeout queued above
		// for 5 s is removed only by a 0xB6 reply.
		handler.sendMessage(handler.obtainMessage(1, BleByteUtil.buildPingFrame()));
		handler.sendMessageDelayed(handler.obtainMessage(1, BleByteUtil.buildPingFrame()), 500);
		handler.sendMessageDelayed(handler.obtainMessage(1, BleByteUtil.buildQueryFrame()), 1500);
	}

	/**
	 * 显示密码输入对话框
	 */
	private void showPasswordInput() {
		// Without a device name there is nothing to show, so no dialog appears.
		if (selectedDevice == null || StringUtils.isEmpty(selectedDevice.getDevice().getName())) {
			return;
		}
		passwordDialog.show(this,
				"",
				"蓝牙设备号:".concat(selectedDevice.getDevice().getName()),
				"取消",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						passwordDialog.dismiss();
						// Cancelling abandons the connection through a full reset.
						handler.sendEmptyMessage(8);
					}
				},
				"确定",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Inputs shorter than six characters are rejected here. Longer ones pass,
						// but the 0xB3 branch sends only a password of exactly six.
						if (passwordDialog.getInput().length() < 6) {
							AppInitHelper.showToast(BLEActivity.this, "请输入6位蓝牙密码");
						} else {
							// 指令密码
							blePassword = passwordDialog.getInput();
							passwordDialog.dismiss();
							verifyPassword();
						}
					}
				});
	}

	/**
	 * 清除已配对的设备记录
	 */
	private void unpairDevice() {
		// Removes the bond of the device whose address matches selectedDevice. removeBond is a
		// hidden BluetoothDevice method, so it is reached by reflection and any failure is only
		// printed.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			if (selectedDevice != null) {
				for (BluetoothDevice device : pairedDevices) {
					if (device.getAddress().equals(selectedDevice.getDevice().getAddress())) {
						try {
							Method removeBond = device.getClass().getMethod("removeBond");
							removeBond.invoke(device);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 重置连接
	 */
	private void resetConnection() {
		// Returns everything to state 0: the dialog, the pending retry and timeout runnables, the
		// GATT connection, the connection UI and the bond. Called from what=8 and onDestroy.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// 清除重新订阅通知任务
		handler.removeCallbacks(retryRunnable);
		// 清除等待控车命令回执超时任务
		handler.removeCallbacks(commandTimeoutRunnable);
		BleManager.getInstance().disconnectAllDevice();
		bottomCarImage.setBackgroundResource(R.drawable.iv_ble_bottom_unconnect);
		connectionStateLayout.clearAnimation();
		connectionStateLayout.setBackgroundResource(R.drawable.ll_connection_state_unconnect);
		stateText.setText("蓝牙未连接");
		nameText.setVisibility(View.GONE);
		connectState = 0;
		// 清除已配对的设备记录
		unpairDevice();
	}

	/**
	 * 写数据到蓝牙设备
	 * 
	 * @param value 要写入的数据
	 */
	private void writeData(byte[] value) {
		// Writes go to the characteristic chosen in onConnectSuccess. Success logs the bytes in
		// decimal through Arrays.toString, and failure only logs a retry hint.
		BleManager.getInstance().write(selectedDevice, serviceUuid, writeCharUuid, value, new BleWriteCallback() {

			@Override
			public void onWriteSuccess(int current, int total, byte[] justWrite) {
				handler.sendMessage(handler.obtainMessage(0,
						"发出：".concat(Arrays.toString(justWrite))));
			}

			@Override
			public void onWriteFailure(BleException exception) {
				handler.sendMessage(handler.obtainMessage(0, "发出失败，请重试"));
			}
		});
	}

	/**
	 * 发送控车命令
	 */
	private void sendCommand() {
		// A request is two frames, a fixed one now and a random one 1 s later. The device answers
		// with 0xA3, and handleResponse then sends the frame for commandType.
		handler.sendMessage(handler.obtainMessage(0, (commandType == 1 ? "申请上锁控制" : "申请开锁控制")));
		// 发送由密钥ID产生的固定的随机指令字
		handler.sendMessage(handler.obtainMessage(1, BleByteUtil.buildFixedFrame()));
		// 发送随机指令控制车辆
		handler.sendMessageDelayed(handler.obtainMessage(1, BleByteUtil.buildRandomFrame()), 1 * 1000);
	}

	/**
	 * 订阅通知失败后重新订阅
	 */
	private Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			// Hands the retry to the handler so that subscribeNotify runs on its thread.
			handler.sendEmptyMessage(2);
		}
	};

	/** 等待控车指令回执超时 */
	private Runnable commandTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Fires 15 s after a learning frame if no notification arrived. It only informs the
			// user and leaves the connection as it is.
			handler.sendMessage(handler.obtainMessage(0, "指令发出超时"));
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			AlertDialogs.showSimple(BLEActivity.this, "", "指令发出超时", "确定", null);
		}
	};

	/**
	 * Built with the default constructor while the activity is created, so it is bound to the main
	 * looper, and every UI update and write it triggers happens there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Empty or null text skips the on-screen log but is still passed to LogUtils.
				if (!StringUtils.isEmpty((String) msg.obj)) {
					messageText.append(getTimeString()); // 显示当前时间
					messageText.append("\n");
					messageText.append((String) msg.obj);
					messageText.append("\n");
					// Keeps the newest line in view after each append.
					messageScroll.fullScroll(ScrollView.FOCUS_DOWN);
				}
				LogUtils.log("BleActivity", (String) msg.obj);
				break;
			/*
			 * 向蓝牙设备发出数据
			 */
			case 1:
				writeData((byte[]) msg.obj);
				break;
			/*
			 * 重新订阅通知
			 */
			case 2:
				subscribeNotify();
				break;
			case 4:// 连接断开
				// A disconnect is handled exactly like a reset request.
				handler.sendEmptyMessage(8);
				break;
			case 5:// 开始连接
				stateText.setText("蓝牙连接中");
				connectionStateLayout.setBackgroundResource(R.drawable.ll_connection_state_connected);
				connectionStateLayout.startAnimation(blinkAnimation);
				nameText.setText(selectedDevice.getDevice().getName());
				nameText.setVisibility(View.VISIBLE);
				break;
			/*
			 * 等待验证密码命令回执超时时
			 */
			case 6: 
				// 验证蓝牙密码超时
				handler.sendMessage(handler.obtainMessage(0, "验证蓝牙密码超时\n"));
				progressDialog.dismiss();
				// After a reset, when the state is 0, the timeout only closes the dialog; during
				// verification it prompts for the password again.
				if (connectState != 0) {
					AppInitHelper.showToast(BLEActivity.this, "验证蓝牙密码超时");
					showPasswordInput();
				}
				break;
			case 8:
				// 重置连接
				handler.sendMessage(handler.obtainMessage(0, "关闭蓝牙连接界面重置\n"));
				resetConnection();
				break;
			/*
			 * 蓝牙回复数据 处理接收回复的数据
			 */
			case 9:
				handleResponse((byte[]) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The password dialog is closed whenever state is saved, so a later prompt has to reopen
		// it.
		passwordDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Disconnects, clears pending handler callbacks and removes the bond before the activity
		// goes away.
		resetConnection();
		super.onDestroy();
	}
}
// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
// --------------------------------------------------------------------------------------------------------------【结束】连接蓝牙设备有关的方法----------------------------------------------------------------------------------------------------------------------------
// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
// ----------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------
