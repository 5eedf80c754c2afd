/*
 * Turns player callbacks into numbered events. Each event is sent, together with the ad element
 * and the last progress value, to the listener that was looked up once at construction.
 */
package com.lecloud.sdk.api.ad.impl;

import android.content.Context;

import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.client.ADEventListener;

/**
 * 一条广告素材的播放状态，报给广告插件的 ADEventListener；插件不存在时什么也不做
 */
public class AdStatusManager {

    public static final int EVENT_START = 1;
    public static final int EVENT_PROGRESS = 2;
    public static final int EVENT_PAUSE = 3;
    public static final int EVENT_RESUME = 4;
    public static final int EVENT_LOAD_ERROR = 5;
    public static final int EVENT_COMPLETE = 6;
    public static final int EVENT_CLICK = 7;

    private final ADEventListener mListener;
    private final AdElementMime mAdElement;
    /**
     * The last progress value passed in. Start resets it to 0, and pause, resume, error, complete
     * and click events report it unchanged.
     */
    private int mProgress;

    public AdStatusManager(Context context, AdElementMime adElement) {
        // Looked up once through the application context; if it is null, every later report does
        // nothing.
        mListener = AdSDKManagerProxy.getInstance(context.getApplicationContext()).getAdEventListener();
        mAdElement = adElement;
    }

    private void report(int event) {
        if (mListener != null) {
            mListener.onADEvent(event, mAdElement, mProgress);
        }
    }

    public void onAdPlayStart() {
        // Reset before the start event is reported, so a replayed ad does not carry over the
        // previous progress.
        mProgress = 0;
        report(EVENT_START);
    }

    public void onAdPlayProgress(int progress) {
        mProgress = progress;
        report(EVENT_PROGRESS);
    }

    public void onAdPaused() {
        report(EVENT_PAUSE);
    }

    public void onAdResumed() {
        report(EVENT_RESUME);
    }

    public void onAdLoadError() {
        report(EVENT_LOAD_ERROR);
    }

    public void onAdPlayComplete() {
        report(EVENT_COMPLETE);
    }

    public void onAdClicked() {
        report(EVENT_CLICK);
    }
}
