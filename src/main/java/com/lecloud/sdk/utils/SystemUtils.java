/*
 * Reports device traits for the player: a MAC address, the CPU maximum clock and feature flags,
 * and a playback capability level derived from the clock. Values come from system properties,
 * sysfs and proc files, or shell commands run through runCmd and callCmd. The MAC, clock and
 * feature strings are cached in static fields after the first call, so later calls return the
 * stored value without reading again.
 */
package com.lecloud.sdk.utils;

import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：描述播放器所在系统的特征
 */
public class SystemUtils {
	private static final String TAG = "NativeInfos";
	private static final String LOCALMAC = "net.local.mac";
	private static final String IFCONFIG = "busybox ifconfig";
	private static final String HWADDR = "HWaddr";
	private static final String WIFI = "wifi";
	private static final String WIRED = "wired";
	private static final String WLAN0 = "wlan0";
	private static final String ETH0 = "eth0";
	private static final String SYSADDRESS = "/sys/class/net/eth0/address";
	/**
	 * Cached result of getMacAddress; once set, even to the empty string, it is returned as-is.
	 */
	private static String sMac;
	public static final int SUPPORT_MP4_LEVEL = 0;
	public static final int SUPPORT_TS350K_LEVEL = 1;
	public static final int SUPPORT_TS800K_LEVEL = 2;
	public static final int SUPPORT_TS1000K_LEVEL = 3;
	/**
	 * Cache for getCPUClock; a failure message is stored here too, because it is non-empty.
	 */
	public static String CPUClock;
	public static String CPUFeatures;
	public static boolean mOffLinePlay;
	public static boolean mIsLive;
	public static boolean mIfNative3gpOrMp4;

