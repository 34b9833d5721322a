/*
 * Certificate tracking hooks; the two tracking methods do nothing, and logMessage forwards to
 * OaidLogHelper.logInfo.
 */
package com.cytavel.deviceinfo.oaid.transfer

import com.cytavel.deviceinfo.util.OaidLogHelper

/**
 * 网络证书埋点
 */
object NetCertTrackHelper {
    fun trackOaidEmpty(isOAIDEmpty: Boolean?) {
        // 当前无埋点上报
    }

    fun trackCertEvent() {
        // 当前无埋点上报
    }

    fun logMessage(msg: String) {
        OaidLogHelper.logInfo(msg)
    }
}
