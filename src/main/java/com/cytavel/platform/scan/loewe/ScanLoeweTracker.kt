package com.cytavel.platform.scan.loewe

/**
 * 乐为扫码流程的埋点值，扫码结果缓存更新时同步
 */
object ScanLoeweTracker {

    var trackValue: String? = null
        private set

    fun updateTrackValue(value: String?) {
        trackValue = value
    }
}
