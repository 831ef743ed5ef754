/*
 * A review record (user name, text, score and time) that can be written into a Parcel and passed
 * between Android components. writeToParcel and CREATOR must keep one field order: name, text,
 * score as a float, then time.
 */
package com.galtalix.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class AppraisalInfo implements Parcelable {
	private String userName;// 用户名字
	private String appraisalContent;// 评价内容
	private String time;// 评论时间
	private float pinfen;// 评分

	public AppraisalInfo() {

	}

	/**
	 * Parameters come in a different order from the parcel: the score precedes the time.
	 */
	public AppraisalInfo(String userName, String appraisalContent, float pinfen,
			String time) {
		super();
		this.userName = userName;
		this.appraisalContent = appraisalContent;
		this.pinfen = pinfen;
		this.time = time;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAppraisalContent() {
		return appraisalContent;
	}

	public void setAppraisalContent(String appraisalContent) {
		this.appraisalContent = appraisalContent;
	}

	public float getPinfen() {
		return pinfen;
	}

	public void setPinfen(float pinfen) {
		this.pinfen = pinfen;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userName);
		dest.writeString(appraisalContent);
		dest.writeFloat(pinfen);
		dest.writeString(time);
	}

	/**
	 * Android finds the rebuilding factory through this public static field named CREATOR; it
	 * fills a no-argument instance field by field.
	 */
	public static final Creator<AppraisalInfo> CREATOR = new Creator<AppraisalInfo>() {

		public AppraisalInfo createFromParcel(Parcel source) {
			AppraisalInfo appraisalInfo = new AppraisalInfo();
			// 读取顺序与writeToParcel的写入顺序一致
			appraisalInfo.userName = source.readString();
			appraisalInfo.appraisalContent = source.readString();
			appraisalInfo.pinfen = source.readFloat();
			appraisalInfo.time = source.readString();
			return appraisalInfo;
		}

		// Returns an array of nulls of the given size.
		public AppraisalInfo[] newArray(int size) {
			return new AppraisalInfo[size];
		}
	};

}
