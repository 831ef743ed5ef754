/*
 * Wraps a list of shop type beans, held by reference and null until set.
 */
package com.galtalix.activity.response;

import java.util.List;

public class ShoptypeResultBean {

	private List<ShoptypeBean> list;

	public List<ShoptypeBean> getList() {
		return list;
	}

	public void setList(List<ShoptypeBean> list) {
		this.list = list;
	}
	
}
