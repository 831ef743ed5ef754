package com.galtalix.activity.db.ano;

/**
 * 数据库事件类型的表示
 */
public class ActionType {
	//查询
	public static final String query = "query";
	//添加
	public static final String insert = "insert";
	//更新
	public static final String update = "update";
	//删除
	public static final String delete = "delete";
	//添加前先执行查询
	public static final String query_insert = "query_insert";
}
