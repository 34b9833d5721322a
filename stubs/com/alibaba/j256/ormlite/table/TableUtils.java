/*
 * Stand-in for the mPaaS encrypted-database copy of ORMLite (com.alibaba.j256.ormlite, not served):
 * only the types and calls this project uses; the work is handed on to the served ORMLite
 * (com.j256.ormlite:ormlite-android) over the platform SQLite.
 */
package com.alibaba.j256.ormlite.table;

import com.alibaba.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class TableUtils {
    public static <T> int createTableIfNotExists(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        return com.j256.ormlite.table.TableUtils.createTableIfNotExists(connectionSource, dataClass);
    }
}
