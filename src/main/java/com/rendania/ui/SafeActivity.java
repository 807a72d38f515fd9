/*
 * Shows the gesture-lock status screen. onCreate inflates the layout, initViews reads two saved
 * boolean flags through SpUtils and sets the lock row's label from them, and bindListeners makes
 * this activity the click handler for the back text and the lock row. onClick routes on the
 * clicked view's id: back closes the screen, and the lock row opens either the gesture-creation
 * screen or the gesture unlock screen, depending on whether a gesture is saved. Both flags are
 * read once per creation and kept in fields that onClick reads later.
 */
package com.rendania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.mh.library.util.SpUtils;

public class SafeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 左侧按钮视图
     */
    private TextView titleBackView;
    /**
     * 中间按钮视图
     */
    private TextView titleCenterView;
    /**
     * 启动手势密码锁定按钮
     */
    private TextView gesturePasswordView;
    /**
     * 是否有设置安全手势密码锁定
     */

    private boolean gesturePasswordSet;
    /**
     * 手势密码锁定的开关状态存储
     */
    private boolean gestureSwitchOn;

    /**
     * ========================================================================
     * 方法区
     * =======================================================================
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.safe_activity);
        // 初始化界面组件
        initViews();
        //注册点击事件
        bindListeners();
    }

    /**
     * 注册点击事件监听
     *
     */
    private void bindListeners() {
        //返回按钮
        titleBackView.setOnClickListener(this);
        //手势密码锁定按钮
        gesturePasswordView.setOnClickListener(this);
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        // 判断是否有设置安全手势密码锁定
        gesturePasswordSet = (Boolean) SpUtils.get(AppContext.context, "isSetGesturePassWord", false);
        //判断手势密码锁定的开关状态
        gestureSwitchOn = (Boolean) SpUtils.get(AppContext.context, "isSwitchStatus", false);
        // Both SpUtils reads default to false when the key is absent, so a fresh install counts as
        // "no gesture set, switch off".
        Log.d("测试  是否有设置安全手势密码锁定", String.valueOf(gesturePasswordSet));
        /************ 标题 ************/
        titleBackView = (TextView) findViewById(R.id.TextView_title);

        titleCenterView = (TextView) findViewById(R.id.TextView_title_center);
        titleCenterView.setText("手势密码");
        titleCenterView.setVisibility(View.VISIBLE);
        // 手势密码锁定按钮
        gesturePasswordView = (TextView) findViewById(R.id.tv_safe_set_gesture_password);

        // 设置手势密码锁定按钮的状态
        if (!gesturePasswordSet) {
            // Two flags give three labels. With no gesture set the label is "未设置" whatever the
            // switch says. A set gesture gives "关闭" or "已打开" from the switch. For example,
            // isSetGesturePassWord=true and isSwitchStatus=false show "关闭".
            gesturePasswordView.setText("未设置");
        } else {
            if (!gestureSwitchOn) {
                gesturePasswordView.setText("关闭");
            } else {
                gesturePasswordView.setText("已打开");
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Only the two ids registered in bindListeners reach this switch.
        switch (v.getId()) {
            case R.id.TextView_title://退出
                //返回上一页
                finish();
                break;
            case R.id.tv_safe_set_gesture_password:
                //触发手势密码锁定事件
                if (!gesturePasswordSet) {
                    //弹出创建手势密码界面
                    startActivity(new Intent(this, SafeSettingGesturePwdCreateActivity.class));
                    // Finishing after starting the next screen takes this one off the back stack.
                    // Reopening it creates a new instance that rereads both flags, so the label
                    // never shows values from before the change.
                    finish();
                } else {
                    //弹出手势密码解锁界面
                    startActivity(new Intent(this, GesturePassWord.class));
                    finish();

                }
        }

    }
}
