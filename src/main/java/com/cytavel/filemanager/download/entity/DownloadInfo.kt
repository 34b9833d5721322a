package com.cytavel.filemanager.download.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 一个下载任务的进度，按uniqueId存库，断点续传时读回
 */
@Entity(tableName = "download_info")
data class DownloadInfo(
    @PrimaryKey var uniqueId: String = "",
    var downloadUrl: String = "",
    var targetFile: String = "",
    var action: String = "",
    var fileSize: Long = 0,
    var location: Long = 0,
    var hasRange: Boolean = false,
    var statusCode: Int = 0,
    var fileMd5: String? = null
) : Serializable
