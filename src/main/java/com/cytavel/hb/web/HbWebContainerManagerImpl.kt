/*
 * Provides the working container that the router registers as a singleton under the key "oho",
 * which is the implementation the facade resolves. initialize proceeds only once. It stores the
 * debug flag and strategy at once, then a background task loads the dynamic config, HTTP, the
 * offline module, the WebView factory and the tracker, and may start a package check. Only after
 * that does it mark init as complete and run the queued tasks. Until then offline() and
 * ubtDelegate() return null, and WebViews come from the default factory. containerParams holds the
 * shared settings, and the privacy and init-complete flags.
 */
package com.cytavel.hb.web

import android.app.Application
import android.content.ComponentCallbacks
import android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE
import android.content.Context
import android.content.res.Configuration
import android.webkit.WebView
import com.cytavel.hb.web.core.WebContainerParams
import com.cytavel.hb.web.hybridui.HybridUiModule
import com.cytavel.hb.web.hybridui.HybridUiModuleImpl
import com.cytavel.hb.web.log.RealmLogger
import com.cytavel.hb.web.offline.EmptyWebSourceLoaderImpl
import com.cytavel.hb.web.offline.HbWebOfflineModule
import com.cytavel.hb.web.offline.WebOfflineModuleImpl
import com.cytavel.hb.web.offline.core.OfflineUtils
import com.cytavel.hb.web.ubt.IOhoWebTrackerService
import com.cytavel.hb.web.ubt.UbtDelegate
import com.cytavel.hb.web.util.DefaultOhoWeiViewFactory
import com.cytavel.hb.web.util.HbWebContainerUtils
import com.cytavel.hb.web.util.HttpUtils
import com.cytavel.hb.web.util.RealmInitUpdateScene
import com.cytavel.hb.web.util.WebViewFactoryWrapper
import com.cytavel.hb.web.util.WebViewPreConnection
import com.sankuai.waimai.router.annotation.RouterService
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 容器管控
 */

@RouterService(interfaces = [HbWebContainerManagerSupport::class], key = ["oho"], singleton = true)
class HbWebContainerManagerImpl : HbWebContainerManagerSupport {

    private val firstInit = AtomicBoolean(false)
    internal var application: Application? = null
    private var ubtDelegate: UbtDelegate? = null
    private var offlineImpl: WebOfflineModuleImpl? = null
    private var webViewFactory: WebViewFactory = DefaultOhoWeiViewFactory()
    private var hybridUiModuleImpl: HybridUiModule = HybridUiModuleImpl()
    private val containerParams = WebContainerParams()
    /**
     * Work submitted before init completes waits here; it is drained in insertion order by the
     * no-argument afterSdkInitCompleted.
     */
    private val afterInitTask = Collections.synchronizedList(arrayListOf<Runnable>())

