/*
 * Serializable item holding only the name of one child entry under an expanded icon, set once in
 * the constructor with no setter.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;

/**
 * 图标展开后的子项
 */
public class DargChildInfo implements Serializable {

    private String name;

    public DargChildInfo(String name) {
        this.name = name;
    }

    public String getName() { return name;}
}
