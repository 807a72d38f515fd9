/*
 * Lets the user set the time of day and the weekdays for a repeating start entry, then saves it
 * through TimingStartApi. The entry arrives as the "bespokeFiring" extra; if it has no weekdays,
 * today is filled in first. Its stored milliseconds are split into a half-day index (0 or 1), an
 * hour from 0 to 11 and a minute to preset the TimingStartAgainView wheels. getHourOfDay turns the
 * wheels back into a 0–23 hour. The weekday picker returns through onActivityResult, and each
 * change of weekdays or wheels refreshes the week and start-time labels.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.jvdian.R;
import com.rendania.util.OrgCodeUtil;
import com.rendania.util.ResponseCallback;
import com.rendania.view.timingStart.TimingStartAgainView;
import com.mh.library.bean.BespokeFiring;
import com.mh.library.network.api.TimingStartApi;
import com.mh.library.util.AppInitHelper;
import com.mh.library.util.LogUtils;
import com.mh.library.util.StringUtils;
import com.mh.library.util.TimeUtils;
import com.mh.library.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 时间设置界面
 */
public class TimingStartAgainActivity extends BaseActivity {

    /**
     * Tags the weekday picker launch; onActivityResult accepts a reply only with this code and
     * result code 1.
     */
    private final int requestCode = 100;

    private Dialog loadingDialog;

    private TextView backView;
    private TextView titleCenterView;

    /**
     * Comes from the "bespokeFiring" intent extra and is changed in place by the picker result and
     * by submit; it must be non-null, and its millisecond string must parse as a long, or
     * initViews throws.
     */
    private BespokeFiring bespokeFiring;

    private TimingStartAgainView timingView;

