package com.cytavel.advertbundle.netapi.service

import com.cytavel.advertbundle.business.bikecollectcard.allcard.model.CollectCardShareRequest
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api.CollectCardRequest
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api.BottomPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomPosBean
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.api.BusOperationRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.entity.BusOperationBean
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.api.TopBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.entity.TopBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.api.TransitCodeBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.entity.TransitCodeBean
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.api.PayBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.pay.model.entity.PayBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api.WalletPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletPosBean
import com.cytavel.advertbundle.splash.model.api.SplashAdvertRequest
import com.cytavel.advertbundle.splash.model.entity.SplashAdvertInfo
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The platform server's operation position and collect card calls; each request names its action.
 */
interface AdRequestService {
    @POST
    fun loadMainTopBanner(@Body request: TopBannerRequest): Call<HiResponse<TopBannerInfo>>

    @POST
    fun loadMainBottomBanner(@Body request: BottomPosRequest): Call<HiResponse<BottomPosBean>>

    @POST
    fun loadBusOperation(@Body request: BusOperationRequest): Call<HiResponse<ArrayList<BusOperationBean>>>

    @POST
    fun loadTransitCodeBanner(@Body request: TransitCodeBannerRequest): Call<HiResponse<ArrayList<TransitCodeBean>>>

    @POST
    fun loadPayBanner(@Body request: PayBannerRequest): Call<HiResponse<PayBannerInfo>>

    @POST
    fun loadWalletPos(@Body request: WalletPosRequest): Call<HiResponse<WalletPosBean>>

    @POST
    fun loadSplashAdvert(@Body request: SplashAdvertRequest): Call<HiResponse<SplashAdvertInfo>>

    @POST
    fun loadCollectCard(@Body request: CollectCardRequest): Observable<HiResponse<CollectCardInfo>>

    @POST
    fun loadShareInfo(@Body request: CollectCardShareRequest): Observable<HiResponse<SharePro>>
}
