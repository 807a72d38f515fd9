/*
 * Shows and changes a vehicle terminal's switch settings: a GPS switch, an auto-lock switch, a
 * four-level sensitivity choice and a list of further on/off switches. Settings come from the
 * shared AppContext.terminalStatuses cache or, when it is empty, from a fetch that fills it;
 * dealResultOK then spreads the entries over the fixed rows and the list. Each user change goes
 * through doPost, which sends the new value and, once the request is accepted, calls refresh to
 * read the value back and compare it, retrying through handler and the four Runnables until it
 * matches or the retries run out. Four quick taps on the title's right text open a factory
 * password dialog that leads to FactorySettingsActivity.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.AbstractListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.OrgCodeUtil;
import com.rendania.util.ResponseCallback;
import com.mh.library.bean.TerminalStatus;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.SwitchSettingApi;
import com.mh.library.network.api.TerminalApi;
import com.mh.library.network.api.VehicleApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.ListUtils;
import com.mh.library.util.LogUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.alert.AlertView;
import com.mh.library.view.alert.OnDialogClickListener;
import com.mh.library.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the title's right text and the four sensitivity boxes, and as
 * the button listener for the password AlertView.
 */
public class TerminalSettingsActivity extends BaseActivity implements OnClickListener, OnDialogClickListener {
	private ListView lv;
	private AbstractListAdapter adapter;
	/**
	 * Rows shown by the ListView: each loaded status whose type is not one of the fixed or hidden
	 * types. The adapter is given this same instance, so it is changed in place and never
	 * replaced.
	 */
	private List<TerminalStatus> list;

	// 最近一次修改的对象
	private TerminalStatus latest;

	// 敏感度
	private TerminalStatus sensitivity;
	// 上锁还是开启
	private TerminalStatus autoLockStatus;
	// gps设置开关
	private TerminalStatus gpsStatus;

	/**
	 * Tap counter for the hidden factory entry: firstTime is the time of the last counted tap (0
	 * when no run is active), count is how many taps the run holds, and lastTime is the current
	 * tap's time.
	 */
	private long lastTime;
	private long firstTime = 0;
	private long count = 0;

	private TextView titleCenterText, titleRightText;
	private AlertView alertDialog;
	private InputMethodManager imm;
	private EditText pwView;

	/**
	 * One loading dialog shared by the initial fetch, every post and every read-back; each path
	 * that ends a request closes it.
	 */
	private Dialog progressDialog = null;

