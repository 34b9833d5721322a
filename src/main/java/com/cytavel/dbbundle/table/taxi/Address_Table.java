package com.cytavel.dbbundle.table.taxi;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/** The columns of {@link Address}, for queries. */
public final class Address_Table {
    public static final Property<String> userGuid = new Property<>(Address.class, "userGuid");
    public static final Property<String> name = new Property<>(Address.class, "name");
    public static final Property<String> address = new Property<>(Address.class, "address");
    public static final Property<Long> updateTime = new Property<>(Address.class, "updateTime");
}
