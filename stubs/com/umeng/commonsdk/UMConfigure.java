/*
 * Stand-in for the umeng common SDK's UMConfigure (analytics set-up). The served SDK (umsdk:common 9.5.6)
 * fails JVM bytecode verification under Robolectric, so this plain stand-in keeps the set-up and the
 * log switch and sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    static Context appContext;
    static boolean logEnabled;

    /**
     * deviceType and pushSecret are ignored here, while the real SDK uses them for its set-up.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
        appContext = context.getApplicationContext();
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** 供统计接口判断：已初始化且开了日志 */
    public static boolean isDebugLog() {
        return appContext != null && logEnabled;
    }
}
