/*
 * Wraps a list of search word beans, kept by reference and null until set.
 */
package com.galtalix.activity.response;

import java.util.List;

public class SearchhotwordResultBean {
	private List<SearchhotwordBean> list;

	public List<SearchhotwordBean> getList() {
		return list;
	}

	public void setList(List<SearchhotwordBean> list) {
		this.list = list;
	}
}
