/*
 * Stand-in for the HelloScan camera scanning SDK (not served; the camera is a device): the view
 * and listeners this app calls. No camera frames come in here; an image handed to
 * decodeWithBitmap is decoded with ZXing and its text reported like a scanned code.
 */
package com.cytavel.helloscan.ocr

import android.graphics.Bitmap

interface OCRScanListener {
    fun onJumpToResult()

    fun onLabelCleared()

    fun setScanCursor(cursorType: String, defaultCursor: Bitmap?)
}
