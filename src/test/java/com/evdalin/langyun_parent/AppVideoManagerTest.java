/*
 * Checks that the App Robolectric creates from the manifest has already configured VideoManager
 * and the player SDK's context by the time the test runs.
 */
package com.evdalin.langyun_parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.fenrorio.custommediaplayer.utils.VideoManager;
import com.lecloud.sdk.config.LeCloudPlayerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppVideoManagerTest {

    /** App.onCreate sets up the video player library: download cache, wifi check, expiry, cache folder, the SDK. */
    @Test
    public void onCreateConfiguresTheVideoPlayer() {
        App app = (App) RuntimeEnvironment.getApplication();
        VideoManager manager = VideoManager.getInstance();
        assertTrue(manager.isDownloadEngineEnabled());
        assertTrue(manager.isWifiCheckEnabled());
        // Downloaded videos expire after 1 day.
        assertEquals(1, manager.getVideoExpireDays());
        // The path is built with a trailing separator, for example "/storage/llplayer/", and the
        // test compares the whole string.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + File.separator + "llplayer" + File.separator,
                manager.getVideoSavedPath());
        // assertSame requires the SDK to hold the App object itself, not another context.
        assertSame(app, LeCloudPlayerConfig.getContext());
    }
}
