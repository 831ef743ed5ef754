/*
 * Configures the shopping cart goods database for AbDBHelper: file cartgood.db, schema version 1,
 * and CartGood as the only mapped entity class.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.AbDBHelper;

/**
 * 购物车商品表
 */
public class CartGoodHelper extends AbDBHelper{

	private static final String DB_NAME = "cartgood.db";
	private static final int DB_VERSION = 1;

	@SuppressWarnings("unchecked")
	private static final Class<?>[] clazz = { CartGood.class };

	public CartGoodHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, clazz);
	}

}
