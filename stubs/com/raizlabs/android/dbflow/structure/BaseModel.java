/*
 * Stand-in for DBFlow (com.raizlabs.android:DBFlow, not served): a small working ORM on Android's
 * SQLite with the members the app calls. Tables are made from the @Column/@PrimaryKey fields of
 * @Table classes when first used.
 */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.TableInfo;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * A row of a @Table class: saved by its primary key (an auto-increment key of 0 means "new").
 */
public class BaseModel {

    private TableInfo table() {
        return FlowManager.getTable(getClass());
    }

    private DatabaseWrapper db() {
        return FlowManager.getWritableDatabaseForTable(getClass());
    }

    private boolean hasKey(TableInfo table) {
        Object key = table.primaryKeyValue(this);
        return key != null && !(table.autoIncrement && key instanceof Number && ((Number) key).longValue() == 0);
    }

    public boolean exists() {
        TableInfo table = table();
        if (table.primaryKey == null || !hasKey(table)) {
            return false;
        }
        try (Cursor cursor = db().rawQuery("SELECT 1 FROM `" + table.name + "` WHERE `" + table.primaryKey.getName()
                + "` = ?", new String[]{String.valueOf(table.primaryKeyValue(this))})) {
            return cursor.moveToFirst();
        }
    }

    public boolean save() {
        TableInfo table = table();
        DatabaseWrapper db = db();
        if (table.primaryKey != null && exists()) {
            ContentValues values = table.toContentValues(this, true);
            return db.getDatabase().update(table.name, values, "`" + table.primaryKey.getName() + "` = ?",
                    new String[]{String.valueOf(table.primaryKeyValue(this))}) > 0;
        }
        long id = db.getDatabase().insertWithOnConflict(table.name, null,
                table.toContentValues(this, hasKey(table)), android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1 && table.autoIncrement) {
            table.setPrimaryKey(this, id);
        }
        return id != -1;
    }

    public boolean delete() {
        TableInfo table = table();
        if (table.primaryKey == null) {
            return false;
        }
        return db().getDatabase().delete(table.name, "`" + table.primaryKey.getName() + "` = ?",
                new String[]{String.valueOf(table.primaryKeyValue(this))}) > 0;
    }

    public AsyncModel<BaseModel> async() {
        return new AsyncModel<>(this);
    }
}
