package cn.sharesdk.framework;

import android.content.Context;

/**
 * 替身：ShareSDK 的入口类。没有要初始化的平台，按名字给出本地的 Platform。
 */
public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
