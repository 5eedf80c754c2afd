/*
 * Serializable model of one message-box entry in the shape shown in the block comment, with the
 * sender's class held in the nested ClassNameBean. Apart from plain accessors it has toString,
 * which renders only the id, content and time as a JSON-like string.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;
import java.util.List;

public class MailBox implements Serializable {

    /**
     * className : {"garden_id":"110","grade":"小班","name":"1班"}
     * content : uiszmfjimb
     * iconId : 237
     * messageboxId : 2
     * pic : []
     * time : 2018-02-13 08:55:39
     */


    private ClassNameBean  className;
    private String         content;
    private String         iconId;
    private String         iconUrl;
    private String         messageboxId;
    private String         time;
    private String         userName;
    /**
     * The sample shows an empty array; the field is null until setPic is called.
     */
    private List<String>   pic;

    public ClassNameBean getClassName() {
        return className;
    }

    public String getContent() { return content;}

    public String getIconId() { return iconId;}

    public String getIconUrl() { return iconUrl;}

    public String getMessageboxId() { return messageboxId;}

    public List<String>getPic() { return pic;}

    public String getTime() { return time;}

    public String getUserName() { return userName;}

    public void setClassName(ClassNameBean className) { this.className = className;}

    public void setContent(String content) { this.content = content;}

    public void setIconId(String iconId) { this.iconId = iconId;}

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl;}

    public void setMessageboxId(String messageboxId) { this.messageboxId = messageboxId;}

    public void setPic(List<String>pic) { this.pic = pic;}

    public void setTime(String time) { this.time = time;}

    public void setUserName(String userName) { this.userName = userName;}

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(",\"messageboxId\":\"%s\"", messageboxId));
        builder.append(String.format(",\"content\":\"%s\"", content));
        builder.append(String.format(",\"time\":\"%s\"", time));
        return String.format("{%s}", builder.toString().startsWith(",") ? builder.toString().replaceFirst(",", "") : builder.toString());
    }

    /**
     * Must be Serializable because MailBox is Serializable and holds an instance; Java
     * serialization of a MailBox fails on a field value that is not serializable.
     */
    public static class ClassNameBean implements Serializable{

        /**
         * garden_id : 110
         * grade : 小班
         * name : 1班
         */
        private String garden_id;
        private String grade;
        private String name;

        public String getGarden_id() { return garden_id;}

        public String getGrade() { return grade;}

        public String getName() { return name;}

        public void setGarden_id(String garden_id) { this.garden_id = garden_id;}

        public void setGrade(String grade) { this.grade = grade;}

        public void setName(String name) { this.name = name;}
    }
}
