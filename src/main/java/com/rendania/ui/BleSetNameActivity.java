/*
 * Lets the user set a new Bluetooth name for the current vehicle and reports whether the device
 * confirmed it. A submit sends the name through BluetoothApi. An accepted request starts a
 * 15-second timeout, which a "bleSetNameSuccess" broadcast cancels before showing success. If the
 * timeout runs first, it closes the progress dialog and posts message 1, which the handler turns
 * into a failure toast. The receiver is registered in onCreate and unregistered in onDestroy,
 * which also clears any pending timeout.
 */
package com.rendania.ui;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.util.LogUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.util.AppInitHelper;
import com.mh.library.network.api.BluetoothApi;

public class BleSetNameActivity extends BaseActivity {
    private EditText nameEditText;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_name);
        findViewById(R.id.TextView_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView centerTitleText = (TextView) findViewById(R.id.TextView_title_center);
        centerTitleText.setText("蓝牙名称");
        centerTitleText.setVisibility(View.VISIBLE);
        nameEditText = (EditText) findViewById(R.id.et_ble_name);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name only shows the format hint and sends nothing.
                final String name=nameEditText.getText().toString();
                if (StringUtils.isEmpty(name)){
                    AppInitHelper.showToast(BleSetNameActivity.this,"请输入20位以内的英文字母和数字");
                }else {
                    // The dialog is indeterminate and cancelable, so the user can close it with
                    // back while the timeout still runs.
                    progressDialog=ProgressDialog.show(BleSetNameActivity.this, null,"正在设置蓝牙名称", true, true);
                    new BluetoothApi().setBluetoothName(AppContext.userCarsMessage.getVehicleId(),name, new ResponseCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // Success here means only that the request was accepted; the device's
                            // confirmation arrives later as a broadcast. Without one within
                            // 15*1000 = 15000 ms, timeoutTask reports failure.
                            handler.postDelayed(timeoutTask,15*1000);
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            // A request error fails at once, and no timeout is started.
                            progressDialog.dismiss();
                            AppInitHelper.showToast(BleSetNameActivity.this,"蓝牙名称设置失败");
                            LogUtils.log("statusCode="+errorCode+",data="+errorMessage);
                        }
                    });
                }
            }
        });
        registerNameReceiver();
    }

    private void registerNameReceiver() {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("bleSetNameSuccess");
        registerReceiver(bleNameReceiver,intentFilter);
    }
    private BroadcastReceiver bleNameReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This repeats the filter's action check, so only that action reaches the success
            // path.
            if(StringUtils.isEqual("bleSetNameSuccess", intent.getAction())) {
                // Cancelling the timeout stops a failure toast from following this success toast.
                handler.removeCallbacks(timeoutTask);
                AppInitHelper.showToast(BleSetNameActivity.this,"蓝牙名称设置成功");
                // The broadcast can arrive before any submit has created the dialog, hence the
                // null check.
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent only by timeoutTask.
            if(msg.what==1){
                AppInitHelper.showToast(BleSetNameActivity.this,"设置失败");
            }
        }
    };
    private Runnable timeoutTask=new Runnable() {
        @Override
        public void run() {
            // The dialog is closed here, and the failure toast comes from the handler through the
            // message below.
            progressDialog.dismiss();
            handler.sendEmptyMessage(1);
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears a pending timeout and queued messages, so no toast is shown after the screen is
        // gone.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleNameReceiver);
    }
}
