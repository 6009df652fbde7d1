package com.beldatia.alacore.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.beldatia.alacore.config.AlaConfig;
import com.beldatia.alacore.util.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQLite的简单封装：实体与表行的相互转换。
 * <p>实体的非static、非transient字段（String、数字、boolean）各对应一列，列名为字段名驼峰转下划线，
 * 例如openimGroupId -> openim_group_id；IdEntity的id对应自增主键_id；boolean存为0/1。</p>
 * <p>默认表名由类名得出：去掉Entity后缀，驼峰转下划线，加t_前缀，例如PushFriendMsgEntity -> t_push_friend_msg。</p>
 * <p>表在第一次用到实体类时自动创建；表已存在但缺少字段对应的列时补上该列。</p>
 */
public class Db {

	private static final String TAG = "Db";

	private static final String COLUMN_ID = "_id";

	/**
	 * 数据库版本升级回调
	 */
	public interface DbUpgradeCallback {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private final SQLiteOpenHelper helper;

	/** 已检查过的"表名|类名" */
	private final Set<String> checkedTables = new HashSet<String>();

	private static final Map<Class<?>, List<Field>> FIELD_CACHE = new HashMap<Class<?>, List<Field>>();

	public Db(String name, int version) {
		this(name, null, version, AlaConfig.getContext());
	}

	public Db(String name, int version, Context context) {
		this(name, null, version, context);
	}

	/**
	 * @param createSql 建库时执行的语句，多条以;分隔
	 */
	public Db(String name, String createSql, int version) {
		this(name, createSql, version, AlaConfig.getContext());
	}

	private Db(String name, final String createSql, int version, Context context) {
		helper = new SQLiteOpenHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context,
				name, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				if (!TextUtils.isEmpty(createSql)) {
					for (String sql : createSql.split(";")) {
						sql = sql.trim();
						if (!TextUtils.isEmpty(sql)) {
							db.execSQL(sql);
						}
					}
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// 表结构由实体类自动补全
			}
		};
	}

	public SQLiteDatabase getWritableDatabase() {
		return helper.getWritableDatabase();
	}

	// ---------------------------------------------------------------- 查询

