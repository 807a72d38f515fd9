/*
 * Presents the entry screen for creating a gesture password. onCreate inflates the layout, then
 * runs initViews, setListeners and initTitle in that order over the same three view fields. Taps
 * on the back text or the create button reach onClick, which either closes the screen or starts
 * GestureEditActivity and closes this one.
 */
package com.rendania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;

/**
 * 设置手势密码界面
 *
 */
public class SafeSettingGesturePwdCreateActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ===============================================================
     * 界面组件
     * ===============================================================
     */

    /**
     * 安全设置-手势密码设置-标题
     */
    private TextView titleBackView;

    /**
     * 标题栏-名称菜单
     */
    private TextView titleCenterView;

    /**
     * 手势密码-创建手势密码按钮
     */
    private TextView createButton;

    /**
     * ====================================================================
     * 方法区
     * =====================================================================
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Android requires window features to be requested before content is added, which is why
        // requestWindowFeature comes before setContentView here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_gesture_pwd_create);

        // 初始化界面组件
        initViews();
        // 注册点击事件
        setListeners();

        // Order matters: initViews looks up the views, and setListeners and initTitle
        // dereference them.
        initTitle();
    }

    /**
     * 初始化界面组件
     */
    public void initViews() {
        // This only finds the views.
        titleBackView = (TextView) findViewById(R.id.TextView_title);
        titleCenterView = (TextView) findViewById(R.id.TextView_title_center);
        createButton = (TextView) findViewById(R.id.gesture_pwd_create_btn);
    }

    /**
     * 用动态注册的形式注册点击事件监听
     */
    public void setListeners() {
        titleBackView.setOnClickListener(this);
        createButton.setOnClickListener(this);
    }

    /**
     * 界面初始化
     */
    public void initTitle() {
        titleBackView.setVisibility(View.VISIBLE);

        // 标题栏-名称
        titleCenterView.setVisibility(View.VISIBLE);
        // The title string comes from com.mh.library.R, while the view ids come from
        // com.rendania.jvdian.R.
        titleCenterView.setText(getResources().getString(com.mh.library.R.string.setting_gesture_pwd_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回上一页
            case R.id.TextView_title:

                finish();

                break;
            // 创建手势密码
            case R.id.gesture_pwd_create_btn:
                // Finishing after starting the editor means Back from the editor skips this entry
                // screen.
                startActivity(new Intent(this, GestureEditActivity.class));
                finish();

                break;
        }
    }
}
