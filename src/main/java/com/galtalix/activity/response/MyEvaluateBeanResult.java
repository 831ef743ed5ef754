/*
 * Wraps a list of MyEvaluateBean reviews; unlike its elements, this wrapper is not Serializable.
 */
package com.galtalix.activity.response;

import java.util.List;

public class MyEvaluateBeanResult {
	private List<MyEvaluateBean> list;
	
	public List<MyEvaluateBean> getList() {
		return list;
	}

	public void setList(List<MyEvaluateBean> list) {
		this.list = list;
	}

}
