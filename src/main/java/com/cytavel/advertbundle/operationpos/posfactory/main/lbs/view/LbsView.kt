/*
 * A RelativeLayout that inflates an ad layout, shows one image loaded from a URL and passes clicks
 * on the whole view to a listener that can be set at any time.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.lbs.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.com.zrent.app.R
import com.cytavel.advertbundle.utils.imageloader.ImageLoaderUtils

class LbsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.ad_view_lbs, this)
        // The lambda reads the listener when a click happens, so a listener set after construction
        // still receives clicks, and clicks do nothing while none is set.
        setOnClickListener { lbsViewClickListener?.lbsOnClickListener(it) }
    }

    fun setLbsInfo(imgUrl: String?) {
        // A null or empty URL returns early and leaves whatever image is already shown.
        if (TextUtils.isEmpty(imgUrl)) {
            return
        }
        ImageLoaderUtils.loadImage(context, imgUrl!!, this.findViewById<ImageView>(R.id.lbsImgView))
    }

    private var lbsViewClickListener: LbsViewClickListener? = null

    fun setLbsViewClickListener(lbsViewClickListener: LbsViewClickListener) {
        this.lbsViewClickListener = lbsViewClickListener
    }

    interface LbsViewClickListener {
        fun lbsOnClickListener(view: View?)
    }

}
