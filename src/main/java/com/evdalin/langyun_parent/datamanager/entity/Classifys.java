/*
 * Serializable resource category shown as one tab of the resource list, with an id, a level code
 * and a display name, all Strings.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import java.io.Serializable;

/**
 * 资源分类（资源列表的标签页）
 */
public class Classifys implements Serializable {

    /**
     * id : 11
     * level : 1  （0:不分级别 1:三级 2:六级）
     * name : 经典儿歌
     */

    private String id;
    /**
     * The level is a String code, not an int.
     */
    private String level;
    private String name;

    public Classifys() {
    }

    /**
     * Sets all three fields at once; the no-arg constructor leaves them null.
     */
    public Classifys(String id, String level, String name) {
        this.id = id;
        this.level = level;
        this.name = name;
    }

    public String getId() { return id;}

    public String getLevel() { return level;}

    public String getName() { return name;}

    public void setId(String id) { this.id = id;}

    public void setLevel(String level) { this.level = level;}

    public void setName(String name) { this.name = name;}
}
