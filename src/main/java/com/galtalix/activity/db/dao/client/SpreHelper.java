/*
 * Configures the shop database for AbDBHelper: file spre.db, schema version 1, mapping ShopSpre,
 * the entity that ShopSprDao uses.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.AbDBHelper;

/**
 * 商铺表
 */
public class SpreHelper extends AbDBHelper{

	private static final String DB_NAME = "spre.db";
	private static final int DB_VERSION = 1;

	@SuppressWarnings("unchecked")
	private static final Class<?>[] clazz = { ShopSpre.class };

	public SpreHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, clazz);
	}

}
