package com.cytavel.middle.securitycenter.camera

import android.hardware.Camera
import android.util.Size

/**
 * The camera settings of the vehicle video: a preview (and recording) size near 1280x720, shown
 * turned to portrait. The transforms give the portrait size of the picture, for a texture view to
 * fill itself without stretching it.
 */
class SCCameraConfig private constructor() {

    /** The chosen preview size, as the camera gives it (landscape); 0 until a camera is set up. */
    var previewWidth = 0
        private set
    var previewHeight = 0
        private set

    /** Sets the preview size and the portrait display on [camera]. */
    fun apply(camera: Camera) {
        val params = camera.parameters
        val size = params.supportedPreviewSizes
            ?.minByOrNull { Math.abs(it.width * it.height - WIDTH * HEIGHT) }
        if (size != null) {
            params.setPreviewSize(size.width, size.height)
            camera.parameters = params
            previewWidth = size.width
            previewHeight = size.height
        }
        camera.setDisplayOrientation(DISPLAY_DEGREES)
    }

    fun getPreviewTransform(): Size = Size(previewHeight, previewWidth)

    /** The recorded video carries the same turn, so it plays at the preview's portrait size. */
    fun getPlayTransform(): Size = Size(previewHeight, previewWidth)

    companion object {
        const val WIDTH = 1280
        const val HEIGHT = 720
        const val DISPLAY_DEGREES = 90

        val config: SCCameraConfig by lazy { SCCameraConfig() }
    }
}
