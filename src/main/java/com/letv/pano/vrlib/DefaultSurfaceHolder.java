/*
 * SurfaceHolder that ignores every request: callbacks are never stored or called, sizes and
 * formats are dropped, and no Surface or Canvas is ever handed out.
 */
package com.letv.pano.vrlib;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * 全景视图自己渲染，没有可供外部绘制的 Surface：这个 SurfaceHolder 什么都不做
 */
public class DefaultSurfaceHolder implements SurfaceHolder {

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Canvas lockCanvas() {
		// Returns null, so any caller drawing through this holder must check before using the
		// canvas.
		return null;
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return null;
	}

	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
	}

	@Override
	public Rect getSurfaceFrame() {
		// Returns an empty Rect rather than null, so size queries read 0 by 0.
		return new Rect();
	}

	@Override
	public Surface getSurface() {
		return null;
	}
}
