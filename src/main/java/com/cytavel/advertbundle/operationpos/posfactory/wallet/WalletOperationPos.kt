/*
 * Builds the wallet marketing slots, either a card-claim card or a two-image bottom banner
 * depending on the scene passed in, and reports the result to a LoadCallBack. update is the entry
 * point: it reads a per-user WalletPosBean cached in preferences, or, when none is cached,
 * requests one over the network and caches it, then hands it to applyBean. applyBean picks the
 * view for the scene, reusing mainView when it already has the right type. The two bind methods
 * fill that view, record an exposure event and wire clicks that record a click event and open the
 * slot's URL.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet

import android.content.Context
import android.view.View
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.basepos.UpdateBehavior
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api.WalletPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletBottomBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletCardOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletPosBean
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletSceneEnum
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletBottomBannerView
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletCardView
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.utils.PreferenceUtil
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.Base64
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch
import java.nio.charset.Charset

/**
 * 钱包运营位
 */
class WalletOperationPos( val context: Context,
                          private val walletSceneEnum: WalletSceneEnum):
    OperationPos(),UpdateBehavior {
    /**
     * Lazily Base64-encodes the UTF-8 bytes of the current user's guid, so the guid is read on
     * first use rather than at construction; it is null when there is no guid.
     */
    private val base64User by lazy {
        val data = DBAccessor.getInstance().userAccessor.userGuid?.toByteArray(Charset.forName("utf-8"))
        data?.let {
            Base64.encode(data,0,data.size)
        }
    }

    /**
     * Suffixing the encoded guid gives each user a separate cache entry; with a null guid the
     * string template inserts the text null.
     */
    private val adWalletCardCacheKey by lazy{"sp_ad_wallet_card_info${base64User}"}

    /**
     * Holds the job that update launches its request into.
     */
    private val coroutine = CoroutineSupport()

    /**
     * Registers this instance as its own update behavior, so the base class routes loads to update
     * below.
     */
    init {
        setUpdateBehavior(this)
    }

    /**
     * Entry 0 binds the left image and entry 1 binds the right image; any entries after the second
     * are ignored, and an empty list binds nothing.
     */
    fun setWalletBottomBannerInfo(WalletBottomBannerView: WalletBottomBannerView, walletOperationPos:ArrayList<WalletBottomBannerInfo>){
        if (walletOperationPos.size>=1){
            val guid=walletOperationPos[0].guid
            val title=walletOperationPos[0].title
            // The exposure is recorded when the banner is bound, not when it becomes visible.
            AdUbtUtils.trackExposure("营销", "APP_钱包_底部运营位_左", hashMapOf("flagType" to guid,"flagValue" to title))
            WalletBottomBannerView.setLeftBannerInfo(walletOperationPos[0].posPicUrl)
            WalletBottomBannerView.leftClickListener = object : WalletBottomBannerView.LifeImageClickListener {
                override fun onLifeImageClick(view: View) {
                    // The click event reuses the guid and title captured at bind time.
                    AdUbtUtils.trackClick("营销", "APP_钱包_底部运营位_左", "qb_b01", hashMapOf("contentId" to guid, "contentName" to title, "resourceId" to "qb_b01", "resourceType" to "2"))
                    //统一跳转
                    val builder = WebStarter.create(context).url(walletOperationPos[0].url)
                    Advert.openWeb(context,builder)
                }
            }
        }
        if (walletOperationPos.size>=2){
            val guid=walletOperationPos[1].guid
            val title=walletOperationPos[1].title
            AdUbtUtils.trackExposure("营销", "APP_钱包_底部运营位_右", hashMapOf("flagType" to guid,"flagValue" to title))
            WalletBottomBannerView.setRightBannerInfo(walletOperationPos[1].posPicUrl)
            WalletBottomBannerView.rightClickListener = object :WalletBottomBannerView.RightImageClickListener{
                override fun onRightImageClick(view: View) {
                    AdUbtUtils.trackClick("营销", "APP_钱包_底部运营位_右", "qb_b02", hashMapOf("contentId" to guid, "contentName" to title, "resourceId" to "qb_b02", "resourceType" to "2"))
                    val builder = WebStarter.create(context).url(walletOperationPos[1].url)
                    Advert.openWeb(context,builder)
                }
            }
        }

    }

    /**
     * Sets the card's front and button titles, records an exposure and sets a click handler that
     * tracks the click and opens the card's URL.
     */
    fun setWalletCardInfo(walletCardView:WalletCardView,walletCardOperationPos:WalletCardOperationPos){
        val guid = walletCardOperationPos.guid
        val title = walletCardOperationPos.title
        AdUbtUtils.trackExposure("营销", "App_钱包页_领卡运营位", hashMapOf("flagType" to guid, "flagValue" to title))

        walletCardView.setWalletCardViewTitle(walletCardOperationPos.frontTitle,walletCardOperationPos.btnTitle)

        walletCardView.onClickListener = object :WalletCardView.WalletCardClickListener{
            override fun onReceiveClick(view: View) {
                AdUbtUtils.trackClick("营销", "App_钱包页_领卡运营位", "wallet_card_button", hashMapOf(
                    "contentId" to guid,
                    "contentName" to title,
                    "resourceId" to "wallet_card_button",
                    "resourceType" to "2"
                ))
                val builder = WebStarter.create(context).url(walletCardOperationPos.url)
                Advert.openWeb(context,builder)

            }
        }
    }



    /**
     * 加载钱包运营位信息
     * */
    override fun update(callBack: LoadCallBack?) {
        coroutine.apply {
            // Start is signalled before the cache check, so it fires on both the cached and the
            // network path.
            callBack?.onLoadStart()
            // Once a response has been cached under this key, later calls read the cache and make
            // no request.
            if (!PreferenceUtil.containKey(adWalletCardCacheKey)){
                job += launch {
                    val walletPosResponse = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                        .loadWalletPos(WalletPosRequest()).await()

                    if (walletPosResponse.isSuccess) {
                        walletPosResponse.data.let {
                            PreferenceUtil.putSerializeObject(adWalletCardCacheKey, it)
                            applyBean(it,callBack)
                        }

                    } else {
                        // A token error triggers Advert.prepareAds and sends no callback to the
                        // caller; a failure that is neither a token nor an API error also gets no
                        // callback.
                        if (walletPosResponse.isTokenError) {
                            Advert.prepareAds(context)
                        } else if (walletPosResponse.isApiFailed) {
                            callBack?.onLoadError(walletPosResponse.code,walletPosResponse.msg)
                        }
                    }
                }.doOnCancel {
                    // A cancelled request is reported as an error with code -1.
                    callBack?.onLoadError(-1, "[钱包运营位]null")
                }
            }else{
                (PreferenceUtil.getSerializeObject(adWalletCardCacheKey) as? WalletPosBean)?.let {
                    // The cached value is applied only if it deserialises as a WalletPosBean;
                    // otherwise, or if it is missing, an error with code -1 is sent.
                    applyBean(it,callBack)
                }?: job.run {
                    callBack?.onLoadError(-1,"[钱包运营位]类型转换异常")
                }

            }
        }
    }


    /**
     * A null bean, for example when the response carried no data, ends in onLoadError instead of
     * onLoadSuccess.
     */
    private fun applyBean(walletPosBean:WalletPosBean?,callBack: LoadCallBack?){
        walletPosBean?.apply {
            when(walletSceneEnum){
                WalletSceneEnum.WALLET_BUY_CARD -> {
                    this.walletCardOperationPos?.let {
                        // Replaces mainView only if it is not already a WalletCardView, so
                        // repeated updates rebind the same view.
                        if (mainView !is WalletCardView) {
                            mainView = WalletCardView(context)
                        }
                        setWalletCardInfo(mainView as WalletCardView, it)

                    }
                }
                WalletSceneEnum.WALLET_BOTTOM_BANNER -> {
                    // An empty banner list is treated like a missing one and binds no view.
                    this.walletOperationPos?.takeIf { it.isNotEmpty() }?.let {
                        if (mainView !is WalletBottomBannerView) {
                            mainView = WalletBottomBannerView(context)
                        }
                        setWalletBottomBannerInfo(mainView as WalletBottomBannerView, it )

                    }
                }
                else -> {}
            }
            // Success is reported for any non-null bean, even when the scene's section was absent
            // and mainView was left unchanged.
            callBack?.onLoadSuccess(this@WalletOperationPos)
        }?: run {
            callBack?.onLoadError(-1,"缓存/接口数据为空！")
        }

    }



}
