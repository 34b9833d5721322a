/*
 * Room access for location_error_records, with the same count, lowest-id read, insert and
 * primary-key delete as the count table.
 */
package com.cytavel.mapbundle.ubt

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface LocationErrorDao {
    @Query("SELECT COUNT(*) FROM location_error_records")
    fun getCount(): Long

    @Query("SELECT * FROM location_error_records ORDER BY id LIMIT :n")
    fun getFirstN(n: Int): List<LocationErrorEntity>

    @Insert
    fun insert(vararg locationErrors: LocationErrorEntity)

    @Delete
    fun delete(vararg locationErrors: LocationErrorEntity)
}
