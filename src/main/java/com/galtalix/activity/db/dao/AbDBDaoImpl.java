/*
 * Generic DAO that maps the rows of one annotated entity table to objects and back through
 * reflection. The constructor caches the column fields, made accessible, and the @Id column name.
 * Before any query, insert, delete or execSql, callers must open a connection with
 * startReadableDatabase or startWritableDatabase, because those methods use the db field directly;
 * closeDatabase ends the session. queryList fills new objects by column index through readValue.
 * insert turns field values into ContentValues and leaves the id to SQLite.
 */
package com.galtalix.activity.db.dao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galtalix.activity.db.AbDBHelper;
import com.galtalix.activity.db.ano.Column;
import com.galtalix.activity.db.ano.Id;

/**
 * 数据库操作基类: 按实体类的 @Table/@Column/@Id 注解把表的行和对象相互转换
 */
public class AbDBDaoImpl<T> {

	private AbDBHelper dbHelper;
	private Class<T> clazz;
	private String tableName;
	private String idColumn;
	private List<Field> fields = new ArrayList<Field>();

	/**
	 * The connection shared by every operation between a start call and closeDatabase; it is null
	 * outside that span.
	 */
	private SQLiteDatabase db;
	/**
	 * Set only when startWritableDatabase began a transaction, so that closeDatabase knows to end
	 * it.
	 */
	private boolean inTransaction;

	public AbDBDaoImpl(AbDBHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
		this.tableName = AbDBHelper.getTableName(clazz);
		for (Field field : AbDBHelper.getColumnFields(clazz)) {
			field.setAccessible(true);
			if (field.getAnnotation(Id.class) != null) {
				idColumn = field.getAnnotation(Column.class).name();
			}
			fields.add(field);
		}
	}

	public void startReadableDatabase() {
		db = dbHelper.getReadableDatabase();
	}

	public void startWritableDatabase(boolean transaction) {
		db = dbHelper.getWritableDatabase();
		if (transaction) {
			db.beginTransaction();
			inTransaction = true;
		}
	}

	public void closeDatabase() {
		if (db != null) {
			if (inTransaction) {
				// Marking the transaction successful before ending it commits everything done
				// since startWritableDatabase(true).
				db.setTransactionSuccessful();
				db.endTransaction();
				inTransaction = false;
			}
			db.close();
			db = null;
		}
		// The helper is closed as well, so the next start call reopens the database.
		dbHelper.close();
	}

	public List<T> queryList(String selection, String[] selectionArgs) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.query(tableName, null, selection, selectionArgs, null, null, idColumn);
		try {
			// Column indexes are looked up once per query; a field whose column is missing from
			// the result gets -1 and is skipped in every row.
			int[] indexes = new int[fields.size()];
			for (int i = 0; i < indexes.length; i++) {
				indexes[i] = cursor.getColumnIndex(fields.get(i).getAnnotation(Column.class).name());
			}
			while (cursor.moveToNext()) {
				// The entity class needs a no-argument constructor reachable by reflection;
				// reflective failures are rethrown as RuntimeException.
				T entity = clazz.newInstance();
				for (int i = 0; i < indexes.length; i++) {
					// A NULL column leaves the field as the new instance had it, for example 0 for
					// an int without an initializer.
					if (indexes[i] >= 0 && !cursor.isNull(indexes[i])) {
						fields.get(i).set(entity, readValue(cursor, indexes[i], fields.get(i).getType()));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public long insert(T entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields) {
				// The id column is left out so that SQLite's autoincrement assigns it; the
				// entity's own id field is not updated afterwards.
				if (field.getAnnotation(Id.class) != null) {
					continue;
				}
				String name = field.getAnnotation(Column.class).name();
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					// true is written as 1 and false as 0, which readValue turns back with
					// getInt(...) != 0.
					values.put(name, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Number) {
					// Float and Double keep their fraction as a double; every other Number goes in
					// as a long, so an Integer 5 is stored as 5L.
					if (value instanceof Float || value instanceof Double) {
						values.put(name, ((Number) value).doubleValue());
					} else {
						values.put(name, ((Number) value).longValue());
					}
				} else {
					// Any other object is stored as its toString().
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// Returns the new row id, or -1 when SQLite rejects the row.
		return db.insert(tableName, null, values);
	}

	public void insertList(List<T> entityList) {
		// A null list is ignored; the entries are inserted one at a time, so open with
		// startWritableDatabase(true) to commit them together.
		if (entityList == null) {
			return;
		}
		for (T entity : entityList) {
			insert(entity);
		}
	}

	public int delete(String whereClause, String[] whereArgs) {
		// Returns the number of rows deleted.
		return db.delete(tableName, whereClause, whereArgs);
	}

	public int deleteAll() {
		return db.delete(tableName, null, null);
	}

	public void execSql(String sql, Object[] bindArgs) {
		db.execSQL(sql, bindArgs);
	}

	/**
	 * Chooses the Cursor getter by the field's declared type, mirroring the INTEGER/REAL/TEXT
	 * choice in AbDBHelper; every type not listed, String included, is read with getString.
	 */
	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		}
		if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		}
		if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		}
		if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		return cursor.getString(index);
	}
}
