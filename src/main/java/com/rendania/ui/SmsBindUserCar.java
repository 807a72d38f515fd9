/*
 * Binds a phone number as secondary owner of a vehicle. The user enters a phone number, asks for
 * an SMS code, types or scans a vehicle id and submits. A watcher on the phone field enables the
 * code button only for a valid number, and every click goes through onViewClicked to sending the
 * code, scanning or submitBind. submitBind checks the fields, shows the loading dialog and calls
 * bindCar, whose success leads to chooseCarAndEnterMain and then MainActivity. The shared
 * progressDialog field is dismissed by whichever callback ends that chain, and a scan comes back
 * through onActivityResult as JSON that fills the vehicle id field.
 */
package com.rendania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.listener.SimpleTextWatcher;
import com.mh.library.network.api.RegisterApi;
import com.mh.library.network.api.VehicleBindApi;
import com.mh.library.network.api.VehicleControlApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;
import com.mh.library.view.CodeCountDownTimer;
import com.mh.library.view.dialog.LoadingDialog;

import org.json.JSONObject;

/**
 * 接收短信关联车辆
 * 
 */
public class SmsBindUserCar extends BaseActivity {
    /**
     * Loading dialog shared by showBindingDialog and the bind and choose callbacks; it stays null
     * until the first submit that passes validation.
     */
    private Dialog progressDialog;
    /**
     * The bound fields are package-private so the generated SmsBindUserCar_ViewBinding in the same
     * package can assign them when ButterKnife.bind runs.
     */
    @BindView(R.id.TextView_title)
    TextView TextViewTitle;
    @BindView(R.id.TextView_title_center)
    TextView TextViewTitleCenter;
    @BindView(R.id.TextView_title_right)
    TextView TextViewTitleRight;
    @BindView(R.id.layout_titlebar)
    RelativeLayout layoutTitlebar;
    @BindView(R.id.editcar_user_phone)
    EditText editcarUserPhone;
    @BindView(R.id.editcar_user_code)
    EditText editcarUserCode;
    @BindView(R.id.btn_getcode)
    TextView btnGetcode;
    @BindView(R.id.btn_finish)
    TextView btnFinish;
    @BindView(R.id.et_vehicle_id)
    EditText etVehicleId;
    @BindView(R.id.iv_scan_vehicle_id)
    ImageView ivScanVehicleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, and ButterKnife.bind after it,
        // since bind looks the annotated views up in the inflated layout; initView then relies on
        // the bound fields.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_bind_car);
        ButterKnife.bind(this);
        initView();
    }
    private void initView() {
        TextViewTitleCenter.setText("副车主绑定");
        // Starts the code button in the same style the watcher below uses for an invalid number.
        btnGetcode.setBackgroundResource(R.drawable.logo_cold_press);
        btnGetcode.setTextColor(getResources().getColor(R.color.guide_color));
        editcarUserPhone.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // The whole field is checked again after every edit, so deleting one digit from a
                // valid number disables the button again.
                if (!StringUtils.isPhoneNumber(editcarUserPhone.getText().toString())) {
                    btnGetcode.setBackgroundResource(R.drawable.logo_cold_press);
                    btnGetcode.setTextColor(getResources().getColor(R.color.guide_color));
                    btnGetcode.setEnabled(false);
                } else {
                    btnGetcode.setBackgroundResource(R.drawable.logo_cold);
                    btnGetcode.setTextColor(getResources().getColor(R.color.lightyello));
                    btnGetcode.setEnabled(true);
                }
            }
        });
    }

    /**
     * The format is checked again on click; when it fails, a toast is shown and no request is
     * sent.
     */
    private void checkPhoneAndSendCode(String phone) {
        if (!StringUtils.isPhoneNumber(phone)) {
            AppInitHelper.showToast(this,"手机号码格式输入不正确哦");
        } else {
            sendVerifyCode(phone);
        }
    }

    private void sendVerifyCode(String phone) {
        // On success the button is handed to a CodeCountDownTimer with two fixed int arguments;
        // errors go to the shared NetworkResponseHandler with the fixed first argument 45.
        new RegisterApi().requestSmsCode(phone, "4", new ResponseCallback(this) {
            @Override
            public void onSuccess(String message) {
                new CodeCountDownTimer(SmsBindUserCar.this.btnGetcode, -851960, -6908266).start();
            }

            @Override
            public void onError(int code, String message) {
                NetworkResponseHandler.handleResponse(45, SmsBindUserCar.this, code, message);
            }
        });
    }

    /**
     * The dialog from showBindingDialog stays open through this call and, on success, through
     * chooseCarAndEnterMain. Every end path dismisses it.
     */
    private void bindCar(final String phone, String verifyCode, final String vehicleId) {
        new VehicleBindApi().boundVehicle(phone, verifyCode, vehicleId, new ResponseCallback() {
            @Override
            public void onSuccess(String message) {
                // Clears the shared carListLoaded flag once the bind has succeeded, before the
                // follow-up request.
                AppContext.carListLoaded = false;
                // Passes on the same id string that went to the server for binding, that is the
                // XORed value and not the typed one.
                chooseCarAndEnterMain(vehicleId);
            }

            @Override
            public void onError(int code, String message) {
                progressDialog.dismiss();
                NetworkResponseHandler.handleResponse(47, SmsBindUserCar.this, code, message);
            }
        });
    }

    /**
     * Second step after a successful bind: it selects the vehicle and opens MainActivity, and this
     * activity is not finished, so it stays on the back stack. On failure the bind has already
     * gone through, and only the server message is shown.
     */
    private void chooseCarAndEnterMain(String vehicleId) {
        new VehicleControlApi().chooseVehicle(vehicleId, new ResponseCallback() {
            @Override
            public void onSuccess(String message) {
                progressDialog.dismiss();
                Intent intent = new Intent(SmsBindUserCar.this, MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(int code, String message) {
                progressDialog.dismiss();
                AppInitHelper.showToast(message);
            }
        });
    }

    /**
     * Dismisses a dialog left from an earlier submit before creating a new one, so only one
     * binding dialog is on screen; the callbacks dismiss whichever dialog the field holds when
     * they run.
     */
    private void showBindingDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = LoadingDialog.create(SmsBindUserCar.this,"正在绑定车辆...");
        progressDialog.show();
    }

    @OnClick({R.id.TextView_title, R.id.btn_getcode, R.id.btn_finish, R.id.iv_scan_vehicle_id})
    public void onViewClicked(View view) {
        // One handler serves all four views wired in the generated binding; the scanner is started
        // with request code 0 and answers through onActivityResult.
        switch (view.getId()) {
            case R.id.TextView_title:
                finish();
                break;
            case R.id.btn_getcode:
                checkPhoneAndSendCode(editcarUserPhone.getText().toString());
                break;
            case R.id.btn_finish:
                submitBind();
                break;
            case R.id.iv_scan_vehicle_id:
                startActivityForResult(new Intent(SmsBindUserCar.this, ScanActivity.class), 0);
                break;
        }
    }

    /**
     * Checks the fields in the order vehicle id, phone, code and reports only the first empty one.
     * With all three empty, for example, only the vehicle id toast shows. The phone format is not
     * checked here, only emptiness.
     */
    private void submitBind() {
        if (StringUtils.isEmpty(etVehicleId.getText().toString())) {
            AppInitHelper.showToast(com.mh.library.R.string.please_input_vehicleid);
        } else if (StringUtils.isEmpty(editcarUserPhone.getText().toString())) {
            AppInitHelper.showToast(com.mh.library.R.string.please_input_owner_phone);
        } else if (StringUtils.isEmpty(editcarUserCode.getText().toString())) {
            AppInitHelper.showToast(com.mh.library.R.string.please_input_owner_code);
        } else {
            // The vehicle id must parse as a decimal int; any other text is refused before the
            // dialog shows. It is XORed with 0x4e1d9c7 before sending, so input 0 goes out as
            // "81910215". Applying the same XOR twice gives the original back.
            int vehicleId;
            try {
                vehicleId = Integer.parseInt(etVehicleId.getText().toString());
            } catch (NumberFormatException e) {
                AppInitHelper.showToast(com.mh.library.R.string.please_input_vehicleid);
                return;
            }
            // The dialog is shown only after parsing succeeds, so a refused id leaves no dialog
            // open.
            showBindingDialog();
            bindCar(editcarUserPhone.getText().toString(), editcarUserCode.getText().toString(),
                    String.valueOf(vehicleId ^ 0x4e1d9c7));
        }
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Only RESULT_OK is handled, and the request code is not checked.
        if(resultCode==Activity.RESULT_OK){
            String result = data.getExtras().getString("result");
            try {
                // 处理二维码不规范结果弹出
                JSONObject json = new JSONObject(result);
                // Text that parses as JSON but has no vehicleId substring is ignored without a
                // message. If the substring appears but not as a top-level key, getString throws
                // and the toast below shows, as it does for text that is not JSON.
                if (result != null && result.contains("vehicleId")) {
                    etVehicleId.setText(json.getString("vehicleId"));
                }
            } catch (Exception e) {
                AppInitHelper.showToast(com.mh.library.R.string.please_scan_right_code);
                e.printStackTrace();
            }
        }
    }
}
