/*
 * Serializable pair of a subType, annotated as the ParamsType KEY, and a level, both stored as
 * strings.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import com.example.lx.commlib.db.help.ParamsType;

import java.io.Serializable;

public class ResourceLevel implements Serializable {

    /**
     * subType : 1
     * level : 0
     */
    @ParamsType(ParamsType.Type.KEY)
    private String subType;     //第一种做稀有性，第二种做范围
    @ParamsType
    private String level;

    public ResourceLevel() {
    }

    /**
     * Sets both fields; the no-arg constructor leaves them null.
     */
    public ResourceLevel(String subType, String level) {
        this.subType = subType;
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public String getSubType() {
        return subType;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }
}
