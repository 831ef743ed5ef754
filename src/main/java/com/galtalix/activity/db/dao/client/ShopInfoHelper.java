/*
 * Configures the shop information database for AbDBHelper: file shopinfo.db, ShopInfo as the sole
 * mapped class, and schema version 2 rather than 1.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.AbDBHelper;

/**
 * 商铺信息表
 */
public class ShopInfoHelper extends AbDBHelper{

	private static final String DB_NAME = "shopinfo.db";
	private static final int DB_VERSION = 2;

	@SuppressWarnings("unchecked")
	private static final Class<?>[] clazz = { ShopInfo.class };

	public ShopInfoHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, clazz);
	}
}
