/*
 * Serves as the process-wide entry point. doInit stores the starter and its debug flag, feeds
 * display metrics and the starter to the parser, stores the UI config and starts the Yoga layout
 * engine. Handler and tracker getters build objects from a router-provided module factory with the
 * application context that doInit registered, and they return null before doInit or when no
 * factory is found.
 */
package com.cytavel.magiccube.v2.configs

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.engine.YogaEngine
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.PreloadCardService
import com.cytavel.magiccube.v2.ext.logError
import com.cytavel.magiccube.v2.net.request.MagicRequest
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback
import com.cytavel.magiccube.v2.preload.v2.IWKPreloader
import com.cytavel.magiccube.v2.preload.v2.WKUrlAndResourcePreloader
import com.cytavel.router.HelloRouter

object MagicCube {

    /**
     * Returns a new preloader instance on every call.
     */
    fun createPreloader(context: Context): IWKPreloader = WKUrlAndResourcePreloader(context)

    /**
     * Reading this before doInit throws because it is lateinit; getLanguageManager guards against
     * that, but getConfig does not.
     */
    lateinit var starter: MagicStarer

    private var starterExt: MagicStarerExt? = null

    private var debugMode: Boolean = false

    fun doInit(starter: MagicStarer) {

        this.starter = starter

        debugMode = starter.isDebug

        // The extension object is built only once, and a later doInit keeps the existing one.
        if (starterExt == null) {
            starterExt = MagicStarerExt.Builder()
                .build()
        }

        val application: Context = starter.context.applicationContext
        // StyleManager
        StyleManager.setAppContext(application)

        // YogaSizeStyle dp to px density
        DSLParser.setDensity(starter.context.resources.displayMetrics.density)
        DSLParser.setScaledDensity(starter.context.resources.displayMetrics.scaledDensity)
        // Ratio of screen width to 750; for example, a 1500-pixel-wide screen gives 2.0.
        DSLParser.setScreenRatio(starter.context.resources.displayMetrics.widthPixels / 750f)

        StyleManager.setAppContext(application)

        // The lambda returns the starter passed to this call, since the parameter shadows the
        // property.
        DSLParser.setStarterProvider { starter }

        UIUtils.getUiConfig(starter.context).apply {
            uiConfig = this
        }

        // 初始化YogaNode布局引擎
        YogaEngine.init(application)
    }

    // 首次访问时通过路由获取模块工厂，获取失败时为null
    private var moduleFactory: IWKModuleFactory? = null
        get() {
            // A failed lookup leaves the field null, so the router is asked again on every later
            // access until it succeeds.
            if (field == null) {
                field = try {
                    HelloRouter.getService(IWKModuleFactory::class.java)
                } catch (e: Throwable) {
                    null
                }
            }
            return field
        }

    fun getConfig(): MagicStarer = starter

    /**
     * Get language manager
     *
     * @return ILanguageManager?
     */
    fun getLanguageManager(): ILanguageManager? {
        return if (::starter.isInitialized) {
            starter.languageManager
        } else null
    }

    fun getShareHandler(activity: Activity): IShareComponentHandler? {
        return moduleFactory?.createShareHandler(activity = activity)
    }

    fun getPaymentHandler(activity: Activity): IPaymentComponentHandler? {
        return moduleFactory?.createPaymentHandler(activity = activity)
    }

    fun getPaymentAndSignHandler(activity: Activity): IPaymentAndSignComponentHandler? {
        return moduleFactory?.createPaymentAndSignHandler(activity = activity)
    }

    fun getQRCodeHandler(): IWKQRCodeComponentHandler? {
        val ctx = StyleManager.getAppContext() ?: return null
        return moduleFactory?.createQRCodeHandler(context = ctx)
    }

    fun getABTestHandler(): IABTestHandler? {
        val ctx = StyleManager.getAppContext() ?: return null
        return moduleFactory?.createABTestHandler(context = ctx)
    }

    /**
     * A tracker from the starter extension takes precedence, and the module factory is asked only
     * when there is none.
     */
    fun getWKTracker(): IWKTracker? {
        val fromAppTracker = starterExt?.tracker
        if (fromAppTracker != null) {
            return fromAppTracker
        }
        val ctx = StyleManager.getAppContext() ?: return null
        return moduleFactory?.createWKTracker(context = ctx)
    }

    fun isDebugMode(): Boolean {
        return debugMode
    }

    fun getSystemCode(): String {
        // A non-null cached value is reused. A null result is requested again on the next call,
        // and the fixed fallback is returned until then.
        if (systemCode == null) {
            val magicRequest = MagicRequest()
            systemCode = magicRequest.getSystemCode()
        }
        return systemCode ?: "62"
    }

    private var systemCode: String? = null

    /**
     * Exposed as a plain Java field and empty until doInit stores the value from
     * UIUtils.getUiConfig.
     */
    @JvmField
    var uiConfig = ""

    /**
     * 卡片预加载接口
     * @param url :  预加载地址
     * @param callback ： 回调接口
     */
    fun preloadCard(url: String, callback: IPreloadStyleCallback) {
        // An unset application context means doInit has not run, so the callback receives failure
        // code 198 with the message.
        if (StyleManager.getAppContext() == null) {
            val msg = "还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】"
            logError(msg)
            callback.onFailed(198, msg)
            return
        }
        PreloadCardService.preloadCard(url, callback)
    }

    fun preloadCards(urls: List<String>) {
        // Unlike preloadCard, this has no callback, so an early call is only logged.
        if (StyleManager.getAppContext() == null) {
            val msg = "还没有初始化，请初始化！【 MagicCube.doInit(starter: MagicStarer) 】"
            logError(msg)
            return
        }
        PreloadCardService.preloadCards(urls)
    }
}
