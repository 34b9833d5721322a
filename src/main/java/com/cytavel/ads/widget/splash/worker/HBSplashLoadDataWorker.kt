/*
 * Runs as a WorkManager job that loads splash ad data for one ad unit and prefetches its media.
 * doWork reads "adUnitId", requestAndDownload blocks on the repository call and records whether a
 * matching ad exists, then startDownWorker prunes stale files in Setting.PATH and downloads the
 * remaining urls under hashed file names.
 */
package com.cytavel.ads.widget.splash.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.download.HBDownloadManager
import com.cytavel.ads.ext.logd
import com.cytavel.ads.seeting.Setting
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import java.io.File
import kotlin.math.absoluteValue
import kotlinx.coroutines.runBlocking

class HBSplashLoadDataWorker constructor(var context: Context, params: WorkerParameters) : Worker(context, params) {

    private val TAG: String = "HBSplashLoadDataWorker"

    private val coroutineSupport by lazy { CoroutineSupport() }

    /**
     * Deletes local files that no longer belong to the current creatives and returns the urls
     * that still have to be downloaded. Local files are named after the absolute url hash.
     */
    private fun clearDeprecatedAndExistedFile(adSourcesBean: HBAdSourcesBean?): List<String>? {
        // Third-party creatives and creatives without media are skipped. Each remaining creative
        // yields its media url first, then its button image url when that is non-empty.
        val newIntegrated = adSourcesBean?.creative?.flatMap {
            if (it.withThirdPartner()) {
                return@flatMap listOf<String>()
            }
            // A creative with neither image nor video url contributes no local files.
            val creativeUrl = it.modeSegment?.image?.url ?: it.modeSegment?.video?.videoUrl ?: return@flatMap listOf<String>()
            val icon = it.ext?.openScreenConfig?.buttonImageUrl
            if (icon != null && !TextUtils.isEmpty(icon)) {
                listOf(creativeUrl, icon)
            } else {
                listOf(creativeUrl)
            }
        } ?: listOf()
        // Without a target directory there is nothing to compare against, so every collected url
        // is returned for download.
        val targetPath = Setting.PATH
        if (targetPath == null) {
            return newIntegrated
        }
        val targetFile = File(targetPath)
        // list() gives null when the path is not a readable directory, and then no file is
        // deleted.
        val localList = targetFile.list() ?: return newIntegrated
        val localIntegrated = newIntegrated.map { url ->
            return@map url.hashCode().absoluteValue.toString()
        }
        // Any local file whose name is not a current hash is removed. For example, a url hashing
        // to -123 keeps the file "123".
        val needDeleteFile = localList.subtract(localIntegrated)
        needDeleteFile.forEach { filename ->
            logd("删除过期文件文件 $filename")
            File(targetFile, filename).delete()
        }
        // Urls whose hashed name already exists locally are skipped so they are not downloaded
        // again.
        val newNeedDownFile = newIntegrated.filterNot { localList.contains(it.hashCode().absoluteValue.toString()) }

        return newNeedDownFile
    }

    private fun requestAndDownload(adUnitId: String): Boolean {
        // runBlocking holds the worker thread until the load and the downloads finish, so doWork
        // returns only after them.
        return runBlocking(coroutineSupport.coroutineContext) {
            logd("请求开屏广告接口")
            val request = mapOf(adUnitId to hashMapOf("preload" to true))
            val response = AdsRepository.loadAds(Tactics.ReadNet, true, request, null, adUnitId)

            if (response == null) {
                return@runBlocking false
            }

            if (!response.isSuccess) {
                logd("开屏广告接口失败：errorCode:${response.code}---message:${response.msg}")
                return@runBlocking false
            }

            // Only the first ad whose impid equals the unit id is used; if none matches, the value
            // is null.
            val splashAdInfo = response.data?.adm?.firstOrNull {
                it.impid == adUnitId
            }
            // The flag is written through the Preference delegate under adUnitId plus HASADV_TAG.
            // It becomes false when no matching ad came back. startDownWorker still runs in that
            // case, so every file in the directory is deleted.
            var cache by Preference(adUnitId + HASADV_TAG, false)
            cache = splashAdInfo != null
            startDownWorker(splashAdInfo)
            // True means the request succeeded, even when no matching ad was found.
            return@runBlocking true
        }
    }

    suspend fun startDownWorker(adSourcesBean: HBAdSourcesBean?) {
        val needDownList = clearDeprecatedAndExistedFile(adSourcesBean)
        if (needDownList.isNullOrEmpty()) {
            logd("暂无需要下载的素材")
            return
        }

        needDownList.forEach { url ->
            val filename = url.hashCode().absoluteValue.toString()
            // The file name uses the same hash as the pruning step, so the next run recognises
            // this file.
            HBDownloadManager.downloadFile(url, filename)
        }
    }

    override fun doWork(): Result {
        // A missing adUnitId fails the job before any request is made.
        val adUnitId = inputData.getString("adUnitId") ?: return Result.failure()
        return if (requestAndDownload(adUnitId)) {
            Result.success()
        } else {
            Result.failure()
        }
    }

    companion object {
        val HASADV_TAG: String = "_hasAdvert"
    }
}
