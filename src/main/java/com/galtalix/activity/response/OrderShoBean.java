/*
 * Holds one shopping order's shop id, receive date, goods and receiver.
 */
package com.galtalix.activity.response;

/**
 * Shopping order sent as "osb" to /api/client/addOrderSho. proId and count are parallel arrays;
 * recId stays null until a receiver is chosen.
 */
public class OrderShoBean {

	private int shopId;
	private String ordRecDate;
	/**
	 * proId[i] is ordered count[i] times; proId {7, 9} with count {2, 1} means two of good 7 and
	 * one of good 9, so both arrays must have equal length.
	 */
	private int[] proId;
	private int[] count;
	/**
	 * Boxed so it can stay null, while shopId is a primitive that reads 0 when unset.
	 */
	private Integer recId;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getOrdRecDate() {
		return ordRecDate;
	}

	public void setOrdRecDate(String ordRecDate) {
		this.ordRecDate = ordRecDate;
	}

	public int[] getProId() {
		return proId;
	}

	public void setProId(int[] proId) {
		this.proId = proId;
	}

	public int[] getCount() {
		return count;
	}

	public void setCount(int[] count) {
		this.count = count;
	}

	public Integer getRecId() {
		return recId;
	}

	public void setRecId(Integer recId) {
		this.recId = recId;
	}

}
