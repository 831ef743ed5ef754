/*
 * Holds the token and user name from a login reply as two plain strings with no checks.
 */
package com.galtalix.activity.response;

/**
 * Reply of /api/client/loginQQWeibo.
 */
public class LoginQQWeibobean {

	private String token;
	private String uNm;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getuNm() {
		return uNm;
	}

	public void setuNm(String uNm) {
		this.uNm = uNm;
	}

}
