/*
 * Serves as the ad SDK's entry point. It picks the module registered in SDKModuleConfig for a plID
 * and initializes it. It also creates the banner, native and feed loaders for an activity and
 * plID. A personalization setting is sent to every registered module.
 */
package com.cytavel.ads.library_ads_thirdcore

import android.app.Activity
import android.content.Context
import com.cytavel.ads.library_ads_base.adapter.adv.IAdvAdLoader
import com.cytavel.ads.library_ads_base.adapter.banner.IBannerAdLoader
import com.cytavel.ads.library_ads_base.adapter.feed.IFeedAdLoader
import com.cytavel.ads.library_ads_base.interfaces.HBSDKParams
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_thirdcore.adv.HLAdvNativeAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.banner.HLBannerAdLoaderImpl
import com.cytavel.ads.library_ads_thirdcore.feed.HLFeedAdLoaderImpl

object HBThirdAdsCoreBridge {

    fun initSDK(
        context: Context,
        plID: String,
        appId: String,
        callback: IInitCallback
    ) {
        // A blank plID, whether empty or only whitespace, fails with -1001 before any module
        // lookup.
        if (plID.isBlank()) {
            callback.onError(-1001, "初始化失败! plId 不能为空 ")
            return
        }
        val iModule = SDKModuleConfig.getIModule(plID)
        // An unregistered plID also fails with -1001. Its message includes plID and appId, which
        // tells it apart from the blank case.
        if (iModule == null) {
            callback.onError(
                -1001,
                "初始化失败! plId: $plID appId: $appId"
            )
            return
        }
        // The module receives the caller's callback directly, so the module reports success or
        // failure.
        iModule.doInit(context, callback, HBSDKParams(appId))
    }

    fun createBannerLoader(activity: Activity, plID: String): IBannerAdLoader {
        return HLBannerAdLoaderImpl(activity, plID)
    }

    fun createAdvNativeAdLoader(
        activity: Activity,
        plID: String
    ): IAdvAdLoader {
        return HLAdvNativeAdLoaderImpl(activity, plID)
    }

    fun createFeedLoader(activity: Activity, plID: String): IFeedAdLoader {
        return HLFeedAdLoaderImpl(activity, plID)
    }

    fun notifySupportPersonalized(support: Boolean) {
        with(SDKModuleConfig.iModules) {
            // With a null or empty module list, nothing is notified.
            if (this.isNullOrEmpty()) return
            forEach { it.doNotifySupportPersonalized(support) }
        }
    }

}
