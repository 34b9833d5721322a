/*
 * Runnable that downloads one file over HTTP to a local path, resuming from a stored byte offset
 * when the server returns a partial response. Construction takes the DownloadInfo from the request
 * and reconciles it with the file on disk. download() first finds the size with a HEAD request,
 * falling back to GET, and then streams the body in 2048-byte chunks, updating offset and status
 * as it goes. Each broadcastUpdate() sends the DownloadInfo as a local broadcast and saves it to
 * the database, so listeners and storage see the same state. pause() sets a flag that the copy
 * loop checks between chunks.
 */
package com.cytavel.filemanager.download

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.FileUtils
import com.cytavel.filemanager.download.database.DownloadDatabase
import com.cytavel.filemanager.download.entity.DownloadInfo
import com.cytavel.filemanager.download.entity.DownloadRequestInfo

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

class DownloadTask(var context: Context, requestInfo: DownloadRequestInfo) : Runnable {

    /**
     * Shared mutable state: download() writes size, offset and status into this object, and
     * broadcastUpdate() publishes and persists it.
     */
    private val downloadInfo = requestInfo.getDownloadInfo(context)

    /**
     * Starts from the stored value; parseContentLength switches it on when the size response
     * carries range headers, and it decides whether a RANGE header is sent.
     */
    private var hasRange = downloadInfo.hasRange
    /**
     * Holds the in-flight Call under the download's uniqueId while the body is being fetched.
     */
    private val calls = HashMap<String, Call>()
    /**
     * Read by the copy loop before each write and reset to false once the loop has stopped.
     */
    var pause = false

    fun getDownloadInfo(): DownloadInfo {
        return downloadInfo
    }

    init {
        var totalSize = downloadInfo.fileSize
        var location = downloadInfo.location
        val file = File(downloadInfo.targetFile)
        //断点位置为0则删除旧文件，否则文件丢失时重置下载信息
        if (location == 0L) {
            Log.e("fileDownload", "=======>location is 0")
            if (file.exists()) {
                file.delete()
            }

        } else {
            Log.e("fileDownload", "=======>DownloadInfo exist")
            if (!file.exists()) {
                DownloadDatabase.getInstance(context).downloadDao().delete(downloadInfo)
                // A zero size makes download() fetch the size again, and a zero offset makes it
                // write the file from the start.
                totalSize = 0
                location = 0
            }
        }
        downloadInfo.fileSize = totalSize
        downloadInfo.location = location
    }

