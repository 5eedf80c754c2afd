/*
 * Holds the user_id read from JSON; the package-private factory is the only code here that sets
 * it.
 */
package com.lecloud.sdk.api.md.entity.vod.cloud;

import org.json.JSONObject;

/**
 * 视频所属的用户
 */
public class UserInfo {
    private String userId;

    static UserInfo fromJson(JSONObject obj) {
        UserInfo info = new UserInfo();
        info.userId = obj.optString("user_id");
        return info;
    }

    public String getUserId() {
        return userId;
    }
}
