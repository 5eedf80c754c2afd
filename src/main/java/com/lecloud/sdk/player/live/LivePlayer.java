/*
 * Runs live playback in three steps. setDataSource(Bundle) opens a stats session with a new uuid
 * and requests live auth. A chosen rate looks up the stream URL, appends the time-shift parameter
 * and requests scheduling. The first location in the scheduling result is then played as a URL.
 * Every event also reaches BaseStatsData through the overridden notifyState, where started tells a
 * first start from a resume. The time-shift object is created on first use and shared by auth
 * results (server time), seekTimeShift (current time) and the URL builder.
 */
package com.lecloud.sdk.player.live;

import android.content.Context;
import android.os.Bundle;

import com.lecloud.sdk.api.md.IMediaData;
import com.lecloud.sdk.api.md.ILiveMediaData;
import com.lecloud.sdk.api.md.entity.action.LiveInfo;
import com.lecloud.sdk.api.md.entity.live.LiveAuthInfo;
import com.lecloud.sdk.api.md.entity.live.NodeInfoList;
import com.lecloud.sdk.api.md.impl.LiveMediaData;
import com.lecloud.sdk.api.stats.LeStatsUtils;
import com.lecloud.sdk.api.stats.impl.BaseStatsData;
import com.lecloud.sdk.api.stats.impl.StatsData;
import com.lecloud.sdk.api.timeshift.ItimeShiftListener;
import com.lecloud.sdk.api.timeshift.TimeShift;
import com.lecloud.sdk.player.BaseMediaDataPlayer;
import com.lecloud.sdk.player.IMediaDataLivePlayer;
import com.lecloud.sdk.player.PlayerEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 直播播放器：setDataSource(Bundle{liveid, customerId, usehls}) 请求直播鉴权（6001），
 * setDataSourceByRate 取该码率的流地址（带时移参数）请求调度（6002），再播放调度返回的第一个节点。
 * 播放过程报给播放统计（BaseStatsData），每个数据源一个 uuid。
 */
public class LivePlayer extends BaseMediaDataPlayer implements IMediaDataLivePlayer {

    protected TimeShift timeShift;
    /**
     * Last rate requested. seekTimeShift replays it, and a new Bundle source resets it to null, so
     * a seek made before a new rate choice only moves the time.
     */
    protected String currentRate;
    /**
     * 当前直播没有流时先做一次鉴权取流，每个数据源只做一次
     */
    private boolean liveRequested;
    private BaseStatsData stats;
    /**
     * True from the first PLAY_START until PLAY_INIT, completion or release; later PLAY_START
     * events count as resumes, and release sends playStop only after a start.
     */
    private boolean started;

    public LivePlayer(Context context) {
        super(context);
    }

    @Override
    protected IMediaData createMediaData() {
        return new LiveMediaData(context);
    }

    @Override
    protected void requestMediaData() {
        // For a plain live source this marks auth as already requested, so setDataSourceByRate
        // will not request it again. ActionLivePlayer overrides this method, so for an activity
        // the flag stays false and the first rate with no URL triggers one auth request.
        liveRequested = true;
        // 没有活动数据时，鉴权返回的流放进这个直播信息里
        ((ILiveMediaData) mediaData).resetLiveInfo(new LiveInfo());
        ((ILiveMediaData) mediaData).requestLive();
    }

    @Override
    public void setDataSource(Bundle mediaDataParams) {
        // Reset before super, because super calls requestMediaData, which may set it again.
        liveRequested = false;
        currentRate = null;
        BaseStatsData stats = getStats();
        // Each source gets a fresh 32-character uuid: the 36-character UUID string with its four
        // dashes removed.
        stats.setUuid(UUID.randomUUID().toString().replace("-", ""));
        Map<String, String> device = new HashMap<String, String>();
        // mediaDataParams must not be null. Only String values are copied into the device map, and
        // customerId also becomes the stats custom id.
        for (String key : mediaDataParams.keySet()) {
            if (mediaDataParams.get(key) instanceof String) {
                device.put(key, mediaDataParams.getString(key));
                if ("customerId".equals(key)) {
                    stats.setCustomId(mediaDataParams.getString(key));
                }
            }
        }
        // Stats are set up before super starts the media request.
        stats.onInitDevice(device);
        super.setDataSource(mediaDataParams);
    }

    /**
     * Created on first use and kept for the player's whole life. The position listener reads live
     * values from this player and its current media data, and gives fixed answers for third-party
     * URL play (false) and ad joint (0).
     */
    protected BaseStatsData getStats() {
        if (stats == null) {
            LeStatsUtils.INSTANCE.init(context);
            stats = new BaseStatsData(context);
            stats.setStatsData(new StatsData(context));
            stats.setPlayerType(1); // 直播
            stats.setOnPlayPositionListener(new BaseStatsData.OnPlayPositionListener() {
                @Override
                public long getPlayPosition() {
                    return getCurrentPosition();
                }

                @Override
                public long getVideoDuration() {
                    return getDuration();
                }

                @Override
                public boolean getIsThirdUrlPlay() {
                    return false;
                }

                @Override
                public long getMeiziTime() {
                    return mediaData == null ? 0 : mediaData.getMzUseTime();
                }

                @Override
                public int adIsJoint() {
                    return 0;
                }

                @Override
                public long getGslbTime() {
                    return mediaData == null ? 0 : mediaData.getGslbUseTime();
                }
            });
        }
        return stats;
    }

