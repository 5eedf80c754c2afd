/*
 * A SurfaceView whose height is always derived from its available width at a 3:4 ratio, ignoring
 * the height the parent offers.
 */
package com.evdalin.langyun_parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceView43 extends SurfaceView {
	public SurfaceView43(Context context) {
		this(context, null);
	}

	public SurfaceView43(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SurfaceView43(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Division runs first, so the width is floored to a multiple of three: 100 gives 33 * 4 =
		// 132.
		int height = width / 3 * 4;
		setMeasuredDimension(width, height);
	}
}
