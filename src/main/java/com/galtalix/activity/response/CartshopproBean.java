/*
 * Holds one good's id, name, unit price, count, image path and selection flag; it implements
 * Serializable so that it can be written whole as one object.
 */
package com.galtalix.activity.response;

import java.io.Serializable;

/**
 * One good in the cart or in a shopping order.
 */
public class CartshopproBean implements Serializable {

	/**
	 * Fixed at 1L so that serialized instances stay readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so a good without an id reads 0.
	 */
	private int proId;
	private String proNm;
	private double proPrice;
	/**
	 * A primitive int, so it reads 0 when the reply leaves it out.
	 */
	private int count;
	private String pImgPath;
	// Picked in the cart screen, as the local table's status; goods come from the server picked.
	private boolean selected = true;

	public int getProId() {
		return proId;
	}

	public void setProId(int proId) {
		this.proId = proId;
	}

	public String getProNm() {
		return proNm;
	}

	public void setProNm(String proNm) {
		this.proNm = proNm;
	}

	public double getProPrice() {
		return proPrice;
	}

	public void setProPrice(double proPrice) {
		this.proPrice = proPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getpImgPath() {
		return pImgPath;
	}

	public void setpImgPath(String pImgPath) {
		this.pImgPath = pImgPath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
