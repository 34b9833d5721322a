/*
 * Hosts a WebView that fills the template and reports a successful load on every bind, without
 * reading the template data. The insert click listener is stored but never called here.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType
import kotlin.jvm.JvmOverloads

class HBAdWebTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr) {

    override var templateType: TemplateType = TemplateType("temp_web")

    private var listener: ITemplate.InsertClickListener? = null

    /**
     * Created with the template's own context and added once in init, so every instance owns
     * exactly one WebView.
     */
    private val webView: WebView = WebView(context)

    init {
        addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun getView(): View = this

    override fun bindingData(templateBean: TemplateBean?) {
        // The bean is ignored and nothing is loaded into the WebView; a null bean also counts as a
        // success.
        onTemplateLoadSuccess()
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
        this.listener = insertClickListener
    }

}
