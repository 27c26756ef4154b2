package cn.sharesdk.tencent.qzone;

/**
 * 替身：ShareSDK 的QQ空间平台，只提供平台名 NAME。
 */
public class QZone {
	public static final String NAME = "QZone";
}
