/*
 * Maps the whole contact book response: status and msg at the top, and a data object with the
 * principal entries in garden and one ClassBean per class. Each ClassBean has teacher and parent
 * lists of the shared PersonBean. Every level is Serializable.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 通讯录（整个服务器返回）：园长和各班的老师、家长
 */
public class PhoneNumber implements Serializable {

    /**
     * status : Success
     * data : {"garden":[{"nickname":"王园长","phone":"…","iconUrl":"…"}],
     *         "class":[{"name":"小班1班","teacher":[…],"parent":[…]}]}
     */

    private String   status;
    private String   msg;
    private DataBean data;

    public String getStatus() { return status;}

    public String getMsg() { return msg;}

    public DataBean getData() { return data;}

    public void setStatus(String status) { this.status = status;}

    public void setMsg(String msg) { this.msg = msg;}

    public void setData(DataBean data) { this.data = data;}

    public static class DataBean implements Serializable {
        private List<PersonBean> garden;
        @SerializedName("class")
        private List<ClassBean>  classX;

        public List<PersonBean> getGarden() { return garden;}

        public List<ClassBean> getClassX() { return classX;}

        public void setGarden(List<PersonBean> garden) { this.garden = garden;}

        public void setClassX(List<ClassBean> classX) { this.classX = classX;}
    }

    /**
     * 一个班：班名、老师、家长
     */
    public static class ClassBean implements Serializable {
        private String           name;
        /**
         * Teachers and parents share PersonBean, and either list is null when its key is absent
         * from the response.
         */
        private List<PersonBean> teacher;
        private List<PersonBean> parent;

        public String getName() { return name;}

        public List<PersonBean> getTeacher() { return teacher;}

        public List<PersonBean> getParent() { return parent;}

        public void setName(String name) { this.name = name;}

        public void setTeacher(List<PersonBean> teacher) { this.teacher = teacher;}

        public void setParent(List<PersonBean> parent) { this.parent = parent;}
    }

    /**
     * 通讯录中的一个人
     */
    public static class PersonBean implements Serializable {
        private String nickname;
        private String phone;
        private String iconUrl;

        public String getNickname() { return nickname;}

        public String getPhone() { return phone;}

        public String getIconUrl() { return iconUrl;}

        public void setNickname(String nickname) { this.nickname = nickname;}

        public void setPhone(String phone) { this.phone = phone;}

        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl;}
    }
}
