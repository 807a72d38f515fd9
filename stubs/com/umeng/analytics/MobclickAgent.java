/*
 * Stand-in for the umeng analytics MobclickAgent (page and session statistics). A host is not rebuilt:
 * this plain stand-in sends nothing and only logs the events while UMConfigure's log switch is on.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        log("page start " + page);
    }

    public static void onPageEnd(String page) {
        log("page end " + page);
    }

    public static void onResume(Context context) {
        log("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("pause " + context.getClass().getSimpleName());
    }

    private static void log(String message) {
        if (UMConfigure.isDebugLog()) {
            Log.d(TAG, message);
        }
    }
}
