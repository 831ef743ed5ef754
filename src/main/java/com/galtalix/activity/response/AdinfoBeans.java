/*
 * Wraps a list of AdinfoBean entries; the field is package-private, so code in the same package
 * can reach it without the accessors.
 */
package com.galtalix.activity.response;

import java.util.List;

public class AdinfoBeans {
	List<AdinfoBean> list;

	public List<AdinfoBean> getList() {
		return list;
	}

	public void setList(List<AdinfoBean> list) {
		this.list = list;
	}

}
