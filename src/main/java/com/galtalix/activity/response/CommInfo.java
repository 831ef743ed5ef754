/*
 * Holds four contact strings, clienttel, clientwww, clientemail and shopclienttel. Each is stored
 * and returned unchanged by its getter and setter, and nothing checks its format or whether it is
 * present.
 */
package com.galtalix.activity.response;

public class CommInfo {
	private String clienttel;
	private String clientwww;
	private String clientemail;
	private String shopclienttel;

	public String getShopclienttel() {
		return shopclienttel;
	}

	public void setShopclienttel(String shopclienttel) {
		this.shopclienttel = shopclienttel;
	}

	public String getClienttel() {
		return clienttel;
	}

	public void setClienttel(String clienttel) {
		this.clienttel = clienttel;
	}

	public String getClientwww() {
		return clientwww;
	}

	public void setClientwww(String clientwww) {
		this.clientwww = clientwww;
	}

	public String getClientemail() {
		return clientemail;
	}

	public void setClientemail(String clientemail) {
		this.clientemail = clientemail;
	}

}
