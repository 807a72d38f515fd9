/*
 * Shows factory settings for one terminal. onCreate wires the views and then starts three
 * independent asynchronous requests: the hardware version, the selectable models, and the model
 * currently set. Terminal calls take the hardware id from AppContext.userCarsMessage, which must
 * be filled before this screen opens. models and modelNames stay index-aligned, so a tapped row's
 * position picks the matching model to send. Failures are passed to NetworkResponseHandler with a
 * numeric code, and two further settings screens are opened from here.
 */
package com.rendania.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.InstallationAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.mh.library.bean.CallNumberBean;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.TerminalApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.ListUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 工厂设置：硬件版本、车型列表与车型设置、当前车型读取，拨码开关和安装图纸入口
 */
public class FactorySettingsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView versionText;
    private TextView modelText;
    // 车型列表（configName 车型名，configContent 车型码如 "0x05"）
    private List<CallNumberBean> models = new ArrayList<>();
    /**
     * Names shown by the list, one for each entry in models at the same index.
     */
    private List<String> modelNames = new ArrayList<>();
    private InstallationAdapter modelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView; here it also comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.factory_settings_activity);
        findViewById(R.id.TextView_title).setOnClickListener(this);
        TextView centerText = (TextView) findViewById(R.id.TextView_title_center);
        centerText.setText("工厂设置");
        versionText = (TextView) findViewById(R.id.tv_hardware_version);
        modelText = (TextView) findViewById(R.id.tv_current_model);
        modelText.setOnClickListener(this);
        findViewById(R.id.tv_dial_code_switch).setOnClickListener(this);
        findViewById(R.id.tv_installation_drawing).setOnClickListener(this);
        ListView modelList = (ListView) findViewById(R.id.lv_vehicle_models);
        // The adapter keeps this modelNames list, so the list is refilled in place and never
        // replaced.
        modelAdapter = new InstallationAdapter(this, modelNames);
        modelList.setAdapter(modelAdapter);
        modelList.setOnItemClickListener(this);
        loadVersion();
        loadModels();
        readModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_title:
                finish();
                break;
            case R.id.tv_current_model:
                // Tapping the current-model text repeats the read to refresh it.
                readModel();
                break;
            case R.id.tv_dial_code_switch:
                openActivity(DialCodeSwitchSettingsActivity.class);
                break;
            case R.id.tv_installation_drawing:
                openActivity(InstallationDrawingActivity.class);
                break;
        }
    }

    // 下发选中的车型
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes models directly, because modelNames, which the list shows, is filled in
        // the same order. This request passes the activity to ResponseCallback, unlike the others.
        new TerminalApi().setVehicleModel(AppContext.userCarsMessage.getVehicleHWId(), new ResponseCallback(this) {
            @Override
            public void onSuccess(String response) {
                // Success only confirms the request was sent; the current-model text is not read
                // again here.
                AppInitHelper.showToast(FactorySettingsActivity.this, "车型设置已下发");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                NetworkResponseHandler.handleResponse(16, FactorySettingsActivity.this, errorCode, errorMsg);
            }
        }, models.get(position).getConfigContent());
    }

    // 硬件版本
    private void loadVersion() {
        new TerminalApi().getFactoryVersion(AppContext.userCarsMessage.getVehicleHWId(), new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The response string is shown unchanged after the label.
                versionText.setText("硬件版本：" + response);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                NetworkResponseHandler.handleResponse(19, FactorySettingsActivity.this, errorCode, errorMsg);
            }
        });
    }

    // 可设置的车型列表
    private void loadModels() {
        new TerminalApi().listModelConfigs(new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Parses the response as a JSON array of CallNumberBean.
                List<CallNumberBean> list = GsonUtil.fromJsonType(response, new TypeToken<List<CallNumberBean>>() {
                });
                // A null or empty result leaves the previous list untouched. Otherwise both lists
                // are cleared and refilled in the same order before the adapter is told to redraw.
                if (!ListUtils.isEmpty(list)) {
                    models.clear();
                    modelNames.clear();
                    for (CallNumberBean model : list) {
                        models.add(model);
                        modelNames.add(model.getConfigName());
                    }
                    modelAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                NetworkResponseHandler.handleResponse(18, FactorySettingsActivity.this, errorCode, errorMsg);
            }
        });
    }

    // 读取终端当前车型
    private void readModel() {
        new TerminalApi().readSetting(AppContext.userCarsMessage.getVehicleHWId(), "trimCode", new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Expects a JSON array whose first object has a trimCode field. An empty array
                    // or a different shape throws JSONException, which is printed, and the text
                    // keeps its old value.
                    modelText.setText("当前车型码：" + new JSONArray(response).getJSONObject(0).getString("trimCode"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                NetworkResponseHandler.handleResponse(18, FactorySettingsActivity.this, errorCode, errorMsg);
            }
        });
    }
}
