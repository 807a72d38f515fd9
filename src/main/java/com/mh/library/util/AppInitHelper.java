/*
 * Stores the Application once through init so toasts can be shown without a Context at hand. The
 * two context-free overloads pass that stored Application on, so init must run before either of
 * them is used.
 */
package com.mh.library.util;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

/**
 * 保存应用的 Context，供不带 Context 的提示使用
 */
public class AppInitHelper {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static void showToast(String msg) {
        showToast(application, msg);
    }

    public static void showToast(int resId) {
        showToast(application, resId);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
