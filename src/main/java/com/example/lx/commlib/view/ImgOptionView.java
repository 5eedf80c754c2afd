/*
 * Vertical panel inflated from view_img_option with save and cancel buttons; clicks on either go
 * to the single OptionListener set by the caller.
 */
package com.example.lx.commlib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.example.lx.commlib.ResourceIds;

/**
 * 图片操作面板：保存图片、取消
 */
public class ImgOptionView extends LinearLayout implements View.OnClickListener {
	private OptionListener optionListener;

	public ImgOptionView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(ResourceIds.layout.view_img_option, this, true);
		findViewById(ResourceIds.id.btn_img_save).setOnClickListener(this);
		findViewById(ResourceIds.id.btn_img_cancel).setOnClickListener(this);
	}

	public void setOptionListener(OptionListener optionListener) {
		this.optionListener = optionListener;
	}

	@Override
	public void onClick(View v) {
		// Without a listener clicks are ignored.
		if (optionListener == null)
			return;
		// Routing is by view id; any other clicked view does nothing.
		if (v.getId() == ResourceIds.id.btn_img_save)
			optionListener.onSave();
		else if (v.getId() == ResourceIds.id.btn_img_cancel)
			optionListener.onCancel();
	}

	public interface OptionListener {
		void onSave();

		void onCancel();
	}
}
