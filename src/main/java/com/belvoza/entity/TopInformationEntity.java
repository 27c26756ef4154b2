/*
 * Holds one post's string fields, starting empty, with setters that ignore values Util.isNull
 * flags. The fields are named pictrue, PV, ID and istaarred, and their accessors use exactly those
 * spellings, so callers must too.
 */
package com.belvoza.entity;

import com.belvoza.tool.Util;

/**
 * <dl><dt>Project: yybx</dt></dl>
 * <dl><dt>Function:  帖子相关实体类</dt>
 */
public class TopInformationEntity {
	private String returncode = "";
	private String content = "";
	private String title = "";
	private String time = "";
	private String pictrue = "";
	private String comment = "";
	private String PV = "";
	private String ID = "";
	private String head = "";
	private String threadid = "";
	private String istaarred = "";
	public TopInformationEntity() {
		super();
	}
	/**
	 * Stores six fields directly, without the Util.isNull check; returncode, ID, head, threadid
	 * and istaarred stay empty.
	 */
	public TopInformationEntity(String content, String title, String time, String pictrue, String comment,
			String pV) {
		super();
		this.content = content;
		this.title = title;
		this.time = time;
		this.pictrue = pictrue;
		this.comment = comment;
		// No this. is needed: the parameter pV differs from the field PV only in case, and Java
		// treats the two as distinct names.
		PV = pV;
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
	public String getPictrue() {
		return pictrue;
	}
	public void setPictrue(String pictrue) {
		if (!Util.isNull(pictrue)) {
			this.pictrue = pictrue;
		}
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		if (!Util.isNull(comment)) {
			this.comment = comment;
		}
	}
	public String getPV() {
		return PV;
	}
	public void setPV(String pV) {
		if (!Util.isNull(pV)) {
			PV = pV;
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
	public String getID() {
		return ID;
	}
	/**
	 * The same case-only difference applies here: iD is the parameter and ID the field.
	 */
	public void setID(String iD) {
		if (!Util.isNull(iD)) {
			ID = iD;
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
	public String getThreadid() {
		return threadid;
	}
	public void setThreadid(String threadid) {
		if (!Util.isNull(threadid)) {
			this.threadid = threadid;
		}
	}
	public String getIstaarred() {
		return istaarred;
	}
	/**
	 * istaarred is stored as text, and nothing checks what values it holds.
	 */
	public void setIstaarred(String istaarred) {
		if (!Util.isNull(istaarred)) {
			this.istaarred = istaarred;
		}
	}

}
