/*
 * Holds one comment's data as plain strings that start empty. Each setter keeps the old value when
 * Util.isNull flags the new one, so getters return an empty string rather than null unless a
 * constructor stored a null.
 */
package com.belvoza.entity;

import com.belvoza.tool.Util;

/**
 * <dl><dt>Project: yybx</dt></dl>
 * <dl><dt>Function: 评论实体类</dt>
 */
public class CommentEntity {
	private String returncode = "";
	private String content = "";
	private String time = "";
	private String head = "";
	private String name = "";
	private String user_id = "";
	private String commentId = "";

	public CommentEntity() {
		super();
	}

	/**
	 * Fills five fields directly, skipping the setters' Util.isNull check; user_id and commentId
	 * stay empty until set.
	 */
	public CommentEntity(String returncode,String content, String time, String head, String name) {
		super();
		this.returncode = returncode;
		this.content = content;
		this.time = time;
		this.head = head;
		this.name = name;
	}
	public String getReturncode() {
		return returncode;
	}

	public void setReturncode(String returncode) {
		if (!Util.isNull(returncode)) {
			this.returncode = returncode;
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
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		if (!Util.isNull(head)) {
			this.head = head;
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

	public String getUser_id() {
		return user_id;
	}

	/**
	 * Ids follow the same rule: a flagged value cannot overwrite an id that is already stored.
	 */
	public void setUser_id(String user_id) {
		if (!Util.isNull(user_id)) {
			this.user_id = user_id;
		}
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		if (!Util.isNull(commentId)) {
			this.commentId = commentId;
		}
	}
}