    /**
     * 播放器事件同时报给播放统计
     */
    @Override
    protected void notifyState(int event, Bundle bundle) {
        // The outer listener hears the event before stats record it.
        super.notifyState(event, bundle);
        BaseStatsData stats = getStats();
        switch (event) {
            case PlayerEvent.PLAY_INIT:
                // A new URL starts a new play in stats, so the next PLAY_START counts as a first
                // start again.
                started = false;
                stats.setCdeUrl(url);
                stats.getIrTrackerProxy().setVideoUnique(mediaData == null ? null : mediaData.getVideoId());
                stats.playByUrl();
                break;
            case PlayerEvent.PLAY_PREPARED:
                stats.playPrepare();
                break;
            case PlayerEvent.PLAY_START:
                if (started) {
                    stats.playResume();
                } else {
                    started = true;
                    stats.playStart();
                }
                break;
            case PlayerEvent.PLAY_PAUSE:
                stats.playPause();
                break;
            case PlayerEvent.PLAY_COMPLETION:
                started = false;
                stats.playCompleted();
                break;
            case PlayerEvent.PLAY_ERROR:
            case PlayerEvent.PLAY_LOAD_ERROR:
                // The ec of the error is recorded; without a bundle an empty string is used.
                stats.addErrStatsParam("err", bundle == null ? "" : bundle.getString("ec"));
                stats.playError();
                break;
            case PlayerEvent.PLAY_INFO:
                // Only buffer start and buffer end reach stats; rendering start and network lost
                // are not recorded.
                int status = bundle == null ? 0 : bundle.getInt(PlayerEvent.KEY_STATUS_CODE);
                if (status == PlayerEvent.STATUS_BUFFER_START) {
                    stats.playBufferStart();
                } else if (status == PlayerEvent.STATUS_BUFFER_END) {
                    stats.playBufferEnd();
                }
                break;
            default:
                break;
        }
    }

    protected TimeShift getTimeShift() {
        if (timeShift == null) {
            timeShift = new TimeShift();
        }
        return timeShift;
    }

    @Override
    public void onMediaDataEvent(int event, Bundle bundle) {
        // Success needs a bundle whose status_code is MEDIADATA_SUCCESS.
        boolean success = bundle != null && bundle.getInt("status_code") == PlayerEvent.MEDIADATA_SUCCESS;
        if (event == PlayerEvent.MEDIADATA_LIVE && success) {
            LiveAuthInfo authInfo = bundle.getParcelable("data");
            // A positive auth timestamp becomes the time-shift server time before listeners see
            // the event.
            if (authInfo != null && authInfo.getTimestamp() > 0) {
                getTimeShift().setServerTime(authInfo.getTimestamp());
            }
        }
        super.onMediaDataEvent(event, bundle);
        // Scheduling results are handled after listeners have seen the event. The first location
        // is played directly; when there is none, PLAY_LOAD_ERROR is sent with ec 5020203 and,
        // unlike notifyError, without what and extra keys.
        if (event == PlayerEvent.MEDIADATA_GET_PLAYURL && success) {
            NodeInfoList nodeInfoList = bundle.getParcelable("data");
            String location = nodeInfoList == null ? null : nodeInfoList.getFirstLocation();
            if (location == null) {
                Bundle error = new Bundle();
                error.putString("ec", BASE_EC + "0203");
                notifyState(PlayerEvent.PLAY_LOAD_ERROR, error);
            } else {
                setDataSource(location);
            }
        }
    }

    @Override
    public void setDataSourceByRate(String rate) {
        // Stored before the lookup, so seekTimeShift can retry the same rate even if this attempt
        // fails.
        currentRate = rate;
        getStats().playByVtype(rate);
        String rateUrl = mediaData == null ? null : mediaData.findUrlByRate(rate);
        if (rateUrl == null) {
            if (!liveRequested && mediaData.getVideoId() != null) {
                // 直播信息里还没有流：先鉴权取流，鉴权返回后由视图再次选码率
                liveRequested = true;
                ((ILiveMediaData) mediaData).requestLive(mediaData.getVideoId());
            } else {
                // The base class repeats the lookup, finds nothing and reports PLAY_LOAD_ERROR
                // with ec 5020203.
                super.setDataSourceByRate(rate);
            }
            return;
        }
        // With no time-shift object the stream URL goes to scheduling unchanged; otherwise the
        // current time-shift parameter is appended to it as it is.
        String timeshift = timeShift == null ? "" : timeShift.getTimeshiftParam();
        ((ILiveMediaData) mediaData).requestGSLB(rateUrl + timeshift);
    }

    @Override
    public void seekTimeShift(long seekTime) {
        // Updates the time, then repeats the whole rate flow (lookup, parameter, scheduling),
        // which ends in a new setDataSource(String); before any rate has been chosen, only the
        // time is stored.
        getTimeShift().setCurrentTime(seekTime);
        if (currentRate != null) {
            setDataSourceByRate(currentRate);
        }
    }

    @Override
    public void setTimeShiftListener(ItimeShiftListener timeShiftListener) {
        // Registering also calls loop on the time shift, and every registration calls it again.
        getTimeShift().registerTimeShiftListener(timeShiftListener);
        getTimeShift().loop();
    }

    @Override
    public void release() {
        // playStop is sent only when playback has started and has not completed, and before the
        // player is released.
        if (started) {
            started = false;
            getStats().playStop();
        }
        super.release();
        // The time shift is stopped after the base release but not cleared, so a later listener
        // reuses the same object.
        if (timeShift != null) {
            timeShift.stop();
        }
    }
}
