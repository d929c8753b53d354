/*
 * Stand-in (stubs/): a small working replacement of the LiteOrm library over Android's SQLite,
 * which no reachable registry serves. Only what this app calls. Each model class gets one table,
 * made from its fields on first use; a field named "id" is the auto-increment key. Values are
 * bound as parameters.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LiteOrm {
    /**
     * Any field named id is the auto-increment key here, whereas LiteOrm itself takes the key from
     * the field marked with its PrimaryKey annotation.
     */
    private static final String ID = "id";
    /** One connection per database file, shared by every instance and counted by its references. */
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<String, SQLiteDatabase>();

    private final SQLiteDatabase db;
    private final Set<String> tables = new HashSet<String>();

    private LiteOrm(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * No cascade is done here: related objects are neither saved nor loaded with their owner, as
     * LiteOrm's cascade instance does through its mapping annotations.
     */
    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getAbsolutePath();
        synchronized (OPEN) {
            SQLiteDatabase db = OPEN.get(path);
            if (db != null && db.isOpen()) {
                db.acquireReference();
            } else {
                context.getDatabasePath(dbName).getParentFile().mkdirs();
                db = SQLiteDatabase.openOrCreateDatabase(path, null);
                OPEN.put(path, db);
            }
            return new LiteOrm(db);
        }
    }

    public void close() {
        synchronized (OPEN) {
            db.close();
        }
    }

    public long insert(Object entity) {
        String table = table(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field field : columns(entity.getClass())) {
            put(values, field.getName(), get(field, entity));
        }
        long id = db.insert(table, null, values);
        Field idField = field(entity.getClass(), ID);
        if (idField != null && id != -1) {
            set(idField, entity, id);
        }
        return id;
    }

    public int insert(Collection<?> collection) {
        int count = 0;
        db.beginTransaction();
        try {
            for (Object entity : collection) {
                if (insert(entity) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    public <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Class<T> type = qb.getQueryClass();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(table(type));
        // Only one equality condition and one descending order can reach the SQL here, far less
        // than LiteOrm's own QueryBuilder offers.
        if (qb.getWhereColumn() != null) {
            sql.append(" WHERE ").append(column(type, qb.getWhereColumn())).append("=?");
        }
        if (qb.getOrderDescColumn() != null) {
            sql.append(" ORDER BY ").append(column(type, qb.getOrderDescColumn())).append(" DESC");
        }
        ArrayList<T> rows = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql.toString(), args(qb.getWhereValue()));
        try {
            while (cursor.moveToNext()) {
                T row = newInstance(type);
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Field field = field(type, cursor.getColumnName(i));
                    if (field != null) {
                        set(field, row, read(cursor, i, field.getType()));
                    }
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public long queryCount(QueryBuilder<?> qb) {
        Class<?> type = qb.getQueryClass();
        String sql = "SELECT COUNT(*) FROM " + table(type);
        if (qb.getWhereColumn() != null) {
            sql += " WHERE " + column(type, qb.getWhereColumn()) + "=?";
        }
        Cursor cursor = db.rawQuery(sql, args(qb.getWhereValue()));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public int delete(WhereBuilder where) {
        Class<?> type = where.getTableClass();
        return db.delete(table(type), column(type, where.getColumn()) + "=?", args(where.getValue()));
    }

    /**
     * Writes only the columns that cv names, from entity, to the row with entity's id.
     */
    public int update(Object entity, ColumnsValue cv, ConflictAlgorithm conflictAlgorithm) {
        Class<?> type = entity.getClass();
        String table = table(type);
        ContentValues values = new ContentValues();
        for (String name : cv.columns) {
            put(values, column(type, name), get(field(type, name), entity));
        }
        Object id = get(field(type, ID), entity);
        return db.updateWithOnConflict(table, values, ID + "=?", args(id), conflictAlgorithm.getAlgorithm());
    }

    /** The class's table, created from its fields the first time it is used. */
    private String table(Class<?> type) {
        // The name is the class name with dots turned to underscores; LiteOrm's Table annotation,
        // which can set another name, is not read here.
        String table = type.getName().replace('.', '_');
        if (!tables.add(table)) {
            return table;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return table;
    }

    private static ArrayList<Field> columns(Class<?> type) {
        ArrayList<Field> fields = new ArrayList<Field>();
        // LiteOrm's Column and Ignore annotations are not read here: every instance field except
        // id becomes a column under its own field name.
        for (Field field : type.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                    && !field.getName().equals(ID)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field field(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /** A column name checked against the model's fields, so that no other text reaches the SQL. */
    private static String column(Class<?> type, String name) {
        if (field(type, name) == null) {
            throw new IllegalArgumentException("no column " + name + " in " + type.getName());
        }
        return name;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static String[] args(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return new String[]{(Boolean) value ? "1" : "0"};
        }
        return new String[]{String.valueOf(value)};
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Number && !(value instanceof Float || value instanceof Double)) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (cursor.isNull(i)) {
            return null;
        }
        if (type == String.class) {
            return cursor.getString(i);
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(i);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(i);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(i);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(i) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(i);
        }
        return cursor.getDouble(i);
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object entity, Object value) {
        if (value == null && field.getType().isPrimitive()) {
            return;
        }
        try {
            if (field.getType() == int.class && value instanceof Long) {
                value = ((Long) value).intValue();
            }
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a constructor without arguments", e);
        }
    }
}
