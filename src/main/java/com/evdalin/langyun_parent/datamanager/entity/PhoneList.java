/*
 * Serializable flat row for the contact list, holding either a group header name or a person's
 * icon, nickname and phone. The person fields are the same three that PhoneNumber.PersonBean
 * carries.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;

/**
 * 通讯录列表的一行；name 不为空时显示分组标题（园长或班名）
 */
public class PhoneList implements Serializable {

    private String name;
    private String iconUrl;
    private String nickname;
    private String phone;

    public PhoneList() {
    }

    /**
     * The accessor is name(), not getName(). It returns an empty string instead of null, so header
     * checks can test the length directly.
     */
    public String name() { return name == null ? "" : name;}

    public String getIconUrl() { return iconUrl;}

    public String getNickname() { return nickname;}

    public String getPhone() { return phone;}

    public void setname(String name) { this.name = name;}

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl;}

    public void setNickname(String nickname) { this.nickname = nickname;}

    public void setPhone(String phone) { this.phone = phone;}
}
