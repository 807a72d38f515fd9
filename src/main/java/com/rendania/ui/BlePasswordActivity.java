/*
 * Takes a Bluetooth password entered twice and either sends it to the server or hands it back to
 * the caller. When the main screen is open the password goes to the Bluetooth API, and server
 * success only starts a 15-second wait. The screen closes when a pinSetSuccess broadcast arrives;
 * if none comes, the timeout task closes the progress dialog and posts a failure message.
 * Otherwise the password returns as the blePassword extra with result code 1. The receiver,
 * handler and timeout task share progressDialog and are torn down in onDestroy.
 */
package com.rendania.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.ResponseCallback;
import com.mh.library.network.api.BluetoothApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;

public class BlePasswordActivity extends BaseActivity {

    private TextView titleCenterText;
    private TextView titleText;
    private EditText passwordEdit;
    private EditText passwordAgainEdit;
    private ProgressDialog progressDialog;

    private BroadcastReceiver pinSetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("pinSetSuccess")) {
                // Removing the pending timeout means it cannot report failure after success. The
                // null check covers a broadcast that arrives when no dialog was shown.
                handler.removeCallbacks(dismissDialogTask);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AppInitHelper.showToast(BlePasswordActivity.this, "蓝牙密码设置成功");
                finish();
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is used, and only the timeout task sends it.
            if (msg.what == 1) {
                AppInitHelper.showToast(BlePasswordActivity.this, "蓝牙密码设置失败");
            }
        }
    };

    private Runnable dismissDialogTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread 15 seconds after server success and assumes sendBlePassword
            // has already set progressDialog.
            progressDialog.dismiss();
            handler.sendEmptyMessage(1);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_password);

        initView();
        // The receiver stays registered for the life of the screen and is paired with
        // unregisterReceiver in onDestroy.
        registerPinReceiver();
    }

    private void initView() {
        titleCenterText = (TextView) findViewById(R.id.TextView_title_center);
        titleCenterText.setText("蓝牙密码");
        titleCenterText.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.TextView_title);
        titleText.setVisibility(View.VISIBLE);
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        passwordEdit = (EditText) findViewById(R.id.et_ble_password);
        passwordAgainEdit = (EditText) findViewById(R.id.et_ble_password_again);

        TextView btn = (TextView) findViewById(R.id.btn_change_ble_password);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = passwordEdit.getText().toString();
                // Input shorter than six characters is rejected, while longer input passes; after
                // that, both fields must match.
                if (pwd.length() < 6) {
                    AppInitHelper.showToast(BlePasswordActivity.this, "请输入六位蓝牙密码");
                } else if (StringUtils.isEqual(pwd, passwordAgainEdit.getText().toString())) {
                    // When the main screen is not open, the password is returned to the caller
                    // instead of being sent.
                    if (AppContext.isMainScreenOpen) {
                        // 设置密码
                        sendBlePassword(pwd);
                    } else {
                        // 回传的密码
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("blePassword", pwd);
                        setResult(1, returnIntent);
                        finish();
                    }
                } else {
                    AppInitHelper.showToast(BlePasswordActivity.this, "两次输入的密码不一致");
                }
            }
        });

    }

    private void sendBlePassword(String password) {
        // Each character becomes two, a 0 followed by the character; for example 123456 becomes
        // 010203040506, so six characters give twelve.
        String pin = "";
        for (int i = 0; i < password.length(); i++) {
            pin += ("0" + password.substring(i, i + 1));
        }
        // Indeterminate and cancelable; cancelling the dialog leaves the timeout and the receiver
        // active.
        progressDialog = ProgressDialog.show(this, null, "正在设置蓝牙密码", true, true);
        new BluetoothApi().setBluetoothPassword(pin, AppContext.userCarsMessage.getVehicleHWId(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Server success only means the request was accepted. Completion comes
                        // through the broadcast, with 15000 ms as the limit.
                        handler.postDelayed(dismissDialogTask, 15000);
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {
                        // Server failure is reported at once and the screen stays open for another
                        // try.
                        AppInitHelper.showToast(BlePasswordActivity.this, "蓝牙密码设置失败");
                        progressDialog.dismiss();
                    }
                });
    }


    private void registerPinReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("pinSetSuccess");
        registerReceiver(pinSetReceiver, filter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timeout is removed so it never runs against a destroyed activity. The receiver is
        // then unregistered and the soft keyboard hidden for the window of the confirm field.
        handler.removeCallbacks(dismissDialogTask);
        unregisterReceiver(pinSetReceiver);
        InputMethodManager imm = (InputMethodManager) passwordAgainEdit.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordAgainEdit.getWindowToken(), 0);
    }
}
