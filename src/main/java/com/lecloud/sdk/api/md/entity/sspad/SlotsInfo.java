/*
 * Describes one ad slot, with a numeric id from "slotId" and a type string from "rollType".
 * fromJsonArry builds a list of slots from a JSON array, and SspadInfo uses it for its "slots"
 * key. Parcel writing and reading both use the order int, then string.
 */
package com.lecloud.sdk.api.md.entity.sspad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotsInfo implements Parcelable {

    private int slotid;
    private String adzoneType;

    public SlotsInfo() {
    }

    public static SlotsInfo fromJson(JSONObject jsonObject) {
        SlotsInfo slotsInfo = new SlotsInfo();
        slotsInfo.slotid = jsonObject.optInt("slotId");
        slotsInfo.adzoneType = jsonObject.optString("rollType");
        return slotsInfo;
    }

    /**
     * Returns an empty list, not null, when the array is null. An element that is not a JSON
     * object makes getJSONObject throw. The error is printed and that element is skipped, so the
     * list can be shorter than the array.
     */
    public static List<SlotsInfo> fromJsonArry(JSONArray jsonArray) {
        List<SlotsInfo> slotsInfoList = new ArrayList<SlotsInfo>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    slotsInfoList.add(fromJson(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return slotsInfoList;
    }

    /**
     * Reads slotid and then adzoneType, which is the order writeToParcel writes them.
     */
    protected SlotsInfo(Parcel in) {
        slotid = in.readInt();
        adzoneType = in.readString();
    }

    public static final Creator<SlotsInfo> CREATOR = new Creator<SlotsInfo>() {
        @Override
        public SlotsInfo createFromParcel(Parcel in) {
            return new SlotsInfo(in);
        }

        @Override
        public SlotsInfo[] newArray(int size) {
            return new SlotsInfo[size];
        }
    };

    public int getSlotid() {
        return slotid;
    }


    public String getAdzoneType() {
        return adzoneType;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(slotid);
        dest.writeString(adzoneType);
    }
}
