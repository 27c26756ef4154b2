package com.easemob;

/**
 * 替身：环信聊天 SDK 的 EMCallBack（登录、退出的结果回调）。
 */
public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