	/**
	 * 获取MAC地址
	 * 去掉`:`分隔符，且大写。
	 * 
	 * @return mac地址字符串
	 */
	public static String getMacAddress() {
		// Lookup order is the net.local.mac property, then the last line of the eth0 sysfs address
		// file, then the HWaddr line of busybox ifconfig output; each later source is tried only
		// if the earlier one gives an empty result.
		if (sMac != null) {
			return sMac;
		}
		String str = getSystemProperty(LOCALMAC);
		if(TextUtils.isEmpty(str)) {
			str = newGetMacAddress();
			if(TextUtils.isEmpty(str)) {
				String miniCaddr = callCmd(IFCONFIG, HWADDR);
				str = miniCaddr;
				if (!equalsNull(miniCaddr)
						&& (miniCaddr != null && miniCaddr.length() > 0)) {
					// Takes the text after the six letters of "HWaddr" and drops the last
					// character, then spaces and colons are removed, so a trailing " aa:bb:cc "
					// becomes " aa:bb:cc", then "aa:bb:cc", then "aabbcc" before uppercasing.
					miniCaddr = miniCaddr.substring(
							miniCaddr.indexOf(HWADDR) + 6,
							miniCaddr.length() - 1);
					if (miniCaddr.length() > 1) {
						miniCaddr = miniCaddr.replaceAll(" ", "");
						String macStr = "";
						String[] tem = miniCaddr.split(":");
						for (int i = 0; i < tem.length; i++) {
							macStr += tem[i];
						}
						str = macStr;
					}
				}
			}
		}
		// A blank result is cached as "", so later calls do not retry the lookup.
		sMac = isBlank(str) ? "" :  str.toUpperCase();
		return sMac;
	}
	private static String newGetMacAddress() {
		String str = "";
		String line = null;
		FileReader fr = null;
		BufferedReader input = null;
		try {
			fr = new FileReader(SYSADDRESS);
			input = new BufferedReader(fr, 8 * 1024);
			// 保留文件的最后一行
			while ((str = input.readLine()) != null) {
				line = str;
			}
		} catch (IOException ex) {
			Log.e(TAG, ex.toString());
		}  finally {
			try {
				if (input != null) input.close();
				if (fr != null) fr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Returns null for a missing or blank file so getMacAddress moves on; a one-character line
		// returns "", which also counts as empty there.
		if (isBlank(line)) {
			return null;
		} else {
			if (line.length() > 1) {
				String macStr = "";
				String[] tem = line.split(":");
				for (int i = 0; i < tem.length; i++) {
					macStr += tem[i];
				}
				return macStr;
			}
			return "";
		}
	}

	public static boolean isBlank(String str) {
		return str == null || "".equals(str.trim());
	}
	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getSystemProperty(String key) {
		// Falls back to "" when the property is not set.
		return SystemProperties.get(key, "");
	}

	public static String getCPUClock() {
		if (!TextUtils.isEmpty(CPUClock))
			return CPUClock;
		// The file holds the CPU0 maximum frequency, which getSupportLevel parses as an integer.
		Map<String, Object> map = runCmd("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		if (map == null) {
			CPUClock = "Sorry, Run Cmd Failure !!!";
			return CPUClock;
		}
		InputStream inputStream = (InputStream) map.get("input");
		InputStreamReader inputStreamReader = new InputStreamReader(
				inputStream);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		StringBuilder builder = new StringBuilder();
		try {
			String data;
			while (null != (data = bufferedReader.readLine())) {
				builder.append(data);
			}
		} catch (Exception e) {
			CPUClock = "Read InputStream Failure !!!";
			return CPUClock;
		} finally {
			try {
				bufferedReader.close();
			} catch (IOException e) {
			}
			try {
				inputStreamReader.close();
			} catch (IOException e) {
			}
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		CPUClock = builder.toString();
		return CPUClock;
	}

	public static int getSupportLevel() {
		int SOCLevel = SUPPORT_MP4_LEVEL;
		int i = 0;
		try {
			// Any non-numeric clock, including the cached failure messages, leaves i at 0 and the
			// level at SUPPORT_MP4_LEVEL.
			i = Integer.parseInt(getCPUClock());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clocks from 900000 to 1200000 inclusive give SUPPORT_TS350K_LEVEL and anything higher
		// gives SUPPORT_TS800K_LEVEL; for example 1500000 yields 2.
		if (i >= 900000) {
			if (i >= 900000 && i <= 1200000) {
				SOCLevel = SUPPORT_TS350K_LEVEL;
			} else {
				SOCLevel = SUPPORT_TS800K_LEVEL;
			}

		}

		return SOCLevel;

	}

	public static boolean isSupportM3u8() {

		return true;
	}

	public static String getCPUFeatures() {
		if (!TextUtils.isEmpty(CPUFeatures)) {
			return CPUFeatures;
		}

		Map<String, Object> map = runCmd("cat /proc/cpuinfo");
		if (map == null) {
			CPUFeatures = "Sorry, Run Cmd Failure !!!";
			return CPUFeatures;
		}

		InputStream inputStream = (InputStream) map.get("input");
		InputStreamReader inputStreamReader = new InputStreamReader(
				inputStream);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
		StringBuilder builder = new StringBuilder();
		try {
			String data;
			while (null != (data = bufferedReader.readLine())) {
				// Only lines containing "Features" are kept, joined without separators, so the
				// neon and vfp checks below are plain substring searches over them.
				if (data.indexOf("Features") != -1) {
					builder.append(data);
				}
			}
		} catch (Exception e) {
			CPUFeatures = "Read InputStream Failure !!!";
			return CPUFeatures;
		} finally {
			try {
				bufferedReader.close();
			} catch (IOException e) {
			}
			try {
				inputStreamReader.close();
			} catch (IOException e) {
			}
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}
		CPUFeatures = builder.toString();
		return CPUFeatures;
	}

	public static boolean ifSupportNeon() {
		boolean ret = false;
		String properties = getCPUFeatures();
		// This is a substring match, so any feature token containing "neon" counts.
		if (properties.indexOf("neon") != -1) {
			ret = true;
		}

		return ret;
	}

	public static boolean ifSupportVfpOrNeon() {
		boolean ret = false;
		String properties = getCPUFeatures();
		if ((properties.indexOf("neon") != -1)
				|| properties.indexOf("vfp") != -1)
			ret = true;
		return ret;
	}

	/**
	 * Returns the first output line containing filter, null when the output ends without one, and
	 * "" when the command cannot be started.
	 */
	public static String callCmd(String cmd, String filter) {
		String result = "";
		String line = "";
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			while ((line = br.readLine()) != null && line.contains(filter) == false) {
				continue;
			}

			result = line;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean equalsNull(String object) {

		boolean isEqualsNull = false;
		// True for null, empty, any-case "null" or an all-whitespace string; the loop stops at the
		// first non-whitespace character and returns false.
		if ((object == null) || ("null".equalsIgnoreCase(object))
				|| object.length() == 0) {
			isEqualsNull = true;
		} else {
			for (int i = 0; i < object.length(); i++) {
				if (!Character.isWhitespace(object.charAt(i))) {
					isEqualsNull = false;
					break;
				} else {
					isEqualsNull = true;
				}
			}
		}
		return isEqualsNull;
	}

	/**
	 * The map holds the process's stdout under "input" and stderr under "error" for the caller to
	 * read and close; null means the command could not be started.
	 */
	public static Map<String, Object> runCmd(String pCmd) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			Process process = Runtime.getRuntime().exec(pCmd);
			map.put("input", process.getInputStream());
			map.put("error", process.getErrorStream());
		} catch (Exception e) {
			return null;
		}
		return map;
	}
}
