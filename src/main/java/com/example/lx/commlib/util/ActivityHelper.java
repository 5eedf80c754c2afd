/*
 * Static helpers that close the soft keyboard; prepare only calls hideSoftInput before an overlay
 * is shown.
 */
package com.example.lx.commlib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityHelper {
	/**
	 * 在界面上覆盖弹出层之前调用：收起软键盘
	 */
	public static void prepare(Activity activity) {
		hideSoftInput(activity);
	}

	/**
	 * 收起软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		// A null activity or window returns quietly.
		if (activity == null || activity.getWindow() == null)
			return;
		// Any view's window token identifies the window, so the decor view serves when nothing has
		// focus.
		View view = activity.getCurrentFocus();
		if (view == null)
			view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
