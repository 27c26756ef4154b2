/*
 * Holds one home-page ad as a return code, a link and an image address, all starting as empty
 * strings. Setters ignore any value Util.isNull flags, so the previous value, initially empty,
 * stays.
 */
package com.belvoza.entity;

import com.belvoza.tool.Util;

/**
 * <dl><dt>Project: yybx</dt></dl>
 * <dl><dt>Function: 主页广告实体类</dt>
 */
public class AdsEntity {

	/**返回码*/
	private String rturncode = "";

	/**广告链接*/
	private String link_url = "";

	/**广告图片链接*/
	private String image_url = "";

	public AdsEntity() {
		super();
	}
	/**
	 * Assigns directly, without the Util.isNull check the setters apply.
	 */
	public AdsEntity(String link_url, String image_url) {
		super();
		this.link_url = link_url;
		this.image_url = image_url;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		if (!Util.isNull(link_url)) {
			this.link_url = link_url;
		}
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		if (!Util.isNull(image_url)) {
			this.image_url = image_url;
		}
	}

	public String getRturncode() {
		return rturncode;
	}

	public void setRturncode(String rturncode) {
		if (!Util.isNull(rturncode)) {
			this.rturncode = rturncode;
		}
	}
}
