/*
 * Fetches the transit-code scan-page banner for a bus type and shows it as one clickable image in
 * mainView, reporting the outcome through a LoadCallBack. loadPosInfo runs the request inside
 * coroutineSupport and hands the returned list to showBannerView. showBannerView builds or reuses
 * the image view, loads the first item's picture, tracks exposure, and sets a click that opens the
 * item's URL and tracks the click. The object observes the host's lifecycle so that
 * coroutineSupport is destroyed on ON_DESTROY, which relies on the given context being a
 * LifecycleOwner.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.transitcode

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import cn.com.zrent.app.R

import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.basepos.UpdateBehavior
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.api.TransitCodeBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.entity.TransitCodeBean
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadImage
import com.cytavel.networking.http.core.KotlinExtensions
import com.cytavel.ui.util.NoDoubleClickListener

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.launch

class TransitCodeOperationPos(private val context: Context) : OperationPos(), LifecycleObserver,
    UpdateBehavior {
    private val coroutineSupport = CoroutineSupport()
    init {
        // Registration is done on the main thread. If the context is not a LifecycleOwner the cast
        // throws, the error is only printed, and onDestroy is then never called.
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                // 生命周期观察者需在主线程注册
                Handler(Looper.getMainLooper()).post {
                    try {
                        (getHostContext() as LifecycleOwner).lifecycle.addObserver(this)
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                }
            }
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        // Registers this object as its own UpdateBehavior with the base OperationPos.
        setUpdateBehavior(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        coroutineSupport.destroy()
    }

    /**
     * Missing values become empty strings; for example, a null bundle and a null title give
     * card_type="" and activity_name="".
     */
    fun buildTrackParams(guid: String?, title: String?): HashMap<String, String> {
        val trackMap = HashMap<String, String>()
        val busType = (this.bundle?.getString("busType") ?: "")
        trackMap.put("card_type", busType)
        trackMap.put("activity_name", title ?: "")
        trackMap.put("activity_id", guid ?: "")
        return trackMap
    }

    fun getHostContext(): Context {
        return this.context
    }

    private fun showBannerView(bannerList: ArrayList<TransitCodeBean>?, loadCallBack : LoadCallBack?) {
        // A null or empty list clears mainView and reports code -1; only the first item is ever
        // shown.
        if (bannerList == null || bannerList.isEmpty()) {
            mainView = null
            loadCallBack?.onLoadError(-1, "接口返回数据为空！")
            return
        }
        val item = bannerList[0]
        // An existing mainView is reused. The cast further down assumes it is an AdvertImageView,
        // which holds when it was created here.
        if (this.mainView == null) {
            val headImageBanner = AdvertImageView(getHostContext()).apply{
                this.setRatio(3.25f)
            }
            this.mainView = headImageBanner
        }
        val trackParams = buildTrackParams(item.guid, item.title)
        val imgUrl = item.posPicUrl
        // With a null posPicUrl nothing is loaded and no exposure is tracked, yet the click
        // listener and onLoadSuccess below still run.
        imgUrl?.apply {
            val imgLoadStrategy = ImageStrategy.Builder()
                .cornerRadius(12)
                .placeholder(R.drawable.ad_bike_bottom_banner_main_default)
                .error(R.drawable.ad_bike_bottom_banner_main_default)
                .scaleType(Config.SCALE.CENTER_CROP).build()
            val strategy: ImageRequestStrategy? =
                ImageRequestStrategy.Builder2(this, imgLoadStrategy).build()
            strategy?.run {
                (this@TransitCodeOperationPos.mainView as AdvertImageView).loadImage(strategy)
                AdUbtUtils.trackExposure(
                    "platformbus",
                    "platformbus_transitcode_scanpage",
                    this@TransitCodeOperationPos.posCode,
                    this@TransitCodeOperationPos.posCode,
                    trackParams
                )
            }
        }
        this.mainView?.setOnClickListener(object: NoDoubleClickListener(){
            override fun onNoDoubleClick(view: View?) {
                // Clicks on an item without a url do nothing and are not tracked.
                item.url?.run {
                    Advert.openWeb(getHostContext(), WebStarter.create(this@TransitCodeOperationPos.getHostContext()).setUrl(this))
                    AdUbtUtils.trackClick("platformbus", "platformbus_transitcode_scanpage",this@TransitCodeOperationPos.posCode, trackParams)
                }
            }
        })
        loadCallBack?.onLoadSuccess(this)
    }

    fun loadPosInfo(busType : String, loadCallBack: LoadCallBack?){
        coroutineSupport.launch {
            var response = KotlinExtensions.await(
                AdvertNetClient.getPlatformService(
                    AdRequestService::class.java
                ).loadTransitCodeBanner(
                    TransitCodeBannerRequest(busType)
                )
            )

            if (response.isSuccess){
                showBannerView(response.data, loadCallBack)
            }else{
                // A failed response that is not an API failure calls neither callback method and
                // leaves mainView as it was.
                if (response.isApiFailed){
                    this@TransitCodeOperationPos.mainView = null
                    loadCallBack?.onLoadError(response.code, response.msg)
                }
            }
        }
    }

    companion object


}
