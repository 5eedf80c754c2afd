/*
 * Holds one received push notice as a serializable record: jpushId and jpushType are annotated as
 * ParamsType KEY fields, and the other five fields as plain ParamsType fields. The read state is
 * stored as an int but is read and written only as a boolean, through isRead and setReadFlag.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import com.example.lx.commlib.db.help.ParamsType;

import java.io.Serializable;

public class JPush implements Serializable {

    @ParamsType(ParamsType.Type.KEY)
    private String jpushId;//与推送的id对应
    @ParamsType(ParamsType.Type.KEY)
    private String jpushType;//见常量池
    @ParamsType
    private int readFlag;
    @ParamsType
    private String other;//相应的数据

    @ParamsType
    private int    pushCount = 1;

    @ParamsType
    private long   pushTime;//推送时间
    @ParamsType
    private String extra;//拓展字段

    public String getExtra() {
        return extra;
    }

    public String getJpushId() {
        return jpushId;
    }

    public String getJpushType() {
        return jpushType;
    }

    public String getOther() {
        return other;
    }

    public int getPushCount() {
        return pushCount;
    }

    public long getPushTime() {
        return pushTime;
    }

    /**
     * True only when readFlag is exactly 1, so the default 0, or any other stored value, reads as
     * unread.
     */
    public boolean isRead() {
        return readFlag==1;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setJpushId(String jpushId) {
        this.jpushId = jpushId;
    }

    public void setJpushType(String jpushType) {
        this.jpushType = jpushType;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setPushCount(int pushCount) {
        this.pushCount = pushCount;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public void setReadFlag(boolean flag){
        readFlag = flag?1:0;
    }
}
