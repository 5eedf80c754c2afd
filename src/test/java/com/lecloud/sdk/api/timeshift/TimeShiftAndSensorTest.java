/*
 * TimeShift keeps a server time, a play time and a begin time, and turns second values into
 * milliseconds. getTimeshiftParam gives the play offset in seconds. loop() ticks once a second on
 * the main looper and sends each tick to the listener. SensorDirection turns accelerometer
 * readings into direction codes and tells its listener only when the band changes.
 */
package com.lecloud.sdk.api.timeshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.letv.pano.vrlib.sensor.IDirectionChangeListener;
import com.letv.pano.vrlib.sensor.SensorDirection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The live time-shift clock, and the screen direction the accelerometer gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeShiftAndSensorTest {

    @Test
    public void timeShiftTicksAndConvertsTimes() {
        List<long[]> ticks = new ArrayList<>();
        ItimeShiftListener listener = (server, current, begin) -> ticks.add(new long[]{server, current, begin});
        TimeShift timeShift = new TimeShift();
        // With no times set, the param is empty.
        assertEquals("", timeShift.getTimeshiftParam());
        // seconds are taken as seconds, milliseconds as milliseconds
        timeShift.setServerTime(1500000000L);
        timeShift.setCurrentTime(1499999940000L);
        timeShift.setBegin("1499990000");
        // The server time 1500000000 s becomes 1500000000000 ms, and (1499999940000 −
        // 1500000000000) / 1000 gives −60.
        assertEquals("&timeshift=-60", timeShift.getTimeshiftParam());
        assertEquals(1500000000L, TimeShift.timestampToDate(1500000000L, false));
        assertEquals(1500000000000L, timeShift.stringToTimestamp("1500000000000"));
        assertEquals(0, timeShift.stringToTimestamp(""));

        timeShift.registerTimeShiftListener(listener);
        timeShift.loop();
        // idle() runs the first tick at once, and idleFor(2 s) runs two more, so there are three
        // ticks. The third has both the server time and the play time 2000 ms later, with begin in
        // milliseconds.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3, ticks.size());
        assertEquals(1500000002000L, ticks.get(2)[0]);
        assertEquals(1499999942000L, ticks.get(2)[1]);
        assertEquals(1499990000000L, ticks.get(2)[2]);

        // a paused player: the server clock runs on, the play position does not
        timeShift.enableCountCurrent(false);
        // Two more ticks follow, yet tick 4's play time is only 1000 ms past tick 2's, while the
        // param widens to −62.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1499999943000L, ticks.get(4)[1]);
        assertEquals("&timeshift=-62", timeShift.getTimeshiftParam());

        timeShift.stop();
        // After stop, three seconds bring no tick, so the count stays at 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(5, ticks.size());
    }

    @Test
    public void accelerometerGivesTheDirection() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(manager);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer must be registered with the shadow manager so that onResume finds one
        // to listen to.
        shadow.addSensor(accelerometer);

        List<Integer> directions = new ArrayList<>();
        IDirectionChangeListener listener = directions::add;
        SensorDirection sensor = new SensorDirection(context);
        sensor.registerDirectionChangeListener(listener);
        sensor.onResume();
        // The codes follow gravity: −x gives 1, −y gives 2, +x gives 3 and +y gives 4. The second
        // vector stays in the −x band, and +z is flat.
        float[][] gravity = {{-9.8f, 0, 0}, {-9.8f, 0.5f, 0}, {0, -9.8f, 0}, {9.8f, 0, 0}, {0.5f, 9.8f, 0}, {0, 0, 9.8f}};
        for (float[] g : gravity) {
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, g).build());
        }
        // right, left, up, down; the same band again and the phone lying flat report nothing
        assertEquals("[1, 2, 3, 4]", directions.toString());
        // header down: a horizontal drag turns into a vertical one
        assertEquals(-20f, sensor.getDistanceXByDirection(10f, 20f), 0f);
        assertEquals(10f, sensor.getDistanceYByDirection(10f, 20f), 0f);

        sensor.onPause();
        // onPause unregisters the listener from the sensor manager.
        assertTrue(shadow.getListeners().isEmpty());
    }
}
