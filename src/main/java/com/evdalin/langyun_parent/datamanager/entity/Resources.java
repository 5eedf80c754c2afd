/*
 * Serializable model of one resource item in the shape of the block comment: classify, type, title
 * and create_time as strings, a thumbnails reference, and a list of ContentBean files. The
 * five-argument constructor fills only these scalar fields and leaves content to setContent.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;
import java.util.List;

public class Resources implements Serializable {


    /**
     * classify : 3
     * type : 1
     * title : 我是标题01
     * create_time : 2016-12-22 13:28:22
     * content : [{"filename":"2016-11-25/5836a4812e1df.zip", ...}]
     */
    private String classify;
    private String type;
    private String thumbnails;
    private String title;
    /**
     * Kept as text, like the sample timestamp; nothing in this class parses it.
     */
    private String create_time;

    /**
     * Null after either constructor until setContent is called.
     */
    private List<ContentBean> content;

    public Resources() {
    }

    /**
     * The argument order is classify, type, thumbnails, title, create_time. Because all five are
     * Strings, swapping two at a call site still compiles without error.
     */
    public Resources(String classify, String type, String thumbnails, String title, String create_time) {
        this.classify = classify;
        this.type = type;
        this.thumbnails = thumbnails;
        this.title = title;
        this.create_time = create_time;
    }

    public String getClassify() { return classify;}

    public List<ContentBean>getContent() { return content;}

    public String getCreate_time() { return create_time;}

    public String getThumbnails() { return thumbnails;}

    public String getTitle() { return title;}

    public String getType() { return type;}

    public void setClassify(String classify) { this.classify = classify;}

    public void setContent(List<ContentBean> content) { this.content = content;}

    public void setCreate_time(String create_time) { this.create_time = create_time;}

    public void setThumbnails(String thumbnails) { this.thumbnails = thumbnails;}

    public void setTitle(String title) { this.title = title;}

    public void setType(String type) { this.type = type;}

    /**
     * Serializable because Resources holds a list of these. Only filename appears in the sample;
     * the other four fields stay null unless set.
     */
    public static class ContentBean implements Serializable {

        /**
         * filename : 2016-11-25/5836a4812e1df.zip
         */
        private String filename;
        private String uu;
        private String vu;
        private String vid;
        private String url;

        public String getFilename() { return filename;}

        public String getUrl() { return url;}

        public String getUu() { return uu;}

        public String getVid() { return vid;}

        public String getVu() { return vu;}

        public void setFilename(String filename) { this.filename = filename;}

        public void setUrl(String url) { this.url = url;}

        public void setUu(String uu) { this.uu = uu;}

        public void setVid(String vid) { this.vid = vid;}

        public void setVu(String vu) { this.vu = vu;}
    }
}
