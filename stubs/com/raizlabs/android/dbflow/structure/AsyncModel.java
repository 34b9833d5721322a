/*
 * Stand-in for DBFlow (com.raizlabs.android:DBFlow, not served): a small working ORM on Android's
 * SQLite with the members the app calls. Tables are made from the @Column/@PrimaryKey fields of
 * @Table classes when first used.
 */
package com.raizlabs.android.dbflow.structure;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Saves or deletes its model on a background thread. */
public class AsyncModel<T extends BaseModel> {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final T model;

    AsyncModel(T model) {
        this.model = model;
    }

    public void save() {
        EXECUTOR.execute(model::save);
    }

    public void delete() {
        EXECUTOR.execute(model::delete);
    }
}
