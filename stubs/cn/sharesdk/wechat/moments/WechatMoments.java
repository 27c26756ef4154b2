package cn.sharesdk.wechat.moments;

/**
 * 替身：ShareSDK 的微信朋友圈平台，只提供平台名 NAME。
 */
public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
