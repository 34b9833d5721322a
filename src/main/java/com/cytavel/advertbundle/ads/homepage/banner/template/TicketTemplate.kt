package com.cytavel.advertbundle.ads.homepage.banner.template

import android.content.Context
import com.cytavel.ads.template.HBAdAITemplate
import com.cytavel.ads.template.type.TemplateType

/**
 * The home banner's "temp_ai_text" creative: a ticket card laid out from its text and image
 * segments the way the AI template lays them out.
 */
class TicketTemplate(context: Context) : HBAdAITemplate(context) {
    init {
        templateType = TemplateType("temp_ai_text")
    }
}
