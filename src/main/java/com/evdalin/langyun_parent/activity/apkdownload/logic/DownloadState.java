/*
 * Lifecycle of one download task, saved with the task record.
 */
package com.evdalin.langyun_parent.activity.apkdownload.logic;

/**
 * 下载任务状态
 */
public enum DownloadState {
    INITIALIZE,//未开始
    DOWNLOADING,//下载中
    PAUSE,//已暂停
    FAILED,//下载失败
    FINISHED//已完成
}
