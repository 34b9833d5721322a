/*
 * Container an app wraps around its native ad layout. The app hands over its title, description,
 * icon, call-to-action, image and extra click views, then calls setAdvNativeAd last. That call
 * makes sure a HLAdvNativeRootView child exists and passes all stored views to it. The root view
 * then finds the media and registers the views for interaction. Views set after setAdvNativeAd
 * stay unregistered until it is called again.
 */
package com.cytavel.ads.library_ads_base.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.cytavel.ads.library_ads_base.utils.UIUtils

import java.util.ArrayList

class HLAdvNativeContentAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var hlAdvNativeRootView: HLAdvNativeRootView? = null
    private var mAdTitleView: View? = null
    private var mAdDesView: View? = null
    private var mAdIconView: View? = null
    private var mAdCallToActionView: View? = null
    private var mImageViews: List<ImageView>? = null
    private var nativeAd: HLNativeAd? = null
    private var extClickViews: ArrayList<View>? = null

    /**
     * Returns the first direct child that is a HLAdvNativeRootView, or null; nested children are
     * not searched.
     */
    private fun getHLAdvNativeRootView(): ViewGroup? {
        var viewGroup: ViewGroup? = null
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                val child: View = getChildAt(i)
                if (child is HLAdvNativeRootView) {
                    viewGroup = child
                    break
                }
            }
        }
        return viewGroup
    }

    private fun initViews() {
        // Reuses a root view found among the direct children; otherwise creates one that fills
        // this view and hands it to UIUtils.insertRootToContentView.
        val hlRootView = getHLAdvNativeRootView()?.also { hlAdvNativeRootView = it as HLAdvNativeRootView }
        if (null == hlRootView) {
            val context = context
            hlAdvNativeRootView = HLAdvNativeRootView(context)
            val layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
            hlAdvNativeRootView?.layoutParams = layoutParams
            UIUtils.insertRootToContentView(this, hlAdvNativeRootView)
        }
    }


    fun setTitleView(titleView: View) {
        mAdTitleView = titleView
    }

    fun setDescView(descView: View) {
        mAdDesView = descView
    }

    fun setIconView(iconView: View) {
        mAdIconView = iconView
    }

    fun setCallToActionView(callToActionView: View) {
        mAdCallToActionView = callToActionView
    }

    fun setImageViews(vararg views: ImageView) {
        // Copies every given view into a list. With no arguments the range is 0..-1, which gives
        // an empty list, and registerImageViews then keeps the earlier image views.
        mImageViews = views.slice(IntRange(0, views.size - 1))
    }

    fun addExtClickView(vararg view: View) {
        if (extClickViews == null) {
            extClickViews = arrayListOf()
        }
        // Views accumulate across calls and are never cleared, so adding the same view twice keeps
        // it twice in the click list.
        extClickViews!!.addAll(view)
    }

    fun setAdvNativeAd(nativeAd: HLAdvNativeAd?) {
        // A null ad is ignored, leaving any earlier registration in place.
        if (nativeAd == null) return
        this.nativeAd = nativeAd
        initViews()
        // The image views are also passed below as media views, so they join the click list as
        // well.
        hlAdvNativeRootView?.registerImageViews(mImageViews)
        hlAdvNativeRootView?.registerAdViews(
            mAdTitleView,
            mAdDesView,
            mAdIconView,
            mAdCallToActionView,
            mImageViews,
            extClickViews
        )
        // Passing this container lets the root view search it for a HLMediaView.
        hlAdvNativeRootView?.setAdvNativeAd(nativeAd, this)
    }

}
