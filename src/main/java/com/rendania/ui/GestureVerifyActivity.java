/*
 * Checks a drawn gesture against the one stored in preferences, then acts on whichever pending
 * flag is set. Drawing reuses GestureEditActivity's static grid helpers with this screen's own
 * buffer. A match clears AppContext.isGestureVerifyPending and then, in order of precedence, opens
 * the edit screen for a change, turns the lock switch off, or resumes automatic login through
 * GuideActivity. The forget button goes to Login instead. The back key only leaves during a change
 * or switch-off confirmation; otherwise it sends the task to the background.
 */
package com.rendania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.jvdian.R;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.SpUtils;

/**
 * 手势密码验证：回到应用时解锁，或关闭、修改手势密码前确认
 */
public class GestureVerifyActivity extends Activity implements View.OnClickListener {

    private final StringBuilder pattern = new StringBuilder();
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gesture_verify);
        tipView = (TextView) findViewById(R.id.gesture_tip);
        findViewById(R.id.gesture_done).setOnClickListener(this);
        findViewById(R.id.gesture_forget).setOnClickListener(this);
        GestureEditActivity.bindPoints(this, pattern);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gesture_forget://忘记手势密码：重新登录后清除手势
                // Both preferences are written before Login is started and this screen finishes.
                SpUtils.put(AppContext.context, "isForgetGesture", true);
                SpUtils.put(AppContext.context, "automaticLogin", false);
                startActivity(new Intent(this, Login.class));
                finish();
                break;
            case R.id.gesture_done:
                // A wrong drawing keeps the screen open and clears the grid for another try.
                if (!pattern.toString().equals(SpUtils.get(AppContext.context, "gesturePsd", ""))) {
                    tipView.setText("手势密码错误，请重新绘制");
                    GestureEditActivity.clearPoints(this, pattern);
                    return;
                }
                // Cleared only after a match, so the lock stays pending while the user remains on
                // this screen.
                AppContext.isGestureVerifyPending = false;
                // The flags are checked in this order and only the first one set is consumed; each
                // is reset before acting so its flow does not repeat on a later verify.
                if ((Boolean) SpUtils.get(AppContext.context, "isModificationGesturePassword", false)) {
                    SpUtils.put(AppContext.context, "isModificationGesturePassword", false);
                    startActivity(new Intent(this, GestureEditActivity.class));
                } else if ((Boolean) SpUtils.get(AppContext.context, "isCloseSwitchVerify", false)) {
                    SpUtils.put(AppContext.context, "isCloseSwitchVerify", false);
                    SpUtils.put(AppContext.context, "isSwitchStatus", false);
                    AppInitHelper.showToast("已关闭  手势密码锁定");
                } else if ((Boolean) SpUtils.get(AppContext.context, "automaticLogin", false)) {
                    // 启动页等待手势验证后再自动登录
                    SpUtils.put(AppContext.context, "automaticLogin", false);
                    // CLEAR_TOP returns to an existing GuideActivity and removes any screens
                    // stacked above it.
                    startActivity(new Intent(this, GuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                // Finishes in every branch after a match; when no flag is set, this simply
                // unlocks.
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes the screen during a change or switch-off confirmation, and it clears
        // both flags so neither flow runs later.
        if ((Boolean) SpUtils.get(AppContext.context, "isModificationGesturePassword", false)
                || (Boolean) SpUtils.get(AppContext.context, "isCloseSwitchVerify", false)) {
            SpUtils.put(AppContext.context, "isModificationGesturePassword", false);
            SpUtils.put(AppContext.context, "isCloseSwitchVerify", false);
            super.onBackPressed();
        } else {
            // 锁定时返回键不能绕过手势
            moveTaskToBack(true);
        }
    }
}
