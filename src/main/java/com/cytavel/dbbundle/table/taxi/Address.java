package com.cytavel.dbbundle.table.taxi;

import com.cytavel.dbbundle.MainNewDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * An address a user used, kept per user guid; updateTime orders them newest first.
 */
@Table(database = MainNewDatabase.class)
public class Address extends BaseModel {
    @PrimaryKey(autoincrement = true)
    public long id;
    @Column
    public String userGuid;
    @Column
    public String name;
    @Column
    public String address;
    @Column
    public Long updateTime;
}
