/*
 * Pairs one page of EvaluateBean entries with a count.
 */
package com.galtalix.activity.response;

import java.util.List;

/**
 * Reply of /api/client/getEvalsList: one page of evaluations and their total count.
 */
public class EvaluateResultBean {

	private List<EvaluateBean> list;
	/**
	 * A total over all pages, so it can exceed list.size(); it is boxed and may be null.
	 */
	private Integer evaCount;

	public List<EvaluateBean> getList() {
		return list;
	}

	public void setList(List<EvaluateBean> list) {
		this.list = list;
	}

	public Integer getEvaCount() {
		return evaCount;
	}

	public void setEvaCount(Integer evaCount) {
		this.evaCount = evaCount;
	}

}
