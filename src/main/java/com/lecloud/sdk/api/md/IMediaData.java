/*
 * Shared media-data contract: parameters go in as a Bundle, results come back through the
 * MediaDataListener, and the getters expose ids, active state, and the getGslbUseTime and
 * getMzUseTime values.
 */
package com.lecloud.sdk.api.md;

import android.os.Bundle;

import com.lecloud.sdk.listener.MediaDataListener;

/**
 * 媒资数据接口
 */
public interface IMediaData {
    void cancel();

    String findUrlByRate(String rate);

    long getGslbUseTime();

    Bundle getMediaDataParams();

    long getMzUseTime();

    String getUserId();

    String getVideoId();

    boolean isActive();

    void requestAction();

    void setMediaDataListener(MediaDataListener mediaDataListener);

    void setMediaDataParams(Bundle mediaDataParams);
}
