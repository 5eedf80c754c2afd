/*
 * Plain data holder for one user: identity and credential strings, profile text, a list of
 * ChildEntity with a selected index, and a string-to-string map. It has only getters and setters
 * and no logic. The five fields marked @ParamsType are exactly the ones UserDao writes in b2c and
 * reads in c2b; UserDao never stores the rest.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import com.example.lx.commlib.db.help.ParamsType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class User {
    /**
     * Marked KEY, unlike the other annotated fields, and UserDao.getUser looks rows up by this
     * value.
     */
    @ParamsType(ParamsType.Type.KEY)
    private String userId;

    private String token;
    @ParamsType
    private String pwd;
    private String education;

    /**
     * Starts as an empty list rather than null, so a User built by UserDao.c2b can be iterated at
     * once. getChildList returns this same list, so changes made through it alter the User, and
     * setChildList may replace it with null.
     */
    private List<ChildEntity> childList = new ArrayList<>();
    /**
     * Not tied to the size of childList: neither this field's setter nor setChildList checks or
     * resets it.
     */
    private int currentChildIndex = 0;

    private String userType;

    @ParamsType
    private String userImg;

    @ParamsType
    private String userName;

    private String platformType;

    @ParamsType
    private String userTel;

    private String work;

    private Map<String, String> funcMap = new HashMap<>();

    public List<ChildEntity> getChildList() {
        return childList;
    }

    public int getCurrentChildIndex() {
        return currentChildIndex;
    }

    public String getEducation() {
        return education;
    }

    public Map<String, String> getFuncMap() {
        return funcMap;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getPwd() {
        return pwd;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getUserType() {
        return userType;
    }

    public String getWork() {
        return work;
    }

    public void setChildList(List<ChildEntity> childList) {
        this.childList = childList;
    }

    public void setCurrentChildIndex(int currentChildIndex) {
        this.currentChildIndex = currentChildIndex;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setFuncMap(Map<String, String> funcMap) {
        this.funcMap = funcMap;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setWork(String work) {
        this.work = work;
    }
}
