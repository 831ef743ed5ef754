/*
 * Wraps a list of CouponInfoBean entries, stored and returned exactly as given.
 */
package com.galtalix.activity.response;

import java.util.List;

public class MyCouponBean {
	private List<CouponInfoBean> list;

	public List<CouponInfoBean> getList() {
		return list;
	}

	public void setList(List<CouponInfoBean> list) {
		this.list = list;
	}

}
