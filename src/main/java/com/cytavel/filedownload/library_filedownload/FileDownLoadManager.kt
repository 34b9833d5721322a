package com.cytavel.filedownload.library_filedownload

import com.cytavel.filedownload.library_filedownload.listener.HBDownloadTaskListener1
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskQueueController
import com.cytavel.okdownload.DownloadTask
import com.cytavel.okdownload.core.cause.EndCause
import com.cytavel.okdownload.core.listener.assist.Listener1Assist
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors

/**
 * Downloads files with OkHttp: [start] starts one at once, [enqueue] queues it behind the others
 * (one at a time), [cancel] cancels one. A download goes to a temporary file that replaces the
 * target when complete.
 */
class FileDownLoadManager private constructor() {
    private val client = OkHttpClient()
    private val now = Executors.newCachedThreadPool()
    private val queue = Executors.newSingleThreadExecutor()

    fun start(dir: File, url: String, fileName: String, listener: HBDownloadTaskListener1, isPause: Boolean): DownloadTask =
        submit(dir, url, fileName, listener, isPause) { now.execute(it) }

    fun enqueue(dir: File, url: String, fileName: String, listener: HBDownloadTaskListener1, isPause: Boolean): DownloadTask =
        submit(dir, url, fileName, listener, isPause) { queue.execute(it) }

    /** Cancels the download; its listener hears CANCELED. */
    fun cancel(task: DownloadTask) {
        task.canceled = true
    }

    private fun submit(
        dir: File, url: String, fileName: String, listener: HBDownloadTaskListener1, isPause: Boolean,
        executor: (Runnable) -> Unit
    ): DownloadTask {
        val task = DownloadTask(url, dir, fileName)
        DownloadTaskQueueController.add(task)
        if (!isPause) executor(Runnable { run(task, listener) })
        return task
    }

    private fun run(task: DownloadTask, listener: HBDownloadTaskListener1) {
        val model = Listener1Assist.Listener1Model(task.id)
        listener.taskStart(task, model)
        val target = task.getFile()
        val temp = File(task.parentDir, task.fileName + ".tmp")
        var cause = EndCause.COMPLETED
        var error: Exception? = null
        try {
            client.newCall(Request.Builder().url(task.url).build()).execute().use { response ->
                val body = response.body
                if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code}")
                model.totalLength = body.contentLength()
                listener.connected(task, 1, 0, model.totalLength)
                task.parentDir.mkdirs()
                body.byteStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            if (task.canceled) {
                                cause = EndCause.CANCELED
                                break
                            }
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            model.currentOffset += n
                            listener.progress(task, model.currentOffset, model.totalLength)
                        }
                    }
                }
            }
            if (cause == EndCause.COMPLETED && !(temp.renameTo(target) || temp.copyTo(target, true).exists())) {
                throw IOException("cannot write $target")
            }
        } catch (e: Exception) {
            cause = if (task.canceled) EndCause.CANCELED else EndCause.ERROR
            error = e
        } finally {
            temp.delete()
            DownloadTaskQueueController.remove(task)
        }
        listener.taskEnd(task, cause, error, model)
    }

    companion object {
        private val INSTANCE by lazy { FileDownLoadManager() }

        @JvmStatic
        fun getInstance(): FileDownLoadManager = INSTANCE
    }
}
