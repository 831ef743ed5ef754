/*
 * Gives data access for Domain records through a DomainHelper built for each DAO instance.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.dao.AbDBDaoImpl;

public class DomainDao extends AbDBDaoImpl<Domain>{

	public DomainDao(Context context) {
		super(new DomainHelper(context), Domain.class);
	}

}
