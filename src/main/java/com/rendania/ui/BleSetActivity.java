/*
 * Bluetooth settings menu whose options depend on two conditions: whether the main screen is open,
 * and whether the caller passed a non-empty blePassword extra. Renaming needs the main screen,
 * setting the password needs either condition, and remote learning needs the extra. Results go
 * back to the caller: code 3 for the remote-learn choice, and a password returned by
 * BlePasswordActivity with code 1 is passed on unchanged with code 1.
 */
package com.rendania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.AlertDialogs;
import com.mh.library.util.StringUtils;

public class BleSetActivity extends BaseActivity {

    private String blePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_set);

        // Read once at creation; if the extra is missing this is null, and the checks below test
        // it with StringUtils.isEmpty.
        blePassword = getIntent().getStringExtra("blePassword");

        findViewById(R.id.TextView_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView centerText = (TextView) findViewById(R.id.TextView_title_center);
        centerText.setText("蓝牙设置");
        centerText.setVisibility(View.VISIBLE);

        TextView bleSetName = (TextView) findViewById(R.id.tv_set_ble_name);
        bleSetName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the main screen, renaming is refused with an alert and nothing opens.
                if (AppContext.isMainScreenOpen) {
                    openActivity(BleSetNameActivity.class);
                } else {
                    AlertDialogs.showSimple(BleSetActivity.this, "",
                            "请登录app，否则不能设置蓝牙名称", "确定", null);
                }
            }
        });

        TextView bleSetPassword = (TextView) findViewById(R.id.tv_set_ble_password);
        bleSetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.isMainScreenOpen || !StringUtils.isEmpty(BleSetActivity.this.blePassword)) {
                    Intent intent = new Intent(BleSetActivity.this, BlePasswordActivity.class);
                    // Request code 1 is the one matched in onActivityResult.
                    startActivityForResult(intent, 1);
                } else {
                    AlertDialogs.showSimple(BleSetActivity.this, "",
                            "请连接蓝牙设备或登录app，否则不能设置蓝牙密码", "确定", null);
                }
            }
        });

        TextView remoteLearn = (TextView) findViewById(R.id.tv_remote_learn);
        remoteLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtils.isEmpty(BleSetActivity.this.blePassword)) {
                    // Result 3 with an empty intent tells the caller that remote learning was
                    // chosen, and this screen closes.
                    setResult(3, new Intent());
                    finish();
                } else {
                    AlertDialogs.showSimple(BleSetActivity.this, "",
                            "请连接蓝牙设备，否则不能学习遥控", "确定", null);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a password from BlePasswordActivity (request 1, result 1) is passed on; any other
        // result, including a back press, leaves this screen open.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }
}
