/*
 * Turns player error events and media data errors into user-facing Chinese messages (load failed,
 * no network, playback error) and passes them to a LeVideoListener through onPlayError. Both
 * overridden hooks first call the base view, then choose a message from the live connectivity
 * check and the "ec" string or "status_code" int in the Bundle. The subclass holds no state of its
 * own beyond the Context and the isPlayNet flag.
 */
package com.fenrorio.custommediaplayer.view.engine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.sdk.utils.NetworkUtils;
import com.lecloud.sdk.videoview.vod.VodVideoView;
import com.fenrorio.custommediaplayer.interfs.LeVideoListener;

public class LeVodVideoView extends VodVideoView {

    private static final String TAG = LeVodVideoView.class.getSimpleName();
    /**
     * Used only for the NetworkUtils connectivity checks.
     */
    private Context mContext;
    /**
     * Defaults to false, so the no-network message for status 500004 stays off until
     * setIsPlayNet(true) is called.
     */
    private boolean isPlayNet;

    public LeVodVideoView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void notifyPlayerEvent(int event, Bundle bundle) {
        // The base view handles the event before any message is chosen.
        super.notifyPlayerEvent(event, bundle);
        String message = null;
        try {
            switch (event){
                case 212:
                case 205:
                    // When offline, the no-network message is picked without reading the bundle at
                    // all.
                    if (NetworkUtils.hasConnect(mContext)){
                        // If the bundle is null while online, message stays null and the listener
                        // is not called.
                        if (bundle != null) {
                            String ec = bundle.getString("ec");
                            if (!TextUtils.isEmpty(ec) && ec.length() > 5) {
                                // The ec string must be longer than 5 characters; for example
                                // "ABC01XY" gives "01", which maps to the no-network message.
                                String errorCode = ec.substring(3, 5);
                                if ("00".equals(errorCode) ||
                                        "02".equals(errorCode)) {
                                    message = ("视频加载失败，请重试");
                                } else if ("01".equals(errorCode)) {
                                    message = ("无法连接到网络，请检查后重试");
                                }else {
                                    message = ("视频加载失败，请重试");
                                }
                            } else {
                                message = ("视频加载失败，请重试");
                            }
                        }
                    }else {
                        message = ("无法连接到网络，请检查后重试");
                    }
                    break;

                case 206:
                    if (bundle != null) {
                        int errorCode= bundle.getInt("status_code");
                        // only reported while playing a network video without a connection
                        if (errorCode == 500004) {
                            if (!NetworkUtils.hasConnect(mContext) && isPlayNet){
                                message = ("无法连接到网络，请检查后重试");
                            }
                        }
                    }
                    break;
            }

            // Only events 212, 205 and 206 can set a message; any other event reports nothing.
            if (!TextUtils.isEmpty(message)){
                if (listener!=null){
                    ((LeVideoListener)listener).onPlayError(message);
                }
            }
        }catch (Exception e){
            // A failure here, such as a ClassCastException from the listener cast, is only printed
            // and the listener is not notified.
            e.printStackTrace();
        }
    }

    /**
     * @param status   action status
     * @param mediaErrorInfo if play error, this is the error info, other wise return null
     */
    @Override
    protected void onInterceptMediaDataError(int status, Bundle mediaErrorInfo) {
        // Unlike notifyPlayerEvent, every branch below sets a message, so the listener is always
        // called when present.
        super.onInterceptMediaDataError(status, mediaErrorInfo);
        String message = null;
        try{
            if (NetworkUtils.hasConnect(mContext)){
                if (mediaErrorInfo != null){
                    String ec = mediaErrorInfo.getString("ec");
                    if (!TextUtils.isEmpty(ec) && ec.length() > 5) {
                        String errorCode = ec.substring(3, 5);
                        if ("00".equals(errorCode) ||
                                "02".equals(errorCode)) {
                            message=("视频加载失败，请重试");
                        } else if ("01".equals(errorCode)) {
                            message=("无法连接到网络，请检查后重试");
                        }else {
                            message=("视频加载失败，请重试");
                        }
                    } else {
                        message=("视频加载失败，请重试");
                    }
                }else {
                    // A null error bundle while online gets the generic playback-error text.
                    message=("播放出错，请重试");
                }
            }
            else {
                message=("无法连接到网络，请检查后重试");
            }
            if (listener!=null){
                ((LeVideoListener)listener).onPlayError(message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void setIsPlayNet(boolean isPlayNet) {
        this.isPlayNet = isPlayNet;
    }

    public void setVideoViewListener(LeVideoListener listener) {
        // The parameter is narrowed to LeVideoListener so that the casts in both handlers match
        // what is set here.
        super.setVideoViewListener(listener);
    }

}
