package com.cytavel.ads.download

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.networking.http.core.Fetch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * Downloads ad files (images, videos, DSL styles) into the ads' folder, and starts the workers that
 * preload them.
 */
object HBDownloadManager {

    private val client by lazy { OkHttpClient() }

    fun startWorker(data: Data, worker: Class<out ListenableWorker>) {
        val request = OneTimeWorkRequest.Builder(worker).setInputData(data).build()
        try {
            WorkManager.getInstance(Fetch.appContext).enqueue(request)
        } catch (e: IllegalStateException) {
            // WorkManager is not set up in this process: nothing is preloaded.
            logd("WorkManager 未初始化: ${e.message}")
        }
    }

    /**
     * Downloads url into the ads' folder under fileName; true when the file is there afterwards.
     */
    suspend fun downloadFile(url: String, fileName: String): Boolean = withContext(Dispatchers.IO) {
        val dir = Setting.PATH ?: return@withContext false
        val target = File(dir, fileName)
        if (target.exists()) return@withContext true
        try {
            File(dir).mkdirs()
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) return@withContext false
                val tmp = File(dir, "$fileName.tmp")
                tmp.outputStream().use { out -> body.byteStream().copyTo(out) }
                tmp.renameTo(target)
            }
        } catch (e: Exception) {
            logd("下载失败 $url: ${e.message}")
            false
        }
    }
}
