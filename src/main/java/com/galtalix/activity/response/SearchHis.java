/*
 * Holds the text and type of one past search as two strings.
 */
package com.galtalix.activity.response;

/**
 * One line of the search history kept in prefs. searchType "ADS" is an address search.
 */
public class SearchHis {

	private String searchName;
	/**
	 * Not checked here, so any string can be stored.
	 */
	private String searchType;

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

}
