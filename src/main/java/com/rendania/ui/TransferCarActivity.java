/*
 * Moves a vehicle from one phone-number owner to another. The screen reads a vehicle id and plate
 * from the launching intent and lets each side request an SMS code for their phone number. On
 * confirmation it sends both numbers, both codes and the vehicle id in one transfer request.
 * Clicks reach onViewClicked through the binding class, which wires the title, both code buttons
 * and the confirm button to it. A successful transfer clears AppContext.carListLoaded and closes
 * the screen; a failure only shows a toast and leaves the entered values in place.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.mh.library.network.api.RegisterApi;
import com.mh.library.network.api.VehicleKeyApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.LogUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.CodeCountDownTimer;

public class TransferCarActivity extends BaseActivity {

    @BindView(R.id.btn_get_from_code)
    Button btnGetFromCode;
    @BindView(R.id.edit_from_code)
    EditText editFromCode;
    @BindView(R.id.btn_get_to_code)
    Button btnGetToCode;
    @BindView(R.id.edit_to_phone)
    EditText editToPhone;
    @BindView(R.id.edit_to_code)
    EditText editToCode;
    @BindView(com.mh.library.R.id.btn_ok)
    TextView btnOk;
    @BindView(R.id.edit_from_phone)
    EditText editFromPhone;
    @BindView(R.id.TextView_title_center)
    TextView tvTitleCenter;
    /**
     * Both come from intent extras in initView; the id goes with the transfer request and the
     * plate is used only in the confirmation text.
     */
    private String vehicleId;
    private String licensePlate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_transfer_car);
        // Binding must follow setContentView so the @BindView fields and click handlers find their
        // views; bound any earlier, no views exist yet.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * 设置标题并读取车辆信息，缺少时关闭页面
     */
    private void initView() {
        tvTitleCenter.setText(com.mh.library.R.string.car_transfer);
        vehicleId = getIntent().getStringExtra("vehicle_id");
        licensePlate = getIntent().getStringExtra("licensePlate");
        // A missing or empty extra closes the screen, but finish() does not return from this
        // method, so onCreate still runs to its end before the activity goes away.
        if (StringUtils.isEmpty(vehicleId) || StringUtils.isEmpty(licensePlate)) {
            finish();
        }
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.TextView_title, R.id.btn_get_from_code, R.id.btn_get_to_code, com.mh.library.R.id.btn_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.TextView_title:
                finish();
                break;
            case R.id.btn_get_from_code:
                // Each button sends a code to the phone field beside it and passes itself, so the
                // countdown runs on that button only.
                requestVerifyCode(editFromPhone.getText().toString(), btnGetFromCode);
                break;
            case R.id.btn_get_to_code:
                requestVerifyCode(editToPhone.getText().toString(), btnGetToCode);
                break;
            case com.mh.library.R.id.btn_ok://转让
                submitTransfer();
                break;
        }
    }

    private void submitTransfer() {
        // All four fields must be non-empty; the phone number format is checked only when a code
        // is requested, not here.
        if (StringUtils.isEmpty(editFromPhone.getText().toString()) || StringUtils.isEmpty(editFromCode.getText().toString())
                || StringUtils.isEmpty(editToPhone.getText().toString()) || StringUtils.isEmpty(editToCode.getText().toString())) {
            AppInitHelper.showToast(this, com.mh.library.R.string.input_mast_not_empty);
            return;
        }
        // The message joins the plate and the target phone between two string resources; the
        // request is sent only from the positive button, and cancel just dismisses.
        new AlertDialog.Builder(this).setMessage(getString(com.mh.library.R.string.you_car).concat(licensePlate)
                .concat(getString(com.mh.library.R.string.will_be_transfer)).concat(editToPhone.getText().toString()))
                .setPositiveButton(com.mh.library.R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VehicleKeyApi vehicleKeyApi = new VehicleKeyApi();
                        // Field values are read when the user confirms, not when the dialog was
                        // built.
                        vehicleKeyApi.transferVehicle(editFromPhone.getText().toString(), editFromCode.getText().toString(), editToPhone.getText().toString(), editToCode.getText().toString(), vehicleId, new ResponseCallback() {
                            @Override
                            public void onSuccess(String result) {
                                AppInitHelper.showToast(com.mh.library.R.string.transfer_success);
                                LogUtils.debug("result=" + result);
                                // Marks the shared car list as not loaded, since this vehicle has
                                // left the current account.
                                AppContext.carListLoaded = false;
                                TransferCarActivity.this.finish();
                            }

                            @Override
                            public void onError(int statusCode, String data) {
                                AppInitHelper.showToast(com.mh.library.R.string.transfer_fail);
                                LogUtils.error("statusCode=" + statusCode + ",data=" + data);
                            }
                        });
                    }
                })
                .setNegativeButton(com.mh.library.R.string.cancel, null)
                .create().show();
    }

    private void requestVerifyCode(String phoneNum, final Button button) {
        // A number that fails StringUtils.isPhoneNumber sends no request, and the else branch only
        // shows a toast.
        if (StringUtils.isPhoneNumber(phoneNum)) {
            RegisterApi registerApi = new RegisterApi();
            final String codeStringType = "13";
            registerApi.requestSmsCode(phoneNum, codeStringType, new ResponseCallback(this) {

                @Override
                public void onSuccess(String response) {
                    //倒计时功能
                    CodeCountDownTimer countDownTimer = new CodeCountDownTimer(button, -851960, -6908266);
                    countDownTimer.start();
                }

                @Override
                public void onError(int statusCode, String data) {
                    // Errors are passed to the shared response handler together with this
                    // activity.
                    NetworkResponseHandler.handleResponse(45, TransferCarActivity.this, statusCode, data);
                }
            });
        } else {
            AppInitHelper.showToast(this, com.mh.library.R.string.please_input_right_phone);
        }

    }
}
