package com.cytavel.configcenterclient.repository.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytavel.configcenterclient.core.ModuleItem

@Dao
interface ModuleItemDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(moduleItem: ModuleItem)

    @Query("SELECT * FROM moduleItems")
    fun getAll(): List<ModuleItem>
}
