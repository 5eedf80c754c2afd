/*
 * Base class for background Runnables: subclasses put their work in runInBackground, and the final
 * run catches every Throwable and logs it with the subclass name.
 */
package com.braroto.cmf.common;

import com.braroto.cmf.utils.Logger;

/**
 * 后台静默任务：runInBackground 中抛出的任何异常都只记日志，不影响调用方
 */
public abstract class SilentTask implements Runnable {

    public abstract void runInBackground();

    @Override
    public final void run() {
        try {
            runInBackground();
        } catch (Throwable t) {
            Logger.e(t, getClass().getSimpleName() + " failed");
        }
    }
}
