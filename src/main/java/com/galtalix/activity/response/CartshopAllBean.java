/*
 * Groups one shop's cart contents: the shop id and name plus the list of cart product entries for
 * that shop.
 */
package com.galtalix.activity.response;

import java.io.Serializable;
import java.util.List;

//购物车实体类，包括店铺信息和商品列表
public class CartshopAllBean implements Serializable {

	private static final long serialVersionUID = 4904940352962706743L;
	
	/**
	 * shopId is a primitive int, so an unset id reads as 0 rather than null.
	 */
	private int shopId;
	private String shopNm;
	private List<CartshopproBean> prolist;
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String getShopNm() {
		return shopNm;
	}
	public void setShopNm(String shopNm) {
		this.shopNm = shopNm;
	}
	public List<CartshopproBean> getProlist() {
		return prolist;
	}
	public void setProlist(List<CartshopproBean> prolist) {
		this.prolist = prolist;
	}

}
