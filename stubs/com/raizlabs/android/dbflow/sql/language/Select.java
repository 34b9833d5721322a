/*
 * Stand-in for DBFlow (com.raizlabs.android:DBFlow, not served): a small working ORM on Android's
 * SQLite with the members the app calls. Tables are made from the @Column/@PrimaryKey fields of
 * @Table classes when first used.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/** Selects whole rows: the listed properties only narrow what the caller reads. */
public class Select {
    public Select(Property<?>... properties) {
    }

    public <T> Where<T> from(Class<T> table) {
        return new Where<>(table, false);
    }
}
