/*
 * Registration screen: it checks the typed account, password and SMS code locally, then calls
 * RegisterApi.register, and on success opens Login and finishes. The one name field feeds both
 * account and phone, so the code request, the remote name check and registration all read the same
 * text. Getting a code takes two chained calls: verifyPhoneNumber, then on success requestSmsCode,
 * then a CodeCountDownTimer on the code button. The code button starts disabled, and this
 * activity's own code enables it only when a focus-loss check finds the text in phone format.
 * Every server error is passed to NetworkResponseHandler with a different number for each call.
 */
package com.rendania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.jvdian.R;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.mh.library.network.NetworkUtil;
import com.mh.library.network.api.RegisterApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.DeviceUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.CodeCountDownTimer;
import com.mh.library.view.dialog.LoadingDialog;

/**
 * 新建账号页
 */
public class RegistActivity extends Activity implements View.OnClickListener {

	private TextView titleBackView, titleCenterView, protocolView,
			registerButton, getCodeButton;

	/**
	 * Snapshots of input text, taken when a handler runs and shared by the validation steps, the
	 * network callbacks and register().
	 */
	String phone, verifyCode, password, passwordAgain, account, email;
	private EditText nameEdit, passwordEdit, passwordAgainEdit, codeEdit;
	private CheckBox protocolCheckBox;
	/**
	 * Created by showLoading before the register request and dismissed in both of its callbacks.
	 */
	private Dialog loadingDialog = null;
	/**
	 * Upper bound for account and password length, with the hard-coded lower bound 6. A
	 * 16-character value passes and a 17-character one is rejected.
	 */
	final int maxLength = 16;
	int defaultLength = 16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.regist_zc);
		initView();
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initView() {

		// 点击返回到login页面
		titleBackView = (TextView) findViewById(R.id.TextView_title);
		titleBackView.setOnClickListener(this);

		titleCenterView = (TextView) findViewById(R.id.TextView_title_center);
		titleCenterView.setText(R.string.kszc);
		titleCenterView.setVisibility(View.VISIBLE);
		Log.i("RegistActivity-initView", "1");

		// 勾选用户协议并进入协议详情页
		protocolView = (TextView) findViewById(R.id.register_textview_protocol);
		protocolView.setOnClickListener(this);

		registerButton = (TextView) findViewById(R.id.registerbtn);
		registerButton.setOnClickListener(this);
		getCodeButton = (TextView) findViewById(R.id.register_getcode);
		getCodeButton.setOnClickListener(this);

		// 取用户输入的信息
		nameEdit = (EditText) findViewById(R.id.register_name);
		passwordEdit = (EditText) findViewById(R.id.register_password);
		passwordAgainEdit = (EditText) findViewById(R.id.register_password_again);
		codeEdit = (EditText) findViewById(R.id.register_code);

		// Only the name field gets this listener here, so leaving it starts the remote account
		// check.
		nameEdit.setOnFocusChangeListener(new FocusChangeListener());
		protocolCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		// Starts ticked, so register() passes the agreement check unless the user unticks it.
		protocolCheckBox.setChecked(true);
		// The code button starts greyed and disabled until a focus-loss check accepts the phone
		// format.
		getCodeButton.setBackgroundResource(R.drawable.logo_cold_press);
		getCodeButton.setTextColor(getResources().getColor(R.color.guide_color));
		getCodeButton.setEnabled(false);
	}

	/**
	 * Acts only when a view loses focus and dispatches by view id. The phone case switches the
	 * code button between its disabled and enabled styles, based on the phone field's current
	 * value.
	 */
	class FocusChangeListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				switch (v.getId()) {
				case R.id.register_name:
					onNameFocusLost();
					break;
				case R.id.register_phone:
					// 判断手机号输入是否正确
					if (!StringUtils.isPhoneNumber(phone)) {
						getCodeButton
								.setBackgroundResource(R.drawable.logo_cold_press);
						getCodeButton.setTextColor(getResources().getColor(
								R.color.guide_color));
						getCodeButton.setEnabled(false);
					} else {
						getCodeButton
								.setBackgroundResource(R.drawable.logo_cold);
						getCodeButton.setTextColor(getResources().getColor(
								R.color.lightyello));
						getCodeButton.setEnabled(true);
					}
					break;
				case R.id.register_emile:
					validateEmail();
					break;
				default:
					break;
				}
			}
		}
	}

	/*
	 * 初始化
	 */
	private void initData() {
	}

	/** 失去焦点时校验帐号 */
	private void onNameFocusLost() {
		// Reads the live text, because the account field is otherwise set only inside register().
		account = nameEdit.getText().toString();
		checkAccount(account);
	}

	private void validateEmail() {
		// A malformed address only gets a toast. The server is contacted only for a well-formed
		// one.
		if (!StringUtils.isEmail(email)) {
			AppInitHelper.showToast("输入不的不是一个合法的邮箱地址");
		} else {
			checkEmail(email);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TextView_title:
			finish();
			break;
		case R.id.register_getcode:

			onGetCodeClicked();
			break;
		case R.id.registerbtn:
			register();
			break;
		case R.id.register_textview_protocol:
			Intent intent = new Intent(this, TermsServiceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/*
	 * 新建账号
	 */
	private void register() {
		account = nameEdit.getText().toString();
		password = passwordEdit.getText().toString();
		passwordAgain = passwordAgainEdit.getText().toString();

		// phone is read from the same name field as account, so the account text is also sent as
		// the phone number.
		phone = nameEdit.getText().toString();
		verifyCode = codeEdit.getText().toString();
		// The checks run in order and stop at the first failure with a toast: empty fields,
		// account length 6 to 16, password length, illegal characters, spaces, then the protocol
		// box. For example, the 5-character account "abc12" stops at the length check.
		if (account.equals("") || verifyCode.equals("") || password.equals("")
				|| phone.equals("") || passwordAgain.equals("")) {
			AppInitHelper.showToast(this, "亲！输入项是不能为空的哦");
			return;
		} else if (account.length() < 6 || account.length() > maxLength) {
			AppInitHelper.showToast(this, "帐号   请输入6~16位字符，区分大小写");
			return;
		} else if (password.length() < 6 || password.length() > maxLength) {
			AppInitHelper.showToast(this, "");
			return;
		} else if (hasIllegalChar(account) || hasIllegalChar(password)
				|| hasIllegalChar(passwordAgain)) {
			AppInitHelper.showToast("");
			return;
		} else if (account.indexOf(" ") != -1 || account.indexOf("\u3000") != -1) {
			
			// Reached when the account holds an ASCII space or the full-width space U+3000.
			AppInitHelper.showToast("用户名中存在空格，请重新输入");
			return;
		}
		else if (!protocolCheckBox.isChecked()) {
			AppInitHelper.showToast("请同意用户协议");
			return;
		}
		// The mismatch test runs only after all earlier checks pass.
		if (!password.equals(passwordAgain)) {
			AppInitHelper.showToast(this, "亲！您两次输入的密码不相同哦");
			return;
		} else {
			// Network availability is checked before the loading dialog appears, so an offline
			// attempt shows only a toast.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				AppInitHelper.showToast(this, "当前网络不可用，请检查您的网络设置");
				return;
			}
			showLoading();
			// The arguments are positional: an empty string, account, phone, the fixed "noEmail"
			// string, password, code, "1" and the device id. Their order must match
			// RegisterApi.register.
			new RegisterApi().register("", account, phone, "noEmail", password, verifyCode, "1", DeviceUtils.getDeviceId(AppContext.context), new ResponseCallback() {
				@Override
				public void onSuccess(String result) {
					// loadingDialog is non-null here because showLoading set it just before the
					// request.
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					AppInitHelper.showToast(RegistActivity.this, "恭喜你注册成功");
					// On success the user goes to Login, and this screen is finished so Back does
					// not return to the form.
					Intent intent = new Intent();
					intent.setClass(RegistActivity.this, Login.class);
					startActivity(intent);
					finish();
				}

				@Override
				public void onError(int resultCode, String resultMsg) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					NetworkResponseHandler.handleResponse(46,
							RegistActivity.this, resultCode, resultMsg);
				}
			});
		}
	}

	/** 判断输入的内容中是否含有非法字符 */
	private boolean hasIllegalChar(String content) {
		// Scans every character without stopping at the first hit. Returns true if
		// StringUtils.isIllegalChar flags any character, and false for an empty string.
		boolean flag = false;
		for (int i = 0; i < content.length(); i++) {
			char ch = content.charAt(i);
			if (StringUtils.isIllegalChar(ch))
				flag = true;
		}
		return flag;
	}

	private void showLoading() {
		// 加载进度
		if (loadingDialog != null) {
			// Dismisses any earlier dialog first, so repeated register taps never stack two
			// dialogs.
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		loadingDialog = LoadingDialog.create(RegistActivity.this, "");
		loadingDialog.show();
	}

	/** 获取手机验证码 */
	private void onGetCodeClicked() {
		// Reads the name field as the phone number. Text not in phone format stops here with a
		// toast and no request.
		phone = nameEdit.getText().toString();
		if (!StringUtils.isPhoneNumber(phone)) {
			AppInitHelper.showToast(this, "手机号码格式输入不正确");
		} else {
			requestPhoneCode(phone);
		}
	}

	/** 向后台发送手机号码，请求验证码 */
	private void requestPhoneCode(final String phone) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			AppInitHelper.showToast(this, "当前网络不可用，请检查您的网络设置");
			return;
		}

		RegisterApi registerApi = new RegisterApi();
		// sendSmsCode runs only from this check's success, so a number the server rejects never
		// gets a code request.
		registerApi.verifyPhoneNumber(phone, new ResponseCallback(this) {

			@Override
			public void onSuccess(String result) {
				sendSmsCode(phone);
			}

			@Override
			public void onError(int resultCode, String resultMsg) {
				NetworkResponseHandler.handleResponse(44, RegistActivity.this, resultCode, resultMsg);
			}
		});
	}

	private void sendSmsCode(String phone) {
		// 开始计时
		// 开始发送
		RegisterApi registerApi = new RegisterApi();
		registerApi.requestSmsCode(phone, "1", new ResponseCallback(this) {

			@Override
			public void onSuccess(String result) {
				// The countdown starts only after the server accepts the SMS request, and it runs
				// on the same button the user tapped.
				CodeCountDownTimer countDownTimer = new CodeCountDownTimer(
						getCodeButton, 0xFFF30008, 0xFF969696);
				countDownTimer.start();
			}

			@Override
			public void onError(int resultCode, String resultMsg) {
				NetworkResponseHandler.handleResponse(45, RegistActivity.this, resultCode, resultMsg);
			}
		});
	}

	private void checkEmail(String email) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			AppInitHelper.showToast(this, "当前网络不可用，请检查您的网络设置");
			return;
		}

		RegisterApi registerApi = new RegisterApi();
		registerApi.verifyEmail(email, new ResponseCallback() {

			// Success needs no action. Only errors give feedback, through NetworkResponseHandler.
			@Override
			public void onSuccess(String result) {
			}

			@Override
			public void onError(int resultCode, String resultMsg) {
				NetworkResponseHandler.handleResponse(43,
						RegistActivity.this, resultCode, resultMsg);

			}
		});
	}

	private void checkAccount(final String phone) {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			AppInitHelper.showToast(this, "当前网络不可用，请检查您的网络设置");
			return;
		}

		RegisterApi registerApi = new RegisterApi();
		// The parameter holds the account text. Only after the server accepts the name is the same
		// text tested as a phone number to style and enable the code button.
		registerApi.verifyUsername(phone, new ResponseCallback() {

			@Override
			public void onSuccess(String result) {
				// A name the server accepts that is not in phone format shows a toast and leaves
				// the code button disabled.
				if (!StringUtils.isPhoneNumber(phone)) {
					AppInitHelper.showToast(RegistActivity.this, "手机号码格式输入不正确");
					getCodeButton.setBackgroundResource(R.drawable.logo_cold_press);
					getCodeButton.setTextColor(getResources().getColor(
							R.color.guide_color));
					getCodeButton.setEnabled(false);
				} else {
					getCodeButton.setBackgroundResource(R.drawable.logo_cold);
					getCodeButton.setTextColor(getResources().getColor(
							R.color.lightyello));
					getCodeButton.setEnabled(true);
				}

			}

			@Override
			public void onError(int resultCode, String resultMsg) {
				NetworkResponseHandler.handleResponse(42,
						RegistActivity.this, resultCode, resultMsg);

			}
		});
	}
}
