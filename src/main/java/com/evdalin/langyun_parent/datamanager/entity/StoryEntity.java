/*
 * Holds one story item that the constructor fills in one step with all seven values: image, uri,
 * title, publish date, description, content and view count. Setters replace the values one at a
 * time, and since there is no no-arg constructor, every instance starts fully filled.
 */
package com.evdalin.langyun_parent.datamanager.entity;

public class StoryEntity {
    private String img;
    private String uri;
    private String title;
    private String publicDate;
    private String describe;
    private String content;
    /**
     * A plain int count; nothing in this class changes it by itself.
     */
    private int viewTimes;

    /**
     * Parameter order matters because six of the parameters are Strings; swapping title and
     * describe, for example, still compiles.
     */
    public StoryEntity(String img,String uri,String title,String publicDate,String describe,String content,int viewTimes) {
        this.img = img;
        this.uri = uri;
        this.title = title;
        this.publicDate = publicDate;
        this.describe = describe;
        this.content = content;
        this.viewTimes = viewTimes;
    }

    public String getContent() {
        return content;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImg() {
        return img;
    }

    public String getPublicDate() {
        return publicDate;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public int getViewTimes() {
        return viewTimes;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDescribe(String describe) {this.describe = describe;}

    public void setImg(String img) {
        this.img = img;
    }

    public void setPublicDate(String publicDate) {
        this.publicDate = publicDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }
}
