package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.data.JPushLocalNotification;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for JPush's JPushInterface (a push service, not reachable here). Messages reach the app
 * as broadcasts with the actions and extras below (the cloud stand-in sends them); init makes the
 * phone's registration id once and keeps it; local notifications are kept in
 * {@link #localNotifications}; the notifications shown are the phone's own (NotificationManager).
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    /** The local notifications added and not yet cleared (stand-in only: a test reads them). */
    public static final List<JPushLocalNotification> localNotifications = new ArrayList<>();

    private static String registrationId = "";

    /** Switches the push service's own log; there is none here. */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            registrationId = Long.toHexString(new SecureRandom().nextLong() & Long.MAX_VALUE);
            prefs.edit().putString("registration_id", registrationId).apply();
        }
    }

    /** The id the push service knows this phone by; "" before init. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    /**
     * Records nothing here, unlike JPush, where onResume and onPause feed its usage statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    /** Adds a local notification; one with the same id is replaced. */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
        for (Iterator<JPushLocalNotification> it = localNotifications.iterator(); it.hasNext(); ) {
            if (it.next().getNotificationId() == notification.getNotificationId()) {
                it.remove();
            }
        }
        // Nothing is ever shown at the broadcast time in this stub, unlike JPush, which posts the
        // notification when that time comes.
        localNotifications.add(notification);
    }

    public static void clearLocalNotifications(Context context) {
        localNotifications.clear();
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
