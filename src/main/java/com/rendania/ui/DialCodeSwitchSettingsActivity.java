/*
 * Lists the dial switches of the current vehicle and sends a command whenever a row's on/off pair
 * is toggled. onCreate builds the list and adapter and the two loading dialogs, then requests all
 * switches from TerminalApi. A non-empty result refills switchList, which backs the adapter. Each
 * row binds a pair of check boxes plus a help link, and a tap on either box turns the on-box state
 * into the flag "1" or "0". sendDialSwitch packs the switch type and that flag into a JSON
 * payload. sendSwitchCommand then posts the payload with the switch id while an updating dialog
 * covers the screen.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.AbstractListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.NetworkResponseHandler;
import com.rendania.util.ResponseCallback;
import com.rendania.jvdian.R;
import com.mh.library.bean.DialCodeSwitch;
import com.mh.library.bean.TerminalStatus;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.TerminalApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.ListUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.view.alert.AlertView;
import com.mh.library.view.alert.OnDialogClickListener;
import com.mh.library.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拨码开关设置
 */
public class DialCodeSwitchSettingsActivity extends BaseActivity implements View.OnClickListener, OnDialogClickListener {
    private TextView titleText;
    private ListView settingsList;

    private AbstractListAdapter adapter;

    private List<TerminalStatus> terminalStatusList;
    //拨码开关列表
    private List<DialCodeSwitch> switchList;
    private TerminalStatus terminalStatus;

