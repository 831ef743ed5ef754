/*
 * Configures the shop main type database for AbDBHelper: file ptype.db, schema version 1, with
 * PType as the only mapped class.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.AbDBHelper;

/**
 * 商铺主类型表
 */
public class PTypeHelper extends AbDBHelper{

	private static final String DB_NAME = "ptype.db";
	private static final int DB_VERSION = 1;

	@SuppressWarnings("unchecked")
	private static final Class<?>[] clazz = { PType.class };

	public PTypeHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, clazz);
	}

}
