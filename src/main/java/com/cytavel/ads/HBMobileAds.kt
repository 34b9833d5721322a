/*
 * Singleton entry point of the ads SDK, and initialize must run before the rest is useful. It
 * stores the config's click listener, sets up AdsUtil and the base installer, and gives MagicCube
 * adapters for location, navigation and user data. It then reads the mutual-exclusion switch from
 * the config center and creates the ad plugin. All navigation, whether from MagicCube cards, its
 * router or openUrl, ends in the stored click listener. The report methods forward to
 * HBReportHelper, and the V2 variants first resolve a slot and creative index from ids.
 */
package com.cytavel.ads

import android.app.Application
import android.content.Context
import androidx.annotation.RequiresPermission
import com.cytavel.ads.base.http.request.BaseRequest
import com.cytavel.ads.config.BaseAdsConfig
import com.cytavel.ads.config.HBAdClickListener
import com.cytavel.ads.config.IOnLoginCallback
import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.loge
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_base.AdsBaseInstaller
import com.cytavel.ads.plugincore.HBAdPlugin
import com.cytavel.ads.plugincore.hello.HBHelloReportManager
import com.cytavel.ads.reporter.HBReportHelper
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.magiccube.v2.configs.IGlobalClickHandler
import com.cytavel.magiccube.v2.configs.ILocationManager
import com.cytavel.magiccube.v2.configs.IRouter
import com.cytavel.magiccube.v2.configs.IUserManager
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicStarer

/**
 * 广告SDK外观类
 */
object HBMobileAds {
    const val STRATEGY_NORMAL = 100//普通模式，默认值
    const val STRATEGY_SPLASH_SKIP = 101//splash跳过模式
    var strategy = STRATEGY_NORMAL
        @JvmStatic set

    var schemeUrl = ""
        @JvmStatic set

    /**
     * Set only in initialize. Before that call, or when the config has none, openUrl drops links
     * without calling anything.
     */
    private var clickListener: HBAdClickListener? = null//点击跳转对象
    const val MUTUAL_KEY = "app_mutex_admaster"//互斥服务key
    /**
     * Only initialize changes this, and it only ever sets it to true, so a later initialize with
     * the switch off leaves it true.
     */
    var isMutual = false//互斥开关
    var hasShownMutual = false//互斥广告是否有展示过

    /**
     * 设置互斥广告是否已展示
     */
    @JvmStatic
    fun setShownMutual(shown: Boolean) {
        hasShownMutual = shown
    }

    /**
     * 获取app信息
     */
    fun getAppInfo(): Any? {
        // Builds a new BaseRequest on each call and returns its app field; getDeviceInfo does the
        // same with device.
        return BaseRequest().app
    }

    /**
     * 获取设备信息
     */
    fun getDeviceInfo(): Any? {
        return BaseRequest().device
    }

