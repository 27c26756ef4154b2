package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

/**
 * 替身：环信聊天 SDK 的 EMChatManager。没有聊天服务器可连，
 * 登录只检查账号和密码，结果经回调直接告诉调用方。
 */
public class EMChatManager {
	private static EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String username, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			callback.onError(-1, "用户名或密码为空");
		} else {
			callback.onSuccess();
		}
	}

	// 本地没有会话记录，无需加载
	public void loadAllConversations() {
	}

	// 没有聊天服务器，昵称无处更新
	public void updateCurrentUserNick(String nick) {
	}
}
