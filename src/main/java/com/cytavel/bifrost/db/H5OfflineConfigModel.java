package com.cytavel.bifrost.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the offline H5 config table (h5_offline_config) in bifrost.db.
 */
@DatabaseTable(tableName = "h5_offline_config")
public class H5OfflineConfigModel {

  @DatabaseField(generatedId = true)
  public long id;

  @DatabaseField
  public boolean isOnline;
}