    private TextView weekView;
    private TextView startTimeView;
    private LinearLayout weekLayout;
    private TextView addTimingView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_timing_start_again);
        initTitleBar();
        initViews();
    }

    private void initViews() {
        bespokeFiring = (BespokeFiring) getIntent().getSerializableExtra("bespokeFiring");

        // 未选择星期时默认为今天（周日为 7）
        if (StringUtils.isEmpty(bespokeFiring.getWeeks())) {
            // Calendar counts Sunday as 1 to Saturday as 7, and this shifts it to Monday 1 to
            // Sunday 7: Wednesday (4) becomes "3" and Sunday becomes "7".
            if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                bespokeFiring.setWeeks("7");
            } else {
                bespokeFiring.setWeeks("" + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1));
            }
        }

        addTimingView = (TextView) findViewById(R.id.tv_add_timing_start_again);
        addTimingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBespokeFiring();
            }
        });

        startTimeView = (TextView) findViewById(R.id.tv_again_start_time);
        weekView = (TextView) findViewById(R.id.tv_sel_start_week);
        weekLayout = (LinearLayout) findViewById(R.id.ll_sel_start_week);
        weekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TimingStartAgainActivity.this, TimingStartSelWeekActivity.class);
                intent.putExtra("weeks", bespokeFiring.getWeeks());
                startActivityForResult(intent, requestCode);
            }
        });

        timingView =  (TimingStartAgainView) findViewById(R.id.timing_start_again_view);

        // 设置 head 信息
        List<String> headList = new ArrayList<>();
        // Two entries make the head wheel index 0 or 1, which getHourOfDay reads as the morning or
        // afternoon half of the day.
        headList.add("");
        headList.add("");


        // 设置 hour 信息
        List<String> hourList = new ArrayList<>();
        // Only 12 hours are needed because the head wheel picks the half of the day; values are
        // zero-padded, so 7 becomes "07", and each index equals its hour.
        for (int i = 0; i < 12; i++) {
            if (i < 10) {
                hourList.add("0" + i);
            } else {
                hourList.add(i + "");
            }
        }

        // 设置 minute 信息
        List<String> minuteList = new ArrayList<>();
        // Sixty zero-padded entries, so the minute index equals the minute value (index 5 is
        // "05").
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minuteList.add("0" + i);
            } else {
                minuteList.add(i + "");
            }
        }

        // 设置 数据源
        timingView.setData(headList, hourList, minuteList);

        // Any wheel change redraws the start-time label from the wheels' current indices; the
        // callback arguments are not used.
        timingView.setOnItemSelListener(new TimingStartAgainView.OnItemSelListener() {

            @Override
            public void onItemSelected(int head, int hour, int minute) {
                updateStartTimeText();
            }
        });

        // 12 点及以后的时间显示为下午
        if (Long.parseLong(bespokeFiring.getMilliSecond()) >= 43200000L) {
            // Example: 15:20 is 55,200,000 ms; subtracting 43,200,000 leaves 12,000,000 ms, which
            // is 3:20, shown with head index 1. Elements 1 and 2 of the split feed the hour and
            // minute wheels.
            String time[] = TimeUtils.splitMilliSecond(Long.parseLong(bespokeFiring.getMilliSecond()) - 43200000L);
            timingView.setSelected(1, Integer.parseInt(time[1]), Integer.parseInt(time[2]));
        } else {
            String time[] = TimeUtils.splitMilliSecond(Long.parseLong(bespokeFiring.getMilliSecond()));
            timingView.setSelected(0, Integer.parseInt(time[1]), Integer.parseInt(time[2]));
        }

        // Runs after the weekday default above, so both labels always have at least one day to
        // show.
        updateWeekText();
        updateStartTimeText();
    }

    /**
     * TitleBar
     */
    private void initTitleBar() {
        // Created once here and reused by submitBespokeFiring for the save request.
        this.loadingDialog = LoadingDialog.create(this, "");
        this.backView = (TextView) this.findViewById(R.id.TextView_title);
        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleCenterView = (TextView) this.findViewById(R.id.TextView_title_center);
        titleCenterView.setVisibility(View.VISIBLE);
        titleCenterView.setText("");
    }

    private void submitBespokeFiring() {
        Calendar calendar = Calendar.getInstance();
        // If the chosen time is in the current hour and exactly one minute ahead, the stored
        // minute is pushed one further: at 08:30, picking 08:31 stores 08:32. Any other choice is
        // stored as picked.
        if (calendar.get(Calendar.HOUR_OF_DAY) == getHourOfDay()
                && (timingView.getMinuteIndex() - calendar.get(Calendar.MINUTE) > 0)
                && (timingView.getMinuteIndex() - calendar.get(Calendar.MINUTE) < 2)) {
            bespokeFiring.setMilliSecond(TimeUtils.toMilliSecond(0, getHourOfDay(), timingView.getMinuteIndex() + 1) + "");
        } else {
            bespokeFiring.setMilliSecond(TimeUtils.toMilliSecond(0, getHourOfDay(), timingView.getMinuteIndex()) + "");
        }
        bespokeFiring.setCreateTime(Calendar.getInstance().getTimeInMillis() + "");
        // The start time is stored unpadded, e.g. "8:5"; the list screen pads it when it shows it.
        bespokeFiring.setStartTime(getHourOfDay() + ":" + timingView.getMinuteIndex());
        LogUtils.log(bespokeFiring.toString());

        // The fields above are already written to bespokeFiring when this check rejects an empty
        // weekday set.
        if (StringUtils.isEmpty(bespokeFiring.getWeeks())) {
            AppInitHelper.showToast(this, "\u8bf7\u81f3\u5c11\u9009\u62e9\u4e00\u5929");
            return;
        }

        loadingDialog.show();
        // Saves the entry with the current org code, vehicle and user. On success the screen
        // closes, and the list screen's onResume reloads. On error the dialog closes and the
        // server message is shown, leaving the screen open.
        new TimingStartApi().saveTimingStart(OrgCodeUtil.getOrgCodeOrDefault(), AppContext.userCarsMessage.getVehicleHWId(), AppContext.userMessage.getId() + "", bespokeFiring.getId(), bespokeFiring.getMilliSecond(), bespokeFiring.getWeeks(), bespokeFiring.getSwitchFlag(), bespokeFiring.getType(), new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                AppInitHelper.showToast("");
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                loadingDialog.dismiss();
                AppInitHelper.showToast(TimingStartAgainActivity.this, msg);
            }
        });
    }

    private void updateWeekText() {
        // Splitting "" gives one empty token, not zero, so the length() check is what catches an
        // empty weekday string.
        String weeks[] = bespokeFiring.getWeeks().split(",");
        // Checked in order: empty, all seven days, exactly "6" and "7", exactly 1 to 5, else one
        // label per day. The substring checks rely on the token count to rule out other mixes.
        if (weeks.length == 0 || bespokeFiring.getWeeks().length() == 0) {
            weekView.setText("\u81f3\u5c11\u9009\u62e9\u4e00\u5929");
        } else
        if (weeks.length == 7) {
            weekView.setText("");
        } else
        if (weeks.length == 2 && bespokeFiring.getWeeks().contains("6")
                && bespokeFiring.getWeeks().contains("7")) {
            weekView.setText("");
        } else
        if (weeks.length == 5 && bespokeFiring.getWeeks().contains("1")
                && bespokeFiring.getWeeks().contains("2")
                && bespokeFiring.getWeeks().contains("3")
                && bespokeFiring.getWeeks().contains("4")
                && bespokeFiring.getWeeks().contains("5")) {
            weekView.setText("");
        } else {
            StringBuffer week = new StringBuffer();
            for (String w : weeks) {
                // Each token must be a number from 1 to 7; anything else throws on parse or adds
                // nothing.
                switch (Integer.parseInt(w)) {
                    case 1: week.append(""); break;
                    case 2: week.append(""); break;
                    case 3: week.append(""); break;
                    case 4: week.append(""); break;
                    case 5: week.append(""); break;
                    case 6: week.append(""); break;
                    case 7: week.append(""); break;
                }
            }
            weekView.setText(week.toString());
        }
    }

    private void updateStartTimeText() {
        // Skipped when no weekdays are set, which leaves the previous text in place.
        if (!StringUtils.isEmpty(bespokeFiring.getWeeks())) {
            List<Integer> weekDays = new ArrayList<>();
            String weeks[] = bespokeFiring.getWeeks().split(",");
            for (String s : weeks) {
                weekDays.add(Integer.valueOf(s));
            }

            // Each comma token becomes an Integer, e.g. "1,3" gives [1, 3], and is formatted with
            // the 24-hour hour from getHourOfDay.
            String time = TimeUtils.formatWeekTime(weekDays, getHourOfDay(), timingView.getMinuteIndex());
            startTimeView.setText(time);
        }
    }

    /**
     * Example: head 1 with hour index 3 gives 15; head 0 with hour index 3 gives 3.
     */
    private int getHourOfDay() {
        if (timingView.getHeadIndex() == 0) {
            return timingView.getHourIndex();
        }
        return timingView.getHourIndex() + 12;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode && resultCode == 1) {
            // Takes the picker's "weeks" extra as the new weekday string, then redraws both
            // labels.
            bespokeFiring.setWeeks(data.getStringExtra("weeks"));
            updateWeekText();
            updateStartTimeText();
        }
    }
}
