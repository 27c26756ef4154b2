package com.easemob.chat;

/**
 * 替身：环信聊天 SDK 的 EMGroupManager。本地没有群组，无需加载。
 */
public class EMGroupManager {
	private static EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
