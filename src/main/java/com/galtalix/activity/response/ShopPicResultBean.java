/*
 * Wraps a list of ShopPicBean entries, held by reference and null until set.
 */
package com.galtalix.activity.response;

import java.util.List;

public class ShopPicResultBean {

	private List<ShopPicBean> list;

	public List<ShopPicBean> getList() {
		return list;
	}

	public void setList(List<ShopPicBean> list) {
		this.list = list;
	}
	
}
