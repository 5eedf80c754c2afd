/*
 * Forwards ad calls to an ad SDK object that is loaded at runtime from a plugin package, using
 * reflection so that this code never links against the SDK class directly. getInstance must run
 * first: it loads the plugin jars, resolves the SDK class, and stores that class's own singleton
 * in the shared realSubject field. Every other method checks realSubject and, if it is set, calls
 * the method of the same name on it. If realSubject is not set, the method does nothing and
 * returns null or false.
 */
package com.letv.ads;

import android.content.Context;

import com.letv.ads.bean.AdElementMime;
import com.letv.ads.bean.AdInfo;
import com.letv.ads.client.ADClickListener;
import com.letv.ads.client.ADEventListener;
import com.letv.ads.client.IAdServiceListener;
import com.letv.ads.utils.LogInfo;
import com.letv.ads.utils.ReflectionUtils;
import com.letv.plugin.pluginloader.loader.JarLoader;
import com.letv.plugin.pluginloader.loader.JarResources;
import com.letv.plugin.pluginloader.util.JarUtil;

import java.util.HashMap;
import java.util.Map;

public class AdSDKManagerProxy {
	
	private static final String TAG = "AdSDKManagerProxy";
	public static final String P1 = "0";    //1080P,720P以外
	public static final String P2 = "00";  //1080P共有资源
	public static final String P3 = "01";  //720P
	/**
	 * Static, so every AdSDKManagerProxy, including any made through the public constructor,
	 * forwards to the same SDK object; it stays null until getInstance has loaded it.
	 */
	private static Object realSubject = null;
	/**
	 * Set to true before loading starts, so the load runs at most once per process even if
	 * realSubject ends up null.
	 */
	private static boolean hasInitJar = false;
	/**
	 * The holder class is initialised on first use, which creates the single shared proxy lazily
	 * under the JVM's class-initialisation guarantees.
	 */
	private static class InstanceHolder {
		private static final AdSDKManagerProxy instance = new AdSDKManagerProxy();
	}

