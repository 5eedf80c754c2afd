/*
 * Runs one ad flow on top of an external ad SDK. init checks the required asset files and then
 * sets the SDK up on a background task. getAdData asks the SDK for ad elements, and
 * requestCombineData sends their media URLs to a combining service and reports the accepted subset
 * as one event. The player then feeds elapsed play time into adTime, which maps it to a segment of
 * the combined ad and keeps one AdStatusManager for that segment; the other playback callbacks are
 * forwarded to that manager. A failure at any stage is reported through failure as an event with
 * status 80001.
 */
package com.lecloud.sdk.api.ad.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lecloud.sdk.api.ad.ILeTvAd;
import com.lecloud.sdk.api.ad.ILeTvAdContext;
import com.lecloud.sdk.api.ad.entity.AdCombineInfo;
import com.lecloud.sdk.api.ad.request.AdCombineRequest;
import com.lecloud.sdk.api.ad.request.LeTvAdElementRequest;
import com.lecloud.sdk.api.ad.utils.DataUtils;
import com.lecloud.sdk.api.ad.utils.LetvUtils;
import com.lecloud.sdk.http.request.HttpRequest;
import com.letv.ads.AdSDKManagerProxy;
import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.IAdServiceListener;
import com.letv.plugin.pluginloader.util.JarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LeTvAd extends Ad implements ILeTvAd {
    private final String TAG = "LeTvAd";
    private ILeTvAdContext mLeTvAdContext;
    private AdStatusManager mAdStatusManager;
    /**
     * Elements the combine service accepted, in reply order; null until the first successful
     * combine, and while it is null adTime and clickAd do nothing.
     */
    private ArrayList<AdElementMime> mBaseAdElements;
    /**
     * Click-through values collected alongside mBaseAdElements, one per kept element.
     */
    private ArrayList<String> mClickThrough;

    /**
     * Sum of the durations of the kept elements; getAdData resets it so that a new request does
     * not add to the old total.
     */
    private int adDuration = 0;

    /**
     * Host and scheme read from the request bundle and passed on to the combine request; an empty
     * authority makes BaseAdRequest fall back to its built-in host.
     */
    private String authority;
    private String schemeType;

    /**
     * Segment currently playing, as computed by getAdIndex; it starts at -1, so the first adTime
     * call always counts as a change of segment.
     */
    private int index = -1;

    /**
     * Kept so that onAdDestroy can detach the SDK listener this request registered.
     */
    LeTvAdElementRequest mAdElementRequest = null;


    public LeTvAd(ILeTvAdContext adContext) {
        super(adContext);
        mLeTvAdContext = adContext;
    }

    @Override
    @TargetApi(11)
    public void init(final Context context, final Bundle bundle) throws Exception {
        // The asset check runs before anything else and throws if it fails; when it passes it also
        // marks the ad as playable.
        if (hasAdAssetsFile(context) == false) {
            throw new Exception("Some Assets Files are missed, please check demo app");
        }
        // SDK setup runs on an AsyncTask, so init returns before setup finishes, and any exception
        // inside the task is only logged.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                try {
                    JarUtil.initJars(context);
                    // A bundle without version_name leaves pv null.
                    String version_name = bundle.getString("version_name");
                    HashMap<String, String> initMap = new HashMap<String, String>();
                    initMap.put("cuid", DataUtils.generateDeviceId(context));
                    initMap.put("p1", "3");

                    initMap.put("p2", "32");
                    initMap.put("p3", "322");
                    initMap.put("pv", version_name);
                    initMap.put("pcode", "010510000");
                    initMap.put("isTest", "0");
                    initMap.put("isDebug", "1");
                    initMap.put("mac", LetvUtils.getMacAddress(context));
                    initMap.put("wmac", LetvUtils.getMacAddress(context));
                    initMap.put("im", LetvUtils.getIMEI(context));
                    initMap.put("imsi", LetvUtils.getIMSI(context));
                    AdSDKManagerProxy.getInstance(context.getApplicationContext()).initAd(context, initMap);
                    // The show and VIP flags are set only after initAd, and only if no earlier
                    // step threw.
                    AdSDKManagerProxy.getInstance(context.getApplicationContext()).setShowAd(true);
                    AdSDKManagerProxy.getInstance(context.getApplicationContext()).setIsVip(false);
                } catch (Exception e) {
                    Log.d(TAG, "AD init failed");
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void getAdData(Bundle params) {
        // The total is reset here rather than in requestCombineData, so each new request starts
        // counting from zero.
        adDuration = 0;
        // Without an ad context no request can be built, so event 7001 is sent at once.
        if (mLeTvAdContext == null) {
            failure(7001);
        } else {
            // A null bundle keeps the authority and scheme from the previous request.
            if (params != null) {
                authority = params.getString("mark");
                schemeType = params.getString("scheme_type");
            }
            requestAdElementMime();
        }
    }

    /**
     * Fetches ad elements through the SDK on a pool executor. A result that is an AdInfo with at
     * least one element moves on to requestCombineData; anything else reports event 7000.
     */
    public void requestAdElementMime() {
        mAdElementRequest = new LeTvAdElementRequest();
        mAdElementRequest.setLeTvAdContext(mLeTvAdContext);
        // The callbacks of this listener are ignored; it is passed so that the element request has
        // a non-null listener to install on the SDK.
        mAdElementRequest.setIAdServiceListener(new IAdServiceListener() {
            @Override
            public void onAdDataReturn(String s, String s2, long l, String s3) {
            }
        });

        mAdElementRequest.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest httpRequest, Object t) {
                if (t != null && t instanceof AdInfo) {
                    ArrayList<AdElementMime> adLists = ((AdInfo) t).adLists;
                    if (adLists.size() > 0) {
                        requestCombineData(adLists);
                    } else {
                        failure(7000);
                    }
                } else {
                    failure(7000);
                }
            }
        });
        mAdElementRequest.executeOnPoolExecutor();
    }

    /**
     * Sends every element's media URL, joined by getAhl, together with the video URL. The ahs
     * reply is a comma list matched to adElements by position, and an entry above zero keeps that
     * element, its click-through and its duration; for example "1,0,2" keeps elements 0 and 2. If
     * any element is kept, event 7003 carries status 80000, the total duration, the kept list and
     * the combined URL muri. An empty reply, or a reply that keeps nothing, sends failure 7003.
     */
    public void requestCombineData(final ArrayList<AdElementMime> adElements) {
        AdCombineRequest adRequest = new AdCombineRequest();
        adRequest.setAuthority(authority);
        adRequest.setSchemeType(schemeType);
        adRequest.setAhl(getAhl(adElements));
        adRequest.setAtl(null);
        adRequest.setVl(mLeTvAdContext.getVideoUrl());
        adRequest.setRequestMethod(1);
        adRequest.setOnResultListener(new HttpRequest.OnResultListener() {
            @Override
            public void OnRequestResult(HttpRequest httpRequest, Object t) {
                if (t != null) {
                    AdCombineInfo ad = (AdCombineInfo) t;
                    String ahs = ad.ahs;
                    if (!TextUtils.isEmpty(ahs)) {
                        String[] ulist = ahs.split(",");
                        // Both lists are replaced rather than appended to, so the results of an
                        // earlier request are dropped.
                        mBaseAdElements = new ArrayList<AdElementMime>();
                        mClickThrough = new ArrayList<String>();
                        // number of ads that were combined successfully
                        int count = 0;
                        for (int i = 0; i < ulist.length; i++) {
                            if (ulist[i] != null && Integer.valueOf(ulist[i]).intValue() > 0) {
                                mBaseAdElements.add(adElements.get(i));
                                mClickThrough.add(adElements.get(i).getClickThrough());
                                count++;
                                adDuration += adElements.get(i).duration;
                            } else {
                                Log.d(TAG, "Ad Combine failed" + adElements.get(i).getShortPath());
                            }
                        }
                        if (count > 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("status_code", 80000);
                            bundle.putString("error_msg", "");
                            bundle.putInt("adDuration", adDuration);
                            bundle.putSerializable("adElements", mBaseAdElements);
                            bundle.putString("adUrl", ad.muri);
                            adListener.onAdEvent(7003, bundle);
                        } else failure(7003);
                    } else {
                        failure(7003);
                    }
                } else {
                    failure(7003);
                }
            }
        });
        adRequest.executeOnPoolExecutor();
    }

    /**
     * Joins each media URL plus the fixed suffix with "|", with no separator after the last. URLs
     * a and b give "a&m3v=1&tss=ios|b&m3v=1&tss=ios", a null URL becomes the text null, and an
     * empty list gives an empty string.
     */
    private String getAhl(ArrayList<AdElementMime> adElements) {
        StringBuilder sb = new StringBuilder();
        String suffix = "&m3v=1&tss=ios";
        int size = adElements.size();
        for (int i = 0; i < size; i++) {
            sb.append("" + adElements.get(i).mediaFileUrl);
            sb.append(suffix);
            if (i < adElements.size() - 1) {
                sb.append("|");
            }
        }
        return sb.toString();
    }

    /**
     * Every failure path sends status 80001 with the same message; only the event code tells which
     * stage failed.
     */
    private void failure(int event) {
        Log.d(TAG, "No Ad Exists ");
        Bundle bundle = new Bundle();
        bundle.putInt("status_code", 80001);
        bundle.putString("error_msg", "NO AD EXISTS");
        adListener.onAdEvent(event, bundle);
    }

    @Override
    public void onAdPlayStart() {
        // This callback and the other playback callbacks do nothing until adTime has created a
        // status manager.
        if (mAdStatusManager != null) {
            mAdStatusManager.onAdPlayStart();
        }
    }

    @Override
    public void onAdPlayProgress(int duration) {
        if (mAdStatusManager != null) {
            Log.d("adProgress", duration + "");
            mAdStatusManager.onAdPlayProgress(duration);
        }
    }

    @Override
    public void onAdPaused() {
        if (mAdStatusManager != null) {
            mAdStatusManager.onAdPaused();
        }
    }

    @Override
    public void onAdResumed() {
        if (mAdStatusManager != null) {
            mAdStatusManager.onAdResumed();
        }
    }

    /**
     * The stopped-abnormally and block events are accepted but do nothing here.
     */
    @Override
    public void onAdPlayStoppedAbnormal() {

    }

    @Override
    public void onAdBlockStart() {

    }

    @Override
    public void onAdBlockEnd() {

    }

    @Override
    public void onAdLoadError() {
        if (mAdStatusManager != null) {
            mAdStatusManager.onAdLoadError();
        }
    }

    @Override
    public void onAdPlayComplete() {
        if (mAdStatusManager != null) {
            mAdStatusManager.onAdPlayComplete();
        }
    }

    /**
     * Only detaches the SDK listener set by the element request; the status manager and the kept
     * lists stay as they are, and nothing happens if no request was ever made.
     */
    @Override
    public void onAdDestroy() {
        if (mAdElementRequest != null) {
            mAdElementRequest.onAdDestroy();
        }
    }

    /**
     * A click is passed on only after a successful combine and while the current segment lies
     * inside the kept list; it goes to the current status manager.
     */
    @Override
    public void clickAd() {
        if (mBaseAdElements != null) {
            if (index < mBaseAdElements.size()) {
                onAdClicked(mLeTvAdContext.getContext());
            }

        }

    }

    private void onAdClicked(Context context) {
        if (mAdStatusManager != null) {
            mAdStatusManager.onAdClicked();
        }
    }

    /**
     * The argument is the elapsed play time of the combined ad, not a segment number, and it hides
     * the index field. When getAdIndex maps it to a new segment, an existing manager is told that
     * the segment completed, and if the new segment exists a fresh manager is created and told
     * that it started. A time past the end therefore completes the last segment without starting
     * another. Progress within the current segment is then reported for any time above zero.
     */
    @Override
    public void adTime(int index) {
        if (mBaseAdElements != null) {
            if (this.index != getAdIndex(index)) {
                this.index = getAdIndex(index);
                if (mAdStatusManager != null) {
                    // For a new segment strictly between the first and the last, a manager is
                    // built for the preceding element before the completion call, so the
                    // completion is reported for that element.
                    if (this.index > 0 && this.index < mBaseAdElements.size() - 1) {
                        mAdStatusManager = new AdStatusManager(mLeTvAdContext.getContext(), mBaseAdElements.get(this.index - 1));
                    }
                    onAdPlayComplete();
                }
                // getAdIndex returns the list size once the time passes the total duration, and
                // then no new manager is created.
                if (this.index < mBaseAdElements.size()) {
                    mAdStatusManager = new AdStatusManager(mLeTvAdContext.getContext(), mBaseAdElements.get(this.index));
                    onAdPlayStart();
                }
            }
            if (index > 0) {
                onAdPlayProgress(getAdPlayedTime(index, this.index));
            }
        }
    }

    /**
     * Adds up durations in turn and returns the first element whose end is at or after time. With
     * durations 15 and 30, time 10 gives 0, 15 gives 0, 20 gives 1, and 50 gives 2, the list size,
     * which means past the end. Returns 0 when nothing has been combined.
     */
    private int getAdIndex(int time) {
        if (mBaseAdElements != null) {
            int adBaseLen = 0;
            for (int i = 0; i < mBaseAdElements.size(); i++) {
                adBaseLen += mBaseAdElements.get(i).duration;
                if (time <= adBaseLen) {
                    return i;
                }
            }
            return mBaseAdElements.size();
        }
        return 0;
    }

    /**
     * Subtracts the durations of all elements before index from playTime; with durations 15 and
     * 30, time 20 in segment 1 gives 5. Segment 0 or an empty list returns playTime unchanged.
     */
    private int getAdPlayedTime(int playTime, int index) {
        int data = playTime;
        int adBaseDur = 0;
        if (mBaseAdElements != null && mBaseAdElements.size() > 0) {
            if (index > 0) {
                for (int i = 0; i < index; i++) {
                    adBaseDur += mBaseAdElements.get(i).duration;
                }
                data = playTime - adBaseDur;
            }
        }
        return data;
    }

    /**
     * Lists the asset root and returns true only if it holds arkapsconf.json, sdkconfig.xml and an
     * ad_jars folder that contains both ad_jarsconfig.xml and the ad apk checked below; it sets
     * isPlayable only on that true path. An IOException from listing goes up to init.
     */
    private boolean hasAdAssetsFile(Context context) throws IOException {
        AssetManager am = context.getAssets();
        String path = "";
        String[] names = am.list(path);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals("arkapsconf.json")) {
                for (i = 0; i < names.length; i++) {
                    if (names[i].equals("sdkconfig.xml")) {
                        for (i = 0; i < names.length; i++) {
                            if (names[i].equals("ad_jars")) {
                                String[] jarsNames = am.list(names[i]);
                                for (int j = 0; j < jarsNames.length; j++) {
                                    if (jarsNames[j].equals("ad_jarsconfig.xml")) {
                                        for (int k = 0; k < jarsNames.length; k++) {
                                            if (jarsNames[k].equals("Letv_Ads.apk")) {
                                                this.isPlayable = true;
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
}
