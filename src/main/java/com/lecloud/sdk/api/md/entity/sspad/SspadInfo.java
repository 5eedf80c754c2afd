/*
 * Holds an SSP ad configuration: a media id from "sspMediaId" and the slot list that
 * SlotsInfo.fromJsonArry builds from "slots". fromJson returns null for a null object rather than
 * an empty instance. Parcel writing stores the id and then the list through writeList. The Parcel
 * constructor reads them back in the same order.
 */
package com.lecloud.sdk.api.md.entity.sspad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SspadInfo implements Parcelable {

    private int sspid;
    private List<SlotsInfo> mSlotsList;

    public SspadInfo() {
    }

    public static SspadInfo fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        SspadInfo sspadInfo = new SspadInfo();
        sspadInfo.sspid = jsonObject.optInt("sspMediaId");
        sspadInfo.mSlotsList = SlotsInfo.fromJsonArry(jsonObject.optJSONArray("slots"));
        return sspadInfo;
    }

    /**
     * Starts from a new empty ArrayList because readList appends into the list it is given.
     */
    protected SspadInfo(Parcel in) {
        sspid = in.readInt();
        mSlotsList = new ArrayList<SlotsInfo>();
        // readList needs a class loader that can find SlotsInfo to rebuild each element that
        // writeList stored.
        in.readList(mSlotsList, SlotsInfo.class.getClassLoader());
    }

    public static final Creator<SspadInfo> CREATOR = new Creator<SspadInfo>() {
        @Override
        public SspadInfo createFromParcel(Parcel in) {
            return new SspadInfo(in);
        }

        @Override
        public SspadInfo[] newArray(int size) {
            return new SspadInfo[size];
        }
    };

    public int getSspid() {
        return sspid;
    }

    public List<SlotsInfo> getmSlotsList() {
        return mSlotsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sspid);
        dest.writeList(mSlotsList);
    }
}
