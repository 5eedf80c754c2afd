/*
 * Mutable holder for one video as SimpleVideoPlayer.setVideo reads it: the name becomes the
 * controller title, the cover URL goes to IVideoListener.onCoverLoad, and the engine type decides
 * which source fields are used.
 */
package com.fenrorio.custommediaplayer.entity;

/**
 * 一个视频：名称、封面、播放内核，乐视内核用 uu/vu，系统内核用 url
 */
public class VideoEntity {

    private String id;
    private String videoName;
    private String coverUrl;
    private String uu;
    private String vu;
    /**
     * Passed through VideoManager.getPlayUrl before playback, so a cached local file may be played
     * in its place.
     */
    private String url;
    /**
     * Matched against VideoEngineType.TYPE_LETV and TYPE_ANDROID_MEDIA; null or any other value
     * makes the player report its engine-unsupported message and create no engine.
     */
    private String videoEngineType;
    private boolean playing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUu() {
        return uu;
    }

    public void setUu(String uu) {
        this.uu = uu;
    }

    public String getVu() {
        return vu;
    }

    public void setVu(String vu) {
        this.vu = vu;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoEngineType() {
        return videoEngineType;
    }

    public void setVideoEngineType(String videoEngineType) {
        this.videoEngineType = videoEngineType;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
