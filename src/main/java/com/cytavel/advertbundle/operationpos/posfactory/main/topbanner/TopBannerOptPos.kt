/*
 * Operation position for the home map's top banner. It builds or reuses a TopBannerView from a
 * TopBannerInfo, reports an ad flag on each bind and a click on each tap, and opens the banner URL
 * in a web page. The bikeType value selects the page name, resource id and source parameter used
 * for tracking and links. It observes its context's lifecycle so that ON_DESTROY cancels
 * coroutineSupport, and TopBannerOptPosLoader calls showBanner with network data.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.Advert
import com.cytavel.advertbundle.operationpos.LoadCallBack
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.basepos.UpdateBehavior
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.entity.TopBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.view.TopBannerView
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.utils.AdUtils
import com.cytavel.advertbundle.utils.AdvertH5Helper
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlinx.coroutines.cancel

class TopBannerOptPos(private var context: Context) : OperationPos(), UpdateBehavior,
    LifecycleObserver {


    /**
     * Coroutine scope cancelled in onDestroy, so any work launched through it stops once the host
     * is destroyed.
     */
    var coroutineSupport = CoroutineSupport()

    init {
        try {
            // Lifecycle observers must be added on the main thread, so construction on another
            // thread posts the registration instead. If the context is not a LifecycleOwner, the
            // cast throws, and the exception is caught and only printed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post {
                    try {
                        (getHostContext() as LifecycleOwner).lifecycle.addObserver(this)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        setUpdateBehavior(this)
    }

    fun getHostContext(): Context {
        return context
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        coroutineSupport.cancel()
    }


    fun getPageName(): String {
        var pageName = ""
        // A bikeType outside 1, 2, 5, 10 and 20 leaves the page name empty, and that empty name is
        // still passed to the tracking calls.
        when (bikeType) {
            1 -> {
                pageName = "APP_首页_单车_banner"
            }
            2 -> {
                pageName = "APP_首页_助力车_banner"
            }
            5 -> {
                pageName = "APP_首页_网约车_banner"
            }
            10 -> {
                pageName = "APP_首页_换电_banner"
            }
            20 -> {
                pageName = "APP_红包车骑行首页"
            }
        }
        return pageName
    }

    fun getResourceId(): String {
        var resourceId = ""
        // As with getPageName, an unmatched bikeType gives an empty resource id.
        when (bikeType) {
            1 -> {
                resourceId = "dc_map_b01"
            }
            2 -> {
                resourceId = "zlc_map_b01"
            }
            5 -> {
                resourceId = "wyc_map_b01"
            }
            10 -> {
                resourceId = "hd_map_b01"
            }
            20 -> {
                resourceId = "APP_红包车首页banner"
            }
        }
        return resourceId
    }


    fun showBanner(bannerInfo: TopBannerInfo?, callBack: LoadCallBack?) {
        // A null banner still reports success without building a view. callBack?.onLoadSuccess
        // yields Unit or null, and the trailing elvis turns null into Unit so that the return has
        // a value.
        bannerInfo ?: return callBack?.onLoadSuccess(this) ?: Unit
        // The view is created on the first call and reused afterwards, so later calls only rebind
        // its text, images and listener.
        if (mainView == null) {
            TopBannerView(getHostContext()).let {
                mainView = it
            }
        }
        (mainView as TopBannerView).apply {
            // An ad flag is reported every time banner data is bound, before the view is filled.
            reportAdFlag(bannerInfo.guid, bannerInfo.title)
            setTopBannerInfo(
                bannerInfo.title,
                bannerInfo.posPicUrl,
                bannerInfo.getIconUrl(),
                false
            )
            // The listener is replaced on each call so that taps use the latest bannerInfo.
            // onCancel does nothing.
            topBannerViewClickListener = (object : TopBannerView.TopBannerViewClickListener {
                override fun onCancel() {
                }

                override fun onTopBannerClick() {
                    handleTopBannerClick(bannerInfo.url, bannerInfo.guid, bannerInfo.title)
                }

            })
        }
        callBack?.onLoadSuccess(this)
    }

    fun handleTopBannerClick(url: String?, guid: String?, title: String?) {
        // The click is reported even when url is null; only opening the web page is skipped.
        reportClick(guid, title)
        url ?: return
        buildWebStarter(url)?.let {
            Advert.openWeb(
                getHostContext(), it
            )
        }

    }

    fun TopBannerInfo.getIconUrl(): String? {
        // Density level 2 or 3 picks the matching icon, and any other level falls back to
        // androidIcon1.
        return when (DeviceUtil.getDensityLevel(context)) {
            2 -> {
                androidIcon2
            }
            3 -> {
                androidIcon3
            }
            else -> {
                androidIcon1
            }
        }
    }

    fun buildWebStarter(url: String): WebStarter? {
        var webStarter: WebStarter? = null
        // Types 1 and 20 share one source tag. For example, bikeType 2 normalizes the URL and
        // appends the source app_zlc_map_b01. Any other type passes the raw URL through without
        // normalizing it. Every branch sets the same channel.
        when (bikeType) {
            1, 20 -> {
                webStarter = WebStarter.create(context)
                    .setUrl(AdvertH5Helper.appendSourceParam(AdUtils.normalizeUrl(url), "app_dc_map_b01"))
                    .setChannel("dbyyw")
            }
            2 -> {
                webStarter = WebStarter.create(context)
                    .setUrl(AdvertH5Helper.appendSourceParam(AdUtils.normalizeUrl(url), "app_zlc_map_b01"))
                    .setChannel("dbyyw")
            }
            5 -> {
                webStarter = WebStarter.create(context)
                    .setUrl(AdvertH5Helper.appendSourceParam(AdUtils.normalizeUrl(url), "app_taxi_map_b01"))
                    .setChannel("dbyyw")
            }
            10 -> {
                webStarter = WebStarter.create(context)
                    .setUrl(AdvertH5Helper.appendSourceParam(AdUtils.normalizeUrl(url), "app_hd_map_b01"))
                    .setChannel("dbyyw")
            }
            else -> {
                webStarter = WebStarter.create(context)
                    .setUrl(url)
                    .setChannel("dbyyw")
            }
        }
        return webStarter
    }


    fun reportClick(guid: String?, title: String?) {
        // A null guid or title is sent as an empty string. The resource id goes both in the
        // argument and in the map, and resourceType is fixed at "2".
        AdUbtUtils.trackClick(
            "营销", getPageName(), getResourceId(), hashMapOf(
                Pair("contentId", guid ?: ""),
                Pair("contentName", title ?: ""),
                Pair("resourceId", getResourceId()),
                Pair("resourceType", "2")
            )
        )
    }

    fun reportAdFlag(guid: String?, title: String?) {
        // guid and title are sent as the flag type and flag value, with nulls replaced by empty
        // strings.
        AdUbtUtils.trackAdFlag(
            "营销", getPageName(), hashMapOf(
                Pair("flagType", guid ?: ""),
                Pair("flagValue", title ?: "")
            )
        )
    }
}
