/*
 * Shows a single image ad that fills the template through a RatioImageView. bindingData takes the
 * image URL from the template bean and swaps in a local file name derived from the URL's hash when
 * FileUtils returns one. It then hands the request to ImageLoaderManager, and the image outcome
 * goes to the optional ImageLoadListener. Template success is reported as soon as the load is
 * requested. Only a null or empty URL reports template failure.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.com.zrent.app.R
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy

/**
 * 单图模板
 */
class HBAdGifTemplate @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {
    private val imageView: AppCompatImageView
    private var imageLoadListener: ImageLoadListener? = null
    override var templateType: TemplateType
    private var listener: ITemplate.InsertClickListener? = null

    init {
        // This is the only child view; it fills the template in both directions.
        imageView = RatioImageView(context)
        addView(imageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        templateType = TemplateType("temp_gif")

    }

    /**
     * Set this before bindingData so that load outcomes reach the listener; a null listener
     * silences them.
     */
    fun setImageLoadListener(imageLoadListener: ImageLoadListener?) {
        this.imageLoadListener = imageLoadListener
    }

    override fun bindingData(templateBean: TemplateBean?) {
        var url = templateBean?.image?.url
        // With no URL, both the image listener and the base class get the failure, and no load
        // starts.
        if (url == null || url.isEmpty()) {
            imageLoadListener?.fail("url is null")
            onTemplateLoadFailed("url is null")
            return
        }
        // 本地文件名可用时优先使用，否则使用原始地址
        val fileName = FileUtils.getAbsoluteFileName(Math.abs(url.hashCode()).toString())
        url = if (fileName.isNullOrEmpty()) url else fileName
        // The same default drawable serves as placeholder and error image, so a failed load still
        // shows something. The failed and success callbacks only notify imageLoadListener.
        ImageLoaderManager.loadImage(ImageRequestStrategy.Builder2(
                url,
                ImageStrategy.Builder().placeholder(R.drawable.hb_ad_icon_image_default).error(
                        R.drawable.hb_ad_icon_image_default
                ).build()
        ).build(),
                imageView,
                failed = { imageLoadListener?.fail("图片加载失败") },
                success = { imageLoadListener?.success() }
        )

        // This runs right after loadImage returns, not from its callbacks, so a later image
        // failure still leaves the template reported as loaded.
        onTemplateLoadSuccess()


    }

    override fun getView(): View = this


    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

}
