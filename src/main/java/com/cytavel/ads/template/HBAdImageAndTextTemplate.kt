/*
 * Shows an ad made of an optional title, an optional description and an image, inflated from
 * hb_ad_temp_text_image and stretched to fill this frame. bindingData stores the bean, hides empty
 * texts and starts the image load, preferring a locally stored file found from the URL's hash over
 * the URL itself; load results go to the listener set by setImageLoadListener. onSizeChanged later
 * reads the stored bean's image size to fit the image into the height the texts leave free.
 * bindingData always reports success to the base class, whatever happens to the image.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import cn.com.zrent.app.R

import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.FileUtils
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy

import kotlinx.android.synthetic.main.hb_ad_temp_text_image.view.*

import kotlin.math.absoluteValue

/**
 * @describe 图片及文本广告样式
 */
class HBAdImageAndTextTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null
    /**
     * Kept so onSizeChanged can read the bound image's width and height; stays null until
     * bindingData runs.
     */
    private var templateBean: TemplateBean? = null
    /**
     * Receives the image outcome: fail with a message when the URL is missing or loading fails,
     * success when the image loads.
     */
    private var imageLoadListener: ImageLoadListener? = null
    override var templateType: TemplateType

    init {
        // Inflating with a null root discards the layout's own root parameters, so match-parent,
        // centred parameters are set on the view before it is added.
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.hb_ad_temp_text_image, null)
            .also {
                it.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
                )
                addView(it)
            }
        templateType = TemplateType("temp_img_text")
    }

    override fun bindingData(templateBean: TemplateBean?) {
        try {
            this.templateBean = templateBean
            //标题
            val title = templateBean?.title
            // A null or empty title collapses its view with gone so the rest moves up; the text is
            // assigned either way.
            if (title.isNullOrEmpty()) {
                gone(titleTextViewAds)
            } else {
                visible(titleTextViewAds)
            }
            titleTextViewAds.text = title

            //说明文字
            val desc = templateBean?.desc
            if (desc.isNullOrEmpty()) {
                gone(descTextViewAds)
            } else {
                visible(descTextViewAds)
            }
            descTextViewAds.text = desc

            //图片
            val url = templateBean?.image?.url
            // A missing URL makes the image invisible rather than gone, so it still takes its
            // layout space.
            if (url.isNullOrEmpty()) {
                imageLoadListener?.fail("url is null")
                invisible(imageViewAds)
            } else {
                visible(imageViewAds)
                // Looks for a local copy named by the absolute hash of the URL; when the lookup
                // gives null or empty, the remote URL is loaded instead. The same default drawable
                // serves as placeholder and error image.
                FileUtils.getAbsoluteFileName(url.hashCode().absoluteValue.toString())
                    .let {
                        (if (it.isNullOrEmpty()) url else it). let { url ->
                            ImageLoaderManager.loadImage(
                                ImageRequestStrategy.Builder2(
                                    url, ImageStrategy.Builder()
                                        .placeholder(R.drawable.hb_ad_icon_image_default)
                                        .error(R.drawable.hb_ad_icon_image_default)
                                        .build()
                                ).build(),
                                imageViewAds,
                                { imageLoadListener?.fail("图片加载失败") },
                                { imageLoadListener?.success() }
                            )
                        }
                    }
            }
        } finally {
            // Runs even when the URL is missing or a step above throws, so the base class is told
            // the template loaded regardless of the image result.
            onTemplateLoadSuccess()
        }
    }

    override fun getView(): View {
        return this
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Sizing happens only on a size change, so it uses whichever bean was bound at that
        // moment; with no bound image nothing is resized.
        templateBean?.image?.also { size ->
            val width = size.width / 2.toFloat()
            val height = size.height / 2.toFloat()
            val dpWidth = getDp2px(width)
            val dpHeight = getDp2px(height)
            if (dpWidth > 0 && h > 0) {
                val titleHeight = titleTextViewAds.measuredHeight
                val descHeight = descTextViewAds.measuredHeight
                val layoutParams = imageViewAds.layoutParams
                // Space left for the image is the template's measured height minus the measured
                // heights of the title and description.
                val limitHeight = measuredHeight - titleHeight - descHeight
                if (dpHeight <= limitHeight && dpWidth <= measuredWidth) {
                    // 图片放得下时按原尺寸显示
                    layoutParams.width = dpWidth.toInt()
                    layoutParams.height = dpHeight.toInt()
                } else {
                    // 放不下时高度取文字之外的剩余高度，宽度按图片宽高比例算出
                    layoutParams.width = (dpWidth / dpHeight * limitHeight).toInt()
                    layoutParams.height = limitHeight
                }
                imageViewAds.layoutParams = layoutParams
            }
        }
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        this.listener = insertClickListener
    }

    fun setImageLoadListener(imageLoadListener: ImageLoadListener?) {
        this.imageLoadListener = imageLoadListener
    }
}
