/*
 * Holds an index letter as groupname and the CityBean list under it.
 */
package com.galtalix.activity.response;

import java.util.List;

/**
 * Cities of one index letter inside a CountryBean.
 */
public class GroupBean {

	private String groupname;
	/**
	 * Stored and returned as given, with no sorting or copying here.
	 */
	private List<CityBean> citys;

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public List<CityBean> getCitys() {
		return citys;
	}

	public void setCitys(List<CityBean> citys) {
		this.citys = citys;
	}

}
