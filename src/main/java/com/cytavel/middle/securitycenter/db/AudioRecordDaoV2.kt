package com.cytavel.middle.securitycenter.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

/**
 * 音频记录Dao
 * 包含音频记录的基本增删查改功能。
 */
@Dao
interface AudioRecordDaoV2 {
    /**
     * 根据用户id和状态查询音频记录
     * @param userId 用户id
     * @param status 上传状态
     */
    @Query("select * from audio_record_v2 where userId = :userId and uploadStatus = :status")
    fun findByUserIdAndStatus(userId: String, status: Int): List<AudioRecordEntityV2>

    /**
     * 根据文件路径查询音频记录
     * @param filePath 文件路径
     */
    @Query("select * from audio_record_v2 where path = :filePath")
    fun findByPath(filePath: String): List<AudioRecordEntityV2>

    /**
     * 插入一条音频记录
     * @param audioRecord 音频记录
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(audioRecord: AudioRecordEntityV2): Long

    /**
     * 更新一条音频记录
     * @param entity 音频记录
     */
    @Update
    fun update(entity: AudioRecordEntityV2)

    /**
     * 根据文件路径删除音频记录
     * @param filePath 文件路径
     */
    @Query("delete from audio_record_v2 where path = :filePath")
    fun deleteByPath(filePath: String)

    /**
     * 删除音频记录
     * @param entityList 音频记录列表
     */
    @Delete
    fun deleteEntities(entityList: List<AudioRecordEntityV2>)
}
