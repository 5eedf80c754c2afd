/*
 * Checks the package's static helpers: date formatting and parsing, the Hong Kong clock, hex
 * digests, empty strings, array conversion, random strings and screen density. The date checks pin
 * the default zone to Asia/Shanghai and restore it in finally, since their expected values are
 * worked out in UTC+8.
 */
package com.example.lx.commlib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UtilsTest {

    @Test
    public void dateUtils() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // 秒与毫秒时间戳都只取前10位
            assertEquals("2017-01-01 08:00", DateUtils.formatTimestamp("1483228800", "yyyy-MM-dd HH:mm"));
            assertEquals("2017-01-01 08:00", DateUtils.formatTimestamp("1483228800123", "yyyy-MM-dd HH:mm"));
            // Midnight in UTC+8 is 8 hours before 1483228800 (00:00 UTC), so 1483228800 - 28800 =
            // 1483200000; the dash-separated "2017-01-01" gives null instead.
            assertEquals("1483200000", DateUtils.toTimestamp("2017年01月01日00时00分00秒"));
            assertNull(DateUtils.toTimestamp("2017-01-01"));
        } finally {
            TimeZone.setDefault(saved);
        }
        // 香港时间与设备时区无关：2017-01-01 03:25 UTC 是香港 11:25
        SystemClock.setCurrentTimeMillis(1483228800000L + (3 * 60 + 25) * 60000L);
        assertEquals(11, DateUtils.getHongKongHour());
        assertEquals(25, DateUtils.getHongKongMinute());
    }

    @Test
    public void digestUtils() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", DigestUtils.md5("abc"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DigestUtils.sha1("abc"));
        // A null input gives null, not a digest or an exception.
        assertNull(DigestUtils.md5(null));
        assertNull(DigestUtils.sha1(null));
    }

    @Test
    public void stringAndArrayUtils() {
        assertTrue(StringUtils2.isEmpty(null));
        assertTrue(StringUtils2.isEmpty(""));
        // Only null and "" count as empty; a single space does not.
        assertFalse(StringUtils2.isEmpty(" "));
        // Each argument becomes its string form, so 2.5 stays "2.5".
        assertArrayEquals(new String[]{"1", "a", "2.5"}, ArrayUtils.toStringArray(1, "a", 2.5));
    }

    @Test
    public void randomUtils() {
        String s = RandomUtils.randomString(16);
        assertEquals(16, s.length());
        assertTrue(s.matches("[0-9a-zA-Z]{16}"));
        assertTrue(RandomUtils.randomLetters(20).matches("[a-zA-Z]{20}"));
        // A one-character source makes the result fixed and length 0 gives "", while an empty
        // source or a negative length gives null.
        assertEquals("xxx", RandomUtils.randomStringFrom("x", 3));
        assertEquals("", RandomUtils.randomStringFromChars(new char[]{'a'}, 0));
        assertNull(RandomUtils.randomStringFrom("", 3));
        assertNull(RandomUtils.randomStringFromChars(new char[]{'a'}, -1));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void displayUtils() {
        // The xhdpi qualifier sets density to 2.0.
        assertEquals(2f, DisplayUtils.getDensity(RuntimeEnvironment.getApplication()), 0.001f);
    }
}
