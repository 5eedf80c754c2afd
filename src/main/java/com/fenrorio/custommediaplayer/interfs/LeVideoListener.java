/*
 * SimpleVideoPlayer implements this to send engine errors and state events to its controller and
 * listener.
 */
package com.fenrorio.custommediaplayer.interfs;

import com.lecloud.sdk.videoview.VideoViewListener;

/**
 * 乐视内核的回调：除播放事件外，出错时给出给用户看的提示
 */
public interface LeVideoListener extends VideoViewListener {
    void onPlayError(String msg);
}