	/**
	 * 获取广告的调用
	 * @param params 广告请求参数
	 */
	public synchronized AdInfo playStartAndGetData(HashMap<String, String> params) {
		// The Class array must match the target's declared parameter types, here HashMap rather
		// than Map, because it names the signature that the reflective lookup searches for.
		if(realSubject != null){
			return (AdInfo)ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "playStartAndGetData", new Class[]{HashMap.class}, params);
		}
		return null;
	}

	/**
	 * Creates a proxy with no state of its own; all forwarding goes through the static
	 * realSubject.
	 */
	public AdSDKManagerProxy() {
		
	}

	public static AdSDKManagerProxy getInstance(Context context) {
		LogInfo.log(TAG, " getInstance hasInitJar=" + hasInitJar);
		// InstanceHolder.instance is a static final field assigned during class initialisation, so
		// this check always passes and the loading block runs on the first call only.
		if (InstanceHolder.instance != null){
			if(hasInitJar){
				return InstanceHolder.instance;
			}
			hasInitJar = true;
			LogInfo.log(TAG, "before initJars");
			// The jars must be prepared before JarLoader can resolve a class from the plugin
			// package on the next line.
			JarUtil.initJars(context, "");
			LogInfo.log(TAG, "after initJars");
			Class<?> realClass = JarLoader.loadClass(context, "Letv_Ads.apk", "com.letv.adsdk", "AdSDKManager");
			// A null receiver invokes the static getInstance(Context) of the loaded class, so
			// realSubject holds the SDK's own singleton rather than a new object.
			realSubject = ReflectionUtils.callADObjectMethod(null, realClass, "getInstance", new Class[]{Context.class}, context);
			// Looks up resources through the same plugin class loader that loaded the SDK class;
			// the result is only logged here.
			JarResources jres = JarResources.getResourceByCl(JarLoader.getJarClassLoader(context, "Letv_Ads.apk", "com.letv.adsdk"), context);
			LogInfo.log(TAG, "getInstance realClass=" + realClass + "  realSubject=" + realSubject + "  jres=" + jres);
		}
		return InstanceHolder.instance;
	}

	/**
	 * 获取广告数据
	 * 
	 * @param context
	 * @param params
	 */
	public synchronized AdInfo getAD(Context context, HashMap<String, String> params) {
		// Shares this proxy's monitor with playStartAndGetData, so two threads cannot run an ad
		// request through the same proxy at the same time.
		if(realSubject != null){
			return (AdInfo)ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "getAD", new Class[]{Context.class, HashMap.class}, context, params);
		}
		return null;
	}

	/**
	 * 初始化广告库
	 * 
	 * @param context
	 */
	public void initAd(Context context, HashMap<String, String> extend){
		// Calls made before getInstance has loaded the SDK are dropped silently, so the settings
		// passed in extend are lost rather than queued.
		if(realSubject!=null){
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "initAd", new Class[]{Context.class, HashMap.class},  context, extend);
		}
	}

	/**
	 * 设置是否开启广告
	 * 
	 * @param showOrHide
	 */
	public void setShowAd(boolean showOrHide){
		LogInfo.log(TAG, "setShowAd showAd=" + showOrHide);
		if(realSubject!=null){
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setShowAd", new Class[]{boolean.class}, showOrHide);
		}
	}

	/**
	 * 设置是否离线广告
	 * 
	 * @param showOfflineAdOrNot
	 */
	public void setShowOfflineAd(boolean showOfflineAdOrNot){
		LogInfo.log(TAG, "setShowOfflineAd showOfflineAd=" + showOfflineAdOrNot);
		if(realSubject!=null){
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setShowOfflineAd", new Class[]{boolean.class}, showOfflineAdOrNot);
		}
	}

	/**
	 * 设置是否为VIP用户
	 * @param isVip
	 */
	public void setIsVip(boolean isVip){
		LogInfo.log(TAG, "setIsVip isVip=" + isVip);
		if(realSubject!=null){
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setIsVip", new Class[]{boolean.class}, isVip);
		}
	}
		
	/**
	 * 广告点击 回调接口
	 * 
	 * @param adClickListener
	 */
	public void setADClickListener(ADClickListener adClickListener){
		LogInfo.log(TAG, "setADClickListener adClickListener=" + adClickListener);
		if(realSubject!=null){
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setADClickListener", new Class[]{ADClickListener.class}, adClickListener);
		}
	}
	

	/**
	 * 广告tips语回调接口
	 * 
	 * @param defaultTipMessage
	 * @param bitrate2TipMessage
	 */
	public void setAdTipsMessage(Map<String, String> defaultTipMessage, Map<String, String> bitrate2TipMessage){
		LogInfo.log(TAG, "setAdTipsMessage ");
		if(realSubject!=null){
			// Both maps are passed through as given; the parameter types are declared as Map to
			// match the SDK method's signature.
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setAdTipsMessage", new Class[]{Map.class, Map.class}, defaultTipMessage, bitrate2TipMessage);
		}
	}
	
	/**
	 * 获取点击区域的结合体
	 * 
	 * @return combine
	 */
	public String getClickThroughCombine(AdElementMime mime){
		if(realSubject!=null){
			return (String)ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "getClickThroughCombine", new Class[]{AdElementMime.class}, mime);
		}
		return null;
	}
	

	/**
	 * 获取广告事件
	 * 
	 * @return ADEventListener
	 */
	public ADEventListener getAdEventListener(){
		LogInfo.log(TAG, "getAdEventListener ");
		if(realSubject!=null){
			// Passes null instead of a Class array, which selects the SDK's getAdEventListener by
			// name alone.
			return (ADEventListener)ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "getAdEventListener", null);
		}
		return null;
	}
	
	/**
	 * 接受播放器消息通知
	 * @param msgType 消息类型
	 * @param msgvalue 消息值
	 */
	public void msgNotification(int msgType, String msgvalue) {
		LogInfo.log(TAG, "msgNotification type:" + msgType + ",value:" + msgvalue);
		if(realSubject!=null){
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "msgNotification", new Class[]{int.class, String.class}, msgType, msgvalue);
		}
	}

	/**
	 * 判断是否显示广告
	 */
	public boolean isShowAd() {
		LogInfo.log(TAG, "isShowAd");
		if(realSubject!=null){
			// The reflective result comes back as an Object and is cast to Boolean and then
			// unboxed; when no SDK is loaded, the method returns false.
			return (Boolean)ReflectionUtils.callADObjectMethod(realSubject, realSubject.getClass(), "isShowAd", null);
		}
		return false;
	}

	/**
	 * 监听广告服务的相关状态
	 * @param adServiceListener
	 */
	public void setIAdServiceListener(IAdServiceListener adServiceListener) {
		LogInfo.log(TAG, "setIAdServiceListener ");
		if(realSubject!=null){
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "setIAdServiceListener", new Class[]{IAdServiceListener.class}, adServiceListener);
		}
	}

	public void downLoadOfflineAdMaterial(Context mContext, HashMap<String, String> params) {
		LogInfo.log(TAG, "getOfflineCachedVideoAd ");
		if(realSubject!=null){
			// Forwards under the name downLoadOfflineAdMaterial, so the SDK class must declare a
			// method with that exact spelling and a (Context, HashMap) signature.
			ReflectionUtils.callADVoidMethod(realSubject, realSubject.getClass(), "downLoadOfflineAdMaterial", new Class[]{Context.class, HashMap.class}, mContext, params);
		}
	}
}
