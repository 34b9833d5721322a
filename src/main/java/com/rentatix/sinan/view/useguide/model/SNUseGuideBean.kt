package com.rentatix.sinan.view.useguide.model

import com.rentatix.sinan.engine.SNTemplateBaseBean

/**
 * The use guide template: title and steps.
 */
class SNUseGuideBean : SNTemplateBaseBean() {
    var title: String? = null
    var optionList: List<UseGuideOptionItem>? = null
}
