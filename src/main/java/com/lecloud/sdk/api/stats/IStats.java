/*
 * Declares the calls a player makes to report playback statistics. init supplies a context, and
 * the two add methods attach extra key-value parameters to error and play reports. Then one method
 * is called per player event, such as prepare, start, buffering, seek, pause, completion and
 * release.
 */
package com.lecloud.sdk.api.stats;

import android.content.Context;

import java.util.Map;

/**
 * 播放统计接口：播放器在各个状态调用
 */
public interface IStats {

    void init(Context context);

    void addErrStatsParam(String key, String value);

    void addPlayStatsParam(String key, String value);

    void apiError();

    void onInitDevice(Map map);

    void playBufferStart();

    void playBufferEnd();

    void playByUrl();

    void playByVtype(String vType);

    void playCompleted();

    void playError();

    void playPause();

    void playPrepare();

    void playRelease();

    void playResume();

    void playSeekStart(long seek);

    void playSeekEnd();

    void playStart();

    void playStop();
}
