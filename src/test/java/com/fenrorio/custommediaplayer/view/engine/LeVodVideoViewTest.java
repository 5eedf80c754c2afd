/*
 * Checks which message LeVodVideoView reports through onPlayError for four failures: no server, an
 * unknown video, an unplayable URL and no network connection. play() starts TestServer, sets uuid
 * and vuid on the view, then waits for exactly one error and returns it for comparison with
 * NO_NETWORK or LOAD_FAILED.
 */
package com.fenrorio.custommediaplayer.view.engine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import com.fenrorio.custommediaplayer.interfs.LeVideoListener;
import com.evdalin.langyun_parent.TestServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * LeVodVideoView turns the SDK's error events into the user's message through LeVideoListener.onPlayError.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeVodVideoViewTest {

    private static final String LOAD_FAILED = "视频加载失败，请重试";
    private static final String NO_NETWORK = "无法连接到网络，请检查后重试";

    @After
    public void tearDown() {
        // Clears the host override that noServerGivesTheNetworkMessage sets, so later tests use
        // the default host.
        System.clearProperty("lecloud.host.GPC");
    }

    private static String play(String uu, String vu) throws Exception {
        TestServer.get();
        LeVodVideoView view = new LeVodVideoView(RuntimeEnvironment.getApplication());
        final List<String> errors = new ArrayList<>();
        view.setVideoViewListener(new LeVideoListener() {
            @Override
            public void onPlayError(String msg) {
                errors.add(msg);
            }

            @Override
            public void onStateResult(int event, Bundle bundle) {
            }
        });
        Bundle params = new Bundle();
        params.putString("uuid", uu);
        params.putString("vuid", vu);
        view.setDataSource(params);
        // Each round sleeps 20 ms of real time for background threads and advances the main looper
        // 20 ms, for up to 200 rounds, about 4 s.
        for (int i = 0; i < 200 && errors.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // No error by the deadline, or more than one, fails here, with the list shown in the
        // failure message.
        assertEquals(errors.toString(), 1, errors.size());
        return errors.get(0);
    }

    @Test
    public void noServerGivesTheNetworkMessage() throws Exception {
        int port;
        // Binding port 0 finds a free port, and closing the socket leaves nothing listening there,
        // so requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("lecloud.host.GPC", "http://127.0.0.1:" + port);
        assertEquals(NO_NETWORK, play("demo-uu", "demo-vu-1"));
    }

    @Test
    public void unknownVideoGivesLoadFailed() throws Exception {
        assertEquals(LOAD_FAILED, play("demo-uu", "no-such-vu"));
    }

    @Test
    public void unplayableUrlGivesLoadFailed() throws Exception {
        // the play info arrives, but the media player can't open its URL
        assertEquals(LOAD_FAILED, play("demo-uu", "demo-vu-1"));
    }

    @Test
    public void noConnectionGivesTheNetworkMessage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at all, which must give the network message even for a video the
        // server doesn't know.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(NO_NETWORK, play("demo-uu", "no-such-vu"));
    }
}
