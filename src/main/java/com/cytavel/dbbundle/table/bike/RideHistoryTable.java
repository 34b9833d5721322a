package com.cytavel.dbbundle.table.bike;

import com.cytavel.dbbundle.MainNewDatabase;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/** A cached history row; the cache is only ever emptied here. */
@Table(database = MainNewDatabase.class)
public class RideHistoryTable extends BaseModel {
    @PrimaryKey(autoincrement = true)
    public long id;
}
