/*
 * Runs two clocks for time-shifted playback. serverTime advances one second per tick, while
 * currentTime advances only while enableCountCurrent is true, so disabling it widens the gap. loop
 * starts a once-per-second handler chain that reports both clocks and begin to the weakly held
 * listener. getTimeshiftParam turns the gap between the clocks into a URL fragment. Setters accept
 * epoch values in seconds or milliseconds and store milliseconds.
 */
package com.lecloud.sdk.api.timeshift;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeShift {

    private static final String TIMESHIFT = "&timeshift=";

    /**
     * When loop is true, a value with fewer digits than the current millisecond clock is taken as
     * seconds. For example, 1500000000 becomes 1500000000000. The result is that millisecond
     * count, since Date.getTime returns what was passed in.
     */
    public static long timestampToDate(long time, boolean loop) {
        int lenghOfTime = String.valueOf(time).length();
        int lengthOfTs = String.valueOf(System.currentTimeMillis()).length();
        if (lenghOfTime < lengthOfTs && loop) {
            time = time * 1000;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(time);
        String res = sdf.format(date);
        return date.getTime();
    }

    private final int MSG_WHAT = 20001;
    /**
     * new Handler() binds to the looper of the thread that constructs this object, and ticks run
     * on that thread.
     */
    private Handler timeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT) {
                // Until a current time is set, playback is assumed to sit at server time, which
                // gives a zero shift.
                if (currentTime == 0) {
                    currentTime = serverTime;
                }
                if (listener != null && listener.get() != null) {
                    listener.get().onChange(serverTime, currentTime, begin);
                }
                serverTime += 1000;
                if (enableCountCurrent) {
                    currentTime += 1000;
                }
                // A copy is sent because the looper recycles the handled message once
                // handleMessage returns.
                timeHandler.sendMessageDelayed(Message.obtain(msg), 1000);
            }
        }
    };

    private boolean enableCountCurrent = true;

    protected long serverTime;
    protected long currentTime;

    private long begin;
    /**
     * The listener is held weakly, so ticks keep running after it is collected but nobody is
     * notified.
     */
    private WeakReference<ItimeShiftListener> listener;

    public void enableCountCurrent(boolean enable) {
        enableCountCurrent = enable;
    }

    public String getTimeshiftParam() {
        if (currentTime == 0) {
            return "";
        }
        // Whole seconds behind the server, negated, e.g. server 100000 ms and current 40000 ms
        // give "&timeshift=-60".
        long param = -((serverTime - currentTime) / 1000);
        return TIMESHIFT + String.valueOf(param);
    }

    public void loop() {
        // Stopping first means repeated calls never run two tick chains at once.
        stop();
        timeHandler.sendMessage(Message.obtain(timeHandler, MSG_WHAT));
    }

    public void registerTimeShiftListener(ItimeShiftListener listener) {
        this.listener = new WeakReference<ItimeShiftListener>(listener);
    }

    public void setBegin(String begin) {
        this.begin = stringToTimestamp(begin);
    }

    public void setCurrentTime(long time) {
        currentTime = timestampToDate(time, true);
    }

    public void setServerTime(long time) {
        serverTime = timestampToDate(time, true);
    }

    public void stop() {
        timeHandler.removeMessages(MSG_WHAT);
    }

    /**
     * Empty input gives 0. Otherwise the same digit-count rule applies: "1500000000" yields
     * 1500000000000, while a 13-digit string is returned as is.
     */
    public long stringToTimestamp(String data) {
        if (TextUtils.isEmpty(data)) {
            return 0;
        }
        String ts = String.valueOf(data);
        int lenghOfTime = ts.length();
        int lengthOfTs = String.valueOf(System.currentTimeMillis()).length();
        if (lenghOfTime < lengthOfTs) {
            return Long.valueOf(data) * 1000;
        } else {
            return Long.valueOf(data);
        }
    }
}
