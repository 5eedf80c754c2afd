/*
 * Holds a live-stream authorization reply: an error code and message, a live id, a list of
 * streams, a numeric play type and a timestamp. fromJson fills every field through the opt*
 * readers, so a missing key gives an empty string or zero and does not throw. The object is
 * Parcelable, and the Parcel constructor reads fields in exactly the order writeToParcel writes
 * them. getVtypes and getDefaultVtype derive rate choices from the stream list, and playTypeHls
 * turns the play type into an HLS flag.
 */
package com.lecloud.sdk.api.md.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class LiveAuthInfo implements Parcelable {
    private String errCode;
    private String errMsg;
    private String liveId;
    private List<Stream> streams;
    private int playType;
    private long timestamp;//时间戳

    public LiveAuthInfo() {
    }

    public static LiveAuthInfo fromJson(JSONObject jsonObj) {
        LiveAuthInfo liveAuthInfo = new LiveAuthInfo();
        liveAuthInfo.errCode = jsonObj.optString("errCode");
        liveAuthInfo.errMsg = jsonObj.optString("errMsg");
        liveAuthInfo.liveId = jsonObj.optString("liveId");
        liveAuthInfo.streams = Stream.fromJsonArray(jsonObj.optJSONArray("streams"));
        liveAuthInfo.playType = jsonObj.optInt("playType");
        liveAuthInfo.timestamp = jsonObj.optLong("timestamp");
        return liveAuthInfo;
    }

    /**
     * Must read fields in the same order writeToParcel writes them; changing one side alone shifts
     * every later field.
     */
    protected LiveAuthInfo(Parcel in) {
        errCode = in.readString();
        errMsg = in.readString();
        liveId = in.readString();
        streams = in.createTypedArrayList(Stream.CREATOR);
        playType = in.readInt();
        timestamp = in.readLong();
    }

    /**
     * Maps each stream's rate type to its rate name in stream order. A repeated rate type keeps
     * its first position but takes the later name. A null stream list gives an empty map.
     */
    public LinkedHashMap<String, String> getVtypes() {
        LinkedHashMap<String, String> vtypes = new LinkedHashMap<String, String>();
        if (streams != null) {
            for (Stream stream : streams) {
                vtypes.put(stream.getRateType(), stream.getRateName());
            }
        }
        return vtypes;
    }

    /**
     * The first stream's rate type is the default; a null or empty list gives "".
     */
    public String getDefaultVtype() {
        if (streams != null && streams.size() > 0) {
            return streams.get(0).getRateType();
        }
        return "";
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getLiveId() {
        return liveId;
    }

    public List<Stream> getStreams() {
        return streams;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Play type 0 means the server stated no preference, so the caller's default is returned.
     * Otherwise only 2 means HLS, so 1 gives false.
     */
    public boolean playTypeHls(boolean defaltPlayTypeHls) {
        if (playType == 0) {
            return defaltPlayTypeHls;
        }
        return playType == 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errCode);
        dest.writeString(errMsg);
        dest.writeString(liveId);
        // Paired with createTypedArrayList in the Parcel constructor, which rebuilds each element
        // through Stream.CREATOR.
        dest.writeTypedList(streams);
        dest.writeInt(playType);
        dest.writeLong(timestamp);
    }

    public static final Creator<LiveAuthInfo> CREATOR = new Creator<LiveAuthInfo>() {
        @Override
        public LiveAuthInfo createFromParcel(Parcel in) {
            return new LiveAuthInfo(in);
        }

        @Override
        public LiveAuthInfo[] newArray(int size) {
            return new LiveAuthInfo[size];
        }
    };
}
