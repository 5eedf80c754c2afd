/*
 * Tracks one playback session and turns player events into statistics reports. Each event method
 * sets the action code ac and timing fields, then playerPlayingRequest forwards to the attached
 * StatsData and to the CdnStatsData made in the context constructor. Most setters copy their value
 * into every child in dataArrayList, so children read the same state when building reports. A
 * one-second Runnable on handler adds playing time to pt and flushes it as a "time" report on tick
 * 15 and every 60 ticks after. flagHandler delays pause and resume reports by one second and
 * re-enables buffer reporting one second after URL changes and seeks.
 */
package com.lecloud.sdk.api.stats.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lecloud.sdk.api.stats.IStats;
import com.lecloud.sdk.api.stats.irtracker.IRTrackerProxy;

import java.util.ArrayList;
import java.util.Map;

public class BaseStatsData implements IStats {
    public static final int FLAG_STATS_PAUSE = 100002;
    public static final int FLAG_STATS_RESUME = 100003;
    /**
     * Message code whose obj is the Boolean to store into enableBuffer.
     */
    private static final int FLAG_STATS_ENABLE_BUFFER = 100001;
    public static final String TAG = "BaseStatsData";
    /**
     * Playing time in milliseconds gathered by the heartbeat since the last "time" report;
     * onPlayTime sets it back to 0.
     */
    protected long pt;
    protected long seekTime;
    /**
     * Current action code that children read when building a report, such as "play", "block",
     * "eblock", "drag", "time" or "end".
     */
    protected String ac;
    protected OnPlayPositionListener listener;
    protected long playerBufferTime;
    protected int playerType;
    protected long playerInitTime;
    /**
     * Heartbeat tick count; it rises once per second whether or not playback is running.
     */
    protected long heartNo;
    protected String uuid;
    protected int ec;
    protected long adPlayTime;
    protected boolean isPlaying;
    protected long setPlayUrlTime;
    private long playerBufferStartTime;
    /**
     * False for one second after a URL change or seek, so buffering caused by those is not
     * reported as a block.
     */
    protected boolean enableBuffer = true;
    protected final int PlAYLER_TYPE_VOD = 0;
    protected final int PlAYLER_TYPE_LIVE = 1;
    protected final int PlAYLER_TYPE_CAROUSEL = 2;
    protected String customId = "-";
    protected Context context;
    protected Runnable runnable;
    protected Handler handler;
    /**
     * 1 after clearData or a first bitrate, 2 after a switch to a different bitrate in
     * playByVtype.
     */
    protected int replaytype;
    protected IRTrackerProxy irTrackerProxy;
    protected Handler flagHandler;
    protected Bundle mediaDataParam;
    private CdnStatsData cdnStatsData;
    /**
     * Children that receive copied state and forwarded calls; filled only by setCdnStatsData and
     * setStatsData.
     */
    private ArrayList<BaseStatsData> dataArrayList;
    private boolean isPrintLog = true;
    private String mVtype;
    private StatsData statsData;

