/*
 * Reads the cached ad response for one banner unit, the same unit id that HomePageBannerAdapterV3
 * shows, and prepares its first creative for the homepage preload. An image creative yields an
 * entity holding one image sized for the banner. Style or activity creatives have their card style
 * warmed through MagicCube and yield no entity. Any cached bean with creatives is kept in
 * cacheData, where hasCacheData and useData let a caller check for it and take it once.
 */
package com.cytavel.advertbundle.ads.homepage.banner

import android.content.Context
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.homepage.preload.model.HomePreloadEntity
import com.cytavel.homepage.preload.model.HomePreloadImage
import com.cytavel.homepage.preload.protocal.IHomePreload
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.publicbundle.utils.ScreenUtils
import com.sankuai.waimai.router.annotation.RouterService

/**
 * Preloads the cached homepage banner ad data and the resources of its first creative.
 */
@RouterService(interfaces = [IHomePreload::class], key = ["HomePageBannerAdCardPreload"], singleton = true)
class HomePageBannerAdCardPreload: IHomePreload{

    /**
     * Bean stored by the last preload that found creatives; null before any such preload and after
     * useData takes it.
     */
    private var cacheData: HBAdSourcesBean? = null

    private fun bindPreloadData(data: HBAdSourcesBean) {
        synchronized(this) {
            cacheData = data
        }
    }

    override fun asyncPreloadHomeEntity(context: Context): HomePreloadEntity? {
        Preference.init(context.applicationContext)
        AdsRepository.hasCache("11f4fe7bbbaa467ca6e4af1e8e82124f")
        // A missing cached response, or one without creatives, returns null before anything is
        // stored.
        val hbAdSourcesBean = AdsRepository.syncLoadCacheData("11f4fe7bbbaa467ca6e4af1e8e82124f") ?: return null
        if (hbAdSourcesBean.creative.isNullOrEmpty()) return null

        // 缓存预加载数据
        bindPreloadData(hbAdSourcesBean)

        // Only the first creative drives the preload. The bean is already stored at this point, so
        // the null returns below still leave it for useData.
        val creative = hbAdSourcesBean.creative?.get(0) ?: return null

        StyleManager.setAppContext(context.applicationContext)

        val imagePlaceHolderImgUrl: String

        if (creative.templateId == "temp_img") {
            val modeSegment = creative.modeSegment ?: return null
            imagePlaceHolderImgUrl = modeSegment.image?.url ?: return null
            if (imagePlaceHolderImgUrl.isBlank()) return null
            // Width is the screen width less 24dp, and height is that width times 0.22408964,
            // truncated. For example, a 1080px screen where 24dp is 72px gives 1008 by 225.
            val imageWidth = (ScreenUtils.getScreenWidth(context) - 24f.dp2px).toInt()
            val imageHeight = (imageWidth * 0.22408964f).toInt()

            return HomePreloadEntity().apply {
                val homePreloadImageList = ArrayList<HomePreloadImage>()
                val homePreloadImage = HomePreloadImage().apply {
                    this.imageUrl = imagePlaceHolderImgUrl
                    this.imageWidth = imageWidth
                    this.imageHeight = imageHeight
                    centerOutside()
                }
                homePreloadImageList.add(homePreloadImage)
                preloadImages = homePreloadImageList
            }
        } else if (creative.templateId == "temp_style" || creative.templateId == "temp_activity") {
            try {
                // A missing or non-string styleUrl returns null; any Throwable from the lookup or
                // the preload is printed and swallowed.
                val styleUrl = creative.modeSegment?.segment?.get("styleUrl") as? String ?: return null
                if (styleUrl.isNotBlank()) {
                    MagicCube.preloadCards(listOf(styleUrl))
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return null
        }
        return null
    }

    fun hasCacheData(): Boolean {
        return cacheData != null
    }

    /**
     * Returns the stored bean and clears it, so a second call returns null until the next preload
     * stores one.
     */
    fun useData(): HBAdSourcesBean? {
        val tmp = cacheData
        synchronized(this) {
            cacheData = null
        }
        return tmp
    }

}
