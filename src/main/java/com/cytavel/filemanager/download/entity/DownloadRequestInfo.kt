package com.cytavel.filemanager.download.entity

import android.content.Context
import com.cytavel.filemanager.download.database.DownloadDatabase
import java.io.File

/**
 * 下载请求：从[downloadUrl]下载到[targetFile]，进度以[action]广播
 */
class DownloadRequestInfo(val downloadUrl: String, val targetFile: String, val action: String) {

    val uniqueId: String
        get() = "$downloadUrl|${File(targetFile).absolutePath}"

    /**
     * 库中已有同一任务时接着它的进度，否则从头开始
     */
    fun getDownloadInfo(context: Context): DownloadInfo {
        return DownloadDatabase.getInstance(context).downloadDao().query(uniqueId)
            ?: DownloadInfo(uniqueId = uniqueId, downloadUrl = downloadUrl, targetFile = targetFile, action = action)
    }
}
