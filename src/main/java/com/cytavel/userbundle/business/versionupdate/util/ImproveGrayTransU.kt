package com.cytavel.userbundle.business.versionupdate.util

import android.app.Activity
import android.content.Context
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import com.cytavel.versionupdate.entity.GraynessResult
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import java.io.File

/**
 * The grayness (staged) release offer: when its dialog may show, the download of its package,
 * and the events that tell how the user answered.
 */
object ImproveGrayTransU {

    private fun track(pointId: String, graynessResult: GraynessResult?) {
        val event = BasePointUbtEvent(pointId, "platform")
        event.putBusinessInfo("testId", graynessResult?.testId)
        event.putBusinessInfo("version", graynessResult?.version)
        HiUBT.getInstance().track(event)
    }

    /** Tells that a grayness offer reached this user. */
    @JvmStatic
    fun handleUpdateInfo(context: Context?, updateInfo: UpdateInfo?) {
        val grayness = updateInfo?.graynessResult ?: return
        track("app_update_grayness_received", grayness)
    }

    /** Only a screen that is still open shows the dialog. */
    @JvmStatic
    fun canShowGrayDialog(context: Context?): Boolean {
        return context is Activity && !context.isFinishing
    }

    @JvmStatic
    fun downloadGrayApk(result: VersionCheckResult, context: Context, listener: OnGrayApkDownloadListener) {
        val info = UpdateInfo()
        info.url = result.url
        info.appVersion = result.version
        AppUpdateDownLoadManager.getDownLoader().startDownload(info, object : AppUpdateDownLoadManager.DownloadListener {
            override fun onProgress(progress: Int) {}

            override fun onFinish(file: File) = listener.onDownloadSuccess(file)

            override fun onFail(e: Throwable?) = listener.onDownloadFailed()
        })
    }

    @JvmStatic
    fun reportDialogShow(context: Context?) = track("app_update_grayness_dialog_show", null)

    @JvmStatic
    fun reportDownloadClick(context: Context?, graynessResult: GraynessResult?) = track("app_update_grayness_download_click", graynessResult)

    @JvmStatic
    fun reportCloseClick(graynessResult: GraynessResult?) = track("app_update_grayness_close_click", graynessResult)

    @JvmStatic
    fun reportDownloadSuccess(graynessResult: GraynessResult?) = track("app_update_grayness_download_success", graynessResult)

    @JvmStatic
    fun reportDownloadFailed(graynessResult: GraynessResult?) = track("app_update_grayness_download_failed", graynessResult)
}
