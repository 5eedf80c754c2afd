/*
 * Gathers device facts for stats and playback choices by running shell commands and reading system
 * files: the CPU maximum clock, the CPU feature flags and a MAC address. Each result is cached in
 * a static field after its first lookup, even when that result is failure text or an empty string,
 * so a failed lookup is never retried while the process lives. getSupportLevel turns the clock
 * into a playback level, and the feature string drives the NEON and VFP checks.
 */
package com.lecloud.sdk.api.stats.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class SystemUtils {

	private static final String ETH0 = "eth0";
	private static final String WLAN0 = "wlan0";
	private static final String WIFI = "wifi";
	private static final String WIRED = "wired";
	private static final String IFCONFIG = "busybox ifconfig";
	private static final String HWADDR = "HWaddr";
	private static final String LOCALMAC = "net.local.mac";
	private static final String TAG = "NativeInfos";
	private static final String SYSADDRESS = "/sys/class/net/eth0/address";

	private static String sMac;
	public static String CPUClock;
	public static String CPUFeatures;

	public static final int SUPPORT_MP4_LEVEL = 0;
	public static final int SUPPORT_TS350K_LEVEL = 1;
	public static final int SUPPORT_TS800K_LEVEL = 2;
	public static final int SUPPORT_TS1000K_LEVEL = 3;

	public static boolean mIfNative3gpOrMp4 = false;
	public static boolean mIsLive = false;
	public static boolean mOffLinePlay = false;

	/**
	 * Returns the first output line that contains filter. If the output ends without a match, the
	 * loop exits with line null, so the result is null. An exec or read failure returns "".
	 */
	public static String callCmd(String cmd, String filter) {
		String result = "";
		String line = "";
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			while ((line = br.readLine()) != null && !line.contains(filter)) {
				;
			}

			result = line;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Treats null, empty, "null" in any case and whitespace-only text as missing: "  " gives true
	 * and " a" gives false.
	 */
	public static boolean equalsNull(String str) {
		if (str == null || str.length() == 0 || (str.equalsIgnoreCase("null"))) {
			return true;
		} else {
			for (int i = 0; i < str.length(); i++) {
				if (!Character.isWhitespace(str.charAt(i))) {
					return false;
				}
			}
			return true;
		}
	}

	public static String getCPUClock() {
		if (!TextUtils.isEmpty(CPUClock)) {
			return CPUClock;
		}

		String result = null;
		// All lines of the clock file are joined with no separator, and whatever ends up in
		// result, error text included, is cached in CPUClock.
		Map<String, Object> map = runCmd("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		if (map == null) {
			result = "Sorry, Run Cmd Failure !!!";
		} else {

			InputStream inStream = (InputStream) map.get("input");
			InputStreamReader inStrReader = new InputStreamReader(inStream);
			BufferedReader bufReader = new BufferedReader(inStrReader);

			StringBuilder sb = new StringBuilder();
			String s = "";
			try {
				while ((s = bufReader.readLine()) != null) {
					sb.append(s);
				}
			} catch (Exception e) {
				// This failure text is cached too, so later calls return it and getSupportLevel
				// falls back to 0 when parsing it.
				result = "Read InputStream Failure !!!";
				CPUClock = result;
				return result;
			} finally {
				try {
					if (bufReader != null)
						bufReader.close();
				} catch (IOException e) {
				}
				try {
					if (inStrReader != null)
						inStrReader.close();
				} catch (IOException e) {
				}
				try {
					if (inStream != null)
						inStream.close();
				} catch (IOException e) {
				}
			}

			result = sb.toString();
		}
		CPUClock = result;
		return result;
	}

	public static String getCPUFeatures() {
		if (!TextUtils.isEmpty(CPUFeatures)) {
			return CPUFeatures;
		}

		String result = null;
		Map<String, Object> map = runCmd("cat /proc/cpuinfo");
		if (map == null) {
			result = "Sorry, Run Cmd Failure !!!";
		} else {

			InputStream inStream = (InputStream) map.get("input");
			InputStreamReader inStrReader = new InputStreamReader(inStream);
			BufferedReader bufReader = new BufferedReader(inStrReader);

			StringBuilder sb = new StringBuilder();
			String s = "";
			try {
				while ((s = bufReader.readLine()) != null) {
					// Only lines that mention "Features" are kept and joined, so the NEON and VFP
					// checks search just the flag lines.
					if (s.indexOf("Features") != -1) {
						sb.append(s);
					}
				}
			} catch (Exception e) {
				result = "Read InputStream Failure !!!";
				CPUFeatures = result;
				return result;
			} finally {
				try {
					if (bufReader != null)
						bufReader.close();
				} catch (IOException e) {
				}
				try {
					if (inStrReader != null)
						inStrReader.close();
				} catch (IOException e) {
				}
				try {
					if (inStream != null)
						inStream.close();
				} catch (IOException e) {
				}
			}

			result = sb.toString();
		}
		CPUFeatures = result;
		return result;
	}

	public static String getMacAddress() {
		if (sMac != null) {
			return sMac;
		}
		// getSystemProperty always returns "", so this step always falls through to the sysfs file
		// and then to ifconfig.
		String mac = getSystemProperty(LOCALMAC);
		if (TextUtils.isEmpty(mac)) {
			mac = newGetMacAddress();
			if (TextUtils.isEmpty(mac)) {
				mac = callCmd(IFCONFIG, HWADDR);
				if (!equalsNull(mac)) {
					if (mac.length() > 0) {
						// Skips the six letters of "HWaddr" and drops the line's last character.
						// For "eth0 ... HWaddr 00:11:22:33:44:55 " this leaves "
						// 00:11:22:33:44:55", which the space and colon removal below turns into
						// "001122334455".
						String hwAddr = mac.substring(mac.indexOf(HWADDR) + 6,
								mac.length() - 1);
						if (hwAddr.length() > 1) {
							hwAddr = hwAddr.replaceAll(" ", "");
							String[] macs = hwAddr.split(":");
							String newMac = "";
							for (int i = 0; i < macs.length; ++i) {
								newMac += macs[i];
							}
							mac = newMac;
						}
					}
				}
			}
		}
		// A blank result is cached as "", which is not null, so later calls return "" at once
		// instead of looking again.
		if (isBlank(mac))
			sMac = "";
		else
			sMac = mac.toUpperCase();

		return sMac;
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static int getSupportLevel() {
		int s = 0;
		try {
			s = Integer.parseInt(SystemUtils.getCPUClock());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unparseable clock text leaves s at 0, giving SUPPORT_MP4_LEVEL. A value of 1000000 gives
		// SUPPORT_TS350K_LEVEL, 1500000 gives SUPPORT_TS800K_LEVEL, and the bounds 900000 and
		// 1200000 fall in the middle band.
		if (s >= 900000) {
			if (s >= 900000 && s <= 1200000) {

				return SUPPORT_TS350K_LEVEL;
			} else {
				return SUPPORT_TS800K_LEVEL;
			}
		} else {
			return SUPPORT_MP4_LEVEL;
		}
	}

	public static String getSystemProperty(String propName) {
		return "";
	}

	public static boolean ifSupportNeon() {
		if (getCPUFeatures().indexOf("neon") != -1) {
			return true;
		}
		return false;
	}

	public static boolean ifSupportVfpOrNeon() {
		// getCPUFeatures runs twice here, but the second call returns the cached string.
		if (getCPUFeatures().indexOf("neon") != -1
				|| getCPUFeatures().indexOf("vfp") != -1) {
			return true;
		}
		return false;
	}

	public static boolean isBlank(String s) {
		return ((s == null) || ("".equals(s.trim())));
	}

	public static boolean isSupportM3u8() {
		return true;
	}

	private static String newGetMacAddress() {
		BufferedReader bufferedReader = null;
		FileReader fileReader = null;
		String macAddress = "";
		String address = "";
		try {
			fileReader = new FileReader(SYSADDRESS);
			bufferedReader = new BufferedReader(fileReader, 8192);
			// Only the last line read is kept; for the usual one-line file that line is the
			// address.
			while ((address = bufferedReader.readLine()) != null) {
				macAddress = address;
			}

		} catch (IOException ex) {
			ex.toString();
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
				if (fileReader != null)
					fileReader.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// A blank or unreadable file yields null, so getMacAddress goes on to ifconfig. Otherwise
		// colons are removed, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
		if (isBlank(macAddress))
			return null;
		else {
			if (macAddress.length() > 1) {
				String[] macs = macAddress.split(":");
				String newMac = "";
				for (int i = 0; i < macs.length; ++i) {
					newMac += macs[i];
				}
				return newMac;
			} else {
				return macAddress;
			}
		}
	}

	/**
	 * Returns the process output and error streams under "input" and "error", or null if the
	 * command cannot start. The caller must read and close the streams, and the process is never
	 * waited on.
	 */
	public static Map<String, Object> runCmd(String cmd) {
		Map<String, Object> infoMap = new HashMap<String, Object>();
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			InputStream infoStream = process.getInputStream();
			InputStream errorStream = process.getErrorStream();
			infoMap.put("input", infoStream);
			infoMap.put("error", errorStream);

		} catch (Exception e) {
			return null;
		}

		return infoMap;
	}
}
