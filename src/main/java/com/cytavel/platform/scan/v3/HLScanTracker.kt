package com.cytavel.platform.scan.v3

import com.cytavel.platform.scan.PlatformScan

/**
 * 记录一次扫码所属的业务线
 */
class HLScanTracker {

    var businessLine: PlatformScan.BusinessLine? = null
        private set

    fun setBusinessLine(businessLine: PlatformScan.BusinessLine) {
        this.businessLine = businessLine
    }
}
