package com.cytavel.allpay.init

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cytavel.gateway.FetchManager
import retrofit2.Retrofit

/**
 * 支付模块的运行配置：网关客户端、图标加载与支付开关。默认使用应用自己的网关客户端和 Glide，未接入开关时
 * 各实验按旧样式处理。
 */
class AllPayConfig {

    interface IconLoadListener {
        fun loadIcon(context: Context, url: String, imageView: ImageView)

        fun load(context: Context, url: String, imageView: ImageView) = loadIcon(context, url, imageView)
    }

    class PaySwitchConfig(private val payWithSignHandler: PayWithSignHandler?) {
        fun getPayWithSignHandler(): PayWithSignHandler? = payWithSignHandler
    }

    var retrofit: Retrofit? = null
        get() = field ?: FetchManager.getInstance().getFetcher("platform").also { field = it }

    var iconListener: IconLoadListener? = object : IconLoadListener {
        override fun loadIcon(context: Context, url: String, imageView: ImageView) {
            Glide.with(context).load(url).into(imageView)
        }
    }

    var paySwitchConfig: PaySwitchConfig? = null
        @JvmName("paySwitchConfigValue") get

    fun iconLoadListener(): IconLoadListener? = iconListener

    fun getPaySwitchConfig(): PaySwitchConfig? = paySwitchConfig
}
