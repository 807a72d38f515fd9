/*
 * Gathers device facts for the app: its version name, the screen size, whether another app's
 * activity is on top, and a device identifier that is created once and then stored through SpUtils
 * for reuse.
 */
package com.mh.library.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.util.List;
import java.util.UUID;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

	/**
	 * 获取应用程序的版本号(versionName)
	 */
	public static String getAppVersion(Context context) {
		// 获取包管理器
		PackageManager pm = context.getPackageManager();
		// 获取包信息
		try {
			// Flag 0 requests only basic package info; if the package is not found, the trace is
			// printed and "" is returned.
			PackageInfo packinfo = pm.getPackageInfo(context.getPackageName(),
					0);
			return packinfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}
		return "";
	}

	/**
	 * 获取设备屏幕的宽高
	 */
	public static int[] getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		return new int[] { width, height };
	}

	// 当前的应用程序是否处于后台运行
	public static boolean isAppInBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks only for the most recent task: a top activity from another package counts as
		// background, and an empty list counts as foreground.
		List<RunningTaskInfo> list = am.getRunningTasks(1);
		if (!list.isEmpty()) {
			RunningTaskInfo info = list.get(0);
			ComponentName topActivity = info.topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static String getDeviceId(Context context) {
		// A previously stored identifier is returned at once; a new one is derived only when it is
		// empty.
		String uuid = (String) SpUtils.get(context, "uuid", "");
		if (TextUtils.isEmpty(uuid)) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				uuid = tm.getDeviceId();
				if(TextUtils.isEmpty(uuid)) {
					// When telephony gives no id, a random UUID with its hyphens removed is used,
					// which is 32 hexadecimal characters.
					uuid = UUID.randomUUID().toString().replaceAll("-", "");
				}
			} catch (Exception e) {
				// Any failure while reading the telephony id, such as a missing permission, falls
				// back to the same random form.
				uuid = UUID.randomUUID().toString().replaceAll("-", "");
			}
			// Storing the value here is what lets later calls return the same identifier instead
			// of a fresh random one.
			SpUtils.put(context, "uuid", uuid);
		}
		return uuid;
	}
}
