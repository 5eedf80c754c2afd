/*
 * Counts frames and reports a rate once every frameCount intervals.
 */
package com.letv.pano.util;

/**
 * 帧率统计：每调用一次 testFPS 记一帧，每满 frameCount 帧返回这段时间的帧率，其余时候返回 0
 */
public class FPSHelper {

	private final int frameCount;
	private int frames;
	private long startTime;

	public FPSHelper(int frameCount) {
		// Zero or negative counts become 1.
		this.frameCount = frameCount > 0 ? frameCount : 1;
	}

	public float testFPS() {
		long now = System.nanoTime();
		if (frames == 0) {
			startTime = now;
		}
		frames++;
		// The window closes on call frameCount+1, which spans frameCount intervals: with 30,
		// thirty intervals over 0.5 s give 60 fps.
		if (frames > frameCount) {
			float seconds = (now - startTime) / 1000000000f;
			float fps = seconds > 0 ? frameCount / seconds : 0;
			frames = 0;
			return fps;
		}
		return 0;
	}
}
