/*
 * Callbacks for one download task. They run on the download thread, except a pause with no running
 * thread, which runs on the caller's thread, so UI work must be posted to the main thread.
 */
package com.evdalin.langyun_parent.activity.apkdownload.logic;

/**
 * 下载回调，在下载线程中调用
 */
public interface DownloadListener {

    void onDownloadStart();

    /**
     * @param finishedSize 已下载大小(B)
     * @param totalSize    文件总大小(B)，大于0
     * @param speed        速度(B/s)
     */
    void onDownloadProgress(long finishedSize, long totalSize, long speed);

    void onDownloadPause();

    void onDownloadStop();

    void onDownloadFail();

    void onDownloadFinish(String filePath);
}
