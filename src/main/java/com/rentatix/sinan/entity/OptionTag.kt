package com.rentatix.sinan.entity

/**
 * A reason tag under a rating; isChecked is the user's choice on screen.
 */
class OptionTag {
    var tagGuid: String? = null
    var tagName: String? = null
    var isChecked: Boolean = false
}