    /**
     * Blocks the calling thread. Returns false when no size is found, the response is not
     * successful or an exception is thrown, and true once the copy loop stops, whether the file is
     * complete or paused.
     */
    fun download(): Boolean {
        downloadInfo.statusCode = DownloadStatus.StatusPrepare.statusCode

        //get fileSize
        if (downloadInfo.fileSize == 0L || downloadInfo.fileSize == -1L) {
            downloadInfo.fileSize = fetchFileSize(downloadInfo.downloadUrl)
        }
        if (downloadInfo.fileSize == 0L || downloadInfo.fileSize == -1L) {
            Log.e("fileDownload", "获取fileSize为空")
            downloadInfo.statusCode = DownloadStatus.StatusFail.statusCode
            // This exit comes before the try block, so it publishes the failure itself; the later
            // exits rely on the finally block.
            broadcastUpdate()
            return false
        }
        broadcastUpdate()

        //can start
        val file = File(downloadInfo.targetFile)
        var location = downloadInfo.location
        var inputStream: InputStream? = null
        var os: FileOutputStream? = null
        try {
            val request = Request.Builder().apply {
                if (hasRange) {
                    // With location 2000 and fileSize 5000 the header reads bytes=2000-5000.
                    addHeader("RANGE", "bytes=$location-${downloadInfo.fileSize}")
                }
            }.url(downloadInfo.downloadUrl).build()
            val call = FileDownloadManager.getClient().newCall(request)
            calls[downloadInfo.uniqueId] = call
            val response = call.execute()
            if (!response.isSuccessful) {
                response.close()
                downloadInfo.statusCode = DownloadStatus.StatusFail.statusCode
                calls.remove(downloadInfo.uniqueId)
                return false
            }
            val body = response.body
            inputStream = body?.byteStream()
            // Append mode places resumed bytes after those already on disk; a full body restarts the file.
            val resumed = location > 0 && response.code == 206
            if (!resumed) {
                // Counting from 0 keeps location equal to the bytes on disk, which the completion
                // check below compares with fileSize.
                location = 0
            }
            os = FileOutputStream(file, resumed)
            //循环写入文件
            val data = ByteArray(2048)
            var len = inputStream?.read(data) ?: -1
            // When pause is seen, the chunk just read is dropped without advancing location, so
            // the saved offset still matches the bytes written.
            while (len != -1 && !pause) {
                os.write(data, 0, len)
                location += len
                downloadInfo.location = location
                downloadInfo.statusCode = DownloadStatus.StatusLoading.statusCode
                broadcastUpdate()
                len = inputStream?.read(data) ?: -1
            }
            os.flush()

            //下载完成，更新状态，发广播
            if (location == downloadInfo.fileSize) {
                downloadInfo.fileMd5 = FileUtils.getFileMD5ToString(file)
                downloadInfo.statusCode = DownloadStatus.StatusComplete.statusCode
                Log.e("fileDownload", "=========>md5:${downloadInfo.fileMd5}")
            } else if (pause) {
                downloadInfo.statusCode = DownloadStatus.StatusPause.statusCode
            }
            pause = false

            calls.remove(downloadInfo.uniqueId)
            return true

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("fileDownload", "=============>下载失败 ${e.message}")
            downloadInfo.statusCode = DownloadStatus.StatusFail.statusCode
        } finally {
            try {
                inputStream?.close()
                os?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Also runs for the unsuccessful-response return inside the try, so listeners and the
            // database receive the final status on that exit too.
            broadcastUpdate()
        }

        return false
    }

    /**
     * Tries HEAD first and, if that is not successful, a plain GET whose headers alone are read
     * before parseContentLength closes it. Any exception or missing Content-Length yields -1.
     */
    fun fetchFileSize(url: String): Long {
        try {
            val request = Request.Builder().head().url(url).build()
            val response = FileDownloadManager.getClient().newCall(request).execute()
            if (response.isSuccessful) {
                Log.e("fileDownload", "issuccessful true")
                return parseContentLength(response)
            }
            response.close()
            Log.e("fileDownload", "issuccessful false 不支持head请求")
            val newRequest = Request.Builder().url(url).build()
            val newResponse = FileDownloadManager.getClient().newCall(newRequest).execute()
            if (newResponse.isSuccessful) {
                return parseContentLength(newResponse)
            }
            newResponse.close()
        } catch (e: Exception) {
            Log.e("mark", "====>exception:${e.message};")
            e.printStackTrace()
        }

        return -1
    }

    /**
     * Response获取文件大小
     */
    fun parseContentLength(response: Response): Long {
        Log.e("fileDownload", "doResponse in")
        // Returns -1 after closing the response when Content-Length is missing or empty.
        if (!TextUtils.isEmpty(response.header("Content-Length"))) {
            // A non-numeric value throws here; the catch in fetchFileSize turns that into -1.
            var length = response.header("Content-Length")?.toLong() ?: -1
            // Either header counts as range support and sets both the task's flag and the stored
            // one, so later runs also send a RANGE header.
            if (!TextUtils.isEmpty(response.header("Content-Range")) || !TextUtils.isEmpty(response.header("Accept-Ranges"))) {
                hasRange = true
                downloadInfo.hasRange = true
            }
            Log.e("fileDownload", "contentLength:$length;hasRange:$hasRange")
            response.close()
            return length
        }
        response.close()
        return -1
    }

    /**
     * Only sets the flag; a running download() notices it at its next chunk and records
     * StatusPause.
     */
    fun pause() {
        pause = true
    }

    /**
     * 广播同步进度 且更新数据库信息
     */
    fun broadcastUpdate() {
        val intent = Intent(downloadInfo.action)
        intent.putExtra(EXTRA_DOWNLOAD_FILE, downloadInfo)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        // Runs on the calling thread, so while copying there is one database save per 2048-byte
        // chunk.
        DownloadDatabase.getInstance(context).downloadDao().save(downloadInfo)
    }

    companion object {
        const val EXTRA_DOWNLOAD_FILE = "EXTRA_DOWNLOAD_FILE"
    }

    /**
     * Entry point when run on a thread. The boolean from download() is ignored here, so results
     * reach listeners only through broadcasts.
     */
    override fun run() {
        Log.e("fileDownload", "=======>Download run.thread name:${Thread.currentThread().name}")
        try {
            download()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
