/*
 * Holds one city's id, name, map code and coordinates.
 */
package com.galtalix.activity.response;

import java.math.BigDecimal;

/**
 * One city of a GroupBean. mapCode is the AMap city code; latitude and longitude may be absent.
 */
public class CityBean {

	/**
	 * Integer rather than int, so a missing id stays null instead of becoming 0.
	 */
	private Integer cityId;
	private String cityNm;
	private String mapCode;
	/**
	 * BigDecimal keeps coordinates exactly as parsed; Domain stores them as double, so copying
	 * there needs doubleValue() and may round.
	 */
	private BigDecimal latitude;
	private BigDecimal longitude;

	public Integer getCityId() {
		return cityId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public String getCityNm() {
		return cityNm;
	}

	public void setCityNm(String cityNm) {
		this.cityNm = cityNm;
	}

	public String getMapCode() {
		return mapCode;
	}

	public void setMapCode(String mapCode) {
		this.mapCode = mapCode;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

}
