/*
 * LogUploadRequest fires these callbacks on the worker thread, each with the upload id, so one
 * listener can follow several uploads.
 */
package com.lecloud.uploadservice;

/**
 * 上传状态监听，所有回调都带上传任务的id
 */
public interface UploadStatusListener {

    void onCancelled(String uploadId);

    void onCompleted(String uploadId);

    void onError(String uploadId, int errCode, String errMsg);

    /**
     * 服务端返回的求助号（日志会话号）
     */
    void onGetHelpNumber(String uploadId, String helpNumber);

    /**
     * 上传进度，0..100
     */
    void onProgress(String uploadId, int progress);
}
