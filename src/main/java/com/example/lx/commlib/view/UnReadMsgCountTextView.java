package com.example.lx.commlib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 未读消息数角标：setMsgCount(n) n>0时显示数字，否则隐藏；setOnlyRemind()只显示一个小红点
 */
public class UnReadMsgCountTextView extends TextView {
	public UnReadMsgCountTextView(Context context) {
		this(context, null);
	}

	public UnReadMsgCountTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setColor(Color.RED);
		setBackground(background);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setMinWidth(dpToPx(16));
		setMinHeight(dpToPx(16));
	}

	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * 只提醒，不显示数字
	 */
	public void setOnlyRemind() {
		setText("");
		setMinWidth(dpToPx(8));
		setMinHeight(dpToPx(8));
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = dpToPx(8);
			params.height = dpToPx(8);
			setLayoutParams(params);
		}
		setVisibility(VISIBLE);
	}

	/**
	 * 设置未读数，0及以下时隐藏
	 */
	public void setMsgCount(int count) {
		if (count <= 0) {
			setText("");
			setVisibility(GONE);
			return;
		}
		setMinWidth(dpToPx(16));
		setMinHeight(dpToPx(16));
		setText(count > 99 ? "99+" : String.valueOf(count));
		setVisibility(VISIBLE);
	}
}
