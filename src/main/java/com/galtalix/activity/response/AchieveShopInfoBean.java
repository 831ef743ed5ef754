/*
 * Holds one shop entry of a shop list result: its identity, address and position, opening hours,
 * phone, average price, per-aspect scores, image paths, tag and type, amenities, collect count,
 * parent shop id, ad text, area name, station and a mall marker. Each field has a getter and
 * setter that store and return the value unchanged, and nothing is computed or checked here.
 * AchieveShopInfoResutlBean carries lists of it.
 */
package com.galtalix.activity.response;

import java.math.BigDecimal;

public class AchieveShopInfoBean {
	// 商铺Id
	private Integer shopid;
	// 商铺名称
	private String shopNm;
	// 商铺地址
	private String shopAddr;
	// 经度
	private BigDecimal longitude;
	// 纬度
	private BigDecimal latitude;
	// 休息日
	private String restDay;
	// 营业时间
	private String openTime;

	// 电话
	private String telnum;
	// 人均
	private Integer avgprice;
	// 评分
	private BigDecimal avggrade;
	// 口味
	private BigDecimal avgtaste;
	// 环境
	private BigDecimal avgenvir;
	// 服务
	private BigDecimal avgservice;
	// 简略图路径
	private String simgpath;
	// 大图地址
	private String bigimgpath;
	// 标签名称
	private String tagNm;
	// 距离
	private String distance;

	// 类型ID
	private Integer stypeid;

	// 类型名称
	private String typeNm;
	// WIFI
	private String wifi;
	// 停车场
	private String park;
	// 卡片
	private String cards;

	// 收藏数
	private Integer collectcnt;

	// 父店ID
	private Integer parentshopid;

	// 广告信息
	private String adInfo;
	// 区域名
	private String dNm;
	// 站点
	private String station;
	
	//判断是否为商场
	private String isMall;

	/**
	 * The type id is an Integer here, while the request bean carries sTypeId as a String, so
	 * matching a result to a request's filter needs a conversion.
	 */
	public Integer getStypeid() {
		return stypeid;
	}

	public void setStypeid(Integer stypeid) {
		this.stypeid = stypeid;
	}

	public String getTypeNm() {
		return typeNm;
	}

	public void setTypeNm(String typeNm) {
		this.typeNm = typeNm;
	}

	public Integer getShopid() {
		return shopid;
	}

	public void setShopid(Integer shopid) {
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

	public String getRestDay() {
		return restDay;
	}

	public void setRestDay(String restDay) {
		this.restDay = restDay;
	}

	public String getTelnum() {
		return telnum;
	}

	public void setTelnum(String telnum) {
		this.telnum = telnum;
	}

	/**
	 * The average price is a whole-number Integer, while the four scores below use BigDecimal, so
	 * only the scores keep fractions.
	 */
	public Integer getAvgprice() {
		return avgprice;
	}

	public void setAvgprice(Integer avgprice) {
		this.avgprice = avgprice;
	}

	public BigDecimal getAvggrade() {
		return avggrade;
	}

	public void setAvggrade(BigDecimal avggrade) {
		this.avggrade = avggrade;
	}

	public BigDecimal getAvgtaste() {
		return avgtaste;
	}

	public void setAvgtaste(BigDecimal avgtaste) {
		this.avgtaste = avgtaste;
	}

	public BigDecimal getAvgenvir() {
		return avgenvir;
	}

	public void setAvgenvir(BigDecimal avgenvir) {
		this.avgenvir = avgenvir;
	}

	public BigDecimal getAvgservice() {
		return avgservice;
	}

	public void setAvgservice(BigDecimal avgservice) {
		this.avgservice = avgservice;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public String getPark() {
		return park;
	}

	public void setPark(String park) {
		this.park = park;
	}

	public String getCards() {
		return cards;
	}

	public void setCards(String cards) {
		this.cards = cards;
	}

	public Integer getCollectcnt() {
		return collectcnt;
	}

	public void setCollectcnt(Integer collectcnt) {
		this.collectcnt = collectcnt;
	}

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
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

	/**
	 * Coordinates are BigDecimal here, unlike the double pair in GetDataListjsonBean. equals also
	 * compares scale, so 1.50 and 1.5 differ, while compareTo treats them as equal.
	 */
	public BigDecimal getLongitude() {
		return longitude;
	}

	public void setLongitude(BigDecimal longitude) {
		this.longitude = longitude;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public void setLatitude(BigDecimal latitude) {
		this.latitude = latitude;
	}

	/**
	 * The distance is kept as a String, not a number. Ordering by it as text puts "10" before "9".
	 */
	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public Integer getParentshopid() {
		return parentshopid;
	}

	public void setParentshopid(Integer parentshopid) {
		this.parentshopid = parentshopid;
	}

	public String getAdInfo() {
		return adInfo;
	}

	public void setAdInfo(String adInfo) {
		this.adInfo = adInfo;
	}

	/**
	 * The accessor is spelled getdNm, keeping the field's lowercase first letter; anything that
	 * finds properties by accessor name depends on this exact spelling.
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

	/**
	 * isMall is a String, not a boolean, and this class gives its text no meaning.
	 * GetCollectListBean has every other field of this class, but not this one.
	 */
	public String getIsMall() {
		return isMall;
	}

	public void setIsMall(String isMall) {
		this.isMall = isMall;
	}

}
