/*
 * Mutable holder for one child's details plus the list of linked parents, each a ParentBean. All
 * members are plain getters and setters with no validation, so each field stays null, or 0 for
 * ints, until set. Only the nested ParentBean implements Serializable; the outer class does not,
 * so a ChildDetail cannot be written with Java serialization while a single parent entry can.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;
import java.util.List;

public class ChildDetail {

    /**
     * Typed as Object, unlike the String icon below, so getIconUrl callers must check the runtime
     * type before using it.
     */
    private Object iconUrl;
    private String idcard;
    /**
     * Capitalised field name; setNickName assigns it without this because the parameter name
     * differs in case.
     */
    private String NickName;
    private String icon;
    private String sex;
    private String inGardenDate;
    private String residentAddress;
    private String censusAddress;
    private String status;
    private String className;
    private String classId;
    private String nation;
    /**
     * Age is held as a String, not a number, so arithmetic needs parsing first.
     */
    private String age;
    /**
     * getParent returns this same list, so edits through it change this object; it is null until
     * setParent runs.
     */
    private List<ParentBean> parent;


    public String getAge() {
        return age;
    }

    public String getCensusAddress() {
        return censusAddress;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getIcon() {
        return icon;
    }

    public Object getIconUrl() {
        return iconUrl;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getInGardenDate() {
        return inGardenDate;
    }

    public String getNation() {
        return nation;
    }

    public String getNickName() {
        return NickName;
    }

    public List<ParentBean> getParent() {
        return parent;
    }

    public String getResidentAddress() {
        return residentAddress;
    }

    public String getSex() {
        return sex;
    }

    public String getStatus() {
        return status;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCensusAddress(String censusAddress) {
        this.censusAddress = censusAddress;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconUrl(Object iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setInGardenDate(String inGardenDate) {
        this.inGardenDate = inGardenDate;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public void setParent(List<ParentBean> parent) {
        this.parent = parent;
    }

    public void setResidentAddress(String residentAddress) {
        this.residentAddress = residentAddress;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * One linked parent; infantId is an int set independently, and nothing here ties it to the
     * enclosing ChildDetail.
     */
    public static class ParentBean implements Serializable{

        private int parentId;
        private int infantId;
        private String nickname;
        /**
         * Capitalised like NickName; setRelationship writes it through the differently cased
         * parameter.
         */
        private String Relationship;
        private String card;
        /**
         * face is an int while card and phone are Strings; they default to 0 or null when not set.
         */
        private int face;
        private String phone;

        public String getCard() {
            return card;
        }

        public int getFace() {
            return face;
        }

        public int getInfantId() {
            return infantId;
        }

        public String getNickname() {
            return nickname;
        }

        public int getParentId() {
            return parentId;
        }

        public String getPhone() {
            return phone;
        }

        public String getRelationship() {
            return Relationship;
        }

        public void setCard(String card) {
            this.card = card;
        }

        public void setFace(int face) {
            this.face = face;
        }

        public void setInfantId(int infantId) {
            this.infantId = infantId;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRelationship(String relationship) {
            Relationship = relationship;
        }
    }
}
