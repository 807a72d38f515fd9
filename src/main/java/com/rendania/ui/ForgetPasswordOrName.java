/*
 * Drives a screen for recovering a password, or a user name when mode holds anything but "0",
 * using a phone number or email. Blur listeners check fields as the user leaves them, and a valid
 * account enables the get-code button. That button classifies the account and calls
 * sendVerifyCode, which asks the server for a code. The done button runs submit, which re-reads
 * the fields, re-checks them and hands off to submitChangeRequest for the reset call. The fields
 * account, accountType and progressDialog are shared between these steps, so each request relies
 * on them being set just before it runs.
 */
package com.rendania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendania.jvdian.R;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.mh.library.network.api.FindPasswordApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;
import com.mh.library.view.CodeCountDownTimer;
import com.mh.library.view.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordOrName extends Activity implements View.OnClickListener {
	//用户输入的用户名密码、验证码
	private String accountInput;
	private String  password;
	private String againPassword;
	private String account;
	/**
	 * accountType is "0" for a phone number and "1" for an email, and is sent to the server
	 * together with account.
	 */
	private String accountType;
	private String verificationCode;
	private EditText etPhoneOrEmail;//输入的手机号码或者邮箱
	private EditText etVerificationCode;//输入验证码
	private Button btnGetCode;
	private EditText etPassword;
	private Button btnDone;
	private EditText etAgainPassword;
	private TextView tvTitle;
	private TextView tvTitleCenter;
	/**
	 * 
	 * 要重置的情况   0为密码     1为用户名    默认是重置密码     
	 * 
	 * 
	 * 1.如果要重置密码 默认为0
	 * 2.如果要重置用户名  则为1
	 * 
	 */
	private String mode="0";
	/**
	 * Holds whichever dialog is showing now; each request and the user name dialog reassign it,
	 * and the callbacks dismiss whatever it refers to at that moment.
	 */
	private Dialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forget_user_pws_or_name);
		initViews();//初始化组件
		// Binding needs the views that initViews looked up, so the order matters.
		bindListeners();//绑定监听
	}


	/**
	 * 绑定监听事件
	 */
	private void bindListeners() {
		etPhoneOrEmail.setOnFocusChangeListener(new FocusChangeListener());
		etPassword.setOnFocusChangeListener(new FocusChangeListener());
		etAgainPassword.setOnFocusChangeListener(new FocusChangeListener());
		btnGetCode.setOnClickListener(this);
		btnDone.setOnClickListener(this);
	}

	/**
	 * Description: 初始化Views
	 */
	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.TextView_title);
		tvTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		tvTitleCenter = (TextView) findViewById(R.id.TextView_title_center);
		tvTitleCenter.setText("找回密码");
		tvTitleCenter.setVisibility(View.VISIBLE);
		btnGetCode = (Button) findViewById(R.id.btn_forget_user_pws_or_name_register_code);
		btnGetCode.setBackgroundResource(R.drawable.logo_cold_press);
		btnGetCode.setTextColor(getResources().getColor(R.color.guide_color));
		// The button starts disabled with the pressed-look style; only checkAccountInput turns it
		// on, after the account field loses focus holding a valid phone or email.
		btnGetCode.setEnabled(false);
		etPhoneOrEmail = (EditText) findViewById(R.id.et_forget_user_pws_or_name_phone_number_or_email);
		etVerificationCode = (EditText) findViewById(R.id.et_forget_user_pws_or_name_verification_code);
		etPassword = (EditText) findViewById(R.id.et_forget_user_pws_or_name_pws);
		etAgainPassword = (EditText) findViewById(R.id.et_forget_user_pws_or_name_again_pws);
		btnDone = (Button) findViewById(R.id.btn_forget_user_pws_or_name_done);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_forget_user_pws_or_name_done://确定
			submit();
			break;
		case R.id.btn_forget_user_pws_or_name_register_code://点击获取验证码
			//1.校验手机号码
			account=etPhoneOrEmail.getText().toString();
			// 注册类型，0：手机号注册，1：email注册
			if(StringUtils.isEmail(account)||StringUtils.isPhoneNumber(account)){
				// Both callbacks of sendVerifyCode dismiss this dialog, so it never outlives the
				// request.
				progressDialog = LoadingDialog.create(ForgetPasswordOrName.this, "正在获取验证码 ");
				progressDialog.show();
				if(StringUtils.isPhoneNumber(account)){
					accountType="0";
				}else if(StringUtils.isEmail(account)){
					accountType="1";
				}
				sendVerifyCode();//调用发送验证码的方法
			}else{//请输入正确的邮箱或者手机号
				AppInitHelper.showToast("请输入正确的邮箱或手机号");
			}
			
			break;
		default:
			break;
		}
	}

	private void sendVerifyCode() {

		new FindPasswordApi().sendFindPasswordSmsCode(account, accountType, new ResponseCallback(this) {

			@Override
			public void onSuccess(String response) {
                // 启动倒计时
                AppInitHelper.showToast("验证码已发送  请注意查收");
                progressDialog.dismiss();
                // The countdown is attached to btnGetCode itself and starts only after the server
                // reports the code as sent.
                new CodeCountDownTimer(btnGetCode,-851960,-6908266).start();
			}

            @Override
            public void onError(int errorCode, String reason) {
                progressDialog.dismiss();
                // Failure handling is left to NetworkResponseHandler, which receives this activity
                // and the server's code and reason; the loading dialog is closed first either way.
                NetworkResponseHandler.handleResponse(21,ForgetPasswordOrName.this, errorCode, reason);
            }
		});


	}

    /**
     * 焦点改变监听
     *
     */
    class FocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Checks run only on blur and only show toasts, so the user can still move on with bad
            // input; submit repeats the checks.
            if (!hasFocus) {// 失去焦点时校验
                switch (v.getId()) {
                    case R.id.et_forget_user_pws_or_name_phone_number_or_email://手机号码或者邮箱
                        checkAccountInput();
                        break;
                    case R.id.et_forget_user_pws_or_name_again_pws://再次输入密码
                        checkAgainPassword();// 检测再次输入的密码是否一致
                        break;
                    case R.id.et_forget_user_pws_or_name_pws://密码
                        if(!StringUtils.isEmpty(etPassword.getText().toString())){
                            // Lengths of 5 or less and over 16 are rejected, so "abc12" (5) gets
                            // the toast and "abc123" (6) passes; an empty field is skipped so
                            // leaving it blank stays silent.
                            if (etPassword.getText().toString().length() <= 5||etPassword.getText().toString().length() >16) {
                                AppInitHelper.showToast("请输入 6-16位的新密码");
                            }
                        }
                    default:
                        break;
                }
            }
        }

    }


	private void checkAccountInput() {
		accountInput = etPhoneOrEmail.getText().toString();
		// Email is tested first here, the reverse of the click handler; on failure the button goes
		// back to the same disabled style set in initViews.
		if (StringUtils.isEmail(accountInput)) {//邮箱验证通过
			accountType = "1";
		} else if (StringUtils.isPhoneNumber(accountInput)) {//手机号验证通过
			accountType = "0";
		} else {
			btnGetCode.setBackgroundResource(R.drawable.logo_cold_press);
			btnGetCode.setTextColor(getResources().getColor(R.color.guide_color));
			btnGetCode.setEnabled(false);
			AppInitHelper.showToast("请输入正确的邮箱或手机号");
			return;
		}
		btnGetCode.setBackgroundResource(R.drawable.logo_cold);
		btnGetCode.setTextColor(getResources().getColor(R.color.lightyello));
		btnGetCode.setEnabled(true);
	}

	/**
	 * 检测两次输入密码是否相等
	 */
	private void checkAgainPassword() {
		// Nothing is compared while the first password is empty, so tabbing through blank fields
		// shows no mismatch toast.
		if(!StringUtils.isEmpty(etPassword.getText().toString())){
			if (!StringUtils.isEqual(etAgainPassword.getText().toString(), etPassword.getText().toString())) {
				AppInitHelper.showToast("两次输入的密码不一致请重新输入");
			}
		}
	}

	/**
	 * Checks run in order (account format, code not empty, then in password mode: both fields
	 * filled, length, match, legal characters), and the first failure toasts and returns, so at
	 * most one message appears. For example, "abc12" with a matching confirmation stops at the
	 * length check.
	 */
	private void submit() {
		verificationCode =etVerificationCode.getText().toString();
		password = etPassword.getText().toString();
		account=etPhoneOrEmail.getText().toString();
		againPassword = etAgainPassword.getText().toString();
		//检测邮箱或手机
		if(StringUtils.isEmail(account)||StringUtils.isPhoneNumber(account)){
			if(StringUtils.isEmpty(etVerificationCode.getText().toString())){
				AppInitHelper.showToast("验证码不能为空");
				return;
			}
			// The type is worked out again because the field may have been edited after the code
			// was requested.
			if (StringUtils.isPhoneNumber(account)) {//手机号验证通过
				accountType = "0";
			} else if (StringUtils.isEmail(account)) {//邮箱验证通过
				accountType = "1";
			}
			//mode,0为密码，1为用户名
			if(StringUtils.isEqual(mode,"0")){//忘记密码
				if(StringUtils.isEmpty(password)||StringUtils.isEmpty(againPassword)){
					AppInitHelper.showToast("输入项不能为空");
					return;
				}
				// The same 6 to 16 range as the blur check, written as < 6 || > 16.
				if(password.length() < 6||password.length() > 16){
					AppInitHelper.showToast("请输入6~16位的新密码");
					return;
				}else if(!StringUtils.isEqual(password, againPassword)){//比较新密码和确认密码
					AppInitHelper.showToast("两次输入的密码不一致请重新输入");
					return;
				}else if(!StringUtils.isLegalCharacters(password)){
					AppInitHelper.showToast("包含非法字符，请重新输入");
					return;
				}
				submitChangeRequest();

			}else{//忘记用户名
				// In user name mode only the account and the code are checked.
				submitChangeRequest();
			}
		}else{
			AppInitHelper.showToast("请输入正确的邮箱或手机号");
		}
	}

	/**
	 * 找回密码或找回用户名的请求提交
	 */
	private void submitChangeRequest() {
		progressDialog = LoadingDialog.create(this, "正在提交信息 ");
		progressDialog.show();

		// Password is passed in both modes; in user name mode it is whatever the field holds.
		new FindPasswordApi().resetPassword(account, accountType, verificationCode, password, mode, new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				progressDialog.dismiss();
				//mode,0为密码，１为用户名
				if (StringUtils.isEqual(mode, "0")) {//忘记密码
					AppInitHelper.showToast("修改密码成功");//提示修改密码成功
					finish();//修改密码成功退出当前界面
				} else {//忘记用户名
					try {
						// The user name is read from the response's "error" key. If parsing fails,
						// only a stack trace is printed and the screen stays open with the loading
						// dialog already closed.
						JSONObject jsonObject = new JSONObject(response);
						showAccountDialog("您的用户名是：" + jsonObject.getString("error") + ",请妥善保管。", jsonObject.getString("error"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			private void showAccountDialog(String message, final String userName) {
				// This dialog replaces progressDialog. Its button opens Login with the name as the
				// "userName" extra and finishes this screen.
				progressDialog = new AlertDialog.Builder(ForgetPasswordOrName.this).setTitle("用户名").setMessage(message).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ForgetPasswordOrName.this,Login.class);
                        intent.putExtra("userName",userName);
                        startActivity(intent);
                        finish();
                    }
                }).show();
			}

            @Override
            public void onError(int errorCode, String reason) {
                progressDialog.dismiss();
                NetworkResponseHandler.handleResponse(22,ForgetPasswordOrName.this, errorCode, reason);
            }
		});
	}
}
