/*
 * Holds one post as string fields for text, timing, counters, ids and author details, each
 * starting empty. Setters copy a value in only when Util.isNull does not flag it, so a flagged
 * value cannot clear a field already set.
 */
package com.belvoza.entity;

import com.belvoza.tool.Util;

/**
 * <dl><dt>Project: yybx</dt></dl>
 * <dl><dt>Function: 帖文相关实体类</dt>
 */
public class InvitationEntity {
	/**帖文正文*/
	private String content = "";
	/**帖文标题*/
	private String title = "";
	/**帖文发表时间*/
	private String time = "";
	/**帖文pv*/
	private String pv = "";
	/**帖文id*/
	private String id = "";
	/**返回码*/
	private String returncode = "";
	/**发帖人头像*/
	private String  head = "";
	/**图片地址*/
	private String  picture = "";
	/**评论次数*/
	private String  comment = "";
	/**用户名称*/
	private String  name = "";
	public InvitationEntity() {
		super();
	}
	/**
	 * Arguments come in the order content, title, time, pv, id, returncode, with returncode last.
	 * They are stored as given, without the Util.isNull check the setters apply.
	 */
	public InvitationEntity(String content, String title, String time, String pv, String id, String returncode) {
		super();
		this.content = content;
		this.title = title;
		this.time = time;
		this.pv = pv;
		this.id = id;
		this.returncode = returncode;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		if (!Util.isNull(content)) {
			this.content = content;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		if (!Util.isNull(time)) {
			this.time = time;
		}
	}
	public String getPv() {
		return pv;
	}
	public void setPv(String pv) {
		if (!Util.isNull(pv)) {
			this.pv = pv;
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
	public String getReturncode() {
		return returncode;
	}
	public void setReturncode(String returncode) {
		if (!Util.isNull(returncode)) {
			this.returncode = returncode;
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
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		if (!Util.isNull(picture)) {
			this.picture = picture;
		}
	}
	public String getComment() {
		return comment;
	}
	/**
	 * Stored as a String like every other field here, so any numeric use needs parsing by the
	 * caller.
	 */
	public void setComment(String comment) {
		if (!Util.isNull(comment)) {
			this.comment = comment;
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
}