    @RequiresPermission(android.Manifest.permission.INTERNET)
    fun initialize(context: Application, channel: String, config: BaseAdsConfig) {//sdk初始化
        clickListener = config.clickListener
        // A missing listener is only logged, and initialization carries on.
        if (clickListener == null) {
            loge("Ads", "AdsConfig.HBAdClickListener 不能为空！");
        }
        //初始化工具类
        AdsUtil.init(context, config)
        AdsBaseInstaller.Builder()
            .setDebug(!config.isRelease)//非release版本开启调试
            .setTag("HBAndroidMobileAds")//标签
            .build(context)
            .install()
        //初始化魔方配置
        val starer = MagicStarer.Builder()
            .locationManager(object : ILocationManager {//定位信息
                override fun getLat(): Double {
                    // Missing GPS info gives 0.0 coordinates and null city and ad codes instead of
                    // an error.
                    return config.gpsInfo?.lat ?: 0.0
                }

                override fun getLng(): Double {
                    return config.gpsInfo?.lon ?: 0.0
                }

                override fun getCityCode(): String? {
                    return config.gpsInfo?.city
                }

                override fun getAdCode(): String? {
                    return config.gpsInfo?.ad
                }

            })
            .globalClickHandler(object : IGlobalClickHandler {
                override fun onCardClick(url: String) {
                    openUrl(context, url)//点击跳转
                }
            })
            .router(object : IRouter {
                override fun navigator(url: String) {
                    openUrl(context, url)//路由跳转
                }
            })
            .userManager(object : IUserManager {
                override fun getUserGuid(): String? {
                    // The user values are read from DBAccessor on every call, not captured once
                    // during initialize.
                    return DBAccessor.getInstance().userAccessor.userGuid
                }

                override fun getUserNewId(): String? {
                    return DBAccessor.getInstance().userAccessor.userNewId
                }

                override fun getUserToken(): String? {
                    return DBAccessor.getInstance().userAccessor.userToken
                }

                override fun gotoLogin(callback: IUserManager.IOnLoginCallback) {
                    // Without a loginHandler, nothing runs and neither callback method is called.
                    config.loginHandler?.gotoLogin(object : IOnLoginCallback {//跳转登录
                        override fun onLoginFailed() {
                            callback.onLoginFailed()
                        }

                        override fun onLoginSuccess() {
                            callback.onLoginSuccess()
                        }
                    })
                }

                override fun hasLogin(): Boolean {
                    // No loginHandler counts as logged out.
                    return config.loginHandler?.hasLogin() ?: false//是否登录
                }

            })
            .debug(!config.isRelease)
            .build(context)
        MagicCube.doInit(starer)

        //从配置中心读取互斥开关
        try {
            // A null result falls back to false. An exception is only printed and leaves isMutual
            // as it was, and initialization continues to plugin creation.
            val confirm =
                ConfigCenterManager.Companion.getInstance().getNamespace("Platform")
                    .getBoolean("admaster_mutex_switch", false)
            val activateRead = confirm ?: false//互斥开关
            logd("admaster_mutex_switch: " + activateRead)

            if (activateRead) {//开启互斥
                isMutual = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        HBAdPlugin.create("hello", "tencent")//创建广告插件
        logd("SDK初始化>>>>>>>>>>>>> 渠道号:${channel}")
    }

    /**
     * Only forwards to HBHelloReportManager and does not clear the listener or the flags set by
     * initialize.
     */
    fun ondestroy() {
        HBHelloReportManager.ondestroy()
    }

    /**
     * 点击链接跳转
     */
    fun openUrl(context: Context, url: String?) {
        // Null or empty URLs are logged and never reach the click listener.
        if (url.isNullOrEmpty()) {
            logd("跳转链接为空！！")
        } else
            clickListener?.onClick(context, url)
    }

    /**
     *  广告点击上报
     *  @param isRealTime 是否实时上报，默认为true
     */
    fun reportAdClick(
        context: Context,
        source: HBAdSourcesBean,
        position: Int,
        isRealTime: Boolean = true
    ) {
        HBReportHelper.onAdClick(context, source, position, isRealTime)
    }

    /**
     *  根据广告位id和素材id进行广告点击上报
     */
    fun reportAdClickV2(
        context: Context,
        adBean: HBAdMetricsBean?,
        adUnitId: String?,
        creativeId: String?,
        isRealTime: Boolean = true
    ) {
        val metricsBean = adBean?.adm
        // Returns without reporting if either id is blank, adBean is null, or its adm list is
        // empty.
        if (adUnitId.isNullOrBlank() || creativeId.isNullOrBlank() || metricsBean.isNullOrEmpty()) return
        //广告位
        val admBean = metricsBean.firstOrNull { it.impid == adUnitId }
        if (admBean == null) return
        // indexOfFirst returns -1 when no creative matches, and only a null creative list stops
        // here. For creatives [a, b], id b gives 1 and id c passes on -1 as the position.
        val index = admBean.creative?.indexOfFirst { it.id == creativeId }
        if (index == null) return
        reportAdClick(context, admBean, index, isRealTime)
    }

    /**
     * 广告曝光上报
     * @param isRealTime 是否实时上报，默认为false
     */
    fun reportAdExpose(
        context: Context,
        source: HBAdSourcesBean,
        position: Int,
        isRealTime: Boolean = false
    ) {
        HBReportHelper.onAdExposed(context, source, position, isRealTime)
    }

    /**
     *  根据广告位id和素材id进行广告曝光上报
     */
    fun reportAdExposeV2(
        context: Context,
        adBean: HBAdMetricsBean?,
        adUnitId: String?,
        creativeId: String?,
        isRealTime: Boolean = false
    ) {
        val metricsBean = adBean?.adm
        if (adUnitId.isNullOrBlank() || creativeId.isNullOrBlank() || metricsBean.isNullOrEmpty()) return
        //广告位
        val admBean = metricsBean.firstOrNull { it.impid == adUnitId }
        if (admBean == null) return
        // Uses the same slot and creative lookup as reportAdClickV2, including passing on -1, but
        // ends in an exposure report.
        val index = admBean.creative?.indexOfFirst { it.id == creativeId }
        if (index == null) return
        reportAdExpose(context, admBean, index, isRealTime)
    }
}
