package com.cytavel.platform.balance.init

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cytavel.platform.balance.init.ads.BalanceAdInsertEventListener
import com.cytavel.router.HelloRouter

/**
 * 余额模块由宿主提供的能力：路由与网页跳转、图标加载、插屏广告。默认用应用自己的路由（网页链接也由路由打开）和 Glide；
 * 广告默认不接入。
 */
object HBBalanceConfig {

    interface RouteCallback {
        /** 打开路由链接 */
        fun openRoute(activity: Activity, url: String)

        fun onRoute(activity: Activity, url: String) = openRoute(activity, url)

        /** 打开网页 */
        fun openUrl(activity: Activity, url: String)
    }

    interface IconListener {
        fun loadIcon(context: Context, url: String, imageView: ImageView)
    }

    interface AdCallback {
        fun showInsertAd(activity: Activity, adId: String, listener: BalanceAdInsertEventListener)
    }

    interface BalanceParamCallback {
        fun onJumpPageCallback(activity: Activity, url: String)
    }

    var routeCallback: RouteCallback? = object : RouteCallback {
        override fun openRoute(activity: Activity, url: String) {
            HelloRouter.navigate(activity, url)
        }

        override fun openUrl(activity: Activity, url: String) {
            HelloRouter.navigate(activity, url)
        }
    }
        @JvmName("routeCallback") get

    var iconListener: IconListener? = object : IconListener {
        override fun loadIcon(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }
    }

    var loadIcon: ((Context, String, ImageView) -> Unit)? = { context, url, imageView ->
        iconListener?.loadIcon(context, url, imageView)
    }

    var adCallback: AdCallback? = null
        @JvmName("adCallback") get

    var balanceParamCallback: BalanceParamCallback? = object : BalanceParamCallback {
        override fun onJumpPageCallback(activity: Activity, url: String) {
            routeCallback?.openUrl(activity, url)
        }
    }

    fun getRouteCallback(): RouteCallback? = routeCallback

    fun getAdCallback(): AdCallback? = adCallback
}
