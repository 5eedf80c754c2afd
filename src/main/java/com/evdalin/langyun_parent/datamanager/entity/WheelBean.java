/*
 * One picker entry that pairs a key with the text shown for it; both fields stay mutable after
 * construction, and the class is Serializable.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;

/**
 * 滚轮选择器的一项：key 为提交给服务器的值，value 为显示的文字
 */
public class WheelBean implements Serializable {

    private String key;
    private String value;

    public WheelBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key;}

    public String getValue() { return value;}

    public void setKey(String key) { this.key = key;}

    public void setValue(String value) { this.value = value;}
}
