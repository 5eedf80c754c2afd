/*
 * Wraps the IRVideo tracker. The constructor initializes the library, newVideoPlayInfo starts a
 * play record tagged with the current video id, and sendVideoTracker updates that record and
 * forwards play and end events. Call setVideoUnique before newVideoPlayInfo, because the id is
 * copied only when the record is made.
 */
package com.lecloud.sdk.api.stats.irtracker;

import android.content.Context;

import cn.com.iresearch.vvtracker.IRVideo;
import cn.com.iresearch.vvtracker.dao.VideoPlayInfo;

public class IRTracker {
	private static final String TAG = "IRTracker";
	
	public static final String INIT="init";
	public static final String PLAY="play";
	public static final String PAUSE="pause";
	public static final String END="end";
	
	private final Context mContext;
	private VideoPlayInfo mVideoPlayInfo;
	private String mVideoUnique;
	
	public IRTracker(Context mContext) {
		this.mContext=mContext;
		IRVideo.getInstance().init(mContext, "YOUR_IRVIDEO_APP_ID");
	}
	
	public VideoPlayInfo newVideoPlayInfo() {
		mVideoPlayInfo=new VideoPlayInfo();
		mVideoPlayInfo.setVideoID(mVideoUnique);
		mVideoPlayInfo.setCustomVal("examplevendor");
		mVideoPlayInfo.setAction(INIT);
		return mVideoPlayInfo;
	}
	
	public void sendVideoTracker(String action,long videoLength,long playTime) {
		
		// Until newVideoPlayInfo has been called there is no record, so every event is ignored.
		if (mVideoPlayInfo==null)
			return;
		
		try {
			mVideoPlayInfo.setAction(action);
			mVideoPlayInfo.setVideoLength(videoLength);
			mVideoPlayInfo.setPlayTime(playTime);
			
			// Only PLAY and END reach the library; INIT, PAUSE or any other action just updates
			// the record. A null action throws here and the catch swallows it.
			if (action.equals(IRTracker.PLAY)) {
				IRVideo.getInstance().videoPlay(mContext);
			}
			else if(action.equals(IRTracker.END)){
				IRVideo.getInstance().videoEnd(mContext);
			}
			
		}catch (Exception e) {
		}
	}
	
	public void setVideoUnique(String VideoUnique) {
		mVideoUnique=VideoUnique;
	}

}
