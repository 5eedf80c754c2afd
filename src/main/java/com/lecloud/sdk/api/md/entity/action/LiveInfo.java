/*
 * One live entry parsed from JSON, with its streams parsed by Stream, and passed between
 * components as a Parcelable. getVtypes and getDefaultVtype derive rate choices from the stream
 * list. The parcel constructor must read the fields in exactly the order writeToParcel writes
 * them.
 */
package com.lecloud.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.lecloud.sdk.api.md.entity.live.Stream;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动里的一路直播（一个机位）：直播 id、状态（1 为可用）和它的直播流
 */
public class LiveInfo implements Parcelable {
    private String liveId;
    private int status;
    private List<Stream> streams;

    public LiveInfo() {
    }

    public static LiveInfo fromJson(JSONObject jsonObject) {
        LiveInfo info = new LiveInfo();
        info.liveId = jsonObject.optString("liveId");
        // optInt gives 0 when status is missing or not a number, so such an entry does not count
        // as available.
        info.status = jsonObject.optInt("status");
        // A missing streams array still gives an empty list, so a JSON-built entry never has null
        // streams.
        info.streams = Stream.fromJsonArray(jsonObject.optJSONArray("streams"));
        return info;
    }

    /**
     * null 数组得到空列表；不是对象的元素跳过
     */
    public static List<LiveInfo> fromJsonArray(JSONArray jsonArray) {
        List<LiveInfo> lives = new ArrayList<LiveInfo>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // On a JSONException the trace is printed and the loop goes on, so the result
                    // can be shorter than the array and its indices may not match.
                    lives.add(fromJson(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return lives;
    }

    public String getLiveId() {
        return liveId;
    }

    public int getStatus() {
        return status;
    }

    public List<Stream> getStreams() {
        return streams;
    }

    public void setStreams(List<Stream> streams) {
        this.streams = streams;
    }

    /**
     * 码率类型到码率名称，按流的顺序
     */
    public LinkedHashMap<String, String> getVtypes() {
        LinkedHashMap<String, String> vtypes = new LinkedHashMap<String, String>();
        if (streams != null) {
            for (Stream stream : streams) {
                // A repeated rate type keeps its first position but takes the last rate name.
                // Example: types A, B, A give keys A then B, and A's name comes from the third
                // stream.
                vtypes.put(stream.getRateType(), stream.getRateName());
            }
        }
        return vtypes;
    }

    /**
     * 第一路流的码率为默认码率；没有流时为 ""
     */
    public String getDefaultVtype() {
        // The null check covers setStreams(null), and a parcel that was written with a null list.
        if (streams != null && streams.size() > 0) {
            return streams.get(0).getRateType();
        }
        return "";
    }

    protected LiveInfo(Parcel in) {
        liveId = in.readString();
        status = in.readInt();
        // Rebuilds the list that writeTypedList wrote, using Stream.CREATOR for each element.
        streams = in.createTypedArrayList(Stream.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(liveId);
        dest.writeInt(status);
        dest.writeTypedList(streams);
    }

    public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel in) {
            return new LiveInfo(in);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };
}
