/*
 * Renders an ad whose segment data lists text and image pieces, each placed at a set size and
 * offset inside the frameLayout of an inflated card. Sizes, offsets and font sizes in the data use
 * a 750-unit-wide design space and are multiplied by coefficient to get pixels. On each bind,
 * bindingData clears the container, converts the segment into an AIBean through JSON, builds one
 * view per body item with createTextView or createIamgeView, and adds it with params from
 * createLayoutParams. The finally block reports load success in every case.
 */
package com.cytavel.ads.template

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.ads.dataservice.model.AIBean
import com.cytavel.ads.dataservice.model.Position
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.dataservice.model.Text
import com.cytavel.ads.dataservice.model.ViewSize
import com.cytavel.ads.ext.loge
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config

/**
 * 按片段数据生成文字和图片视图的模板，尺寸按 750 宽度缩放
 **/
open class HBAdAITemplate @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null
    /**
     * Pixels per design unit, set from screen width over 750. On a 1080 px wide screen it is 1.44,
     * so a 100-unit width becomes 144 px.
     */
    val coefficient: Double
    final override var templateType: TemplateType

    init {
        // Dividing by 750.0 keeps the fraction; integer division would round every scale below 1
        // down to 0.
        coefficient = DeviceUtils.getScreen(
            context
        ).width / 750.0;
        val card: View = LayoutInflater.from(context).inflate(
            R.layout.hb_ad_temp_temp_ai,
            null
        )
        card.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        addView(card)
        templateType = TemplateType("temp_ai")

    }

    /**
     * A null URL gives null, so bindingData adds no view for that item. Otherwise the view goes to
     * the image loader with fit-center scaling.
     */
    private fun createIamgeView(url: String?): AppCompatImageView? {
        if (url == null) return null
        val imageView = AppCompatImageView(context)
        ImageLoaderManager.loadImageToView(ImageRequestStrategy.Builder2(
                url,
                ImageStrategy.Builder().scaleType(Config.SCALE.FIT_CENTER).build()
        ).build(), imageView)

        return imageView
    }

    private fun createLayoutParams(viewSize: ViewSize?, position: Position?): FrameLayout.LayoutParams {

        // A missing size, or a width or height of 0, gives 0x0 params: the view is added but takes
        // no space. Example at 1.44: a 200x80 size gives 288x115, because 115.2 is truncated. A
        // null position leaves both margins at 0, which is the top-left corner.
        if (viewSize != null && viewSize.width != 0f && viewSize.height != 0f) {
            var width = viewSize.width * coefficient
            var height = viewSize.height * coefficient
            val layoutParams = FrameLayout.LayoutParams(width.toInt(), height.toInt())
            position?.let {
                layoutParams.marginStart = (position.x * coefficient).toInt()
                layoutParams.topMargin = (position.y * coefficient).toInt()
            }
            return layoutParams

        }
        return FrameLayout.LayoutParams(0, 0)
    }

    /**
     * Joins all pieces into one line, and each piece keeps its own style. Pieces with null content
     * are skipped. A null or empty list yields null.
     */
    private fun createTextView(textList: List<Text>?): AppCompatTextView? {
        if (textList == null || textList.isEmpty()) {
            return null
        }
        try {
            val spannableStringBuilder = SpannableStringBuilder()
            textList.forEach {
                val content = it.content ?: return@forEach
                val spannableString = SpannableString(content)
                // A null color falls back to gray, and a missing leading # is added, so "ff0000"
                // becomes "#ff0000".
                var color = if (it.color == null)
                    "#879099"
                else
                    it.color!!.run {
                        if (startsWith("#"))
                            this
                        else
                            "#$this"
                    }

                // Any weight above 0 gives bold. The size is scaled to pixels, so 28 units at 1.44
                // gives 40 px.
                val textAppearanceSpan = TextAppearanceSpan(
                        null,
                        if (it.weight > 0) Typeface.BOLD else Typeface.NORMAL,
                        (it.size * coefficient).toInt(),
                        ColorStateList.valueOf(Color.parseColor(color)),
                        null
                )
                // The start index works out to 0 because spannableString holds only content, so
                // the span covers the whole piece.
                spannableString.setSpan(
                        textAppearanceSpan,
                        spannableString.length - content.length,
                        spannableString.length,
                        SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableStringBuilder.append(spannableString)
            }
            val textView = AppCompatTextView(context)
            textView.text = spannableStringBuilder
            textView.maxLines = 1
            textView.ellipsize = TextUtils.TruncateAt.END
            return textView
        } catch (e: Exception) {
            // Color.parseColor throws on a color it cannot read. The whole text view is then
            // dropped, not just that one piece.
            loge(e.message.toString())

            return null

        }

    }


    override fun bindingData(templateBean: TemplateBean?) {
        try {
            // Clearing first keeps a second bind from stacking views on top of the earlier ones.
            findViewById<FrameLayout>(cn.com.zrent.app.R.id.frameLayout).removeAllViews()
            // The segment is serialized and parsed again to read it as an AIBean. A null bean adds
            // nothing.
            val json = JsonUtils.toJson(templateBean?.segment)

            val aibean = JsonUtils.fromJson(json, AIBean::class.java)
            // Items with a type other than text or image produce null, and the children?.let below
            // skips them.
            aibean?.let { it ->
                it.aiBody?.forEach { bean ->
                    val children = when (bean.type) {
                        "text" -> {
                            createTextView(bean.text)
                        }
                        "image" -> {
                            createIamgeView(bean.url)

                        }
                        else -> null
                    }

                    children?.let {
                        findViewById<FrameLayout>(cn.com.zrent.app.R.id.frameLayout)
                                .addView(children, createLayoutParams(bean.viewSize, bean.position))
                    }
                }


            }

        } catch (e: Exception) {
            loge(e.message.toString())

        } finally {
            // Success is reported even after an exception or with no data, so callers cannot tell
            // an empty render from a full one.
            onTemplateLoadSuccess()


        }


    }

    override fun getView(): View = this

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

}
