/*
 * Login screen that prefills the account, checks the input locally and then submits the
 * credentials together with the device id, push registration id and app version. On success it
 * stores the credentials, clears the gesture-lock settings if the user came in after forgetting a
 * gesture, and opens the main screen. Every resume clears the current session and marks the user
 * logged out, then shows either an expired-login notice or a pending push message. Other buttons
 * lead to registration, password recovery and a Bluetooth control screen gated by a stored use
 * count.
 */
package com.rendania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.rendania.app.AppContext;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.CarPromptDialog;
import com.rendania.util.ResponseCallback;
import com.rendania.util.PreferenceStore;
import com.rendania.util.AppUpdater;
import com.rendania.jvdian.R;
import com.mh.library.util.SessionUtils;
import com.mh.library.util.DeviceUtils;
import com.mh.library.util.LogUtils;
import com.mh.library.util.ActivityCollector;
import com.mh.library.util.SpUtils;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;
import com.mh.library.network.NetworkUtil;
import com.mh.library.network.api.LoginApi;
import com.mh.library.view.dialog.LoadingDialog;

public class Login extends Activity implements OnClickListener {
    /**
     * Read in onCreate and sent with every login request.
     */
    String deviceId;

    private EditText UserNameInput;
    private EditText PasswordInput;
    private TextView SignInbtn;
    private TextView registerBtn;
    private TextView forgetPasswordBtn;
    private TextView tvBleControl;
    /**
     * Becomes true only when the account is prefilled from the stored name and the saved flag is
     * set. It locks the account field and triggers the gesture reset after a successful login.
     */
    private Boolean isForgetGesture = false;

