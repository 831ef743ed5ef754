/*
 * Holds the user's email, phone number, token, name and type as plain strings, each with a getter
 * and setter and no validation.
 */
package com.galtalix.activity.model;

/**
 * The logged in user, kept as JSON in prefs (userinfo).
 */
public class Model_User {

	private String email;
	private String tel;
	/**
	 * Stored exactly as given; nothing here checks, expires or refreshes it.
	 */
	private String token;
	private String userName;
	/**
	 * Free text; this class fixes no allowed values.
	 */
	private String userType;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

}
