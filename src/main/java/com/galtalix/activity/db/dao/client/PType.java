/*
 * Maps one row of the ptype table: a numeric @Id plus String columns for the type id, language
 * code and type name.
 */
package com.galtalix.activity.db.dao.client;

import com.galtalix.activity.db.ano.Column;
import com.galtalix.activity.db.ano.Id;
import com.galtalix.activity.db.ano.Table;

@Table(name = "ptype")
public class PType {
	
	@Column(name = "id")
	@Id
	private int id;
	
	@Column(name = "pTypeId")
	private String pTypeId;
	
	@Column(name = "langCd")
	private String langCd;
	
	@Column(name = "pTypeNm")
	private String pTypeNm;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLangCd() {
		return langCd;
	}

	public void setLangCd(String langCd) {
		this.langCd = langCd;
	}
	
	/**
	 * Under JavaBeans introspection getpTypeId yields the property name pTypeId, matching the
	 * field, whereas getPTypeId would yield PTypeId.
	 */
	public String getpTypeId() {
		return pTypeId;
	}
	
	public void setpTypeId(String pTypeId) {
		this.pTypeId = pTypeId;
	}
	
	public String getpTypeNm() {
		return pTypeNm;
	}
	
	public void setpTypeNm(String pTypeNm) {
		this.pTypeNm = pTypeNm;
	}
}
