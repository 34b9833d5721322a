/*
 * Stand-in for the mPaaS encrypted-database copy of ORMLite (com.alibaba.j256.ormlite, not served):
 * only the types and calls this project uses; the work is handed on to the served ORMLite
 * (com.j256.ormlite:ormlite-android) over the platform SQLite.
 */
package com.alibaba.j256.ormlite.android.apptools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.j256.ormlite.support.ConnectionSource;
import com.alibaba.mpaasdb.MPSQLiteDatabase;
import com.j256.ormlite.android.AndroidConnectionSource;

public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {
    private final Source connectionSource = new Source(this);

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
    }

    public abstract void onCreate(MPSQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(MPSQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        onCreate(new MPSQLiteDatabase(db), new Source(db));
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(new MPSQLiteDatabase(db), new Source(db), oldVersion, newVersion);
    }

    @Override
    public void close() {
        super.close();
        connectionSource.closeQuietly();
    }

    /** ORMLite's connection source over this helper, or over the database being created or upgraded. */
    private static final class Source extends AndroidConnectionSource implements ConnectionSource {
        Source(SQLiteOpenHelper helper) {
            super(helper);
        }

        Source(SQLiteDatabase database) {
            super(database);
        }
    }
}
