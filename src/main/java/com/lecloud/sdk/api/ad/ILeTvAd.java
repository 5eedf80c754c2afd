/*
 * Lifecycle calls the player makes on an ad: set it up, fetch its data, then report playback,
 * pauses, blocking, errors, clicks and teardown.
 */
package com.lecloud.sdk.api.ad;

import android.content.Context;
import android.os.Bundle;

/**
 * 乐视广告：请求广告数据，并把广告的播放状态报给广告服务
 */
public interface ILeTvAd {

    /**
     * May throw any Exception, so callers must be ready for setup to fail.
     */
    void init(Context context, Bundle bundle) throws Exception;

    void getAdData(Bundle params);

    void onAdPlayStart();

    void onAdPlayProgress(int duration);

    void onAdPaused();

    void onAdResumed();

    void onAdPlayStoppedAbnormal();

    void onAdBlockStart();

    void onAdBlockEnd();

    void onAdLoadError();

    void onAdPlayComplete();

    void onAdDestroy();

    void clickAd();

    /**
     * @param time 合并后广告流的当前播放时间（秒）
     */
    void adTime(int time);
}
