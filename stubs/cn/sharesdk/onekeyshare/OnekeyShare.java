package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 替身：ShareSDK 的一键分享 OnekeyShare。没有编辑界面，show() 直接用指定平台分享。
 */
public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private String platform;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.set("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setSite(String site) {
		params.set("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.set("siteUrl", siteUrl);
	}

	// 本替身总是直接分享，不显示编辑界面
	public void setSilent(boolean silent) {
	}

	public void show(Context context) {
		ShareSDK.getPlatform(context, platform).share(params);
	}
}