	// 设置过程中尝试发送的次数
	private int retryCount;
	// 各级敏感度的选中状态
	private CheckBox check1_on, check2_on, check3_on, check4_off;// 特别注意，其中一个是off
	/**
	 * Filled in level order by initSensitivityChecks, so an index from 0 to 3 equals both the
	 * sensitivity value sent and the switchFlag read back.
	 */
	private List<CheckBox> sensitivityChecks;
	/**
	 * Fixed rows from the layout; their tv1_on and tv1_off boxes are looked up again each time
	 * their state changes.
	 */
	private ViewGroup includeGPS;
	private ViewGroup includeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.terminal_setting);
                initView();
		progressDialog = LoadingDialog.create(this, "正在发送请求..");
		// initSensitivityChecks must follow initView, which looks up the four sensitivity
		// boxes; run earlier, sensitivityChecks would hold nulls. dealResultOK also needs
		// sensitivityChecks and the adapter, so it runs last.
		initSensitivityChecks();
		// Statuses loaded earlier in the session are reused; only an empty cache triggers a
		// network fetch.
		if (ListUtils.isEmpty(AppContext.terminalStatuses)) {
			reqData();
		} else {
            dealResultOK(AppContext.terminalStatuses);
		}
	}

	private void initView() {
		// Placeholders that give the fixed rows and the sensitivity boxes an object to post for
		// before data arrives; dealResultOK replaces them with the loaded entries.
		autoLockStatus = new TerminalStatus();
		sensitivity = new TerminalStatus();
		gpsStatus = new TerminalStatus();
		list = new ArrayList<TerminalStatus>();
		includeGPS = (ViewGroup) findViewById(R.id.gps_switch);
		// -1 and -2 are position codes for the fixed GPS and auto-lock rows. They are negative so
		// that onCheckUpdate can tell them apart from list indexes, which start at 0.
		initSwitchRow(includeGPS, -1);

		includeLock = (ViewGroup) findViewById(R.id.lock_car_switch);
		initSwitchRow(includeLock, -2);

		check1_on = (CheckBox) findViewById(R.id.check1_on);
		check1_on.setOnClickListener(this);
		check2_on = (CheckBox) findViewById(R.id.check2_on);
		check2_on.setOnClickListener(this);
		check3_on = (CheckBox) findViewById(R.id.check3_on);
		check3_on.setOnClickListener(this);
		check4_off = (CheckBox) findViewById(R.id.check4_off);
		check4_off.setOnClickListener(this);
		titleRightText = (TextView) findViewById(R.id.TextView_title_right);
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setOnClickListener(this);
		titleCenterText = (TextView) this.findViewById(R.id.TextView_title_center);
		titleCenterText.setText(com.mh.library.R.string.terminal_setting);
		titleCenterText.setVisibility(View.VISIBLE);
		TextView title = (TextView) this.findViewById(R.id.TextView_title);
		title.setVisibility(View.VISIBLE);
		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Password prompt for factory settings; onDialogClick handles its buttons. An inflated
		// form with one EditText is attached below the message.
		alertDialog = new AlertView("密码验证", "请输入工厂设置密码", "取消", null, new String[]{"完成"},
				this, AlertView.Style.Alert, this);
		ViewGroup view = (ViewGroup) LayoutInflater.from(TerminalSettingsActivity.this).inflate(
				R.layout.alertext_form, null);
		pwView = (EditText) view.findViewById(R.id.etName);
		pwView.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				boolean keyboardActive = imm.isActive();
				// Lifts the dialog by 120 only while the input method is active and the field has
				// focus; otherwise the margin goes back to 0.
				alertDialog.setMarginBottom(keyboardActive && hasFocus ? 120 : 0);
				System.out.println(keyboardActive);
			}
		});
		alertDialog.addExtView(view);
		// Runs last, so the adapter wraps the list created at the top of this method.
		initList();
	}

	// 其中一行数据
	private void initSwitchRow(View row, int position) {

		// Labels a fixed row; any position other than -1 is labelled as auto-lock.
		CheckBox checkon = (CheckBox) row.findViewById(R.id.tv1_on);
		checkon.setText("开");
		CheckBox checkoff = (CheckBox) row.findViewById(R.id.tv1_off);
		checkoff.setText("关");
		TextView type_name = ((TextView) row.findViewById(R.id.type_name));
		if (position == -1) {
			type_name.setText("GPS设备开关");
		} else {
			type_name.setText("自动锁车");
		}
		initSwitchPair(checkon, checkoff, position);

	}

	/**
	 * Makes two boxes act as one on/off pair: a click on either sets the other to its opposite,
	 * then sends the on box's state. Example: with on checked, a tap on off checks off, unchecks
	 * on and sends "0"; a tap on an already checked on unchecks it, checks off and also sends "0".
	 */
	private void initSwitchPair(final CheckBox on, final CheckBox off, final int position) {
		on.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				off.setChecked(!on.isChecked());
                onCheckUpdate(on, position);
			}
		});
		off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				on.setChecked(!off.isChecked());
				onCheckUpdate(on, position);
			}
		});

	}

    /**
     * A negative position selects a fixed row, while a position of 0 or more indexes list. A
     * checked on box sends "1"; otherwise "0" is sent.
     */
    private void onCheckUpdate(CheckBox on, int position) {
        String switchValue;
        if (on.isChecked()) {
            switchValue = "1";
        } else {
            switchValue = "0";
        }
        // 确定点击事件，修改为点击的value，开或关
        if (position < 0) {
            TerminalStatus terminal;
            Map<String, String> data = new HashMap<>();
            // -1 is the GPS row, and any other negative position (-2 here) is auto-lock. Both send
            // a one-key JSON body such as {"gpsFlag":"1"} and also pass the bare value separately.
            if (position == -1){
                data.put("gpsFlag", switchValue);
                terminal = gpsStatus;
                doPost(terminal, new JSONObject(data).toString(), "" + switchValue, "gpsFlag");
            } else {
                data.put("autoLock", switchValue);
                terminal = autoLockStatus;
                doPost(terminal, new JSONObject(data).toString(), "" + switchValue, "autoLock");
            }
            LogUtils.debug("测试", terminal.getId() + ", " + new JSONObject(data).toString() + ", " + switchValue);
        } else {
            doPostConfig(position, switchValue);
        }
    }


    /**
     * A list row sends its slot in a dialSwitch pair, where the slot is the row's numeric type
     * minus 1. Example: type "3" with value "1" gives slot 2. A row with an empty type puts its
     * type text in unchanged, and Integer.parseInt throws on a non-numeric type.
     */
    private void doPostConfig(int position, String switchValue) {
        // 控制开关配置
        String dialSwitch = "";
        TerminalStatus terminal = list.get(position);
        if (!StringUtils.isEmpty(terminal.getType())) {
            dialSwitch = "[" + (Integer.parseInt(terminal.getType()) - 1) + "," + switchValue + "]";
        } else {
            dialSwitch = "[" + terminal.getType() + "," + switchValue + "]";
        }
        Map<String, String> data = new HashMap<>();
        data.put("dialSwitch", dialSwitch);// "[2,1]"
        doPost(terminal, new JSONObject(data).toString(), switchValue, "dialSwitch");
    }

    @Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.TextView_title_right:
				// Factory-entry gesture: each tap must come within 3000 ms of the previous counted
				// tap. Taps one to three raise count to 3, and a fourth tap in time clears any old
				// password and shows the dialog. A tap after a longer pause resets the run to zero
				// without counting itself, so the next tap starts a new run.
				lastTime = System.currentTimeMillis();
				if (firstTime == 0) {
					firstTime = System.currentTimeMillis();
					count++;
				} else {
					if (lastTime - firstTime > 3000) {
						firstTime = 0;
						count = 0;
					} else if (count >= 3) {
						firstTime = 0;
						count = 0;
						if (!StringUtils.isEmpty(pwView.getText().toString())) {
							pwView.setText(null);
						}
						alertDialog.show();
					} else {
						firstTime = System.currentTimeMillis();
						count++;
					}
				}
				break;
			// Each sensitivity box passes its own index in sensitivityChecks as the level.
			case R.id.check1_on:
				setSensitivity(0);
				break;
			case R.id.check2_on:
				setSensitivity(1);
				break;
			case R.id.check3_on:
				setSensitivity(2);
				break;
			case R.id.check4_off:
				setSensitivity(3);
				break;
			default:
				break;
		}
	}

	/**
	 * Index in sensitivityChecks of the sensitivity box shown as selected; it stays 0 until data
	 * arrives.
	 */
	private int selectCheck;

	// 每列初始化敏感度
	private void setSensitivity(int level) {

		// level is the index in sensitivityChecks (0 to 3) and is also the value sent. Choosing a
		// new level unchecks the old box. Tapping the selected box again flips it back after the
		// click's own toggle, so it stays checked. The value is posted either way, even when
		// unchanged.
		if (selectCheck != level) {
			sensitivityChecks.get(selectCheck).setChecked(false);
			selectCheck = level;
		} else {
			sensitivityChecks.get(selectCheck).setChecked(!sensitivityChecks.get(selectCheck).isChecked());
		}

		Map<String, String> data = new HashMap<>();
		data.put("sensitivity", "" + level);
		doPost(sensitivity, new JSONObject(data).toString(), "" + level, "sensitivity");
	}

	// 可以根据type查看
	private void reqData() {
		// Fetches every switch at once ("all") for the current vehicle. The loading dialog stays
		// up until dealResultOK or onError closes it.
		progressDialog.show();
		new VehicleApi().listNewSwitches(AppContext.userCarsMessage.getVehicleHWId(), "all", new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				LogUtils.info("终端设置", response);// all返回的
				dealResult(response);
			}

			private void dealResult(String result) {
				// The parsed list replaces the shared cache before rendering, so later visits to
				// this screen skip the fetch.
				AppContext.terminalStatuses = GsonUtil
						.fromJsonType(result, new TypeToken<List<TerminalStatus>>() {
						});
				dealResultOK(AppContext.terminalStatuses);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				progressDialog.dismiss();
				NetworkResponseHandler.handleResponse(49, TerminalSettingsActivity.this, errorCode, errorMsg);
			}
		});
	}

	// 结果便利
	private void dealResultOK(List<TerminalStatus> data) {
		// Routes each status by type: 102 to the sensitivity boxes, 100 to the GPS row, 101 to the
		// auto-lock row, 10, 13, 14 and 16 nowhere, and any other type to the list. Empty input
		// leaves the list and views as they were, but the dialog is still closed and the adapter
		// still refreshed.
		if (!ListUtils.isEmpty(data)) {
			// Cleared first so that a repeated call, such as the one after a failed read-back,
			// does not add the rows twice.
			list.clear();
			for (TerminalStatus terminal : data) {

				if (StringUtils.isEqual(terminal.getType(), "102")) {// 敏感度检测
					sensitivity = terminal;
					// switchFlag is used as an index into sensitivityChecks, so it must be "0" to "3";
					// an empty flag selects the first box.
					sensitivityChecks.get(StringUtils.isEmpty(sensitivity.getSwitchFlag()) ? 0 : Integer
							.parseInt(sensitivity.getSwitchFlag())).setChecked(true);

					// Example: with flag "2", boxes 0, 1 and 3 are cleared and box 2 stays
					// checked.
					for (int i = 0; i < sensitivityChecks.size(); i++) {
						if (!StringUtils.isEqual(sensitivity.getSwitchFlag(), i + "")) {
							sensitivityChecks.get(i).setChecked(false);
						}
					}

					// Keeps selectCheck in step with the checked box, because setSensitivity
					// unchecks the box it points at.
					selectCheck = StringUtils.isEmpty(sensitivity.getSwitchFlag()) ? 0 : Integer
							.parseInt(sensitivity.getSwitchFlag());
				} else if (StringUtils.isEqual(terminal.getType(), "100")) {// GPS开关
					gpsStatus = terminal;
					// Only "1" counts as on; any other flag, including an empty one, shows the row
					// as off.
					if (StringUtils.isEqual(terminal.getSwitchFlag(), "1")) {
						// AppContext.gpsFlag mirrors the GPS flag as "1" or "0".
						AppContext.gpsFlag = "1";
						CheckBox checkon = (CheckBox) (includeGPS.findViewById(R.id.tv1_on));
						checkon.setChecked(true);
						CheckBox checkoff = (CheckBox) (includeGPS.findViewById(R.id.tv1_off));
						checkoff.setChecked(false);
					} else {
						AppContext.gpsFlag = "0";
						CheckBox checkoff = (CheckBox) (includeGPS.findViewById(R.id.tv1_off));
						checkoff.setChecked(true);
						CheckBox checkon = (CheckBox) (includeGPS.findViewById(R.id.tv1_on));
						checkon.setChecked(false);
					}
				} else if (StringUtils.isEqual(terminal.getType(), "101")) {// 上锁,开启检测
                    autoLockStatus = terminal;
					if (StringUtils.isEqual(terminal.getSwitchFlag(), "1")) {
                        CheckBox checkon = (CheckBox) (includeLock.findViewById(R.id.tv1_on));
						checkon.setChecked(true);
                            CheckBox checkoff = (CheckBox) (includeLock.findViewById(R.id.tv1_off));
                            checkoff.setChecked(false);
					} else {
                        CheckBox checkoff = (CheckBox) (includeLock.findViewById(R.id.tv1_off));
                        checkoff.setChecked(true);
                            CheckBox checkon = (CheckBox) (includeLock.findViewById(R.id.tv1_on));
                            checkon.setChecked(false);
					}
				} else if (StringUtils.isEqual("10", terminal.getType()) || StringUtils.isEqual("13", terminal.getType()) || StringUtils.isEqual("14", terminal.getType()) || StringUtils.isEqual("16", terminal.getType())) {
					// 不显示
				} else {
					list.add(terminal);
				}
			}
		}
		progressDialog.dismiss();
		adapter.notifyDataSetChanged();

	}

	/**
	 * Holds one list row's three views. It is stored on the row with setTag, so a recycled row
	 * skips findViewById.
	 */
	class ViewHolder {
		TextView type_name;
		CheckBox tv1_on;
		CheckBox tv1_off;

		public void initView(View cView) {
			type_name = ((TextView) cView.findViewById(R.id.type_name));
			tv1_on = (CheckBox) (cView.findViewById(R.id.tv1_on));
			tv1_off = (CheckBox) (cView.findViewById(R.id.tv1_off));
		}
	}

	private void initSensitivityChecks() {
		// The insertion order defines the levels: check1_on is level 0 and check4_off is level 3.
		sensitivityChecks = new ArrayList<CheckBox>();
		sensitivityChecks.add(check1_on);
		sensitivityChecks.add(check2_on);
		sensitivityChecks.add(check3_on);
		sensitivityChecks.add(check4_off);
	}

	private void initList() {
                lv = (ListView) this.findViewById(R.id.terminal_settings_list);
                adapter = createAdapter();
                lv.setAdapter(adapter);
	}

	private AbstractListAdapter createAdapter() {
		// The adapter is given list itself, so the clear and add calls in dealResultOK appear
		// after notifyDataSetChanged.
		return new AbstractListAdapter(this, list) {

			@Override
            public View getItemView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(context).inflate(R.layout.terminal_settings_activity, null);
					holder.initView(convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
                TerminalStatus terminal = (TerminalStatus) items.get(position);
				holder.type_name.setText(terminal.getSwitchName());
				holder.tv1_on.setText(terminal.getSwitchOn());
				holder.tv1_off.setText(terminal.getSwitchOff());

				// 点击事件
                initSwitchPair(holder.tv1_on, holder.tv1_off, position);

				// The row's state always comes from the stored switchFlag, so notifyDataSetChanged
				// undoes any tap that was not confirmed.
				if (StringUtils.isEqual(terminal.getSwitchFlag(), "1")) {
					holder.tv1_on.setChecked(true);
					holder.tv1_off.setChecked(false);
				} else {
					holder.tv1_on.setChecked(false);
					holder.tv1_off.setChecked(true);
				}
                return convertView;
			}
		};
	}

	@Override
	public void onDialogClick(Object dialog, int which) {

		// The keyboard is hidden and the margin is reset for every button, before the checks
		// below.
		dismissAlert();
		// Only the password dialog continues: a which of -1 returns early, and so does an empty
		// password.
		if (dialog != alertDialog || which == -1) {
			return;
		}

		String password = pwView.getText().toString();
		if (StringUtils.isEmpty(password)) {
			return;
		}
		// 查看厂家密码
		new TerminalApi().validateFactoryPassword(OrgCodeUtil.getOrgCodeOrDefault(), password,
				new ResponseCallback() {
					@Override
					public void onSuccess(String response) {
						Intent intent = new Intent(TerminalSettingsActivity.this,
								FactorySettingsActivity.class);
						startActivity(intent);
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						NetworkResponseHandler.handleResponse(51, TerminalSettingsActivity.this, errorCode, errorMsg);
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the password dialog is showing, the first back press is neither handled here nor
		// passed to the superclass, so the activity does not finish because of it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& alertDialog != null
				&& alertDialog.isShowing()) {

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 提交发送,开启，关闭，敏感度设置,状态切换
	private void doPost(TerminalStatus update, String data, final String value, final String key) {
		// latest and pendingValue hold only one pending change. A second post before the first is
		// confirmed replaces them, and polling then compares against the newer value. A successful
		// post only means the request was accepted, so refresh reads the terminal's value back.
		latest = update;
		pendingValue = value;
		LoadingDialog.setMessage("正在发送请求..", progressDialog);
		progressDialog.show();
		// update.getId() picks the setting, data carries the JSON body and value carries the bare
		// value. onSuccess starts read-back polling with the same key, and the loading dialog
		// stays up through it.
		new SwitchSettingApi().updateSwitchSetting(update.getId(), AppContext.userCarsMessage.getVehicleHWId(), data, value,
				new ResponseCallback() {
					@Override
					public void onSuccess(String response) {
						refresh(key);
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						// The request was refused, so the views go back to their state before the
						// tap: the opposite of pendingValue for GPS and auto-lock, the last
						// confirmed switchFlag for sensitivity, and the stored flags for list
						// rows.
						progressDialog.dismiss();
						if (isGpsFlag(key)) {
							if (StringUtils.isEqual(pendingValue, "1")) {
								CheckBox checkon = (CheckBox) (includeGPS.findViewById(R.id.tv1_on));
								checkon.setChecked(false);
								CheckBox checkoff = (CheckBox) (includeGPS.findViewById(R.id.tv1_off));
								checkoff.setChecked(true);
							} else {
								CheckBox checkoff = (CheckBox) (includeGPS.findViewById(R.id.tv1_off));
								checkoff.setChecked(false);
								CheckBox checkon = (CheckBox) (includeGPS.findViewById(R.id.tv1_on));
								checkon.setChecked(true);
							}
						} else if (isAutoLockFlag(key)) {
							if (StringUtils.isEqual(pendingValue, "1")) {
								CheckBox checkon = (CheckBox) (includeLock.findViewById(R.id.tv1_on));
								checkon.setChecked(false);
								CheckBox checkoff = (CheckBox) (includeLock.findViewById(R.id.tv1_off));
								checkoff.setChecked(true);
							} else {
								CheckBox checkoff = (CheckBox) (includeLock.findViewById(R.id.tv1_off));
								checkoff.setChecked(false);
								CheckBox checkon = (CheckBox) (includeLock.findViewById(R.id.tv1_on));
								checkon.setChecked(true);
							}
						} else if (isSensitivityFlag(key)) {
							sensitivityChecks.get(
									StringUtils.isEmpty(sensitivity.getSwitchFlag()) ? 0 : Integer.parseInt(sensitivity.getSwitchFlag()))
                                    .setChecked(true);
							for (int i = 0; i < sensitivityChecks.size(); i++) {
								if (!StringUtils.isEqual(sensitivity.getSwitchFlag(), i + "")) {
									sensitivityChecks.get(i).setChecked(false);
								}
							}
							selectCheck = StringUtils.isEmpty(sensitivity.getSwitchFlag()) ? 0 : Integer
									.parseInt(sensitivity.getSwitchFlag());
						} else if (isDialSwitchFlag(key)) {
							adapter.notifyDataSetChanged();
						}
						NetworkResponseHandler.handleResponse(50, TerminalSettingsActivity.this, errorCode, errorMsg);
					}
				});
	}


	/**
	 * Hides the keyboard for the password field and removes the lift that the focus listener
	 * added.
	 */
	private void dismissAlert() {
		imm.hideSoftInputFromWindow(pwView.getWindowToken(), 0);
		alertDialog.setMarginBottom(0);
	}

	/**
	 * These key names serve both as JSON body keys in doPost and as the read-back field names in
	 * refresh.
	 */
	private boolean isGpsFlag(String key) {
		return StringUtils.isEqual(key, "gpsFlag");
	}

	private boolean isDialSwitchFlag(String key) {
		return StringUtils.isEqual(key, "dialSwitch");
	}

	private boolean isAutoLockFlag(String key) {
		return StringUtils.isEqual(key, "autoLock");
	}

	private boolean isSensitivityFlag(String key) {
		return StringUtils.isEqual(key, "sensitivity");
	}

	// 最近一次发送的设置值，用于和终端返回的值对比
	private String pendingValue;

	// 刷新设置数据
	private void refresh(final String refreshKey) {
		// Reads the value for refreshKey back from the terminal. A match stores it in the shared
		// cache and updates the matching views. A mismatch schedules another read 3000 ms later,
		// up to 4 retries (5 reads). After that the views are set back to the opposite of the sent
		// value and retryCount returns to 0. retryCount is shared by all keys.
		LoadingDialog.setMessage("正在发送请求...", progressDialog);
		new VehicleApi().listNewSwitches(AppContext.userCarsMessage.getVehicleHWId(), refreshKey, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				if (isGpsFlag(refreshKey)) {
					try {
						// Each branch reads the field named by the key from the first array
						// element. If the element or field is missing, a JSONException is thrown,
						// which is only printed here.
						JSONArray array = new JSONArray(response);
						JSONObject jobj = array.getJSONObject(0);
						String readValue = jobj.getString(refreshKey);
						if (StringUtils.isEqual(readValue, pendingValue)) {
							// 修改成功
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// latest is the cached status, or a placeholder when the first load
							// failed or lacked this type.
							latest.setSwitchFlag(pendingValue);
							AppInitHelper.showToast("设置成功");
							retryCount = 0;
							if (StringUtils.isEqual(pendingValue, "1")) {
								CheckBox checkon = (CheckBox) (includeGPS.findViewById(R.id.tv1_on));
								checkon.setChecked(true);
								CheckBox checkoff = (CheckBox) (includeGPS.findViewById(R.id.tv1_off));
								checkoff.setChecked(false);
								AppContext.gpsFlag = "1";
							} else {
								CheckBox checkoff = (CheckBox) (includeGPS.findViewById(R.id.tv1_off));
								checkoff.setChecked(true);
								CheckBox checkon = (CheckBox) (includeGPS.findViewById(R.id.tv1_on));
								checkon.setChecked(false);
								AppContext.gpsFlag = "0";
							}
						} else {
							// retryCount counts the reads already retried, so at 4 the fifth
							// mismatching read gives up. Example: reads at about 0, 3, 6, 9 and 12
							// seconds after acceptance, plus response times, all mismatch and end
							// here.
							if (retryCount == 4) {
								// 修改失败
								AppInitHelper.showToast("设置失败");
								retryCount = 0;
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								if (StringUtils.isEqual(pendingValue, "1")) {
									CheckBox checkon = (CheckBox) (includeGPS.findViewById(R.id.tv1_on));
									checkon.setChecked(false);
									CheckBox checkoff = (CheckBox) (includeGPS.findViewById(R.id.tv1_off));
									checkoff.setChecked(true);
								} else {
									CheckBox checkoff = (CheckBox) (includeGPS.findViewById(R.id.tv1_off));
									checkoff.setChecked(false);
									CheckBox checkon = (CheckBox) (includeGPS.findViewById(R.id.tv1_on));
									checkon.setChecked(true);
								}
							} else {
								retryCount++;
								// 重试获取
								handler.postDelayed(gpsFlagRunnable, 3000);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (isAutoLockFlag(refreshKey)) {
					try {
						JSONArray array = new JSONArray(response);
						JSONObject jobj = array.getJSONObject(0);
						String readValue = jobj.getString(refreshKey);
						if (StringUtils.isEqual(readValue, pendingValue)) {
							// 修改成功
							AppInitHelper.showToast("设置成功");
							retryCount = 0;
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							latest.setSwitchFlag(pendingValue);
							if (StringUtils.isEqual(pendingValue, "1")) {
								CheckBox checkon = (CheckBox) (includeLock.findViewById(R.id.tv1_on));
								checkon.setChecked(true);
								CheckBox checkoff = (CheckBox) (includeLock.findViewById(R.id.tv1_off));
								checkoff.setChecked(false);
							} else {
								CheckBox checkoff = (CheckBox) (includeLock.findViewById(R.id.tv1_off));
								checkoff.setChecked(true);
								CheckBox checkon = (CheckBox) (includeLock.findViewById(R.id.tv1_on));
								checkon.setChecked(false);
							}
						} else {
							if (retryCount == 4) {
								// 修改失败
								AppInitHelper.showToast("设置失败");
								retryCount = 0;
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								if (StringUtils.isEqual(pendingValue, "1")) {
									CheckBox checkon = (CheckBox) (includeLock.findViewById(R.id.tv1_on));
									checkon.setChecked(false);
									CheckBox checkoff = (CheckBox) (includeLock.findViewById(R.id.tv1_off));
									checkoff.setChecked(true);
								} else {
									CheckBox checkoff = (CheckBox) (includeLock.findViewById(R.id.tv1_off));
									checkoff.setChecked(false);
									CheckBox checkon = (CheckBox) (includeLock.findViewById(R.id.tv1_on));
									checkon.setChecked(true);
								}
							} else {
								retryCount++;
								handler.postDelayed(autoLockFlagRunnable, 3000);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (isSensitivityFlag(refreshKey)) {
					try {
						JSONArray array = new JSONArray(response);
						JSONObject jobj = array.getJSONObject(0);
						String readValue = jobj.getString(refreshKey);
						if (StringUtils.isEqual(readValue, pendingValue)) {
							// 修改成功
							AppInitHelper.showToast("设置成功");
							latest.setSwitchFlag(pendingValue);
							retryCount = 0;
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// Here pendingValue is the sensitivity index "0" to "3", so it
							// indexes sensitivityChecks directly.
							sensitivityChecks.get(Integer.parseInt(pendingValue)).setChecked(true);
							for (int i = 0; i < sensitivityChecks.size(); i++) {
								if (!StringUtils.isEqual(pendingValue, i + "")) {
									sensitivityChecks.get(i).setChecked(false);
								}
							}
							selectCheck = Integer.parseInt(pendingValue);
						} else {
							if (retryCount == 4) {
								// 修改失败
								AppInitHelper.showToast("设置失败");
								retryCount = 0;
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								// The views fall back to the last confirmed sensitivity held in
								// the sensitivity object, not to pendingValue.
								sensitivityChecks.get(StringUtils.isEmpty(sensitivity.getSwitchFlag()) ? 0 : Integer
										.parseInt(sensitivity.getSwitchFlag())).setChecked(true);
								for (int i = 0; i < sensitivityChecks.size(); i++) {
									if (!StringUtils.isEqual(sensitivity.getSwitchFlag(), i + "")) {
										sensitivityChecks.get(i).setChecked(false);
									}
								}
								selectCheck = StringUtils.isEmpty(sensitivity.getSwitchFlag()) ? 0 : Integer
										.parseInt(sensitivity.getSwitchFlag());
							} else {
								retryCount++;
								handler.postDelayed(sensitivityFlagRunnable, 3000);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (isDialSwitchFlag(refreshKey)) {
					try {
						JSONArray array = new JSONArray(response);
						JSONObject jobj = array.getJSONObject(0);
						String readValue = jobj.getString(refreshKey);
						// The read-back value is split on commas, one field per slot, and the
						// row's slot is its type minus 1, as in doPostConfig. Example: for type
						// "3", the field at index 2 is compared.
						String[] flags = readValue.split(",");
						if (StringUtils.isEqual(pendingValue,
								flags[Integer.valueOf(latest.getType()) - 1])) {
							// 修改成功
							AppInitHelper.showToast("设置成功");
							latest.setSwitchFlag(pendingValue);
							retryCount = 0;
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						} else {
							if (retryCount == 4) {
								// 修改失败
								AppInitHelper.showToast("设置失败");
								// The list rows are bound again from their stored switchFlag,
								// which undoes the tap that was not confirmed.
								adapter.notifyDataSetChanged();
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								retryCount = 0;
							} else {
								retryCount++;
								handler.postDelayed(dialSwitchFlagRunnable, 3000);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				// 读回失败：修改未确认，各行按缓存中最后确认的值重显，并关闭加载框
				AppInitHelper.showToast("设置失败");
				// Reset so that a later change starts with its full set of retries.
				retryCount = 0;
				dealResultOK(AppContext.terminalStatuses);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any delayed retries still queued, so that no read-back starts after the screen is
		// gone.
		handler.removeCallbacks(gpsFlagRunnable);
		handler.removeCallbacks(autoLockFlagRunnable);
		handler.removeCallbacks(sensitivityFlagRunnable);
		handler.removeCallbacks(dialSwitchFlagRunnable);
	}

	/**
	 * Built on the thread that creates the activity, the main thread, so refresh and its view
	 * updates run there. arg1 picks the key: 0 is gpsFlag, 1 is autoLock, 2 is sensitivity and 3
	 * is dialSwitch.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case 0:
					refresh("gpsFlag");
					break;
				case 1:
					refresh("autoLock");
					break;
				case 2:
					refresh("sensitivity");
					break;
				case 3:
					refresh("dialSwitch");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Each Runnable is what postDelayed queues for one key. removeCallbacks in onDestroy matches
	 * these exact instances.
	 */
	Runnable gpsFlagRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = handler.obtainMessage();
			message.arg1 = 0;
			handler.sendMessage(message);
		}
	};

	Runnable autoLockFlagRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = handler.obtainMessage();
			message.arg1 = 1;
			handler.sendMessage(message);
		}
	};

	Runnable sensitivityFlagRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = handler.obtainMessage();
			message.arg1 = 2;
			handler.sendMessage(message);
		}
	};

	Runnable dialSwitchFlagRunnable = new Runnable() {

		@Override
		public void run() {
			Message message = handler.obtainMessage();
			message.arg1 = 3;
			handler.sendMessage(message);
		}

	};
}
