/*
 * Wraps a live-activity authorization response. fromJson reads the "code" and "msg" strings and
 * passes the "data" object to ActionDataInfo.fromJson. Callers then set the cover config and the
 * online-people flag through setters. The err setters can overwrite the parsed code and message.
 */
package com.lecloud.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ActionLiveAuthInfo implements Parcelable {

    private String code;
    private String message;
    private ActionDataInfo data;

    private CoverConfig coverConfig;
    /**
     * coverConfig and showOnlinePeople are not written to the parcel. An instance rebuilt from a
     * Parcel therefore has them as null and false.
     */
    private boolean showOnlinePeople;

    public ActionLiveAuthInfo() {

    }

    public static ActionLiveAuthInfo fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            ActionLiveAuthInfo info = new ActionLiveAuthInfo();
            // optString gives an empty string, not null, when a key is missing. data is null when
            // "data" is missing or is not an object.
            info.code = jsonObject.optString("code");
            info.message = jsonObject.optString("msg");
            info.data = ActionDataInfo.fromJson(jsonObject.optJSONObject("data"));
            return info;
        }
        return null;
    }

    public void setCoverConfig(CoverConfig coverConfig) {
        this.coverConfig = coverConfig;
    }

    public CoverConfig getCoverConfig() {
        return coverConfig;
    }

    public void setShowOnlinePeople(boolean showOnlinePeople) {
        this.showOnlinePeople = showOnlinePeople;
    }

    public boolean isShowOnlinePeople() {
        return showOnlinePeople;
    }

    public void setErrCode(String code) {
        this.code = code;
    }

    public void setErrMsg(String message) {
        this.message = message;
    }

    public String getErrCode() {
        return code;
    }

    public String getErrMsg() {
        return message;
    }

    public ActionDataInfo getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only code, message and data are parceled, in this order, and the Parcel constructor
        // reads them back in the same order.
        parcel.writeString(this.code);
        parcel.writeString(this.message);
        parcel.writeParcelable(this.data, i);
    }

    protected ActionLiveAuthInfo(Parcel parcel) {
        this.code = parcel.readString();
        this.message = parcel.readString();
        this.data =
                parcel.readParcelable((ClassLoader) ActionDataInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<ActionLiveAuthInfo> CREATOR =
            new Parcelable.Creator<ActionLiveAuthInfo>() {
                public ActionLiveAuthInfo createFromParcel(Parcel source) {
                    return new ActionLiveAuthInfo(source);
                }

                public ActionLiveAuthInfo[] newArray(int size) {
                    return new ActionLiveAuthInfo[size];
                }
            };
}
