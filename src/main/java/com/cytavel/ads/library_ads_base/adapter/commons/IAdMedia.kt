/*
 * Ad media contract: it supplies media and root views, loads and recycles media, and binds the
 * caller's title, icon, button and container views for interaction.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

interface IAdMedia {
    fun getMediaView(): View?

    fun getRootView(): ViewGroup?

    fun loadMedia()

    fun recycle()

    fun registerViewForInteraction(
        clickViews: MutableList<out View>?,
        imageViews: MutableList<out ImageView>?,
        activeButton: View?,
        titleView: View?,
        descView: View?,
        iconView: View?,
        callToActionView: View?,
        containerView: ViewGroup?,
        vararg view: View
    )

    /**
     * Pause and resume have empty defaults, so implementers may skip overriding them.
     */
    fun onPause() {}

    fun onResume() {}
}
