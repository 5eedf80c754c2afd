/*
 * Serializable pair of a display name and an int icon resource id, both set once in the
 * constructor with no setters.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;

/**
 * 可拖动排序的图标：名称和图标资源
 */
public class DragIconInfo implements Serializable {

    private String name;
    private int    resIconId;

    public DragIconInfo(String name, int resIconId) {
        this.name = name;
        this.resIconId = resIconId;
    }

    public String getName() { return name;}

    public int getResIconId() { return resIconId;}
}
