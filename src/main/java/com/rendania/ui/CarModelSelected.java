/*
 * Shows the car models for the series id passed in the launching intent and returns the picked
 * model to the caller as an activity result. onCreate reads the extras, shows a blocking progress
 * dialog and starts the request; the callback dismisses it and installs the adapter, or on failure
 * shows a toast and finishes. Result code 0 carries the model title and id; code 1 means back, a
 * title tap or an error, with no data.
 */
package com.rendania.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.CarModelAdapter;
import com.rendania.app.BaseActivity;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.bean.CarModelInfo;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.CarCatalogueApi;
import com.mh.library.util.AppInitHelper;

import java.util.ArrayList;
import java.util.List;

public class CarModelSelected extends BaseActivity implements
		OnClickListener {
	private TextView titleView;
	private List<CarModelInfo> modelList;
	private CarModelAdapter modelAdapter;
	private TextView carSystemView;
	private ListView modelListView;
	private ProgressDialog loadingDialog;
	String carSystemTitle;
	String carSystemId;
	/**
	 * An empty intent reused as the result for both cancel paths.
	 */
	Intent resultIntent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_type_selected);
		initView();
	}

	private void initView() {
		this.titleView = ((TextView) findViewById(R.id.TextView_title));
		this.titleView.setText(com.mh.library.R.string.mh_car_type_selected);
		this.titleView.setOnClickListener(this);

		carSystemView = ((TextView) findViewById(R.id.tv_car_tpye_car_card));

		Intent intent = this.getIntent();
		// Without the extras, carSystemId stays null and is still passed to listModels.
		if (intent != null) {
			carSystemTitle = intent.getStringExtra("carSystem_title");
			carSystemId = intent.getStringExtra("carSystem_ID");
			carSystemView.setText(carSystemTitle);
		}

		this.modelListView = ((ListView) findViewById(R.id.car_tpye_country_lvcountry));
		// The last argument is false, so the dialog cannot be cancelled and the user cannot
		// dismiss it before the request returns.
		loadingDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true,
				false);
		loadModels();
		modelListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long rowId) {
				Intent intent = new Intent(CarModelSelected.this,
						AddCar.class);
				CarModelInfo modelInfo = modelList.get(position);
				// Joins year, displacement and model name with single spaces, for example "2018",
				// "1.6L" and "Sedan" give "2018 1.6L Sedan".
				String modelTitle = modelInfo.getYear().concat(" ")
						.concat(modelInfo.getDisplacement()).concat(" ")
						.concat(modelInfo.getModelName());
				String modelId = modelInfo.getModelId();
				intent.putExtra("CarModeTitle", modelTitle);
				intent.putExtra("CarModel_id", modelId);
				// Result code 0 marks a selection and carries the extras CarModeTitle and
				// CarModel_id.
				setResult(0, intent);
				finish();
			}
		});

	}

	private void loadModels() {
		new CarCatalogueApi().listModels(carSystemId, new ResponseCallback() {
			@Override
			public void onSuccess(String response) {
				if (modelList == null) {
					modelList = new ArrayList<CarModelInfo>();
				}
				modelList = GsonUtil.fromJsonType(response,
						new TypeToken<List<CarModelInfo>>() {
						});
				loadingDialog.dismiss();
				// The adapter is set only after data arrives, so the list has no rows and no item
				// clicks until the request succeeds.
				modelAdapter = new CarModelAdapter(
						CarModelSelected.this, modelList);
				modelListView.setAdapter(modelAdapter);
			}

			@Override
			public void onError(int errno, String message) {
				loadingDialog.dismiss();
				AppInitHelper.showToast(CarModelSelected.this, "请求网络错误");
				Intent intent = new Intent();
				// A failed request returns code 1 like a cancel, so the result code alone does not
				// tell the two apart.
				setResult(1, intent);
				finish();
			}
		});
	}


	@Override
	public void onBackPressed() {
		setResult(1, resultIntent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Tapping the title acts like back and returns code 1.
		case R.id.TextView_title:
			setResult(1, resultIntent);
			finish();
		default:
			break;
		}

	}




	@Override
	protected void onStop() {
		super.onStop();
	}
}
