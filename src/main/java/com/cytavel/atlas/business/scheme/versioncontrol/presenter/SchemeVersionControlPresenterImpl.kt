/*
 * Checks the server for a newer app version and starts the APK download. Creating the presenter
 * logs a page view. updateVersion logs a click and sends a version-check request on the
 * presenter's coroutine. On success, the result is passed to downloadNewVersion. Whether or not
 * the check succeeds, the view is finished.
 */
package com.cytavel.atlas.business.scheme.versioncontrol.presenter

import android.content.Context
import android.os.Build

import cn.com.zrent.app.R
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.atlas.business.scheme.HostSchemeService
import com.cytavel.atlas.net.AppNetClient
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.networking.http.core.coExecute
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.versionupdate.command.DownloadFileCommandImpl
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckRequest
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult

import kotlinx.coroutines.launch

class SchemeVersionControlPresenterImpl(context: Context, val view: SchemeVersionControlPresenter.View) : AbstractPresenter(context,view),
    SchemeVersionControlPresenter{

    init {
        UbtUtil.addPlatformPageView("APP_活动触发_版本更新弹窗")
    }

    override fun updateVersion() {
        UbtUtil.addPlatformClickBtn("APP_活动触发_版本更新弹窗", "APP_活动触发_版本更新弹窗_立即更新", null)
        // The request carries the app version, the source id and the SYSTEM_CODE_KEY manifest
        // meta-data value.
        coroutine.launch {
            val resp = AppNetClient.createService(HostSchemeService::class.java)
                .checkNewVersion(VersionCheckRequest()
                    .setAppVersion(AppUtils.getAppVersion(context))
                    .setSourceId(AppUtils.getSourceId(context))
                    .setSystemCode(MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY")))
                .coExecute(this@SchemeVersionControlPresenterImpl)
            if (resp.isSuccess) {
                downloadNewVersion(resp.data)
                // Both branches finish the view, so the screen closes even when the check fails.
                view.finish()
            } else {
                view.finish()
            }
        }
    }

    private fun downloadNewVersion(result: VersionCheckResult) {
        // For example, androidMinSdkVersion 26 on a device with SDK_INT 24 gives 26 > 24, so only
        // the low-version toast is shown; equal values proceed to download.
        if (result.androidMinSdkVersion > Build.VERSION.SDK_INT) {
            HMUIToast.toast(context, context.getString(R.string.version_update_low_version_tips))
            return
        }
        HMUIToast.toast(context,context.getString(R.string.version_update_new_version_downloading))
        // Uses the application context because the activity finishes right after this call; the
        // title is app name plus version.
        DownloadFileCommandImpl(context.applicationContext,
            context.getString(R.string.app_name) + result.version,
            context.getString(R.string.user_str_msg_downloading),
            "SampleApp__${result.version}.apk",
            result.url).execute()
    }

}
