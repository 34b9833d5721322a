package com.rentatix.sinan.view.problemcheck.model

import com.rentatix.sinan.engine.SNTemplateBaseBean

/**
 * The problem check template: title, answers and an optional extra-input hint.
 */
class SNProblemCheckBean : SNTemplateBaseBean() {
    var surveyGuid: String? = null
    var title: String? = null
    val extra: String = ""
    var optionList: List<OptionItem>? = null
}
