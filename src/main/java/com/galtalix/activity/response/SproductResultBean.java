/*
 * Wraps a list of product beans, held by reference and null until set.
 */
package com.galtalix.activity.response;

import java.util.List;

public class SproductResultBean {

	private List<SproductBean> list;

	public List<SproductBean> getList() {
		return list;
	}

	public void setList(List<SproductBean> list) {
		this.list = list;
	}
	
}
