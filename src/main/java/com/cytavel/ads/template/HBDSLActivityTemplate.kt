package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * An activity ad drawn from a DSL card: the segment's style url and its data go to the magic cube
 * card view. A tap opens the creative's link through the insert click listener.
 */
class HBDSLActivityTemplate @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    private val card = MagicBoxLayout(context)
    private var listener: ITemplate.InsertClickListener? = null
    override var templateType: TemplateType = TemplateType("temp_activity")

    init {
        addView(card, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        card.setOnClickListener { listener?.onClick(it, creativeBean?.link) }
    }

    override fun getView(): View = this

    override fun bindingData(templateBean: TemplateBean?) {
        val segment = templateBean?.segment
        card.loadByUrl(segment?.get("styleUrl")?.toString(), segment, null, null) { ok ->
            if (ok) onTemplateLoadSuccess() else onTemplateLoadFailed("dsl load failed", 3)
        }
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }
}
