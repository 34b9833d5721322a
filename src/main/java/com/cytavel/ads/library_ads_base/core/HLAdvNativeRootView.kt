/*
 * Binds one native ad to the app's views. registerAdViews and registerImageViews must run before
 * setAdvNativeAd, because that call reads the views they store. setAdvNativeAd takes the media
 * from the first HLMediaView it reaches in the container, or else from the ad itself. It attaches
 * the media's root view here when that root has no children, then registers the click, image and
 * text views with the media. Setting the same ad again only repeats the registration.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.cytavel.ads.library_ads_base.adapter.commons.IAdMedia
import com.cytavel.ads.library_ads_base.utils.UIUtils

class HLAdvNativeRootView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var nativeAd: HLAdvNativeAd? = null
    private var mAdTitleView: View? = null
    private var mAdDesView: View? = null
    private var mAdIconView: View? = null
    private var mAdCallToActionView: View? = null
    private var mClickViews: List<View>? = null
    private var mMediaViews: List<View>? = null
    private var mImageViews: List<ImageView>? = null
    private var media: IAdMedia? = null

    /**
     * Builds the click list in this order: title, description, icon, call to action, media views,
     * then extra views. Null views are skipped and duplicates are kept.
     */
    fun registerAdViews(
        titleView: View?,
        descView: View?,
        iconView: View?,
        callToActionView: View?,
        mediaViews: List<View>?,
        extClickViews: List<View>?
    ) {
        mAdTitleView = titleView
        mAdDesView = descView
        mAdIconView = iconView
        mMediaViews = mediaViews
        mAdCallToActionView = callToActionView

        val arrayList = arrayListOf<View>()
        titleView?.let { arrayList.add(it) }
        descView?.let { arrayList.add(it) }
        iconView?.let { arrayList.add(it) }
        callToActionView?.let { arrayList.add(it) }
        mediaViews?.let { arrayList.addAll(it) }
        if (extClickViews != null && extClickViews.isNotEmpty()) {
            arrayList.addAll(extClickViews)
        }
        mClickViews = arrayList

    }

    fun registerImageViews(imageViews: List<ImageView>?) {
        // A null or empty list returns early and keeps any image views registered before.
        if (imageViews.isNullOrEmpty()) return
        val arrayList = arrayListOf<ImageView>()
        // Copying into a new list means later changes to the caller's list do not reach this view.
        arrayList.addAll(imageViews)
        mImageViews = arrayList
    }

    fun setAdvNativeAd(nativeAd: HLAdvNativeAd?, viewGroup: ViewGroup) {
        if (nativeAd == null) return
        // For the same ad (compared with equals), the views are only registered again, so views
        // newly set through the container reach the media without a new search.
        if (this.nativeAd == nativeAd) {
            if (media != null) {
                registerViewForInteraction(media)
            }
            return
        }
        // The ad is stored before the lookup, so a later call with this same ad skips the lookup
        // even when this one found no media.
        this.nativeAd = nativeAd
        // Any error during lookup or registration is caught and dropped; media keeps its old value
        // if the error came before it was assigned.
        try {
            // A HLMediaView in the container takes precedence over the ad's own media.
            var platform = traversalMediaView(viewGroup)
            if (platform == null) {
                platform = nativeAd.getMedia()
                if (platform == null) {
                    return
                }
            }
            media = platform
            registerPlatform(platform, nativeAd)
        } catch (e: Throwable) {
        }
    }

    private fun registerPlatform(media: IAdMedia, nativeAd: HLAdvNativeAd) {
        // The root view is attached only while it has no children; before attaching, any direct
        // child of exactly the same class is removed.
        media.getRootView()?.let { rootView ->
            if (rootView.childCount <= 0) {
                recheckChildAdView(rootView)
                UIUtils.insertRootToContentView(this, rootView)
            }
        }
        registerViewForInteraction(media)
    }

    private fun registerViewForInteraction(media: IAdMedia?) {
        // Each list is copied so the media gets its own mutable lists; the call-to-action view
        // fills two of the arguments.
        media?.registerViewForInteraction(
            mClickViews?.toMutableList(),
            mImageViews?.toMutableList(),
            mAdCallToActionView,
            mAdTitleView,
            mAdDesView,
            mAdIconView,
            mAdCallToActionView,
            this
        )
    }

    private fun recheckChildAdView(rootView: ViewGroup) {
        val count = childCount
        if (count > 0) {
            // Iterates from the last child down, so a removal does not shift the indices still to
            // be visited.
            for (i in count - 1 downTo 0) {
                val view = getChildAt(i)
                // Matches the exact class, not subclasses.
                if (view.javaClass == rootView.javaClass) {
                    UIUtils.removeRootFromContentView(this, view as ViewGroup)
                }
            }
        }
    }

    /**
     * Searches depth-first but follows only the first ViewGroup child at each level and never
     * checks its later siblings. For example, children [TextView, LinearLayout, HLMediaView] lead
     * only into the LinearLayout, so the HLMediaView is not found.
     */
    private fun traversalMediaView(viewGroup: ViewGroup): IAdMedia? {
        val count = viewGroup.childCount
        var media: IAdMedia? = null
        if (count > 0) {
            for (i in 0 until count) {
                val view = viewGroup.getChildAt(i)
                if (view is ViewGroup) {
                    media = if (view is HLMediaView) {
                        // Hands the media view the ad stored on this root, which setAdvNativeAd
                        // assigns before the search starts.
                        view.setNativeAd(nativeAd)
                        view.getAdMedia()
                    } else {
                        traversalMediaView(view)
                    }
                    break
                }
            }
        }
        return media
    }
}
