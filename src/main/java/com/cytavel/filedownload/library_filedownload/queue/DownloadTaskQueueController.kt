package com.cytavel.filedownload.library_filedownload.queue

import com.cytavel.okdownload.DownloadTask
import java.util.concurrent.ConcurrentHashMap

/** The downloads not yet ended, by URL. */
object DownloadTaskQueueController {
    private val tasks = ConcurrentHashMap<String, DownloadTask>()

    internal fun add(task: DownloadTask) {
        tasks[task.url] = task
    }

    internal fun remove(task: DownloadTask) {
        tasks.remove(task.url, task)
    }

    /** The download of [url] that has not ended, or null. */
    @JvmStatic
    fun getTask(url: String): DownloadTask? = tasks[url]
}
