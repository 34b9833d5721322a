/*
 * Runs a face verification screen: it opens the front camera into a round preview, records a short
 * video during a countdown, then encrypts and uploads the video and returns the outcome to the
 * caller as an activity result. Control flows from onResume through startCamera and openCamera to
 * stateCallback, which builds a preview session. The start button calls startVerifyCountDown,
 * which swaps in a recording session, and CountDownFinishListener later ends recording and calls
 * startRemoteVerifyFlow. A one-permit semaphore orders camera opening and closing: openCamera
 * takes it and the camera callbacks give it back. While the retain dialog is open the camera stays
 * released, and onResume and onPause only touch the camera when isNoDialogShowing is true.
 */
package com.cytavel.facebundle.custom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.KeyEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import cn.com.zrent.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.facebundle.custom.api.OriginalProcessApi
import com.cytavel.facebundle.custom.dialog.HelmetVerifyFailedDialog
import com.cytavel.facebundle.custom.dialog.OnRetainVerifyDialogClickListener
import com.cytavel.facebundle.custom.dialog.RetainVerifyDialog
import com.cytavel.facebundle.custom.help.AnimatedCountTimer
import com.cytavel.facebundle.model.HelloBioAuthExtInfo
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.facebundle.util.EncryptU
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.security.widget.ShapeRelativeLayout
import java.io.File
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HelloFaceVerifyActP : BaseFaceAct(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Filled from the launching intent by readIntentExtras; transactionId must be present before
     * anything is uploaded, and rsaPublicKey is passed to EncryptU.encryptKey with the random
     * video key.
     */
    private var transactionId: String? = null
    private var rsaPublicKey: String? = null
    /**
     * When equal to Constants.defaultFaceVerifyType, a non-success status finishes the screen; any
     * other value sends the user back to the start state to film again.
     */
    private var faceVerifyType: Int? = null
    /**
     * Supplies optional image URLs for the entry banner and the success icon; null when the extra
     * is missing or of another type.
     */
    private var extInfo: HelloBioAuthExtInfo? = null
    private var baseNetJson: String? = null
    private var envTag: String? = null
    private lateinit var topVerifyTips: TextView
    /**
     * Non-null only while a countdown is active; cleared by cancelCountDown and by
     * CountDownFinishListener when the countdown ends.
     */
    internal var countDownTimer: AnimatedCountTimer? = null

    /**
     * Its click listener resets this to null, and isNoDialogShowing reads it to decide whether
     * lifecycle callbacks may touch the camera.
     */
    internal var helmetVerifyFailedDialog: HelmetVerifyFailedDialog? = null
    /**
     * Set while the keep-or-leave dialog is up and reset by both of its buttons;
     * startRemoteVerifyFlow checks it to drop a response that arrives behind the dialog.
     */
    private var retainVerifyDialog: RetainVerifyDialog? = null
    private lateinit var previewShadowRegion: ShapeRelativeLayout
    /**
     * Set in openCamera before the camera opens; createPreviewSession and configureTransform read
     * it, so they depend on openCamera having run.
     */
    private lateinit var previewSize: Size
    /**
     * Rebuilt by each preview or recording session and reissued as the repeating request by
     * updatePreviewRequest.
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder
    /**
     * Caps automatic reopen attempts after camera errors; each retry in onError decrements it and
     * nothing resets it, so at most 100 reopens happen for this activity instance.
     */
    private var retryCount = 100
    /**
     * One permit: openCamera acquires it and onOpened, onDisconnected, onError or the catch blocks
     * release it, while closeCameraSafely takes and returns it so a close waits for an open still
     * in progress.
     */
    private val cameraLock = Semaphore(1)

    /**
     * Opens the front camera for a view of width by height, falling back to the first listed
     * camera when none faces front. It picks video and preview sizes, sets the view aspect ratio
     * and transform, recreates the MediaRecorder and asks the camera manager to open; on success
     * the lock taken here is released by stateCallback, not by this method.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera(width: Int, height: Int) {
        // Without the required permissions it only requests them and returns before taking the
        // lock.
        if (!hasPermissions(Constants.requiredPermissions())) {
            requestPermissions()
            return
        }
        if (isFinishing) {
            return
        }
        val cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
        try {
            // Waits up to 5.5 seconds for an earlier open or close to finish; on timeout it shows
            // a toast and returns without holding the lock.
            if (!cameraLock.tryAcquire(5500, TimeUnit.MILLISECONDS)) {
                showToast("Time out waiting to lock camera opening 281")
                return
            }
            if (cameraManager.cameraIdList.isEmpty()) {
                showToast("Cannot get available cameraList 276")
                throw RuntimeException("Cannot get available cameraList")
            }
            // Default to the first id so a device with no front-facing lens still gets a camera.
            var cameraId = cameraManager.cameraIdList[0]

            // 选择前置相机
            for (id in cameraManager.cameraIdList) {
                val characteristics = cameraManager.getCameraCharacteristics(id)
                val facing = characteristics[CameraCharacteristics.LENS_FACING]
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id
                    break
                }
            }

            val characteristics = cameraManager.getCameraCharacteristics(cameraId)
            val map = characteristics[CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP]
            if (map == null) {
                showToast("Cannot get available preview/video sizes 299")
                throw RuntimeException("Cannot get available preview/video sizes")
            }

            val sensorOrientation = characteristics[CameraCharacteristics.SENSOR_ORIENTATION]
            // Sensor rotation in degrees, stored as 0 when the characteristic is not reported.
            this.orientation = sensorOrientation ?: 0

            this.videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder::class.java))
            // The chosen video size is passed in as the target so the preview is picked to match
            // the recording.
            this.previewSize = chooseOptimalSize(
                map.getOutputSizes(SurfaceTexture::class.java),
                width,
                height,
                videoSize
            )

            // Width and height are swapped in portrait so the view keeps the preview's ratio
            // turned upright; a 640x480 preview gives the view a 480:640 ratio.
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                textureView.setAspectRatio(previewSize.width, previewSize.height)
            } else {
                textureView.setAspectRatio(previewSize.height, previewSize.width)
            }
            configureTransform(width, height)

            // Any earlier recorder is released before a new one replaces it, so only one instance
            // is held at a time.
            mediaRecorder?.release()
            mediaRecorder = MediaRecorder()

            // The result arrives on stateCallback; with a null handler it is delivered on the
            // calling thread's looper.
            cameraManager.openCamera(cameraId, stateCallback, null)

        } catch (e: CameraAccessException) {
            cameraLock.release()
            showToast("Cannot access the camera 314")
        } catch (e: NullPointerException) {
            cameraLock.release()
            showToast("NullPointerException 317")
        } catch (e: RuntimeException) {
            // No camera, or none with preview/video sizes: the camera cannot open.
            cameraLock.release()
            // Reports the open failure as the final status, which releases the camera and finishes
            // the activity.
            onAuthStatusResult(Constants.getFaceVerifyReasonFailedOpenCamera())
        } catch (e: InterruptedException) {
            showToast("InterruptedException 321")
            Logger.warn("Interrupted while trying to lock camera opening.")
        }

    }

    /**
     * Extras are read before views are set up because initViews reads extInfo for the banner
     * image.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.security_activity_face_verify)
        // Locking orientation keeps the preview sizes and transform computed in openCamera valid
        // for the whole session.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        readIntentExtras()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Runs once after the first layout: it removes itself, then sizes the preview to the full
     * screen width and 70% of it in height, with a square shadow of that height. For a 1080 pixel
     * wide screen this gives a 1080x756 preview with radius 378 and a 756x756 shadow with corner
     * radius 378, which draws the shadow as a circle.
     */
    override fun onGlobalLayout() {
        textureView.viewTreeObserver.removeOnGlobalLayoutListener(this@HelloFaceVerifyActP)
        val layoutParams = circlePreview.layoutParams
        val displayMetrics = resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = 7 * screenWidth / 10
        layoutParams.width = screenWidth
        layoutParams.height = screenHeight
        circlePreview.layoutParams = layoutParams
        circlePreview.setRadius(screenHeight / 2)

        val shadowLayoutParams = previewShadowRegion.layoutParams
        shadowLayoutParams.width = screenHeight
        shadowLayoutParams.height = screenHeight
        previewShadowRegion.layoutParams = shadowLayoutParams
        previewShadowRegion.setCornerRadius(screenHeight.toFloat() / 2)
    }

    /**
     * Back opens the keep-or-leave dialog instead of closing, so leaving goes through its cancel
     * path and finishWithResult.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showRetainVerifyDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The camera is released here only when no dialog is open, because showRetainVerifyDialog
     * releases it itself.
     */
    override fun onPause() {
        if (isNoDialogShowing()) {
            releaseCamera()
        }
        super.onPause()
    }

    /**
     * Reopens only when no dialog is up; the retain dialog's continue path restarts the camera
     * through startVerifyCountDown instead.
     */
    override fun onResume() {
        super.onResume()
        if (isNoDialogShowing()) {
            // The background thread starts first because session callbacks and repeating requests
            // run on backgroundHandler.
            startBackgroundThread()
            startCamera()
        }
    }

    /**
     * True only when neither dialog reference is set and the permission dialog is not showing.
     */
    private fun isNoDialogShowing(): Boolean {
        return (retainVerifyDialog == null) && (helmetVerifyFailedDialog == null) && !(permissionDialog?.isShowing == true)
    }

    /**
     * If the surface is not ready yet, opening is deferred to surfaceTextureListener, which calls
     * openCamera once the texture becomes available.
     */
    private fun startCamera() {
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height)
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    /**
     * Every call reports RESULT_OK; success or failure travels in the extras. A failure with a
     * null status counts as a user cancel and is given Constants.cancelAuthStatus.
     */
    private fun finishWithResult(succeed: Boolean, authStatus: Int?) {
        val data = Intent()
        data.putExtra(Constants.EXTRA_SUCCEED, succeed)
        if (succeed) {
            // 成功
            data.putExtra(Constants.EXTRA_AUTH_STATUS, authStatus)
            data.putExtra(Constants.EXTRA_MESSAGE, "verify succeed")
        } else {
            // 失败,有两种场景
            when (authStatus) {
                null -> {
                    // 场景1 用户取消
                    data.putExtra(Constants.EXTRA_AUTH_STATUS, Constants.cancelAuthStatus())
                    data.putExtra(Constants.EXTRA_MESSAGE, "use cancel")
                }
                else -> {
                    data.putExtra(Constants.EXTRA_AUTH_STATUS, authStatus)
                    data.putExtra(Constants.EXTRA_MESSAGE, "verify failed")
                }
            }
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Looks up views, loads the optional banner image and wires the start and back buttons; the
     * global layout listener added at the end sizes the preview once.
     */
    private fun initViews() {
        textureView = findViewById(R.id.texture_preview)
        circlePreview = findViewById(R.id.circle_preview)
        topVerifyTips = findViewById(R.id.tv_verify_tips)
        previewShadowRegion = findViewById(R.id.rl_preview_shadow)

        val url = extInfo?.adImgUrl
        val helmetEntry = findViewById<ImageView>(R.id.iv_helmet_entry)
        if (!url.isNullOrEmpty()) {
            Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(helmetEntry)
        }

        val startFilm = findViewById<View>(R.id.tv_start_film)
        // Start is refused until permissions are granted and both a camera device and a capture
        // session exist, so the countdown only begins once a preview session has been configured.
        startFilm.setOnClickListener {
            if (!hasPermissions(Constants.requiredPermissions())) {
                requestPermissions()
                return@setOnClickListener
            }
            if (cameraDevice == null || captureSession == null) {
                showToast("camera is not Available...请耐心等待")
                return@setOnClickListener
            }
            startVerifyCountDown()
            // Both the button and the banner hide once filming starts; showStartFilmButton later
            // brings back only the button.
            startFilm.visibility = View.GONE
            helmetEntry.visibility = View.GONE
        }

        findViewById<View>(R.id.iv_finish_back).setOnClickListener {
            showRetainVerifyDialog()
        }
        textureView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onPermissionDenied() {
        showPermissionDialog()
    }

    /**
     * Ends the screen as a failure with authStatus after releasing the camera; finishWithResult
     * reports null as a user cancel.
     */
    internal fun onAuthStatusResult(authStatus: Int?) {
        releaseCamera()
        finishWithResult(false, authStatus)
    }

    /**
     * Builds the TextureView matrix; only for the two sideways rotations is it changed, otherwise
     * an identity matrix is set. The buffer rectangle swaps preview width and height because the
     * buffer is rotated against the view.
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        val rotation = this@HelloFaceVerifyActP.windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        val bufferRect =
            RectF(
                0f,
                0f,
                previewSize.height.toFloat(),
                previewSize.width.toFloat()
            )
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        // Values 1 and 3 are Surface.ROTATION_90 and ROTATION_270; the matrix maps the view onto
        // the centred buffer, scales it to cover the view, then rotates by 90 * (rotation - 2),
        // giving -90 or 90 degrees.
        if (1 == rotation || 3 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            // Taking the larger ratio makes the image cover the whole view and crops the overflow;
            // a 1920x1080 view with a 1280x720 preview gives max(1080/720, 1920/1280) = 1.5.
            val scale = (viewHeight.toFloat() / previewSize.height)
                .coerceAtLeast(viewWidth.toFloat() / previewSize.width)
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate(90f * (rotation - 2), centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    /**
     * Stops a running countdown and, if recording had begun, stops and resets the recorder before
     * a new attempt.
     */
    private fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
        if (isRecording) {
            stopRecordingVideo()
        }
    }

    /**
     * Pauses verification behind the keep-or-leave dialog: it drops any helmet dialog, hides the
     * start button, cancels the countdown and releases the camera. Continuing restarts the
     * countdown, which reopens the camera; cancelling finishes as a user cancel.
     */
    private fun showRetainVerifyDialog() {
        helmetVerifyFailedDialog?.dismiss()
        helmetVerifyFailedDialog = null
        hideStartFilmButton()
        cancelCountDown()

        val verifyDialog = RetainVerifyDialog()
        // Assigned before show so isNoDialogShowing already reports a dialog when releaseCamera
        // and onPause run.
        retainVerifyDialog = verifyDialog
        verifyDialog.setClickListener(object : OnRetainVerifyDialogClickListener {
            override fun onContinueVerify() {
                retainVerifyDialog = null
                startVerifyCountDown()
            }

            override fun onCancelVerify() {
                retainVerifyDialog = null
                onAuthStatusResult(null)
            }
        })
        retainVerifyDialog?.show(supportFragmentManager, "showRetainVerifyDialog")
        previewShadowRegion.visibility = View.GONE
        releaseCamera()
    }

    /**
     * A missing face_verify_type falls back to the default type, under which a non-success status
     * ends the screen.
     */
    private fun readIntentExtras() {
        transactionId = intent.getStringExtra("request_transactionId")
        rsaPublicKey = intent.getStringExtra("rsa_public_key")
        faceVerifyType =
            intent.getIntExtra("face_verify_type", Constants.defaultFaceVerifyType())

        extInfo =
            intent.getSerializableExtra("face_verify_ext") as? HelloBioAuthExtInfo
        baseNetJson = intent.getStringExtra("base_net_json")
        envTag = intent.getStringExtra("env_tag")
    }

    private fun hideStartFilmButton() {
        val startFilm = findViewById<View>(R.id.tv_start_film)
        startFilm.visibility = View.GONE
    }

    /**
     * Shows the success icon, using the extension image or a fixed fallback URL when none is
     * given, waits one second so it stays visible, then returns success to the caller.
     */
    private suspend fun showFaceVerifySucceed(authStatus: Int?) {
        previewShadowRegion.visibility = View.VISIBLE
        val loading = findViewById<View>(R.id.bar_loading)
        val verifySucceed = findViewById<ImageView>(R.id.iv_verify_succeed)
        loading.visibility = View.GONE
        verifySucceed.visibility = View.VISIBLE

        val url = extInfo?.checkSucceedImg
        val gotoUrl = if (url.isNullOrEmpty()) "https://resource.example/icon_check_succeed.png" else url

        Glide.with(this@HelloFaceVerifyActP)
            .load(gotoUrl)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(verifySucceed)
        delay(1000)
        finishWithResult(true, authStatus)
    }

    /**
     * Covers the preview with the shadow region and a spinner while the upload runs.
     */
    private fun showLoading() {
        previewShadowRegion.visibility = View.VISIBLE
        val loading = findViewById<View>(R.id.bar_loading)
        val verifySucceed = findViewById<View>(R.id.iv_verify_succeed)
        loading.visibility = View.VISIBLE
        verifySucceed.visibility = View.GONE
    }

    /**
     * Each callback returns the permit taken in openCamera, so a later open or close can proceed.
     */
    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(cameraDevice: CameraDevice) {
            cameraLock.release()
            // The device is stored before the preview is built, since createPreviewSession returns
            // early without it.
            this@HelloFaceVerifyActP.cameraDevice = cameraDevice
            createPreviewSession()
            configureTransform(textureView.width, textureView.height)
        }

        override fun onDisconnected(cameraDevice: CameraDevice) {
            cameraLock.release()
            cameraDevice.close()
            this@HelloFaceVerifyActP.cameraDevice = null
        }

        // After an error the device is closed and a reopen is scheduled one second later while
        // retryCount allows; ERROR_MAX_CAMERAS_IN_USE also tells the user the camera is being
        // reopened.
        override fun onError(cameraDevice: CameraDevice, error: Int) {
            try {
                if (error == CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE) {
                    showToast("正重新打开相机...请耐心等待")
                }
                cameraLock.release()
                cameraDevice.close()
                this@HelloFaceVerifyActP.cameraDevice = null

                // Posting on the view runs the retry on the main thread after a one second delay.
                textureView.postDelayed({
                    try {
                        if (retryCount > 0) {
                            retryCount--
                            startCamera()
                        }
                    } catch (e: Throwable) {
                        Log.i("xxxx,", "90 e is ${e.message}")
                    }
                }, 1000)
            } catch (e: Throwable) {
                Log.i("xxxx,", "90 e is ${e.message}")
            }
        }
    }

    /**
     * Opens the camera once the texture exists; returning true from onSurfaceTextureDestroyed lets
     * the view release the texture itself.
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            openCamera(width, height)
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
        }

        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            return true
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        }
    }

    /**
     * Resets to the point before filming: preview uncovered, start button shown and the camera
     * reopened.
     */
    private fun showStartState() {
        previewShadowRegion.visibility = View.GONE
        showStartFilmButton()
        startCamera()
    }

    private fun showStartFilmButton() {
        val startFilm = findViewById<View>(R.id.tv_start_film)
        startFilm.visibility = View.VISIBLE
    }

    /**
     * Start the camera preview.
     */
    private fun createPreviewSession() {
        // Returns quietly when the device or surface is missing; the camera open path calls this
        // again from onOpened.
        val cameraDevice = this.cameraDevice ?: return
        if (!textureView.isAvailable) {
            return
        }
        try {
            // Any earlier session is closed first because a device runs one capture session at a
            // time.
            closePreviewSession()
            val texture = textureView.surfaceTexture
            val pRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            previewRequestBuilder = pRequestBuilder

            // The buffer is sized to the chosen preview so it matches the rectangle used by
            // configureTransform.
            texture?.setDefaultBufferSize(previewSize.width, previewSize.height)
            val surface = Surface(texture)
            pRequestBuilder.addTarget(surface)

            cameraDevice.createCaptureSession(
                listOf(surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                        // The session is stored before the repeating request starts; the start
                        // button checks it to know the preview is live.
                        captureSession = cameraCaptureSession
                        updatePreviewRequest()
                    }

                    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                        showToast("Failed")
                    }
                }, backgroundHandler
            )
        } catch (e: CameraAccessException) {
            Logger.warn(e.toString())
        }
    }

    /**
     * Start the camera recording session.
     */
    private fun createRecordingSession() {
        // Replaces the preview session with one feeding both the preview and the recorder surface,
        // so the user keeps seeing the image while filming.
        val cameraDevice = this.cameraDevice ?: return
        if (!textureView.isAvailable) {
            return
        }
        try {
            closePreviewSession()
            prepareMediaRecorder()
            val texture = textureView.surfaceTexture

            val previewSurface = Surface(texture)

            // MediaRecorder.getSurface throws unless the recorder has been prepared, so this line
            // depends on prepareMediaRecorder having run just before.
            val recorderSurface = mediaRecorder!!.surface
            val surfaces = ArrayList<Surface>()

            surfaces.add(previewSurface)
            surfaces.add(recorderSurface)

            val pRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD)

            pRequestBuilder.addTarget(previewSurface)
            pRequestBuilder.addTarget(recorderSurface)
            previewRequestBuilder = pRequestBuilder

            cameraDevice.createCaptureSession(surfaces, object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                    captureSession = cameraCaptureSession
                    updatePreviewRequest()

                    // Recording starts on the UI thread once the session is configured;
                    // isRecording is set first so cancelCountDown and stopRecordingVideo see it.
                    this@HelloFaceVerifyActP.runOnUiThread {
                        isRecording = true
                        // Start recording
                        mediaRecorder?.start()
                    }
                }

                override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                    showToast("Failed")
                }
            }, backgroundHandler)
        } catch (e: Throwable) {
            // Any failure aborts the countdown and rebuilds a plain preview so the user can press
            // start again.
            Log.e(TAG, e.toString())
            cancelCountDown()
            showToast("Cannot start recording, please try again")
            showStartFilmButton()
            createPreviewSession()
        }
    }

    /**
     * Takes the lock without a timeout, so it waits for an open still in progress, and returns it
     * in finally.
     */
    private fun closeCameraSafely() {
        try {
            cameraLock.acquire()
            closePreviewSession()
            cameraDevice?.close()
            cameraDevice = null
            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: InterruptedException) {
            showToast("InterruptedException 321")
        } finally {
            cameraLock.release()
        }
    }

    /**
     * Closes the device and recorder, then stops the background thread; startBackgroundThread must
     * run before the camera is used again, as onResume does.
     */
    internal fun releaseCamera() {
        closeCameraSafely()
        stopBackgroundThread()
    }

    /**
     * Marks recording stopped, then stops and resets the recorder so the instance can be prepared
     * again; exceptions from stop, such as stopping with no recorded data, are logged and
     * swallowed.
     */
    internal fun stopRecordingVideo() {
        try {
            // UI
            isRecording = false
            // Stop recording
            mediaRecorder?.apply {
                stop()
                reset()
            }
            topVerifyTips.setText(R.string.hello_face_data_film_end)
        } catch (e: Throwable) {
            Log.i("xxxx,", "stopRecordingVideo error is ${e.message}")
        }
    }

    /**
     * Update the camera preview.
     */
    private fun updatePreviewRequest() {
        // Skips when the device is gone; with a null captureSession nothing is sent either.
        if (cameraDevice == null) return
        try {
            setAutoControlMode(previewRequestBuilder)
            captureSession?.setRepeatingRequest(
                previewRequestBuilder.build(), null,
                backgroundHandler
            )
        } catch (e: CameraAccessException) {
            Logger.info(TAG, e.toString())
        }
    }

    /**
     * CONTROL_MODE_AUTO lets the device run its own focus, exposure and white balance.
     */
    private fun setAutoControlMode(builder: CaptureRequest.Builder?) {
        // Enable auto-magical 3A run by camera device
        builder?.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
    }

    /**
     * Uploads the recorded video: it reads the file, encrypts it with a fresh random key, encrypts
     * that key with rsaPublicKey, sends both with transactionId and acts on the returned
     * authStatus. A missing path, a missing file or unreadable bytes return to the start state
     * instead.
     */
    internal fun startRemoteVerifyFlow() {
        showLoading()
        val filePath = videoFilePath ?: return showStartState()
        val videoFile = File(filePath)
        if (!videoFile.exists()) {
            showStartState()
            return
        }
        val bytes = EncryptU.readFileBytes(videoFile) ?: return showStartState()
        val randomKey = EncryptU.generateKey()
        GlobalScope.launch(Dispatchers.Main) {
            topVerifyTips.setText(R.string.hello_face_data_film_process)
            // Nothing is built or sent without a transaction id.
            val id = transactionId ?: return@launch
            val encryptedVideo = EncryptU.encryptVideo(bytes, randomKey)
            val encryptedKey = EncryptU.encryptKey(randomKey, rsaPublicKey)

            val api = OriginalProcessApi()
            val extJson = AuthProcessExtInfo()
            extJson.videoStr = encryptedVideo
            extJson.userEncryptAESKey = encryptedKey
            val reqJson = api.buildRequestJson(id, baseNetJson, extJson)
            val response = OriginalProcessApi().process(envTag, reqJson)

            // If the user opened the keep-or-leave dialog during the upload, the response is
            // ignored so it cannot change the screen behind the dialog.
            val dialog = retainVerifyDialog
            if (dialog != null && dialog.dialog != null && dialog.dialog!!.isShowing) {
                return@launch
            }
            if (response != null && response.isSuccess) {
                val data = response.data
                val authStatus = data?.authStatus
                // Status 1 is success; other statuses either end the screen or, for non-default
                // verify types, let the user film again.
                if (authStatus == 1) {
                    // 认证成功
                    showFaceVerifySucceed(authStatus)
                } else {
                    if (faceVerifyType == Constants.defaultFaceVerifyType()) {
                        onAuthStatusResult(authStatus)
                    } else {
                        showStartState()
                    }
                }
            } else {
                // A failed or missing response shows its code and message and reopens the camera
                // for another attempt.
                showToast("code is ${response?.code} message is ${response?.msg}")
                previewShadowRegion.visibility = View.GONE
                showStartFilmButton()
                startCamera()
            }
            // The tip text returns to the camera hint once the response has been handled.
            topVerifyTips.setText(R.string.hello_face_data_camera_tips)
        }
    }

    /**
     * Starts filming: reopens the camera if needed, waits 1.5 seconds for it, then starts the
     * animated countdown and the recording session together; the countdown's finish listener ends
     * the recording.
     */
    internal fun startVerifyCountDown() {
        GlobalScope.launch(Dispatchers.Main) {
            // Either being null means the camera was released, for example when a dialog opened,
            // so it is reopened first.
            if (mediaRecorder == null || cameraDevice == null) {
                startCamera()
            }
            // 等待1500ms,相机准备就绪
            delay(1500)

            // Permission may have been revoked, or a dialog opened, during the wait.
            if (!hasPermissions(Constants.requiredPermissions()) || !isNoDialogShowing()) {
                return@launch
            }

            // Each run builds a new timer with a new finish listener, replacing any reference held
            // before.
            val countDownText = findViewById<TextView>(R.id.tv_count_down)
            countDownTimer = AnimatedCountTimer(
                countDownText,
                CountDownFinishListener(this@HelloFaceVerifyActP)
            )
            countDownTimer?.start()

            createRecordingSession()
        }
    }

    companion object {
        private const val TAG = "HelloFaceVerifyActP"
    }
}
