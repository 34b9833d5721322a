/*
 * Loads the bottom banner configuration for the current bikeType, builds or reuses a
 * BottomBannerView, binds main (posType 4) and sub (posType 5) banner groups into it, and reports
 * exposures and clicks through AdUbtUtils. loadPosInfo runs the request in a coroutine on the main
 * thread and hands a successful response to applyPosBean, which fills the view and then reports
 * success through the callback. The hasMainBanner flag set while binding a main group decides how
 * sub banners are tracked, so the order of groups in the response matters. Click listeners map a
 * tapped position back to the group's items that have a picture URL.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner

import android.content.Context

import androidx.gridlayout.widget.GridLayout

import cn.com.zrent.app.R

import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.ExpandBehavior
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.basepos.UpdateBehavior
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api.BottomPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomBannerGroup
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomBannerItems
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomPosBean
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.view.BottomBannerView
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.utils.BusinessTypeUtils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.await

class BottomOperationPos(val context: Context) : OperationPos(),
    UpdateBehavior, ExpandBehavior {

    /**
     * Set to true when a main group is bound and never set back to false here, so it stays true
     * across later loads of the same instance.
     */
    private var hasMainBanner = false
    private val coroutineSupport = CoroutineSupport()
    /**
     * Collects the sub banner items that were not reported as first-screen exposure during
     * binding.
     */
    private val pendingItems = arrayListOf<BottomBannerItems>()

    init {
        // Registers this instance as its own update and expand behavior in the base class.
        setUpdateBehavior(this)
        setExpandBehavior(this)
    }

    fun loadPosInfo(callBack: LoadCallBack?) {
        coroutineSupport.onMain {
            // Awaits the bottom banner request built from bikeType. A success result goes to
            // applyPosBean and an API failure goes to onLoadError with the response code and
            // message; any other result calls neither.
            val response = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                .loadMainBottomBanner(BottomPosRequest(bikeType))
                .await()
            if (response.isSuccess) {
                val posBean = response.data
                applyPosBean(posBean, callBack)
            } else if (response.isApiFailed) {
                callBack?.onLoadError(response.code, response.msg)
            }
        }
    }

    // posType 4 is the main banner group, posType 5 the sub banner group
    private fun applyPosBean(bottomBean: BottomPosBean, callBack: LoadCallBack?) {
        // A null or empty group list leaves mainView as it was, yet onLoadSuccess still fires
        // below.
        bottomBean.indexOperationPos?.takeIf { it.isNotEmpty() }?.let {
            // mainView is created once and reused by later loads, its grids emptied of the last
            // load's banners.
            if (mainView == null) {
                mainView = BottomBannerView(context)
            } else {
                mainView?.findViewById<GridLayout>(R.id.mainGridLayout)?.removeAllViews()
                mainView?.findViewById<GridLayout>(R.id.subGridLayout)?.removeAllViews()
            }

            // Groups are bound in response order. A posType 5 group listed before the posType 4
            // group sees hasMainBanner still false, unless an earlier load set it, and reports its
            // first items as first-screen exposure.
            it.forEach { bottomBannerGroup ->

                if (bottomBannerGroup.posType == 4) {
                    hasMainBanner = true
                    bindMainBanner(mainView as BottomBannerView, bottomBannerGroup)
                }
                if (bottomBannerGroup.posType == 5) {
                    bindSubBanner(mainView as BottomBannerView, bottomBannerGroup)
                }
            }
        }


        callBack?.onLoadSuccess(this)
    }

    /**
     * Binds the main banner images and reports their exposure.
     */
    private fun bindMainBanner(
        bannerView: BottomBannerView,
        bottomBannerGroup: BottomBannerGroup
    ) {
        // Items without posPicUrl are left out of the image list but are still reported as shown,
        // with a page id that carries no position suffix.
        val mainImgUrls = arrayListOf<String>()
        bottomBannerGroup.advertItems?.forEach {
            it.posPicUrl?.let { url -> mainImgUrls.add(url) }
            trackBannerShow(buildPageId(bottomBannerGroup.posType), it)
        }
        bannerView.setMainBannerInfo(mainImgUrls)
        bannerView.mainBannerClick = (object : BottomBannerView.BottomMainBannerClickListener {
            override fun onMainBannerClick(position: Int) {
                openBannerItem(bottomBannerGroup, position)
            }
        })
    }

    /**
     * Binds the sub banner images; without a main banner the first two are reported
     * as first-screen exposure, the rest are kept for later.
     */
    private fun bindSubBanner(bannerView: BottomBannerView, bottomBannerGroup: BottomBannerGroup) {
        val subImgUrls = arrayListOf<String>()
        bottomBannerGroup.advertItems?.let {
            // Example without a main banner: items at index 0 and 1 are reported with page ids
            // ending _01 and _02 and the first-screen label, and index 2 onward goes to
            // pendingItems. With a main banner, every item goes there.
            for (index in it.indices) {
                it[index].apply {
                    posPicUrl?.let { url -> subImgUrls.add(url) }
                    if (!hasMainBanner && index < 2) {
                        trackBannerShow(
                            buildPageId(bottomBannerGroup.posType, index + 1), this,
                            context.getString(R.string.ad_str_first_screen)
                        )
                    } else {
                        pendingItems.add(this)
                    }
                }

            }
        }
        bannerView.setSubBannerInfo(subImgUrls)
        bannerView.subBannerClick = (object : BottomBannerView.BottomSubBannerClickListener {
            override fun onSubBannerClick(position: Int) {
                openBannerItem(bottomBannerGroup, position)
            }
        })
    }

    private fun openBannerItem(
        bottomBannerGroup: BottomBannerGroup,
        position: Int
    ) {
        // Filtering out items without posPicUrl indexes the same list the view received as image
        // URLs, so a tap on the third picture opens the third item that has one. Tracking uses the
        // 1-based position.
        bottomBannerGroup.advertItems?.filter { it.posPicUrl != null }?.get(position)?.let { advert ->
            trackBannerClick(bottomBannerGroup.posType, advert, position + 1)
            Advert.openWeb(context, WebStarter.create(context).setUrl(advert.url))
        }
    }

    /**
     * Reports a click on a banner item.
     */
    private fun trackBannerClick(
        posType: Int,
        advert: BottomBannerItems,
        position: Int
    ) {
        // For posType 4 buildPageId ignores the position and the resourceId ends _sl_0 plus the
        // position, so position 1 gives _sl_01. For posType 5 the same position gives _sl_0_01 and
        // a page id ending _01. Other posTypes track nothing.
        val pageId = buildPageId(posType, position)
        when (posType) {
            4 -> {
                AdUbtUtils.trackClickEvent(
                    "\u8425\u9500",
                    pageId,
                    "kp01",
                    hashMapOf(
                        "contentId" to (advert.guid ?: ""),
                        "contentName" to (advert.title ?: ""),
                        "resourceId" to "${BusinessTypeUtils.getBusinessResourceName(
                            context,
                            bikeType
                        )}_sl_0$position",
                        "resourceType" to "2"
                    )
                )
            }
            5 -> {
                AdUbtUtils.trackClickEvent(
                    "\u8425\u9500",
                    pageId,
                    "kp01",
                    hashMapOf(
                        "contentId" to (advert.guid ?: ""),
                        "contentName" to (advert.title ?: ""),
                        "resourceId" to "${BusinessTypeUtils.getBusinessResourceName(
                            context,
                            bikeType
                        )}_sl_0_0$position",
                        "resourceType" to "2"
                    )
                )
            }
        }
    }

    /**
     * Reports the exposure of a banner item.
     */
    private fun trackBannerShow(
        pageId: String,
        advert: BottomBannerItems,
        additionValue: String? = null
    ) {
        // A missing guid, title or label is sent as an empty string.
        AdUbtUtils.trackExposeEvent(
            "\u8425\u9500",
            pageId,
            hashMapOf(
                "flagType" to (advert.guid ?: ""),
                "flagValue" to (advert.title ?: ""),
                "additionValue" to (additionValue ?: "")
            )
        )
    }

    /**
     * Builds the tracking page id for a banner group.
     */
    private fun buildPageId(
        postType: Int,
        position: Int = 0
    ): String {
        // posType 4 formats the main page id string with the business page name. posType 5 formats
        // the second string and appends _0 plus the position, so position 2 gives the suffix _02.
        // Any other posType yields an empty id.
        return when (postType) {
            4 -> {
                context.getString(
                    R.string.ad_str_bottom_main_ubt_page_id, BusinessTypeUtils.getBusinessPageName(
                        context,
                        bikeType
                    )
                )
            }
            5 -> {
                context.getString(
                    R.string.ad_str_bottom_second_ubt_page_id,
                    BusinessTypeUtils.getBusinessPageName(context, bikeType)
                ) + "_0$position"
            }
            else -> ""
        }
    }
}
