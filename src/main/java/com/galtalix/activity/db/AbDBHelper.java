/*
 * Creates one SQLite table per entity class passed in, with the table and columns taken by
 * reflection from the @Table, @Column and @Id annotations. onCreate builds and runs a CREATE TABLE
 * statement for each class. onUpgrade drops every such table and calls onCreate, so any version
 * change starts from empty tables. getTableName and getColumnFields are static so that the DAO
 * reads the same mapping.
 */
package com.galtalix.activity.db;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galtalix.activity.db.ano.Column;
import com.galtalix.activity.db.ano.Id;
import com.galtalix.activity.db.ano.Table;

/**
 * 数据库帮助类: 为每个注解了 @Table 的实体类建一张表
 */
public class AbDBHelper extends SQLiteOpenHelper {

	private Class<?>[] modelClasses;

	public AbDBHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int dbVersion,
			Class<?>[] modelClasses) {
		super(context, dbName, factory, dbVersion);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL(getCreateSql(clazz));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
		}
		onCreate(db);
	}

	public static String getTableName(Class<?> clazz) {
		return clazz.getAnnotation(Table.class).name();
	}

	/** The fields of clazz that are columns: annotated with @Column and not static. */
	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		// getDeclaredFields covers only fields declared on clazz itself, so columns declared in a
		// superclass are not picked up.
		for (Field field : clazz.getDeclaredFields()) {
			if (field.getAnnotation(Column.class) != null && !Modifier.isStatic(field.getModifiers())) {
				fields.add(field);
			}
		}
		return fields;
	}

	private static String getCreateSql(Class<?> clazz) {
		StringBuilder sb = new StringBuilder();
		// A field with @Id becomes INTEGER PRIMARY KEY AUTOINCREMENT. Otherwise an explicit
		// @Column type is used, with "(length)" appended when the length is positive, so type
		// VARCHAR with length 20 gives VARCHAR(20). Failing both, the SQL type comes from the Java
		// type.
		sb.append("CREATE TABLE IF NOT EXISTS ").append(getTableName(clazz)).append(" (");
		boolean first = true;
		for (Field field : getColumnFields(clazz)) {
			Column column = field.getAnnotation(Column.class);
			// first suppresses the separator before the first column, so the list reads "a, b, c".
			if (!first) {
				sb.append(", ");
			}
			first = false;
			sb.append(column.name()).append(' ');
			if (field.getAnnotation(Id.class) != null) {
				sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else if (column.type().length() > 0) {
				sb.append(column.type());
				if (column.length() > 0) {
					sb.append('(').append(column.length()).append(')');
				}
			} else {
				sb.append(getColumnType(field.getType()));
			}
		}
		sb.append(')');
		return sb.toString();
	}

	private static String getColumnType(Class<?> type) {
		// Booleans map to INTEGER to match the 1/0 the DAO writes; float and double map to REAL;
		// everything else, String included, maps to TEXT.
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "TEXT";
	}
}
