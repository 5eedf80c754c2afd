/*
 * Serializable holder for one parenting article, also used to display system notices. It has a
 * no-arg constructor and plain accessors. Every field, including the numeric-looking id and
 * update_time, is kept as a String, so callers must parse them before comparing or formatting.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;

/**
 * 育儿资讯（系统通知也转成此类显示）
 */
public class ChildArticle implements Serializable {

    /**
     * id : 91
     * title : 如何培养孩子阅读习惯
     * summary : 摘要
     * thumbnails : 图片地址
     * update_time : 1718000000
     */

    private String id;
    private String title;
    private String summary;
    private String thumbnails;
    private String update_time;

    public ChildArticle() {
    }

    public String getId() { return id;}

    public String getTitle() { return title;}

    public String getSummary() { return summary;}

    public String getThumbnails() { return thumbnails;}

    /**
     * The underscore is kept in the accessor names, getUpdate_time and setUpdate_time.
     */
    public String getUpdate_time() { return update_time;}

    public void setId(String id) { this.id = id;}

    public void setTitle(String title) { this.title = title;}

    public void setSummary(String summary) { this.summary = summary;}

    public void setThumbnails(String thumbnails) { this.thumbnails = thumbnails;}

    public void setUpdate_time(String update_time) { this.update_time = update_time;}
}