    /**
     * Shown for each outgoing command and closed by either callback. It is separate from
     * loadingDialog, which covers only the first fetch.
     */
    private Dialog updatingDialog = null;

    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dial_code_switch_set_activity);
        // Order matters. initData creates switchList and the adapter that the response fills.
        // loadingDialog must exist before loadSwitches shows it.
        initData();
        initUpdatingDialog();
        initLoadingDialog();
        loadSwitches();
    }

    private void loadSwitches() {
        // AppContext.userCarsMessage must already be set, since its hardware id is read right away
        // for the request.
        loadingDialog.show();
        TerminalApi terminalApi = new TerminalApi();
        terminalApi.listDialAll(AppContext.userCarsMessage.getVehicleHWId(), new ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                Log.d("拨码开关列表", response);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                parseSwitches(response);
            }

            private void parseSwitches(String switches) {
                List<DialCodeSwitch> list = GsonUtil.fromJsonType(switches,
                        new TypeToken<List<DialCodeSwitch>>() {
                        });
                // A null or empty list leaves the previous rows in place. Only a non-empty list
                // clears and refills switchList.
                if (!ListUtils.isEmpty(list)) {
                    // The list is cleared and refilled in place rather than reassigned, and the
                    // adapter is told to redraw as rows are added.
                    switchList.clear();
                    for (DialCodeSwitch dialCodeSwitch : list) {
                        switchList.add(dialCodeSwitch);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int statusCode, String response) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Failures go to NetworkResponseHandler together with the status code and the
                // response body.
                NetworkResponseHandler.handleResponse(14, DialCodeSwitchSettingsActivity.this, statusCode, response);
            }
        });

    }

    private void initLoadingDialog() {
        loadingDialog = LoadingDialog.create(DialCodeSwitchSettingsActivity.this, "正在获取数据");
    }

    private void initData() {
        terminalStatus = new TerminalStatus();
        terminalStatusList = new ArrayList<TerminalStatus>();
        switchList = new ArrayList<DialCodeSwitch>();
        titleText = (TextView) findViewById(R.id.TextView_title);
        titleText.setText("拨码");
        titleText.setOnClickListener(this);
        initListView();
    }

    private void initListView() {
        settingsList = (ListView) findViewById(R.id.terminal_settings_list);
        adapter = createAdapter();
        settingsList.setAdapter(adapter);
    }

    private AbstractListAdapter createAdapter() {
        return new AbstractListAdapter(DialCodeSwitchSettingsActivity.this, switchList) {
            @Override
            public View getItemView(final int position, View convertView, ViewGroup parent) {
                // Holder pattern: a row is inflated only when no recycled view is supplied, its
                // four child views are cached in the tag, and later binds reuse them.
                final DialCodeSwitch dialCodeSwitch = (DialCodeSwitch) items.get(position);
                SwitchItemHolder holder;
                if (convertView == null) {
                    holder = new SwitchItemHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.dial_code_settings_lsit_item, null);
                    holder.bindViews(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (SwitchItemHolder) convertView.getTag();
                }
                holder.typeName.setText(dialCodeSwitch.getSwitchName());
                holder.onCheckBox.setText(dialCodeSwitch.getSwitchOn());
                holder.offCheckBox.setText(dialCodeSwitch.getSwitchOff());
                // Listeners are bound again on every bind, because a recycled row may now stand
                // for a different position.
                bindItemListeners(holder.onCheckBox, holder.offCheckBox, holder.askSelector, position);

                // Only a switchFlag of "1" checks the on box. Any other value shows the switch as
                // off.
                if (StringUtils.isEqual(dialCodeSwitch.getSwitchFlag(), "1")) {
                    holder.onCheckBox.setChecked(true);
                    holder.offCheckBox.setChecked(false);
                } else {
                    holder.onCheckBox.setChecked(false);
                    holder.offCheckBox.setChecked(true);
                }
                return convertView;
            }
        };
    }

    private void bindItemListeners(final CheckBox onBox, final CheckBox offBox, final TextView askView, final int position) {
        onBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click has already flipped the tapped box, so its partner is set to the
                // opposite to keep exactly one checked. Example: with on checked, tapping off
                // makes off checked and on unchecked, and the flag sent is "0".
                offBox.setChecked(!onBox.isChecked());
                onSwitchToggled(onBox, position);
            }
        });

        offBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBox.setChecked(!offBox.isChecked());
                // Both listeners pass onBox, so the flag always follows the on box, whichever box
                // was tapped.
                onSwitchToggled(onBox, position);
            }
        });

        askView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the item's switchDesc in a one-button alert. The activity is its click
                // listener, and onDialogClick does nothing with the click.
                AlertView dialog = new AlertView("提示", switchList.get(position).switchDesc, null, new String[]{"确定"}, null, DialCodeSwitchSettingsActivity.this, AlertView.Style.Alert, DialCodeSwitchSettingsActivity.this);
                dialog.show();

            }
        });
    }

    private void onSwitchToggled(CheckBox checkBox, int position) {
        String flag = checkBox.isChecked() ? "1" : "0";
        sendDialSwitch(position, flag);
    }

    private void sendDialSwitch(int position, String flag) {
        DialCodeSwitch dialCodeSwitch = switchList.get(position);
        String dialSwitch;
        // Example: type 3 with flag "1" gives dialSwitch "[2,1]". The map then serialises to
        // {"dialSwitch":"[2,1]"}, where the bracketed pair travels as a string value.
        if (!StringUtils.isEmpty(String.valueOf(dialCodeSwitch.getType())))
            dialSwitch = "[" + (dialCodeSwitch.getType() - 1) + "," + flag + "]";
        else
            dialSwitch = "[" + (dialCodeSwitch.getType()) + "," + flag + "]";
        Map<String, String> map = new HashMap<String, String>();
        map.put("dialSwitch", dialSwitch);
        sendSwitchCommand(dialCodeSwitch, new JSONObject(map).toString(), flag);
    }

    class SwitchItemHolder {
        TextView typeName;
        CheckBox onCheckBox;
        CheckBox offCheckBox;
        TextView askSelector;

        /**
         * Looks up the row's views by id once per inflated row.
         */
        public void bindViews(View convertView) {
            this.typeName = (TextView) convertView.findViewById(R.id.type_name);
            this.onCheckBox = (CheckBox) convertView.findViewById(R.id.tv1_on);
            this.offCheckBox = (CheckBox) convertView.findViewById(R.id.tv1_off);
            this.askSelector = (TextView) convertView.findViewById(R.id.ask_selector);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDialogClick(Object o, int position) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_title) {
            finish();
        }
    }


    /**
     * The request carries the switch id, the vehicle hardware id, the JSON payload and the flag as
     * separate arguments.
     */
    private void sendSwitchCommand(final DialCodeSwitch item, String data, final String flag) {
        updatingDialog.show();
        TerminalApi terminalApi = new TerminalApi();
        terminalApi.updateSwitch(String.valueOf(item.getId()), AppContext.userCarsMessage.getVehicleHWId(), data, flag, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // The dialog closes on both outcomes. On success switchList takes the sent flag,
                // so a recycled row shows it; on failure the rows are rebound from the old flags.
                updatingDialog.dismiss();
                item.setSwitchFlag(flag);
                AppInitHelper.showToast("修改指令下发成功");
            }

            @Override
            public void onError(int statusCode, String response) {
                updatingDialog.dismiss();
                adapter.notifyDataSetChanged();
                AppInitHelper.showToast("修改指令下发失败");
            }
        });
    }

    private void initUpdatingDialog() {
        updatingDialog = LoadingDialog.create(DialCodeSwitchSettingsActivity.this, "正在修改");
    }
}
