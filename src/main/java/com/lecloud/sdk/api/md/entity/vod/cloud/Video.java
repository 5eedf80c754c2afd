/*
 * Parses the on-demand media response into a Video, which reports success through isError and the
 * quality list through getVtypes and getDefaultVtype. The raw JSON string is kept, so a Parcel
 * round trip writes only json, uu and vu. Everything else is rebuilt on the other side by running
 * fromJson again. uu and vu are never read from the JSON; callers set them after parsing, and they
 * travel along in the parcel.
 */
package com.lecloud.sdk.api.md.entity.vod.cloud;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 点播媒资接口的返回：
 * {"code":0,"message":"","timestamp":"…","data":{"user_info":{"user_id":"…"},
 * "video_info":{"video_id":"…","video_name":"…","media":[{"vtype":"…","vtype_name":"…","main_url":"Base64"}]}}}
 * code 为 0 表示成功。打包时写入原始 JSON，读出时重新解析。
 */
public class Video implements Parcelable {
    /**
     * Kept as received so writeToParcel can carry the whole response as one string.
     */
    private String json;
    private int code;
    private String message;
    private String timestamp;
    private VideoData data;
    private String uu;
    private String vu;

    public static Video fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            Video video = new Video();
            video.json = json;
            // Defaults to -1 when "code" is missing, so a response without a code counts as an
            // error in isError.
            video.code = obj.optInt("code", -1);
            video.message = obj.optString("message");
            video.timestamp = obj.optString("timestamp");
            JSONObject data = obj.optJSONObject("data");
            video.data = data == null ? null : VideoData.fromJson(data);
            return video;
        } catch (Exception e) {
            return null;
        }
    }

    private Video() {
    }

    public boolean isError() {
        // True when the server reports a non-zero code or when data or video_info is absent. Once
        // this is false, the methods below can call getVideoInfo() without a null check.
        return code != 0 || data == null || data.getVideoInfo() == null;
    }

    /**
     * 清晰度类型到名称，按媒资顺序
     */
    public LinkedHashMap<String, String> getVtypes() {
        LinkedHashMap<String, String> vtypes = new LinkedHashMap<String, String>();
        if (!isError()) {
            // If a vtype appears twice, it keeps its first position but takes the later name,
            // because LinkedHashMap.put replaces the value without reordering.
            for (MediaEntity media : data.getVideoInfo().getMedia()) {
                vtypes.put(media.getVtype(), media.getVtypeName());
            }
        }
        return vtypes;
    }

    /**
     * 第一个清晰度为默认，没有时为 ""
     */
    public String getDefaultVtype() {
        if (!isError()) {
            List<MediaEntity> media = data.getVideoInfo().getMedia();
            if (media.size() > 0) {
                return media.get(0).getVtype();
            }
        }
        // Returned both on error and on an empty media list, so the result alone cannot tell these
        // two cases apart.
        return "";
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public VideoData getData() {
        return data;
    }

    public String getUu() {
        return uu;
    }

    public void setUu(String uu) {
        this.uu = uu;
    }

    public String getVu() {
        return vu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: createFromParcel reads json, uu and vu in this same order.
        dest.writeString(json);
        dest.writeString(uu);
        dest.writeString(vu);
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            // If the stored JSON fails to parse, uu and vu are still read so the parcel position
            // stays consistent, but null is returned.
            Video video = fromJson(in.readString());
            String uu = in.readString();
            String vu = in.readString();
            if (video != null) {
                video.uu = uu;
                video.vu = vu;
            }
            return video;
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
