/*
 * Serializable shape shared by every notice kind, for the list item and the detail alike. Each
 * kind fills only the fields it uses and leaves the rest null, or 0 for del. Times stay Strings,
 * pic holds image strings, and detail holds reply entries such as leave approvals.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 通知（班级通知、园内通知、请假、系统通知等）列表项及详情
 */
public class NoticeEntity implements Serializable {

    /**
     * noticeId : 31
     * issuerId : 1001
     * userName : 李老师
     * className : 小班1班
     * time : 1718000000
     * status : 请假状态串，仅请假
     * del : 0
     * pic : []
     * detail : [{"status":"…","time":"1718003600","content":"同意"}]
     */

    private String          noticeId;
    private String          issuerId;
    private String          userName;
    private String          iconUrl;
    private String          className;
    private String          title;
    private String          content;
    private String          summary;
    private String          thumbnails;
    private String          time;
    private String          status;
    /**
     * An int flag taken as sent by the server; it stays 0 when not set.
     */
    private int             del;
    private List<String>    pic;
    /**
     * Null when no replies were set, so callers must check before iterating.
     */
    private List<DetailBean> detail;

    public String getNoticeId() { return noticeId;}

    public String getIssuerId() { return issuerId;}

    public String getUserName() { return userName;}

    public String getIconUrl() { return iconUrl;}

    public String getClassName() { return className;}

    public String getTitle() { return title;}

    public String getContent() { return content;}

    public String getSummary() { return summary;}

    public String getThumbnails() { return thumbnails;}

    public String getTime() { return time;}

    public String getStatus() { return status;}

    public int getDel() { return del;}

    public List<String> getPic() { return pic;}

    public List<DetailBean> getDetail() { return detail;}

    public void setNoticeId(String noticeId) { this.noticeId = noticeId;}

    public void setIssuerId(String issuerId) { this.issuerId = issuerId;}

    public void setUserName(String userName) { this.userName = userName;}

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl;}

    public void setClassName(String className) { this.className = className;}

    public void setTitle(String title) { this.title = title;}

    public void setContent(String content) { this.content = content;}

    public void setSummary(String summary) { this.summary = summary;}

    public void setThumbnails(String thumbnails) { this.thumbnails = thumbnails;}

    public void setTime(String time) { this.time = time;}

    public void setStatus(String status) { this.status = status;}

    public void setDel(int del) { this.del = del;}

    public void setPic(List<String> pic) { this.pic = pic;}

    public void setDetail(List<DetailBean> detail) { this.detail = detail;}

    /**
     * 回复（请假审批等）
     */
    public static class DetailBean implements Serializable {
        private String status;
        private String time;
        private String content;

        public String getStatus() { return status;}

        public String getTime() { return time;}

        public String getContent() { return content;}

        public void setStatus(String status) { this.status = status;}

        public void setTime(String time) { this.time = time;}

        public void setContent(String content) { this.content = content;}
    }
}
