package com.cytavel.filedownload.library_filedownload.listener

import com.cytavel.okdownload.DownloadTask
import com.cytavel.okdownload.core.cause.EndCause
import com.cytavel.okdownload.core.cause.ResumeFailedCause
import com.cytavel.okdownload.core.listener.assist.Listener1Assist

/** Told how a download goes, on the download's own thread. */
abstract class HBDownloadTaskListener1 {
    abstract fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model)

    abstract fun retry(task: DownloadTask, cause: ResumeFailedCause)

    abstract fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long)

    abstract fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long)

    abstract fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model)
}
