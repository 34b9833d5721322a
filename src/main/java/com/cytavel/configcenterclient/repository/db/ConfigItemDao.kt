/*
 * Room queries on the configItems table, each addressed by module and key code.
 */
package com.cytavel.configcenterclient.repository.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytavel.configcenterclient.core.ConfigItem

@Dao
interface ConfigItemDao {

    /**
     * Returns null when no row matches the module and key.
     */
    @Query("SELECT keyValue FROM configItems WHERE keyCode = :keyCode AND moduleCode = :moduleCode")
    fun findKeyValue(moduleCode: String, keyCode: String): String?

    @Query("SELECT keyCode FROM configItems WHERE keyCode = :keyCode AND moduleCode = :moduleCode")
    fun findKeyCode(moduleCode: String, keyCode: String): String?

    @Query("SELECT * FROM configItems WHERE moduleCode IN (:moduleCodes)")
    fun getByModuleCodes(moduleCodes: List<String>): List<ConfigItem>

    /**
     * REPLACE makes this an upsert, so the insert and update actions both go through it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(configItem: ConfigItem)

    /**
     * Room finds the row to delete by the item's primary key fields; the other fields are not
     * compared.
     */
    @Delete
    fun delete(configItem: ConfigItem)
}
