/*
 * Gives data access for DomainCty rows through a DomainCtyHelper that is created anew for each DAO
 * instance.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.dao.AbDBDaoImpl;

public class DomainCtyDao extends AbDBDaoImpl<DomainCty>{

	public DomainCtyDao(Context context) {
		super(new DomainCtyHelper(context), DomainCty.class);
	}

}
