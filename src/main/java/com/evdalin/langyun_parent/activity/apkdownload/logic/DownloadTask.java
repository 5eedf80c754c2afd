/*
 * Plain record for one apk download, which DownloadTaskManager serializes to JSON and reads back
 * on the next start. The manager and its download thread update the size, percent, speed and state
 * fields while the download runs. The url is the key under which the manager stores the task, so
 * two tasks with the same url replace each other.
 */
package com.evdalin.langyun_parent.activity.apkdownload.logic;

import java.io.Serializable;

/**
 * 下载任务实体（由 DownloadTaskManager 保存）
 */
public class DownloadTask implements Serializable {

    /**
     * Never null after construction: a null url becomes an empty string, which keeps the map key
     * non-null.
     */
    private String url;//下载地址，任务的唯一标识
    private String appKey;//包名
    /**
     * A directory; the downloaded file is this directory joined with fileName.
     */
    private String filePath;//保存目录
    private String fileName;//文件名
    private String title;//名称
    private String thumbnail;//图标
    private String description;//简介
    private String date;//更新时间
    private String appId;
    /**
     * Raised to at least 1 whenever the manager reports progress, pauses or finishes the task, so
     * finishedSize * 100 / totalSize does not divide by zero at those points.
     */
    private long totalSize;//文件大小
    private long finishedSize;//已下载大小
    private long downLoadCount;//下载次数
    private int percent;//进度百分比
    private long speed;//速度(B/s)
    /**
     * New tasks start as INITIALIZE, which the manager counts among the unfinished tasks.
     */
    private DownloadState downloadState = DownloadState.INITIALIZE;

    public DownloadTask(String url, String appKey, String filePath, String fileName, String title, String thumbnail, String description) {
        this.url = url == null ? "" : url;
        this.appKey = appKey;
        this.filePath = filePath;
        this.fileName = fileName;
        this.title = title;
        this.thumbnail = thumbnail == null ? "" : thumbnail;
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public void setFinishedSize(long finishedSize) {
        this.finishedSize = finishedSize;
    }

    public long getDownLoadCount() {
        return downLoadCount;
    }

    public void setDownLoadCount(long downLoadCount) {
        this.downLoadCount = downLoadCount;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }
}
