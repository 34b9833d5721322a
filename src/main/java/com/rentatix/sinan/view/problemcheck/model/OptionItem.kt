package com.rentatix.sinan.view.problemcheck.model

/**
 * One answer of the problem check; isHasCheck is the user's choice on screen.
 */
class OptionItem {
    var optionGuid: String? = null
    var optionName: String? = null
    var isHasCheck: Boolean = false
}
