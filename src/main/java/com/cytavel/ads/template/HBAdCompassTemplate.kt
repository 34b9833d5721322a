/*
 * Shows an ad card inflated from a fixed layout that fills the template. Binding only puts the
 * template title into titleTextView and then reports success at once. It never checks the data, so
 * a null bean still succeeds, with empty title text.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.hellobikeatlas.R

class HBAdCompassTemplate @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseTemplate(context, attrs, defStyleAttr) {

    private var listener: ITemplate.InsertClickListener? = null
    override var templateType: TemplateType

    init {

        val card: View = LayoutInflater.from(context).inflate(R.layout.hb_ad_temp_temp_compass, null)
        card.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        addView(card)
        // This fixed type string tells this template apart from the other template types.
        templateType = TemplateType("temp_compass")

    }


    override fun bindingData(templateBean: TemplateBean?) {
        // A null bean or null title sets the text to null, which shows as empty.
        findViewById<AppCompatTextView>(cn.com.zrent.app.R.id.titleTextView).text = templateBean?.title
        onTemplateLoadSuccess()


    }

    override fun getView(): View = this

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        listener = insertClickListener
    }

}
