/*
 * Serializable shop type record: boxed id, language code and type name, with plain accessors.
 */
package com.galtalix.activity.response;

import java.io.Serializable;

public class ShoptypeBean implements Serializable {

	/**
	 * Serialization id fixed at 1L; changing it breaks deserialization of earlier serialized
	 * instances.
	 */
	private static final long serialVersionUID = 1L;

	
	private Integer id; //id
	
	private String langcd; //语言编码
	
	private String typenm; //类型名称

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLangcd() {
		return langcd;
	}

	public void setLangcd(String langcd) {
		this.langcd = langcd;
	}

	public String getTypenm() {
		return typenm;
	}

	public void setTypenm(String typenm) {
		this.typenm = typenm;
	}
}
