/*
 * Holds a shop's id, name, distance, coordinates, type id and grade as plain fields, each with a
 * getter and setter.
 */
package com.galtalix.activity.model;

/**
 * A shop as the map screens show it (extra "shopdate" as JSON). distance is in metres.
 */
public class Shop {

	private String shopId;
	private String shopName;
	/**
	 * Whole metres only, since both the field and its setter are int.
	 */
	private int distance;
	private double latitude;
	private double longitude;
	/**
	 * An int, so type ids are compared as numbers, not strings.
	 */
	private int shopTypeId;
	/**
	 * A float, so a grade such as 4.5 is kept exactly, while values with more digits are kept only
	 * to float precision.
	 */
	private float grade;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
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

	public int getShopTypeId() {
		return shopTypeId;
	}

	public void setShopTypeId(int shopTypeId) {
		this.shopTypeId = shopTypeId;
	}

	public float getGrade() {
		return grade;
	}

	public void setGrade(float grade) {
		this.grade = grade;
	}

}
