/*
 * Holds the email, mobile number and token of a registration or login reply as plain strings.
 */
package com.galtalix.activity.response;

/**
 * Reply of registering or logging in with email/phone.
 */
public class RegistfeedbackBean {

	private String email;
	private String mobile;
	/**
	 * Stored as given; like the other fields, it stays null when never set.
	 */
	private String token;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
