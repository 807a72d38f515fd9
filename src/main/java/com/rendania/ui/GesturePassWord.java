/*
 * Shows a switch for gesture-password locking whose state is stored through SpUtils under
 * "isSwitchStatus". Switching on writes true at once and shows the modify row. Switching off
 * writes "isCloseSwitchVerify" and hands over to GestureVerifyActivity. The modify row hands over
 * the same way after writing "isModificationGesturePassword". Each handover finishes this screen.
 */
package com.rendania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.SpUtils;

/**
 * 打开/关闭手势密码  控制页面
 *
 */


public class GesturePassWord extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    private CompoundButton switchGesturePassword;
    private LinearLayout layoutModifyGesture;
    private TextView tvModifyGesture;
    private boolean gestureFlag = false;

    private TextView tvTitle;
    private TextView tvTitleCenter;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gesture_password_switch_activity);
		initViews();
		bindListeners();
}

    private void bindListeners() {
		tvTitle.setOnClickListener(this);
		tvModifyGesture.setOnClickListener(this);
		switchGesturePassword.setOnCheckedChangeListener(this);
	}


	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.TextView_title);
		tvTitle.setText("帐号安全");
		tvTitleCenter = (TextView) findViewById(R.id.TextView_title_center);
		tvTitleCenter.setText("手势密码锁定");
		tvTitleCenter.setVisibility(View.VISIBLE);
		tvModifyGesture = (TextView) findViewById(R.id.tv_safe_modification_gesture_password);
		switchGesturePassword = (CompoundButton) findViewById(R.id.sb_gexture_password_switch);
		layoutModifyGesture = (LinearLayout) findViewById(R.id.ll_modification_gesture_password);
		// The stored state is restored before the change listener is bound in
		// bindListeners. This way restoring does not trigger onCheckedChanged, which
		// would start verification.
		switchGesturePassword.setChecked((Boolean) SpUtils.get(AppContext.context, "isSwitchStatus", false));
		// The modify row uses INVISIBLE rather than GONE, so it keeps its space in the layout when
		// the lock is off.
		if((Boolean) SpUtils.get(AppContext.context, "isSwitchStatus", false)){//开启手势密码
			layoutModifyGesture.setVisibility(View.VISIBLE);
		}else{
			layoutModifyGesture.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.TextView_title://标题
			finish();
			break;
		case R.id.tv_safe_modification_gesture_password://修改手势密码
			// The flag is written before GestureVerifyActivity starts, and this screen finishes
			// instead of waiting for a result.
			SpUtils.put(AppContext.context, "isModificationGesturePassword", true);
			Intent intent=new Intent();
	        intent.setClass(getApplicationContext(), GestureVerifyActivity.class);
	        startActivity(intent);
	        finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.sb_gexture_password_switch://打开第一次请求手势密码验证
			if(isChecked){
				AppInitHelper.showToast("已开启  手势密码锁定");
				// Turning the lock on needs no verification; the stored flag changes right away.
				SpUtils.put(AppContext.context, "isSwitchStatus", true);
				layoutModifyGesture.setVisibility(View.VISIBLE);
			}else{
				// isSwitchStatus is not cleared here; this branch only records the close request
				// and leaves the rest to GestureVerifyActivity.
				SpUtils.put(AppContext.context, "isCloseSwitchVerify", true);//请求验证手势密码
				Intent intentState=new Intent();
				intentState.setClass(getApplicationContext(),GestureVerifyActivity.class);
				startActivity(intentState);
				finish();
			}			
			break;

		default:
			break;
		}
	}
}
