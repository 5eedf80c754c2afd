/*
 * Stores the user's settings in the private SharedPreferences file USER_INFO through
 * App.appContext. These are the first-run, first-login and secret-warning flags, the saved phone
 * and password, the raw login data string, the install time and the selected child index. Every
 * setter commits synchronously, and every getter returns a fixed default for a key that was never
 * written. All methods need App.appContext to be set first, because none of them checks it for
 * null.
 */
package com.evdalin.langyun_parent.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.evdalin.langyun_parent.App;
import com.evdalin.langyun_parent.datamanager.entity.KeyValue;

public class UserPrefs {

	/**
	 * The stored key strings must stay exactly as written, spelling included, or existing installs
	 * lose their saved values.
	 */
	private final String prefsName = "USER_INFO";
	private final String firstRunKey = "IS_FRIST_RUN";
	private final String firstLoginKey = "IS_FRIST_LOGIN";
	private final String secretWarningKey = "NEED_SECRET_WARNING";
	private final String loginPhoneKey = "USER_LOGIN_PHONE_NUM";
	private final String loginPwdKey = "USER_LOGIN_PWD";
	private final String loginDataKey = "USER_LOGIN_DATA";
	private final String installTimeKey = "INSTALL_TIME";
	private final String currentChildKey = "INDEX_CURRENT_CHILD";
	private static UserPrefs instance;

	public UserPrefs() {
	}

	public static UserPrefs getInstance() {

		if (instance == null) {
			instance = new UserPrefs();
		}
		return instance;
	}

	public void setCurrentChildIndex(int index) {
		Context context = App.appContext;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putInt(currentChildKey, index);
		// commit writes on the calling thread before returning, and its success result is ignored.
		editor.commit();
	}

	public void setInstallTime(long installTime) {

		Context context = App.appContext;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putLong(installTimeKey, installTime);
		editor.commit();
	}

	public void setLoginData(String data) {
		Context context = App.appContext;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(loginDataKey, data);
		editor.commit();
	}

	public void setLoginAccount(String phone, String pwd) {
		Context context = App.appContext;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(loginPhoneKey, phone);
		// Both values go in one edit, so the phone and password are saved together.
		editor.putString(loginPwdKey, pwd);
		editor.commit();
	}

	public void setFirstRun(boolean isFristRun) {
		Context context = App.appContext;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(firstRunKey, isFristRun);
		editor.commit();
	}

	public void setFirstLogin(boolean isFristLogin) {
		Context context = App.appContext;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putBoolean(firstLoginKey, isFristLogin);
		editor.commit();
	}

	public boolean isFirstRun() {
		Context context = App.appContext;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports a first run until setFirstRun(false) is
		// stored. isFirstLogin and isNeedSecretWarning follow the same rule.
		return settings.getBoolean(firstRunKey, true);
    }

    public void setNeedSecretWarning(boolean haveSecretWarning) {
        Context context = App.appContext;
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putBoolean(secretWarningKey, haveSecretWarning);
        editor.commit();
	}

	public boolean isFirstLogin() {
		Context context = App.appContext;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return settings.getBoolean(firstLoginKey, true);
    }

    // /////////////////////////////////////////////////////////////////////////////////////////
    public boolean isNeedSecretWarning() {
        Context context = App.appContext;
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getBoolean(secretWarningKey, true);
    }

    public KeyValue getLoginAccount() {
		KeyValue value = new KeyValue();
		Context context = App.appContext;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Missing entries come back as empty strings, never null. The phone is the key and the
		// password is the value.
		value.setKey(settings.getString(loginPhoneKey, ""));
		value.setValue(settings.getString(loginPwdKey, ""));
		return value;
	}

	public String getLoginData() {
		Context context = App.appContext;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Returns an empty string when no login data has been saved.
		return settings.getString(loginDataKey, "");
	}

	public long getInstallTime() {
		Context context = App.appContext;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Stored in milliseconds but returned in seconds, so a stored 5000 returns 5. When nothing
		// is stored, the current time is used, so the result is the current time in seconds.
		return settings.getLong(installTimeKey, System.currentTimeMillis()) / 1000;
	}

	public int getCurrentChildIndex() {
		Context context = App.appContext;
		SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to index 0 when no child has been selected.
		return settings.getInt(currentChildKey, 0);

	}

}
