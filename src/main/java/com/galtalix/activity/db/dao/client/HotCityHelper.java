/*
 * Configures the hot city database for AbDBHelper: file hotcity.db, schema version 1, and HotCity
 * as the only mapped entity class.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.AbDBHelper;

/**
 * 热门城市表
 */
public class HotCityHelper extends AbDBHelper{

	private static final String DB_NAME = "hotcity.db";
	private static final int DB_VERSION = 1;

	@SuppressWarnings("unchecked")
	private static final Class<?>[] clazz = { HotCity.class };

	public HotCityHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, clazz);
	}

}
