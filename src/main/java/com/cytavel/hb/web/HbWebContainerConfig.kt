package com.cytavel.hb.web

import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.HbWebOfflineConfig
import com.cytavel.hb.web.ubt.IOhoWebTrackerService

/**
 * 网页容器初始化配置，由 [Builder] 生成
 */
class HbWebContainerConfig private constructor(
    val infoProvider: InfoProvider,
    val isDebug: Boolean,
    val strategy: Int,
    val webViewFactory: WebViewFactory?,
    val trackerService: IOhoWebTrackerService,
    val offlineConfig: HbWebOfflineConfig
) {

    /**
     * 宿主提供的信息：动态配置、离线包检查地址与环境等
     */
    interface InfoProvider {
        val dynamicConfig: String?
        val checkUrl: String? get() = null
        val env: String? get() = null
        val appId: String? get() = null
        val userGuid: String? get() = null
        val cityCode: String? get() = null
        val extra: Map<String, String>? get() = null
        fun provideRealmUrl(): String? = null
    }

    class Builder(private val infoProvider: InfoProvider) {
        private val debug = false
        private val strategy = 0
        private val webViewFactory: WebViewFactory? = null
        private val trackerService: IOhoWebTrackerService = object : IOhoWebTrackerService {
            override fun onEvent(eventId: String, params: Map<String, String>) {
                RealmLogger.log(eventId, params)
            }
        }
        private val offlineConfig = HbWebOfflineConfig.Builder().build()

        fun build(): HbWebContainerConfig {
            return HbWebContainerConfig(infoProvider, debug, strategy, webViewFactory, trackerService, offlineConfig)
        }
    }
}
