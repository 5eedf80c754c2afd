/*
 * Title bar inflated from view_top_ctrl_bar into this layout; the left and right text views
 * forward clicks to one ITopBarClickListener, and setters change the title, right text and left
 * visibility. Clicks before setITopBarClick are ignored.
 */
package com.example.lx.commlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lx.commlib.ResourceIds;

/**
 * 顶部栏：左侧返回、中间标题、右侧文字按钮
 */
public class TopCtrlBar extends RelativeLayout {
	/**
	 * Root of the inflated layout, exposed so callers can change it directly.
	 */
	private View layout_topCtrlBar;
	private TextView leftView;
	private TextView titleView;
	private TextView rightView;
	private ITopBarClickListener iTopBarClick;

	public TopCtrlBar(Context context) {
		this(context, null);
	}

	public TopCtrlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourceIds.layout.view_top_ctrl_bar, this, true);
		layout_topCtrlBar = findViewById(ResourceIds.id.layout_topCtrlBar);
		leftView = (TextView) findViewById(ResourceIds.id.tv_topBar_left);
		titleView = (TextView) findViewById(ResourceIds.id.tv_topBar_title);
		rightView = (TextView) findViewById(ResourceIds.id.tv_topBar_right);
		// The listener is read at click time, so setting it later still takes effect.
		leftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iTopBarClick != null)
					iTopBarClick.onLeftClick();
			}
		});
		rightView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iTopBarClick != null)
					iTopBarClick.onRightClick();
			}
		});
	}

	public void setITopBarClick(ITopBarClickListener iTopBarClick) {
		this.iTopBarClick = iTopBarClick;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 右侧文字，为空时隐藏
	 */
	public void setRText(String rText) {
		rightView.setText(rText);
		// Example: null or "" hides the right button; any other text shows it.
		rightView.setVisibility(rText == null || rText.isEmpty() ? GONE : VISIBLE);
	}

	/**
	 * Expects View.VISIBLE, INVISIBLE or GONE.
	 */
	public void setLIconVisibility(int visibility) {
		leftView.setVisibility(visibility);
	}

	public View getLayout_topCtrlBar() {
		return layout_topCtrlBar;
	}

	public interface ITopBarClickListener {
		void onLeftClick();

		void onRightClick();
	}
}
