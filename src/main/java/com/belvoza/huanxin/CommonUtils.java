/*
 * Wrapper that reports whether a network is connected by delegating to
 * ImageDownload.isNetConnected.
 */
package com.belvoza.huanxin;

import android.content.Context;

import com.belvoza.tool.ImageDownload;

public class CommonUtils {
	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		return ImageDownload.isNetConnected(context);
	}
}
