/*
 * Base activity that ties each screen into app-wide lifecycle tracking and the gesture lock. Each
 * instance registers with ActivityCollector and registers its own screen-state receiver in
 * onCreate, then undoes both in onDestroy. onStop and the screen-off broadcast record in shared
 * preferences whether the app went to the background. onStart reads that flag to decide whether to
 * open GestureVerifyActivity. Helper methods start other activities, with a slide animation for
 * plain starts.
 */
package com.rendania.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.rendania.jvdian.R;
import com.rendania.ui.GestureVerifyActivity;
import com.rendania.util.PreferenceStore;
import com.mh.library.util.ActivityCollector;
import com.mh.library.util.DeviceUtils;
import com.mh.library.util.LogUtils;
import com.mh.library.util.SpUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.dialog.LoadingDialog;

/**
 * Activity基类
 */
public class BaseActivity extends FragmentActivity {

    private ScreenStateReceiver screenReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCollector.addActivity(this);

        screenReceiver = new ScreenStateReceiver();
        registerScreenReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The stored account password is only checked for emptiness below. When no account
        // password has been saved, gesture verification is skipped.
        String savedPassword = new PreferenceStore("UserAccount").getValue("password");
        // Verification is considered when the session password is empty, the app came back from
        // the background, or the return flag is set. It then runs only if the gesture switch is
        // on, a gesture has been set and a gesture value is stored.
        if ((StringUtils.isEmpty(AppContext.password) || (boolean) SpUtils.get(AppContext.context, "isbackground", false) || (boolean) SpUtils.get(AppContext.context, "isReturn", false))) {
            if ((boolean) SpUtils.get(AppContext.context, "isSwitchStatus", false) && (boolean) SpUtils.get(AppContext.context, "isSetGesturePassWord", false) && !StringUtils.isEmpty((String) SpUtils.get(AppContext.context, "gesturePsd", ""))) {
                if (!savedPassword.isEmpty()) {
                    // A non-empty session password keeps a later onStart from triggering again
                    // unless a background or return flag is set. Clearing isReturn stops that same
                    // flag from causing a repeat.
                    AppContext.password = "1234";
                    SpUtils.put(AppContext.context, "isReturn", false);
                    Intent intent = new Intent();
                    intent.setClass(this, GestureVerifyActivity.class);
                    startActivity(intent);
                    AppContext.isGestureVerifyPending = true;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        LoadingDialog.dismiss();
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        // Each activity unregisters the receiver it registered in onCreate, so the two calls stay
        // paired per instance.
        unregisterReceiver(screenReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recomputed on every stop, so moving between screens inside the app resets the flag to
        // false, while leaving the app sets it to true.
        if (DeviceUtils.isAppInBackground(AppContext.context)) {
            SpUtils.put(AppContext.context, "isbackground", true);
        } else {
            SpUtils.put(AppContext.context, "isbackground", false);
        }
    }

    /**
     * 广播监听屏幕的解锁与锁屏
     */

    class ScreenStateReceiver extends BroadcastReceiver {

        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Only screen-off acts. It marks the app as backgrounded, so unlocking and
                // returning leads onStart into the gesture check.
                SpUtils.put(AppContext.context, "isbackground", true);
               LogUtils.log("锁屏", "isbackground:"+ SpUtils.get(AppContext.context, "isbackground", true));
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            }
        }

    }

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }

    public void openActivity(Class<?> clz) {
        Intent intent = new Intent(this, clz);
        this.startActivity(intent);
        // The slide-in-from-right animation is applied only to plain starts; openActivityForResult
        // keeps the default transition.
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    protected void openActivityForResult(Class<?> clz, int requestCode) {
        Intent intent = new Intent(this, clz);
        startActivityForResult(intent, requestCode);
    }

}
