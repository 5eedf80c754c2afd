/*
 * Mutable holder for one child's record with a nested GardenLimit for garden-level settings. Most
 * fields are Strings with capitalised names, set by setters that assign without this because the
 * parameter differs only in case. Nothing is validated, and gardenLimit stays null until
 * setGardenLimit is called, so callers must check it before reading its values.
 */
package com.evdalin.langyun_parent.datamanager.entity;

/**
 * 作用:个人中心实体bean
 */
public class ChildEntity {

    private String ClassId;
    private String GardenId;
    private String AlbumId;
    private String NickName;
    private String IconId;
    private String Relationship;
    private String platform;
    private String status;
    private String BabyId;
    private String leaveTime;
    /**
     * Held by reference; getGardenLimit returns this same object, so edits through it change this
     * entity.
     */
    private GardenLimit gardenLimit;
    /**
     * An int unlike the other fields, defaulting to 0 until setForbidden runs.
     */
    private int forbidden;

    public String getAlbumId() {
        return AlbumId;
    }

    public String getBabyId() {
        return BabyId;
    }

    public String getClassId() {
        return ClassId;
    }

    public int getForbidden() {
        return forbidden;
    }

    public String getGardenId() {
        return GardenId;
    }

    public GardenLimit getGardenLimit() {
        return gardenLimit;
    }

    public String getIconId() {
        return IconId;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public String getNickName() {
        return NickName;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRelationship() {
        return Relationship;
    }

    public String getStatus() {
        return status;
    }

    public void setAlbumId(String albumId) {
        AlbumId = albumId;
    }

    public void setBabyId(String babyId) {
        BabyId = babyId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public void setForbidden(int forbidden) {
        this.forbidden = forbidden;
    }

    public void setGardenId(String gardenId) {
        GardenId = gardenId;
    }

    public void setGardenLimit(GardenLimit gardenLimit) {
        this.gardenLimit = gardenLimit;
    }

    public void setIconId(String iconId) {
        IconId = iconId;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRelationship(String relationship) {
        Relationship = relationship;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Two int settings; a new instance has auditParentFace 0 and parentLimited -1.
     */
    public static class GardenLimit {

        private int auditParentFace;
        /**
         * The -1 initializer differs from the Java default, so an instance whose setter was never
         * called reports -1, not 0, and callers comparing against 0 must treat -1 separately.
         */
        private int parentLimited = -1;

        public int getAuditParentFace() {
            return auditParentFace;
        }

        public int getParentLimited() {
            return parentLimited;
        }

        public void setAuditParentFace(int auditParentFace) {
            this.auditParentFace = auditParentFace;
        }

        public void setParentLimited(int parentLimited) {
            this.parentLimited = parentLimited;
        }
    }


}
