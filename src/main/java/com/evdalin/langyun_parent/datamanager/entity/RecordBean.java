/*
 * Reply model for a list request: a text status and message plus a list of DataBean records in the
 * shape of the nested sample. The outer status is a String, while the nested ids and status are
 * ints.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.util.List;

public class RecordBean {

    private String             msg;
    private String             status;
    /**
     * Null until setData is called.
     */
    private List<DataBean> data;

    public List<DataBean> getData() { return data;}

    public String getMsg() { return msg;}

    public String getStatus() { return status;}

    public void setData(List<DataBean> data) { this.data = data;}

    public void setMsg(String msg) { this.msg = msg;}

    public void setStatus(String status) { this.status = status;}

    public static class DataBean {

        /**
         * Comment : 托管一天
         * CreateTime : 2018-08-14
         * PharmacyId : 464
         * TeacherId : 278
         * UseTime : 2018-08-05至2018-08-05
         * icon : 1
         * status : -1
         */

        private String Comment;
        private String CreateTime;
        /**
         * The sample value is the text "1"; iconUrl is a separate field and is not derived from
         * it.
         */
        private String icon;
        private String iconUrl;
        private int    PharmacyId;
        /**
         * The sample value is -1, so this field is not limited to non-negative values.
         */
        private int    status;
        private int    TeacherId;
        private String TeacherName;
        private String UseTime;

        public String getComment() { return Comment;}

        public String getCreateTime() { return CreateTime;}

        public String getIcon() { return icon;}

        public String getIconUrl() { return iconUrl;}

        public int getPharmacyId() { return PharmacyId;}

        public int getStatus() { return status;}

        public int getTeacherId() { return TeacherId;}

        public String getTeacherName() { return TeacherName;}

        public String getUseTime() { return UseTime;}

        public void setComment(String Comment) { this.Comment = Comment;}

        public void setCreateTime(String CreateTime) { this.CreateTime = CreateTime;}

        public void setIcon(String icon) { this.icon = icon;}

        public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl;}

        public void setPharmacyId(int PharmacyId) { this.PharmacyId = PharmacyId;}

        public void setStatus(int status) { this.status = status;}

        public void setTeacherId(int TeacherId) { this.TeacherId = TeacherId;}

        public void setTeacherName(String TeacherName) { this.TeacherName = TeacherName;}

        public void setUseTime(String UseTime) { this.UseTime = UseTime;}
    }
}
