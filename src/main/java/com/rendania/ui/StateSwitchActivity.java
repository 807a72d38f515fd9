/*
 * Shows the voice prompt settings. All entries are loaded from VoiceStatusStore into the shared
 * AppContext.voiceStatuses; entries with typeId "1" drive the top switch and all the others become
 * list rows. Every switch gets a listener from createCheckListener, which writes "1" or "0" into
 * its VoiceStatus and saves the entire shared list back to the store. The rows hold the same
 * objects as the shared list, which is how updateVoiceFlag finds them with indexOf.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.rendania.adapter.AbstractListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.VoiceStatusStore;
import com.rendania.jvdian.R;
import com.rendania.view.SwitchButton;
import com.mh.library.bean.VoiceStatus;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.StringUtils;
import com.mh.library.view.dialog.LoadingDialog;

import java.util.ArrayList;

/**
 * 提示语设置页面
 * 
 */
public class StateSwitchActivity extends BaseActivity {

    private AbstractListAdapter adapter;
    private TextView titleView;
    private TextView titleCenterView;
    ArrayList<VoiceStatus> voiceStatuses;
    ListView listView;
    SwitchButton switchButton;
    private Dialog progressDialog;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.status_switch_ui);
        // Must be assigned before initView, which reads the shared list to split it.
        AppContext.voiceStatuses = VoiceStatusStore.loadVoiceStatusList();
        initView();
        initLoadingDialog("");
    }

    private void initView() {
        // switchButton is looked up before loadVoiceStatuses runs, because that method sets its
        // state and listener.
        switchButton = findViewById(R.id.switch1);
        voiceStatuses = new ArrayList<>();
        titleView = findViewById(R.id.TextView_title);
        titleCenterView = findViewById(R.id.TextView_title_center);
        titleCenterView.setText(com.mh.library.R.string.mh_state_switch);
        titleCenterView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        listView = findViewById(R.id.lv_remind_state);
        voiceStatuses = loadVoiceStatuses();
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    private AbstractListAdapter createAdapter() {
        return new AbstractListAdapter(this, voiceStatuses) {
            @Override
            public View getItemView(int position, View convertView, ViewGroup parent) {
                final VoiceStatus status = (VoiceStatus) items.get(position);
                View view = LayoutInflater.from(context).inflate(R.layout.remind_state_item, null);
                TextView title = view.findViewById(R.id.remind_switch_title);
                SwitchButton switchButton = view.findViewById(R.id.remind_switch);
                title.setText(status.getVoiceContent());
                // The checked state is set before the listener is attached, so showing a row does
                // not trigger a save. A flag of "1" means on, and any other value means off.
                switchButton.setChecked(StringUtils.isEqual(status.getVoiceFlag(), "1"));
                switchButton.setOnCheckedChangeListener(createCheckListener(status));
                return view;
            }
        };
    }

    private ArrayList<VoiceStatus> loadVoiceStatuses() {
        ArrayList<VoiceStatus> listStatuses = new ArrayList<>();
        // If several entries have typeId "1", the last one decides the switch; if none does, the
        // switch keeps its layout state and has no listener from here.
        for (int i = 0; i < AppContext.voiceStatuses.size(); i++) {
            if (!StringUtils.isEqual(AppContext.voiceStatuses.get(i).getTypeId(), "1")) {
                listStatuses.add(AppContext.voiceStatuses.get(i));
            } else {
                // As in the rows, the state is set before the listener so loading does not save.
                switchButton.setChecked(StringUtils.isEqual(AppContext.voiceStatuses.get(i).getVoiceFlag(), "1"));
                switchButton.setOnCheckedChangeListener(createCheckListener(AppContext.voiceStatuses.get(i)));
            }
        }
        return listStatuses;
    }

    /**
     * Captures the entry, so each switch updates only its own VoiceStatus.
     */
    private CompoundButton.OnCheckedChangeListener createCheckListener(final VoiceStatus status) {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    updateVoiceFlag(status, "1");
                } else {
                    updateVoiceFlag(status, "0");
                }
            }
        };
    }

    private void updateVoiceFlag(VoiceStatus voiceStatus, String newFlag) {
        // indexOf finds the entry because the rows and the top switch hold the very objects in
        // AppContext.voiceStatuses.
        int order = AppContext.voiceStatuses.indexOf(voiceStatus);
        voiceStatus.setVoiceFlag(newFlag);
        // The object was already changed in place, so set writes back the same reference. The save
        // then writes the whole list, including the top switch entry, and the toast follows
        // without any check of the save.
        AppContext.voiceStatuses.set(order, voiceStatus);
        VoiceStatusStore.saveVoiceStatusList(AppContext.voiceStatuses);
        AppInitHelper.showToast("修改成功");
    }

    private void initLoadingDialog(String msg) {
        progressDialog = LoadingDialog.create(this, msg);
    }
}
