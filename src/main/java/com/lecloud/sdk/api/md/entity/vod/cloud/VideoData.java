/*
 * Holds the data object of the on-demand response. video_info and user_info are parsed only when
 * present and left null otherwise, and Video.isError relies on that null video_info.
 */
package com.lecloud.sdk.api.md.entity.vod.cloud;

import org.json.JSONObject;

/**
 * 点播媒资的 data 部分
 */
public class VideoData {
    private VideoInfo videoInfo;
    private UserInfo userInfo;

    static VideoData fromJson(JSONObject obj) {
        VideoData data = new VideoData();
        JSONObject video = obj.optJSONObject("video_info");
        data.videoInfo = video == null ? null : VideoInfo.fromJson(video);
        JSONObject user = obj.optJSONObject("user_info");
        data.userInfo = user == null ? null : UserInfo.fromJson(user);
        return data;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
