/*
 * Serializable product type record: boxed id, language code and name, with plain accessors.
 */
package com.galtalix.activity.response;

import java.io.Serializable;

public class ProducttypeBean implements Serializable{

	private static final long serialVersionUID = 1L;

	private Integer pTypeId; //id
	
	private String langCd; //语言编码
	
	private String pTypeNm; //类型名称

	/**
	 * getpTypeId and getpTypeNm keep the lowercase p so JavaBeans introspection names the
	 * properties pTypeId and pTypeNm.
	 */
	public Integer getpTypeId() {
		return pTypeId;
	}

	public void setpTypeId(Integer pTypeId) {
		this.pTypeId = pTypeId;
	}

	public String getLangCd() {
		return langCd;
	}

	public void setLangCd(String langCd) {
		this.langCd = langCd;
	}

	public String getpTypeNm() {
		return pTypeNm;
	}

	public void setpTypeNm(String pTypeNm) {
		this.pTypeNm = pTypeNm;
	}
}
