/*
 * Runtime field annotation giving a field's table column name, plus an optional type string and a
 * length that default to empty and 0.
 */
package com.galtalix.activity.db.ano;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标示数据库中的表的字段名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    String name();

    String type() default "";

    int length() default 0;

}
