/*
 * Holds one topic post as string fields that start empty, each setter keeping the old value when
 * Util.isNull flags the new one. The constructor takes returnCode, id, title, pV and content, all
 * Strings, so swapped arguments still compile.
 */
package com.belvoza.entity;

import com.belvoza.tool.Util;

/**
 * <dl><dt>Project: yybx</dt></dl>
 * <dl><dt>Function: 帖子相关实体类</dt>
 */
public class TopicEntity {

	/**返回码*/
	private String returnCode = "";

	/**帖子id*/
	private String id = "";

	/**帖子标题*/
	private String title = "";

	/**帖子pv*/
	private String PV = "";

	/**帖子内容*/
	private String content = "";

	/**帖子发表时间*/
	private String time = "";

	/**帖子关注状态*/
	private String isstarred = "";

	/**帖子图片*/
	private String pictue = "";

	/**帖子评论数*/
	private String comment = "";

	/**关注数*/
	private String attention_number = "";

	public TopicEntity() {
		super();
	}
	/**
	 * Skips the setters' Util.isNull check; time, isstarred, pictue, comment and attention_number
	 * stay empty.
	 */
	public TopicEntity(String returnCode, String id, String title, String pV, String content) {
		super();
		this.returnCode = returnCode;
		this.id = id;
		this.title = title;
		// The parameter pV and the field PV differ only in case, so the assignment needs no this.
		PV = pV;
		this.content = content;
	}
	public String getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(String returnCode) {
		if (!Util.isNull(returnCode)) {
			this.returnCode = returnCode;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		if (!Util.isNull(title)) {
			this.title = title;
		}
	}
	public String getPV() {
		return PV;
	}
	public void setPV(String pV) {
		// A flagged value leaves the existing PV in place, which the constructor may already have
		// set.
		if (!Util.isNull(pV)) {
			PV = pV;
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
	public String getIsstarred() {
		return isstarred;
	}
	public void setIsstarred(String isstarred) {
		if (!Util.isNull(isstarred)) {
			this.isstarred = isstarred;
		}
	}
	public String getPictue() {
		return pictue;
	}
	public void setPictue(String pictue) {
		if (!Util.isNull(pictue)) {
			this.pictue = pictue;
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
	public String getAttention_number() {
		return attention_number;
	}
	/**
	 * attention_number is a count kept as text, so callers parse it if they need a number.
	 */
	public void setAttention_number(String attention_number) {
		if (!Util.isNull(attention_number)) {
			this.attention_number = attention_number;
		}
	}

}
