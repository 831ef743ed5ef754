/*
 * Generic wrapper that pairs a status code and message with a typed payload T.
 */
package com.galtalix.activity.response.base;

/**
 * Envelope of every backend reply: {"code":"0","msg":"","result":...}. code "0" is success.
 */
public class Result<T> {

	/**
	 * A String, so testing for success needs equals("0"), not ==.
	 */
	private String code;
	private String msg;
	private T result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

}