    /**
     * The flag is marked complete before draining, so tasks submitted from now on run directly
     * instead of joining a list that is being emptied.
     */
    private fun afterSdkInitCompleted() {
        containerParams.markInitCompleted()
        val iterator = afterInitTask.iterator()
        try {
            while (iterator.hasNext()) {
                try {
                    // A task that throws is logged and still removed, so one failure does not
                    // block the rest; the outer catch ends the drain if iteration itself fails.
                    WebContainerConsts.runTask(iterator.next())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                iterator.remove()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * compareAndSet lets only the first caller through; any later call returns at once and its
     * config is ignored.
     */
    override fun initialize(application: Application, config: HbWebContainerConfig) {
        // 基础初始化
        if (!firstInit.compareAndSet(false, true)) {
            // 已经初始化过
            return
        }
        this.application = application
        // Debug and strategy are set synchronously, so getStrategy and isDebug are correct as soon
        // as initialize returns, unlike everything set in the background block.
        containerParams.setDebug(config.isDebug)
        containerParams.setStrategy(config.strategy)
        application.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
            }

            // Low memory triggers the same offline refresh that onTrimMemory does for
            // TRIM_MEMORY_COMPLETE; before the offline module exists, nothing happens.
            override fun onLowMemory() {
                offline()?.refresh()
            }
        })
        // The order inside this block matters: the dynamic config must be set before canPreHeat
        // runs, and offlineImpl before checkRemotePackage. Init is marked complete last, so queued
        // tasks see everything.
        WebContainerConsts.runAsync {
            if (config.isDebug) {
                RealmLogger.logDeviceInfo(WebContainerConsts.getDeviceInfo(application))
            }
            // 检查配置
            val dynamicConfigMap = config.infoProvider.dynamicConfig
            if (dynamicConfigMap != null) {
                RealmLogger.log("初始化json配置项", dynamicConfigMap)
                containerParams.setDynamicConfig(
                        HbWebDynamicConfig(
                                OfflineUtils.getAppVersion(application) ?: "",
                                dynamicConfigMap
                        )
                )
            }
            // 初始化http
            HttpUtils.init(application)
            // 初始化离线
            this.offlineImpl = WebOfflineModuleImpl(application, config)
            // 初始化容器
            val factory = config.webViewFactory ?:
                    DefaultOhoWeiViewFactory()
            // Preheating is requested only in the main process and only when canPreHeat agrees;
            // strategy flag 128 is passed through as the last argument.
            webViewFactory = WebViewFactoryWrapper(application, factory,
                    HbWebContainerUtils.isMainProcess(application) && canPreHeat(),
                    HbWebContainerStrategy.hasFlag(128)
            )
            // 埋点
            this.initTracker(config.trackerService)
            // 更新时机控制
            if (RealmInitUpdateScene.isMatched(application)) {
                // The result is ignored; the check is started for its side effect of updating
                // packages.
                checkRemotePackage(null) {}
            }
            afterSdkInitCompleted()
        }
    }

    /**
     * Kotlin DSL overload: builds the config from the provider plus the lambda, then goes through
     * the same once-only initialize.
     */
    fun initialize(application: Application, infoProvider: HbWebContainerConfig.InfoProvider,
                   configBuilder: HbWebContainerConfig.Builder.() -> Unit) {
        val builder = HbWebContainerConfig.Builder(infoProvider)
        configBuilder.invoke(builder)
        initialize(application, builder.build())
    }

    /**
     * The dynamic config's preheat switch wins when present, and strategy flag 2 decides only when
     * that lookup yields null; no application or an unmatched init scene gives false.
     */
    private fun canPreHeat(): Boolean {
        val app = application ?: return false
        if (!RealmInitUpdateScene.isMatched(app)) {
            return false
        }
        // 是否需要预热
        return containerParams.getDynamicConfig()?.isPreheatEnabled() ?: HbWebContainerStrategy.hasFlag(2)
    }

    private fun initTracker(ubt: IOhoWebTrackerService) {
        this.ubtDelegate = UbtDelegate(ubt)
    }

    override fun checkRemotePackage(curBizName: String?, nextAction: (Boolean) -> Unit) {
        // With no application, meaning before initialize, the callback gets false immediately.
        val app = application ?: return nextAction.invoke(false)
        application?.let {
            // The device id is sent as bizName only after privacy consent; otherwise null is
            // passed.
            val bizName = if (containerParams.isPrivacyAgree(app)) {
                HbWebContainerUtils.getDeviceId(it)
            } else null
            // If the offline module is not built yet, the caller still gets an answer: false.
            offlineImpl?.checkPkgUpdate(it, curBizName, bizName, nextAction)
                    ?: nextAction.invoke(false)
        }
    }

    fun updatePrivacyAgree(context: Context, agree: Boolean) {
        containerParams.updatePrivacyAgree(context, agree)
    }

    fun preWebConnection(context: Context, url: String) {
        // Deferred until init completes, so the preconnect check reads the loaded dynamic config;
        // it connects only when that config exists and enables it.
        afterSdkInitCompleted {
            if (getDynamicConfig()?.isPreConnectEnabled() == true) {
                WebViewPreConnection.preConnect(context, url)
            }
        }
    }

    fun onTrimMemory(level: Int) {
        // Only the complete trim level refreshes offline resources; all other levels are ignored.
        if (TRIM_MEMORY_COMPLETE == level) {
            offline()?.refresh()
        }
    }

    fun hasWebViewPreheated(): Boolean {
        // Before init the factory is the default one and not the wrapper, so this gives false.
        return (webViewFactory as? WebViewFactoryWrapper)?.hasPreheated() == true
    }

    fun afterSdkInitCompleted(task: Runnable) {
        // Runs the task at once after init; before that it is queued and run later by the draining
        // step.
        if (containerParams.isInitCompleted()) {
            WebContainerConsts.runTask(task)
        } else {
            afterInitTask.add(task)
        }
    }

    override fun getStrategy(): Int {
        return containerParams.getStrategy()
    }

    override fun isDebug(): Boolean {
        return containerParams.isDebug()
    }

    override fun getCustomUserAgent(): String? {
        return containerParams.getCustomUserAgent()
    }

    override fun getDynamicConfig(): HbWebDynamicConfig? {
        return containerParams.getDynamicConfig()
    }

    override fun hybridUi(): HybridUiModule {
        return this.hybridUiModuleImpl
    }

    override fun offline(): HbWebOfflineModule? {
        return offlineImpl
    }

    /**
     * Falls back to a plain WebView whenever the factory returns null.
     */
    override fun obtainWebView(context: Context) = webViewFactory.create(context) ?: WebView(context)

    override fun sdkVersion(): String {
        return "3.0.0"
    }

    override fun setUserAgent(ua: String) {
        containerParams.setCustomUserAgent(ua)
    }

    override fun executor(): Executor {
        return WebContainerConsts.getExecutor()
    }

    override fun ubtDelegate() = ubtDelegate

    override fun getWebResourceLoader(): HbWebResourceLoader {
        // Gives the empty loader until the offline module is built in the background step of
        // initialize.
        return offline()?.getWebResourceLoader() ?: EmptyWebSourceLoaderImpl
    }
}
