/*
 * Entity for the local cart table, one row per good with its shop, name, count, image path, unit
 * price and status. AbDBHelper creates the table from these annotations, and AbDBDaoImpl reads and
 * writes these fields by reflection, so that mapping needs no getters.
 */
package com.galtalix.activity.db.dao.client;

import com.galtalix.activity.db.ano.Column;
import com.galtalix.activity.db.ano.Id;
import com.galtalix.activity.db.ano.Table;

/**
 * 购物车商品, status "1" 选中 / "0" 未选中
 */
@Table(name = "cartgood")
public class CartGood {

	@Column(name = "id")
	@Id
	private int id;

	@Column(name = "shopId")
	private String shopId;

	@Column(name = "shopName")
	private String shopName;

	@Column(name = "goodId")
	private String goodId;

	@Column(name = "goodName")
	private String goodName;

	/**
	 * A primitive int, so a NULL in the table leaves it at 0 after a query.
	 */
	@Column(name = "goodCount")
	private int goodCount;

	@Column(name = "imgPath")
	private String imgPath;

	/**
	 * Kept as a string, so the DAO writes it with toString and reads it back with getString, with
	 * no number parsing.
	 */
	@Column(name = "pricePer")
	private String pricePer;

	/**
	 * A string flag, so comparisons must use equals("1") rather than a numeric test.
	 */
	@Column(name = "status")
	private String status;

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getGoodId() {
		return goodId;
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getPricePer() {
		return pricePer;
	}

	public void setPricePer(String pricePer) {
		this.pricePer = pricePer;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
