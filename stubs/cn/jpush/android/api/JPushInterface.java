package cn.jpush.android.api;

import android.content.Context;

/**
 * 替身：极光推送 SDK 的 JPushInterface。没有推送服务，页面统计不做任何事。
 */
public class JPushInterface {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
