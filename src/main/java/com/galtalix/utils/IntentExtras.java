/*
 * Key names for Intent extras passed between screens; sender and receiver must use the same key
 * string, so both should refer to the same constant.
 */
package com.galtalix.utils;

public class IntentExtras {

	/**
	 * Each value is a plain lowercase string and no two constants here share a value, so each key
	 * names a distinct extra.
	 */
	public static final String SELECTFOOD = "selectfood";
	public static final String FLAG = "flag";
	public static final String PREPASS = "prepass";
	public static final String PICINFO = "picinfo";
	public static final String FOODIDS = "foodids";
	public static final String EVALUATEINFO = "evaluateinfo";
	public static final String PUNUM = "punum";
	public static final String PREINFO = "preinfo";
	public static final String GOODINFO = "goodinfo";
	public static final String ORDERINFO = "orderinfo";
	public static final String SHOPTYPE = "shoptype";
	public static final String ISSHOW = "isshow";
	public static final String PREEDIT = "preedit";
	public static final String CONNINFO = "conninfo";
	public static final String SHOPTAG = "shoptag";
	public static final String ADSINFO = "adsinfo";
	public static final String SHOPCODE = "shopcode";
	public static final String SHOPDATE = "shopdate";
	/**
	 * The constant's name differs from its value: the key string is "searchby".
	 */
	public static final String SEARCHBYAS = "searchby";
	public static final String SEARCHNAME = "searchname";
	public static final String SHOPINFO = "shopinfo";
	public static final String SERVERINFO = "serverinfo";
	public static final String SHOPFROM = "shopfrom";
	public static final String ISFROMTROLEY = "isfromtroley";
	public static final String CLICKPOSITION = "clickposition";
	public static final String CONFORMGOOD = "conformgood";
	public static final String ISFROMLIST = "isfromlist";
}
