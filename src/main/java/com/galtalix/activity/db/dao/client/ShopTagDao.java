/*
 * Gives data access for ShopTag rows, each DAO creating its own ShopTagHelper from the context.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.dao.AbDBDaoImpl;

public class ShopTagDao extends AbDBDaoImpl<ShopTag>{

	public ShopTagDao(Context context) {
		super(new ShopTagHelper(context), ShopTag.class);
	}

}
