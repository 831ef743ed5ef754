/*
 * Holds only static constants and computes nothing. The arrays are read by index, with each
 * position's meaning given in the comment above it, so reordering an array changes the value
 * behind every index.
 */
package com.galtalix.utils;

/**
 * Constants shared by the screens: codes sent to or compared with the server, and broadcast actions.
 */
public class StringsUtils {

	// countryId: [0] China, [1] Japan
	public static final String[] COUNTRYID = { "1", "2" };

	// language kinds of AcxApp.getLaKind(): [0] Chinese, [1] Japanese
	public static final String[] LANGID = { "chi", "jpn" };

	// page size of the paged lists: load-more stays on while a page has this many rows
	public static final int PAGENUMA = 10;

	// ad types: PREA opens a shop, PREB a coupon, any other type is a link
	public static final String PREA = "1";
	public static final String PREB = "2";

	// userType kept in userinfo: [0] own account (email/phone), [1] QQ/Weibo account
	public static final String[] USERTYPE = { "0", "1" };

	// sType of /api/client/getServicelist: [0] service, [1] tips
	public static final String[] SERVERTYPE = { "1", "2" };

	// extra "shopfrom" of ShopMapAc: [0] from the shop list, [1] from the shop detail
	public static final String[] SHOPFROMSTR = { "shoplist", "shopdetail" };

	// reservation status (ostatus): A waiting for confirmation, B booked, "2" failed, D and E the two
	// closed states
	public static final String ORDSA = "0";
	public static final String ORDSB = "1";
	public static final String ORDSD = "3";
	public static final String ORDSE = "4";

	// broadcast actions
	public static final String USERINFOCHANGE = "com.galtalix.USERINFOCHANGE";
	/**
	 * Senders and receivers match on these exact action strings, so a renamed action reaches no
	 * receiver that still filters on the old one.
	 */
	public static final String TROLEYCHANGED = "com.galtalix.TROLEYCHANGED";
	public static final String PRECHANGED = "com.galtalix.PRECHANGED";
	public static final String ORDER_CONFORMED = "com.galtalix.ORDER_CONFORMED";

}
