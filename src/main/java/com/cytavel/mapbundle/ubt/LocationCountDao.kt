/*
 * Room access for location_count_records; getFirstN returns the n rows with the lowest ids, and
 * delete matches rows by primary key.
 */
package com.cytavel.mapbundle.ubt

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface LocationCountDao {
    @Query("SELECT COUNT(*) FROM location_count_records")
    fun getCount(): Long

    @Query("SELECT * FROM location_count_records ORDER BY id LIMIT :n")
    fun getFirstN(n: Int): List<LocationCountEntity>

    @Insert
    fun insert(vararg locationCounts: LocationCountEntity)

    @Delete
    fun delete(vararg locationCounts: LocationCountEntity)
}
