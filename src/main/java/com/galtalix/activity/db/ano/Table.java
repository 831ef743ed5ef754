/*
 * Runtime annotation on a class naming its database table, so the name can be read through
 * reflection.
 */
package com.galtalix.activity.db.ano;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 
 * 指示数据库中的表名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	
	public String name();

}
