/*
 * Stand-in for DBFlow (com.raizlabs.android:DBFlow, not served): a small working ORM on Android's
 * SQLite with the members the app calls. Tables are made from the @Column/@PrimaryKey fields of
 * @Table classes when first used.
 */
package com.raizlabs.android.dbflow.config;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A model class's table: its name and its column fields, and how values go in and out.
 */
public class TableInfo {
    final Class<?> modelClass;
    public final String name;
    public final List<Field> columns = new ArrayList<>();
    public Field primaryKey;
    public boolean autoIncrement;

    TableInfo(Class<?> modelClass) {
        this.modelClass = modelClass;
        Table table = modelClass.getAnnotation(Table.class);
        name = table != null && !table.name().isEmpty() ? table.name() : modelClass.getSimpleName();
        for (Class<?> c = modelClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                if (key != null || field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    columns.add(field);
                    if (key != null) {
                        primaryKey = field;
                        autoIncrement = key.autoincrement();
                    }
                }
            }
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(name).append("` (");
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append('`').append(field.getName()).append("` ").append(sqlType(field.getType()));
            if (field == primaryKey) {
                sql.append(" PRIMARY KEY");
                if (autoIncrement) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        return sql.append(')').toString();
    }

    /** A value as SQLite stores it: dates as milliseconds, booleans as 0/1. */
    public static Object toSql(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        return value;
    }

    public ContentValues toContentValues(Object model, boolean withAutoKey) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns) {
                if (field == primaryKey && autoIncrement && !withAutoKey) {
                    continue;
                }
                Object value = toSql(field.get(model));
                String key = field.getName();
                if (value == null) {
                    values.putNull(key);
                } else if (value instanceof Long || value instanceof Integer) {
                    values.put(key, ((Number) value).longValue());
                } else if (value instanceof Number) {
                    values.put(key, ((Number) value).doubleValue());
                } else {
                    values.put(key, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public Object newModel(Cursor cursor) {
        try {
            Object model = modelClass.getDeclaredConstructor().newInstance();
            for (Field field : columns) {
                int index = cursor.getColumnIndex(field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getLong(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(model, cursor.getFloat(index));
                } else if (type == Date.class) {
                    field.set(model, new Date(cursor.getLong(index)));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object primaryKeyValue(Object model) {
        try {
            return primaryKey == null ? null : toSql(primaryKey.get(model));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setPrimaryKey(Object model, long id) {
        try {
            Class<?> type = primaryKey.getType();
            primaryKey.set(model, type == int.class || type == Integer.class ? (Object) (int) id : (Object) id);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
