/*
 * Carries one business area of a city: its id, its language code and its name.
 */
package com.galtalix.activity.response;

import java.io.Serializable;

/**
 * 获取城市下的商圈
 */
public class DomainByCityIdBean implements Serializable {

	/**
	 * A fixed serialization version; changing it stops instances serialized before the change from
	 * loading.
	 */
	private static final long serialVersionUID = 1L;
	// 商圈ID
	private Integer domId;
	// 语言
	private String langCd;
	// 商圈名称
	private String dNm;
	public Integer getDomId() {
		return domId;
	}
	public void setDomId(Integer domId) {
		this.domId = domId;
	}
	public String getLangCd() {
		return langCd;
	}
	public void setLangCd(String langCd) {
		this.langCd = langCd;
	}
	public String getdNm() {
		return dNm;
	}
	public void setdNm(String dNm) {
		this.dNm = dNm;
	}

}
