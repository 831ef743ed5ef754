/*
 * Maps one row of the shopspre table, which SpreHelper places in spre.db and ShopSprDao accesses.
 * Its columns overlap ShopInfo's and add openTime, but some names differ in case (shopId against
 * shopid, avgPrice against avgprice). It also lacks ShopInfo's coordinate, tag and language
 * fields.
 */
package com.galtalix.activity.db.dao.client;

import com.galtalix.activity.db.ano.Column;
import com.galtalix.activity.db.ano.Id;
import com.galtalix.activity.db.ano.Table;

@Table(name = "shopspre")
public class ShopSpre {
	
	@Column(name = "id")
	@Id
	private int id;
	
	/**
	 * sTypeId is an int here and in ShopInfo, while ShopTag keeps stypeId as a String.
	 */
	@Column(name = "sTypeId")
	private int sTypeId;
	
	@Column(name = "shopId")
	private int shopId;
	
	@Column(name = "shopNm")
	private String shopNm;
	
	@Column(name = "shopAddr")
	private String shopAddr;
	
	@Column(name = "telnum")
	private String telnum;
	
	/**
	 * openTime is a plain String; this class neither parses nor validates it.
	 */
	@Column(name = "openTime")
	private String openTime;
	
	@Column(name = "avgPrice")
	private int avgPrice;
	
	@Column(name = "avgGrade")
	private float avgGrade;
	
	@Column(name = "collectCnt")
	private int collectCnt;
	
	@Column(name = "sImgPath")
	private String sImgPath;
	
	@Column(name = "bigImgPath")
	private String bigImgPath;
	
	@Column(name = "dNm")
	private String dNm;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Under JavaBeans introspection getsTypeId yields the property sTypeId, matching the field;
	 * the same holds for getsImgPath and getdNm below.
	 */
	public int getsTypeId() {
		return sTypeId;
	}
	public void setsTypeId(int sTypeId) {
		this.sTypeId = sTypeId;
	}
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
	public String getShopAddr() {
		return shopAddr;
	}
	public void setShopAddr(String shopAddr) {
		this.shopAddr = shopAddr;
	}
	public String getTelnum() {
		return telnum;
	}
	public void setTelnum(String telnum) {
		this.telnum = telnum;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public int getAvgPrice() {
		return avgPrice;
	}
	public void setAvgPrice(int avgPrice) {
		this.avgPrice = avgPrice;
	}
	public float getAvgGrade() {
		return avgGrade;
	}
	public void setAvgGrade(float avgGrade) {
		this.avgGrade = avgGrade;
	}
	public int getCollectCnt() {
		return collectCnt;
	}
	public void setCollectCnt(int collectCnt) {
		this.collectCnt = collectCnt;
	}
	public String getsImgPath() {
		return sImgPath;
	}
	public void setsImgPath(String sImgPath) {
		this.sImgPath = sImgPath;
	}
	public String getBigImgPath() {
		return bigImgPath;
	}
	public void setBigImgPath(String bigImgPath) {
		this.bigImgPath = bigImgPath;
	}
	public String getdNm() {
		return dNm;
	}
	public void setdNm(String dNm) {
		this.dNm = dNm;
	}
}
