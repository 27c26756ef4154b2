package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * 替身：ShareSDK 的 Platform。连不上社交平台，分享只把参数交回给监听器的 onComplete。
 */
public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>(params.values);
			res.put("platform", name);
			listener.onComplete(this, ACTION_SHARE, res);
		}
	}

	/**
	 * 分享内容
	 */
	public static class ShareParams {
		final HashMap<String, Object> values = new HashMap<String, Object>();

		public void set(String key, Object value) {
			values.put(key, value);
		}

		public void setTitle(String title) {
			set("title", title);
		}

		public void setText(String text) {
			set("text", text);
		}

		public void setImageUrl(String imageUrl) {
			set("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			set("url", url);
		}

		public void setShareType(int shareType) {
			set("shareType", shareType);
		}
	}
}
