/*
 * Covers static SDK helpers under Robolectric: MD5 and the DES helper round trip, device facts
 * read from the host's /proc and /sys, CDE parameter strings built from the shared
 * LeCloudPlayerConfig, and small formatting helpers. The device test computes its expectations
 * from the same files the code reads, so it holds on any host. The CDE test restores the static
 * config it changes, so later tests see the defaults.
 */
package com.lecloud.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;

import com.lecloud.sdk.api.stats.utils.DesUtil;
import com.lecloud.sdk.config.LeCloudPlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Hash and sign, device facts, CDE parameter strings and the small helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkUtilsTest {

    @Test
    public void hashAndSign() {
        // The standard MD5 test vector for abc, as 32 lowercase hex digits; null input gives null
        // rather than an exception.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtils.encodeByMD5("abc"));
        assertNull(SignUtils.encodeByMD5(null));
        // the test package has no signing certificate, so there is no live key
        assertEquals("", SignUtils.getLiveKey(RuntimeEnvironment.getApplication()));

        // The 15 UTF-8 bytes of the plain text come back as 32 uppercase hex digits, that is 16
        // bytes, and decoding with the same key restores the text.
        String secret = DesUtil.encode("lecloud8", "直播 live 123".getBytes(StandardCharsets.UTF_8));
        assertTrue(secret.matches("[0-9A-F]{32}"));
        assertEquals("直播 live 123", DesUtil.decode(secret, "lecloud8"));
        // Input that cannot be decoded yields an empty string instead of an exception.
        assertEquals("", DesUtil.decode("ABC", "lecloud8"));
        // Two uppercase hex digits per byte, with negative bytes taken as unsigned: 10 is 0A and
        // -1 is FF.
        assertEquals("0AFF", DesUtil.byteToString(new byte[]{10, -1}));
    }

    /**
     * Last line of a file, or an empty string for an empty file; the /sys files read here hold a
     * single line.
     */
    private static String lastLine(File f) throws Exception {
        List<String> lines = Files.readAllLines(f.toPath());
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    @Test
    public void deviceFactsComeFromProcAndSys() throws Exception {
        // Robolectric runs on the host JVM, so the expected NEON flag comes from the host's real
        // cpuinfo, and both SystemUtils classes must agree with it.
        boolean neon = false;
        for (String line : Files.readAllLines(new File("/proc/cpuinfo").toPath())) {
            neon |= line.contains("Features") && line.contains("neon");
        }
        assertEquals(neon, SystemUtils.ifSupportNeon());
        assertEquals(neon, com.lecloud.sdk.api.stats.utils.SystemUtils.ifSupportNeon());

        File freq = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // When the frequency file cannot be read, the code is expected to fall back to
        // SUPPORT_MP4_LEVEL.
        int level = SystemUtils.SUPPORT_MP4_LEVEL;
        if (freq.canRead()) {
            int khz = Integer.parseInt(lastLine(freq).trim());
            assertEquals(lastLine(freq), SystemUtils.getCPUClock());
            // Thresholds in kHz: below 900000 is level 0, 900000 to 1200000 is level 1, and above
            // that is level 2; for example, 1000000 gives 1.
            level = khz < 900000 ? 0 : khz <= 1200000 ? 1 : 2;
        }
        assertEquals(level, SystemUtils.getSupportLevel());
        assertEquals(level, com.lecloud.sdk.api.stats.utils.SystemUtils.getSupportLevel());

        File eth0 = new File("/sys/class/net/eth0/address");
        // The eth0 file is only the expected source when the net.local.mac property is empty. The
        // result drops the colons and is uppercased, so aa:bb:cc gives AABBCC.
        if (SystemUtils.getSystemProperty("net.local.mac").isEmpty() && eth0.canRead()) {
            String mac = lastLine(eth0).replace(":", "").toUpperCase();
            assertEquals(mac, SystemUtils.getMacAddress());
            assertEquals(mac, com.lecloud.sdk.api.stats.utils.SystemUtils.getMacAddress());
        }
        // NULL and blank strings count as null, but a string with any non-space character does
        // not.
        assertTrue(SystemUtils.equalsNull("NULL") && SystemUtils.equalsNull("  ") && !SystemUtils.equalsNull(" a"));
    }

    @Test
    public void cdeParameterStrings() {
        String init = CDEParamsUtils.genCdeInitParams();
        String sdkLog = new File(Environment.getDataDirectory(), "/Android/data//lelog/").getAbsolutePath();
        // The default init string starts with the fixed local port and address; the log directory
        // value is not pinned, only the part that follows it.
        assertTrue(init, init.startsWith("port=6990&app_id=600&ostype=android&ssl_auth=" + LeCloudPlayerConfig.getInstance().getSSL_AUTH()
                + "&address=127.0.0.1&log_type=0&log_dir="));
        assertTrue(init, init.contains("&log_size_capacity=10240000&other_log_dirs=" + sdkLog));
        // Host type 3 with the CDE port switches to the usa root domain and leaves out address=.
        // The finally block restores host type 1 and no CDE port because this config is static and
        // shared with other tests.
        LeCloudPlayerConfig.setHostType(3);
        LeCloudPlayerConfig.setUseCdePort(true);
        try {
            String usa = CDEParamsUtils.genCdeInitParams();
            assertTrue(usa.contains("&root_domain=usa&log_type=") && !usa.contains("address="));
        } finally {
            LeCloudPlayerConfig.setHostType(1);
            LeCloudPlayerConfig.setUseCdePort(false);
        }
        assertEquals("app_id=9&port=26990&term_id=2&app_channel=unknown&custid=test", CDEParamsUtils.genCdeTestInitParams());
        // The arguments are id, customer id and uuid. The customer id fills both ch and custid,
        // and for VOD the ch value gets a bcloud_ prefix.
        assertEquals("uuid=U&p1=3&p2=32&p3=322&liveid=L&ch=7&custid=7", CDEParamsUtils.genLiveParams("L", "7", "U"));
        assertEquals("uuid=U&p1=3&p2=32&p3=322&vid=V&ch=bcloud_7&custid=7", CDEParamsUtils.genVodParams("V", "7", "U"));
    }

    @Test
    public void smallHelpers() throws Exception {
        TimeLineUtils timeLine = new TimeLineUtils();
        timeLine.addTimeLineEvent("play", "open", 100L);
        timeLine.addTimeLineEvent("gslb", "start", 120L);
        timeLine.addTimeLineEvent("play", "prepared", 350L);
        // Events group by their first key in first-seen order. A group with more than one event
        // gets a total of last minus first, 350 - 100 = 250, while the single gslb event gets
        // none.
        assertEquals("play-->open-->100\r\nplay-->prepared-->350\r\ntotal-->250\r\ngslb-->start-->120\r\n",
                timeLine.getAllTimeLineToString());
        assertEquals(2, timeLine.getTimeLineEvent("play").size());

        UseTime useTime = new UseTime("mz");
        // The constructor starts the clock, so the 5 ms sleep falls in the first reading; after a
        // second start and end, use is expected not to fall below that first reading.
        Thread.sleep(5);
        useTime.end();
        long first = useTime.use;
        useTime.start();
        useTime.end();
        assertTrue(first >= 5 && useTime.use >= first);
        assertEquals("mz:" + useTime.use, useTime.toString());

        // The path parameter is moved to the front of the query and the rest keep their order;
        // URLs without it, or without any query, come back unchanged.
        assertEquals("http://h/a.m3u8?path=p&a=1&b=2", WorkerUtils.reloadUrl("http://h/a.m3u8?a=1&path=p&b=2"));
        assertEquals("http://h/a.m3u8?a=1", WorkerUtils.reloadUrl("http://h/a.m3u8?a=1"));
        assertEquals("http://h/a.m3u8", WorkerUtils.reloadUrl("http://h/a.m3u8"));

        Bundle ajax = new Bundle();
        ajax.putString("error_code", "404");
        ajax.putString("error_msg", "not found");
        ajax.putInt("error_what", 1);
        ajax.putString("error_extra", "-1004");
        Bundle options = new Bundle();
        options.putString("liveid", "L");
        // Options are listed under param, the ajax code and message follow, and error_what and
        // error_extra form the player frame part.
        assertEquals("param:\n liveid=L\n errorCode:404\n errorMsg:not found\n\nPlayer frame error message:\nwhat:1 extra:-1004",
                PlayErrorUtils.getReportErrorBody(ajax, options));
        // Without those player keys, and with null options, the player frame section is left out.
        assertFalse(PlayErrorUtils.getReportErrorBody(new Bundle(), null).contains("Player frame"));
    }
}
