/*
 * Gives data access for HotCity rows, each DAO constructing its own HotCityHelper from the
 * context.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.dao.AbDBDaoImpl;

public class HotCityDao extends AbDBDaoImpl<HotCity>{

	public HotCityDao(Context context) {
    	super(new HotCityHelper(context), HotCity.class);
    }
}
