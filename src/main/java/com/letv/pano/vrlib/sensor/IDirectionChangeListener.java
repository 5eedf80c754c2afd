/*
 * Single callback that takes the new direction as an int code.
 */
package com.letv.pano.vrlib.sensor;

/**
 * 屏幕方向变化回调，direction 取 SensorDirection 的 DIRECTION_HEADER_* 值
 */
public interface IDirectionChangeListener {

	void onChange(int direction);
}
