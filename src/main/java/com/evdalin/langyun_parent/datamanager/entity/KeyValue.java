/*
 * Mutable pair of two strings with getters and setters. It is not Serializable, and neither field
 * has a default, so both start null.
 */
package com.evdalin.langyun_parent.datamanager.entity;

/**
 * 一对字符串（如保存的登录账号：key 为手机号，value 为密码）
 */
public class KeyValue {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
