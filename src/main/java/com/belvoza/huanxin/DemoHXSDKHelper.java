/*
 * Adds an in-memory contact map keyed by String to the preference-backed chat helper;
 * setContactList replaces the whole map.
 */
package com.belvoza.huanxin;

import java.util.Map;

/**
 * 本应用的环信帮助类，另外在内存里保存好友列表
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	private Map<String, User> contactList;

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}
}
