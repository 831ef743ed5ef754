/*
 * Configures the region city database for AbDBHelper: file domaincity.db, schema version 1, with
 * DomainCty as its sole mapped class.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.AbDBHelper;

/**
 * 区域城市表
 */
public class DomainCtyHelper extends AbDBHelper{

	private static final String DB_NAME = "domaincity.db";
	private static final int DB_VERSION = 1;

	@SuppressWarnings("unchecked")
	private static final Class<?>[] clazz = { DomainCty.class };

	public DomainCtyHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, clazz);
	}

}