    public static boolean loginRequired;
    Intent nextIntent;
    /**
     * At most one loading dialog: showLoadingDialog replaces any previous one, and both login
     * callbacks dismiss it.
     */
    private android.app.Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.logoin);
        initViews();
        checkUpdate();
        deviceId = DeviceUtils.getDeviceId(AppContext.context);
        ActivityCollector.addActivity(this);
    }

    /**
     * 检查升级
     */
    private void checkUpdate() {
        // With no network the update check is skipped entirely, with no message.
        if (NetworkUtil.isNetworkAvailable(this)) {
            new AppUpdater().checkUpdate(this, null);
        }
    }

    private void initViews() {
        UserNameInput = (EditText) findViewById(R.id.UserName);
        PreferenceStore uStore= new PreferenceStore("UserAccount");
        String cachedUserName = uStore.getValue("userName");
        // A name passed by another screen wins over the stored one. For example, an extra "bob"
        // with stored "amy" shows "bob" and leaves isForgetGesture false.
        String userName = getIntent().getStringExtra("userName");

        // 其他页面传递的用户名
        if (!StringUtils.isEmpty(userName)) {//判断字符串是否为Null或""
            UserNameInput.setText(userName);
        } else {//否则可用保存的用户名
            if (!StringUtils.isEmpty(cachedUserName)) {
                UserNameInput.setText(cachedUserName);
                isForgetGesture = (Boolean) SpUtils.get(AppContext.context, "isForgetGesture", false);
                if (isForgetGesture) {
                    // The account field is locked so the gesture reset after login applies to the
                    // stored account.
                    UserNameInput.setEnabled(false);
                }
            }
        }
        PasswordInput = (EditText) findViewById(R.id.textPasswd);
        SignInbtn = (TextView) findViewById(R.id.btnLogin);
        SignInbtn.setOnClickListener(this);

        registerBtn = (TextView) findViewById(R.id.registbtn);//注册
        registerBtn.setOnClickListener(this);

        forgetPasswordBtn = (TextView) findViewById(R.id.updatepassbtn);//忘记密码
        forgetPasswordBtn.setOnClickListener(this);

        tvBleControl = (TextView) findViewById(R.id.tv_ble_control);//蓝牙控车
        tvBleControl.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returning from registration, so this screen always
        // starts logged out.
        AppContext.carListLoaded = false;
        SessionUtils.clearSession();
        SessionUtils.markLoggedOut(AppContext.context);
        Boolean isAuthenticationFailure = (Boolean) SpUtils.get(AppContext.context, "isAuthenticationFailure", false);

        if (isAuthenticationFailure) {
            // The flag is cleared before prompting, so the expiry notice appears only once.
            SpUtils.put(AppContext.context, "isAuthenticationFailure", false);
            CarPromptDialog.showPrompt(this, "提示", "登录信息已过期,请重新登录", "我知道了", null, null, null);
        } else {
            // A pending push message is shown only when there is no expiry notice. Otherwise it
            // stays set and shows on a later resume, and it is cleared after being shown.
            if (!StringUtils.isEmpty(AppContext.pushAlert)) {
                new AlertDialog.Builder(this).setTitle("系统消息")// 设置对话框标题
                        .setMessage(AppContext.pushAlert)// 设置显示的内容
                        .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {// 添加确定按钮
                            @Override
                            public void onClick(DialogInterface dialog, int which) {// 确定按钮的响应事件
                            }
                        }).show();// 在按键响应事件中显示此对话框
                AppContext.pushAlert = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registbtn:
                nextIntent = new Intent(this, RegistActivity.class);
                startActivity(nextIntent);
                break;
            case R.id.updatepassbtn:
                nextIntent = new Intent(this, ForgetPasswordOrName.class);
                startActivity(nextIntent);
                break;
            case R.id.btnLogin:
                doLogin();
                break;
            case R.id.tv_ble_control:
                //检测次数
                Integer bleUseCount = (Integer) SpUtils.get(AppContext.context, "bleUseCount", 0);
                // A stored count below 1 shows the notice instead of opening Bluetooth control.
                // For example, 0 shows the dialog and 3 opens BLEActivity; the count is not
                // changed here.
                if (bleUseCount < 1) {
                new AlertDialog.Builder(this)
                        .setMessage("蓝牙控车功能使用次数已达10次或初次安装APP暂未登录，请登录APP，APP将根据设备服务到期时间自动重置次数")
                        .setPositiveButton("确定", null)
                        .show();
                }else{
                    nextIntent = new Intent(this, BLEActivity.class);
                    startActivity(nextIntent);
                }
                break;
            default:
                break;
        }

    }

    private void doLogin() {
        final String account = UserNameInput.getText().toString();//登录账号
        final String password = PasswordInput.getText().toString();//密码
        // Empty fields are checked before network availability, so an empty form never triggers
        // the network warning.
        if (account.length() == 0 || password.length() == 0) {//账号或密码为空
            AppInitHelper.showToast(this, "亲！帐号或密码不能为空哦");
        } else {//账号和密码不为空
            if (!NetworkUtil.isNetworkAvailable(this)) {
                AppInitHelper.showToast(this, "当前网络不可用，请检查您的网络设置");
            } else {
                // The regex rejects any whitespace anywhere, including tabs and newlines; for
                // example "ab c" and "abc\n" are both refused.
                if (account.indexOf(" ") != -1 || account.matches("(?s).*\\s.*")) {
                    AppInitHelper.showToast(this, "帐号中存在空格 请重新输入");
                } else {
                    // Shown before the request is sent and dismissed in both callbacks.
                    showLoadingDialog();

                    //推送Id为空或null时，
                    AppContext.registrationId = (String) SpUtils.get(AppContext.context, "registerId", "");
                    // A stored registration id is reused; only when it is empty is a new one
                    // fetched from the push library and saved.
                    if (StringUtils.isEmpty(AppContext.registrationId)) {
                        AppContext.registrationId = JPushInterface.getRegistrationID(AppContext.context);
                        SpUtils.put(AppContext.context, "registerId", AppContext.registrationId);
                    }



                    final LoginApi api = new LoginApi();
                    api.login(account, password,deviceId ,"1268710",AppContext.registrationId, DeviceUtils.getAppVersion(this),new ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            progressDialog.dismiss();
                            PreferenceStore uStore=new PreferenceStore("UserAccount");
                            // Credentials are saved only after the server accepts them, so a
                            // failed login leaves the stored account unchanged.
                            uStore.saveCredentials(account, password);
                            SpUtils.put(AppContext.context, "username", account);

                            if (isForgetGesture) {
                                // These keys are cleared only when the login came through the
                                // forgotten-gesture path, which resets the gesture lock.
                                SpUtils.put(AppContext.context, "isSetGesturePassWord", false);
                                SpUtils.put(AppContext.context, "isSwitchStatus", false);
                                SpUtils.put(AppContext.context, "gesturePsd", "");
                                SpUtils.put(AppContext.context, "isForgetGesture", false);
                            }

                            nextIntent = new Intent(Login.this, MainActivity.class);
                            startActivity(nextIntent);
                            // Finishing means Back from the main screen does not return to login.
                            finish();
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            LogUtils.error("密码错误",msg + "   " + errorCode);
                            progressDialog.dismiss();
                            NetworkResponseHandler.handleResponse(0,Login.this, errorCode, msg);
                        }
                    });
                }
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * show a waiting dialog
     */
    private void showLoadingDialog() {
        // Any previous dialog is dismissed first, so repeated taps never leave an orphaned dialog
        // on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = LoadingDialog.create(this, "正在验证账号");
        progressDialog.show();
    }
}
