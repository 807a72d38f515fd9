/*
 * Lists the current vehicle's scheduled start entries and lets the user add, edit, delete and turn
 * them on or off. Each onResume reloads every entry from TimingStartApi into one shared list.
 * refreshOnceView then moves entries with no weekdays out of that list into a separate once-off
 * row, and the adapter draws the rest as repeating entries. Taps open the once or repeat editor
 * with the entry as an extra. Long-presses confirm and delete, and each row's switch saves its new
 * on/off flag, restoring the old flag if the save fails.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.AbstractListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.OrgCodeUtil;
import com.rendania.util.ResponseCallback;
import com.rendania.view.SwitchView;
import com.mh.library.bean.BespokeFiring;
import com.mh.library.network.GsonUtil;
import com.mh.library.network.api.TimingStartApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.ListUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.util.TimeUtils;
import com.mh.library.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预约启动选项列表
 */
public class TimingStartListActivity extends BaseActivity {

    /**
     * Shared by the delete and switch requests; each sets its message before showing it.
     */
    private Dialog loadingDialog;

    private TextView titleBackView;
    private TextView titleCenterView;

    // 开关状态因请求失败被回滚时，忽略随之触发的一次回调
    boolean ignoreSwitchChange;

    private LinearLayout onceLayout;
    private ImageView addOnceButton;
    private TextView onceTimeView;
    private TextView onceStartTimeView;
    private ImageView addAgainButton;

    /**
     * The single entry with no weekdays, or a placeholder with an empty create time when there is
     * none; this is passed to TimingStartOnceActivity.
     */
    private BespokeFiring onceFiring;
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place, never
     * replaced; it holds only repeating entries after refreshOnceView.
     */
    private List<BespokeFiring> firings;

