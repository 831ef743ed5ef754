/*
 * Request parameters for a shop list query: sort order, city, page, area, type, tag, search word
 * and flag, the caller's position and an optional parent shop id. Each value is stored and
 * returned as-is by its getter and setter, with no checks or defaults beyond what Java itself
 * gives.
 */
package com.galtalix.activity.model;

/**
 * 商铺列表
 */
public class GetDataListjsonBean {
	// 排序规则
	private String orderby;

	// 城市ID
	private String cityId;
	// 页码
	private Integer pageNo;

	// domainId
	private String domainId;
	// 类型ID
	private String sTypeId;

	// 标签ID
	private String tagId;
	// 【搜索支持】按名称搜索时，输入的名称字符串
	private String searchWord;
	// 【搜索支持】搜索条件标志
	private String searchFlg;
	// 当前经度
	private double longitude;
	// 当前纬度
	private double latitude;
	//如果有parentshopId需要将其值付给此属性
	private Integer parentShopId;

	public String getOrderby() {
		return orderby;
	}

	public void setOrderby(String orderby) {
		this.orderby = orderby;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * pageNo is an Integer, so an unset page reads as null rather than 0, and unboxing it to int
	 * without a null check throws.
	 */
	public Integer getPageNo() {
		return pageNo;
	}

	public void setPageNo(Integer pageNo) {
		this.pageNo = pageNo;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getsTypeId() {
		return sTypeId;
	}

	public void setsTypeId(String sTypeId) {
		this.sTypeId = sTypeId;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	/**
	 * Longitude and latitude are primitive doubles, so an unset position reads as 0.0 and cannot
	 * be told apart from a real 0.0 coordinate.
	 */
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

	public String getSearchWord() {
		return searchWord;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	public String getSearchFlg() {
		return searchFlg;
	}

	public void setSearchFlg(String searchFlg) {
		this.searchFlg = searchFlg;
	}

	public Integer getParentShopId() {
		return parentShopId;
	}

	public void setParentShopId(Integer parentShopId) {
		this.parentShopId = parentShopId;
	}

}
