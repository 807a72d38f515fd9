/*
 * Shows the user's car (series, logo and plate) and lists its traffic violation records, queried
 * with the VIN and engine number from AppContext.userCarsMessage. onCreate sets the layout, then
 * the views, which create the loading dialog and an adapter over the shared records list, then the
 * listeners, and finally runs the query. A successful response is parsed with Gson and refills
 * records in place. Error codes 1 to 3 open an input dialog whose confirm button validates the
 * input and queries again; other codes go to NetworkResponseHandler. Pull-to-refresh repeats the
 * query with the stored values.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rendania.adapter.AbstractListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.rendania.view.XListView;
import com.mh.library.bean.PeccancyInfoBean;
import com.mh.library.network.api.PeccancyApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;
import com.mh.library.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class TrafficViolationSelectActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleBack;
	private TextView titleCenter;
	private TextView carSeriesText;
	private ImageView carIcon;
	private TextView licensePlateText;
	private TextView resultHintText;
	private XListView listView;
	private AbstractListAdapter adapter;

	private Dialog loadingDialog;
	/**
	 * Replaced by the parsed response on each successful query.
	 */
	private PeccancyInfoBean peccancyInfo = new PeccancyInfoBean();
	/**
	 * The same list instance is handed to the adapter, so it is always refilled in place and never
	 * reassigned; a new list would not reach the adapter.
	 */
	private List<PeccancyInfoBean.Records> records = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initLayout();
		initViews();
		bindListeners();
		// Runs after initViews because queryViolations shows the loading dialog created there. The
		// license argument is passed empty.
		queryViolations("", AppContext.userCarsMessage.getVin(), AppContext.userCarsMessage.getEngineNumber());
	}

	private void queryViolations(String license, String vin, String engineNum){
		loadingDialog.show();
		new PeccancyApi().getPeccancyInfo(AppContext.userCarsMessage.getVehicleId(), license,
				vin, engineNum, new ResponseCallback() {
			@Override
			public void onSuccess(String data) {
				// Both callbacks dismiss the dialog only if it is still showing.
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				Log.d("",data);
				Gson gson = new Gson();
				peccancyInfo = gson.fromJson(data, PeccancyInfoBean.class);
				// A nonzero code inside the payload shows the server message and leaves the
				// current list untouched.
				if (peccancyInfo.getErrorCode() != 0) {
					AppInitHelper.showToast(peccancyInfo.getErrMessage());
				} else {
					// Clear and addAll keep the adapter's list reference. An empty result still
					// notifies the adapter, so rows from an earlier query disappear.
					records.clear();
					records.addAll(peccancyInfo.getRecords());
					if(records.isEmpty()){
						AppInitHelper.showToast("没有查询到违章记录！");
						adapter.notifyDataSetChanged();
					}
					else{
						adapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				Log.d("","" + errorCode + "   " + errorMsg);
				// codes 1-3 ask the user for the VIN, the engine number or both
				switch (errorCode) {
					case 1:
						showInputDialog(1);
						break;
					case 2:
						showInputDialog(2);
						break;
					case 3:
						showInputDialog(3);
						break;
					default:
						// Any other code is forwarded with the fixed value 56 together with the
						// code and message.
						NetworkResponseHandler.handleResponse(56, TrafficViolationSelectActivity.this, errorCode, errorMsg);
						break;
				}
			}
		});
	}

	private void initLayout(){
		setContentView(R.layout.traffic_violation_select_activity);
	}

	private void initViews(){
		loadingDialog = LoadingDialog.create(this, "");
		titleBack  	= (TextView) findViewById(R.id.TextView_title);
		titleCenter = (TextView) findViewById(R.id.TextView_title_center);
		titleCenter.setText(com.mh.library.R.string.traffic_violation_title);
		titleCenter.setVisibility(View.VISIBLE);
		carSeriesText = (TextView) findViewById(R.id.tv_traffic_violation_car_series);
		// Concatenating with "" means a null style name is shown as the text "null".
		carSeriesText.setText(AppContext.userCarsMessage.getStyleName()+"");

		carIcon = (ImageView) findViewById(R.id.iv_car_icon);
		loadCarIcon(carIcon, AppContext.userCarsMessage.getVehicleLogo() + "");

		licensePlateText = (TextView) findViewById(R.id.tv_traffic_violation_car_brand);
		licensePlateText.setText(AppContext.userCarsMessage.getLicensePlate());
		resultHintText = (TextView) findViewById(R.id.tv_traffic_violation_result_hint);

		adapter = createAdapter(records);
		listView = (XListView) findViewById(R.id.lv_traffic_violation_message_show);
		// Pull-to-load is off, so only refresh is used; onLoadMore is left empty.
		listView.setPullLoadEnable(false);
		setListListener(listView);
		listView.setAdapter(adapter);
	}

	public void loadCarIcon(ImageView imageView, String imgUrl){
		// Glide.with(this) ties the image load to this activity's lifecycle.
		Glide.with(this).load(imgUrl).into(imageView);
	}

	private void bindListeners(){
		titleBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.TextView_title:
				finish();
				break;

			default:
				break;
		}
	}

	private AbstractListAdapter createAdapter(final List<PeccancyInfoBean.Records> records) {
		return new AbstractListAdapter(this, records) {
			@Override
			public View getItemView(int position, View convertView, ViewGroup viewGroup) {
				ViewHolder viewHolder;
				View itemView;
				// A row is inflated only when no recycled view is given; its ViewHolder is kept in
				// the tag and read back when the view is reused.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					itemView = LayoutInflater.from(TrafficViolationSelectActivity.this).inflate(R.layout.traffic_violation_message_item, null);
					viewHolder.bindViews(itemView);
					itemView.setTag(viewHolder);
				} else {
					itemView = convertView;
					viewHolder = (ViewHolder) convertView.getTag();
				}
				PeccancyInfoBean.Records record = records.get(position);
				viewHolder.cityText.setText(record.getLocationName());
				viewHolder.dateText.setText(record.getTime());
				viewHolder.areaText.setText(record.getLocation());
				viewHolder.infoText.setText(record.getReason());
				return itemView;
			}
		};
	}
	private void setListListener(final XListView listView) {
		listView.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				queryViolations("", AppContext.userCarsMessage.getVin(), AppContext.userCarsMessage.getEngineNumber());
				// stopRefresh is called right after queryViolations returns, not from its
				// callbacks.
				listView.stopRefresh();
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	protected void showInputDialog(final int type){
		TextView title = new TextView(this);
		title.setText("");
		title.setTextSize(22);
		title.setPadding(0, 10, 0, 10);
		title.setGravity(Gravity.CENTER);

		View dialogView = LayoutInflater.from(this).inflate(R.layout.traffic_violation_result_hint_dialog, null);
		final EditText vinHintText = (EditText) dialogView.findViewById(R.id.et_peccancy_hint_vin);
		final EditText engineNumHintText = (EditText) dialogView.findViewById(R.id.et_peccancy_hint_engineNum);


		// Type 1 hides the engine number row so only the VIN is asked for, type 2 hides the VIN
		// row, and any other type shows both.
		switch (type) {
			case 1:
				dialogView.findViewById(R.id.ll_peccancy_hint_engineNum).setVisibility(View.GONE);
				break;
			case 2:
				dialogView.findViewById(R.id.ll_peccancy_hint_vin).setVisibility(View.GONE);
				break;
			default:
				dialogView.findViewById(R.id.ll_peccancy_hint_vin).setVisibility(View.VISIBLE);
				dialogView.findViewById(R.id.ll_peccancy_hint_engineNum).setVisibility(View.VISIBLE);
				break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCustomTitle(title);
		builder.setView(dialogView);
		builder.setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The VIN must be exactly 17 characters and the engine number 6 to 9 inclusive.
				// For example, "12345" is rejected and "123456" is accepted. On any failure a
				// toast shows and a new dialog of the same type opens. Valid input re-queries with
				// the typed value and the stored value for the other field.
				String vinStr;
				String engineNumStr;
				switch (type) {
					case 1:
						vinStr = vinHintText.getText().toString();
						if (StringUtils.isEmpty(vinStr)) {
							AppInitHelper.showToast("");
							showInputDialog(1);
						} else {
							if (vinStr.length()!=17) {
								AppInitHelper.showToast("VIN码长度为17位,请重新输入");
								showInputDialog(1);
							} else {
								queryViolations("", vinStr, AppContext.userCarsMessage.getEngineNumber());
							}
						}
						break;
					case 2:
						engineNumStr = engineNumHintText.getText().toString();
						if (StringUtils.isEmpty(engineNumStr)) {
							AppInitHelper.showToast("");
							showInputDialog(2);
						} else {
							if (!(engineNumStr.length()>=6&&engineNumStr.length()<=9)) {
								AppInitHelper.showToast("发动机号码为6~9位,请重新输入");
								showInputDialog(2);
							} else {
								queryViolations("", AppContext.userCarsMessage.getVin(), engineNumStr);
							}
						}
						break;
					case 3:
						// Type 3 checks the VIN first, then the engine number, and reopens the
						// dialog at the first failure.
						vinStr = vinHintText.getText().toString();
						engineNumStr = engineNumHintText.getText().toString();
						if (StringUtils.isEmpty(vinStr)) {
							AppInitHelper.showToast("");
							showInputDialog(3);
						} else {
							if (vinStr.length()!=17) {
								AppInitHelper.showToast("VIN码长度为17位,请重新输入");
								showInputDialog(3);
							} else {
								if (StringUtils.isEmpty(engineNumStr)) {
									AppInitHelper.showToast("");
									showInputDialog(3);
								} else {
									if (!(engineNumStr.length()>=6&&engineNumStr.length()<=9)) {
										AppInitHelper.showToast("发动机号码为6~9位,请重新输入");
										showInputDialog(3);
									} else {
										queryViolations("", vinStr, engineNumStr);
									}
								}
							}
						}
						break;
					default:
						break;
				}
			}
		});
		// Cancel only closes the dialog; no query is made.
		builder.setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}

	/**
	 * Caches the six TextViews of a row so reused views skip the lookups. Only the city, date,
	 * area and info views are filled by the adapter.
	 */
	class ViewHolder{
		TextView markText;
		TextView cityText;
		TextView dateText;
		TextView areaText;
		TextView infoText;
		TextView disposeIconText;


		public void bindViews(View itemView) {
			markText = (TextView) itemView.findViewById(R.id.tv_traffic_violatio_mark);
			cityText = (TextView) itemView.findViewById(R.id.tv_traffic_violation_message_occur_city);
			dateText = (TextView) itemView.findViewById(R.id.tv_traffic_violation_message_occur_date);
			areaText = (TextView) itemView.findViewById(R.id.tv_traffic_violation_message_occur_area);
			infoText = (TextView) itemView.findViewById(R.id.tv_traffic_violation_message_info);
			disposeIconText = (TextView) itemView.findViewById(R.id.tv_traffic_violation_dispose_iocn);
		}
	}
}
