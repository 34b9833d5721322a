package com.cytavel.filemanager.download.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cytavel.filemanager.download.entity.DownloadInfo

@Dao
interface DownloadDao {
    @Query("SELECT * FROM download_info WHERE uniqueId = :uniqueId")
    fun query(uniqueId: String): DownloadInfo?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(info: DownloadInfo)

    @Delete
    fun delete(info: DownloadInfo)
}
