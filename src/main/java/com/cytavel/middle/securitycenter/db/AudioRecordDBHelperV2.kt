package com.cytavel.middle.securitycenter.db

import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordManager
import com.cytavel.publicbundle.logger.Logger

/**
 * The recorder's rows. A failing database call is logged and reported to the recorder's listeners
 * ([AudioRecordManager.onDBError], code -6000) and answers as if nothing was found.
 */
object AudioRecordDBHelperV2 {

    private const val TAG = "AudioRecordV2-DB"

    private val dao: AudioRecordDaoV2
        get() = AudioRecordDatabaseV2.getInstance(Utils.getApp()).audioRecordDao()

    private inline fun <T> safe(default: T, block: () -> T): T = try {
        block()
    } catch (e: Exception) {
        Logger.e(TAG, "db error: ${e.message}", e)
        AudioRecordManager.onDBError(-6000, e.message ?: "db error")
        default
    }

    fun insert(entity: AudioRecordEntityV2) = safe(-1L) { dao.insert(entity) }

    fun update(entity: AudioRecordEntityV2) = safe(Unit) { dao.update(entity) }

    fun getByFilePath(filePath: String): List<AudioRecordEntityV2>? = safe(null) { dao.findByPath(filePath) }

    fun deleteByFilePath(filePath: String) = safe(Unit) { dao.deleteByPath(filePath) }

    fun deleteEntities(entities: List<AudioRecordEntityV2>) = safe(Unit) { dao.deleteEntities(entities) }

    /** The current user's rows with this upload status. */
    fun queryByUploadStatus(status: Int): List<AudioRecordEntityV2> {
        val userId = DBAccessor.getInstance().userAccessor?.userGuid ?: return emptyList()
        return safe(emptyList()) { dao.findByUserIdAndStatus(userId, status) }
    }
}
