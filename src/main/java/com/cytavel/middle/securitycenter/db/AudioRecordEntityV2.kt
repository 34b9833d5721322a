package com.cytavel.middle.securitycenter.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.File

/**
 * One recorded segment file for one order: every order being recorded gets its own row for the
 * same file. [uploadStatus] 0 is on the device only, 1 uploaded to OSS (at [ossPath]) and waiting to
 * be reported to the server.
 */
@Entity(tableName = "audio_record_v2")
class AudioRecordEntityV2(
    val orderId: String,
    val userId: String,
    val roleType: Int,
    val orderStatus: Int,
    val index: Int,
    val path: String,
    val startTime: Long
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var duration: Int = 0
    var decibelMin: Double? = null
    var decibelMax: Double? = null
    var decibelAvg: Double? = null
    var uploadStatus: Int = 0
    var ossPath: String = "audio_record/$userId/$orderId/${File(path).name}"
}
