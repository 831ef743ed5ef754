// Stand-in for the Umeng social SDK: result codes passed to the listeners.
package com.umeng.socialize.bean;

public class StatusCode {
	public static final int ST_CODE_SUCCESSED = 200;
	public static final int ST_CODE_ERROR = 40000;
}
