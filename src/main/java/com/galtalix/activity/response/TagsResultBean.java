/*
 * Wraps a list of TagsBean entries; getList returns the stored list itself and may return null.
 */
package com.galtalix.activity.response;

import java.util.List;

/**
 * Reply of /api/getTag: the tags of every shop type.
 */
public class TagsResultBean {

	private List<TagsBean> list;

	public List<TagsBean> getList() {
		return list;
	}

	public void setList(List<TagsBean> list) {
		this.list = list;
	}

}
