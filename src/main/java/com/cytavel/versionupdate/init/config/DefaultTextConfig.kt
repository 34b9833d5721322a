package com.cytavel.versionupdate.init.config

/** Texts of the Wi-Fi tip dialog; a null text takes the bundled string. */
class DefaultTextConfig {
    var wifiTipsTitleText: String? = null
    var wifiTipsContentText: String? = null
    var wifiTipsCancelBtnText: String? = null
    var wifiTipsConfirmBtnText: String? = null
}
