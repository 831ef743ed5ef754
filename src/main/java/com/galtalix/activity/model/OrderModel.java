/*
 * Holds the form's values, all as strings, including the time and the people count, so any parsing
 * or checking happens outside this class.
 */
package com.galtalix.activity.model;

/**
 * The reservation form's values.
 */
public class OrderModel {

	private String shopId;
	private String orderNo;
	private String comment;
	private String name;
	private String oTime;
	/**
	 * Kept as text, so a count such as "4" stays a string until a caller converts it.
	 */
	private String peopCnt;
	private String tel;
	/**
	 * A String here, while CartshopproBean and OrderShoBean hold product ids as ints.
	 */
	private String proId;

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getoTime() {
		return oTime;
	}

	public void setoTime(String oTime) {
		this.oTime = oTime;
	}

	public String getPeopCnt() {
		return peopCnt;
	}

	public void setPeopCnt(String peopCnt) {
		this.peopCnt = peopCnt;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

}
