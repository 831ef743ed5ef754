/*
 * Holds a located position: its coordinates, map code, address and the city it falls in, with one
 * getter and one setter per field and no logic.
 */
package com.galtalix.activity.model;

/**
 * The located position of the user, kept as JSON in prefs (mylocation).
 */
public class AMapLoc {

	/**
	 * Primitive doubles, so a position never set reads as 0.0, 0.0.
	 */
	private double latitude;
	private double longitude;
	private String mapCode;
	private String address;
	/**
	 * A String here, while Domain holds cityId as int and CityBean as Integer, so comparing them
	 * needs a conversion.
	 */
	private String cityId;
	private String cityName;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getMapCode() {
		return mapCode;
	}

	public void setMapCode(String mapCode) {
		this.mapCode = mapCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

}
