/*
 * Configures the region database for AbDBHelper: file domain.db, schema version 1, and Domain as
 * the single mapped entity class.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.AbDBHelper;

/**
 * 区域表
 */
public class DomainHelper extends AbDBHelper{

	private static final String DB_NAME = "domain.db";
	private static final int DB_VERSION = 1;

	@SuppressWarnings("unchecked")
	private static final Class<?>[] clazz = { Domain.class };

	public DomainHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, clazz);
	}

}
