/*
 * Describes one live activity: its type, id, title, state, begin and end times, description, cover
 * image URL and player page URL. fromJson fills it from JSON and the Parcelable members copy it
 * field by field. Several getters rename fields: the activity id, name and state come from the lv
 * fields. The two time getters return the stored numbers as decimal strings.
 */
package com.lecloud.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ActionLvInfo implements Parcelable {

    private String mLvType;//直播类型
    private String mLvId;//直播活动id
    private String mLvName;//直播活动标题
    /**
     * Parsed with optInt, so a missing or unparseable lvState is 0.
     */
    private int mLvState;//直播活动状态
    private long mBeginTime;//直播活动的开始时间
    private long mEndTime;//直播活动的结束时间
    private String mDescription;//直播活动的描述
    private String mCoverImgUrl;//直播的封面
    private String mPlayerPageUrl;//直播的webview地址

    public ActionLvInfo() {

    }

    /**
     * Missing string keys become empty strings and missing numbers become 0. A null argument gives
     * null rather than an empty object.
     */
    public static ActionLvInfo fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            ActionLvInfo info = new ActionLvInfo();
            info.mLvType = jsonObject.optString("lvType");
            info.mLvId = jsonObject.optString("lvId");
            info.mLvName = jsonObject.optString("lvName");
            info.mLvState = jsonObject.optInt("lvState");
            info.mBeginTime = jsonObject.optLong("beginTime");
            info.mEndTime = jsonObject.optLong("endTime");
            info.mDescription = jsonObject.optString("description");
            info.mCoverImgUrl = jsonObject.optString("coverImgUrl");
            info.mPlayerPageUrl = jsonObject.optString("playerPageUrl");
            return info;
        }
        return null;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Converts the stored long to text with no date formatting. A missing beginTime gives "0", and
     * a value of 1500 gives "1500".
     */
    public String getmActivityBeginTime() {
        return String.valueOf(mBeginTime);
    }

    public String getmActivityEndTime() {
        return String.valueOf(mEndTime);
    }

    public String getActivityId() {
        return mLvId;
    }

    public String getActivityName() {
        return mLvName;
    }

    public int getActivityState() {
        return mLvState;
    }

    public String getCoverImgUrl() {
        return mCoverImgUrl;
    }

    public String getLvType() {
        return mLvType;
    }

    public String getPlayerPageUrl() {
        return mPlayerPageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Fields are written in declaration order. The Parcel constructor must read them in the
        // same order and with the same types (string, int or long), or every later field is read
        // from the wrong position.
        parcel.writeString(this.mLvType);
        parcel.writeString(this.mLvId);
        parcel.writeString(this.mLvName);
        parcel.writeInt(this.mLvState);
        parcel.writeLong(this.mBeginTime);
        parcel.writeLong(this.mEndTime);
        parcel.writeString(this.mDescription);
        parcel.writeString(this.mCoverImgUrl);
        parcel.writeString(this.mPlayerPageUrl);
    }

    protected ActionLvInfo(Parcel parcel) {
        this.mLvType = parcel.readString();
        this.mLvId = parcel.readString();
        this.mLvName = parcel.readString();
        this.mLvState = parcel.readInt();
        this.mBeginTime = parcel.readLong();
        this.mEndTime = parcel.readLong();
        this.mDescription = parcel.readString();
        this.mCoverImgUrl = parcel.readString();
        this.mPlayerPageUrl = parcel.readString();
    }

    public static final Parcelable.Creator<ActionLvInfo> CREATOR =
            new Parcelable.Creator<ActionLvInfo>() {
                public ActionLvInfo createFromParcel(Parcel source) {
                    return new ActionLvInfo(source);
                }

                public ActionLvInfo[] newArray(int size) {
                    return new ActionLvInfo[size];
                }
            };
}
