package com.cytavel.routerprotocol.service.homepage.homedialog.model

/** One dialog the home page may show: its type (the handler's key), data, weight and rule. */
class HomeDialogEntity {
    var popupWindowType: String? = null
    var popupWindowData: Any? = null
    var weight: Int = 0
    var showIfExist: Boolean = false
}
