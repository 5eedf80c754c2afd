/*
 * Holds the video id, the video name and the ordered per-quality media list parsed from
 * video_info.
 */
package com.lecloud.sdk.api.md.entity.vod.cloud;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频信息与各清晰度的播放地址
 */
public class VideoInfo {
    private String videoId;
    private String videoName;
    /**
     * Starts empty so getMedia never returns null, even when the "media" array is missing.
     */
    private List<MediaEntity> media = new ArrayList<MediaEntity>();

    static VideoInfo fromJson(JSONObject obj) {
        VideoInfo info = new VideoInfo();
        // optString gives "" for a missing key, not null.
        info.videoId = obj.optString("video_id");
        info.videoName = obj.optString("video_name");
        JSONArray array = obj.optJSONArray("media");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Entries that are not objects are skipped, so list positions can differ from
                // array positions; for example [{"vtype":"a"}, 5, {"vtype":"b"}] yields two
                // entries.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    info.media.add(MediaEntity.fromJson(item));
                }
            }
        }
        return info;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public List<MediaEntity> getMedia() {
        return media;
    }
}
