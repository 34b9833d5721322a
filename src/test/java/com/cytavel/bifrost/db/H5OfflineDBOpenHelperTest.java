package com.cytavel.bifrost.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The bifrost offline database: made with its config table, and a version 1 table gains isOnline. */
@RunWith(RobolectricTestRunner.class)
public class H5OfflineDBOpenHelperTest {

    @Test
    public void theConfigTableIsMadeAndAnOldOneIsUpgraded() throws Exception {
        H5OfflineDBOpenHelper helper = new H5OfflineDBOpenHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        Dao<H5OfflineConfigModel, Long> dao = DaoManager.createDao(new AndroidConnectionSource(db), H5OfflineConfigModel.class);
        H5OfflineConfigModel row = new H5OfflineConfigModel();
        row.isOnline = true;
        dao.create(row);
        assertTrue(dao.queryForId(row.id).isOnline);

        db.execSQL("DROP TABLE h5_offline_config");
        db.execSQL("CREATE TABLE h5_offline_config (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        helper.onUpgrade(db, 1, 2);
        try (Cursor cursor = db.rawQuery("SELECT * FROM h5_offline_config", null)) {
            assertEquals(Arrays.asList("id", "isOnline"), Arrays.asList(cursor.getColumnNames()));
        }
        helper.close();
    }
}
