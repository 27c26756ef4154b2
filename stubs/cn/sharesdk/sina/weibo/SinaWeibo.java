package cn.sharesdk.sina.weibo;

/**
 * 替身：ShareSDK 的新浪微博平台，只提供平台名 NAME。
 */
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
