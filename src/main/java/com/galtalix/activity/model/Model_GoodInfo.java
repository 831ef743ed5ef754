/*
 * Holds a good's id, its shop's id and whether it is selected, as plain fields with accessors.
 */
package com.galtalix.activity.model;

/**
 * A cart good's key and its selection, sent as JSON from a cart row.
 */
public class Model_GoodInfo {

	private String goodId;
	private String shopId;
	/**
	 * A primitive boolean, so an object never given setSelected reads as not selected.
	 */
	private boolean selected;

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
