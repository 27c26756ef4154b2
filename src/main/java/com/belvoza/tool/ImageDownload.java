/*
 * Stateless static helpers used across screens. They check connectivity, format times, validate
 * phone numbers, read and write whole files as UTF-8, and decode resource bitmaps at reduced
 * memory. The three public image-option builders differ only in the placeholder drawable they pass
 * to options().
 */
package com.belvoza.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvoza.yybx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageDownload {

	/**
	 * 判断是否有网络
	 */
	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and the null check turns
		// that into false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 毫秒时间转成显示用的时间
	 */
	public static String GetStringFromLong(long millis) {
		// A new formatter is built on each call and uses the device's default time zone; for
		// example, 0 gives 1970-01-01 00:00 on a UTC device.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/**
	 * 验证手机号（11位，1开头）
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches must cover the whole string: a 1, one digit from 3 to 9, then nine more digits,
		// 11 in all. "13800000000" passes, while "12800000000" or a 12-digit string fails; null
		// input throws.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	// 列表图片
	public static DisplayImageOptions chushihua4() {
		return options(R.drawable.default_image);
	}

	// 小头像
	public static DisplayImageOptions defaultSmallHead() {
		return options(R.drawable.def_head_index);
	}

	// 轮播图
	public static DisplayImageOptions defaultAds() {
		return options(R.drawable.def_banner_home);
	}

	// 加载中、无地址、失败都显示默认图
	private static DisplayImageOptions options(int res) {
		// One drawable serves while loading, for a null or empty URI, and on failure. RGB_565 uses
		// two bytes per pixel instead of four for ARGB_8888, and results are cached both in memory
		// and on disk.
		return new DisplayImageOptions.Builder().showImageOnLoading(res)
				.showImageForEmptyUri(res).showImageOnFail(res)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 读取文件内容
	 */
	public static String readFile(String fileName) throws IOException {
		FileInputStream in = new FileInputStream(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read returns -1, then decodes all bytes as UTF-8 at
			// once, so multi-byte characters split across chunk boundaries stay intact.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * 内容写入文件（覆盖）
	 */
	public static void fileWrite(String content, String fileName) throws IOException {
		// FileOutputStream opened without append truncates any existing file, so the content
		// replaces it.
		FileOutputStream out = new FileOutputStream(fileName);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 以省内存的方式读取本地资源的图片
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 halves the memory per pixel compared with the default ARGB_8888 and drops alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
}
