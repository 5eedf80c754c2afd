/*
 * Routes a task's download events to an optional interceptor and then to an optional listener,
 * keeping a progress model per task in a c store. infoReady creates and seeds a task's model,
 * progress calls add bytes to the block and total offsets, and taskEnd removes the model. An
 * interceptor returning true keeps the event from the listener. For block events with no stored
 * model, nothing is dispatched unless recover-all is enabled in the store.
 */
package com.liulishuo.okdownload.core.g.a;

import android.util.SparseArray;

import com.liulishuo.okdownload.core.cause.EndCause;

public class a<T extends a.c> {

    private final com.liulishuo.okdownload.core.g.a.c<T> c;
    private a_2 b;
    b a;

    public a(
            com.liulishuo.okdownload.core.g.a.c.b<T> factory) {
        this.c = new com.liulishuo.okdownload.core.g.a.c<>(factory);
    }

    /**
     * The model is looked up without being removed. The listener gets the block entry taken from
     * the info stored in that model.
     */
    public void a(com.liulishuo.okdownload.c task, int blockIndex) {
        final c info = c.b(task, task.w());
        if (info == null) {
            return;
        }

        if (b != null) {
            if (b.a(task, blockIndex, info)) {
                return;
            }
        }

        if (a != null) {
            a.blockEnd(task, blockIndex, info.a.a(blockIndex));
        }
    }

    public void a(com.liulishuo.okdownload.c task, int blockIndex, long increaseBytes) {
        final c info = c.b(task, task.w());
        if (info == null) {
            return;
        }

        // Offsets are updated before the interceptor runs, so they advance even when the event is
        // intercepted. For example, block 1 at 500 receiving 200 bytes moves to 700, and a total
        // of 1500 becomes 1700.
        final long blockCurrentOffset = info.c.get(blockIndex) + increaseBytes;
        info.c.put(blockIndex, blockCurrentOffset);
        info.b += increaseBytes;

        if (b != null) {
            if (b.a(task, blockIndex, increaseBytes, info)) {
                return;
            }
        }

        if (a != null) {
            a.progressBlock(task, blockIndex, blockCurrentOffset);
            a.progress(task, info.b);
        }

    }

    public void a(com.liulishuo.okdownload.c task, com.liulishuo.okdownload.core.a.b info,
                  boolean fromBreakpoint) {
        // A new model is created and registered on each call. It is seeded from info only when
        // info is non-null.
        final c taskInfo = c.a(task, info);
        if (b != null) {
            if (b.a(task, info, fromBreakpoint, taskInfo)) {
                return;
            }
        }
        if (a != null) {
            a.infoReady(task, info, fromBreakpoint, taskInfo);
        }
    }

    /**
     * The model is removed from the store. If none was stored, a fresh unregistered one is built,
     * so the interceptor and listener always get a non-null model. The method is synchronized on
     * this dispatcher, so end events are handled one at a time.
     */
    public synchronized void a(com.liulishuo.okdownload.c task, EndCause cause, Exception e) {
        final c info = c.c(task, task.w());

        if (b != null) {
            if (b.a(task, cause, e, info)) {
                return;
            }
        }

        if (a != null) {
            a.taskEnd(task, cause, e, info);
        }
    }

    /**
     * Returning true from any of these methods stops the event from reaching the listener.
     */
    public interface a_2 {
        boolean a(com.liulishuo.okdownload.c task, com.liulishuo.okdownload.core.a.b info,
                  boolean fromBreakpoint, c taskInfo);

        boolean a(com.liulishuo.okdownload.c task, int blockIndex,
                  long increaseBytes, c taskInfo);

        boolean a(com.liulishuo.okdownload.c task, EndCause cause, Exception e,
                  c taskInfo);

        boolean a(com.liulishuo.okdownload.c task, int blockIndex, c info);
    }

    public void a(a_2 interceptor) {
        this.b = interceptor;
    }

    public void a(b listener) {
        this.a = listener;
    }

    public void a(boolean alwaysRecoverAll) {
        this.c.a(alwaysRecoverAll);
    }

    public boolean a() {
        return this.c.a();
    }

    /**
     * Only takes effect while the flag is still unset, so a value set earlier through the other
     * setter is kept.
     */
    public void b(boolean alwaysRecoverAll) {
        this.c.b(alwaysRecoverAll);
    }

    public interface b {
        void infoReady(com.liulishuo.okdownload.c task, com.liulishuo.okdownload.core.a.b info,
                       boolean fromBreakpoint, c taskInfo);

        void progress(com.liulishuo.okdownload.c task, long currentOffset);

        void progressBlock(com.liulishuo.okdownload.c task, int blockIndex,
                           long currentBlockOffset);

        void blockEnd(com.liulishuo.okdownload.c task, int blockIndex,
                      com.liulishuo.okdownload.core.a.a blockInfo);

        void taskEnd(com.liulishuo.okdownload.c task, EndCause cause, Exception e,
                     c taskInfo);
    }

    /**
     * Per-task model holding the task id in d, the running total in b, each block's offset by
     * block index in c, and the info it was seeded from in a. Until a(info) runs, c and a are null
     * and b is zero.
     */
    public static class c implements com.liulishuo.okdownload.core.g.a.c.a {
        private final int d;
        long b;
        SparseArray<Long> c;
        com.liulishuo.okdownload.core.a.b a;

        public c(int id) {
            this.d = id;
        }

        @Override
        public int a() {
            return d;
        }

        @Override
        public void a(com.liulishuo.okdownload.core.a.b info) {
            this.a = info;
            this.b = info.f();

            // current offset of every block, keyed by block index
            SparseArray<Long> blockProgress = new SparseArray<>();
            final int blockCount = info.e();
            for (int index = 0; index < blockCount; index++) {
                blockProgress.put(index, info.a(index).a());
            }
            this.c = blockProgress;
        }
    }

}
