/*
 * A Serializable root wrapper for a list of HotCityBean entries; serializing it works only if the
 * list passed to setList is itself a serializable implementation.
 */
package com.galtalix.activity.response;

import java.io.Serializable;
import java.util.List;

// json根部数据结构
public class HotCityResultBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<HotCityBean> list;

	public List<HotCityBean> getList() {
		return list;
	}

	public void setList(List<HotCityBean> list) {
		this.list = list;
	}

}
