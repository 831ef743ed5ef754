/*
 * Maps one row of the shoptag table: an @Id, an int tagid, and String columns for the language
 * code, tag name and stypeId.
 */
package com.galtalix.activity.db.dao.client;

import com.galtalix.activity.db.ano.Column;
import com.galtalix.activity.db.ano.Id;
import com.galtalix.activity.db.ano.Table;

@Table(name = "shoptag")
public class ShopTag {
	
	@Column(name = "id")
	@Id
	private int id;

	@Column(name = "tagid")
	private int tagid;
	
	@Column(name = "langcd")
	private String langcd;
	
	@Column(name = "tagnm")
	private String tagnm;
	
	/**
	 * stypeId is a String here, whereas ShopInfo and ShopSpre hold their type id as an int, so
	 * matching tags to shops needs a conversion.
	 */
	@Column(name = "stypeId")
	private String stypeId;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTagid() {
		return tagid;
	}
	public void setTagid(int tagid) {
		this.tagid = tagid;
	}
	public String getLangcd() {
		return langcd;
	}
	public void setLangcd(String langcd) {
		this.langcd = langcd;
	}
	public String getTagnm() {
		return tagnm;
	}
	public void setTagnm(String tagnm) {
		this.tagnm = tagnm;
	}
	public String getStypeId() {
		return stypeId;
	}
	public void setStypeId(String stypeId) {
		this.stypeId = stypeId;
	}
}
