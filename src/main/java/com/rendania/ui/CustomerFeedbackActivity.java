/*
 * Screen behind the customer-feedback title that opens the feedback, grade and helper pages and
 * runs a version check when asked. Tapping the version text does one of two things. If a download
 * URL is already cached, it reopens the update prompt. If not, it shows a progress dialog and asks
 * AppVersionApi for the latest version. The reply is compared as a plain string with the installed
 * version name. Any mismatch caches the returned URL, shows the update dialog and relabels the
 * text, while a match shows the current version. The cached URL lives in a field, so it lasts only
 * as long as this activity instance.
 */
package com.rendania.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.rendania.view.UpdateDialog;
import com.mh.library.network.api.AppVersionApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFeedbackActivity extends BaseActivity implements
		OnClickListener {

	private TextView titleBackText, titleCenterText;
	TextView versionUpdateText;

	ViewGroup feedbackItem, gradeItem,helperPageItem;
	ProgressDialog progressDialog;
	UpdateDialog updateDialog = null;

	/**
	 * Download URL from the last check that reported a different version. While it is null or
	 * empty, a tap on the version text starts a new network check instead of opening the dialog.
	 */
	String updateUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FEATURE_NO_TITLE must be requested before setContentView, because the framework refuses
		// window features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		initViews();

	}

	private void initViews() {
		titleBackText = (TextView) findViewById(R.id.TextView_title);
		titleCenterText = (TextView) findViewById(R.id.TextView_title_center);
		titleCenterText.setText(com.mh.library.R.string.mh_customer_feedback);
		titleCenterText.setVisibility(View.VISIBLE);
		versionUpdateText = (TextView) findViewById(R.id.ver_update_text);
		versionUpdateText.setText("点击检查更新");
		versionUpdateText.setOnClickListener(this);


		feedbackItem = (ViewGroup) findViewById(R.id.feedback);
		feedbackItem.setOnClickListener(this);
		gradeItem = (ViewGroup) findViewById(R.id.grade);
		gradeItem.setOnClickListener(this);
		helperPageItem = (ViewGroup) findViewById(R.id.helper_page);
		helperPageItem.setOnClickListener(this);

		initBackListener();

	}

	private void showProgressDialog() {
		// A new dialog is built for every check, and the field points to the latest one so
		// dismissProgressDialog closes that instance.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在检测新版本...");
		progressDialog.show();
	}

	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void initBackListener() {
		titleBackText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * 获取当前应用的版本名
	 *
	 * @return 版本名，获取失败时为空字符串
	 */
	public String getVersionName() {
		// Starts as the empty string so a NameNotFoundException yields an empty version rather
		// than null.
		String version = "";
		try {
			PackageInfo pi = CustomerFeedbackActivity.this.getPackageManager()
					.getPackageInfo(CustomerFeedbackActivity.this.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	private void showUpdateDialog(final String url) {
		// The dialog is created once and reused, so repeated taps bind fresh listeners on the same
		// instance.
		if (updateDialog == null)
			updateDialog = new UpdateDialog(CustomerFeedbackActivity.this);
		updateDialog.show(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm closes the dialog and hands the URL to whatever app handles ACTION_VIEW
				// for it, and this activity stays open underneath.
				updateDialog.dismiss();
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		},new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
			}
		});
		// The labels are reapplied on every call, after show() has bound the two button listeners.
		updateDialog.titleView.setText("有更新版本，请更新");
		updateDialog.contentView.setText("是否马上更新？");
		updateDialog.confirmButton.setText("马上更新");
		updateDialog.cancelButton.setText("以后再说");
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.feedback:
				startActivity(new Intent(CustomerFeedbackActivity.this, FeedBackActivity.class));
				break;
			case R.id.grade:
				startActivity(new Intent(CustomerFeedbackActivity.this, GradeActivity.class));
				break;
			case R.id.helper_page:
				startActivity(new Intent(CustomerFeedbackActivity.this, HelperPageActivity.class));
				break;

			case R.id.ver_update_text:

				// Example: once a check has found a new version, updateUrl holds its link, so the
				// next tap goes straight to the dialog without any request.
				if (!StringUtils.isEmpty(updateUrl)) {
					showUpdateDialog(updateUrl);
				} else {
					showProgressDialog();
					checkUpdate();
				}

				break;


		}
	}


	private void checkUpdate() {
		new AppVersionApi().getAppVersion("1268710", "android", new ResponseCallback() {

			@Override
			public void onSuccess(String response) {
				// Both callbacks close the progress dialog first, so it never outlives the
				// request. A JSONException gives no feedback beyond the stack trace.
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The test is string inequality, not an ordering, so any server version that
					// differs from the installed one counts as an update.
					if (!StringUtils.isEqual(jsonObject.getString("appVersion"),
							getVersionName())) {
						updateUrl = jsonObject.getString("appUrl");
						showUpdateDialog(updateUrl);
						versionUpdateText.setText("可更新，点击前往！");
					} else {
						versionUpdateText.setText("当前版本：" + getVersionName());
						AppInitHelper.showToast(CustomerFeedbackActivity.this, "当前已是最新版本");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int statusCode, String response) {
				dismissProgressDialog();
				AppInitHelper.showToast(CustomerFeedbackActivity.this, "获取最新版本失败");
			}
		});
	}
}
