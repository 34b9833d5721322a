/*
 * Maps a template type string to a renderer; only "jm_fs_feeds" is supported, and any other value
 * yields null.
 */
package com.cytavel.ads.template.adv

import android.content.Context

object HBAdvAdsRenderFactory {

    fun createAdvAdsRender(context: Context,type: String?): IHBAdvAdsRender?= when(type) {
      "jm_fs_feeds" -> HBCatLiveFeedAdvAdsRenderImpl(
            context
        )
        else -> {
            null
        }
    }
}
