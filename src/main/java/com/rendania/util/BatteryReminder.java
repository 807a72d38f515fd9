/*
 * Repeats a low-voltage reminder as local push notifications, counting rounds in the shared
 * AppContext.lowVoltageReminderCount. schedule stores the notification data, sets the count to 1
 * and posts the first task after one second. Each first-task run posts a notification for five
 * minutes ahead, queues the repeat task and reposts itself until the count reaches 3. The repeat
 * task runs handleAlarm and resets the count after the last round, and a count of 0 set anywhere
 * makes every pending run return at once.
 */
package com.rendania.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.rendania.app.AppContext;
import com.mh.library.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于处理电池电压低提醒的工具类
 */
public class BatteryReminder {

    /**
     * Written only by schedule and read by later handler runs, so schedule has to run before any
     * task; pendingExtras is dereferenced without a null check.
     */
    private static Bundle pendingExtras;
    private static String pendingContent;
    private static String pendingFlag;

    /**
     * 电压低安排定时任务一
     */
    static Runnable firstAlarmTask = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }
    };

    /**
     * 电压低重复提醒任务
     */
    static Runnable repeatAlarmTask = new Runnable() {
        @Override
        public void run() {
            Message msg = handler.obtainMessage();
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
    };

    static Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // arg1 0 comes from firstAlarmTask and arg1 1 from repeatAlarmTask.
            if (msg.arg1 == 0) {
                if (AppContext.lowVoltageReminderCount == 0)
                    return;
                
                // Trace: schedule leaves 1, so the first run notifies and sets 2; five minutes
                // later the repeat task runs first (posted first), then this branch notifies, sets
                // 3 and stops; the next repeat run resets the count to 0.
                if (AppContext.lowVoltageReminderCount < 3) {
                    JPushLocalNotification ln = new JPushLocalNotification();
                    ln.setBuilderId(0);

                    ln.setContent(pendingContent);
                    ln.setTitle(pendingExtras.getString("cn.jpush.android.TITLE"));

                    ln.setNotificationId(1);// 通知id
                    // 5 * 60 * 1000 = 300000 ms, matching the delay of the tasks posted below.
                    ln.setBroadcastTime(System.currentTimeMillis() + 5 * 60 * 1000);// 设置广播时间，系统当前时间毫秒数加上要设置的闹铃响起的时间

                    // 循环调度
                    handler.postDelayed(repeatAlarmTask, 5 * 60 * 1000);

                    Map<String, Object> map = new HashMap<String, Object>();

                    map.put("name", "低电压提醒");
                    map.put("rendania", "重要事情说三遍");
                    org.json.JSONObject obj = new org.json.JSONObject(map);
                    ln.setExtras(obj.toString());// 设置参数 Json 格式
                    JPushInterface.addLocalNotification(AppContext.context, ln);

                    // On the second round the count goes from 2 to 3 without reposting
                    // firstAlarmTask, which ends the chain after two notifications.
                    if (AppContext.lowVoltageReminderCount == 2) {
                        AppContext.lowVoltageReminderCount++;
                        return;
                    }

                    AppContext.lowVoltageReminderCount++;

                    handler.postDelayed(firstAlarmTask, 5 * 60 * 1000);
                }
            } else if (msg.arg1 == 1) {
                if (AppContext.lowVoltageReminderCount == 0)
                    return;

                handleAlarm(pendingExtras, pendingContent, pendingFlag);

                // Resetting to 0 after the final repeat makes any run still queued return
                // immediately.
                if (AppContext.lowVoltageReminderCount == 3)
                    AppContext.lowVoltageReminderCount = 0;
            }
        }
    };

    public static void schedule(Bundle extras, String content, String flag) {
        pendingExtras = extras;
        pendingContent = content;
        pendingFlag = flag;

        // Dropping a queued first task means calling schedule again restarts the chain instead of
        // running two of them.
        handler.removeCallbacks(firstAlarmTask);
        JPushInterface.clearLocalNotifications(AppContext.context);
        // Ends at 1, the value the first task needs to get past its zero check.
        AppContext.lowVoltageReminderCount = 0;
        AppContext.lowVoltageReminderCount++;
        handler.postDelayed(firstAlarmTask, 1000);
    }

    private static void handleAlarm(Bundle extras, String content, String flag) {
        // Flag "0" clears the notification whose id came in the extras; any other flag value plays
        // sound id 23 instead.
        if (StringUtils.isEqual(flag, "0")) {
            cancelNotification(extras.getInt("cn.jpush.android.NOTIFICATION_ID"));
        } else {
            AppContext.getSoundManager().playSound(23);
        }
    }

    private static void cancelNotification(int notificationId) {
        JPushInterface.clearNotificationById(AppContext.context, notificationId);
    }
}
