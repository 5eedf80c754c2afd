/*
 * Reads the display density factor of the default display through the WindowManager service.
 */
package com.example.lx.commlib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
	/***
	 * 返回屏幕密度
	 */
	public static float getDensity(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}
}
