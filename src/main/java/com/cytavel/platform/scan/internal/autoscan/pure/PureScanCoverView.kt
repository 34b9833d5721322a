/*
 * Draws the close and light controls laid over the scanner and forwards their taps to a
 * PureViewClickCallBack, which PureScanActivity assigns. Taps pass through throttleClick. The
 * light icon, background and label change only when updateLightState is called.
 */
package com.cytavel.platform.scan.internal.autoscan.pure

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.zrent.app.R

import com.cytavel.support.kotlin.extensions.throttleClick

class PureScanCoverView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until a host assigns it; taps before then are dropped by the ?. call.
     */
    var viewClickCallback: PureViewClickCallBack? = null

    private var closeView: ImageView? = null
    private var lightLayout: LinearLayout? = null
    private var lightIcon: ImageView? = null
    private var lightText: TextView? = null

    /**
     * Inflates the cover layout into this FrameLayout and binds its controls during construction,
     * so they exist before any caller uses the view.
     */
    init {
        val root = View.inflate(context, com.cytavel.hellobikeatlas.R.layout.scan_pure_cover_view, this)
        bindViews(root)
    }

    private fun bindViews(root: View) {
        closeView = root.findViewById(R.id.scanPureCloseIv)
        lightLayout = root.findViewById(R.id.openPureLightLL)
        lightIcon = root.findViewById(R.id.openPureLightIv)
        lightText = root.findViewById(R.id.openPureLightTv)

        closeView?.setOnClickListener { throttleClick { viewClickCallback?.onClickClose() } }
        lightLayout?.setOnClickListener { throttleClick { viewClickCallback?.onClickLight() } }
    }

    /**
     * Keeps no state of its own and shows whatever was last passed in; true shows the on icon, the
     * lighter background and the close-light label.
     */
    fun updateLightState(lightOn: Boolean) {
        if (lightOn) {
            lightIcon?.setBackgroundResource(R.drawable.scan_shape_circle_button_ccffffff_bg)
            lightIcon?.setImageResource(R.drawable.scan_light_on)
            lightText?.text = context.getString(R.string.scan_close_light)
        } else {
            lightIcon?.setBackgroundResource(R.drawable.scan_shape_circle_button_bg)
            lightIcon?.setImageResource(R.drawable.scan_light_regular)
            lightText?.text = context.getString(R.string.scan_open_light)
        }
    }

    interface PureViewClickCallBack {
        fun onClickClose()
        fun onClickLight()
    }
}
