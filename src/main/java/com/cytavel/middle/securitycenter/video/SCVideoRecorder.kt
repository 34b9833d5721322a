package com.cytavel.middle.securitycenter.video

import android.hardware.Camera
import android.media.MediaRecorder
import android.view.Surface
import com.blankj.utilcode.util.Utils
import com.cytavel.middle.securitycenter.camera.SCCameraConfig
import com.cytavel.publicbundle.logger.Logger
import java.io.File

/**
 * Records the vehicle video from the camera (with its sound) into an MP4 file in the app's files,
 * at [startRecording]'s bit rate (0: the recorder's own), turned like the preview. The listener
 * hears the start, and the stop with the file.
 */
class SCVideoRecorder private constructor() {

    interface RecordListener {
        fun onStart()

        fun onStop(file: File)

        /** The recording ended with no video (stopped before any frame came); it has no file. */
        fun onFail() {}
    }

    private var recorder: MediaRecorder? = null
    private var camera: Camera? = null
    private var file: File? = null
    private var listener: RecordListener? = null

    fun setRecordListener(listener: RecordListener?) {
        this.listener = listener
    }

    fun startRecording(camera: Camera, surface: Surface, videoRate: Int) {
        val app = Utils.getApp()
        val dir = File(app.getExternalFilesDir(null) ?: app.filesDir, "cert_video").apply { mkdirs() }
        val output = File(dir, "${System.currentTimeMillis()}.mp4")
        val mediaRecorder = MediaRecorder()
        try {
            camera.unlock()
            mediaRecorder.setCamera(camera)
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            val config = SCCameraConfig.config
            if (config.previewWidth > 0) {
                mediaRecorder.setVideoSize(config.previewWidth, config.previewHeight)
            }
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            if (videoRate > 0) {
                mediaRecorder.setVideoEncodingBitRate(videoRate)
            }
            mediaRecorder.setOrientationHint(SCCameraConfig.DISPLAY_DEGREES)
            mediaRecorder.setPreviewDisplay(surface)
            mediaRecorder.setOutputFile(output.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            Logger.log("record failed: ${e.message}")
            mediaRecorder.release()
            camera.lock()
            return
        }
        recorder = mediaRecorder
        this.camera = camera
        file = output
        listener?.onStart()
    }

    /** Ends a running recording; the listener gets its file, or onFail when it holds no video. */
    fun stop() {
        if (recorder == null) return
        val output = finish()
        if (output != null) listener?.onStop(output) else listener?.onFail()
    }

    /** Ends a running recording unheard and drops the listener. */
    fun release() {
        finish()
        listener = null
    }

    private fun finish(): File? {
        val mediaRecorder = recorder ?: return null
        recorder = null
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            // Stopped before any frame came: the file holds no video.
            Logger.log("record stop failed: ${e.message}")
            file?.delete()
            file = null
        }
        mediaRecorder.release()
        try {
            camera?.lock()
        } catch (e: RuntimeException) {
            Logger.log("camera lock failed: ${e.message}")
        }
        camera = null
        return file
    }

    companion object {
        val recorder: SCVideoRecorder by lazy { SCVideoRecorder() }
    }
}
