/*
 * Configures the shop tag database for AbDBHelper: file shoptag.db, schema version 1, and ShopTag
 * as the only mapped entity class.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.AbDBHelper;

/**
 * 商铺标签表
 */
public class ShopTagHelper extends AbDBHelper{

	private static final String DB_NAME = "shoptag.db";
	private static final int DB_VERSION = 1;

	@SuppressWarnings("unchecked")
	private static final Class<?>[] clazz = { ShopTag.class };

	public ShopTagHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, clazz);
	}

}
