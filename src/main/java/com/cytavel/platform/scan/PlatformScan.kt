/*
 * Builds a scan request for one business line and launches it. The create method picks the line,
 * and the chainable setters change the label text and the album option. startScan first records
 * the line on a tracker that is built lazily, then hands the activity, callback and settings to
 * HLScan.
 */
package com.cytavel.platform.scan

import android.app.Activity
import com.cytavel.platform.scan.v3.HLScan
import com.cytavel.platform.scan.v3.HLScanTracker

class PlatformScan private constructor(
    private val businessLine: BusinessLine,
) {
    /**
     * Tags are not sequential: for example, HITCH is 6 and ROBO_TAXI is 30.
     */
    enum class BusinessLine(val tag: Int) {
        PLATFORM(0),
        BIKE(1),
        EBIKE(2),
        CHANGE_BATTERY(10),
        HITCH(6),
        E_VEHICLE(4),
        ROBO_TAXI(30),
        MPAAS(40)
    }

    private var labelText: String = "请扫描车上的二维码"
    private var showAlbum: Boolean = false


    companion object {
        var defaultLabelText = ""

        fun create(
            busLine: BusinessLine,
        ) = PlatformScan(busLine)
    }

    val tracker: HLScanTracker by lazy { HLScanTracker() }

    interface ScanResultCallback {
        fun onScanResult(result: String?)

        /**
         * Failure and cancel have no-op defaults, so only onScanResult must be implemented.
         */
        fun onScanFailed(e: Throwable?) = Unit

        fun onScanCanceled() = Unit
    }


    fun startScan(activity: Activity, callback: ScanResultCallback) {
        tracker.setBusinessLine(businessLine)

        HLScan.startScan(
            activity,
            callback,
            showAlbum,
            labelText,
        )
    }


    fun setLabelText(labelText: String): PlatformScan {
        this.labelText = labelText
        return this
    }

    fun setShowAlbum(isShowAlbum: Boolean): PlatformScan {
        showAlbum = isShowAlbum
        return this
    }
}
