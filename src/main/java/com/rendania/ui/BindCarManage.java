/*
 * Binds a device to the user's current vehicle. The user types or scans a 15-character IMEI, and
 * when the IMEI field loses focus at that length the device's phone number is fetched and filled
 * in. Activation checks the network and both fields, shows a loading dialog, then runs the bind
 * request. Its success chains into the choose-vehicle request, and only when both succeed does the
 * app return to MainActivity. The vehicle id always comes from AppContext.userCarsMessage, and
 * loadingDialog is the state shared by the click handler and both request callbacks.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.rendania.view.HelpPopupWindow;
import com.mh.library.network.NetworkUtil;
import com.mh.library.network.api.VehicleBindApi;
import com.mh.library.network.api.VehicleControlApi;
import com.mh.library.network.api.VehicleApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;
import com.mh.library.view.dialog.LoadingDialog;

public class BindCarManage extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private TextView titleCenterText;
    private ImageView helpAskImage;//帮助
    private PopupWindow helpPopupWindow;
    private Button cancelButton;//取消
    private Button activationButton;//激活
    private ImageView scanImage;
    private EditText imeiEdit;
    private EditText equipmentPhoneEdit;
    /**
     * Set by showLoadingDialog before any bind request; the bind and choose callbacks dismiss it
     * without a null check, so they rely on that order.
     */
    private Dialog loadingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView; here it also comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_car_manage);

        initView();
    }

    /**
     * 注册监听事务
     */
    private void initView() {
        scanImage = (ImageView) findViewById(R.id.scan_img);
        scanImage.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.TextView_title);
        titleText.setOnClickListener(this);
        titleCenterText = (TextView) findViewById(R.id.TextView_title_center);
        titleCenterText.setText(com.mh.library.R.string.car_bind_btnView);
        titleCenterText.setVisibility(View.VISIBLE);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        activationButton = (Button) findViewById(R.id.btn_activation);
        activationButton.setOnClickListener(this);
        imeiEdit = (EditText) findViewById(R.id.car_edit_imei);
        imeiEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Example: type 15 characters and move to the phone field, and the number is
                // fetched; 14 or 16 characters fetch nothing. Trimming applies only to the length
                // test, and the untrimmed text is what gets sent.
                if (!hasFocus && imeiEdit.getText().toString().trim().length() == 15) {
                    fetchDevicePhone(imeiEdit.getText().toString(), AppContext.userCarsMessage.getVehicleId());
                }
            }
        });
        equipmentPhoneEdit = (EditText) findViewById(R.id.car_edit_equipmentPhone);
        titleCenterText.setOnClickListener(this);
        helpAskImage = (ImageView) findViewById(R.id.btn_car_band_ask_selector);
        helpAskImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpPopup();
            }
        });
    }

    /**
     * 显示帮助界面
     */
    private void showHelpPopup() {
        LinearLayout layout = inflateHelpLayout();
        ImageView popupImage = (ImageView) layout.findViewById(R.id.popupwindow_image);
        showPopup(getApplicationContext(), layout, popupImage, null);
    }

    /**
     * 显示 graphic的帮助文档
     */
    private void showPopup(Context context, View pop, View parent, ViewGroup vg) {
        // The popup fills the screen. Setting a background drawable together with focusable and
        // outside-touchable lets a touch outside or the back key dismiss it; a tap on the content
        // dismisses it through the listener below.
        helpPopupWindow = new HelpPopupWindow(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT); // 创建一个PopuWidow对象
        helpPopupWindow.setContentView(pop);
        helpPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        helpPopupWindow.setFocusable(true);
        helpPopupWindow.setOutsideTouchable(true);
        // parent gives the anchor for centering, with zero offsets.
        helpPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                helpPopupWindow.dismiss();
            }
        });
    }

    /**
     * 解析帮助的xml文件，返回Layout
     */
    private LinearLayout inflateHelpLayout() {
        return (LinearLayout) getLayoutInflater().inflate(R.layout.carnest_violation_bind_car_help, null);
    }

    /**
     * 绑定车辆
     *
     * @param devicesImei       装备号
     * @param deviceTelephoneNo 电话号
     */
    private void bindCar(String devicesImei, String deviceTelephoneNo, final String vehicleId) {
        String encodedPhone = StringUtils.encode(deviceTelephoneNo);
        final VehicleBindApi api = new VehicleBindApi();
        api.boundEquipment(devicesImei, vehicleId, encodedPhone, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Success does not end the flow: clearing carListLoaded makes the car list load
                // again later, then confirmBind selects this vehicle. The loading dialog stays up
                // across both requests.
                AppContext.carListLoaded = false;
                confirmBind(vehicleId);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                // On failure the dialog closes and the status goes to the shared response handler.
                // Each of the three requests in this class passes its own first argument.
                loadingDialog.dismiss();
                NetworkResponseHandler.handleResponse(3, BindCarManage.this, statusCode, errorMsg);
            }
        });
    }

    private void confirmBind(String vehicleId) {

        final VehicleControlApi api = new VehicleControlApi();
        api.chooseVehicle(vehicleId, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Shows the toast and closes the dialog. MainActivity then starts with CLEAR_TOP,
                // so activities stacked above an existing MainActivity, this one included, are
                // removed.
                AppInitHelper.showToast("绑定成功");
                loadingDialog.dismiss();
                Intent intent = new Intent(BindCarManage.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                loadingDialog.dismiss();
                NetworkResponseHandler.handleResponse(4, BindCarManage.this, statusCode, errorMsg);
            }
        });

    }

    private void showLoadingDialog() {
        // Any earlier dialog is dismissed first, so a repeated tap never leaves an unreachable
        // dialog on screen.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = LoadingDialog.create(this, "正在绑定车辆...");
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel and the title text both fall through to finish.
            case R.id.btn_cancel: //取消
            case R.id.TextView_title: {//文字标题：返回
                finish();
                break;
            }
            case R.id.btn_activation: {//
                String imei = imeiEdit.getText().toString();
                String phone = equipmentPhoneEdit.getText().toString();

                // The checks run in order and stop at the first failure: network, then IMEI, then
                // phone. Here the IMEI only has to be non-empty by StringUtils.isEmpty; its length
                // is not checked.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    AppInitHelper.showToast(this, "当前网络不可用，请检查您的网络设置");
                } else if (StringUtils.isEmpty(imei)) {
                    AppInitHelper.showToast(this, "请输入设备号");
                } else if (StringUtils.isEmpty(phone)) {
                    AppInitHelper.showToast(this, "请输入设备电话");
                } else {
                    // The dialog is shown before the request starts, so the callbacks can always
                    // find it.
                    showLoadingDialog();
                    bindCar(imei, StringUtils.encode(phone), AppContext.userCarsMessage.getVehicleId());
                }
                break;
            }
            case R.id.scan_img: //扫描二维码
                // Request code 0; the scanner's text comes back in onActivityResult under the
                // extra result.
                Intent openCameraIntent = new Intent(this, ScanActivity.class);
                startActivityForResult(openCameraIntent, 0);
                break;
        }
    }

    /**
     * 扫描后获取扫描的imei码
     * imei码必须为15位
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled scan leaves the field unchanged. A result of
        // any length other than 15 is rejected with a toast.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String result = extras.getString("result");
            if (result.length() != 15) {
                AppInitHelper.showToast(this, "扫描失败，请重新扫描");
            } else {
                // setText does not change focus, so the phone lookup in the focus listener runs
                // only when the user later leaves this field.
                imeiEdit.setText(result);
            }
        }
    }

    /**
     * 获取电话号码
     */
    private void fetchDevicePhone(String devicesImei, String vehicleId) {
        final VehicleApi api = new VehicleApi();
        api.matchEquipment(devicesImei, vehicleId, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The response body goes into the phone field as it is, replacing anything the
                // user typed.
                equipmentPhoneEdit.setText(response);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                NetworkResponseHandler.handleResponse(5,
                        BindCarManage.this, statusCode, errorMsg);
            }
        });
    }
}
