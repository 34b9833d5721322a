package com.cytavel.magiccube.v2.configs

import android.content.Context
import java.util.Locale

/**
 * 魔方初始化入参：上下文、调试开关和接入方提供的定位、用户、路由、语言与点击处理
 */
class MagicStarer private constructor(builder: Builder, val context: Context) {

    val isDebug: Boolean = builder.debug
    val languageManager: ILanguageManager? = builder.languageManager
    private val locationManager: ILocationManager? = builder.locationManager
    private val userManager: IUserManager? = builder.userManager
    private val router: IRouter? = builder.router
    private val globalClickHandler: IGlobalClickHandler? = builder.globalClickHandler

    fun getLocationManager(): ILocationManager? = locationManager

    fun getUserManager(): IUserManager? = userManager

    fun getRouter(): IRouter? = router

    fun getGlobalClickHandler(): IGlobalClickHandler? = globalClickHandler

    /**
     * 语言：接入方支持当前语言时用它的映射，否则用系统语言
     */
    fun getLanguage(): String {
        val manager = languageManager
        return if (manager != null && manager.isSupported(context)) {
            manager.getLanguage(context)
        } else {
            Locale.getDefault().language
        }
    }

    class Builder {
        internal var debug = false
        internal var languageManager: ILanguageManager? = null
        internal var locationManager: ILocationManager? = null
        internal var userManager: IUserManager? = null
        internal var router: IRouter? = null
        internal var globalClickHandler: IGlobalClickHandler? = null

        fun debug(debug: Boolean) = apply { this.debug = debug }
        fun languageManager(manager: ILanguageManager?) = apply { this.languageManager = manager }
        fun locationManager(manager: ILocationManager?) = apply { this.locationManager = manager }
        fun userManager(manager: IUserManager?) = apply { this.userManager = manager }
        fun router(router: IRouter?) = apply { this.router = router }
        fun globalClickHandler(handler: IGlobalClickHandler?) = apply { this.globalClickHandler = handler }

        fun build(context: Context): MagicStarer = MagicStarer(this, context)
    }
}
