package com.rentatix.sinan.entity.servicesurvey

import com.rentatix.sinan.entity.OptionTag

/**
 * One rating of the service survey with its reason tags.
 */
class ServiceSurveyOption {
    var optionGuid: String? = null
    var optionName: String? = null
    var optionTag: List<OptionTag>? = null
}
