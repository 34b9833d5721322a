/*
 * Shows a web page as a bottom-sheet style popup. The window is stretched to full screen with a
 * transparent backdrop, and the content container gets a fixed or full height and a light
 * background rounded only at its top. Radius and height come from intent extras, and closing uses
 * an exit animation.
 */
package com.cytavel.platform.balance.web

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.util.OrientationUtils

class BalanceWebPopActivity : BalanceBaseWebActivity() {
    private var cornerRadius: Float = -1f

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.pb_base_dialog_exit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        OrientationUtils.applyOrientation(this)
        super.onCreate(savedInstanceState)
    }

    override fun setupViews() {
        cornerRadius = intent.getFloatExtra("cornerRadius", -1f)
        // A missing or negative radius becomes 0 and gives square corners; for example, an absent
        // extra reads as -1 and then becomes 0.
        if (cornerRadius < 0f) {
            cornerRadius = 0f
        }

        window.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        attributes.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = android.view.WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = attributes

        rootView.setBackgroundResource(android.R.color.transparent)
        overridePendingTransition(R.anim.pb_base_dialog_enter, 0)

        val containerHeight = intent?.getIntExtra("containerHeight", 0) ?: 0

        // A missing, zero or negative height makes the container fill its parent, while 600 sets
        // it to exactly 600 px.
        if (containerHeight <= 0) {
            containerLayer.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            containerLayer.layoutParams?.height = containerHeight
        }

        // Only the top corners are rounded
        val layerDrawable = android.graphics.drawable.GradientDrawable().apply {
            setColor(Color.parseColor("#f7f9fa"))
            // The array holds four radius pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so the first four values round the top.
            cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f)
        }
        containerLayer.background = layerDrawable

        backIv.visibility = View.GONE
        closeIv.visibility = View.VISIBLE

        closeIv.setOnClickListener {
            finish()
        }

        // Any click that reaches the root view dismisses the popup, the same as the close icon.
        rootView.setOnClickListener {
            finish()
        }
    }

    companion object

}
