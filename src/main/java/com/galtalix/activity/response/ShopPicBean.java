/*
 * Holds a single picture path and implements Serializable so that it can be written as one object.
 */
package com.galtalix.activity.response;

import java.io.Serializable;

/**
 * One picture of a shop. Passed as the Serializable extra "picinfo".
 */
public class ShopPicBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgPath;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

}
