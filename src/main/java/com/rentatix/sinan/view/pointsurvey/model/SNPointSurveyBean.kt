package com.rentatix.sinan.view.pointsurvey.model

import com.rentatix.sinan.engine.SNTemplateBaseBean

/**
 * The point survey template: title, content, the highest score and an optional extra-input hint.
 */
class SNPointSurveyBean : SNTemplateBaseBean() {
    var surveyGuid: String? = null
    var title: String? = null
    var content: String? = null
    var score: Int = 0
    val extra: String? = null
}
