/*
 * Parses a dispatch reply, keeping only non-empty node locations in reply order, and passes it
 * between components as a Parcelable. isError and getFirstLocation read the parsed result.
 */
package com.lecloud.sdk.api.md.entity.live;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 调度（GSLB）服务器的应答：错误码、错误信息和可用节点的播放地址（按优先顺序）
 */
public class NodeInfoList implements Parcelable {
    private String ercode;
    private String errinfo;
    private List<String> locations;

    public NodeInfoList() {
        // Starts as an empty list, so fromJson can add to it directly and getFirstLocation needs
        // no null check.
        locations = new ArrayList<String>();
    }

    public static NodeInfoList fromJson(JSONObject jsonObject) {
        NodeInfoList info = new NodeInfoList();
        info.ercode = jsonObject.optString("ercode");
        info.errinfo = jsonObject.optString("errinfo");
        JSONArray nodes = jsonObject.optJSONArray("nodelist");
        if (nodes != null) {
            for (int i = 0; i < nodes.length(); i++) {
                JSONObject node = nodes.optJSONObject(i);
                // optString gives an empty string for a missing location, so such nodes are
                // dropped; a non-object entry gives null from optJSONObject and is dropped too.
                if (node != null && !TextUtils.isEmpty(node.optString("location"))) {
                    info.locations.add(node.optString("location"));
                }
            }
        }
        return info;
    }

    /**
     * 错误码为空或 "0" 表示成功
     */
    public boolean isError() {
        // The comparison is on the string, so any other text counts as an error; even "00" is
        // treated as an error.
        return !TextUtils.isEmpty(ercode) && !"0".equals(ercode);
    }

    public String getErcode() {
        return ercode;
    }

    public String getErrinfo() {
        return errinfo;
    }

    /**
     * 第一个节点的播放地址，没有节点时为 null
     */
    public String getFirstLocation() {
        return locations.isEmpty() ? null : locations.get(0);
    }

    protected NodeInfoList(Parcel in) {
        ercode = in.readString();
        errinfo = in.readString();
        // Must follow writeToParcel's order: ercode, errinfo, then the location list.
        locations = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ercode);
        dest.writeString(errinfo);
        dest.writeStringList(locations);
    }

    public static final Creator<NodeInfoList> CREATOR = new Creator<NodeInfoList>() {
        @Override
        public NodeInfoList createFromParcel(Parcel in) {
            return new NodeInfoList(in);
        }

        @Override
        public NodeInfoList[] newArray(int size) {
            return new NodeInfoList[size];
        }
    };
}
