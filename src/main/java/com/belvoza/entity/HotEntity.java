/*
 * Holds one hot-topic post: text fields that start empty, each guarded by Util.isNull in its
 * setter, plus a list of participant head entries. Either the getter or the setter creates that
 * list when first used, so getHeadlist never returns null.
 */
package com.belvoza.entity;

import com.belvoza.tool.Util;

import java.util.ArrayList;

/**
 * <dl><dt>Project: yybx</dt></dl>
 * <dl><dt>Function: 热门话题-话题相关实体</dt>
 */
public class HotEntity {
	/**返回码*/
	private String retruncode = "";

	/**帖子内容*/
	private String content = "";

	/**帖子标题*/
	private String title = "";

	/**发表时间*/
	private String time = "";

	/**帖子id*/
	private String id = "";

	/**帖子pv*/
	private String pv = "";

	/**关注状态*/
	private String state = "";

	/**帖子参与人数头像列表*/
	private ArrayList<String> headlist;

	/**图片*/
	private String picture = "";

	/**评论*/
	private String comment = "";

	/**列表类型*/
	private String type = "";

	public HotEntity() {
		super();
	}
	/**
	 * Sets five text fields directly, bypassing the setters' Util.isNull check; headlist stays
	 * null until first accessed.
	 */
	public HotEntity(String content, String title, String time, String id, String pv) {
		super();
		this.content = content;
		this.title = title;
		this.time = time;
		this.id = id;
		this.pv = pv;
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		if (!Util.isNull(id)) {
			this.id = id;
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

	public String getRetruncode() {
		return retruncode;
	}

	public void setRetruncode(String retruncode) {
		if (!Util.isNull(retruncode)) {
			this.retruncode = retruncode;
		}
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		if (!Util.isNull(state)) {
			this.state = state;
		}
	}
	public ArrayList<String> getHeadlist() {
		// Created on first read so callers can add to the returned list directly; it is the
		// entity's own list, not a copy.
		if(headlist == null){
			headlist = new ArrayList<String>();
		}
		return headlist;
	}
	public void setHeadlist(ArrayList<String> headlist) {
		// The setter copies the elements into the entity's own list instead of keeping the
		// caller's list, so later changes to the argument do not show here. The argument must be
		// non-null, because addAll reads it.
		if(this.headlist == null){
			this.headlist = new ArrayList<String>();
		}
		this.headlist.clear();
		this.headlist.addAll(headlist);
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
	public void setComment(String comment) {
		if (!Util.isNull(comment)) {
			this.comment = comment;
		}
	}
	public String getType() {
		return type;
	}
	/**
	 * As with every setter here, a value Util.isNull flags leaves type unchanged.
	 */
	public void setType(String type) {
		if (!Util.isNull(type)) {
			this.type = type;
		}
	}
}
