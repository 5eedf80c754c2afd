/*
 * Checks that when a loading dialog's time-out passes before a load answers, that load's own
 * loader gets the time-out error instead of success, and the dialog is closed. timedOut runs one
 * slow KeyedLoader on a screen's message handler and reports what the loader was told. The test
 * runs it on GuideFragmentActivity and on AboutUsActivity, which expose their handler through
 * different members.
 */
package com.example.lx.commlib.base;

import android.os.Handler;
import android.os.Looper;

import com.evdalin.langyun_parent.activity.AboutUsActivity;
import com.evdalin.langyun_parent.activity.GuideFragmentActivity;
import com.example.lx.commlib.KeyedLoader;
import com.example.lx.commlib.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A load that outlives its loading dialog's time-out ends in its own loader's onError, on both base screens. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTimeoutTest {

    /** Starts a load that shows the loading dialog for one second and answers only after it; returns what its loader was told. */
    private static String timedOut(Handler handler, Runnable showLoading) throws Exception {
        // The latch holds loadData back until the time-out has passed. told keeps the last
        // callback and starts as nothing, so a missing callback shows up in the assertion.
        final CountDownLatch answer = new CountDownLatch(1);
        final String[] told = {"nothing"};
        KeyedLoader slow = new KeyedLoader("LoadingTimeoutTest.slow") {
            public boolean canLoad() {
                // canLoad shows the dialog, so the one-second time-out starts together with the
                // load.
                showLoading.run();
                return true;
            }

            public String loadData() throws Exception {
                answer.await();
                return "";
            }

            public void onSuccess() {
                told[0] = "success";
            }

            public void onDismiss() {
            }

            public void onError(Exception ex) {
                told[0] = ex.getMessage();
            }
        };
        slow.start2(handler);
        // Advancing the main looper by one second fires the dialog time-out while loadData is
        // still waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Releases the load. The short sleep gives it time to post its result and the final idle
        // delivers it, so a late success would overwrite told if it got through.
        answer.countDown();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return told[0];
    }

    @Test
    public void theTimedOutLoaderGetsTheTimeOutError() throws Exception {
        GuideFragmentActivity guide = Robolectric.buildActivity(GuideFragmentActivity.class).setup().get();
        assertEquals(guide.getString(ResourceIds.string.opt_timeOut),
                timedOut(guide.getMessageHandler(), () -> guide.showLoading("加载中", 1, false, false)));
        // The dialog must also be closed after the time-out.
        assertFalse(guide.loadingDialog.isShowing());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals(about.getString(ResourceIds.string.opt_timeOut),
                timedOut(about.messageHandler, () -> about.showLoading("加载中", 1, false, false)));
        assertFalse(about.loadingDialog.isShowing());
    }
}
