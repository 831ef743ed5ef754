/*
 * Holds a receiver's id, name, phone number and gender code.
 */
package com.galtalix.activity.response;

/**
 * One receiver (delivery contact) of the user.
 */
public class ReceiverBean {

	/**
	 * Boxed, so it may be null; OrderShoBean.recId uses the same Integer type.
	 */
	private Integer id;
	private String name;
	private String telNum;
	/**
	 * A primitive int, so an unset gender code reads 0.
	 */
	private int genderCode;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	public int getGenderCode() {
		return genderCode;
	}

	public void setGenderCode(int genderCode) {
		this.genderCode = genderCode;
	}

}
