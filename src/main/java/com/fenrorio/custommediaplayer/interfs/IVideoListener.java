/*
 * SimpleVideoPlayer checks for null before every call, so a player without a listener still plays;
 * once one is set, the back callback replaces the player's own exit-from-full-screen handling.
 */
package com.fenrorio.custommediaplayer.interfs;

import android.widget.ImageView;

import com.fenrorio.custommediaplayer.constants.ScreenStatus;

/**
 * 播放器对外的回调
 */
public interface IVideoListener {
    /**
     * 播放出错，msg 为给用户看的提示
     */
    void onError(String msg);

    /**
     * Fires when either engine reaches the end, after the controller has shown the cover again.
     */
    void onComplete();

    /**
     * 点了标题栏的返回
     */
    void onTitleBackPressed(ScreenStatus screenStatus);

    /**
     * 点了全屏/退出全屏，screenStatus 为切换后的状态
     */
    void onStartOrExitFullScreenPressed(ScreenStatus screenStatus);

    /**
     * 由调用方把封面图 path 加载到 imageView
     */
    void onCoverLoad(ImageView imageView, String path);
}
