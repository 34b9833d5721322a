/*
 * A full-page BalanceBaseWebActivity whose setupViews hook runs before the WebView exists. It
 * gives the container full height, sets backgrounds, shows only the back button and hides close.
 */
package com.cytavel.platform.balance.web

import android.view.View
import android.view.ViewGroup

class BalanceWebPageActivity : BalanceBaseWebActivity() {
    override fun setupViews() {
        rootView.setBackgroundResource(cn.com.zrent.app.R.color.pb_color_f7f9fa)
        containerLayer.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        containerLayer.setBackgroundResource(cn.com.zrent.app.R.color.pb_color_w)
        backIv.visibility = View.VISIBLE
        // Routed through onBackPressed, so web history is followed before leaving.
        backIv.setOnClickListener { onBackPressed() }
        closeIv.visibility = View.GONE
    }
}
