/*
 * Wraps a list of ShopInfoBean entries, held by reference and null until set.
 */
package com.galtalix.activity.response;

import java.util.List;

public class ShowDateResultBean {

	private List<ShopInfoBean> list;

	public List<ShopInfoBean> getList() {
		return list;
	}

	public void setList(List<ShopInfoBean> list) {
		this.list = list;
	}
	
}
