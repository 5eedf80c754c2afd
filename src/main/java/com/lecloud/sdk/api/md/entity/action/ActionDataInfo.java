/*
 * Holds the data section of a live-activity response. fromJson passes the "lvInfo", "playInfo" and
 * "playerConfigeration" sub-objects to the fromJson of the matching class and reads the timestamp
 * itself. The Parcelable members copy those three children and the timestamp across a Parcel. A
 * child is null when its key is missing or is not an object.
 */
package com.lecloud.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ActionDataInfo implements Parcelable {

    private ActionLvInfo lv_info;
    private ActionPlayInfo action_play_info;
    private ActionPlayConfig action_live_config;
    private long timestamp;

    public ActionDataInfo() {

    }

    /**
     * Returns null for a null argument. Otherwise the result is never null, though any child may
     * be, and the timestamp is 0 when it is absent.
     */
    public static ActionDataInfo fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            ActionDataInfo info = new ActionDataInfo();
            info.lv_info = ActionLvInfo.fromJson(jsonObject.optJSONObject("lvInfo"));
            info.action_play_info = ActionPlayInfo.fromJson(jsonObject.optJSONObject("playInfo"));
            info.action_live_config =
                    ActionPlayConfig.fromJson(jsonObject.optJSONObject("playerConfigeration"));
            info.timestamp = jsonObject.optLong("timestamp");
            return info;
        }
        return null;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public ActionLvInfo getLvInfo() {
        return lv_info;
    }

    public ActionPlayInfo getActionPlayInfo() {
        return action_play_info;
    }

    public ActionPlayConfig getActionLiveConfig() {
        return action_live_config;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Parcel constructor reads the values back in exactly this order, the three children
        // first and then the timestamp. Changing the order on one side only would misread
        // everything after the change.
        parcel.writeParcelable(this.lv_info, i);
        parcel.writeParcelable(this.action_play_info, i);
        parcel.writeParcelable(this.action_live_config, i);
        parcel.writeLong(this.timestamp);
    }

    protected ActionDataInfo(Parcel parcel) {
        // Each child is read with its own class loader so the Parcel can create it. A child
        // written as null reads back as null.
        this.lv_info = parcel.readParcelable((ClassLoader) ActionLvInfo.class.getClassLoader());
        this.action_play_info =
                parcel.readParcelable((ClassLoader) ActionPlayInfo.class.getClassLoader());
        this.action_live_config =
                parcel.readParcelable((ClassLoader) ActionPlayConfig.class.getClassLoader());
        this.timestamp = parcel.readLong();
    }

    public static final Parcelable.Creator<ActionDataInfo> CREATOR =
            new Parcelable.Creator<ActionDataInfo>() {
                public ActionDataInfo createFromParcel(Parcel source) {
                    return new ActionDataInfo(source);
                }

                public ActionDataInfo[] newArray(int size) {
                    return new ActionDataInfo[size];
                }
            };
}