    /**
     * This form leaves context, handler, irTrackerProxy and dataArrayList unset; CdnStatsData uses
     * it, so a child holds only the values its parent pushes into it.
     */
    public BaseStatsData() {
        flagHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Runs the delayed flags: store the buffer switch, or report a pause or resume one
                // second after the event.
                if (msg.what == FLAG_STATS_ENABLE_BUFFER) {
                    enableBuffer = (Boolean) msg.obj;
                    log("允许buffer:" + enableBuffer);
                } else if (msg.what == FLAG_STATS_PAUSE) {
                    log("pause");
                    setAc("pa");
                    playerPlayingRequest();
                } else if (msg.what == FLAG_STATS_RESUME) {
                    log("resume");
                    setAc("resume");
                    playerPlayingRequest();
                }
            }
        };
        runnable = new Runnable() {
            @Override
            public void run() {
                // Example: 15 ticks while playing give pt 15000 and heartNo 15, which triggers a
                // report of 15 seconds. Ticks 1 to 14 leave a negative non-zero remainder, so
                // reports fall on ticks 15, 75, 135 and so on.
                if (isPlaying)
                    setPt(getPt() + 1000);
                heartNo++;
                if (heartNo == 15 || (heartNo - 15) % 60 == 0)
                    onPlayTime();
                // Reposts itself, so it keeps running until removeCallbacks in playStart,
                // playSeekStart, playCompleted or playStop.
                handler.postDelayed(runnable, 1000);
            }
        };
    }

    public BaseStatsData(Context context) {
        flagHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == FLAG_STATS_ENABLE_BUFFER) {
                    enableBuffer = (Boolean) msg.obj;
                    log("允许buffer:" + enableBuffer);
                } else if (msg.what == FLAG_STATS_PAUSE) {
                    log("pause");
                    setAc("pa");
                    playerPlayingRequest();
                } else if (msg.what == FLAG_STATS_RESUME) {
                    log("resume");
                    setAc("resume");
                    playerPlayingRequest();
                }
            }
        };
        runnable = new Runnable() {
            @Override
            public void run() {
                if (isPlaying)
                    setPt(getPt() + 1000);
                heartNo++;
                if (heartNo == 15 || (heartNo - 15) % 60 == 0)
                    onPlayTime();
                handler.postDelayed(runnable, 1000);
            }
        };
        this.context = context;
        this.handler = new Handler();

        irTrackerProxy = new IRTrackerProxy(context.getApplicationContext());//irTracker的封装
        dataArrayList = new ArrayList<BaseStatsData>();
        // Must follow the list creation, because setCdnStatsData appends the new child to
        // dataArrayList.
        init(context);
    }

    // 日志输出在此版本中不执行任何操作
    private void log(String logInfo) {
        boolean printLog = isPrintLog;
    }

    private void onPlayTime() {
        // Sends whole seconds to StatsData (15999 ms gives "15", zero or less gives "0"). It then
        // reports "time" while pt still holds milliseconds for the children, and only afterwards
        // zeroes pt so the next interval starts fresh.
        if (pt <= 0)
            statsData.addPlayStatsParam("pt", "0");
        else
            statsData.addPlayStatsParam("pt", String.valueOf(pt / 1000));
        setAc("time");
        playerPlayingRequest();//播放状态请求
        setPt(0);
    }

    private void playerErrorRequest() {
        if (statsData != null) {
            statsData.playerErrorRequest();
        }
    }

    /**
     * The same map object goes to both children, and CdnStatsData may add keys to it.
     */
    private void playerInitRequest(Map params) {
        if (statsData != null) {
            statsData.playerInitRequest(params);
        }
        if (cdnStatsData != null) {
            cdnStatsData.playerInitRequest(params);
        }
    }

    /**
     * Children read ac and the timing fields copied in earlier, so every caller sets ac before
     * calling this.
     */
    private synchronized void playerPlayingRequest() {
        if (statsData != null) {
            statsData.playerPlayingRequest();
        }
        if (cdnStatsData != null) {
            cdnStatsData.playerPlayingRequest();
        }
    }

    /**
     * 计划任务--用于更改状态
     *
     * @param flagName     消息名称
     * @param obj          消息对象
     * @param delayMills   消息延迟的时间(ms)
     */
    private void scheduleFlag(int flagName, Object obj, long delayMills) {
        Message message = new Message();
        message.what = flagName;
        message.obj = obj;
        // Dropping a pending message of the same code means repeated calls inside the delay keep
        // only the last, so re-enabling comes one second after the latest event.
        flagHandler.removeMessages(flagName);
        flagHandler.sendMessageDelayed(message, delayMills);
    }

    /**
     * 发送irTracker的播放结束统计
     */
    private void sendIRend() {
        // Converts the listener's milliseconds to seconds, with values of zero or less sent as 0
        // (e.g. 95500 ms gives 95); a listener must be set first.
        long playDuration = 0;
        if (listener.getVideoDuration() > 0) {
            playDuration = listener.getVideoDuration() / 1000;
        }

        long sessionPlayDuration = 0;
        if (listener.getPlayPosition() > 0) {
            sessionPlayDuration = listener.getPlayPosition() / 1000;
        }
        irTrackerProxy.playEnd(playDuration, sessionPlayDuration);
    }

    /**
     * 发送irTracker的播放开始统计
     */
    private void sendIRstart() {
        long playDuration = 0;
        if (listener.getVideoDuration() > 0) {
            playDuration = listener.getVideoDuration() / 1000;
        }

        long sessionPlayDuration = 0;
        if (listener.getPlayPosition() > 0) {
            sessionPlayDuration = listener.getPlayPosition() / 1000;
        }
        irTrackerProxy.play(playDuration, sessionPlayDuration);
    }

    @Override
    public void addErrStatsParam(String key, String value) {
        // The parent keeps no parameter map itself; the call only reaches the children, and
        // CdnStatsData ignores it.
        for (BaseStatsData base : dataArrayList) {
            base.addErrStatsParam(key, value);
        }
    }

    @Override
    public void addPlayStatsParam(String key, String value) {
        for (BaseStatsData base : dataArrayList) {
            base.addPlayStatsParam(key, value);
        }
    }

    @Override
    public void apiError() {
        isPlaying = false;
    }

    public void clearData() {
        // Runs after completion and errors, and before an init report, so the next session does
        // not inherit old timings.
        setPlayerBufferStartTime(0);//开始缓冲开始时间清零
        setPlayerBufferTime(0);//开始缓冲时间清零
        setSetPlayUrlTime(0);//设置URL时间清零
        setPlayerInitTime(0);//播放器初始化时间清零
        setReplaytype(1);//重置播放类型
    }

    public String getAc() {
        return ac;
    }

    public long getAdPlayTime() {
        return adPlayTime;
    }

    public String getCdeUrl() {
        // Reads the value held by the CDN child, which exists only after the context constructor.
        return cdnStatsData.cdeUrl;
    }

    public String getCustId() {
        return this.customId;
    }

    public int getEc() {
        return ec;
    }

    public long getHeartNo() {
        return heartNo;
    }

    public IRTrackerProxy getIrTrackerProxy() {
        return irTrackerProxy;
    }

    public long getPlayerBufferStartTime() {
        return playerBufferStartTime;
    }

    public long getPlayerBufferTime() {
        return playerBufferTime;
    }

    public long getPlayerInitTime() {
        return playerInitTime;
    }

    public int getPlayerType() {
        return playerType;
    }

    public long getPt() {
        return pt;
    }

    public int getReplaytype() {
        return replaytype;
    }

    public long getSeekTime() {
        return seekTime;
    }

    public long getSetPlayUrlTime() {
        return setPlayUrlTime;
    }

    public String getUuid() {
        return uuid;
    }

    public String getmVtype() {
        return mVtype;
    }

    @Override
    public void init(Context context) {
        // Creates and attaches the CDN child; called once from the context constructor.
        setCdnStatsData(context);
    }

    public boolean isEnableBuffer() {
        return enableBuffer;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void onInitDevice(Map map) {
        log("onInitDevice");
        // Timings are cleared before the init report so it carries none from an earlier session.
        clearData();
        playerInitRequest(map);//上报数据初始化
    }

    @Override
    public void playBufferEnd() {
        isPlaying = true;
        // Reports only if playBufferStart stored the "block" literal as the last action; after any
        // other action the buffer end only marks playing.
        if (ac == "block") {//缓冲状态下
            // Example: buffering started at 10000 and ended at 12500 gives 2500 ms.
            setPlayerBufferTime(System.currentTimeMillis() - playerBufferStartTime);//本次缓冲时长
            log("###playBufferEnd:" + playerBufferTime);
            setAc("eblock");//缓冲结束
            playerPlayingRequest();//播放状态请求
        }
    }

    @Override
    public void playBufferStart() {
        isPlaying = false;
        log("###playBufferStart:" + enableBuffer);
        // Inside the one-second window after a URL change or seek, no start time is stored and no
        // block is reported.
        if (enableBuffer) {//启用播放缓冲
            setPlayerBufferStartTime(System.currentTimeMillis());//缓冲开始时间
            setAc("block");//缓冲中
            playerPlayingRequest();//播放状态请求
        }
    }

    @Override
    public void playByUrl() {
        log("来自外部的播放地址");
        setSetPlayUrlTime(System.currentTimeMillis());//记录播放URL时间
        enableBuffer = false;//开始切换，禁用缓冲统计
        // A URL set at time 0 allows block reports again from time 1000, unless another seek or
        // URL change pushes that back.
        scheduleFlag(FLAG_STATS_ENABLE_BUFFER, Boolean.valueOf(true), 1000l);//延迟1s后启用缓冲器
    }

    @Override
    public void playByVtype(String vType) {
        log("切换码率:" + vType);
        boolean vFirst = false; //第一次设置码率时，mVtype值为null
        boolean vSame = false; //判断码率是否不同
        vFirst = mVtype == null;
        // vSame is true when the old and new values differ; vFirst is true only while no bitrate
        // has been stored yet.
        vSame = !TextUtils.equals(mVtype, vType);
        setmVtype(vType);//设置码率
        // First call or same value: replaytype 1 and no report. Later call with a different value:
        // replaytype 2, a "tg" report and an end sent to IRTrackerProxy.
        if (!vFirst && vSame) {//非初次播放且码率改变
            setReplaytype(2);//设置重新播放类型（切换码率）
            isPlaying = false;//切换码率时设置成停止状态
            setAc("tg");//切换码率
            playerPlayingRequest();//播放状态请求
            sendIRend();
        } else {
            setReplaytype(1);//设置重新播放类型（1:初次播放，2：切换码率）
        }
    }

    @Override
    public void playCompleted() {
        isPlaying = false;
        log("playCompleted");
        // Flushes the remaining playing time first. It leaves ac as "time", which the "finish"
        // below replaces.
        onPlayTime();

        handler.removeCallbacks(runnable);
        setAc("finish");
        playerPlayingRequest();
        sendIRend();
        // Cleared only after the reports, so they still carry this session's timings.
        clearData();
    }

    @Override
    public void playError() {
        log("playError");
        isPlaying = false;
        playerErrorRequest();
        clearData();
    }

    @Override
    public void playPause() {
        isPlaying = false;
        // The report fires one second later through flagHandler; playStop removes a pending pause,
        // so a stop within that second sends no pause report.
        flagHandler.sendEmptyMessageDelayed(
                FLAG_STATS_PAUSE, 1000l);
    }

    @Override
    public void playPrepare() {
        isPlaying = true;
        log("playPrepare");
        // CdnStatsData sends nothing for "init"; only StatsData acts on this one.
        setAc("init");

        playerPlayingRequest();
    }

    @Override
    public void playRelease() {

    }

    @Override
    public void playResume() {
        isPlaying = true;
        // Unlike pause, a pending resume is not removed by any method here.
        flagHandler.sendEmptyMessageDelayed(
                FLAG_STATS_RESUME, 1000l);
    }

    @Override
    public void playSeekEnd() {
        log("playSeekEnd:");
        enableBuffer = false;//开始切换，禁用缓冲统计
        scheduleFlag(FLAG_STATS_ENABLE_BUFFER, Boolean.valueOf(true), 1000l);//延迟1s后启用缓冲器
    }

    @Override
    public void playSeekStart(long seek) {
        log("playSeekStart");
        // Seeks are only reported while playing; the heartbeat stops here and only playStart posts
        // it again, so pt stops growing until then.
        if (isPlaying) {//播放中才计算拖动时间
            setAc("drag");
            handler.removeCallbacks(runnable);
            setSeekTime(seek);
            playerPlayingRequest();
        }
        enableBuffer = false;//开始切换，禁用缓冲统计
        scheduleFlag(FLAG_STATS_ENABLE_BUFFER, Boolean.valueOf(true), 1000l);//延迟1s后启用缓冲器
    }

    @Override
    public void playStart() {
        log("playStart");
        // Relies on playByUrl having stored a time since the last clearData; otherwise the
        // difference is taken against 0. Example: URL set at 1000, start at 1800 gives 800 ms.
        setPlayerInitTime(System.currentTimeMillis() - getSetPlayUrlTime());//设置播放初始化时间
        setAc("play");//播放
        playerPlayingRequest();//播放状态请求

        // Removing before posting keeps repeated playStart calls from running two heartbeats at
        // once.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);

        sendIRstart();
    }

    @Override
    public void playStop() {
        log("playStop");
        // Flushes the playing time before the "end" report, as in playCompleted.
        onPlayTime();
        flagHandler.removeMessages(FLAG_STATS_PAUSE);
        isPlaying = false;
        setAc("end");

        handler.removeCallbacks(runnable);
        playerPlayingRequest();
        sendIRend();
    }

    public void setAc(String action) {
        // Children get the value by direct field write, the way every propagating setter here
        // keeps parent and children in step.
        this.ac = action;
        for (BaseStatsData base : dataArrayList) {
            base.ac = action;
        }
    }

    public void setAdPlayTime(long adPlayTime) {
        this.adPlayTime = adPlayTime;
        for (BaseStatsData base : dataArrayList) {
            base.adPlayTime = this.adPlayTime;
        }
    }

    public void setCdeUrl(String url) {
        // Writes only to the CDN child, which must already exist.
        cdnStatsData.cdeUrl = url;
    }

    public void setCdnStatsData(Context context) {
        // Each call appends another child, so events reach every CdnStatsData added while
        // cdnStatsData points to the latest.
        this.cdnStatsData = new CdnStatsData(context);
        dataArrayList.add(cdnStatsData);
    }

    public void setCustomId(String customId) {
        this.customId = customId;
        for (BaseStatsData base : dataArrayList) {
            base.customId = customId;
        }
    }

    public void setEc(int ec) {
        this.ec = ec;
        for (BaseStatsData base : dataArrayList) {
            base.ec = ec;
        }
    }

    public void setEnableBuffer(boolean enableBuffer) {
        for (BaseStatsData base : dataArrayList) {
            base.enableBuffer = enableBuffer;
        }
        this.enableBuffer = enableBuffer;
    }

    public void setHeartNo(long symbol) {
        for (BaseStatsData base : dataArrayList) {
            base.heartNo = symbol;
        }
        this.heartNo = symbol;
    }

    public void setOnPlayPositionListener(OnPlayPositionListener listener) {
        this.listener = listener;
        for (BaseStatsData base : dataArrayList) {
            base.listener = this.listener;
        }
    }

    public void setPlayerBufferStartTime(long time) {
        this.playerBufferStartTime = time;
        for (BaseStatsData base : dataArrayList) {
            base.playerBufferStartTime = this.playerBufferStartTime;
        }
    }

    public void setPlayerBufferTime(long time) {
        this.playerBufferTime = time;
        for (BaseStatsData base : dataArrayList) {
            base.playerBufferTime = this.playerBufferTime;
        }
    }

    public void setPlayerInitTime(long time) {
        this.playerInitTime = time;
        for (BaseStatsData base : dataArrayList) {
            base.playerInitTime = this.playerInitTime;
        }
    }

    public void setPlayerType(int type) {
        playerType = type;
        for (BaseStatsData base : dataArrayList) {
            base.playerType = playerType;
        }
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
        for (BaseStatsData base : dataArrayList) {
            base.isPlaying = this.isPlaying;
        }
    }

    public void setPt(long time) {
        this.pt = time;
        for (BaseStatsData base : dataArrayList) {
            base.pt = this.pt;
        }
    }

    public void setReplaytype(int replaytype) {
        for (BaseStatsData base : dataArrayList) {
            base.replaytype = replaytype;
        }
        this.replaytype = replaytype;
    }

    public void setSeekTime(long time) {
        seekTime = time;
        for (BaseStatsData base : dataArrayList) {
            base.seekTime = seekTime;
        }
    }

    public void setSetPlayUrlTime(long time) {
        this.setPlayUrlTime = time;
        for (BaseStatsData base : dataArrayList) {
            base.setPlayUrlTime = this.setPlayUrlTime;
        }
    }

    public void setStatsData(StatsData statsData) {
        // A newly attached child gets values only from setter calls made after this, not ones made
        // before.
        this.statsData = statsData;
        dataArrayList.add(statsData);
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
        for (BaseStatsData base : dataArrayList) {
            base.uuid = uuid;
        }
    }

    public void setmVtype(String mVtype) {
        for (BaseStatsData base : dataArrayList) {
            base.mVtype = mVtype;
        }
        this.mVtype = mVtype;
    }

    /**
     * Values the stats code reads from the player: position and duration in milliseconds, and
     * whether the play uses a third-party URL, which gates every CdnStatsData report.
     */
    public interface OnPlayPositionListener {

        /**
         * 当前播放位置(ms)
         */
        public long getPlayPosition();


        /**
         * 视频时长
         */
        public long getVideoDuration();


        /**
         * 是否走三方url播放
         */
        public boolean getIsThirdUrlPlay();


        public long getMeiziTime();


        /**
         * 是否插贴片了
         *
         * @return 1插了，0未插
         */
        public int adIsJoint();


        /**
         * 获取videoinfo接口时间
         */

        public long getGslbTime();
    }
}
