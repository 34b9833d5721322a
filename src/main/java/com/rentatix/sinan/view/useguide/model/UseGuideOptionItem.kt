package com.rentatix.sinan.view.useguide.model

/**
 * One step of the use guide.
 */
class UseGuideOptionItem {
    var optionName: String? = null
}
