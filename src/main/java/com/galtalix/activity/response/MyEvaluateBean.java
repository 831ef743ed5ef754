/*
 * Holds one of the user's own reviews: the review and shop ids, shop name and type, overall grade,
 * comment, amount spent, taste, environment and service scores, and the update time. Every score
 * and amount is an Integer, and every value passes unchanged through its getter and setter.
 */
package com.galtalix.activity.response;

import java.io.Serializable;
import java.util.Date;

/*
 * 我的评论：响应数据结构
 */
public class MyEvaluateBean implements Serializable {
	/**
	 * A fixed serialization version; changing it stops reviews serialized earlier from loading.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 评论Id
	 */
	private Integer id;
	/**
	 * 店铺Id
	 */
	private Integer shopId;
	/**
	 * 店铺名称
	 */
	private String shopNm;
	/**
	 * 评分
	 */
	private Integer sGrade;
	/**
	 * 评论内容
	 */
	private String evaComment;
	/**
	 * 店铺类型Id
	 */
	private Integer sTypeId;
	/**
	 * 消费金额
	 */
	private Integer sCost;
	/**
	 * 口味
	 */
	private Integer sTaste;
	/**
	 * 环境
	 */
	private Integer sEnvironment;
	/**
	 * 服务
	 */
	private Integer sService;
	/**
	 * 更新时间
	 */
	private Date updDate;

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

	public Integer getsTypeId() {
		return sTypeId;
	}

	public void setsTypeId(Integer sTypeId) {
		this.sTypeId = sTypeId;
	}

	public String getShopNm() {
		return shopNm;
	}

	public void setShopNm(String shopNm) {
		this.shopNm = shopNm;
	}

	/**
	 * Accessors for the fields that start with a lowercase s are spelled getsGrade, getsCost and
	 * so on, not getSGrade. Renaming them changes the property names that reflection-based mapping
	 * sees.
	 */
	public Integer getsGrade() {
		return sGrade;

	}

	public void setsGrade(Integer sGrade) {
		this.sGrade = sGrade;
	}

	public String getEvaComment() {
		return evaComment;
	}

	public void setEvaComment(String evaComment) {
		this.evaComment = evaComment;
	}

	public Integer getsCost() {
		return sCost;
	}

	public void setsCost(Integer sCost) {
		this.sCost = sCost;
	}

	public Integer getsTaste() {
		return sTaste;
	}

	public void setsTaste(Integer sTaste) {
		this.sTaste = sTaste;
	}

	public Integer getsEnvironment() {
		return sEnvironment;
	}

	public void setsEnvironment(Integer sEnvironment) {
		this.sEnvironment = sEnvironment;
	}

	public Integer getsService() {
		return sService;
	}

	public void setsService(Integer sService) {
		this.sService = sService;
	}

	/**
	 * updDate is returned as the same Date object, so changing it through the getter changes this
	 * review's date.
	 */
	public Date getUpdDate() {
		return updDate;
	}

	public void setUpdDate(Date updDate) {
		this.updDate = updDate;
	}

}
