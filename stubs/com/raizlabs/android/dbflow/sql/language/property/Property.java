/*
 * Stand-in for DBFlow (com.raizlabs.android:DBFlow, not served): a small working ORM on Android's
 * SQLite with the members the app calls. Tables are made from the @Column/@PrimaryKey fields of
 * @Table classes when first used.
 */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

/** A column of a table, for conditions and ordering. */
public class Property<T> {
    private final Class<?> table;
    private final String name;

    public Property(Class<?> table, String name) {
        this.table = table;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Class<?> getTable() {
        return table;
    }

    public Operator eq(T value) {
        return new Operator(this, "=", value);
    }

    public Operator lessThanOrEq(T value) {
        return new Operator(this, "<=", value);
    }
}
