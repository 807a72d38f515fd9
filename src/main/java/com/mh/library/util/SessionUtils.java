/*
 * Ends a login session in two independent steps: clearing the static token held by RequestParams,
 * and writing false under "automaticLogin" in SpUtils' shared preference file.
 */
package com.mh.library.util;

import android.content.Context;

import com.mh.library.network.RequestParams;

/**
 * 登录会话：退出登录或回到登录界面时结束
 */
public class SessionUtils {

    /** 清除服务器会话令牌 */
    public static void clearSession() {
        RequestParams.token = "";
    }

    /** 记为已退出：不再进行待办的自动登录 */
    public static void markLoggedOut(Context context) {
        SpUtils.put(context, "automaticLogin", false);
    }
}
