/*
 * Holds a country id and its list of GroupBean groups.
 */
package com.galtalix.activity.response;

import java.util.List;

/**
 * One country of /api/selectCitys/{lang}: its cities grouped by index letter.
 */
public class CountryBean {

	private Integer countryId;
	/**
	 * Null when never set; getGroups returns this list itself, so changes through it change the
	 * bean.
	 */
	private List<GroupBean> groups;

	public Integer getCountryId() {
		return countryId;
	}

	public void setCountryId(Integer countryId) {
		this.countryId = countryId;
	}

	public List<GroupBean> getGroups() {
		return groups;
	}

	public void setGroups(List<GroupBean> groups) {
		this.groups = groups;
	}

}
