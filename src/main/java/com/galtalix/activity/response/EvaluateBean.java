/*
 * Holds one shop review: the reviewer name, an integer grade and cost, the posting date and the
 * comment text.
 */
package com.galtalix.activity.response;

import java.util.Date;

/**
 * 店铺评价
 */
public class EvaluateBean {
	// 用户名
	private String uNm;
	// 评分
	private Integer sgrade;
	// 人均价格
	private Integer scost;
	// 发表日期
	private Date insdate;
	// 评论
	private String evaComment;

	public String getuNm() {
		return uNm;
	}

	public void setuNm(String uNm) {
		this.uNm = uNm;
	}

	public Integer getSgrade() {
		return sgrade;
	}

	public void setSgrade(Integer sgrade) {
		this.sgrade = sgrade;
	}

	public Integer getScost() {
		return scost;
	}

	public void setScost(Integer scost) {
		this.scost = scost;
	}

	/**
	 * The getter returns the stored Date object itself, so a caller that changes it also changes
	 * this bean's date.
	 */
	public Date getInsdate() {
		return insdate;
	}

	public void setInsdate(Date insdate) {
		this.insdate = insdate;
	}

	public String getEvaComment() {
		return evaComment;
	}

	public void setEvaComment(String evaComment) {
		this.evaComment = evaComment;
	}

}
