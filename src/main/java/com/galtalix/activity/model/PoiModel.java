/*
 * Holds one place result: title, area and city names, distance text and coordinates; id and
 * distance have setters only.
 */
package com.galtalix.activity.model;

/**
 * One result of the place search.
 */
public class PoiModel {

	private String id;
	private String title;
	private String adName;
	private String cityName;
	/**
	 * A String here, unlike Shop, whose distance is an int.
	 */
	private String distance;
	/**
	 * Primitive coordinates, so a result never filled reads as 0.0, 0.0.
	 */
	private double latitude;
	private double longitude;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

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

}
