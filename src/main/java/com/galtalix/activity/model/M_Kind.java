/*
 * Pairs a code with a display name for one choice; both are plain strings with no checks.
 */
package com.galtalix.activity.model;

/**
 * One choice of a kind or sort popup.
 */
public class M_Kind {

	private String kindCode;
	private String kindName;

	public String getKindCode() {
		return kindCode;
	}

	public void setKindCode(String kindCode) {
		this.kindCode = kindCode;
	}

	public String getKindName() {
		return kindName;
	}

	public void setKindName(String kindName) {
		this.kindName = kindName;
	}

}
