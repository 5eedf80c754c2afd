/*
 * Holds static helpers and process-wide state shared across screens. The central piece,
 * getCurrentUser, turns the login JSON kept by UserPrefs into a cached User, throws that cache
 * away whenever the string changes, and picks the current child and platform type, persisting a
 * default child index. The other helpers convert dp to pixels, read a device id, build thumbnail
 * URLs, and ask ActivityManager about tasks and processes. Every helper that touches the system
 * goes through App.appContext, so App.onCreate must have run first.
 */
package com.evdalin.langyun_parent;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.example.lx.commlib.util.StringUtils2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evdalin.langyun_parent.activity.StartPageActivity;
import com.evdalin.langyun_parent.datamanager.entity.ChildEntity;
import com.evdalin.langyun_parent.datamanager.entity.User;
import com.evdalin.langyun_parent.datamanager.entity.VersionEntity;
import com.evdalin.langyun_parent.network.UserPrefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtils {
	
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 +
	 * 0.5, which becomes 28.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * Tries the telephony id first and falls back to ANDROID_ID only on API 23 and later when that
	 * id is empty; below API 23 an empty or null result is returned as it is, and any exception
	 * yields an empty string.
	 */
	public static String getDeviceId2(){
		String deviceid = "";
		try {
		     deviceid = ((TelephonyManager)App.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		     if(TextUtils.isEmpty(deviceid) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		    	deviceid = android.provider.Settings.Secure.getString(App.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return deviceid;
	}
	
	public static String defaultIfEmpty(String str){
		if(str==null || "".equals(str)){
			return "未填写";
		}
		return str;
	}
	
	/**
	 * Appends imageView2 mode 0 size parameters, so ("a.jpg", 200, 100) becomes
	 * "a.jpg?imageView2/0/w/200/h/100"; null or empty input gives an empty string.
	 */
	public static String buildThumbnailUrl(String imgUrl, int width, int height){
		if(imgUrl==null || "".equals(imgUrl)){
			return "";
		}
		return String.format("%s?imageView2/0/w/%s/h/%s", imgUrl, width, height);
	}

	/**
	 * Replaced by getCurrentUser whenever the stored login data changes, so a logout or new login
	 * never returns the previous account.
	 */
	private static User currentUser = new User();

	public static boolean isLoggedIn = false;

	public static int loadedCount;

	public static int totalCount;

	public static int selectedChildIndex;

	public static VersionEntity versionInfo = new VersionEntity();

	public static String fallTermStartDate = "09-01";//秋季学期开始时间

	public static String springTermStartDate = "02-23";//春季学期开始时间

	public static Map<Integer, Map<Integer, List<String>>> courseMap = new HashMap<Integer, Map<Integer, List<String>>>();

	/**
	 * The login string that currentUser was built from, compared on every call to detect a
	 * re-login or logout.
	 */
	private static String parsedLoginData = "";

	/**
	 * Synchronized so that two threads cannot reset and fill the shared User at the same time.
	 */
	public static synchronized User getCurrentUser() {
		// 登录数据变了（重新登录或退出登录）时丢掉缓存的用户，重新解析
		String loginData = UserPrefs.getInstance().getLoginData();
		if (!loginData.equals(parsedLoginData)) {
			currentUser = new User();
			parsedLoginData = loginData;
		}
		// The login data is parsed while no user id is known; until it changes, the cached object is
		// returned unchanged.
		if(currentUser==null || StringUtils2.isEmpty(currentUser.getUserId())) {
			if(currentUser==null) {
				currentUser = new User();
			}
			// With empty login data the fresh User is returned blank. A parse failure is swallowed
			// by the catch below; if no id was set by then, the next call parses again.
			if (!"".equals(loginData)){
				try {
					JsonObject data = new JsonParser().parse(loginData).getAsJsonObject();
					if (data.has("flag") && !data.get("flag").isJsonNull()) {
						currentUser.setUserId(data.get("flag").getAsString());
					}
					if(data.has("type") && !data.get("type").isJsonNull()) {
						currentUser.setUserType(data.get("type").getAsString());
					}
					if(data.has("token") && !data.get("token").isJsonNull()) {
						currentUser.setToken(data.get("token").getAsString());
					}
					if(data.has("detail") && !data.get("detail").isJsonNull()) {
						JsonObject detail = data.get("detail").getAsJsonObject();
						if(detail.has("phone") && !detail.get("phone").isJsonNull()) {
							currentUser.setUserTel(detail.get("phone").getAsString());
						}
						if(detail.has("iconUrl") && !detail.get("iconUrl").isJsonNull()) {
							currentUser.setUserImg(detail.get("iconUrl").getAsString());
						}
						if(detail.has("realname") && !detail.get("realname").isJsonNull()) {
							currentUser.setUserName(detail.get("realname").getAsString());
						}
						if(detail.has("education") && !detail.get("education").isJsonNull()) {
							currentUser.setEducation(detail.get("education").getAsString());
						}
						if(detail.has("work") && !detail.get("work").isJsonNull()) {
							currentUser.setWork(detail.get("work").getAsString());
						}

						// "baby" is an object whose values each describe one child; entries whose
						// status is "0" are left out of the list.
						JsonElement child = detail.get("baby");
						if(child != null && child.isJsonObject() && !child.isJsonNull()) {
							JsonObject childs = child.getAsJsonObject();
							for(Map.Entry<String, JsonElement> entry : childs.entrySet()){
								JsonElement memberItem = entry.getValue();
								ChildEntity member = com.example.lx.commlib.AppUtils.fromJson2(memberItem.toString(), ChildEntity.class);
								if (!member.getStatus().equals("0")){
									currentUser.getChildList().add(member);
								}
							}
							// Platform type starts at "4" and is replaced by the chosen child's
							// platform, or stays "4" when that platform is null.
							currentUser.setPlatformType("4");
							if(currentUser.getChildList()!=null && currentUser.getChildList().size()>0) {
								// A stored -1 means no child has been chosen yet: the first child
								// with forbidden equal to 0 is picked and saved, so forbidden
								// values [1, 0, 0] store index 1.
								int currentChildIndex = UserPrefs.getInstance().getCurrentChildIndex();
								if(currentChildIndex==-1) {
									for (int i=0; i<currentUser.getChildList().size();i++) {
										ChildEntity entity = currentUser.getChildList().get(i);
										if(entity.getForbidden()==0) {
											currentChildIndex = i;
											UserPrefs.getInstance().setCurrentChildIndex(currentChildIndex);
											break;
										}
									}
								}
								// -2 marks that children exist but every one is forbidden, for
								// example [1, 1]; -1, set below, marks that there are no children
								// at all.
								if(currentChildIndex==-1) {
									currentChildIndex=-2;
								} else {
									String pt = currentUser.getChildList().get(currentChildIndex).getPlatform();
									currentUser.setPlatformType(pt==null ? "4" : pt);
								}
								currentUser.setCurrentChildIndex(currentChildIndex);
							} else {
								currentUser.setCurrentChildIndex(-1);
							}
						}
					}
					if(data.has("node") && !data.get("node").isJsonNull()) {
						JsonArray nodes = data.get("node").getAsJsonArray();
						// Cleared first so a re-parse replaces the function set instead of merging
						// with it.
						currentUser.getFuncMap().clear();
						for(JsonElement jsonElement : nodes) {
							String fv = jsonElement.getAsString();
							// Keys are lowercased and the first spelling wins, so "Home" followed
							// by "HOME" keeps the single entry "home" mapped to "Home".
							if(!currentUser.getFuncMap().containsKey(fv.toLowerCase()))
								currentUser.getFuncMap().put(fv.toLowerCase(), fv);
						}
					}
				} catch (Exception e) {}
			}
		}
		return currentUser;
	}
	/**
	 * 判断当前activity是否在最前面显示
	 * @return
	 */
	public static boolean isTopActivity(String activityClassName) {
		// Only the top task is read; an empty task list or any other exception ends in false.
		try {
			// Only the top task is inspected. Callers pass the short class name, which is matched
			// against the end of the full one.
			ComponentName component =
					((ActivityManager) App.appContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
			// The leading dot stops a suffix clash, so "MainActivity" does not match
			// "com.a.XMainActivity".
			return component.getClassName().endsWith("." + activityClassName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断应用本身是否在运行中（只检查第一个运行中的进程）
	 * @return
	 */
	public static boolean isAppRunning(){
		try {
			ActivityManager activityManager = (ActivityManager) App.appContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
			// Returns on the first process in the list, so only that entry is compared; an empty
			// list falls through to false.
			for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
				return appProcess.processName.equals(App.appContext.getPackageName());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断应用本身是否在后台
	 * @return true在后台,false 不在后台
	 */
	public static boolean isAppInBackground(){
		try {
			ActivityManager am = (ActivityManager) App.appContext.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : runningApps) {
				if (appProcess.processName.equals(App.appContext.getPackageName())) {
					// Only IMPORTANCE_BACKGROUND counts as background; foreground, visible or
					// service levels, and a process that is not found, all give false.
					return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void bringAppToFront() {
		try {
			ActivityManager activityManager = (ActivityManager) App.appContext.getSystemService(Context.ACTIVITY_SERVICE);
			// Scans up to 100 tasks and relaunches the top activity of the first one owned by this
			// package. NEW_TASK is required when starting from a non-activity context, and
			// SINGLE_TOP reuses that activity when it is already on top.
			List<ActivityManager.RunningTaskInfo> appTasks = activityManager.getRunningTasks(100);
			for (ActivityManager.RunningTaskInfo task : appTasks) {
                if (task.topActivity.getPackageName().equals(App.appContext.getPackageName())) {
                    try {
                        Intent intent = new Intent(App.appContext, Class.forName(task.topActivity.getClassName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        App.appContext.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Returns even when the class lookup fails, so the start page is only opened
                    // when no task of this app is found.
                    return;
                }
			}
			// No task of this package was found, so the app starts again from its start page.
			Intent intent = new Intent(App.appContext, StartPageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            App.appContext.startActivity(intent);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
