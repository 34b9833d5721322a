/*
 * Defines the container contract that the facade forwards to and that the router-registered
 * implementation provides. It covers one-time setup, offline package update checks, configuration
 * getters, the user-agent setter, access to the hybrid UI and offline modules, WebView creation
 * and the executor.
 */
package com.cytavel.hb.web

import android.app.Application
import android.content.Context
import android.webkit.WebView
import com.cytavel.hb.web.hybridui.HybridUiModule
import com.cytavel.hb.web.offline.HbWebOfflineModule
import com.cytavel.hb.web.ubt.UbtDelegate
import java.util.concurrent.Executor

interface HbWebContainerManagerSupport {

    /**
     * 用于对SDK进行基本的初始化，仅可唯一次的调用
     */
    fun initialize(application: Application, config: HbWebContainerConfig)

    /**
     * 可以通过该方法手动的检查离线包是否有更新，结果通过[nextAction]回调
     */
    fun checkRemotePackage(curBizName: String?, nextAction: ((Boolean) -> Unit))

    fun getStrategy(): Int

    fun isDebug(): Boolean

    /**
     * 获取自定义化的ua
     */
    fun getCustomUserAgent(): String?

    fun getDynamicConfig(): HbWebDynamicConfig?

    /**
     * 复杂组件：各种web中混合原生能力
     */
    fun hybridUi(): HybridUiModule?

    /**
     * 离线资源
     */
    fun offline(): HbWebOfflineModule?

    /**
     * 获取WebView
     */
    fun obtainWebView(context: Context): WebView

    /**
     * Through the facade, callers receive "noImpl" here when no implementation is registered.
     */
    fun sdkVersion(): String

    fun setUserAgent(ua: String)

    /**
     * 线程相关
     */
    fun executor(): Executor?

    fun getWebResourceLoader(): HbWebResourceLoader

    fun ubtDelegate(): UbtDelegate?
}
