/*
 * Runs upload requests on a shared executor and keeps the unfinished ones in a registry keyed by
 * upload id, so they can be cancelled. doInit must come first: it stores the context used for the
 * zip directory and picks the executor. submit registers a request, queues its upload and removes
 * the entry once upload returns or throws. Stopping only sets the request's cancel flag, which the
 * running upload checks on its own.
 */
package com.lecloud.uploadservice;

import android.content.Context;

import com.lecloud.uploadservice.utils.UploaderLog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传服务：在后台线程执行上传任务，并按上传id登记正在进行的任务，以便停止。
 * doInit 必须在第一次上传之前调用。
 */
public class UploadService {

    private static final int POOL_SIZE = 2;

    private static Context sContext;

    private static ExecutorService sExecutor;

    private static final Map<String, LogUploadRequest> sRunningUploads = new ConcurrentHashMap<String, LogUploadRequest>();

    /**
     * @param executor 执行上传的线程池，为null时使用内置线程池
     */
    public static synchronized void doInit(Context context, ExecutorService executor) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // An executor passed in replaces any earlier one. With null, the two-thread pool is
        // created on the first call only and reused afterwards.
        if (executor != null) {
            sExecutor = executor;
        } else if (sExecutor == null) {
            sExecutor = Executors.newFixedThreadPool(POOL_SIZE);
        }
        UploaderLog.i("UploadService init");
    }

    public static void stopAllUploads() {
        // Requests still waiting in the executor queue are registered too, so they see the flag
        // once they start.
        for (LogUploadRequest request : sRunningUploads.values()) {
            request.cancel();
        }
    }

    public static void stopUpload(String uploadId) {
        if (uploadId == null) {
            return;
        }
        LogUploadRequest request = sRunningUploads.get(uploadId);
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * 压缩文件所在目录，位于应用缓存目录下
     */
    static File getZipDir() {
        // Needs doInit to have set sContext.
        return new File(sContext.getCacheDir(), "upload");
    }

    static synchronized boolean submit(final String uploadId, final LogUploadRequest request) {
        if (sContext == null || sExecutor == null) {
            UploaderLog.e("UploadService not initialized");
            return false;
        }
        getZipDir().mkdirs(); // 上传开始前建好压缩目录，免得两个上传线程同时建目录而有一个失败
        // The request is registered before execute, so stopUpload works even before the task
        // starts; a repeated id replaces the earlier entry.
        sRunningUploads.put(uploadId, request);
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.upload();
                } finally {
                    // Removal is in finally, so an upload that throws does not stay registered.
                    sRunningUploads.remove(uploadId);
                }
            }
        });
        return true;
    }
}
