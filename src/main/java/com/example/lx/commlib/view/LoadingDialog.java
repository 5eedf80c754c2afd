/*
 * Loading dialog whose message and cancel options are fixed at construction and applied when the
 * dialog builds its view. The constructor flags decide back-key and outside-touch cancelling;
 * onCreate inflates the layout, fills the text and wires the cancel button. setMessage works
 * before or after that point.
 */
package com.example.lx.commlib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.lx.commlib.ResourceIds;

/**
 * 加载对话框：转圈和提示文字，可选的取消按钮
 */
public class LoadingDialog extends Dialog {
	private final boolean needCancelBtn;
	private final View.OnClickListener cancelListener;
	/**
	 * Kept so text given before onCreate can be applied once the view exists.
	 */
	private CharSequence message;
	private TextView msgView;

	/**
	 * @param needCancelBtn      是否显示取消按钮
	 * @param touchOutSideCancel 点击外部是否取消
	 * @param msg                提示文字
	 * @param cancelListener     取消按钮点击监听器，为null时取消对话框
	 */
	public LoadingDialog(Context context, boolean needCancelBtn, boolean touchOutSideCancel, CharSequence msg,
			View.OnClickListener cancelListener) {
		super(context);
		this.needCancelBtn = needCancelBtn;
		this.cancelListener = cancelListener;
		this.message = msg;
		// Example: no cancel button and no outside cancel makes the back key ignored too, so only
		// code can close it; either flag true allows the back key.
		setCancelable(needCancelBtn || touchOutSideCancel);
		setCanceledOnTouchOutside(touchOutSideCancel);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.layout.view_loading_dialog);
		msgView = (TextView) findViewById(ResourceIds.id.tv_loading_msg);
		msgView.setText(message);
		View cancelBtn = findViewById(ResourceIds.id.btn_loading_cancel);
		// The button is wired even when hidden; GONE keeps it from being tapped.
		cancelBtn.setVisibility(needCancelBtn ? View.VISIBLE : View.GONE);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A supplied listener replaces the default cancel, so it must close the dialog
				// itself if that is wanted.
				if (cancelListener != null)
					cancelListener.onClick(v);
				else
					cancel();
			}
		});
	}

	public void setMessage(CharSequence msg) {
		this.message = msg;
		// Before onCreate msgView is null, so only the stored message changes.
		if (msgView != null)
			msgView.setText(msg);
	}

	@Override
	public void show() {
		// A failed show is only logged; the caller gets no exception and the dialog is not shown.
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
			// 以Application创建的对话框无法显示
			Log.w("LoadingDialog", "cannot show: " + e.getMessage());
		}
	}
}
