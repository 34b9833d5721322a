/*
 * Opens the local "bifrost.db" database through ORMLite at schema version 2. onCreate builds the
 * H5OfflineConfigModel table on first use, and onUpgrade migrates databases created at older
 * versions.
 */
package com.cytavel.bifrost.db;

import android.content.Context;

import com.alibaba.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.alibaba.j256.ormlite.support.ConnectionSource;
import com.alibaba.j256.ormlite.table.TableUtils;
import com.alibaba.mpaasdb.MPSQLiteDatabase;

public final class H5OfflineDBOpenHelper extends OrmLiteSqliteOpenHelper {

  private static final int DB_VERSION = 2;
  private static final String DB_NAME = "bifrost.db";
  private static final String DB_PASSWORD = "<db-password>";

  public H5OfflineDBOpenHelper(Context context) {
    super(context, DB_NAME, null, DB_VERSION);
  }

  @Override
  public void onCreate(MPSQLiteDatabase database, ConnectionSource connectionSource) {
    try {
      // Errors are printed and swallowed, so a failure here does not propagate to the caller.
      TableUtils.createTableIfNotExists(connectionSource, H5OfflineConfigModel.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onUpgrade(
      MPSQLiteDatabase database,
      ConnectionSource connectionSource,
      int oldVersion,
      int newVersion
  ) {
    // A database created at version 1 gains the isOnline column. A later DB_VERSION bump needs its
    // own oldVersion check here so that upgrades from any older version run in order.
    if (oldVersion < 2) {
      database.execSQL("ALTER TABLE h5_offline_config ADD COLUMN isOnline INTEGER");
    }
  }

}
