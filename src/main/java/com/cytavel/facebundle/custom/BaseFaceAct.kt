/*
 * Runs the shared machinery for the face-capture screens: runtime permission checks and the dialog
 * that asks for them, a camera background thread, preview and video size selection, and
 * MediaRecorder setup that writes an MP4 to app storage. Subclasses own the camera objects and
 * must set videoSize, orientation and mediaRecorder before calling prepareMediaRecorder.
 * Permission results arrive through onRequestPermissionsResult or through the settings round-trip
 * in onAuthClick. Both paths either dismiss permissionDialog or call the abstract
 * onPermissionDenied.
 */
package com.cytavel.facebundle.custom

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.View
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import cn.com.zrent.app.R

import com.cytavel.facebundle.custom.widget.AutoFitTextureView
import com.cytavel.facebundle.custom.widget.RoundView
import com.cytavel.security.widget.showPermissionConfirmDialog
import com.yanzhenjie.permission.AndPermission

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedList

abstract class BaseFaceAct : FragmentActivity() {
    protected val mTag = "BaseFaceAct,xxxx"

    /**
     * Created by startBackgroundThread and cleared by stopBackgroundThread only after join
     * succeeds, so a non-null value means a thread was started and not yet joined.
     */
    private var backgroundThread: HandlerThread? = null
    protected var backgroundHandler: Handler? = null
        private set
    protected var isRecording = false
    protected var videoFilePath: String? = null
        private set
    protected var mediaRecorder: MediaRecorder? = null
    /**
     * Sensor orientations that prepareMediaRecorder recognises: 90 picks the frontOrientations
     * table and 270 picks backOrientations; any other value sets no orientation hint.
     */
    private val frontOrientation = 90
    private val backOrientation = 270
    /**
     * Maps display rotation to the recording hint for sensor orientation 90; for example, a
     * display at ROTATION_90 gives a hint of 0.
     */
    private val frontOrientations = SparseIntArray().apply {
        append(Surface.ROTATION_0, 90)
        append(Surface.ROTATION_90, 0)
        append(Surface.ROTATION_180, 270)
        append(Surface.ROTATION_270, 180)
    }
    private val backOrientations = SparseIntArray().apply {
        append(Surface.ROTATION_0, 270)
        append(Surface.ROTATION_90, 180)
        append(Surface.ROTATION_180, 90)
        append(Surface.ROTATION_270, 0)
    }
    /**
     * Must be assigned before prepareMediaRecorder reads it, or that call throws because the
     * lateinit property is uninitialized.
     */
    protected lateinit var videoSize: Size
    private val videoFileName = "_HELLO_BIO_AUTH.mp4"
    protected var captureSession: CameraCaptureSession? = null
    protected var cameraDevice: CameraDevice? = null
    protected lateinit var textureView: AutoFitTextureView
    protected lateinit var circlePreview: RoundView
    /**
     * Holds the camera sensor orientation in degrees and is compared against frontOrientation and
     * backOrientation.
     */
    protected var orientation = 0
    protected var permissionDialog : Dialog?=null
        private set

    private var toast: Toast? = null

    abstract fun onPermissionDenied()
    /**
     * Opens the permission settings flow through AndPermission and checks the permissions again
     * when the user comes back.
     */
    fun onAuthClick(v: View) {
        AndPermission.with(this).runtime().setting().onComeback {
            onPermissionsChecked()
        }.start()
    }

    /**
     * If every permission from Constants is now granted, the dialog is dismissed and cleared so
     * showPermissionDialog can build a new one later; otherwise the subclass hook runs.
     */
    fun onPermissionsChecked() {
        if (hasPermissions(Constants.getPermissions())) {
            permissionDialog?.dismiss()
            permissionDialog = null
        } else {
            onPermissionDenied()
        }
    }

    /**
     * Keeps one Toast per activity; a later message cancels the visible one and reuses it with the
     * new text. Must run on the UI thread, which showToast ensures.
     */
    private fun displayToast(text: String?) {
        if(toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
        } else {
            toast?.cancel()
            toast?.setText(text)
        }
        toast?.show()
    }

    /**
     * The output path is created only once per instance, so later calls reuse the same file. Any
     * failure, including one from prepare(), is thrown on to the caller.
     */
    @Synchronized
    protected fun prepareMediaRecorder() {
        if(videoFilePath.isNullOrEmpty()) {
            videoFilePath = createVideoFilePath(this)
        }
        try {
            // The hint is set before the recorder is configured and prepared; if mediaRecorder is
            // null, every step is skipped silently.
            val rotation: Int = windowManager.defaultDisplay.rotation
            when (rotation) {
                Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270 -> if (
                    orientation == frontOrientation) {
                    mediaRecorder?.setOrientationHint(frontOrientations.get(rotation))
                } else if (orientation == backOrientation) {
                    mediaRecorder?.setOrientationHint(backOrientations.get(rotation))
                }
            }

            mediaRecorder?.apply {
                setVideoSource(MediaRecorder.VideoSource.SURFACE)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setOutputFile(videoFilePath)
                // Caps the file at 896 KiB (917,504 bytes); the frame rate is 12 fps.
                setMaxFileSize(896 * 1024L)
                setVideoFrameRate(12)
                setVideoSize(videoSize.width, videoSize.height)
                setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                prepare()
            }
        }  catch (e: Throwable){
            // A recorder that fails to prepare is not ready to record: the caller must not go on
            throw e
        }
    }

