/*
 * Serializable message from the principal's mailbox: the sender's icon, name, text and time, plus
 * a nested list of replies with the same four fields. Time is kept as a String. Detail is null
 * until it is set.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 园长信箱的一条留言及其回复
 */
public class Mail implements Serializable {

    /**
     * iconUrl : 头像
     * name : 张爸爸
     * content : 留言内容
     * time : 1718000000
     * detail : [{"iconUrl":"…","name":"…","content":"…","time":"…"}]
     */

    private String           iconUrl;
    private String           name;
    private String           content;
    private String           time;
    /**
     * The getter and setter hand the list over by reference, so changes by any holder are seen by
     * all.
     */
    private List<DetailBean> detail;

    public String getIconUrl() { return iconUrl;}

    public String getName() { return name;}

    public String getContent() { return content;}

    public String getTime() { return time;}

    public List<DetailBean> getDetail() { return detail;}

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl;}

    public void setName(String name) { this.name = name;}

    public void setContent(String content) { this.content = content;}

    public void setTime(String time) { this.time = time;}

    public void setDetail(List<DetailBean> detail) { this.detail = detail;}

    /**
     * 一条回复
     */
    public static class DetailBean implements Serializable {
        private String iconUrl;
        private String name;
        private String content;
        private String time;

        public String getIconUrl() { return iconUrl;}

        public String getName() { return name;}

        public String getContent() { return content;}

        public String getTime() { return time;}

        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl;}

        public void setName(String name) { this.name = name;}

        public void setContent(String content) { this.content = content;}

        public void setTime(String time) { this.time = time;}
    }
}
