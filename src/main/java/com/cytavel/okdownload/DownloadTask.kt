package com.cytavel.okdownload

import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/** One file to download: from [url] into [parentDir]/[fileName]. */
class DownloadTask(val url: String, val parentDir: File, val fileName: String) {
    val id = IDS.incrementAndGet()

    @Volatile
    var canceled = false
        internal set

    /** The file it downloads to. */
    fun getFile(): File = File(parentDir, fileName)

    companion object {
        private val IDS = AtomicInteger()
    }
}
