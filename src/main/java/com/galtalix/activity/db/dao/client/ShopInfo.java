/*
 * Holds one shop's data as a row of the ShopInfo table. Unlike DomainCty, HotCity, PType, ShopSpre
 * and ShopTag, it implements Serializable, so a whole object can pass through Java serialization.
 * Every field carries an @Column name identical to its own name, with id as the @Id. Its
 * identifiers mix types: stypeid and shopid are ints, while parentshopid and domainid are Strings.
 */
package com.galtalix.activity.db.dao.client;

import com.galtalix.activity.db.ano.Column;
import com.galtalix.activity.db.ano.Id;
import com.galtalix.activity.db.ano.Table;

import java.io.Serializable;

@Table(name = "ShopInfo")
public class ShopInfo implements Serializable{
	
	/**
	 * Fixed at 1L, so Java serialization treats later versions of the class as compatible: added
	 * fields read back as defaults, while changing a field's type makes old streams fail to read.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "id")
	@Id
	private int id;
	
	/**
	 * An int, whereas ShopTag's stypeId is a String, so relating tags to shops needs a conversion.
	 */
	@Column(name = "stypeid")
	private int stypeid;
	
	@Column(name = "typeNm")
	private String typeNm;
	
	@Column(name = "shopid")
	private int shopid;
	
	@Column(name = "shopNm")
	private String shopNm;
	
	@Column(name = "shopAddr")
	private String shopAddr;
	
	@Column(name = "telnum")
	private String telnum;
	
	@Column(name = "avgprice")
	private int avgprice;
	
	@Column(name = "avggrade")
	private float avggrade;
	
	@Column(name = "collectcnt")
	private int collectcnt;
	
	@Column(name = "simgpath")
	private String simgpath;
	
	@Column(name = "bigimgpath")
	private String bigimgpath;
	
	@Column(name = "tagNm")
	private String tagNm;
	
	/**
	 * The coordinates are doubles, while distance below is kept as a String, so any numeric
	 * distance must be formatted before it is set.
	 */
	@Column(name = "longitude")
	private double longitude;
	
	@Column(name = "latitude")
	private double latitude;
	
	@Column(name = "distance")
	private String distance;
	
	@Column(name = "dNm")
	private String dNm;
	
	@Column(name = "station")
	private String station;
	
	@Column(name = "langId")
	private String langId;
	
	/**
	 * isMall is a String rather than a boolean, so its values are whatever callers store; this
	 * class does not check them.
	 */
	@Column(name = "isMall")
	private String isMall;
	
	/**
	 * As a String, parentshopid cannot be compared directly with the int shopid of another
	 * ShopInfo; one side must be parsed or formatted first.
	 */
	@Column(name = "parentshopid")
	private String parentshopid;
	
	@Column(name = "domainid")
	private String domainid;
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getStypeid() {
		return stypeid;
	}
	
	public void setStypeid(int stypeid) {
		this.stypeid = stypeid;
	}
	
	public String getTypeNm() {
		return typeNm;
	}
	
	public void setTypeNm(String typeNm) {
		this.typeNm = typeNm;
	}
	
	public int getShopid() {
		return shopid;
	}
	
	public void setShopid(int shopid) {
		this.shopid = shopid;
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
	
	public int getAvgprice() {
		return avgprice;
	}
	
	public void setAvgprice(int avgprice) {
		this.avgprice = avgprice;
	}
	
	public float getAvggrade() {
		return avggrade;
	}
	
	public void setAvggrade(float avggrade) {
		this.avggrade = avggrade;
	}
	
	public int getCollectcnt() {
		return collectcnt;
	}
	
	public void setCollectcnt(int collectcnt) {
		this.collectcnt = collectcnt;
	}
	
	public String getSimgpath() {
		return simgpath;
	}
	
	public void setSimgpath(String simgpath) {
		this.simgpath = simgpath;
	}
	
	public String getBigimgpath() {
		return bigimgpath;
	}
	
	public void setBigimgpath(String bigimgpath) {
		this.bigimgpath = bigimgpath;
	}
	
	public String getTagNm() {
		return tagNm;
	}
	
	public void setTagNm(String tagNm) {
		this.tagNm = tagNm;
	}

	public double getLongitude() {
		return longitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public String getDistance() {
		return distance;
	}
	
	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	/**
	 * Under JavaBeans introspection getdNm yields the property name dNm, matching the field and
	 * its column.
	 */
	public String getdNm() {
		return dNm;
	}
	
	public void setdNm(String dNm) {
		this.dNm = dNm;
	}
	
	public String getStation() {
		return station;
	}
	
	public void setStation(String station) {
		this.station = station;
	}

	public String getLangId() {
		return langId;
	}
	
	public void setLangId(String langId) {
		this.langId = langId;
	}
	
	public String getIsMall() {
		return isMall;
	}
	
	public void setIsMall(String isMall) {
		this.isMall = isMall;
	}
	
	public String getParentshopid() {
		return parentshopid;
	}
	
	public void setParentshopid(String parentshopid) {
		this.parentshopid = parentshopid;
	}
	
	public String getDomainid() {
		return domainid;
	}
	
	public void setDomainid(String domainid) {
		this.domainid = domainid;
	}
}
