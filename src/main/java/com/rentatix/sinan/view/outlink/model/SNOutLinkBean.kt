package com.rentatix.sinan.view.outlink.model

import com.rentatix.sinan.engine.SNTemplateBaseBean

/**
 * The out-link template: a title and the link it opens.
 */
class SNOutLinkBean : SNTemplateBaseBean() {
    var title: String? = null
    var linkUrl: String = ""
}
