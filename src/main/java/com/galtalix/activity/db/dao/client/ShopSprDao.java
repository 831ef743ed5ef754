/*
 * Gives data access for ShopSpre rows; its helper is SpreHelper, whose file is spre.db.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.dao.AbDBDaoImpl;

public class ShopSprDao extends AbDBDaoImpl<ShopSpre>{

	public ShopSprDao(Context context) {
		super(new SpreHelper(context), ShopSpre.class);
	}

}
