/*
 * Wraps android.util.Log at verbose, debug, info and error levels. Overloads without a tag use the
 * fixed TAG. Every message goes through String.valueOf, so a null msg is logged as the text
 * "null".
 */
package com.mh.library.util;

import android.util.Log;

/**
 * 日志输出，未给出标签时使用统一的标签
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void log(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