	/**
	 * 返回第一行，没有结果时返回null
	 */
	public <T> T findBySql(Class<T> cls, Sql sql) {
		List<T> list = query(cls, sql.getSql(), sql.getArgs(), true);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> listBySql(Class<T> cls, Sql sql) {
		return query(cls, sql.getSql(), sql.getArgs(), false);
	}

	/**
	 * 在指定表中按某一列的值查找第一行
	 */
	public <T> T findByWhere(String table, Class<T> cls, String column, String value) {
		ensureTable(table, cls);
		List<T> list = query(cls, "select * from " + table + " where " + column + " = ? limit 1", new String[] { value }, true);
		return list.isEmpty() ? null : list.get(0);
	}

	private <T> List<T> query(Class<T> cls, String sql, String[] args, boolean first) {
		List<T> list = new ArrayList<T>();
		ensureTable(getTableName(cls), cls);
		Cursor cursor = null;
		try {
			cursor = getWritableDatabase().rawQuery(sql, args);
			while (cursor.moveToNext()) {
				list.add(fromCursor(cls, cursor));
				if (first) {
					break;
				}
			}
		} catch (SQLException e) {
			LogUtils.w(TAG, "query failed: " + sql + ", " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- 写入

	/**
	 * 插入默认表，插入后实体的id为新行的_id
	 */
	public long insert(Object entity) {
		return insert(getTableName(entity.getClass()), entity);
	}

	public long insert(String table, Object entity) {
		ensureTable(table, entity.getClass());
		long rowId = getWritableDatabase().insert(table, null, toContentValues(entity));
		if (rowId != -1 && entity instanceof IdEntity) {
			((IdEntity) entity).setId(rowId);
		}
		return rowId;
	}

	/**
	 * 按_id更新，返回更新的行数
	 */
	public int update(IdEntity entity) {
		String table = getTableName(entity.getClass());
		ensureTable(table, entity.getClass());
		return getWritableDatabase().update(table, toContentValues(entity), COLUMN_ID + " = ?",
				new String[] { String.valueOf(entity.getId()) });
	}

	/**
	 * 更新默认表中column等于value的行
	 */
	public int update(String column, String value, Object entity) {
		return update(getTableName(entity.getClass()), column, value, entity);
	}

	public int update(String table, String column, String value, Object entity) {
		ensureTable(table, entity.getClass());
		return getWritableDatabase().update(table, toContentValues(entity), column + " = ?", new String[] { value });
	}

	/**
	 * id对应的行存在时更新，否则插入
	 */
	public void insertOrUpdate(IdEntity entity) {
		if (entity.getId() > 0 && update(entity) > 0) {
			return;
		}
		insert(entity);
	}

	// ---------------------------------------------------------------- 删除

	/**
	 * where为null时删除全部行；表不存在时什么也不做
	 */
	public int deleteBySql(String table, String where, String[] args) {
		try {
			return getWritableDatabase().delete(table, where, args);
		} catch (SQLException e) {
			LogUtils.w(TAG, "delete failed: " + table + ", " + e);
			return 0;
		}
	}

	public int deleteBySql(Class<?> cls, String where, String[] args) {
		String table = getTableName(cls);
		ensureTable(table, cls);
		return deleteBySql(table, where, args);
	}

	public int deleteByName(String table, String column, String value) {
		return deleteBySql(table, column + " = ?", new String[] { value });
	}

	public int deleteById(Class<?> cls, long id) {
		return deleteBySql(cls, COLUMN_ID + " = ?", new String[] { String.valueOf(id) });
	}

	// ---------------------------------------------------------------- 表结构

	/**
	 * 表不存在时按实体字段建表；已存在时补上缺少的列
	 */
	private synchronized void ensureTable(String table, Class<?> cls) {
		String key = table + "|" + cls.getName();
		if (checkedTables.contains(key)) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		Set<String> existing = new HashSet<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			int nameIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				existing.add(cursor.getString(nameIndex));
			}
		} finally {
			cursor.close();
		}
		List<Field> fields = getFields(cls);
		if (existing.isEmpty()) {
			StringBuilder sb = new StringBuilder("create table if not exists ").append(table)
					.append("(").append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL");
			for (Field field : fields) {
				sb.append(",").append(getColumnName(field)).append(" ").append(getColumnType(field));
			}
			sb.append(")");
			db.execSQL(sb.toString());
		} else {
			for (Field field : fields) {
				String column = getColumnName(field);
				if (!existing.contains(column)) {
					db.execSQL("alter table " + table + " add column " + column + " " + getColumnType(field));
				}
			}
		}
		checkedTables.add(key);
	}

	public static String getTableName(Class<?> cls) {
		String name = cls.getSimpleName();
		if (name.endsWith("Entity") && name.length() > "Entity".length()) {
			name = name.substring(0, name.length() - "Entity".length());
		}
		return "t_" + toUnderline(name);
	}

	private static String toUnderline(String name) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (Character.isUpperCase(c)) {
				if (i > 0) {
					sb.append('_');
				}
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String getColumnName(Field field) {
		if (field.getDeclaringClass() == IdEntity.class && "id".equals(field.getName())) {
			return COLUMN_ID;
		}
		return toUnderline(field.getName());
	}

	private static String getColumnType(Field field) {
		Class<?> type = field.getType();
		if (type == String.class) {
			return "TEXT";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static boolean isSupported(Class<?> type) {
		return type == String.class || type.isPrimitive() && type != char.class || type == Integer.class
				|| type == Long.class || type == Short.class || type == Byte.class || type == Boolean.class
				|| type == Float.class || type == Double.class;
	}

	/**
	 * 实体及其父类中可存储的字段，不含IdEntity的id
	 */
	private static List<Field> getFields(Class<?> cls) {
		synchronized (FIELD_CACHE) {
			List<Field> fields = FIELD_CACHE.get(cls);
			if (fields == null) {
				fields = new ArrayList<Field>();
				Set<String> columns = new HashSet<String>();
				columns.add(COLUMN_ID);
				for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
					for (Field field : c.getDeclaredFields()) {
						int mod = field.getModifiers();
						if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
								|| !isSupported(field.getType())) {
							continue;
						}
						String column = getColumnName(field);
						if (columns.add(column)) {
							field.setAccessible(true);
							fields.add(field);
						}
					}
				}
				FIELD_CACHE.put(cls, fields);
			}
			return fields;
		}
	}

	private static Field getIdField() {
		try {
			Field field = IdEntity.class.getDeclaredField("id");
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}

	private static ContentValues toContentValues(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : getFields(entity.getClass())) {
				String column = getColumnName(field);
				Object value = field.get(entity);
				if (value == null) {
					values.putNull(column);
				} else if (value instanceof Boolean) {
					values.put(column, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof String) {
					values.put(column, (String) value);
				} else if (value instanceof Long) {
					values.put(column, (Long) value);
				} else if (value instanceof Integer) {
					values.put(column, (Integer) value);
				} else if (value instanceof Short) {
					values.put(column, (Short) value);
				} else if (value instanceof Byte) {
					values.put(column, (Byte) value);
				} else if (value instanceof Float) {
					values.put(column, (Float) value);
				} else if (value instanceof Double) {
					values.put(column, (Double) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	private static <T> T fromCursor(Class<T> cls, Cursor cursor) {
		try {
			Constructor<T> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			Map<String, Field> byColumn = new HashMap<String, Field>();
			for (Field field : getFields(cls)) {
				byColumn.put(getColumnName(field), field);
			}
			if (entity instanceof IdEntity) {
				byColumn.put(COLUMN_ID, getIdField());
			}
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				Field field = byColumn.get(cursor.getColumnName(i));
				if (field == null || cursor.isNull(i)) {
					continue;
				}
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(entity, cursor.getString(i));
				} else if (type == long.class || type == Long.class) {
					field.set(entity, cursor.getLong(i));
				} else if (type == int.class || type == Integer.class) {
					field.set(entity, cursor.getInt(i));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(entity, cursor.getInt(i) != 0);
				} else if (type == short.class || type == Short.class) {
					field.set(entity, cursor.getShort(i));
				} else if (type == byte.class || type == Byte.class) {
					field.set(entity, (byte) cursor.getInt(i));
				} else if (type == float.class || type == Float.class) {
					field.set(entity, cursor.getFloat(i));
				} else if (type == double.class || type == Double.class) {
					field.set(entity, cursor.getDouble(i));
				}
			}
			return entity;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + cls.getName(), e);
		}
	}
}
