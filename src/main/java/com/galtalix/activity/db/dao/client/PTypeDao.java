/*
 * Gives data access for PType rows through a PTypeHelper built for each DAO instance.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.dao.AbDBDaoImpl;

public class PTypeDao extends AbDBDaoImpl<PType>{

	public PTypeDao(Context context) {
		super(new PTypeHelper(context), PType.class);
	}
}
