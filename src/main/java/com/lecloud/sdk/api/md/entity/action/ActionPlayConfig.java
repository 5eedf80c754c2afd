/*
 * Carries the player display settings of an activity: the watermark, logo, share, loading-picture
 * and personNum status flags, the watermark position, and the image URLs. fromJson fills every
 * field with opt lookups. The Parcelable members copy the fields in one fixed order. That order
 * differs from both the declaration order and the JSON read order, but writing and reading use the
 * same one.
 */
package com.lecloud.sdk.api.md.entity.action;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ActionPlayConfig implements Parcelable {

    //0：不开启，1：开启
    private int watermarkStatus;
    private String watermarkUrl;

    /**
     * 水印位置
     */
    private int watermarkPos;
    //0：不开启，1：开启
    private int logoStatus;
    private String logoUrl;
    //0：不开启，1：开启
    private int shareStatus;
    //0：不开启，1：开启
    private int loadingPicStatus;
    /**
     * Parsed and parceled as an int like the status flags, so an absent key gives 0.
     */
    private int personNumStatus;
    private String loadingPicUrl;

    public ActionPlayConfig() {

    }

    /**
     * Returns null for a null argument. Absent int keys become 0 and absent string keys become
     * empty strings, so a status of 0 looks the same as a missing key.
     */
    public static ActionPlayConfig fromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            ActionPlayConfig info = new ActionPlayConfig();
            info.watermarkStatus = jsonObject.optInt("watermarkStatus");
            info.watermarkUrl = jsonObject.optString("watermarkUrl");
            info.watermarkPos = jsonObject.optInt("watermarkPos");
            info.logoUrl = jsonObject.optString("logoUrl");
            info.logoStatus = jsonObject.optInt("logoStatus");
            info.shareStatus = jsonObject.optInt("shareStatus");
            info.personNumStatus = jsonObject.optInt("personNumStatus");
            info.loadingPicStatus = jsonObject.optInt("loadingPicStatus");
            info.loadingPicUrl = jsonObject.optString("loadingPicUrl");
            return info;
        }
        return null;
    }

    public int getWatermarkStatus() {
        return watermarkStatus;
    }

    public String getWatermarkUrl() {
        return watermarkUrl;
    }

    public int getWatermarkPos() {
        return watermarkPos;
    }

    public int getLogoStatus() {
        return logoStatus;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public int getLoadingPicStatus() {
        return loadingPicStatus;
    }

    public int getPersonNumStatus() {
        return personNumStatus;
    }

    public String getLoadingPicUrl() {
        return loadingPicUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The Parcel constructor reads these nine values in exactly this order. Reordering or
        // adding a field on only one side would misread every field after it.
        out.writeInt(this.watermarkStatus);
        out.writeString(this.watermarkUrl);
        out.writeInt(this.watermarkPos);
        out.writeString(this.logoUrl);
        out.writeInt(this.logoStatus);
        out.writeInt(this.shareStatus);
        out.writeInt(this.personNumStatus);
        out.writeString(this.loadingPicUrl);
        out.writeInt(this.loadingPicStatus);
    }

    protected ActionPlayConfig(Parcel in) {
        this.watermarkStatus = in.readInt();
        this.watermarkUrl = in.readString();
        this.watermarkPos = in.readInt();
        this.logoUrl = in.readString();
        this.logoStatus = in.readInt();
        this.shareStatus = in.readInt();
        this.personNumStatus = in.readInt();
        this.loadingPicUrl = in.readString();
        this.loadingPicStatus = in.readInt();
    }

    public static final Creator<ActionPlayConfig> CREATOR =
            new Creator<ActionPlayConfig>() {
                @Override
                public ActionPlayConfig createFromParcel(Parcel source) {
                    return new ActionPlayConfig(source);
                }

                @Override
                public ActionPlayConfig[] newArray(int size) {
                    return new ActionPlayConfig[size];
                }
            };
}
