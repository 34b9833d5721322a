package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity

/**
 * A home page dialog the server offers: its id and how many times a day it may be shown.
 */
class DialogInfo {
    var guid: String? = null
    var showTimes: Int = 0
}
