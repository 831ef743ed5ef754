/*
 * Holds one coupon's id, shop, title, detail, image path and validity range; it implements
 * Serializable so that it can be written as one object.
 */
package com.galtalix.activity.response;

import java.io.Serializable;
import java.util.Date;

/**
 * One coupon. Passed as the Serializable extra "preinfo".
 */
public class CouponInfoBean implements Serializable {

	/**
	 * Fixed version id, so serialized coupons stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The ids are boxed Integers, so an unknown id is null rather than 0.
	 */
	private Integer id;
	private Integer shopId;
	private String shopNm;
	private String cTitle;
	private String cDetail;
	private String pImgPath;
	/**
	 * fromDate and toDate bound the coupon; the getters return the stored Date objects, so
	 * mutating a returned Date changes this bean.
	 */
	private Date fromDate;
	private Date toDate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getShopId() {
		return shopId;
	}

	public void setShopId(Integer shopId) {
		this.shopId = shopId;
	}

	public String getShopNm() {
		return shopNm;
	}

	public void setShopNm(String shopNm) {
		this.shopNm = shopNm;
	}

	public String getcTitle() {
		return cTitle;
	}

	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}

	public String getcDetail() {
		return cDetail;
	}

	public void setcDetail(String cDetail) {
		this.cDetail = cDetail;
	}

	public String getpImgPath() {
		return pImgPath;
	}

	public void setpImgPath(String pImgPath) {
		this.pImgPath = pImgPath;
	}

	public Date getFromDate() {
		return fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	public Date getToDate() {
		return toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

}
