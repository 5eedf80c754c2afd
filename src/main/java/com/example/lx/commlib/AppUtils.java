/*
 * Static helpers for sp-to-pixel conversion, temporary image files on external storage, Gson
 * parsing, Chinese labels for runtime permissions, and activity setup. The temp-file helper takes
 * its random name from RandomUtils. Activity setup hands off to StoragePermission to ask for
 * storage access.
 */
package com.example.lx.commlib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.TypedValue;

import com.example.lx.commlib.util.RandomUtils;
import com.example.lx.commlib.util.StoragePermission;
import com.google.gson.Gson;

import java.io.File;

public class AppUtils {
	public static float spToPx(float sp, Context context) {
		// The int cast truncates before the result is widened back to float, so 15sp at a scaled
		// density of 1.5 gives 22.0, not 22.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Each extension is added before the fixed .jpg suffix, so extensions "a" and "b" give a name
	 * of 16 random alphanumerics followed by ".a.b.jpg".
	 */
	public static File createTempImageFile(Context context, String... extensions) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String extension : extensions) {
			sb.append('.');
			sb.append(extension);
		}
		String path = Environment.getExternalStorageDirectory().toString() + "/imgCache_acme/" + RandomUtils.randomAlphanumeric(16) + sb.toString()
				+ ".jpg";
		File result = new File(path);
		// Creates the cache directory first, because createNewFile fails when the parent directory
		// does not exist.
		if (!result.getParentFile().exists()) {
			boolean mkdirs = result.getParentFile().mkdirs();
			if (!mkdirs) {
				throw new Exception("创建临时文件失败");
			}
		}
		if (!result.exists()) {
			// The boolean result of createNewFile is not used; the exists() check below decides
			// whether to throw.
			result.createNewFile();
			if (!result.exists()) {
				throw new Exception("创建临时文件失败1");
			}
		}
		return result;
	}

	public static <T> T fromJson2(String json, Class<T> clazz) {
		// Builds a new Gson instance on every call; clazz fixes the returned type.
		return new Gson().fromJson(json, clazz);
	}

	/**
	 * Returns a short Chinese label for the permission's group, or an empty string for any
	 * permission not listed. A null argument throws NullPointerException because equals is called
	 * on it.
	 */
	public static String getPermissionDescription(String permission) {
		String desc = "";
		if (permission.equals(Manifest.permission.CAMERA)) {
			desc = "相机";
		} else if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) || permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			desc = "定位";
		} else if (permission.equals(Manifest.permission.READ_CALENDAR) || permission.equals(Manifest.permission.WRITE_CALENDAR)) {
			desc = "读写日历";
		} else if (permission.equals(Manifest.permission.READ_CONTACTS) || permission.equals(Manifest.permission.WRITE_CONTACTS)
				|| permission.equals(Manifest.permission.GET_ACCOUNTS)) {
			desc = "读写通讯录";
		} else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
			desc = "录音";
		} else if (permission.equals(Manifest.permission.READ_PHONE_STATE) || permission.equals(Manifest.permission.CALL_PHONE)
				|| permission.equals(Manifest.permission.READ_CALL_LOG) || permission.equals(Manifest.permission.WRITE_CALL_LOG)
				|| permission.equals(Manifest.permission.USE_SIP) || permission.equals(Manifest.permission.PROCESS_OUTGOING_CALLS)
				|| permission.equals(Manifest.permission.ADD_VOICEMAIL)) {
			desc = "获取手机信息";
		} else if (permission.equals(Manifest.permission.BODY_SENSORS)) {
			desc = "获取各传感器数据";
		} else if (permission.equals(Manifest.permission.SEND_SMS) || permission.equals(Manifest.permission.RECEIVE_SMS)
				|| permission.equals(Manifest.permission.READ_SMS) || permission.equals(Manifest.permission.RECEIVE_WAP_PUSH)
				|| permission.equals(Manifest.permission.RECEIVE_MMS)) {
			desc = "读写短信";
		} else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			desc = "读写手机存储";
		}
		return desc;
	}

	public static void setupActivity(Activity activity) {
		// On API 24 and above, installs a VmPolicy built from a fresh builder; the storage
		// permission request below runs on every API level.
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			builder.detectFileUriExposure();
		}
		StoragePermission.requestStoragePermission(activity);
	}
}
