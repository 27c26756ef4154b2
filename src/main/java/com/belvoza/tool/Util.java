/*
 * Static helpers for loose emptiness checks and image-loader setup.
 */
package com.belvoza.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.belvoza.application.LYApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class Util {

	/**
	 * 为空判断：null、空白或"null"都算空
	 */
	public static boolean isNull(Object obj) {
		// Any object is checked through its trimmed toString, so null, "", "   " and " null " all
		// count as empty, while "0" does not.
		if (obj == null) {
			return true;
		}
		String s = obj.toString().trim();
		return s.equals("") || s.equals("null");
	}

	/**
	 * 初始化ImageLoader，与LYApplication相同
	 */
	public static void initImageLoader(Context context) {
		LYApplication.initImageLoader(context);
	}

	/**
	 * 启动页图片显示配置
	 */
	public static DisplayImageOptions initDisplayOptions() {
		// Unlike the ImageDownload options, this sets no placeholder images, only memory caching
		// and RGB_565 decoding.
		return new DisplayImageOptions.Builder().cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
