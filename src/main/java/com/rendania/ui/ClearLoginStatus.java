/*
 * Clears the login status held for a phone number after SMS verification. The user enters a
 * number, requests a code, then submits the number and code to LoginApi.clearLoginFlag. Every
 * click goes through onClick by view id. Requesting a code and clearing both check the phone
 * number format first and show a toast instead of calling the server when it fails. A successful
 * code request starts a countdown on the get-code button, and a successful clear closes the
 * screen. Errors from either call go to NetworkResponseHandler, each with its own code.
 */
package com.rendania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendania.jvdian.R;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.mh.library.network.api.RegisterApi;
import com.mh.library.network.api.LoginApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;
import com.mh.library.view.CodeCountDownTimer;

public class ClearLoginStatus extends Activity implements View.OnClickListener {
    private TextView titleBackTextView;
    private EditText numberEditText;
    private EditText identifyCodeEditText;
    private Button getIdentifyCodeButton;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, which Android requires for any window feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_clear_status_activity);

        initViews();
    }

    private void initViews() {
        titleBackTextView = (TextView) findViewById(R.id.TextView_title);
        titleBackTextView.setOnClickListener(this);

        TextView titleCenter = (TextView) findViewById(R.id.TextView_title_center);
        titleCenter.setText("");
        titleCenter.setVisibility(View.VISIBLE);
        numberEditText = (EditText) findViewById(R.id.et_clear_login_status_phone_number);
        identifyCodeEditText = (EditText) findViewById(R.id.et_clear_login_status_code);
        getIdentifyCodeButton = (Button) findViewById(R.id.btn_login_clear_login_status_get_code);
        getIdentifyCodeButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_login_clear_login_status_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read on every click, including the back button, though only the get-code branch uses it.
        String phoneNumber = numberEditText.getText().toString();

        switch (v.getId()) {
            case R.id.TextView_title:
                finish();
                break;
            case R.id.btn_login_clear_login_status_get_code:
                // The empty check short-circuits first, so an empty field gets the same
                // phone-number toast without reaching isPhoneNumber.
                if (StringUtils.isEmpty(phoneNumber) || !StringUtils.isPhoneNumber(phoneNumber)) {
                    AppInitHelper.showToast("请输入正确的手机号");
                } else {
                    requestVerifyCode(phoneNumber);
                }
                break;
            case R.id.btn_login_clear_login_status_confirm:
                clearLoginStatus();
                break;
        }
    }

    private void requestVerifyCode(String phoneNumber) {
        // The second argument goes to the SMS request as a fixed string; this callback is built
        // with the activity, unlike the one in clearLoginStatus.
        new RegisterApi().requestSmsCode(phoneNumber, "7", new ResponseCallback(this) {
            @Override
            public void onSuccess(String data) {
                // A new countdown starts on the button only after the server accepts the request;
                // a failed request leaves the button untouched here.
                new CodeCountDownTimer(getIdentifyCodeButton, 0xfff30008, 0xff969696).start();
            }

            @Override
            public void onError(int statusCode, String data) {
                NetworkResponseHandler.handleResponse(45, ClearLoginStatus.this, statusCode, data);
            }
        });
    }

    private void clearLoginStatus() {
        // Both fields are read again here instead of reusing the value onClick read.
        String number = numberEditText.getText().toString();
        String code = identifyCodeEditText.getText().toString();

        // Emptiness of either field is reported before the format check, so an empty number gets
        // the generic empty-input toast rather than the phone-number toast.
        if (StringUtils.isEmpty(number) || StringUtils.isEmpty(code)) {
            AppInitHelper.showToast("输入项不能为空");
            return;
        }

        if (!StringUtils.isPhoneNumber(number)) {
            AppInitHelper.showToast("请输入正确的手机号");
            return;
        }

        new LoginApi().clearLoginFlag(number, code, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                AppInitHelper.showToast("清除登录状态成功");
                // Closes the screen after the toast; no result is returned to the caller.
                finish();
            }

            @Override
            public void onError(int statusCode, String data) {
                NetworkResponseHandler.handleResponse(12, ClearLoginStatus.this, statusCode, data);
            }
        });
    }
}
