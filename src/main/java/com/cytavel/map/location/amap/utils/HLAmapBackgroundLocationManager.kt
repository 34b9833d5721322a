/*
 * Singleton that holds background-location state: a whitelist read from the config center when the
 * object is first accessed, a cache list, a coroutine helper, the application context and a
 * background flag that reporting code reads.
 */
package com.cytavel.map.location.amap.utils

import android.annotation.SuppressLint
import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * The object keeps a Context in a static field, so the lint warning is suppressed here.
 */
@SuppressLint("StaticFieldLeak")
object HLAmapBackgroundLocationManager {

    private var appContext: Context? = null
    private val defaultWhitelist: ArrayList<String> = arrayListOf(
        "hitch_platform_driver",
        "homepage_scene",
        "ContextAware",
        "HeatMapActivity",
        "EcoOrderMapFragment",
        "VehicleUploadLocationService",
        "EcoOneKeyCallPoliceActivity"
    )
    /**
     * 后台定定位白名单
     */
    var backgroundWhitelist:List<String> = ArrayList()

    /**
     * 缓存白名单
     */
    val whitelistCache: ArrayList<String> = ArrayList()

    val coroutineSupport = CoroutineSupport()
    /**
     *  后台定位标记，默认 "0"
     */
    private var backgroundFlag:String= "0"

    init {
        //从配置中心初始化白名单
        val  list = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("background_location_whitelist", "")?:""
        // An empty config value leaves backgroundWhitelist as an empty list; entries are split on
        // commas exactly as given, with no trimming.
        if (list.isNotEmpty()){
            backgroundWhitelist= list.split(",")
        }
    }


    fun getBackgroundFlag(): String {
        return backgroundFlag
    }

    // 保存应用上下文
    fun setAppContext(ctx: Context?) {
        ctx?.let {
            // Only the application context is stored, so a passed-in Activity is not held, and a
            // null argument leaves any earlier context in place.
            appContext = it.applicationContext
        }

    }


}
