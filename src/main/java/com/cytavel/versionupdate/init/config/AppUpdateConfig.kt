package com.cytavel.versionupdate.init.config

import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.listener.OnCheckUpdateListener
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import retrofit2.Retrofit

/**
 * How updates are checked and fetched. checkUrl is the version-check address; without one the
 * production gateway is used (the system property "versionupdate.check.url" points it elsewhere).
 */
class AppUpdateConfig {
    var checkUrl: String? = System.getProperty("versionupdate.check.url")
    var params: MutableMap<String, Any>? = null
    var isBackgroundDownload = false
    var downloadStrategy = DownloadStrategy.APP
    var isWifiOnly = false
    var textConfig = DefaultTextConfig()
    var canShowUpdateActs: MutableMap<String, String> = mutableMapOf()
    var maxCheckCanUpdateActRetryCount = 0
    var retryCheckCanUpdateActInterval = 0
    var onCheckUpdateListener: OnCheckUpdateListener? = null
    var onDownloadUpdateListener: OnDownloadUpdateListener? = null
    var onUpdateFailureListener: OnUpdateFailureListener? = null
    var retrofit: Retrofit? = null
}
