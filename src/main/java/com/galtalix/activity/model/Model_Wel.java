/*
 * Holds an id and an int image id for one page; id has a setter only.
 */
package com.galtalix.activity.model;

/**
 * One page of the welcome pager.
 */
public class Model_Wel {

	private String id;
	private int imgId;

	public void setId(String id) {
		this.id = id;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

}
