/*
 * Holds one named entry with an image reference, kept both as an int resource id and as a uri
 * string, plus an unread marker that can be changed after construction.
 */
package com.evdalin.langyun_parent.datamanager.entity;

public class PrjEntity {
    /**
     * The fields are package-private, so classes in this package can read them without the
     * getters.
     */
    int     imgResId;
    String  name;
    String imgUri;
    boolean hasUnRead;

    public PrjEntity(String name,int imgResId,String imgUri,boolean hasUnRead) {
        this.name = name;
        this.imgResId = imgResId;
        this.imgUri = imgUri;
        this.hasUnRead = hasUnRead;
    }

    public int getImgResId() {
        return imgResId;
    }

    public String getImgUri() { return imgUri;}

    public String getName() {
        return name;
    }

    public boolean isHasUnRead() {
        return hasUnRead;
    }

    public void setHasUnRead(boolean hasUnRead) {
        this.hasUnRead = hasUnRead;
    }

    public void setImgResId(int imgResId) {this.imgResId = imgResId;}

    public void setImgUri(String imgUri) { this.imgUri = imgUri;}

    public void setName(String name) {
        this.name = name;
    }
}
