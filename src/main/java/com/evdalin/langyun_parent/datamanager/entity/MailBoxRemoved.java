/*
 * Serializable record that a user removed a mailbox message locally. Both id and userId are
 * annotated as KEY fields of the commlib ParamsType annotation.
 */
package com.evdalin.langyun_parent.datamanager.entity;

import com.example.lx.commlib.db.help.ParamsType;

import java.io.Serializable;

/**
 * 记录用户在本地删除的园长信箱留言
 */

public class MailBoxRemoved implements Serializable {

    @ParamsType(ParamsType.Type.KEY)
    private String id;//留言id(messageboxId)
    @ParamsType(ParamsType.Type.KEY)
    private String userId;


    public MailBoxRemoved() {
    }

    /**
     * Both fields are set together because both are annotated as keys.
     */
    public MailBoxRemoved(String id, String userId) {
        this.id = id;
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
