/*
 * Measures elapsed wall-clock milliseconds; each end() adds the time since the last start() to
 * use, so repeated start/end pairs accumulate.
 */
package com.lecloud.sdk.utils;

public class UseTime {
	public long start;
	public long end;
	public long use;
	public String tag;
	public UseTime(String tag) {
		this.tag = tag;
		start();
	}
	public void start() {
		start = System.currentTimeMillis();
	}
	public void end() {
		end = System.currentTimeMillis();
		use = use + (end - start);
	}
	@Override
	public String toString() {
		return tag + ":" + use;
	}
}
