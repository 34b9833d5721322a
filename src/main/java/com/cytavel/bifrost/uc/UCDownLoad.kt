/*
 * Downloads the UC so zip for the device ABI and installs it, either right away with progress
 * reported on the main thread or through the shared download queue. downloadUC stores the load
 * callback and then picks the path by whether an Activity is given, while startNow goes straight
 * to the immediate path. Both listeners end in finishTask, which checks the downloaded file
 * against the ABI's md5, unzips it into the UC directory and reports success or failure. Once an
 * immediate download has started, the isNowDownload flag makes queued task ends return without
 * reporting, so only the immediate path reports a result.
 */
package com.cytavel.bifrost.uc

import android.app.Activity
import android.app.Application

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ZipUtils
import com.cytavel.filedownload.library_filedownload.FileDownLoadManager
import com.cytavel.filedownload.library_filedownload.listener.HBDownloadTaskListener1
import com.cytavel.filedownload.library_filedownload.queue.DownloadTaskQueueController
import com.cytavel.filedownload.library_filedownload.utils.DownloadQueueUtils
import com.cytavel.okdownload.DownloadTask
import com.cytavel.okdownload.core.cause.EndCause
import com.cytavel.okdownload.core.cause.ResumeFailedCause
import com.cytavel.okdownload.core.listener.assist.Listener1Assist

import java.util.Locale

import org.jetbrains.anko.runOnUiThread

/**
 * UC下载器
 */
class UCDownLoad {

    private val MPAAS_PLUGIN_LIB_DIR: String = "plugins_lib"

    /**
     * Read once when the object is built; it supplies the URL for immediate downloads and the
     * expected md5 for every finishTask check, queued ones included.
     */
    private val abiInfo = UCSoInfo.getUCSoAbi()

    private var callback: UCSoLoader.LoadCallback? = null

    /**
     * Once true, every later queued taskEnd returns early, including queued downloads that
     * complete normally.
     */
    private var isNowDownload = false

    //立即下载逻辑
    private fun downloadUCByNow(context: Activity, progressCallback: (Int) -> Unit) {
        // Set before any old task is cancelled, so a cancelled queued task returns early in its
        // own taskEnd instead of reporting a failure.
        isNowDownload = true
        // Whichever listener the old task had stays silent after the cancel: the immediate
        // listener ignores CANCELED, and the queued one returns because the flag is already set.
        val oldTask = DownloadTaskQueueController.getTask(abiInfo.soUrl) //查询是否有旧任务
        oldTask?.run {
            FileDownLoadManager.getInstance().cancel(this) //如果有下载中的任务,直接取消之前的任务
        }
        FileDownLoadManager.getInstance().start(
            DownloadQueueUtils.getDownloadDir(MPAAS_PLUGIN_LIB_DIR),
            abiInfo.soUrl,
            UCInstallUtils.getUcSoZipName(),
            listener = object : HBDownloadTaskListener1() {
                override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
                }

                override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                    logDI("progress Now currentOffset = $currentOffset totalLength = $totalLength")
                    val application: Application = Utils.a()
                    // 在主线程回调下载进度
                    application.runOnUiThread {
                        // Integer percent, computed on the main thread; for example, 512 of 2048
                        // bytes gives 512 * 100 / 2048 = 25.
                        var progress = currentOffset * 100 / totalLength
                        progressCallback.invoke(progress.toInt())
                    }
                }

                override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
                }


                override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                    logDI("taskEnd Now cause = $cause Thread = ${Thread.currentThread().name}")
                    // A cancelled task gets no callback. A later downloadUCByNow call passes the
                    // old task for this URL to cancel before starting a new one.
                    if (cause == EndCause.CANCELED) {
                    } else {
                        finishTask(task, cause)
                    }
                }


                override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                }

            }, isPause = false
        )
    }

    //队列下载逻辑
    private fun downloadUCByQueue() {
        // Reads the ABI info again instead of using the field, so the URL that is enqueued comes
        // from this fresh copy.
        val ucSoAbi = UCSoInfo.getUCSoAbi()
        logDI("downloadUCByQueue Thread = ${Thread.currentThread().name}")
        FileDownLoadManager.getInstance().enqueue(DownloadQueueUtils.getDownloadDir(MPAAS_PLUGIN_LIB_DIR),
            ucSoAbi.soUrl, UCInstallUtils.getUcSoZipName(),
            listener = object : HBDownloadTaskListener1() {
                override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {

                }

                override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                    logDI("progress  currentOffset = $currentOffset totalLength = $totalLength")
                }

                override fun retry(task: DownloadTask, cause: ResumeFailedCause) {

                }

                override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                    logDI("taskEnd Thread = ${Thread.currentThread().name}")
                    if (isNowDownload) {
                        return
                    }
                    finishTask(task, cause)
                }

                override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {
                    logDI("taskStart Thread = ${Thread.currentThread().name}")

                }
            },
            isPause = false
        )

    }

    /**
     * Reports success only when the task completed, its file exists, the lowercased FileUtils.o
     * value equals abiInfo.md5, and unzipping into the UC directory does not throw; every other
     * outcome reports HB_DOWNLOAD_FAIL.
     */
    private fun finishTask(task: DownloadTask, cause: EndCause) {
        val file = task.getFile()
        if (cause == EndCause.COMPLETED && file != null && file.exists()) {
            val fileMd5 = FileUtils.o(file)
            // The comparison below is case-sensitive, so it matches only when abiInfo.md5 is also
            // in lowercase.
            val toLowerCase = fileMd5.lowercase(Locale.getDefault())
            logDI("taskEnd:md5 =  $toLowerCase code md5 = ${abiInfo.md5}")
            if (toLowerCase == abiInfo.md5) {
                // An unzip exception reports failure and keeps the zip. Otherwise onLoadSuccess is
                // reported and the zip is deleted afterwards.
                try {
                    ZipUtils.b(file.path, UCInstallUtils.getUCDownDirPath())
                }catch (e:Exception){
                    e.printStackTrace()
                    callback?.onLoadFail(UCCode.HB_DOWNLOAD_FAIL)
                    return
                }
                callback?.onLoadSuccess(toLowerCase)
                task.getFile()?.delete()
            } else {
                callback?.onLoadFail(UCCode.HB_DOWNLOAD_FAIL)
                // A file that fails the md5 check is deleted before the next attempt.
                task.getFile()?.delete()
            }
        } else {
            // Covers every cause other than COMPLETED, and a missing file; nothing is deleted on
            // this path.
            callback?.onLoadFail(UCCode.HB_DOWNLOAD_FAIL)
        }
    }

    /**
     * @param context 不为null时立即下载，否则加入下载队列
     */
    fun downloadUC(downLoadCallback: UCSoLoader.LoadCallback, context: Activity?, progressCallback: (Int) -> Unit) {
        // Replaces any earlier callback, so a download that is still running reports to the newest
        // caller.
        this.callback = downLoadCallback
        if (context != null) {
            downloadUCByNow(context, progressCallback)
        } else {
            // On this path progressCallback is ignored, and no progress is reported.
            downloadUCByQueue()
        }
    }

    /**
     * 立即下载
     */
    fun startNow(context: Activity, progressCallback: (Int) -> Unit) {
        // Does not set callback, so the result goes to the callback from the last downloadUC call,
        // or nowhere if there has been none.
        downloadUCByNow(context, progressCallback)
    }
}
