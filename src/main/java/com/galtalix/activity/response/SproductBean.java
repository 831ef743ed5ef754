/*
 * Serializable product record with a boxed id, type id and calorie count, name and intro text, a
 * BigDecimal price and two image path strings. Accessors only read and overwrite fields, with no
 * validation.
 */
package com.galtalix.activity.response;

import java.io.Serializable;
import java.math.BigDecimal;

public class SproductBean implements Serializable{

	private static final long serialVersionUID = 1L;

	private Integer id; //id
	
	private Integer ptypeid; //商品类型
	
	private String proNm; //商品名称
	
	private String proIntro; //商品介绍
	
	/**
	 * BigDecimal keeps the price exact; compare prices with compareTo, since equals also checks
	 * scale, so 9.9 and 9.90 differ.
	 */
	private BigDecimal proprice; //商品价格

	/**
	 * Integer, so an unset calorie value is null rather than 0.
	 */
	private Integer calorie; //卡路里

	private String pimgpath; //图片

	private String pimgpathbig;//展示图片

	public Integer getCalorie() {
		return calorie;
	}

	public void setCalorie(Integer calorie) {
		this.calorie = calorie;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getPtypeid() {
		return ptypeid;
	}

	public void setPtypeid(Integer ptypeid) {
		this.ptypeid = ptypeid;
	}

	public String getProNm() {
		return proNm;
	}

	public void setProNm(String proNm) {
		this.proNm = proNm;
	}

	public String getProIntro() {
		return proIntro;
	}

	public void setProIntro(String proIntro) {
		this.proIntro = proIntro;
	}

	public BigDecimal getProprice() {
		return proprice;
	}

	public void setProprice(BigDecimal proprice) {
		this.proprice = proprice;
	}

	public String getPimgpath() {
		return pimgpath;
	}

	public void setPimgpath(String pimgpath) {
		this.pimgpath = pimgpath;
	}

	public String getPimgpathbig() {
		return pimgpathbig;
	}

	public void setPimgpathbig(String pimgpathbig) {
		this.pimgpathbig = pimgpathbig;
	}
}
