/*
 * Relaunches an app from its launcher entry.
 */
package com.mh.library.util;

import android.content.Context;
import android.content.Intent;

public class AppUtils {

    /**
     * 重新打开应用的启动界面，并清空原有的界面栈
     */
    public static void restartApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // A package with no launcher activity yields no intent, and the method then does nothing.
        if (intent == null) {
            return;
        }
        // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK finishes
        // whatever was already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
