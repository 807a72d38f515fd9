/*
 * Lets the user pick an hour and minute for a one-time start and saves it as a BespokeFiring
 * through TimingStartApi. onCreate builds the title bar, which also creates the loading dialog,
 * and then the pickers. The pickers take the "bespokeFiring" intent extra, or a default record if
 * it is absent. The add button calls submit, which fills the record's time fields and sends it
 * with the vehicle and user ids from AppContext. On success the screen closes; on error it stays
 * open.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.OrgCodeUtil;
import com.rendania.util.ResponseCallback;
import com.rendania.view.timingStart.TimingStartOnceView;
import com.mh.library.bean.BespokeFiring;
import com.mh.library.network.api.TimingStartApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.LogUtils;
import com.mh.library.util.TimeUtils;
import com.mh.library.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimingStartOnceActivity extends BaseActivity {

	private TextView startTimeText;
	private TextView addButton;
	private TextView		titleBack;
	private TextView 		titleCenter;
	private Dialog loadingDialog;
	private TimingStartOnceView timePicker;
	/**
	 * The record that submit fills in and sends, taken from the intent or built as a default when
	 * no extra was passed.
	 */
	private BespokeFiring  firing;
 
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timing_start_once);
		initTitleBar();
		initPickers();
	}

	private void initPickers(){
		firing		= (BespokeFiring)getIntent().getSerializableExtra("bespokeFiring");
		if(firing==null){
			firing=new BespokeFiring("","0","","","1","","");
		}

		startTimeText	  = (TextView) findViewById(R.id.tv_once_start_time);

		timePicker = (TimingStartOnceView) findViewById(R.id.timing_start_once_view);

		// Hour labels are zero-padded "00" to "23", so a list index equals the hour it shows, e.g.
		// index 7 shows "07"; minutes work the same way with "00" to "59".
		List<String> hourData = new ArrayList<>();
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				hourData.add("0" + i);
			} else {
				hourData.add(i+"");
			}
		}

		List<String> minuteData = new ArrayList<>();
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				minuteData.add("0" + i);
			} else {
				minuteData.add(i+"");
			}
		}

		timePicker.setData(hourData, minuteData);
		// Starts on hour index 0 and minute index 5, i.e. "00" and "05".
		timePicker.setSelection(0, 5);
		timePicker.setOnItemSelListener(new TimingStartOnceView.OnItemSelectListener() {
			@Override
			public void onItemSelected(int hourIndex, int minuteIndex) {
				// Writes the raw indexes, not the padded labels, with no separator: hour 0 minute
				// 5 shows "5", hour 9 minute 5 shows "95".
				if(hourIndex==0){
					startTimeText.setText(minuteIndex + "");
				}else {
					startTimeText.setText(hourIndex + "" + minuteIndex + "");
				}
			}
		});


		addButton = (TextView) findViewById(R.id.tv_add_timing_start_once);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				submit();
            }
        });
    }

	//标题栏初始化
	private void initTitleBar(){
		// Created here because submit and its callbacks show and dismiss this dialog.
		loadingDialog = LoadingDialog.create(this, "");
		titleBack = (TextView) findViewById(R.id.TextView_title);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleCenter = (TextView) findViewById(R.id.TextView_title_center);
		titleCenter.setVisibility(View.VISIBLE);
		titleCenter.setText("");
	}

	private void submit(){
		// The hour index equals the hour, so this checks whether the chosen hour is the current
		// one. Example: at 14:30, choosing 14:31 gives a difference of 1, so minute 32 is used.
		// Choosing 14:32 gives 2, so the minute stays 32.
		if(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)==timePicker.getHourIndex()){
			// a start time only one minute ahead is pushed back by one more minute
			if(timePicker.getMinuteIndex()-Calendar.getInstance().get(Calendar.MINUTE)>0
					&&timePicker.getMinuteIndex()-Calendar.getInstance().get(Calendar.MINUTE)<2){
				firing.setMilliSecond(TimeUtils.toMilliSecond(0,timePicker.getHourIndex(), timePicker.getMinuteIndex()+1)+"");
			}else{
				firing.setMilliSecond(TimeUtils.toMilliSecond(0,timePicker.getHourIndex(), timePicker.getMinuteIndex())+"");
			}
		}else{
			firing.setMilliSecond(TimeUtils.toMilliSecond(0,timePicker.getHourIndex(), timePicker.getMinuteIndex())+"");
		}
		// Stamps the current epoch milliseconds, as a string.
		firing.setCreateTime(Calendar.getInstance().getTimeInMillis()+"");

		// Unpadded "hour:minute", e.g. hour 9 minute 5 becomes "9:5".
		firing.setStartTime(timePicker.getHourIndex() + ":" + timePicker.getMinuteIndex());
		LogUtils.log(firing.toString());
		loadingDialog.show();
		// Sends the org code, vehicle hardware id, user id and the firing's id, milliseconds,
		// weeks, switch flag and type.
		new TimingStartApi().saveTimingStart(OrgCodeUtil.getOrgCodeOrDefault(), AppContext.userCarsMessage.getVehicleHWId(),
                AppContext.userMessage.getId()+"", firing.getId(), firing.getMilliSecond(), firing.getWeeks(),
				firing.getSwitchFlag(), firing.getType(), new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
						loadingDialog.dismiss();
						AppInitHelper.showToast("");
						finish();
					}


					@Override
                    public void onError(int errorCode, String errorMsg) {
						// Only dismisses and toasts, leaving the screen open so the user can
						// submit again.
						loadingDialog.dismiss();
						AppInitHelper.showToast("");
					}
				});
	}
}
