/*
 * Stand-in for DBFlow (com.raizlabs.android:DBFlow, not served): a small working ORM on Android's
 * SQLite with the members the app calls. Tables are made from the @Column/@PrimaryKey fields of
 * @Table classes when first used.
 */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> DATABASES = new HashMap<>();
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<>();

    /** A new context (a new app) drops the databases opened for the one before. */
    public static synchronized void init(Context appContext) {
        Context app = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        if (app != context) {
            DATABASES.clear();
        }
        context = app;
    }

    public static synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = DATABASES.get(databaseClass);
        if (definition == null) {
            if (context == null) {
                throw new IllegalStateException("FlowManager.init was not called");
            }
            Database database = databaseClass.getAnnotation(Database.class);
            if (database == null) {
                throw new IllegalArgumentException(databaseClass + " has no @Database");
            }
            definition = new DatabaseDefinition(context, database.name(), database.version());
            DATABASES.put(databaseClass, definition);
        }
        return definition;
    }

    public static synchronized TableInfo getTable(Class<?> modelClass) {
        TableInfo table = TABLES.get(modelClass);
        if (table == null) {
            table = new TableInfo(modelClass);
            TABLES.put(modelClass, table);
        }
        return table;
    }

    /** The database that holds the model's table, with the table made. */
    public static DatabaseWrapper getWritableDatabaseForTable(Class<?> modelClass) {
        Table table = modelClass.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(modelClass + " has no @Table");
        }
        return getDatabase(table.database()).forTable(getTable(modelClass));
    }
}
