/*
 * One live stream parsed from JSON and passed between components as a Parcelable. LiveInfo builds
 * its stream list with fromJsonArray and takes its rate choices from rateType and rateName.
 */
package com.lecloud.sdk.api.md.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一路直播流：码率类型、码率名称和流地址
 */
public class Stream implements Parcelable {
    private String rateType;
    private String rateName;
    private String streamUrl;

    public Stream() {
    }

    public static Stream fromJson(JSONObject jsonObject) {
        Stream stream = new Stream();
        // optString gives an empty string for a missing key, so a stream built from JSON has no
        // null fields.
        stream.rateType = jsonObject.optString("rateType");
        stream.rateName = jsonObject.optString("rateName");
        stream.streamUrl = jsonObject.optString("streamUrl");
        return stream;
    }

    /**
     * null 数组得到空列表；不是对象的元素跳过
     */
    public static List<Stream> fromJsonArray(JSONArray jsonArray) {
        List<Stream> streams = new ArrayList<Stream>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // A JSONException from a non-object element is printed and the loop moves on,
                    // so the streams after it are still parsed.
                    streams.add(fromJson(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return streams;
    }

    public String getRateType() {
        return rateType;
    }

    public String getRateName() {
        return rateName;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    protected Stream(Parcel in) {
        // The read order must match writeToParcel: rateType, rateName, streamUrl. Changing one
        // side alone would mix up the fields without any error.
        rateType = in.readString();
        rateName = in.readString();
        streamUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rateType);
        dest.writeString(rateName);
        dest.writeString(streamUrl);
    }

    /**
     * Parcel.createTypedArrayList uses this to rebuild each Stream when a list is read back.
     */
    public static final Creator<Stream> CREATOR = new Creator<Stream>() {
        @Override
        public Stream createFromParcel(Parcel in) {
            return new Stream(in);
        }

        @Override
        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };
}
