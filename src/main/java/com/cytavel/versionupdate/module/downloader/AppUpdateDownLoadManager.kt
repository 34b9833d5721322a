package com.cytavel.versionupdate.module.downloader

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.filemanager.download.DownloadTask
import com.cytavel.filemanager.download.entity.DownloadInfo
import com.cytavel.filemanager.download.entity.DownloadRequestInfo
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import java.io.File
import java.util.concurrent.Executors

/**
 * Downloads an update package with the file manager's resumable download task into the app's
 * download folder, and reports progress and the end to a listener on the main thread.
 */
class AppUpdateDownLoadManager private constructor() {

    interface DownloadListener {
        fun onProgress(progress: Int)
        fun onFinish(file: File)
        fun onFail(e: Throwable?)
    }

    fun startDownload(updateInfo: UpdateInfo, listener: DownloadListener) {
        val context = InitDataHolder.context
        val url = updateInfo.url
        if (context == null || url.isNullOrEmpty()) {
            main.post { listener.onFail(IllegalArgumentException("no package url")) }
            return
        }
        val dir = context.getExternalFilesDir("update") ?: File(context.filesDir, "update")
        dir.mkdirs()
        val target = File(dir, "app-${updateInfo.appVersion ?: "update"}.apk")
        val action = ACTION_PREFIX + url.hashCode()
        val broadcasts = LocalBroadcastManager.getInstance(context)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                val info = intent.getSerializableExtra(DownloadTask.EXTRA_DOWNLOAD_FILE) as? DownloadInfo ?: return
                if (info.fileSize > 0) listener.onProgress((info.location * 100 / info.fileSize).toInt())
            }
        }
        broadcasts.registerReceiver(receiver, IntentFilter(action))
        executor.execute {
            var error: Throwable? = null
            val ok = try {
                DownloadTask(context, DownloadRequestInfo(url, target.absolutePath, action)).download()
            } catch (e: Exception) {
                error = e
                false
            }
            main.post {
                broadcasts.unregisterReceiver(receiver)
                if (ok && target.exists()) listener.onFinish(target) else listener.onFail(error)
            }
        }
    }

    companion object {
        private const val ACTION_PREFIX = "com.cytavel.versionupdate.download."
        private val downLoader = AppUpdateDownLoadManager()
        private val executor = Executors.newSingleThreadExecutor()
        private val main = Handler(Looper.getMainLooper())

        @JvmStatic
        fun getDownLoader() = downLoader
    }
}
