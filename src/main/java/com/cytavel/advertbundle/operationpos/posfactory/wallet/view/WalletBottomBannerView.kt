/*
 * Bottom banner with two ad images side by side. Each setter loads its image from a URL and wires
 * a click handler. The handler forwards taps to the matching listener property. Because the
 * listener is read only at click time, it can be assigned before or after the setter runs.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import cn.com.zrent.app.R
import com.cytavel.advertbundle.utils.imageloader.ImageLoaderUtils
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.ui.util.NoDoubleClickListener

class WalletBottomBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Left-image callback; a null listener makes taps on the left image do nothing.
     */
    var leftClickListener: LifeImageClickListener? = null
    /**
     * Right-image callback; a null listener makes taps on the right image do nothing.
     */
    var rightClickListener: RightImageClickListener? = null

    interface LifeImageClickListener {
        fun onLifeImageClick(view: View)
    }

    interface RightImageClickListener {
        fun onRightImageClick(view: View)
    }

    init {
        // Inflates the banner layout into this FrameLayout, so both image views exist before
        // either setter is called.
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.ad_view_wallet_bottom_banner, this)
    }

    /**
     * Each call reloads the image and replaces any click handler set by an earlier call. The
     * handler is a NoDoubleClickListener, so repeated quick taps are filtered before reaching the
     * listener.
     */
    fun setLeftBannerInfo(leftUrl: String) {
        ImageLoaderUtils.loadImage(
            context,
            leftUrl,
            8,
            findViewById<AdvertImageView>(R.id.adIvHotActImageLeft)
        )
        findViewById<AdvertImageView>(R.id.adIvHotActImageLeft).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                leftClickListener?.onLifeImageClick(view)
            }
        })
    }

    /**
     * Mirrors setLeftBannerInfo for the right image and passes the same numeric argument to the
     * image loader.
     */
    fun setRightBannerInfo(rightUrl: String) {
        ImageLoaderUtils.loadImage(
            context,
            rightUrl,
            8,
            findViewById<AdvertImageView>(R.id.adIvHotActImageRight)
        )
        findViewById<AdvertImageView>(R.id.adIvHotActImageRight).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                rightClickListener?.onRightImageClick(view)
            }
        })
    }
}
