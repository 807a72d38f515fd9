/*
 * Adds one collision-alert contact for the current vehicle. The user enters a name and phone
 * number, and addContact checks both locally before sending them with the vehicle id from
 * AppContext.userCarsMessage. On success the entered values are packed into a TrescueTelephone and
 * returned to the calling screen with RESULT_OK. Back and cancel close the screen without setting
 * a result. Views and click handlers are wired through ButterKnife, so bind must follow
 * setContentView.
 */
package com.rendania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.ResponseCallback;
import com.mh.library.bean.TrescueTelephone;
import com.mh.library.network.api.RescueTelephoneApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.LogUtils;
import com.mh.library.util.StringUtils;

public class CollisionAlertContactAddActivity extends BaseActivity {
    @BindView(R.id.TextView_title_center)
    TextView TextView_title_center;
    @BindView(R.id.edit_alert_contact_name)
    EditText editAlertContactName;
    @BindView(R.id.edit_alert_contact_phone)
    EditText editAlertContactPhone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_collision_alert_add_contact);
        // Binding needs the inflated layout, so it has to run after setContentView; until it runs,
        // the annotated fields are null.
        ButterKnife.bind(this);
        initTitle();

    }

    private void initTitle() {
        TextView_title_center.setText("");
    }

    @OnClick({R.id.TextView_title, R.id.btn_cancel, R.id.btn_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.TextView_title:
                finish();
                break;
            // Cancel behaves like back: the screen finishes without setResult, so the caller
            // receives RESULT_CANCELED.
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_add:
                addContact();
                break;
        }
    }

    private void addContact() {
        String name = editAlertContactName.getText().toString();
        if (StringUtils.isEmpty(name)) {
            AppInitHelper.showToast(this, "请输入联系人姓名");
            return;
        }
        String phone = editAlertContactPhone.getText().toString();
        // The phone field gets no separate empty check, so an empty value is judged only by
        // isPhoneNumber.
        if (!StringUtils.isPhoneNumber(phone)) {
            AppInitHelper.showToast(this, "请输入正确的联系人电话");
            return;
        }
        // Dereferences AppContext.userCarsMessage, so it must be set before this screen is used;
        // its vehicle id ties the contact to the current car.
        new RescueTelephoneApi().setRescueTelephone(AppContext.userCarsMessage.getVehicleId(), name, phone, new ResponseCallback(this) {
            @Override
            public void onSuccess(String data) {
                LogUtils.log(getLocalClassName(), "result=" + data);
                AppInitHelper.showToast("");

                // The returned contact is built from the fields as they read when the response
                // arrives, not from the values that were sent.
                TrescueTelephone trescueTelephone = new TrescueTelephone();
                trescueTelephone.setPhoneName(editAlertContactName.getText().toString());
                trescueTelephone.setPhoneNumber(editAlertContactPhone.getText().toString());

                Intent intent = new Intent();
                // CollisionAlertContactListActivity.onActivityResult reads this back under the
                // same key with getSerializableExtra.
                intent.putExtra("trescueTelephone", trescueTelephone);

                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(int statusCode, String data) {
                AppInitHelper.showToast(data);
                LogUtils.log(getLocalClassName(), "statusCode=" + statusCode + ",data=" + data);
            }
        });
    }
}
