/*
 * Holds one album as two serializable parts: the album's own fields in Album and its pictures as a
 * list of PicInfoBean. Every field is reached only through plain getters and setters with no
 * checks, so any value, including null, is stored as given. Because the outer class and both
 * nested classes implement Serializable, a whole AlbumBean can go through Java serialization,
 * provided the list object itself is serializable.
 */
package com.evdalin.langyun_parent.datamanager;

import java.io.Serializable;
import java.util.List;

public class AlbumBean implements Serializable {


    /**
     * Stays null until setPicInfo is called; getPicInfo returns this same list, so changes made
     * through it alter this bean.
     */
    private List<PicInfoBean> picInfo;
    private Album album;

    /**
     * One picture of the album; the five boolean flags start false on a new instance and change
     * only through their setters.
     */
    public static class PicInfoBean implements Serializable {

        private int pid;
        private String url;
        /**
         * Kept as an int, unlike Album's create_time, which is a String.
         */
        private int createTime;
        private String fname;
        private String info;
        /**
         * The explicit false initializers match the Java default, so a freshly built picture is
         * unselected, not a cover, not new, and carries neither material flag.
         */
        private boolean selected = false;
        private boolean isCover = false;
        private boolean isNew = false;
        private boolean isMaterial = false;
        private boolean upToMaterial = false;


        /////getter & setter

        public int getCreateTime() {
            return createTime;
        }

        public String getFname() {
            return fname;
        }

        public String getInfo() {
            return info;
        }

        public int getPid() {
            return pid;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Boolean accessors follow the isX/setX pairing, so the property name seen by bean-style
         * tools is cover, material, new, selected or upToMaterial rather than the field name.
         */
        public boolean isCover() {
            return isCover;
        }

        public boolean isMaterial() {
            return isMaterial;
        }

        public boolean isNew() {
            return isNew;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isUpToMaterial() {
            return upToMaterial;
        }

        /**
         * Writes the boolean isCover flag; it is unrelated to Album.setCover, which stores a
         * String.
         */
        public void setCover(boolean cover) {
            isCover = cover;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public void setFname(String fname) {
            this.fname = fname;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setMaterial(boolean material) {
            isMaterial = material;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setUpToMaterial(boolean upToMaterial) {
            this.upToMaterial = upToMaterial;
        }

        public void setUrl(String url) {
            this.url = url;
        }


    }

    /**
     * Album-level data; the two *BoardEnable values are ints, and each matching *BoardIds value is
     * kept as one String, not a parsed list.
     */
    public static class Album implements Serializable {

        private String albumType;
        private int classBoardEnable;
        private String classBoardIds;
        private String classId;
        private String className;
        /**
         * cover is a String while coverId is a separate int; setting one does not update the
         * other.
         */
        private String cover;
        private int coverId;
        private String create_time;
        private int gardenBoardEnable;
        private String gardenBoardIds;
        /**
         * Numeric album id, whereas classId is a String.
         */
        private int id;
        private String title;

        public String getAlbumType() {
            return albumType;
        }

        public int getClassBoardEnable() {
            return classBoardEnable;
        }

        public String getClassBoardIds() {
            return classBoardIds;
        }

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getCover() {
            return cover;
        }

        public int getCoverId() {
            return coverId;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getGardenBoardEnable() {
            return gardenBoardEnable;
        }

        public String getGardenBoardIds() {
            return gardenBoardIds;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setAlbumType(String albumType) {
            this.albumType = albumType;
        }

        public void setClassBoardEnable(int classBoardEnable) {
            this.classBoardEnable = classBoardEnable;
        }

        public void setClassBoardIds(String classBoardIds) {
            this.classBoardIds = classBoardIds;
        }

        public void setClassId(String classId) {
            this.classId = classId;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCoverId(int coverId) {
            this.coverId = coverId;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setGardenBoardEnable(int gardenBoardEnable) {
            this.gardenBoardEnable = gardenBoardEnable;
        }

        public void setGardenBoardIds(String gardenBoardIds) {
            this.gardenBoardIds = gardenBoardIds;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public Album getAlbum() {
        return album;
    }

    public List<PicInfoBean> getPicInfo() {
        return picInfo;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setPicInfo(List<PicInfoBean> picInfo) {
        this.picInfo = picInfo;
    }
}
