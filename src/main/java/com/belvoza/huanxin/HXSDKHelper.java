/*
 * Keeps the chat account id and password in the app's default SharedPreferences so they survive
 * restarts, and exposes the most recently constructed helper through a static field. onInit must
 * run first, because every getter and setter reaches preferences through appContext.
 */
package com.belvoza.huanxin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.easemob.EMCallBack;

/**
 * 环信帮助类：保存当前登录的环信账号和密码（存在SharedPreferences里，重启后还在）
 */
public class HXSDKHelper {
	private static final String PREF_USERNAME = "username";
	private static final String PREF_PWD = "pwd";

	/**
	 * Set by the constructor, so getInstance returns null until a helper or subclass is created,
	 * and the latest one after that.
	 */
	private static HXSDKHelper me = null;
	protected Context appContext = null;

	public HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * 在Application的onCreate里调用
	 */
	public void onInit(Context context) {
		appContext = context;
	}

	private SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	public String getHXId() {
		return getPreferences().getString(PREF_USERNAME, null);
	}

	public void setHXId(String hxId) {
		// commit writes synchronously, so getHXId returns the new value as soon as this call
		// returns.
		getPreferences().edit().putString(PREF_USERNAME, hxId).commit();
	}

	public String getPassword() {
		return getPreferences().getString(PREF_PWD, null);
	}

	public void setPassword(String password) {
		getPreferences().edit().putString(PREF_PWD, password).commit();
	}

	/**
	 * 退出登录：清除保存的密码，账号留着
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		// Passing null to putString removes the key, so getPassword returns null afterwards while
		// getHXId still returns the id.
		setPassword(null);
	}
}
