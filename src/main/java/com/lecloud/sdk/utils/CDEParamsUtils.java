/*
 * Builds the parameter strings handed to the CDE service: an init string of ampersand-joined
 * key=value pairs taken from LeCloudPlayerConfig settings and two log directories, a fixed test
 * init string, and per-stream strings for live and on-demand playback. The log directories come
 * from the storage root chosen by getStorageDir, so the init string depends on external storage
 * state at call time.
 */
package com.lecloud.sdk.utils;

import android.content.Context;
import android.os.Environment;

import com.lecloud.sdk.config.LeCloudPlayerConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("deprecation")
public class CDEParamsUtils {

	public static final String SCHEME_HTTP = "http";

	public static final String SCHEME_RTMP = "rtmp";

	public static final String APP_ID = "600";

	public static final String DEFAULT_PORT = "6990";

	public static final String SSL_AUTH = "1";

	/**
	 * CDE 初始化参数
	 */
	public static String genCdeInitParams() {
		String cdeParams = "port=" + DEFAULT_PORT + "&" + "app_id=" + APP_ID + "&ostype=android&ssl_auth=" + LeCloudPlayerConfig.getInstance().getSSL_AUTH();
		 // Only host types 2 and 3 add a root_domain pair; any other value leaves it out.
		 switch (LeCloudPlayerConfig.getHostType()) {
		 case 2:
             cdeParams = cdeParams + "&root_domain=cibn2";
             break;
         case 3:
             cdeParams = cdeParams + "&root_domain=usa";
             break;
		 }
		 if (!LeCloudPlayerConfig.isUseCdePort()) {
			 cdeParams += "&address=127.0.0.1";
		 }
		 String cdeLogDir = getCdeLogDir();
		 // log_size_capacity is fixed at 10240000, and other_log_dirs points at the dated SDK log
		 // folder, so this value changes from one day to the next.
		 cdeParams += "&" + "log_type=" + LeCloudPlayerConfig.getLogOutputType() + "&" + "log_dir=" + cdeLogDir + "&" + "log_size_capacity=10240000" + "&" + "other_log_dirs=" + getSdkLogDir();
		 return cdeParams;
	}

	/**
	 * 获取cde测试初始化参数
	 */
	public static String genCdeTestInitParams() {
		StringBuilder sb = new StringBuilder();
		sb.append("app_id=").append("9").append("&port=").append("26990")
				.append("&term_id=").append(2)
				.append("&app_channel=unknown&custid=test");
		return sb.toString();
	}

	public static String genLiveParams(String liveId, String cId, String uuid) {
		StringBuilder b = new StringBuilder();
		b.append("uuid=").append(uuid);

		b.append("&p1=3&p2=32&p3=322");

		// Here ch and custid both take cId unchanged, whereas genVodParams prefixes ch with
		// bcloud_.
		b.append("&liveid=").append(liveId).append("&ch=" + cId + "&custid=" + cId);

		return b.toString();
	}

	public static String genVodParams(String vId, String cId, String uuid) {
		StringBuilder b = new StringBuilder();
		b.append("uuid=").append(uuid);
		b.append("&p1=3&p2=32&p3=322");

		b.append("&vid=").append(vId).append("&ch=bcloud_" + cId + "&custid=" + cId);

		return b.toString();
	}

	/**
	 * Resolves <storage root>/Android/data/<package>/cde, dropping the package segment when no
	 * Context is set; File normalisation removes the trailing separator from the returned path.
	 */
	private static String getCdeLogDir() {
		File root = getStorageDir();
		Context context = LeCloudPlayerConfig.getContext();
		String resultPath = "";
		if (null != context) {
			resultPath = "/Android/data/" + context.getPackageName();
		} else {
			resultPath = "/Android/data/";
		}
		resultPath += File.separator + "cde" + File.separator;
		File file = new File(root, resultPath);
		return file.getAbsolutePath();
	}

	private static String getSdkLogDir() {
		File root = getStorageDir();
		Context context = LeCloudPlayerConfig.getContext();
		String resultPath = "";
		if (null != context) {
			resultPath = "/Android/data/" + context.getPackageName();
		} else {
			resultPath = "/Android/data/";
		}
		// The folder name is the current day as eight digits in yyyyMMdd form under lelog, so each
		// day gets its own directory.
		String time = new SimpleDateFormat("yyyyMMdd").format(new Date());
		resultPath += File.separator + "lelog/" + time + File.separator;
		File file = new File(root, resultPath);
		return file.getAbsolutePath();
	}

	/**
	 * External storage is used only when its state is MEDIA_MOUNTED; otherwise the system data
	 * directory is the root.
	 */
	private static File getStorageDir() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory();
		} else {
			return Environment.getDataDirectory();
		}
	}

}
