package com.cytavel.platform.scan.track

import android.os.SystemClock

/**
 * 扫码埋点的计时与会话计数：页面打开、开始扫码的时刻，本进程内扫码会话次数。
 */
object ScanTrackManager {

    private var sessionStartCount = 0
    private var pageStartTime = 0L
    private var scanStartTime = 0L
    private var homeScan = false

    /** 新的扫码会话：计数加一，并从此刻计时 */
    fun startSession() {
        increaseSessionStartCount()
        markPageStart()
    }

    fun increaseSessionStartCount() {
        sessionStartCount++
    }

    fun markPageStart() {
        pageStartTime = SystemClock.elapsedRealtime()
        scanStartTime = pageStartTime
    }

    fun markPageCreated() = markPageStart()

    fun markScanStart() = resetScanStartTime()

    fun markScanResume() = resetScanStartTime()

    fun startScanTiming() = resetScanStartTime()

    fun resetScanStartTime() {
        scanStartTime = SystemClock.elapsedRealtime()
    }

    fun getSessionStartCount(): Int = sessionStartCount

    fun isHomeScan(): Boolean = homeScan

    /** 从开始扫码到现在的毫秒数，未开始时为 0 */
    fun getScanDuration(): Long =
        if (scanStartTime == 0L) 0L else SystemClock.elapsedRealtime() - scanStartTime

    /** 从打开页面到开始扫码的毫秒数 */
    fun getBtnToStartDuration(): Long =
        if (pageStartTime == 0L) 0L else scanStartTime - pageStartTime
}
