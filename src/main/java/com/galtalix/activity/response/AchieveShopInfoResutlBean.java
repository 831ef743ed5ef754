/*
 * Wraps a list of AchieveShopInfoBean shop entries, stored and returned exactly as given.
 */
package com.galtalix.activity.response;

import java.util.List;

public class AchieveShopInfoResutlBean {
	private List<AchieveShopInfoBean> list;

	public List<AchieveShopInfoBean> getList() {
		return list;
	}

	public void setList(List<AchieveShopInfoBean> list) {
		this.list = list;
	}

}
