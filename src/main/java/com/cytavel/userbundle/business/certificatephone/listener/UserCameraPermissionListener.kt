package com.cytavel.userbundle.business.certificatephone.listener

/**
 * Told by the photo source popup how the camera permission request ended. A screen that only
 * wants the camera asked for again overrides onCameraRequested.
 */
interface UserCameraPermissionListener {
    fun onPermissionGranted() {
        onCameraRequested()
    }

    fun onPermissionDenied() {
    }

    fun onCameraRequested() {
    }
}
