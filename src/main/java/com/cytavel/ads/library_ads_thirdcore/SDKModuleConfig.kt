package com.cytavel.ads.library_ads_thirdcore

import android.app.Activity
import android.content.Context
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdRequestAdapter
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdRequestAdapter
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback

/**
 * A third-party ad platform (an ad network's SDK): initialises it and makes its requesters.
 */
interface IThirdSDKModule {
    fun doInit(context: Context, callback: IInitCallback, params: HBSDKParams)
    fun doNotifySupportPersonalized(support: Boolean)
    fun createBannerAdRequester(activity: Activity): IBannerAdRequestAdapter?
    fun createAdvAdRequester(activity: Activity): IAdvAdRequestAdapter?
    fun createFeedAdRequester(activity: Activity): IFeedAdRequestAdapter?
}

/**
 * The platforms registered by their plID (e.g. Constants.PL_SDK_CSJ). The ad networks' SDKs are
 * not part of this build, so none registers by default.
 */
object SDKModuleConfig {
    private val modules = LinkedHashMap<String, IThirdSDKModule>()

    val iModules: List<IThirdSDKModule>
        get() = modules.values.toList()

    fun register(plID: String, module: IThirdSDKModule) {
        modules[plID] = module
    }

    fun getIModule(plID: String): IThirdSDKModule? = modules[plID]
}
