/*
 * Holds one message-screen entry, including the thread it points to, as string fields that start
 * empty. Setters skip values Util.isNull flags and keep the old one, so getters return empty
 * strings rather than null unless the constructor stored a null.
 */
package com.belvoza.entity;

import com.belvoza.tool.Util;

/**
 * <dl><dt>Project: yybx</dt></dl>
 * <dl><dt>Function: 消息界面信息实体类</dt>
 */
public class MessageEntity {
	private String returncode = "";
	private String title = "";
	private String name = "";
	private String content = "";
	private String time = "";
	private String type = "";
	private String id = "";
	private String thread_id = "";
	private String thread_title = "";
	public MessageEntity() {
		super();
	}
	/**
	 * Takes returncode, title, name and content in that order and stores them without the setters'
	 * check; time, type, id and the thread fields stay empty.
	 */
	public MessageEntity(String returncode, String title, String name, String content) {
		super();
		this.returncode = returncode;
		this.title = title;
		this.name = name;
		this.content = content;
	}
	public String getReturncode() {
		return returncode;
	}
	public void setReturncode(String returncode) {
		if (!Util.isNull(returncode)) {
			this.returncode = returncode;
		}
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		if (!Util.isNull(title)) {
			this.title = title;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		if (!Util.isNull(content)) {
			this.content = content;
		}
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		if (!Util.isNull(time)) {
			this.time = time;
		}
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		if (!Util.isNull(type)) {
			this.type = type;
		}
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		if (!Util.isNull(id)) {
			this.id = id;
		}
	}
	public String getThread_id() {
		return thread_id;
	}
	/**
	 * thread_id and thread_title are set separately, so nothing here keeps the two matching each
	 * other.
	 */
	public void setThread_id(String thread_id) {
		if (!Util.isNull(thread_id)) {
			this.thread_id = thread_id;
		}
	}
	public String getThread_title() {
		return thread_title;
	}
	public void setThread_title(String thread_title) {
		if (!Util.isNull(thread_title)) {
			this.thread_title = thread_title;
		}
	}


}
