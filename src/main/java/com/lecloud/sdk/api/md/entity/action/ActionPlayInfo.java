/*
 * Holds the play section of an activity: the ark string, an optional SspadInfo, full-view and
 * time-shift flags, the stream play type, a live count and a list of LiveInfo streams. fromJson
 * builds it from JSON and hands "sspAd" and "lives" to SspadInfo and LiveInfo. Callers look up
 * streams by id or by index, and can replace the list and several fields through setters.
 * Parceling writes the scalars first and the stream list last.
 */
package com.lecloud.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lecloud.sdk.api.md.entity.sspad.SspadInfo;

import java.util.List;

import org.json.JSONObject;

public class ActionPlayInfo implements Parcelable {

    /**
     * Stored as an int but exposed as a string through getNeedFullView and setNeedFullView.
     */
    private int mNeedFullView = 0;
    private int mNeedTimeShift; // 0,or 1
    private String mArk;
    private SspadInfo mSspadInfo;
    /**
     * 直播流的类型 1:rtmp,2:hls
     */
    private int playType;

    /**
     * Parsed from "liveNum" separately from lives, so it need not equal the list size.
     */
    private int liveNum;
    // 直播流数量

    private List<LiveInfo> lives;

    public ActionPlayInfo() {

    }

    public static ActionPlayInfo fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            ActionPlayInfo info = new ActionPlayInfo();
            info.mArk = jsonObject.optString("ark");
            info.mSspadInfo = SspadInfo.fromJson(jsonObject.optJSONObject("sspAd"));
            info.mNeedFullView = jsonObject.optInt("needFullView");
            info.mNeedTimeShift = jsonObject.optInt("needTimeShift");
            info.playType = jsonObject.optInt("playType");
            info.liveNum = jsonObject.optInt("liveNum");
            info.lives = LiveInfo.fromJsonArray(jsonObject.optJSONArray("lives"));
            return info;
        }
        return null;
    }

    public SspadInfo getSspadInfo() {
        return mSspadInfo;
    }

    /**
     * Scans the list in order and returns the first stream whose id equals the argument. Returns
     * null when the list is null or nothing matches.
     */
    public LiveInfo getLiveInfoById(String liveid) {
        if (lives != null) {
            for (LiveInfo liveInfo : lives) {
                if (liveInfo.getLiveId().equals(liveid)) {
                    return liveInfo;
                }
            }
        }
        return null;
    }

    /**
     * Returns null for a null or empty list. Otherwise index must lie in 0..size-1, because
     * List.get throws IndexOutOfBoundsException outside that range.
     */
    public LiveInfo getLiveInfo(int index) {
        if (lives != null && lives.size() != 0) {
            return lives.get(index);
        }
        return null;
    }

    public List<LiveInfo> getLiveInfos() {
        return lives;
    }

    public void setLiveInfos(List<LiveInfo> liveinfos) {
        this.lives = liveinfos;
    }

    public String getNeedFullView() {
        return Integer.toString(mNeedFullView);
    }

    /**
     * A null or empty string leaves the current value unchanged. Any other text goes through
     * Integer.parseInt, so "1" stores 1 and a non-numeric string throws NumberFormatException.
     */
    public void setNeedFullView(String needFullView) {
        if (!TextUtils.isEmpty(needFullView)) {
            this.mNeedFullView = Integer.parseInt(needFullView);
        }
    }

    public int getAbTimeShift() {
        return mNeedTimeShift;
    }

    public boolean enableTimeShift() {
        return mNeedTimeShift == 1;
    }

    public String getArk() {
        return mArk;
    }

    public void setArk(String ark) {
        mArk = ark;
    }

    public int getPlayType() {
        return playType;
    }

    /**
     * Only 1 and 2 are recognised. A playType of 0, which optInt gives for a missing key, makes
     * both this method and playTypeHls return false.
     */
    public boolean playTypeRtmp() {
        return playType == 1;
    }

    public boolean playTypeHls() {
        return playType == 2;
    }

    public int getLiveNum() {
        return liveNum;
    }

    public void setLiveNum(int liveNum) {
        this.liveNum = liveNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.mArk);
        out.writeParcelable(this.mSspadInfo, flags);
        out.writeInt(this.mNeedTimeShift);
        out.writeInt(this.mNeedFullView);
        out.writeInt(this.liveNum);
        out.writeInt(this.playType);
        // The list is rebuilt with createTypedArrayList(LiveInfo.CREATOR), so the constructor must
        // read the values in the same order as this method writes them.
        out.writeTypedList(this.lives);
    }

    protected ActionPlayInfo(Parcel in) {
        this.mArk = in.readString();
        this.mSspadInfo = in.readParcelable(SspadInfo.class.getClassLoader());
        this.mNeedTimeShift = in.readInt();
        this.mNeedFullView = in.readInt();
        this.liveNum = in.readInt();
        this.playType = in.readInt();
        this.lives = in.createTypedArrayList(LiveInfo.CREATOR);
    }

    public static final Creator<ActionPlayInfo> CREATOR =
            new Creator<ActionPlayInfo>() {
                @Override
                public ActionPlayInfo createFromParcel(Parcel source) {
                    return new ActionPlayInfo(source);
                }

                @Override
                public ActionPlayInfo[] newArray(int size) {
                    return new ActionPlayInfo[size];
                }
            };
}
