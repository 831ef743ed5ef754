/*
 * Entity for the local city table, one row per city with its index letter, language, coordinates
 * and map code. The annotations drive table creation in AbDBHelper and row mapping in AbDBDaoImpl.
 * CityChAdapter reads groupStr and cityNm from the same objects to draw its grouped list.
 */
package com.galtalix.activity.db.dao.client;

import com.galtalix.activity.db.ano.Column;
import com.galtalix.activity.db.ano.Id;
import com.galtalix.activity.db.ano.Table;

/**
 * 城市表, 也以 JSON 存入设定 (currentlocation)
 */
@Table(name = "domain")
public class Domain {

	/**
	 * Row key assigned by SQLite's autoincrement; cityId, not this field, carries the city's own
	 * id.
	 */
	@Column(name = "id")
	@Id
	private int id;

	/**
	 * A primitive int, so a row with a NULL cityId reads back as 0.
	 */
	@Column(name = "cityId")
	private int cityId;

	@Column(name = "cityNm")
	private String cityNm;//城市名称

	@Column(name = "countryId")
	private String countryId;//国家代码 "1" 中国, "2" 日本

	/**
	 * CityChAdapter groups rows by the first char of this value, so it must be non-null and
	 * non-empty for every row shown there.
	 */
	@Column(name = "groupStr")
	private String groupStr;//索引字母

	@Column(name = "langId")
	private String langId;//语言

	/**
	 * double fields map to REAL columns and are read back with getDouble; a NULL leaves 0.0.
	 */
	@Column(name = "latitude")
	private double latitude;

	@Column(name = "longitude")
	private double longitude;

	@Column(name = "mapCode")
	private String mapCode;//高德城市代码

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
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

	public String getGroupStr() {
		return groupStr;
	}

	public void setGroupStr(String groupStr) {
		this.groupStr = groupStr;
	}

	public String getLangId() {
		return langId;
	}

	public void setLangId(String langId) {
		this.langId = langId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getMapCode() {
		return mapCode;
	}

	public void setMapCode(String mapCode) {
		this.mapCode = mapCode;
	}
}
