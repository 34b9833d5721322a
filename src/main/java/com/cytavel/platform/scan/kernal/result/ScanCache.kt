/*
 * Holds the latest scan code and track value in process-wide state, which setters replace.
 */
package com.cytavel.platform.scan.kernal.result

import com.cytavel.platform.scan.loewe.ScanLoeweTracker

/**
 * 扫码结果缓存
 */
object ScanCache {

    private var cachedScanCode: String? = ""
    private var unusedCache: String? = ""
    private var trackValue: String? = ""

    fun setCachedScanCode(scanCode: String?){
        cachedScanCode = scanCode
    }

    fun setTrackValue(value: String?){
        // The tracker is updated before the local copy is stored.
        ScanLoeweTracker.updateTrackValue(value)
        trackValue = value
    }
}