    /**
     * Calling this twice has no effect while a thread exists; the Handler is built on the new
     * thread's looper, so camera callbacks posted to backgroundHandler run off the UI thread.
     */
    protected fun startBackgroundThread() {
        if (backgroundThread == null) {
            backgroundThread = HandlerThread("CameraBackground").also { it.start() }
            backgroundThread?.looper?.let {
                backgroundHandler = Handler(it)
            }
        }
    }

    /**
     * quitSafely lets messages already due finish, and join then blocks the caller until the
     * thread ends.
     */
    protected fun stopBackgroundThread() {
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            // Interrupted while waiting; the thread reference is kept
        }
    }

    /**
     * Keeps only sizes with the exact requested aspect ratio, using integer math, that are at
     * least width by height. For aspect 4x3, 1280x960 passes because 1280*3/4 = 960. The minimum
     * under CompareSizesByArea is returned, or choices[0] if none qualify; empty choices throws.
     */
    protected fun chooseOptimalSize(
        choices: Array<Size>,
        width: Int,
        height: Int,
        aspectRatio: Size
    ): Size {
        val w = aspectRatio.width
        val h = aspectRatio.height
        val bigEnough = ArrayList<Size>()
        for (option in choices) {
            if (option.height == option.width * h / w &&
                option.width >= width && option.height >= height
            ) {
                bigEnough.add(option)
            }
        }

        // Pick the smallest of those, assuming we found any
        return if (bigEnough.isNotEmpty()) {
            Collections.min(bigEnough, CompareSizesByArea())
        } else {
            choices[0]
        }
    }

    /**
     * Returns the first size with both sides in [480, 1080), for example 720x720. Otherwise a size
     * with one side equal to 720 and the other at most 1280 is pushed to the front, so the last
     * such size seen wins, for example 1280x720 ahead of 1920x1080.
     */
    protected fun chooseVideoSize(choices: Array<Size>): Size {
        if (choices.isNotEmpty()) {
            val remainSizes = LinkedList<Size>()
            for (size in choices) {
                if (
                    size.width < 1080 &&
                    size.width >= 480 &&
                    size.height < 1080 &&
                    size.height >= 480
                ) return size
                if (size.width == 720 && size.height <= 1280) {
                    remainSizes.addFirst(size)
                } else if (size.height == 720 && size.width <= 1280) {
                    remainSizes.addFirst(size)
                } else {
                    remainSizes.addLast(size)
                }
            }
            if (remainSizes.isNotEmpty()) {
                return remainSizes[0]
            }
        }
        // Reached only when choices is empty, because every size that isn't returned early is
        // added to remainSizes; indexing an empty array throws here.
        return choices[0]
    }

    protected fun closePreviewSession() {
        captureSession?.close()
        captureSession = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // A result count that differs from the requested permissions, such as empty arrays from a
        // cancelled request, returns with no callback. Each granted result before the first denied
        // one dismisses the dialog, and a denial calls onPermissionDenied once.
        if (requestCode == Constants.getRequestCode()) {
            if (grantResults.size != Constants.getPermissions().size) {
                return
            }
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    onPermissionDenied()
                    break
                }
                permissionDialog?.dismiss()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Deletes any previous file of the same name so each recording starts fresh. When no external
     * files directory is available, including a null context, only the bare file name is returned.
     */
    private fun createVideoFilePath(context: Context?): String {
        val fileName = "1+$videoFileName"
        val filePath: File? = context?.getExternalFilesDir(null)
        val file = File(filePath, fileName);
        if (file.exists()) {
            file.delete()
        }
        var path = fileName
        if (filePath != null) {
            path = file.absolutePath
        }
        return path
    }

    /**
     * Returns true for an empty array.
     */
    fun hasPermissions(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    fun requestPermissions() {
        ActivityCompat.requestPermissions(this, Constants.getPermissions(), Constants.getRequestCode())
    }

    /**
     * Shows a dialog only when none is currently showing, so repeated denials don't stack dialogs;
     * its confirm action leads to the settings flow in onAuthClick.
     */
    protected fun showPermissionDialog() {
        if (permissionDialog?.isShowing != true) {
            permissionDialog = showPermissionConfirmDialog(
                getString(R.string.hello_auth_face_no_permission),
                getString(R.string.hello_auth_face_ask_permission_tips),
                getString(R.string.hello_face_auth_cancel),
                getString(R.string.hello_face_auth_confirm),
                false,
                null
            ) { v ->
                onAuthClick(v)
            }
        }
    }

    /**
     * Can be called from any thread, because the toast is posted to the UI thread.
     */
    protected open fun showToast(text: String?){
        runOnUiThread {
            displayToast(text)
        }
    }

}
