/*
 * Maps one row of the hotcity table, with id as the @Id column and each @Column name equal to its
 * field name.
 */
package com.galtalix.activity.db.dao.client;

import com.galtalix.activity.db.ano.Column;
import com.galtalix.activity.db.ano.Id;
import com.galtalix.activity.db.ano.Table;

@Table(name = "hotcity")
public class HotCity {
	
	@Column(name = "id")
	@Id
	private int id;
	
	/**
	 * Held as an int, unlike DomainCty's cityId, which is a String, so matching the two needs a
	 * conversion.
	 */
	@Column(name = "cityId")
	private int cityId;

	@Column(name = "langId")
	private String langId;//语言
	
	@Column(name = "cityNm")
	private String cityNm;//城市名称
	
	@Column(name = "countryId")
	private String countryId;//国家代码

	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getCityId() {
		return cityId;
	}
	
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	
	public String getLangId() {
		return langId;
	}
	
	public void setLangId(String langId) {
		this.langId = langId;
	}
	
	public String getCityNm() {
		return cityNm;
	}
	
	public void setCityNm(String cityNm) {
		this.cityNm = cityNm;
	}

	public String getCountryId() {
		return countryId;
	}
	
	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}
}
