/*
 * Carries one advertisement: a mapping id, a type string and an image path, with plain getters and
 * setters.
 */
package com.galtalix.activity.response;

import java.io.Serializable;

/**
 * 获取的广告对象
 */
public class AdinfoBean implements Serializable {
	/**
	 * A fixed serialization version; changing it makes AdinfoBean data serialized earlier fail to
	 * load.
	 */
	private static final long serialVersionUID = 1L;
	// 广告映射ID
	private Integer shopcouid;
	// 广告类型
	private String type;
	// 广告路径
	private String imgpath;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getShopcouid() {
		return shopcouid;
	}

	public void setShopcouid(Integer shopcouid) {
		this.shopcouid = shopcouid;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

}
