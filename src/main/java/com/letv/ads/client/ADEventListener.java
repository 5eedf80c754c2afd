package com.letv.ads.client;

import com.letv.ads.bean.AdElementMime;

/**
 * 广告插件接收播放状态的接口
 */
public interface ADEventListener {

    /**
     * @param event    事件，见 AdStatusManager 的 EVENT_*
     * @param mime     当前广告素材
     * @param progress 当前素材已播放的秒数
     */
    void onADEvent(int event, AdElementMime mime, int progress);
}
