/*
 * Stand-in for DBFlow (com.raizlabs.android:DBFlow, not served): a small working ORM on Android's
 * SQLite with the members the app calls. Tables are made from the @Column/@PrimaryKey fields of
 * @Table classes when first used.
 */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.TableInfo;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/** A query on one table: conditions joined by AND, an order and an offset. */
public class Where<T> {
    private final Class<T> table;
    private final boolean delete;
    private final List<Operator> conditions = new ArrayList<>();
    private String orderBy;
    private int offset = -1;

    Where(Class<T> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public Where<T> where(Operator condition) {
        conditions.add(condition);
        return this;
    }

    public Where<T> and(Operator condition) {
        return where(condition);
    }

    public Where<T> orderBy(Property<?> property, boolean ascending) {
        orderBy = "`" + property.getName() + "` " + (ascending ? "ASC" : "DESC");
        return this;
    }

    public Where<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    private String whereSql(List<Object> args) {
        if (conditions.isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder(" WHERE ");
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                sql.append(" AND ");
            }
            Operator condition = conditions.get(i);
            sql.append(condition.sql);
            if (condition.value != null) {
                args.add(condition.value);
            }
        }
        return sql.toString();
    }

    private static String[] strings(List<Object> args) {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = String.valueOf(args.get(i));
        }
        return out;
    }

    public List<T> queryList() {
        return query(-1);
    }

    public T querySingle() {
        List<T> rows = query(1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private List<T> query(int limit) {
        TableInfo info = FlowManager.getTable(table);
        DatabaseWrapper db = FlowManager.getWritableDatabaseForTable(table);
        List<Object> args = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT * FROM `").append(info.name).append('`').append(whereSql(args));
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit > 0 || offset >= 0) {
            sql.append(" LIMIT ").append(limit > 0 ? limit : -1);
        }
        if (offset >= 0) {
            sql.append(" OFFSET ").append(offset);
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql.toString(), strings(args))) {
            while (cursor.moveToNext()) {
                rows.add((T) info.newModel(cursor));
            }
        }
        return rows;
    }

    /** Runs a delete. */
    public void execute() {
        if (!delete) {
            throw new IllegalStateException("not a delete");
        }
        TableInfo info = FlowManager.getTable(table);
        DatabaseWrapper db = FlowManager.getWritableDatabaseForTable(table);
        List<Object> args = new ArrayList<>();
        db.execSQL("DELETE FROM `" + info.name + "`" + whereSql(args), args.toArray());
    }
}
