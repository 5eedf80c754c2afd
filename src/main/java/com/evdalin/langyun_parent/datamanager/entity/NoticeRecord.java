/*
 * Serializable record that pairs an id and a type, both annotated as ParamsType KEY fields, with a
 * creation time held as a long.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import com.example.lx.commlib.db.help.ParamsType;

import java.io.Serializable;

/**
 * 记录消息是否已读
 */

public class NoticeRecord implements Serializable {

    @ParamsType(ParamsType.Type.KEY)
    private String id;
    @ParamsType(ParamsType.Type.KEY)
    private String type;//见常量池
    /**
     * Stores whatever long the caller passes; nothing here fixes its unit.
     */
    @ParamsType
    private long   creatTime;


    public NoticeRecord() {
    }

    /**
     * Fills all three fields at once; the no-arg constructor leaves id and type null and creatTime
     * 0.
     */
    public NoticeRecord(String id, String type, long creatTime) {
        this.id = id;
        this.type = type;
        this.creatTime = creatTime;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
