/*
 * Sets up third-party ad platforms for the whole process. init registers the local broadcast
 * receiver, starts the third-party SDK for the given partner and app id, and syncs the
 * personalized-recommendation switch once. notifySupportPersonalized can be called again later and
 * forwards the setting only when it has changed. mock rewrites one matching ad source in
 * non-release builds.
 */
package com.cytavel.ads.platforms

import android.content.Context

import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBResourceMappings
import com.cytavel.ads.ext.logd
import com.cytavel.ads.library_ads_thirdcore.HBThirdAdsCoreBridge
import com.cytavel.ads.platforms.receivers.AdsLocalBroadcastReceiver
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.account.usersetting.IUserSettingService

/**
 * 广告平台安装器
 */
object PlatformInstaller {

    /**
     * Created on the first init, and the same receiver instance is used afterwards.
     */
    private val receiver by lazy {
        AdsLocalBroadcastReceiver()
    }

    private var userSettingService: IUserSettingService? = null

    /**
     * Last value sent to the SDK; it starts as null, so the first non-null reading is always
     * forwarded.
     */
    private var recommendSupport: Boolean? = null

    fun init(
        context: Context,
        thirdPartner: String,
        appId: String
    ) {
        // Any failure here is caught and printed rather than passed to the caller, and the steps
        // after the failing one are skipped.
        try {
            // 广播注册
            receiver.register(context)

            // 第三方平台初始化
            HBThirdAdsCoreBridge.initSDK(
                context,
                thirdPartner,
                appId
            ) {
                logd("$thirdPartner init: $it")
            }

            //初始化个性化推荐开关-同步一次
            notifySupportPersonalized(context)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun mock(adSource: HBAdSourcesBean) {
        if (AdsUtil.adsConfig.isRelease) {
            return
        }

        val mappings = HBResourceMappings()
        // Only this one impid is rewritten; every other source is left unchanged.
        if (adSource.impid == "aaaabbbbcccc00000000000000000022") {
            adSource.ext?.slotType = 1

            adSource.creative?.forEach { bean ->
                val creativeId = bean.id ?: ""
                mappings.put(
                    creativeId, hashMapOf(
                        "thirdPartnerAppId" to "<GDT_APP_ID>",
                        "thirdPartnerAdUnitId" to "<GDT_AD_UNIT_ID>",
                        "thirdPartnerAppId" to "<PANGOLIN_APP_ID>",
                        "thirdPartnerAdUnitId" to "<PANGOLIN_AD_UNIT_ID>"
                    )
                )

                bean.ext?.thirdTemplateId = "temp_native_unified"
                bean.thirdPartner = "TencentGDT"

                bean.thirdPartner = "Pangolin"
                bean.modeSegment?.ext?.usageScenario = "community_feeds"
            }

            // Cuts the creative list down to its first entry, so a source with three creatives is
            // served as one.
            if ((adSource.creative?.size ?: 0) > 1) {
                adSource.creative = adSource.creative?.subList(0, 1)
            }

            adSource.resourceMappings = mappings
        }
    }

    fun notifySupportPersonalized(
        context: Context
    ) {
        // The service is looked up once and then cached; if the router returns null, the method
        // returns with no change and tries the lookup again on the next call.
        val userSettingSvr = userSettingService ?: kotlin.run {
            HelloRouter.getService(IUserSettingService::class.java)
        } ?: return
        userSettingService = userSettingSvr

        val support = userSettingSvr.getAdPersonalizedRecommend(context)
        if (recommendSupport != support) {
            logd("个性化推荐开关状态发生改变: old = $recommendSupport new = $support")
            HBThirdAdsCoreBridge.notifySupportPersonalized(support)
            recommendSupport = support
        }
    }
}
