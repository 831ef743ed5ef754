/*
 * Maps one row of the domaincty table, with id as the @Id and each @Column name identical to its
 * field's name.
 */
package com.galtalix.activity.db.dao.client;

import com.galtalix.activity.db.ano.Column;
import com.galtalix.activity.db.ano.Id;
import com.galtalix.activity.db.ano.Table;

@Table(name = "domaincty")
public class DomainCty {
	
	@Column(name = "id")
	@Id
	private int id;
	
	@Column(name = "domId")
	private int domId;

	/**
	 * cityId is held as a String here, while HotCity stores its cityId as an int, so comparing the
	 * two needs a conversion.
	 */
	@Column(name = "cityId")
	private String cityId;
	
	@Column(name = "langCd")
	private String langCd;
	
	@Column(name = "dNm")
	private String dNm;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getDomId() {
		return domId;
	}
	public void setDomId(int domId) {
		this.domId = domId;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getLangCd() {
		return langCd;
	}
	public void setLangCd(String langCd) {
		this.langCd = langCd;
	}
	/**
	 * Under JavaBeans introspection this spelling yields the property name dNm, matching the field
	 * and its column.
	 */
	public String getdNm() {
		return dNm;
	}
	public void setdNm(String dNm) {
		this.dNm = dNm;
	}

}
