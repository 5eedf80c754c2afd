/*
 * PopupWindow that fills the width, wraps its content height, takes focus and closes on a tap
 * outside; showAtBottom places it at the bottom of the anchor's window.
 */
package com.example.lx.commlib.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从底部弹出的PopupWindow，点击外部消失
 */
public class BottomPopupWindow extends PopupWindow {
	public BottomPopupWindow(View contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The transparent background together with setOutsideTouchable lets touches outside
		// dismiss the window.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	/**
	 * 在anchor所在窗口的底部显示
	 */
	public void showAtBottom(View anchor) {
		showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
}
