/*
 * Inflates the pay banner layout into this LinearLayout and fills in a message text and a banner
 * image. Taps on the image go through NoDoubleClickListener and are forwarded to clickListener,
 * which the owner sets.
 */
package com.cytavel.advertbundle.operationpos.posfactory.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.advertbundle.utils.imageloader.ImageLoaderUtils
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener

/**
 *
 * @Description: 充值成功、提现成功后的广告位
 *
 */
class PayBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    interface PayBannerOnClickListener {
        /**
         * 回调方法
         */
        fun onClick(view: View)
    }

    /**
     * Read when a tap happens, so it may be set before or after setBannerInfo.
     */
    var clickListener: PayBannerOnClickListener? = null
    init {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.ad_view_pay_banner, this)
    }

    fun setBannerInfo(text: String?, url: String?) {
        // The message layout is made visible on every call; the text is replaced only when
        // non-null, otherwise the previous text stays.
        findViewById<RelativeLayout>(R.id.adPayMessageLayout).visibility = View.VISIBLE
        text?.let {
            findViewById<TextView>(R.id.adPayMessageView).text = text
        }

        // With a null url, this call neither loads an image nor attaches a click handler.
        if (url != null) {
            ImageLoaderUtils.loadDefault(
                context, url, findViewById<AdvertImageView>(R.id.adPayBannerView),
                R.drawable.ad_bike_bottom_banner_main_default)
            // Each call installs a new handler, replacing any earlier one on the image.
            findViewById<AdvertImageView>(R.id.adPayBannerView).setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    clickListener?.onClick(v)
                }
            })
        }
    }
}
