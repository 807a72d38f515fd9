/*
 * Converts dp or sp values to pixels using the display density, and reads the screen width.
 */
package com.mh.library.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

public class DensityUtils {
	private static float cachedDensity;

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int dipToPx(Context context, float dpValue) {
		final float scale;
		// The first call caches the density, and later calls reuse it and ignore their Context;
		// 10dp at density 2.75 gives 27.5 + 0.5 = 28 after truncation.
		if (cachedDensity == 0) {
			scale = context.getResources().getDisplayMetrics().density;
			cachedDensity = scale;
		} else {
			scale = cachedDensity;
		}
		return (int) (dpValue * scale + 0.5f);
	}
	
	public static int getScreenWidth(Context context){
		return ((WindowManager) context
				.getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
	}
	
	public static float dpToPixels(Resources res,float dp) {
		final float scale = res.getDisplayMetrics().density;
		// Unlike dipToPx this keeps the float, so 10dp at density 1.5 returns 15.5 rather than 15.
		return dp * scale + 0.5f;
	}
	
	public static float spToPixels(Resources res,float sp) {
		return sp * res.getDisplayMetrics().scaledDensity;
	}
}
