package com.cytavel.dbbundle;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * The app's own database: login info, login accounts, addresses and the cached histories.
 */
@Database(name = MainNewDatabase.NAME, version = MainNewDatabase.VERSION)
public class MainNewDatabase {
    public static final String NAME = "MainNewDatabase";
    public static final int VERSION = 1;
}
