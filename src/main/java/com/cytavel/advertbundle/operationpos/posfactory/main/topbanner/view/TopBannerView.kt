/*
 * Shows a top advert banner in one of two layouts that exclude each other: a full rounded image,
 * or a text line with a left icon and a right action button. Callers pass banner data to
 * setTopBannerInfo, which picks the layout and hides the other one. Clicks go to the optional
 * TopBannerViewClickListener, so while no listener is set they do nothing.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import cn.com.zrent.app.R

import com.cytavel.advertbundle.utils.imageloader.ImageLoaderUtils
import com.cytavel.advertbundle.view.AdvertImageView

class TopBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var topBannerViewClickListener: TopBannerViewClickListener? = null

    /**
     * Starts true and is cleared the first time the image layout is shown, so later image layouts
     * on the same view skip the entrance animation; the text layout never reads or changes it.
     */
    private var isShowAnim = true //是否还需展示入场动画

    init {
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.ad_view_main_top_banner, this)
    }


    private fun setImageLayout(bannerPicUrl: String) {
        findViewById<LinearLayout>(R.id.textAndImgLayout).visibility = View.GONE
        ImageLoaderUtils.loadImageWithRadius(context, bannerPicUrl, 16, findViewById<AdvertImageView>(R.id.imageView))
        findViewById<RelativeLayout>(R.id.imageLayout).visibility = View.VISIBLE
        if (isShowAnim){
            findViewById<RelativeLayout>(R.id.imageLayout).startAnimation(AnimationUtils.loadAnimation(context, com.cytavel.hellobikeatlas.R.anim.ad_anim_top_banner_top_in))
            // Only reached while the flag is true, so this always sets it to false.
            isShowAnim = !isShowAnim
        }

        findViewById<RelativeLayout>(R.id.imageLayout).setOnClickListener {
            topBannerViewClickListener?.onTopBannerClick()
        }
    }

    private fun setTextAndImgLayout(
        bannerTopDesc: String,
        iconPicUrl: String?,
        isShowCancelIcon: Boolean,
        @DrawableRes defaultIconRes: Int
    ) {
        findViewById<RelativeLayout>(R.id.imageLayout).visibility = View.GONE
        // With a null iconPicUrl the left icon keeps whatever image it already had.
        iconPicUrl?.run {
            ImageLoaderUtils.loadImageWithDefault(
                context,
                iconPicUrl,
                findViewById<ImageView>(R.id.topLeftImg),
                defaultIconRes
            )
        }
        findViewById<TextView>(R.id.topText).text = bannerTopDesc

        findViewById<ImageButton>(R.id.topImgBtn).setImageResource(
            if (isShowCancelIcon)
                R.drawable.ad_icon_top_cancel
            else
                R.drawable.icon_more
        )

        // The button's action follows the icon it shows: the cancel icon calls onCancel, while the
        // more icon gives the same click as the rest of the banner.
        findViewById<ImageButton>(R.id.topImgBtn).setOnClickListener {
            if (isShowCancelIcon) {
                topBannerViewClickListener?.onCancel()
            } else {
                topBannerViewClickListener?.onTopBannerClick()
            }
        }

        findViewById<LinearLayout>(R.id.textAndImgLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.textAndImgLayout).setOnClickListener {
            topBannerViewClickListener?.onTopBannerClick()
        }
    }

    fun setTopBannerInfo(
        bannerTopDesc: String?,
        bannerPicUrl: String?,
        iconPicUrl: String?,
        isShowCancelIcon: Boolean,
        @DrawableRes defaultIconRes: Int = -1
    ) {
        // A null or empty description leaves both layouts as they were, even when bannerPicUrl is
        // set. Otherwise any non-null bannerPicUrl, even an empty string, selects the image
        // layout, and iconPicUrl, isShowCancelIcon and defaultIconRes are then ignored.
        if (!TextUtils.isEmpty(bannerTopDesc)) {
            if (bannerPicUrl != null) {
                setImageLayout(bannerPicUrl)
            } else {
                setTextAndImgLayout(bannerTopDesc!!, iconPicUrl, isShowCancelIcon, defaultIconRes)
            }
        }
    }


    interface TopBannerViewClickListener {
        fun onCancel()
        fun onTopBannerClick()
    }


}
