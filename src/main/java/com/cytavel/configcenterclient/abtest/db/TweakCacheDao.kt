/*
 * Reads, replaces and deletes cached tweak results by module and key. findCache returns null when
 * no row exists, and insertCache overwrites any row with the same key pair.
 */
package com.cytavel.configcenterclient.abtest.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TweakCacheDao {

    @Query("SELECT * FROM tweakCache WHERE moduleCode = :moduleCode AND keyCode = :keyCode")
    fun findCache(moduleCode: String, keyCode: String): TweakCache?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCache(tweakCache: TweakCache): Long

    @Query("DELETE FROM tweakCache WHERE moduleCode = :moduleCode AND keyCode = :keyCode")
    fun deleteCache(moduleCode: String, keyCode: String)
}
