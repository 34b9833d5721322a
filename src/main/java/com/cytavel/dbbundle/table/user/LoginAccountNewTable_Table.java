package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/** The columns of {@link LoginAccountNewTable}, for queries. */
public final class LoginAccountNewTable_Table {
    public static final Property<String> account = new Property<>(LoginAccountNewTable.class, "account");
    public static final Property<Date> loginTime = new Property<>(LoginAccountNewTable.class, "loginTime");
}
