/*
 * Runs once when the process starts and prepares shared services before any screen opens: it
 * publishes itself as a static context, copies display metrics into AppState, opens the database
 * early, builds the upload manager that getUploadManager hands out, then starts push, analytics
 * and the video cache. Code that reads appContext or the upload manager relies on onCreate having
 * run first, since both stay null until then.
 */
package com.evdalin.langyun_parent;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.example.lx.commlib.AppState;
import com.fenrorio.custommediaplayer.utils.VideoManager;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.evdalin.langyun_parent.datamanager.sql.DBHelper;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

public class App extends Application{
	
	/**
	 * Set in onCreate and read by AppUtils to reach system services and the package name.
	 */
	public static Context appContext;
	private static UploadManager uploadManager;
	
	public static UploadManager getUploadManager() {
		return uploadManager;
	}

	private void initScreenMetrics() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		AppState.density = metrics.density;
		AppState.screenWidth = metrics.widthPixels;
		AppState.screenHeight = metrics.heightPixels;
	}
	
	 @Override
	 public void onCreate() {
	  super.onCreate();
	  appContext = this;
	  initScreenMetrics();
		//提前加载数据库
		DBHelper.getInstance().getDb();
		// Files over the 512 KB threshold are sent in 256 KB chunks, so a 1 MB file goes up as
		// four pieces.
		Configuration config = new Configuration.Builder()
				.chunkSize(256 * 1024)  // 分片上传时，每片的大小
				.putThreshhold(512 * 1024)  // 启用分片上传阀值
				.useHttps(false)           // 是否使用https上传域名
				.connectTimeout(15)       // 链接超时（秒）
				.responseTimeout(30)      // 服务器响应超时（秒）
				.recorder(null)           // recorder分片上传时，已上传片记录器
				.zone(AutoZone.autoZone)        // 自动选择机房
				.build();
		uploadManager= new UploadManager(config);
		//极光推送
		JPushInterface.setDebugMode(false);    //true：log都会打印，debug时设true
		JPushInterface.init(this);

		UMConfigure.init(this,UMConfigure.DEVICE_TYPE_PHONE,"");

		//视频缓存
		VideoManager.getInstance()
				.initApp(this
		)
				.enableDownloadEngine(true)
				.enableWifiCheck(true)
				.setVideoExpireDays(1)  //视频过期天数
				.setVideoSavedPath(Environment.getExternalStorageDirectory().getPath()+File.separator+"llplayer"+File.separator);
	
	 }	
	
}
