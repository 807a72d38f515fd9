/*
 * Shows an About screen with the installed version name and a title bar whose left text closes the
 * screen.
 */
package com.rendania.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;

public class AboutActivity extends BaseActivity {
	private TextView titleview;
	private TextView versionView;
	private TextView backBtn;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about_new_activity);

		versionView = (TextView) findViewById(R.id.versions);
		getVersionName();
		versionView.setText("版本号：" + getVersionName());
		initTitleBar();
	}

	/**
	 * Reads this app's own package info; returns an empty string if the lookup fails.
	 */
	private String getVersionName() {
		PackageManager manager=this.getPackageManager();
		String versionName = "";
		try{
			PackageInfo info=manager.getPackageInfo(this.getPackageName(),0);
			versionName=info.versionName;
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}return versionName;
	}



	//顶部条
	private void initTitleBar() {
		// This title view acts as the back button: finishing returns to the previous screen.
		backBtn = (TextView) findViewById(R.id.TextView_title);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
		titleview = (TextView) findViewById(R.id.TextView_title_center);
		titleview.setText("关于我们");
		titleview.setVisibility(View.VISIBLE);
	}
}
