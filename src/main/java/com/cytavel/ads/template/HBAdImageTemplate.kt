/*
 * Shows a single image ad in a RatioImageView that fills the frame. bindingData has three
 * outcomes. An empty URL reports failure to both the image listener and the base class. A Drawable
 * supplied under the segment key specialDrawable is shown directly. Otherwise an image load starts
 * that prefers a locally stored copy named from the URL's hash. In the last two cases success is
 * reported to the base class once the image is set or the load has started, not when loading
 * finishes.
 */
package com.cytavel.ads.template

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView

import cn.com.zrent.app.R

import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy

import kotlin.math.absoluteValue

/**
 * @describe 图片广告样式
 */
class HBAdImageTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null
    /**
     * Created in code and added in init to fill the whole template.
     */
    private val imageView: AppCompatImageView = RatioImageView(context)
    private var imageLoadListener: ImageLoadListener? = null
    override var templateType: TemplateType

    init {
        addView(imageView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        templateType = TemplateType("temp_img")
    }

    override fun bindingData(templateBean: TemplateBean?) {
        val url = templateBean?.image?.url
        when {
            // Unlike the image-and-text template, a missing URL here also tells the base class
            // that the template failed.
            url.isNullOrEmpty() -> {
                imageLoadListener?.fail("url is null")
                invisible(imageView)
                onTemplateLoadFailed("url is null")
            }
            else -> {
                visible(imageView)
                // A preset Drawable in the segment map skips loading entirely and counts as an
                // immediate success.
                val specialDrawable = (templateBean?.segment?.get("specialDrawable") as? Drawable)
                if (specialDrawable != null) {
                    imageView.setImageDrawable(specialDrawable)
                    imageLoadListener?.success()  
                    onTemplateLoadSuccess()
                } else (FileUtils.getAbsoluteFileName(url.hashCode().absoluteValue.toString()))
                        .let {
                            (if (it.isNullOrEmpty()) url else it).let { url ->
                                ImageLoaderManager.loadImage(
                                    ImageRequestStrategy.Builder2(
                                        url, ImageStrategy.Builder()
                                            .placeholder(R.drawable.hb_ad_icon_image_default)
                                            .error(R.drawable.hb_ad_icon_image_default)
                                            .build()
                                    ).build(),
                                    imageView,
                                    { imageLoadListener?.fail("图片加载失败") },
                                    { imageLoadListener?.success() }
                                )
                                // Called right after the load starts, so the base class hears of
                                // success before the image result arrives through the callbacks.
                                onTemplateLoadSuccess()
                            }
                        }
            }
        }
    }

    fun setImageLoadListener(imageLoadListener: ImageLoadListener?) {
        this.imageLoadListener = imageLoadListener
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        this.listener = insertClickListener
    }

    override fun getView(): View {
        return this
    }
}
