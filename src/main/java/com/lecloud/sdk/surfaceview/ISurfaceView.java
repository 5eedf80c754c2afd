package com.lecloud.sdk.surfaceview;

/**
 * 视频画面的载体（普通 SurfaceView 或全景视图）
 */
public interface ISurfaceView {
}
