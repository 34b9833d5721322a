/*
 * Displays an ad's media. setNativeAd swaps in the media's view so it fills this layout, then
 * starts loading it. Visibility changes resume or pause the media, and recycle releases it.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia

class HLMediaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var media: IAdMedia? = null
    private var hlNativeAd: HLNativeAd? = null

    fun setNativeAd(nativeAd: HLAdvNativeAd?) {
        // The same ad does nothing, so binding it again does not reload; a new or null ad first
        // clears the old view and media.
        if (hlNativeAd == nativeAd) return
        removeAllViews()
        media = null
        hlNativeAd = nativeAd
        if (nativeAd == null) return
        nativeAd.getMedia()?.let {
            media = it
            // If the media has no view, it is still kept for getAdMedia, but nothing is added or
            // loaded.
            val medialView = media?.getMediaView() ?: return
            medialView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
            )
            addView(medialView)
            media?.loadMedia()
        }
    }

    fun getAdMedia() = media

    fun recycle() {
        media?.recycle()
    }

    /**
     * Runs when the visibility of this view or an ancestor changes: VISIBLE resumes the media,
     * while INVISIBLE or GONE pauses it.
     */
    override fun dispatchVisibilityChanged(changedView: View, visibility: Int) {
        super.dispatchVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            onResume()
        } else {
            onPause()
        }
    }

    fun onResume() {
        media?.onResume()
    }

    fun onPause() {
        media?.onPause()
    }

}