    private AbstractListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_timing_start_list);
        initViews();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return from an editor, so saves made there show up here; it relies on
        // initListView having already created the list and adapter in onCreate.
        loadFirings();
    }
    private void initViews() {
        this.loadingDialog = LoadingDialog.create(this, "");

        titleBackView = (TextView) this.findViewById(R.id.TextView_title);
        titleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleCenterView = (TextView) this.findViewById(R.id.TextView_title_center);
        titleCenterView.setVisibility(View.VISIBLE);
        titleCenterView.setText("");

        addOnceButton = (ImageView) findViewById(R.id.iv_add_once_timing_start);
        addOnceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimingStartListActivity.this, TimingStartOnceActivity.class);
                intent.putExtra("bespokeFiring", onceFiring);
                startActivity(intent);
            }
        });

        addAgainButton = (ImageView) findViewById(R.id.iv_add_again_timing_start);
        addAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                Intent intent = new Intent(TimingStartListActivity.this, TimingStartAgainActivity.class);
                // (DAY_OF_WEEK + 5) % 7 + 1 maps Calendar's Sunday 1 to Saturday 7 onto Monday 1
                // to Sunday 7: Sunday gives 6 % 7 + 1 = 7, and Monday gives 7 % 7 + 1 = 1. The new
                // entry starts with today as its weekday.
                intent.putExtra("bespokeFiring", new BespokeFiring("", "", ((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1) + "", "1","1", "0", ""));
                startActivity(intent);
            }
        });

        onceLayout = (LinearLayout) findViewById(R.id.ll_bespoke_firing_once);
        onceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimingStartListActivity.this, TimingStartOnceActivity.class);
                intent.putExtra("bespokeFiring", onceFiring);
                startActivity(intent);
            }
        });

        onceLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unhandled when there is no real once-off
                // entry, shown by a missing create time.
                if (onceFiring == null) {
                    return false;
                }

                if (StringUtils.isEmpty(onceFiring.getCreateTime())) {
                    return false;
                }
                showOperationDialog(true, onceFiring);
                return true;
            }
        });

        onceTimeView = (TextView) findViewById(R.id.activity_boning_firing_tv_time);
        onceStartTimeView = (TextView) findViewById(R.id.activity_boning_firing_tv_start_time);
    }

    private void loadFirings() {
        new TimingStartApi().searchTimingStarts(AppContext.userCarsMessage.getVehicleHWId(), new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                List<BespokeFiring> loadedFirings = GsonUtil.fromJsonType(data, new TypeToken<List<BespokeFiring>>(){});
                // Cleared and refilled rather than reassigned, because the adapter keeps a
                // reference to this list.
                firings.clear();
                if (ListUtils.isNotEmpty(loadedFirings)) {
                    firings.addAll(loadedFirings);
                }
                // Must run before the notify, so weekless entries are pulled out before the rows
                // are drawn.
                refreshOnceView();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                AppInitHelper.showToast(TimingStartListActivity.this, msg);
            }
        });
    }

    private void refreshOnceView() {
        // Reset to a placeholder first, so a once-off entry deleted elsewhere does not stay on
        // screen after a reload.
        onceFiring = new BespokeFiring("", "0", "", "", "1", "", "");
        // 没有星期的预约为单次预约，从列表中取出单独显示
        if (ListUtils.isNotEmpty(firings)) {
            for (int i = 0; i < firings.size(); i++) {
                if (StringUtils.isEmpty(firings.get(i).getWeeks())) {
                    onceFiring = firings.get(i);
                    // The i-- keeps the element that shifts into slot i from being skipped.
                    // Example: with [A(no weeks), B] removing A makes i -1, then the loop checks B
                    // at 0. If several entries lack weekdays, the last one becomes onceFiring and
                    // all are removed.
                    firings.remove(i--);
                }
            }
        }

        // An empty create time marks the placeholder, which shows the add button instead of the
        // row.
        if (StringUtils.isEmpty(onceFiring.getCreateTime())) {
            onceLayout.setVisibility(View.GONE);
            addOnceButton.setVisibility(View.VISIBLE);
        } else {
            onceLayout.setVisibility(View.VISIBLE);
            addOnceButton.setVisibility(View.GONE);
            String[] time = onceFiring.getStartTime().split(":");
            // Pads each part to two digits: a start time "8:5" shows as "08:05".
            onceTimeView.setText(
                        ((time[0].length() > 1) ? time[0] : "0" + time[0])
                     + ":" + ((time[1].length() > 1) ? time[1] : "0" + time[1])
            );
            // Shows the start time converted to milliseconds from midnight as a number.
            onceStartTimeView.setText(TimeUtils.toMilliSecond(0, Integer.parseInt(time[0]), Integer.parseInt(time[1])) + "");
        }
    }

    private void initListView() {
        firings = new ArrayList<BespokeFiring>();
        ListView listView = (ListView) findViewById(R.id.lv_bespoke_firing);
        adapter = createAdapter(firings);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TimingStartListActivity.this, TimingStartAgainActivity.class);
                // Passes the entry object itself; the editor works on its own deserialized copy of
                // the extra.
                intent.putExtra("bespokeFiring", firings.get(position));
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showOperationDialog(false, firings.get(position));
                return true;
            }
        });
    }

    /**
     * isOnce picks whether a confirmed delete clears the once row or removes a list row.
     */
    private void showOperationDialog(final boolean isOnce, final BespokeFiring firing) {
        new AlertDialog.Builder(this)
                .setMessage("" + firing.getStartTime() +"")
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteFiring(isOnce, firing);
                    }
                })
                .setNeutralButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void deleteFiring(final boolean isOnce, final BespokeFiring firing) {
        LoadingDialog.setMessage("", loadingDialog);
        loadingDialog.show();
        // Deletes by server id. The local views change only on success; on error the entry stays
        // and a toast is shown.
        new TimingStartApi().deleteTimingStart(firing.getId(), new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                AppInitHelper.showToast(TimingStartListActivity.this, "");
                if (isOnce) {
                    // Hides the row and restores the placeholder, like refreshOnceView does when
                    // there is no once-off entry.
                    onceLayout.setVisibility(View.GONE);
                    addOnceButton.setVisibility(View.VISIBLE);
                    onceFiring = new BespokeFiring("", "0", "", "", "1", "", "");
                } else {
                    // List.remove(Object) finds the entry with equals; the caller passes the same
                    // object the list holds.
                    firings.remove(firing);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {
                loadingDialog.dismiss();
                AppInitHelper.showToast(TimingStartListActivity.this, "");
            }
        });
    }

    private AbstractListAdapter createAdapter(final List<BespokeFiring> bespokeFirings) {
        return new AbstractListAdapter(this, bespokeFirings) {
            @Override
            public View getItemView(final int position, View convertView, ViewGroup parent) {
                // A new row is inflated on every call; convertView is not reused.
                View v = LayoutInflater.from(context).inflate(R.layout.bespoke_firing_item, null);
                BespokeFiring firing = bespokeFirings.get(position);
                TextView tvTime = (TextView) v.findViewById(R.id.bespoke_firing_item_tv_time1);
                // The row time comes from elements 1 and 2 of the split milliseconds, not from the
                // start-time string.
                long millSecond = Long.parseLong(firing.getMilliSecond());
                String[] times = TimeUtils.splitMilliSecond(millSecond);
                tvTime.setText(times[1] + ":" + times[2]);
                TextView tvWeek = (TextView) v.findViewById(R.id.bespoke_firing_item_tv_week);
                List<Integer> weeks = new ArrayList<>();
                // Each comma token must be an integer, e.g. "1,2,3" gives [1, 2, 3]; a non-numeric
                // token makes parseInt throw while drawing.
                for (int i = 0; i < firing.getWeeks().split(",").length; i++) {
                    weeks.add(Integer.parseInt(firing.getWeeks().split(",")[i]));
                }
                tvWeek.setText(weeksToText(weeks));

                TextView tvTime3 = (TextView) v.findViewById(R.id.bespoke_firing_item_tv_time3);
                tvTime3.setText(TimeUtils.formatWeekTime(weeks, Integer.parseInt(TimeUtils.splitMilliSecond(millSecond)[1]), Integer.parseInt(TimeUtils.splitMilliSecond(millSecond)[2])) + "");

                SwitchView switchView = (SwitchView) v.findViewById(R.id.bespoke_firing_item_sb);
                // The flag "0" means off; any other value shows the switch as on.
                if (StringUtils.isEqual(firing.getSwitchFlag(), "0")) {
                    switchView.setOpened(false);
                } else {
                    switchView.setOpened(true);
                }
                // The tag holds the entry id, so the listener can check that the switch still
                // belongs to this entry before acting.
                switchView.setTag(firing.getId());
                switchView.setOnStateChangedListener(createSwitchListener(firing, position));
                return v;
            }
        };
    }

    /**
     * Same grouping rules as the editor's week label, but on Integer lists: contains(6) autoboxes,
     * so it matches the parsed day 6.
     */
    private String weeksToText(List<Integer> weeks) {
        if (weeks.size() == 7) {
            return "";
        } else
        if (weeks.size() == 2 && weeks.contains(6)
                && weeks.contains(7)) {
            return "";
        } else
        if (weeks.size() == 5 && weeks.contains(1)
                && weeks.contains(2)
                && weeks.contains(3)
                && weeks.contains(4)
                && weeks.contains(5)) {
            return "";
        } else {
            StringBuilder week = new StringBuilder();
            for (int i = 0; i < weeks.size(); i++) {
                switch (weeks.get(i)) {
                    case 1: week.append(""); break;
                    case 2: week.append(""); break;
                    case 3: week.append(""); break;
                    case 4: week.append(""); break;
                    case 5: week.append(""); break;
                    case 6: week.append(""); break;
                    case 7: week.append(""); break;
                }
            }
            return week.toString();
        }
    }

    private SwitchView.OnStateChangedListener createSwitchListener(final BespokeFiring firing, final int position) {
        return new SwitchView.OnStateChangedListener() {
            @Override
            public void onOpened(SwitchView switchView) {
                // Reacts only when the switch's tag matches this entry's id.
                if (switchView.getTag().equals(firing.getId())) {
                    // Skips the save once when the flag is set, then clears it, so the next toggle
                    // saves normally.
                    if (ignoreSwitchChange) {
                        ignoreSwitchChange = false;
                    } else {
                        setFiringSwitch("1", position);
                    }
                }
            }

            @Override
            public void onClosed(SwitchView switchView) {
                if (switchView.getTag().equals(firing.getId())) {
                    if (ignoreSwitchChange) {
                        ignoreSwitchChange = false;
                    } else {
                        setFiringSwitch("0", position);
                    }
                }
            }
        };
    }

    /**
     * Sends every field of the entry at position unchanged except the switch flag.
     */
    private void setFiringSwitch(final String flag, final int position) {
        LoadingDialog.setMessage("", loadingDialog);
        loadingDialog.show();
        new TimingStartApi().saveTimingStart(OrgCodeUtil.getOrgCodeOrDefault(), AppContext.userCarsMessage.getVehicleHWId(), AppContext.userMessage.getId() + "", firings.get(position).getId(), firings.get(position).getMilliSecond(), firings.get(position).getWeeks(), flag, firings.get(position).getType(), new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                AppInitHelper.showToast("");
                // The local flag is updated only after the server accepts it; the notify then
                // redraws the switch from the flag.
                if (StringUtils.isEqual(flag, "1")) {
                    firings.get(position).setSwitchFlag("1");
                } else {
                    firings.get(position).setSwitchFlag("0");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // On failure the flag is set to the opposite of the request, and the redraw turns
                // the switch back to its previous state.
                if (StringUtils.isEqual(flag, "1")) {
                    firings.get(position).setSwitchFlag("0");
                } else {
                    firings.get(position).setSwitchFlag("1");
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
