/*
 * Builds a standard AlertDialog with an optional title and message, and up to three buttons whose
 * roles depend on how many button texts are passed.
 */
package com.example.lx.commlib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
	/**
	 * 创建系统标准AlertDialog
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            标题
	 * @param msg
	 *            内容
	 * @param listener
	 *            按钮事件监听器
	 * @param btnTexts
	 *            各按钮文字：1 是确定（为null则不添加）；2 否定与确定；3 否定 中立按钮 确定
	 * @return AlertDialog
	 */
	public static AlertDialog createAlertDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener listener, String... btnTexts) {
		AlertDialog.Builder abuilder = new AlertDialog.Builder(context);
		if (title != null)
			abuilder.setTitle(title);
		if (msg != null)
			abuilder.setMessage(msg);
		// All buttons share one listener, so it must tell them apart by the which argument
		// (BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL). Zero texts, or more than three,
		// produce a dialog with no buttons.
		switch (btnTexts.length) {
		case 1:
			// A null text skips only that button; the other positions keep their roles.
			if (btnTexts[0] != null)
				abuilder.setPositiveButton(btnTexts[0], listener);
			break;
		case 2:
			if (btnTexts[0] != null)
				abuilder.setNegativeButton(btnTexts[0], listener);
			if (btnTexts[1] != null)
				abuilder.setPositiveButton(btnTexts[1], listener);
			break;
		case 3:
			if (btnTexts[0] != null)
				abuilder.setNegativeButton(btnTexts[0], listener);
			if (btnTexts[1] != null)
				abuilder.setNeutralButton(btnTexts[1], listener);
			if (btnTexts[2] != null)
				abuilder.setPositiveButton(btnTexts[2], listener);
			break;
		default:
			break;
		}
		return abuilder.create();
	}
}
