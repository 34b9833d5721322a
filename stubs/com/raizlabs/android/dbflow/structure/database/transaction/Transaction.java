/*
 * Stand-in for DBFlow (com.raizlabs.android:DBFlow, not served): a small working ORM on Android's
 * SQLite with the members the app calls. Tables are made from the @Column/@PrimaryKey fields of
 * @Table classes when first used.
 */
package com.raizlabs.android.dbflow.structure.database.transaction;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs its ITransaction inside one SQLite transaction, on the database's single background thread.
 */
public class Transaction {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final DatabaseDefinition database;
    private final ITransaction transaction;

    Transaction(DatabaseDefinition database, ITransaction transaction) {
        this.database = database;
        this.transaction = transaction;
    }

    public void execute() {
        EXECUTOR.execute(this::executeSync);
    }

    public void executeSync() {
        DatabaseWrapper wrapper = database.getWritableDatabase();
        wrapper.beginTransaction();
        try {
            transaction.execute(wrapper);
            wrapper.setTransactionSuccessful();
        } finally {
            wrapper.endTransaction();
        }
    }

    public static class Builder {
        private final DatabaseDefinition database;
        private final ITransaction transaction;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Transaction build() {
            return new Transaction(database, transaction);
        }
    }
}
