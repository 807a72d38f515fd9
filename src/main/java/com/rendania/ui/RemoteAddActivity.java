/*
 * Screen that binds a remote key to the current vehicle: the user types or scans a key code, gives
 * it a name and taps add. Scanning starts ScanActivity for a result, and its "result" extra is
 * copied into the code field. Adding first checks that both fields are non-empty, then calls
 * VehicleKeyApi.boundKey with the vehicle id from AppContext.userCarsMessage. On success it clears
 * carListLoaded, shows a toast and closes; on error it shows the server message. ButterKnife wires
 * up the views and click handlers.
 */
package com.rendania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.ResponseCallback;
import com.mh.library.network.api.VehicleKeyApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;

public class RemoteAddActivity extends BaseActivity {

    @BindView(R.id.TextView_title)
    TextView tvTitleBack;
    @BindView(R.id.TextView_title_center)
    TextView tvTitleCenter;
    @BindView(R.id.et_remote_code)
    EditText etRemoteCode;
    @BindView(R.id.iv_scan_remote)
    ImageView ivScanRemote;
    @BindView(R.id.et_remote_name)
    EditText etRemoteName;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_add)
    Button btnAdd;

    /**
     * Request code that lets onActivityResult recognise the scan result. Results with any other
     * request code are ignored.
     */
    private int scanRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_remote);
        // Must run after setContentView so the views exist. It fills the @BindView fields and
        // attaches onViewClicked.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        tvTitleCenter.setText("");
        tvTitleCenter.setVisibility(View.VISIBLE);
        tvTitleBack.setVisibility(View.VISIBLE);
    }

    private void addRemoteKey() {
        // The code is checked before the name, so when both are empty only the code prompt
        // appears.
        if (StringUtils.isEmpty(etRemoteCode.getText().toString())) {
            AppInitHelper.showToast(this, R.string.please_input_or_scan_code);
            return;
        }

        if (StringUtils.isEmpty(etRemoteName.getText().toString())) {
            AppInitHelper.showToast(this, R.string.please_input_key_name);
            return;
        }

        VehicleKeyApi vehicleKeyApi = new VehicleKeyApi();
        vehicleKeyApi.boundKey(AppContext.userCarsMessage.getVehicleId(), etRemoteCode.getText().toString(),
                etRemoteName.getText().toString(), new ResponseCallback(this) {
                    @Override
                    public void onSuccess(String jsonStr) {
                        // Clears the shared carListLoaded flag before closing, together with the
                        // success toast.
                        AppContext.carListLoaded = false;
                        AppInitHelper.showToast(RemoteAddActivity.this, R.string.bind_success);
                        finish();
                    }

                    @Override
                    public void onError(int resultCode, String resultMsg) {
                        AppInitHelper.showToast(RemoteAddActivity.this, resultMsg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == scanRequestCode) {
            // Only a RESULT_OK return is used. On any other result the code field keeps its
            // current text.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                etRemoteCode.setText(bundle.getString("result"));
            }
        }
    }

    @OnClick({R.id.TextView_title, R.id.iv_scan_remote, R.id.btn_cancel, R.id.btn_add})
    public void onViewClicked(View view) {
        // Both the back arrow and cancel close the screen without sending anything.
        switch (view.getId()) {
            case R.id.TextView_title:
                finish();
                break;
            case R.id.iv_scan_remote:
                startActivityForResult(new Intent(this, ScanActivity.class), scanRequestCode);
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_add:
                addRemoteKey();
                break;
        }
    }
}
