/*
 * Stand-in for the HelloScan camera scanning SDK (not served; the camera is a device): the view
 * and listeners this app calls. No camera frames come in here; an image handed to
 * decodeWithBitmap is decoded with ZXing and its text reported like a scanned code.
 */
package com.cytavel.helloscan

import android.graphics.Bitmap

interface OnScanSuccessResult {
    fun onScanResult(result: String)
}

interface OnScanErrorResult {
    fun onScanError(errorCode: Int)
}

/** Camera permission: granted or denied when the view starts; refused when the user says no. */
interface ScanPermissionListener {
    fun onPermissionGranted() {}

    fun onPermissionDenied() = onCameraAuthNeeded()

    fun onCameraAuthNeeded() {}

    fun onAuthRefused() {}
}

interface OnScanSpeedListener {
    fun onScanStarted()

    fun onScanSpeed(speed: Long)

    fun onScanFinished(success: Boolean)

    fun onScanIdle()
}

interface OnScanLightListener {
    fun onLightStyleChanged(isLightOn: Boolean)
}
