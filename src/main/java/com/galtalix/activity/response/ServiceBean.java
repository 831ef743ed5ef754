/*
 * Holds a help item's id, title, subtitle and image path; it implements Serializable so that it
 * can be written as one object.
 */
package com.galtalix.activity.response;

import java.io.Serializable;

/**
 * One help item. Passed as the Serializable extra "serverinfo".
 */
public class ServiceBean implements Serializable {

	/**
	 * Fixed so that serialized items stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it is null when unset instead of 0.
	 */
	private Integer id;
	private String sTitle;
	private String sSubTitle;
	private String sImgPath;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getsTitle() {
		return sTitle;
	}

	public void setsTitle(String sTitle) {
		this.sTitle = sTitle;
	}

	public String getsSubTitle() {
		return sSubTitle;
	}

	public void setsSubTitle(String sSubTitle) {
		this.sSubTitle = sSubTitle;
	}

	public String getsImgPath() {
		return sImgPath;
	}

	public void setsImgPath(String sImgPath) {
		this.sImgPath = sImgPath;
	}

}
