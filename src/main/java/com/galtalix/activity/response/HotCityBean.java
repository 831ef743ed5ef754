/*
 * Holds one city entry: an Integer id, a language id string and the city name.
 */
package com.galtalix.activity.response;

import java.io.Serializable;

/**
 * 获取热门城市
 */
public class HotCityBean implements Serializable {

	/**
	 * A fixed serialization version; changing it stops earlier serialized instances from loading,
	 * including those inside a HotCityResultBean list.
	 */
	private static final long serialVersionUID = 1L;
	private Integer cityId;
	private String langId;
	private String cityNm;

	public Integer getCityId() {
		return cityId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public String getLangId() {
		return langId;
	}

	public void setLangId(String langId) {
		this.langId = langId;
	}

	public String getCityNm() {
		return cityNm;
	}

	public void setCityNm(String cityNm) {
		this.cityNm = cityNm;
	}

}
