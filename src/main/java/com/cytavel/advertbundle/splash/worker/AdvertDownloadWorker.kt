/*
 * Fetches the splash advert configuration in one blocking call, saves the position and guide data
 * through the advert utilities, then brings the DCIM-directory media cache in line with the guide
 * list. deleteStaleFiles removes files no longer listed and fills `files` with one expected file
 * per guide entry, in list order. The download loop indexes `files` by the guide index, so
 * deleteStaleFiles must run first in each pass. Any exception that reaches doWork yields failure.
 * An unsuccessful response still yields success.
 */
package com.cytavel.advertbundle.splash.worker

import android.content.Context
import android.os.Environment
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.splash.model.api.SplashAdvertRequest
import com.cytavel.advertbundle.splash.model.entity.AdInfo
import com.cytavel.advertbundle.utils.AdUtil
import com.cytavel.advertbundle.utils.AdUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.Base64
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.publicbundle.utils.TipUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import okhttp3.OkHttpClient
import okhttp3.Request
import org.apache.commons.io.FilenameUtils

/**
 * @description 启动页面广告  下载worker
 */

@Suppress("NAME_SHADOWING")
class AdvertDownloadWorker(val context: Context, params: WorkerParameters) : Worker(context, params) {
    /**
     * Resolved once when the worker is constructed; all cached media and temp files live directly
     * in this directory.
     */
    private val filePath: String = FileUtils.getFilePath(context, Environment.DIRECTORY_DCIM)
    /**
     * Filled only by deleteStaleFiles; entry i is the target file for guide entry i.
     */
    private val files = ArrayList<File>()
    override fun doWork(): Result {
        HiLogger.info(TAG, "获取广告信息,后续独立接口调用！！！")
        try {

            val response = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                .loadSplashAdvert(SplashAdvertRequest()).execute()
            // A non-successful HTTP status or a body whose isSuccess() is false falls through to
            // Result.success without touching saved data.
            if (response.isSuccessful) {
                val response = response.body()
                if (response != null && response.isSuccess()) {
                    AdUtils.savePosInfo(
                        context,
                        response.data.posInfo,
                        response.data.evPosInfo,
                        response.data.taxiPosInfo
                    )
                    AdUtils.saveEndPosInfo(
                        context,
                        response.data.endPosInfo,
                        response.data.evEndPosInfo
                    )
                    val adInfos = response.data.guideInfo
                    AdUtil.saveGuideInfo(context, JsonUtils.toJson(adInfos))
                    // Runs even when the guide list is null or empty, in which case every file in
                    // the directory is treated as stale.
                    deleteStaleFiles(adInfos)
                    if (adInfos?.isNotEmpty() == true) {
                        for (i in 0..adInfos.size - 1) {
                            val info = adInfos.get(i)
                            // Media already on disk from an earlier run is not fetched again.
                            if (!files.get(i).exists()) {
                                // media type 2 is a video, anything else uses the image
                                val url: String? = if (info.mediaType == 2) {
                                    info.videoUrl
                                } else {
                                    info.highQualityImgUrl
                                }
                                // A missing URL leaves the file absent, so a later run will try
                                // this entry again.
                                if (!url.isNullOrEmpty()) {
                                    HiLogger.info(TAG, "开始下载广告" + i)
                                    val downLoadFile = files.get(i)
                                    downloadFile(url, downLoadFile)
                                }
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            HiLogger.error(TAG, e.message)
            return Result.failure()
        }
        return Result.success()
    }

    /**
     * Each expected name is the last path segment of contentId (for example "ads/2/banner.jpg"
     * becomes "banner.jpg"). Every other file in the directory is deleted, and its two tip
     * records, keyed by the file name, are cleared.
     */
    fun deleteStaleFiles(result: List<AdInfo>?) {
        val fs = File(filePath).listFiles()
        if (result?.isNotEmpty() == true) {
            for (i in result) {
                this.files.add(File(filePath, FilenameUtils.getName(i.contentId)))
            }
        }
        // File equality compares paths; both sides share filePath as parent, so only the file name
        // decides a match.
        val oldFiles = fs.subtract(this.files)
        for (i in oldFiles) {
            HiLogger.info(TAG, "过期文件文件名" + i.name)
            TipUtils.clearTipRecord(
                context,
                "last_freedeposit_ridecard_count" + i.name,
                "last_freedeposit_ridecard_time" + i.name
            )
            i.delete()
        }
    }


    /**
     * Streams the body into a temp file in the same directory, named from the Base64 of the target
     * name. It then copies that file to saveFile, so saveFile exists only after the whole body was
     * written. The temp file stays behind and, matching no expected name, is removed by the next
     * deleteStaleFiles pass.
     */
    fun downloadFile(url: String, saveFile: File) {
        if (saveFile.exists()) {
            return
        }
        val bytes = saveFile.name.toByteArray(Charset.forName("utf-8"))
        val tmpFile = File(filePath, Base64.encode(bytes, 0, bytes.size))
        // Clears a temp file left by an earlier attempt before writing again.
        if (tmpFile.exists()) {
            tmpFile.delete()
        }
        val request = Request.Builder()
            .url(url)
            .build()
        // Blocks the worker thread until the response headers arrive, which is acceptable inside
        // Worker.doWork.
        val response = OkHttpClient.Builder().build().newCall(request).execute()
        if (response.isSuccessful) {
            var len: Int
            val buf = ByteArray(4096)
            var sumLen: Long = 0
            var ins: InputStream? = null
            var fos: FileOutputStream? = null
            try {
                val body = response.body
                if (body == null) {
                    HiLogger.info(TAG, ">>>下载失败")
                    return
                }
                val total = body.contentLength()
                ins = body.byteStream()
                fos = FileOutputStream(tmpFile)
                while (true) {
                    len = ins!!.read(buf)
                    // read returns -1 at end of stream.
                    if (len <= 0) {
                        break
                    }
                    fos.write(buf, 0, len)
                    sumLen += len.toLong()
                    // For example, 2048 bytes read of a total of 8192 gives (2048 / 8192 × 100) =
                    // 25.
                    val progress = (sumLen * 1.0f / total * 100).toInt()
                    HiLogger.info(TAG, ">>>正在下载 $progress")
                }
                fos.flush()
                FileUtils.copyFile(tmpFile.path, saveFile.path)
                HiLogger.info(TAG, ">>>下载完成")
            } catch (e: IOException) {
                HiLogger.info(TAG, ">>>下载失败---$e")
                e.printStackTrace()
            } finally {
                try {
                    ins?.close()
                    fos?.close()
                } catch (e: IOException) {
                    HiLogger.info(TAG, ">>>下载失败---$e")
                    e.printStackTrace()
                }
            }

        } else {
            // The failed response is closed here; on success the body is released through the
            // closed stream.
            HiLogger.info(TAG, ">>>下载失败")
            response.close()
        }

    }

    companion object {
        private val TAG: String = AdvertDownloadWorker::class.java.name
    }
}
