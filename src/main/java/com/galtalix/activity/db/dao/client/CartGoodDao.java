/*
 * Gives data access for CartGood records, each DAO instance building its own CartGoodHelper from
 * the given context.
 */
package com.galtalix.activity.db.dao.client;

import android.content.Context;

import com.galtalix.activity.db.dao.AbDBDaoImpl;

public class CartGoodDao extends AbDBDaoImpl<CartGood>{

	public CartGoodDao(Context context) {
		super(new CartGoodHelper(context), CartGood.class);
	}
}
