/*
 * Shows the after-sale support phone number and lets the user dial it. On creation it builds the
 * view, then asks the vehicle control API for the contact settings of the current organisation
 * code. The configContent string from the response is written into a text view, and that text view
 * is the only place the number is kept. The call button reads it back from there once the user
 * confirms a dialog.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.OrgCodeUtil;
import com.rendania.util.ResponseCallback;
import com.mh.library.network.api.VehicleControlApi;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterSaleTellActivity extends BaseActivity {

    private TextView titleText;
    private ViewGroup titleBar;
    private TextView titleCenterText;
    private ImageView callPhoneButton;

    private TextView afterSaleNumberText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.after_sale_activity);

        initView();
        // Runs after initView because the success callback writes into afterSaleNumberText, which
        // must already have been looked up.
        loadConfigContent();
    }

    private void initView() {
        afterSaleNumberText = (TextView) findViewById(R.id.after_sale_number);
        titleBar = (ViewGroup) findViewById(R.id.title_bar);
        titleText = (TextView) findViewById(R.id.TextView_title);
        titleCenterText = (TextView) findViewById(R.id.TextView_title_center);
        titleCenterText.setText("售后电话");
        titleCenterText.setVisibility(View.VISIBLE);
        callPhoneButton = (ImageView) findViewById(R.id.call_phone_btn);
        callPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog();
            }
        });
        titleText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The title text works as the back control by closing this activity.
                finish();
            }
        });
    }

    /**
     * Network errors are ignored and parse errors are only printed, so in both cases the number
     * text keeps whatever the layout gave it.
     */
    private void loadConfigContent() {
        new VehicleControlApi()
                .listContacts(OrgCodeUtil.getOrgCodeOrDefault(), new ResponseCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The response must be a JSON object with a string member
                            // configContent; if that member is missing, getString throws and the
                            // catch below handles it.
                            JSONObject jsonObject = new JSONObject(response);
                            afterSaleNumberText.setText(jsonObject.getString("configContent"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int statusCode, String errorMsg) {

                    }
                });
    }

    private void showCallDialog() {
        new AlertDialog.Builder(AfterSaleTellActivity.this)
                .setMessage("是否拨打售后电话？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The number is read when the user confirms, not when the dialog opens.
                        // ACTION_DIAL only opens the dialer with the number filled in; it does not
                        // place the call.
                        String number = afterSaleNumberText.getText().toString();
                        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(call);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

}
