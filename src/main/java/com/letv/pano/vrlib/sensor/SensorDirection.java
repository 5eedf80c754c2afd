/*
 * Turns accelerometer readings into one of four coarse device directions and uses that direction
 * to remap touch-drag distances. onResume registers the internal sensor listener and onPause
 * removes it. Each reading becomes a tilt angle, which is bucketed and passed to doChange;
 * doChange stores it in the shared direction field and notifies the single listener only when it
 * changes. Both getDistance methods read that field, so until a first bucketed reading arrives
 * they return their inputs unchanged.
 */
package com.letv.pano.vrlib.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度感应器用以判断手机横竖屏
 */
public class SensorDirection {

    // header往右
    static final int DIRECTION_HEADER_RIGHT = 1;
    // header往左
    static final int DIRECTION_HEADER_LEFT = 2;
    // header斜上
    static final int DIRECTION_HEADER_UP = 3;
    // header朝下
    static final int DIRECTION_HEADER_DOWN = 4;
    // 未知
    public static final int ORIENTATION_UNKNOWN = -1;
    private static final int _DATA_X = 0;
    private static final int _DATA_Y = 1;
    private static final int _DATA_Z = 2;
    /**
     * The only receiver of direction changes; while it is null, changes are still recorded but not
     * reported.
     */
    private IDirectionChangeListener directionChangeListener;
    // 方向值
    private int direction;

    private SensorManager sm;
    private Sensor sensor;
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            float x = -event.values[_DATA_X];
            float y = -event.values[_DATA_Y];
            float z = -event.values[_DATA_Z];
            // Squared length of the x-y component; no square root is needed because it is only
            // compared with z squared.
            float magnitude = x * x + y * y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                // Example: raw values[0] = -1 and values[1] = 0 give x = 1 and y = 0, so atan2 = 0
                // and angle = 90, which lands in the RIGHT band.
                float angle = 90 - Math.round((float) Math.atan2(-y, x) * oneEightyOverPi);
                // normalize to 0 - 359 range
                while (angle >= 360) {
                    angle -= 360;
                }
                while (angle < 0) {
                    angle += 360;
                }
                int orientation = (int) angle;
                // Angles from 60 to 120 inclusive mean RIGHT, and the other bands are open
                // intervals. Readings in the gaps between bands, including exactly 0, call
                // nothing, so the previous direction is kept.
                if (orientation < 60 || orientation > 120) {
                    if (orientation > 150 && orientation < 210) {
                        doChange(DIRECTION_HEADER_LEFT);
                    } else if (orientation > 240 && orientation < 300) {
                        doChange(DIRECTION_HEADER_UP);
                    } else if (orientation > 330 && orientation < 360 || orientation > 0 && orientation < 30) {
                        doChange(DIRECTION_HEADER_DOWN);
                    }
                } else {
                    doChange(DIRECTION_HEADER_RIGHT);
                }
            }
        }
    };

    public SensorDirection(Context context) {
        sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * 方向变化
     *
     * @param newDirection
     */
    private void doChange(int newDirection) {
        // Repeated readings in the same band produce no callback.
        if (direction != newDirection) {
            direction = newDirection;
            if (directionChangeListener != null) {
                directionChangeListener.onChange(newDirection);
            }
        }
    }

    /**
     * @destory 销毁对象，避免内存泄漏
     */
    public void destory() {
        // Only drops the listener; the sensor registration is removed by onPause.
        directionChangeListener = null;
    }

    /**
     * 根据方向矫正x轴方向移动的距离
     */
    public float getDistanceXByDirection(float distanceX, float distanceY) {
        float ret = distanceX;
        // RIGHT negates the horizontal drag, LEFT uses the vertical drag, and DOWN uses the
        // negated vertical drag. UP, or no direction yet, passes the horizontal drag through.
        switch (direction) {
            case DIRECTION_HEADER_RIGHT:
                ret = -distanceX;
                break;
            case DIRECTION_HEADER_LEFT:
                ret = distanceY;
                break;
            case DIRECTION_HEADER_UP:
                break;
            case DIRECTION_HEADER_DOWN:
                ret = -distanceY;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * 根据方向矫正y轴滑动的距离
     */
    public float getDistanceYByDirection(float distanceX, float distanceY) {
        float ret = distanceY;
        // RIGHT negates the vertical drag, LEFT uses the negated horizontal drag, and DOWN uses
        // the horizontal drag. UP, or no direction yet, passes the vertical drag through.
        switch (direction) {
            case DIRECTION_HEADER_RIGHT:
                ret = -distanceY;
                break;
            case DIRECTION_HEADER_LEFT:
                ret = -distanceX;
                break;
            case DIRECTION_HEADER_UP:
                break;
            case DIRECTION_HEADER_DOWN:
                ret = distanceX;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Activity.onPause里面调用
     */
    public void onPause() {
        // sensor is null when the device has no accelerometer, and both lifecycle methods then do
        // nothing.
        if (null != sm && null != sensor) {
            sm.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Activity.onResume里面调用
     */
    public void onResume() {
        if (null != sm && null != sensor) {
            // Readings arrive at the UI rate until onPause unregisters the listener.
            sm.registerListener(sensorEventListener, sensor,
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * 注册方向监听类
     * @param directionChangeListener
     */
    public void registerDirectionChangeListener(IDirectionChangeListener directionChangeListener) {
        // Replaces any earlier listener, since only one is held.
        this.directionChangeListener = directionChangeListener;
        doChange(direction);
    }
}
