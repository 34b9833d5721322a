package com.rentatix.sinan.entity.servicesurvey

import com.rentatix.sinan.engine.SNTemplateBaseBean

/**
 * The service survey template: title, three ratings and an optional extra-input hint.
 */
class SNSurveyTemplateBean : SNTemplateBaseBean() {
    var surveyGuid: String? = null
    var title: String? = null
    val extra: String? = null
    var optionList: OptionList? = null

    class OptionList {
        var dissatisfied: ServiceSurveyOption? = null
        var normal: ServiceSurveyOption? = null
        var satisfaction: ServiceSurveyOption? = null
    }
}
