/*
 * Runs the assist a, built with a.c::new, with a listener that writes every callback it receives
 * into events as a short string. Each test calls the assist's overloads in a fixed order and
 * compares the whole recorded sequence. This checks both the values passed on and which calls
 * produce callbacks.
 */
package com.liulishuo.okdownload.core.g.a;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.liulishuo.okdownload.core.cause.EndCause;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The download listener assist (a) keeps per-task, per-block progress and hands it to its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListenerAssistTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Each callback appends a tag with its numbers; ready and end print the b field of the task
     * info.
     */
    private final a.b listener = new a.b() {
        public void infoReady(com.liulishuo.okdownload.c task, com.liulishuo.okdownload.core.a.b info,
                              boolean fromBreakpoint, a.c taskInfo) {
            events.add("ready:" + taskInfo.b);
        }

        public void progress(com.liulishuo.okdownload.c task, long currentOffset) {
            events.add("progress:" + currentOffset);
        }

        public void progressBlock(com.liulishuo.okdownload.c task, int blockIndex, long currentBlockOffset) {
            events.add("block" + blockIndex + ":" + currentBlockOffset);
        }

        public void blockEnd(com.liulishuo.okdownload.c task, int blockIndex,
                             com.liulishuo.okdownload.core.a.a blockInfo) {
            events.add("blockEnd" + blockIndex + ":" + blockInfo.a());
        }

        public void taskEnd(com.liulishuo.okdownload.c task, EndCause cause, Exception e, a.c taskInfo) {
            events.add("end:" + cause + ":" + taskInfo.b);
        }
    };

    @Test
    public void keepsPerBlockProgressUntilTheTaskEnds() {
        a<a.c> assist = new a<>(a.c::new);
        assist.a(listener);
        com.liulishuo.okdownload.core.a.b info = new com.liulishuo.okdownload.core.a.b(
                new com.liulishuo.okdownload.core.a.a(0), new com.liulishuo.okdownload.core.a.a(100));
        com.liulishuo.okdownload.c task = new com.liulishuo.okdownload.c(7, info);

        assist.a(task, info, true);
        assist.a(task, 1, 20L);
        assist.a(task, 0, 5L);
        assist.a(task, 1);
        // The calls run ready, progress on block 1, progress on block 0, end of block 1, then task
        // end.
        assist.a(task, EndCause.COMPLETED, null);
        // the task's model is gone: later progress is dropped
        assist.a(task, 0, 5L);

        // Worked through: ready shows 0 + 100 = 100. Adding 20 to block 1 gives 120 and a total of
        // 120. Adding 5 to block 0 gives 5 and a total of 125, which the end event repeats. The
        // last call after the end adds nothing.
        assertEquals("[ready:100, block1:120, progress:120, block0:5, progress:125, blockEnd1:100, end:COMPLETED:125]",
                events.toString());
    }

    @Test
    public void recoverAllRebuildsAMissingModel() {
        a<a.c> assist = new a<>(a.c::new);
        assist.a(listener);
        // The boolean is set before any ready call; the progress below is still passed on even
        // though no ready call was made for the task.
        assist.a(true);
        com.liulishuo.okdownload.core.a.b info = new com.liulishuo.okdownload.core.a.b(new com.liulishuo.okdownload.core.a.a(30));

        assist.a(new com.liulishuo.okdownload.c(3, info), 0, 10L);

        // The single block starts at 30, so adding 10 gives 40 for both the block and the total,
        // and no ready event is recorded.
        assertEquals("[block0:40, progress:40]", events.toString());
    }
}
