/*
 * Holds one process-wide record of the signed-in user's data: mobile number, session id, chat
 * account and password, small and large head addresses, name, account, user id, product version,
 * download address and language. The single instance comes from the synchronized, lazily creating
 * getIntance, and every field starts as an empty string, so getters return "" rather than null
 * until something is stored. Most setters store a value only when Util.isNull returns false for
 * it, so a rejected value leaves the earlier one in place. sethxAccount and sethxPassword write
 * the same fields as setHuanxinact and setHuanxinpwd, but without that check.
 */
package com.belvoza.application;

import com.belvoza.tool.Util;

/**
 * 本地存储数据的model
 * 
 */
public class LocalData {
	// 存储手机号
	private String mobile = "";
	// 存储登录后的sessionId
	private String sessionId = "";
	// 存储环信帐号
	private String huanxinact = "";
	// 存储环信密码
	private String huanxinpwd = "";
	// 存储用户小头像地址
	private String smallhead = "";
	// 存储用户大头像地址
	private String bighead = "";
	private String name = "";
	private String account = "";
	private String user_id = "";
	private String productVersion="";
	private String download_url="";
	private String signal_language="";
	public String getHuanxinact() {
		return huanxinact;
	}

	/**
	 * Assigns unconditionally, unlike setHuanxinact, so any value including null replaces the
	 * stored account.
	 */
	public void sethxAccount(String account) {
		huanxinact = account;
	}

	/**
	 * Assigns unconditionally, unlike setHuanxinpwd, which skips values that Util.isNull rejects.
	 */
	public void sethxPassword(String pwd) {
		huanxinpwd = pwd;
	}

	/**
	 * Guarded setter: an argument that Util.isNull flags keeps the current account instead of
	 * overwriting it.
	 */
	public void setHuanxinact(String huanxinact) {
		if (!Util.isNull(huanxinact)) {
			this.huanxinact = huanxinact;
		}
	}

	public String getHuanxinpwd() {
		return huanxinpwd;
	}

	public void setHuanxinpwd(String huanxinpwd) {
		if (!Util.isNull(huanxinpwd)) {
			this.huanxinpwd = huanxinpwd;
		}
	}

	public String getMobile() {
		return mobile;
	}

	/**
	 * Same guard as the other setters; once a mobile number is stored, it can only be replaced by
	 * another value that passes Util.isNull.
	 */
	public void setMobile(String mobile) {
		if (!Util.isNull(mobile)) {
			this.mobile = mobile;
		}
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		if (!Util.isNull(sessionId)) {
			this.sessionId = sessionId;
		}
	}

	public String getSmallhead() {
		return smallhead;
	}

	public void setSmallhead(String smallhead) {
		if (!Util.isNull(smallhead)) {
			this.smallhead = smallhead;
		}
	}

	public String getBighead() {
		return bighead;
	}

	public void setBighead(String bighead) {
		if (!Util.isNull(bighead)) {
			this.bighead = bighead;
		}
	}

	public String getName() {

		return name;
	}

	public void setName(String name) {
		if (!Util.isNull(name)) {
			this.name = name;
		}
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		if (!Util.isNull(account)) {
			this.account = account;
		}
	}

	

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		if (!Util.isNull(user_id)) {
			this.user_id = user_id;
		}
	}

	public String getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(String productVersion) {
		if (!Util.isNull(productVersion)) {
			this.productVersion = productVersion;
		}
	}
	
	
	
	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		if (!Util.isNull(download_url)) {
			this.download_url = download_url;
		}
	}
	
	public String getSignal_language() {
		return signal_language;
	}

	public void setSignal_language(String signal_language) {
		if (!Util.isNull(signal_language)) {
			this.signal_language = signal_language;
		}
	}
	

	@Override
	public String toString() {
		// Concatenates all twelve fields in declaration order, including the stored chat password.
		return "LocalData [mobile=" + mobile + ", sessionId=" + sessionId
				+ ", huanxinact=" + huanxinact + ", huanxinpwd=" + huanxinpwd
				+ ", smallhead=" + smallhead + ", bighead=" + bighead
				+ ", name=" + name + ", account=" + account + ", user_id="
				+ user_id + ", productVersion=" + productVersion
				+ ", download_url=" + download_url + ", signal_language="
				+ signal_language + "]";
	}

	/**
	 * Created on the first getIntance call and kept for the life of the process.
	 */
	private static LocalData instance = null;

	/**
	 * Synchronization makes concurrent first calls share a single instance instead of each
	 * creating its own.
	 */
	public static synchronized LocalData getIntance() {
		if (instance == null) {
			instance = new LocalData();

		}
		return instance;
	}
}
