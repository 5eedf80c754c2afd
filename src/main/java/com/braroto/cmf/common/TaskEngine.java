/*
 * Runs submitted SilentTask objects on one shared cached thread pool, which starts threads as
 * needed and reuses idle ones, so tasks never wait in a queue.
 */
package com.braroto.cmf.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务引擎：在后台线程池中执行 SilentTask
 */
public class TaskEngine {

    private static final TaskEngine sInstance = new TaskEngine();

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private TaskEngine() {
    }

    public static TaskEngine getInstance() {
        return sInstance;
    }

    public void submit(SilentTask task) {
        mExecutor.execute(task);
    }
}
