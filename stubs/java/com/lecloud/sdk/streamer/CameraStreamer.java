// Stand-in for the mobile-live streamer host: the camera capture, the encoder and the RTMP push to the live push
// server. None of them exists on this host. It checks what it can (a push address, a camera on the device) and
// keeps the streaming state; no picture is captured or sent.
package com.lecloud.sdk.streamer;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

public class CameraStreamer {

    private final Context context;
    private final String streamer;
    private String pushUrl;
    private boolean streaming;

    public CameraStreamer(Context context, String streamer) {
        this.context = context;
        this.streamer = streamer;
    }

    /**
     * @return 0 when streaming, -1 without a push address or a camera
     */
    @SuppressWarnings("deprecation")
    public int start(String url, String cdn) {
        if (TextUtils.isEmpty(url) || Camera.getNumberOfCameras() == 0) {
            return -1;
        }
        pushUrl = url;
        streaming = true;
        return 0;
    }

    /**
     * @return 0 when a stream was stopped, -1 when none was running
     */
    public int stop() {
        if (!streaming) {
            return -1;
        }
        streaming = false;
        pushUrl = null;
        return 0;
    }
}
