/*
 * Wraps a list of GetCollectListBean entries; unlike its elements, this wrapper is not
 * Serializable.
 */
package com.galtalix.activity.response;

import java.util.List;

public class GetCollectListResultBean {
	private List<GetCollectListBean> list;

	public List<GetCollectListBean> getList() {
		return list;
	}

	public void setList(List<GetCollectListBean> list) {
		this.list = list;
	}

}
