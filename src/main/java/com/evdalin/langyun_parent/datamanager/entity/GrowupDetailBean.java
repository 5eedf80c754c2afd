/*
 * Maps a whole growth record detail response: status and msg at the top level, and the record
 * itself as the nested DataBean. Unlike most beans here, neither this class nor DataBean is
 * Serializable, so they cannot be put into an Intent as Serializable extras without change.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.util.List;

/**
 * 成长档案详情（整个服务器返回，data 为对象）
 */
public class GrowupDetailBean {

    /**
     * status : Success
     * data : {"img":["…"],"honor":"4","comment":"…","title":"…","date":"…"}
     */

    private String   status;
    private String   msg;
    private DataBean data;

    public GrowupDetailBean() {
    }

    public String getStatus() { return status;}

    public String getMsg() { return msg;}

    public DataBean getData() { return data;}

    public void setStatus(String status) { this.status = status;}

    public void setMsg(String msg) { this.msg = msg;}

    public void setData(DataBean data) { this.data = data;}

    /**
     * The honor field is a String even though the sample shows a number.
     */
    public static class DataBean {
        private String  title;
        private String  date;
        private String  honor;
        private String  comment;
        /**
         * img is an untyped list. The sample shows strings, but each element must be cast by the
         * caller.
         */
        private List<?> img;

        public String getTitle() { return title;}

        public String getDate() { return date;}

        public String getHonor() { return honor;}

        public String getComment() { return comment;}

        public List<?> getImg() { return img;}

        public void setTitle(String title) { this.title = title;}

        public void setDate(String date) { this.date = date;}

        public void setHonor(String honor) { this.honor = honor;}

        public void setComment(String comment) { this.comment = comment;}

        public void setImg(List<?> img) { this.img = img;}
    }
}
