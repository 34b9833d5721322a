package com.cytavel.middle.securitycenter.camera

import android.graphics.SurfaceTexture
import android.hardware.Camera
import com.cytavel.publicbundle.logger.Logger

/**
 * The back camera of the vehicle video: opened for the preview on a texture, its torch switched on
 * and off (the listeners hear the torch's actual state) and handed to the recorder.
 */
class SCCameraManager private constructor() {

    interface OnToggleLightListener {
        fun onToggleLight(isLightOpen: Boolean)
    }

    private var camera: Camera? = null
    private val lightListeners = mutableListOf<OnToggleLightListener>()

    fun getCamera(): Camera? = camera

    fun startPreview(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            val cam = camera ?: Camera.open().also {
                camera = it
                SCCameraConfig.config.apply(it)
            }
            cam.setPreviewTexture(surface)
            cam.startPreview()
            Logger.log("camera preview ${width}x$height")
        } catch (e: Exception) {
            Logger.log("camera preview failed: ${e.message}")
        }
    }

    fun stopPreview() {
        try {
            camera?.stopPreview()
        } catch (e: Exception) {
            Logger.log("camera stop failed: ${e.message}")
        }
    }

    fun releaseCamera() {
        val cam = camera ?: return
        camera = null
        stopPreview()
        cam.release()
        notifyLight(false)
    }

    fun setFlash(open: Boolean) {
        val cam = camera
        var isOpen = false
        if (cam != null) {
            try {
                val params = cam.parameters
                params.flashMode = if (open) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
                cam.parameters = params
                isOpen = open
            } catch (e: Exception) {
                Logger.log("camera flash failed: ${e.message}")
            }
        }
        notifyLight(isOpen)
    }

    fun addLightListener(listener: OnToggleLightListener) {
        lightListeners.add(listener)
    }

    private fun notifyLight(isOpen: Boolean) {
        lightListeners.toList().forEach { it.onToggleLight(isOpen) }
    }

    companion object {
        val manager: SCCameraManager by lazy { SCCameraManager() }
    }
}
