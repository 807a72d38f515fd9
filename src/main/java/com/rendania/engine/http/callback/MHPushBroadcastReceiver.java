/*
 * Handles push broadcasts from the JPush SDK and turns them into app state and screen changes.
 * Tapped notifications are routed to one of several activities, chosen by whether their extras are
 * empty and by flags in AppContext. Custom messages are parsed from the extras JSON into a
 * PushMessage, whose subType and subItemType pick a branch. Most branches update fields of the
 * shared AppContext.carStatusMessage, then either play a sound or clear the system notification,
 * depending on the voice flag looked up in AppContext.voiceStatuses. Broadcasts such as
 * RefreshCarExceptTyreStatus then tell listeners that the shared state has changed.
 */
package com.rendania.engine.http.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.rendania.app.AppContext;
import com.rendania.ui.GuideActivity;
import com.rendania.ui.InfoActivity;
import com.rendania.ui.Login;
import com.rendania.ui.MainActivity;
import com.rendania.util.BatteryReminder;
import com.mh.library.bean.PushMessage;
import com.mh.library.bean.VoiceStatus;
import com.mh.library.network.GsonUtil;
import com.mh.library.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MHPushBroadcastReceiver extends BroadcastReceiver {
    JPushLocalNotification localNotification;

    /**
     * Dispatches on the intent action: a displayed notification, an opened notification or a
     * custom message; any other action does nothing. The extras bundle is read at once in every
     * handled branch, so these intents must carry extras.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        localNotification = new JPushLocalNotification();

        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("通知", "接收 通知");
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            if ("{}".equals(extra)) {
                bundle.getString(JPushInterface.EXTRA_ALERT);
            }
            if (extra.length() == 2) {
                bundle.getString(JPushInterface.EXTRA_ALERT);
            } else {
                // Reached when the extras are anything other than a two-character string; this
                // branch only writes a log line.
                Log.d("通知", "播放测试声音");
            }


        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

            // Clearing comes before routing, so tapping one notification dismisses every
            // notification JPush has shown for the app.
            JPushInterface.clearAllNotifications(context);
            // Taken only when the extras are exactly "{}". The alert text is stored in
            // AppContext.pushAlert before the activity starts.
            if (extra.length() == 2 && "{}".equals(extra)) {
                AppContext.pushAlert = bundle.getString(JPushInterface.EXTRA_ALERT);
                if (AppContext.isMainScreenOpen) {
                    Intent i = new Intent(context, MainActivity.class);
                    // NEW_TASK is required when starting an activity from a receiver context.
                    // CLEAR_TOP reuses an existing instance of the target and removes the
                    // activities above it, rather than stacking another copy.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent(context, Login.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            } else {
                // For notifications with custom extras: while the main screen is open, only
                // loginType 0 opens InfoActivity, and any other loginType starts nothing. When the
                // main screen is closed, GuideActivity is started.
                if (AppContext.isMainScreenOpen) {
                    if (AppContext.loginType == 0) {
                        Intent i = new Intent(context, InfoActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                } else {
                    Intent i = new Intent(context, GuideActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("自定义", "接收自定义消息");
            String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Messages whose extras are empty by StringUtils.isEmpty are dropped before any JSON
            // parsing.
            if (!StringUtils.isEmpty(message))
                handleCustomMessage(bundle, context);
        }

    }

    /**
     * Plays the sound registered under id unless voiceFlag is exactly "0". In that case it removes
     * the posted notification named by the bundle's EXTRA_NOTIFICATION_ID instead. An empty
     * voiceFlag, left when no VoiceStatus matched, is not "0", so the sound plays.
     */
    private void showVoiceAlert(Bundle bundle, String content, String voiceFlag,int id) {
        if (!StringUtils.isEqual(voiceFlag, "0")) {
            AppContext.getSoundManager().playSound(id);
        } else {
            clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
        }
    }

    private void clearNotification(int id) {
        JPushInterface.clearNotificationById(AppContext.context, id);
    }

    /**
     * Expects the extras to be a JSON object whose "message" field holds a JSON string for
     * PushMessage. Malformed extras or a missing field throw JSONException, which is printed and
     * skips every state change and broadcast. A non-numeric subType or subItemType throws
     * NumberFormatException when id is parsed, and that exception is not caught here.
     */
    private void handleCustomMessage(Bundle bundle, Context context) {
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

        JSONObject jo;
        try {
            jo = new JSONObject(extra);
            String message = jo.getString("message");
            PushMessage pushMessage = GsonUtil.fromJson(message,PushMessage.class);
            // Only type "1" is examined further; any other type goes straight to the
            // RefreshCarExceptTyreStatus broadcast.
            if (StringUtils.isEqual(pushMessage.getType(), "1")) {
                String subType = pushMessage.getSubType();
                String subItemType = pushMessage.getSubItemType();
                String content = pushMessage.getContent();

                String voiceFlag = "";
                int id;
                // The sound id joins the two codes as text before parsing. For example, subType
                // "15" with subItemType "4" gives "154", so id is 154; with an empty subItemType,
                // subType "23" alone gives 23.
                if (!StringUtils.isEmpty(subItemType)) {
                    id = Integer.parseInt(subType + subItemType);
                } else {
                    id = Integer.parseInt(subType);
                }
                // Every entry is checked, and the last match wins. An entry whose typeId equals
                // subType and whose subType is "-1" matches any subItemType; otherwise its subType
                // must equal subItemType exactly. For example, subType "8" with subItemType "2"
                // takes the flag of the entry with typeId "8" and subType "2".
                for (VoiceStatus voiceStatus : AppContext.voiceStatuses) {
                    if (StringUtils.isEqual(voiceStatus.getTypeId(), subType)) {//id相同
                        if (StringUtils.isEqual(voiceStatus.getSubType(), "-1")) { //无小id
                            voiceFlag = voiceStatus.getVoiceFlag();
                        } else if (StringUtils.isEqual(voiceStatus.getSubType(), subItemType)) {//id相同
                            voiceFlag = voiceStatus.getVoiceFlag();
                        }
                    }
                }

                // These subtypes change no car state and only alert. They return early, so no
                // RefreshCarExceptTyreStatus broadcast is sent for them.
                if (StringUtils.isEqual(subType, "1") || StringUtils.isEqual(subType, "3")
                        || StringUtils.isEqual(subType, "9") || StringUtils.isEqual(subType, "10")
                        || StringUtils.isEqual(subType, "11") || StringUtils.isEqual(subType, "12")
                        || StringUtils.isEqual(subType, "13") || StringUtils.isEqual(subType, "22")
                        || StringUtils.isEqual(subType, "23") || StringUtils.isEqual(subType, "24")
                        || StringUtils.isEqual(subType, "27")) {

                    // Subtype 23 also hands the bundle, text and voice flag to BatteryReminder
                    // before the alert plays.
                    if (StringUtils.isEqual(subType, "23")){
                        BatteryReminder.schedule(bundle,content,voiceFlag);
                    }

                    Log.d("低电压提醒", bundle + content + voiceFlag);

                    showVoiceAlert(bundle, content, voiceFlag,id);
                    return;

                } else if (StringUtils.isEqual(subType, "0")) {
                    // Subtype 0 is silent: the notification is removed and the trunk flag copies
                    // subItemType "0" or "1". Any other subItemType leaves the flag unchanged.
                    clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

                    if (StringUtils.isEqual(subItemType, "0")) {
                        AppContext.carStatusMessage.setTrunk("0");
                    } else if (StringUtils.isEqual(subItemType, "1")) {
                        AppContext.carStatusMessage.setTrunk("1");
                    }

                } else if (StringUtils.isEqual(subType, "8") || StringUtils.isEqual(subType, "16")) {
                    // Subtype 8 only alerts. Subtype 16 is silent and updates one door:
                    // subItemType 0 to 3 set the left front, right front, left back and right back
                    // doors to "1", and 4 to 7 set the same doors, in the same order, to "0". For
                    // example, "5" sets the right front door to "0".
                    if (StringUtils.isEqual(subType, "8")) {
                        showVoiceAlert(bundle, content, voiceFlag,id);
                    } else {
                        clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                        if (StringUtils.isEqual(subItemType, "0")) {
                            AppContext.carStatusMessage.setLeftFrontDoor("1");
                        } else if (StringUtils.isEqual(subItemType, "1")) {
                            AppContext.carStatusMessage.setRightFrontDoor("1");
                        } else if (StringUtils.isEqual(subItemType, "2")) {
                            AppContext.carStatusMessage.setLeftBackDoor("1");
                        } else if (StringUtils.isEqual(subItemType, "3")) {
                            AppContext.carStatusMessage.setRightBackDoor("1");
                        } else if (StringUtils.isEqual(subItemType, "4")) {
                            AppContext.carStatusMessage.setLeftFrontDoor("0");
                        } else if (StringUtils.isEqual(subItemType, "5")) {
                            AppContext.carStatusMessage.setRightFrontDoor("0");
                        } else if (StringUtils.isEqual(subItemType, "6")) {
                            AppContext.carStatusMessage.setLeftBackDoor("0");
                        } else if (StringUtils.isEqual(subItemType, "7")) {
                            AppContext.carStatusMessage.setRightBackDoor("0");
                        }
                    }

                } else if (StringUtils.isEqual(subType, "15")) {
                    // subItemType 0 to 3 silently store "0" for the left front, right front, left
                    // back and right back tyres and clear the notification. Values 4 to 7 alert
                    // and store "1" for the same tyres, in the same order.
                    if (StringUtils.isEqual(subItemType, "0")) {
                        AppContext.carStatusMessage.setLeftFrontTyre("0");
                        clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                    } else if (StringUtils.isEqual(subItemType, "1")) {
                        AppContext.carStatusMessage.setRightFrontTyre("0");
                        clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                    } else if (StringUtils.isEqual(subItemType, "2")) {
                        AppContext.carStatusMessage.setLeftBackTyre("0");
                        clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                    } else if (StringUtils.isEqual(subItemType, "3")) {
                        AppContext.carStatusMessage.setRightBackTyre("0");
                        clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                    } else if (StringUtils.isEqual(subItemType, "4")) {
                        showVoiceAlert(bundle, content, voiceFlag,id);
                        AppContext.carStatusMessage.setLeftFrontTyre("1");
                    } else if (StringUtils.isEqual(subItemType, "5")) {
                        showVoiceAlert(bundle, content, voiceFlag,id);
                        AppContext.carStatusMessage.setRightFrontTyre("1");
                    } else if (StringUtils.isEqual(subItemType, "6")) {
                        showVoiceAlert(bundle, content, voiceFlag,id);
                        AppContext.carStatusMessage.setLeftBackTyre("1");
                    } else if (StringUtils.isEqual(subItemType, "7")) {
                        showVoiceAlert(bundle, content, voiceFlag,id);
                        AppContext.carStatusMessage.setRightBackTyre("1");
                    }
                    // Tyre changes send their own RefreshCarTyreStatus broadcast and return, so
                    // RefreshCarExceptTyreStatus is not sent for them.
                    context.sendBroadcast(new Intent("RefreshCarTyreStatus"));
                    return;
                } else if (StringUtils.isEqual(subType, "17")) {
                    // Subtype 17 stores defend state "1" and alerts. If the stored trunk or any
                    // door is still "1", QueryCarStatus is broadcast as well.
                    AppContext.carStatusMessage.setIsInDefend("1");
                    showVoiceAlert(bundle, content, voiceFlag,id);
                    if (StringUtils.isEqual("1", AppContext.carStatusMessage.getTrunk()) ||
                            StringUtils.isEqual("1", AppContext.carStatusMessage.getLeftFrontDoor()) ||
                            StringUtils.isEqual("1", AppContext.carStatusMessage.getRightFrontDoor()) ||
                            StringUtils.isEqual("1", AppContext.carStatusMessage.getLeftBackDoor()) ||
                            StringUtils.isEqual("1", AppContext.carStatusMessage.getRightBackDoor())) {
                        context.sendBroadcast(new Intent("QueryCarStatus"));
                    }
                } else if (StringUtils.isEqual(subType, "18")) {
                    AppContext.carStatusMessage.setIsInDefend("0");
                    showVoiceAlert(bundle, content, voiceFlag,id);
                } else if (StringUtils.isEqual(subType, "19")) {
                    // Subtypes 19 and 20 set the engine flag to "1" and "0" silently, while 42 and
                    // 44 below set the same flag and play an alert.
                    AppContext.carStatusMessage.setEngine("1");
                    clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                } else if (StringUtils.isEqual(subType, "20")) {
                    AppContext.carStatusMessage.setEngine("0");
                    clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                } else if (StringUtils.isEqual(subType, "25")) {
                    // Window codes follow the door codes of subtype 16: 0 to 3 store "1" and 4 to
                    // 7 store "0" for the left front, right front, left back and right back
                    // windows.
                    if (StringUtils.isEqual(subItemType, "0")) {
                        AppContext.carStatusMessage.setLeftFrontWin("1");
                    } else if (StringUtils.isEqual(subItemType, "1")) {
                        AppContext.carStatusMessage.setRightFrontWin("1");
                    } else if (StringUtils.isEqual(subItemType, "2")) {
                        AppContext.carStatusMessage.setLeftBackWin("1");
                    } else if (StringUtils.isEqual(subItemType, "3")) {
                        AppContext.carStatusMessage.setRightBackWin("1");
                    } else if (StringUtils.isEqual(subItemType, "4")) {
                        AppContext.carStatusMessage.setLeftFrontWin("0");
                    } else if (StringUtils.isEqual(subItemType, "5")) {
                        AppContext.carStatusMessage.setRightFrontWin("0");
                    } else if (StringUtils.isEqual(subItemType, "6")) {
                        AppContext.carStatusMessage.setLeftBackWin("0");
                    } else if (StringUtils.isEqual(subItemType, "7")) {
                        AppContext.carStatusMessage.setRightBackWin("0");
                    }
                    // A window change alerts only while the stored defend state is exactly "2"; in
                    // any other state its notification is removed.
                    if (StringUtils.isEqual(AppContext.carStatusMessage.getIsInDefend(), "2")) {
                        showVoiceAlert(bundle, content, voiceFlag,id);
                    } else {
                        clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                    }
                } else if (StringUtils.isEqual(subType, "29")) {
                    clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                    if (StringUtils.isEqual(subItemType, "0")) {
                        AppContext.carStatusMessage.setSmallLight("0");
                    } else if (StringUtils.isEqual(subItemType, "1")) {
                        AppContext.carStatusMessage.setSmallLight("1");
                    }
                } else if (StringUtils.isEqual(subType, "30")) {
                    clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
                    if (StringUtils.isEqual(subItemType, "0")) {
                        AppContext.carStatusMessage.setLock("0");
                    } else if (StringUtils.isEqual(subItemType, "1")) {
                        AppContext.carStatusMessage.setLock("1");
                    }
                } else if (StringUtils.isEqual(subType, "42")) {
                    AppContext.carStatusMessage.setEngine("1");
                    showVoiceAlert(bundle, content, voiceFlag,id);
                } else if (StringUtils.isEqual(subType, "43")) {
                    showVoiceAlert(bundle, content, voiceFlag,id);
                } else if (StringUtils.isEqual(subType, "44")) {
                    AppContext.carStatusMessage.setEngine("0");
                    showVoiceAlert(bundle, content, voiceFlag,id);
                } else if (StringUtils.isEqual(subType, "45")) {
                    showVoiceAlert(bundle, content, voiceFlag,id);
                } else if (StringUtils.isEqual(subType, "77")) {
                    // The pin broadcast goes out only for this exact content string. Subtype 77
                    // returns early either way, so the general refresh broadcast is skipped.
                    if (StringUtils.isEqual(content, "ff01")) {
                        context.sendBroadcast(new Intent("pinSetSuccess"));
                    }
                    return;
                } else if (StringUtils.isEqual(subType, "78")) {
                    context.sendBroadcast(new Intent("bleSetNameSuccess"));
                } else if (StringUtils.isEqual(subType, "200")) {
                    // The raw content is passed on unchanged, in an extra with the same name as
                    // the action.
                    Intent intent = new Intent("air_state_callback");
                    intent.putExtra("air_state_callback", content);
                    context.sendBroadcast(intent);
                }
            }

            // Reached by every path that does not return early, including messages whose type is
            // not "1" and subtypes with no branch.
            context.sendBroadcast(new Intent("RefreshCarExceptTyreStatus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
