/*
 * Stand-in for DBFlow (com.raizlabs.android:DBFlow, not served): a small working ORM on Android's
 * SQLite with the members the app calls. Tables are made from the @Column/@PrimaryKey fields of
 * @Table classes when first used.
 */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.TableInfo;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/** A condition on one column; its value goes into the SQL as a parameter. */
public class Operator {
    final String sql;
    final Object value;

    public Operator(Property<?> property, String operation, Object value) {
        this.value = TableInfo.toSql(value);
        this.sql = "`" + property.getName() + "` " + (this.value == null ? (operation.equals("=") ? "IS NULL" : operation + " NULL") : operation + " ?");
    }
}
