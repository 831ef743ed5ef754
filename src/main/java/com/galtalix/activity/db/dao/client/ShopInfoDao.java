/*
 * Gives data access for ShopInfo rows through a ShopInfoHelper that each DAO instance creates
 * itself.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.dao.AbDBDaoImpl;

public class ShopInfoDao extends AbDBDaoImpl<ShopInfo> {
	
	public ShopInfoDao(Context context) {
    	super(new ShopInfoHelper(context), ShopInfo.class);
    }
}
