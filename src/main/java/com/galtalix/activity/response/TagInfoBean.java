/*
 * Holds one tag as a boxed id, a language code and a name, each null until set; the class does not
 * implement Serializable.
 */
package com.galtalix.activity.response;

public class TagInfoBean {

	private Integer tagid;
	
	private String langcd;

	private String tagnm;
	

	public Integer getTagid() {
		return tagid;
	}

	public void setTagid(Integer tagid) {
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
}
