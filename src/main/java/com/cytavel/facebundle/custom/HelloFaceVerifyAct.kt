/*
 * Runs a face verification screen. It opens the front camera, or the first camera if none faces
 * front, into a round preview. When the user taps start, it records video while a countdown runs,
 * then encrypts the video and sends it with the transaction id for a server decision. Camera state
 * goes from openCamera through stateCallback to createPreviewSession and, during the countdown, to
 * startRecordingSession. releaseCamera tears it down when a dialog appears, the screen pauses or
 * the countdown ends, and cameraLock keeps opening and closing the device from overlapping.
 * Results go back to the caller as RESULT_OK with a success flag, a reason code and a message.
 */
package com.cytavel.facebundle.custom

import android.annotation.SuppressLint
import android.content.Context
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
import android.hardware.camera2.CameraMetadata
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
import com.cytavel.facebundle.custom.dialog.HelmetVerifyFailedDialog
import com.cytavel.facebundle.custom.dialog.OnRetainVerifyDialogClickListener
import com.cytavel.facebundle.custom.dialog.RetainVerifyDialog
import com.cytavel.facebundle.custom.event.CFaceEventU
import com.cytavel.facebundle.custom.help.AnimatedCountTimer
import com.cytavel.facebundle.custom.help.OnCountDownListener
import com.cytavel.facebundle.model.HelloBioAuthExtInfo
import com.cytavel.facebundle.model.api.AuthProcessExtInfo
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.net.repo.AuthRepo
import com.cytavel.facebundle.util.EncryptU
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.security.widget.ShapeRelativeLayout
import java.io.File
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HelloFaceVerifyAct : BaseFaceAct(), ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        private const val tag = "HelloFaceVerifyAct"
    }

    /**
     * Filled from the intent in readIntentExtras. If it is null, startRemoteVerify returns without
     * sending a request.
     */
    private var transactionId: String? = null
    private var rsaPublicKey: String? = null
    /**
     * Compared with the force code after a failed verification: a match finishes the screen,
     * anything else lets the user retry.
     */
    private var faceVerifyType: Int? = null
    private var extInfo: HelloBioAuthExtInfo? = null
    private lateinit var topVerifyTips: TextView
    /**
     * Non-null only while a countdown is running. onFinish and cancelCountDown set it back to
     * null.
     */
    private var countTimer: AnimatedCountTimer? = null
    /**
     * Holds the coroutine started by startVerifyCountDown, so cancelCountDown can also stop it
     * during its 1500 ms wait, before the timer exists.
     */
    private var countDownJob: Job? = null
    /**
     * Counts as an open dialog in isNoDialogShowing, so while it is set, onPause and onResume
     * leave the camera alone.
     */
    private var helmetDialog: HelmetVerifyFailedDialog? = null
    /**
     * Set while the retain dialog is open and cleared by either button. While it is set, onPause
     * and onResume skip the camera, and a server reply that arrives is ignored.
     */
    private var retainDialog: RetainVerifyDialog? = null
    private lateinit var previewShadowRegion: ShapeRelativeLayout

    private lateinit var previewSize: Size

    /**
     * Shared by createPreviewSession, startRecordingSession and updatePreview. It holds a preview
     * request or a record request, depending on which session was built last, and updatePreview
     * repeats whichever one it holds.
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder

    /**
     * [CameraDevice.StateCallback] is called when [CameraDevice] changes its status.
     */
    private val stateCallback = object : CameraDevice.StateCallback() {
        // Releases the permit that openCamera took with tryAcquire, stores the device, builds the
        // preview session and applies the rotation transform for the current view size.
        override fun onOpened(cameraDevice: CameraDevice) {
            cameraLock.release()
            this@HelloFaceVerifyAct.cameraDevice = cameraDevice
            createPreviewSession()
            configureTransform(textureView.width, textureView.height)
        }

        override fun onDisconnected(cameraDevice: CameraDevice) {
            // Releases the lock too, so a later openCamera or closeCamera does not wait for the
            // full timeout.
            cameraLock.release()
            cameraDevice.close()
            this@HelloFaceVerifyAct.cameraDevice = null
        }

        override fun onError(cameraDevice: CameraDevice, error: Int) {
            try {
                // Every error closes the device. Only the too-many-cameras error also shows a
                // toast.
                if (error == CameraDevice.StateCallback.ERROR_MAX_CAMERAS_IN_USE) {
                    showToast("正重新打开相机...请耐心等待")
                }
                cameraLock.release()
                cameraDevice.close()
                this@HelloFaceVerifyAct.cameraDevice = null
                // Starts the verification flow again with the same extras. Its result comes back
                // through onActivityResult.
                HelloBioFaceAuthImpl.startNewProcess(
                        this@HelloFaceVerifyAct,
                        transactionId,
                        rsaPublicKey,
                        extInfo,
                        faceVerifyType
                )
            } catch (e: Throwable) {
                Log.i("xxxx,", "90 e is ${e.message}")
            }
        }
    }

    /**
     * [TextureView.SurfaceTextureListener] handles several lifecycle events on a [TextureView].
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(
                texture: SurfaceTexture,
                width: Int,
                height: Int
        ) {
            // Runs when startCamera found the texture not yet ready and installed this listener,
            // so the camera opens as soon as the surface exists.
            openCamera(width, height)
        }

        override fun onSurfaceTextureSizeChanged(
                texture: SurfaceTexture,
                width: Int,
                height: Int
        ) = Unit

        // Returning true leaves release of the SurfaceTexture to the system.
        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture) = true

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) = Unit
    }

    private fun startVerifyCountDown() {
        // Runs on the main thread because it touches views and starts the timer.
        countDownJob = GlobalScope.launch(Dispatchers.Main) {
            // The camera may have been released by the retain dialog or an earlier countdown, so
            // it is reopened here. The 1500 ms delay below gives the open and the preview session
            // time to come up before recording starts.
            if (mediaRecorder == null || cameraDevice == null) {
                startCamera()
            }
            delay(1500)
            if (hasPermissions(Constants.FACE_AUTH_PERMISSION)) {
                // 启动扫描
                countTimer =
                        AnimatedCountTimer(
                                findViewById<TextView>(R.id.tv_count_down),
                                object : OnCountDownListener {
                                    // Order matters here. The recording is stopped and finalised
                                    // first, then the camera is freed, and only after that is the
                                    // video file read and uploaded.
                                    override fun onFinish() {
                                        // 请求远端校验和结果显示。
                                        stopRecording()
                                        releaseCamera()
                                        startRemoteVerify()
                                        countTimer = null
                                    }
                                },
                        )
                countTimer?.start()
                // Replaces the preview session with one that feeds both the preview and the
                // MediaRecorder, so recording runs alongside the countdown.
                startRecordingSession()
            }
        }
    }

    /**
     * A [Semaphore] to prevent the app from exiting before closing the camera.
     */
    private val cameraLock = Semaphore(1)

    /**
     * A null status means the user cancelled, and -1 means the camera could not be opened. Any
     * other value is passed on as a verification failure; see setResultAndFinish.
     */
    private fun finishWithAuthStatus(authStatus: Int?) {
        releaseCamera()
        setResultAndFinish(false, authStatus)
    }

    /**
     * Stops the countdown at any stage: the pending coroutine, the running timer and, if it has
     * started, the recording.
     */
    private fun cancelCountDown() {
        countDownJob?.cancel()
        countTimer?.cancel()
        countTimer = null
        if (isRecording) {
            stopRecording()
        }
    }

    private fun setAutoControlMode(builder: CaptureRequest.Builder?) {
        // CONTROL_MODE_AUTO lets the device's own auto-exposure, auto-focus and auto-white-balance
        // routines run on each repeated frame.
        builder?.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constants.REQUEST_CODE_HELMET_PERMISSION) {
            val reasonMessage = data?.getStringExtra(Constants.BUNDLE_KEY_FACE_VERIFY_REASON_MESSAGE)
            // Falls back to -1 if no data or no reason comes back.
            val reason = data?.getIntExtra(Constants.BUNDLE_KEY_FACE_VERIFY_REASON, -1) ?: -1
            // Returns the helmet screen's reason as a failed result and ends the flow.
            setResult(RESULT_OK, Intent().also {
                it.putExtra(Constants.BUNDLE_KEY_FACE_VERIFY_SUCCEED, false)
                it.putExtra(Constants.BUNDLE_KEY_FACE_VERIFY_REASON, reason)
                it.putExtra(Constants.BUNDLE_KEY_FACE_VERIFY_REASON_MESSAGE, reasonMessage)
            })
            finish()
        } else if (requestCode == Constants.faceVerifyRequestCode()) {
            // The verification that onError started again ends this screen with its result.
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.security_activity_face_verify)
        // Locking the orientation keeps rotation from recreating the activity while the camera and
        // the recording are running.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        // Must run before initViews, which reads extInfo for the helmet image.
        readIntentExtras()
        initViews()
        CFaceEventU.onPageCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
        CFaceEventU.onPageDestroy()
    }

    /**
     * 设置人脸识别预览区域尺寸
     */
    override fun onGlobalLayout() {
        // Removed first so the sizing runs only once, on the first layout pass.
        textureView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val layoutParams = circlePreview.layoutParams
        val displayMetrics = resources.displayMetrics
        val modalWidth = displayMetrics.widthPixels
        // The preview is full screen width and 70% of that high. For example, a 1080 px wide
        // screen gives a 1080 × 756 preview with corner radius 378.
        val modalHeight = modalWidth * 7 / 10
        layoutParams.width = modalWidth
        layoutParams.height = modalHeight
        circlePreview.layoutParams = layoutParams
        circlePreview.setRadius(modalHeight / 2)

        val previewShadowParams = previewShadowRegion.layoutParams
        // The shadow is a square with the preview's height as its side, and half that as its
        // corner radius, so it is a circle. At 1080 px it is 756 × 756 with radius 378.
        previewShadowParams.width = modalHeight
        previewShadowParams.height = modalHeight
        previewShadowRegion.layoutParams = previewShadowParams
        previewShadowRegion.setCornerRadius(modalHeight / 2f)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the screen stays until the user picks a
            // button in the retain dialog.
            showRetainDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // While a dialog is open the camera has already been released, so there is nothing to
        // close.
        if (isNoDialogShowing()) {
            releaseCamera()
        }
        super.onPause()
    }

    override fun onPermissionDenied() {
        showPermissionDialog()
    }

    private fun isNoDialogShowing(): Boolean {
        // Helmet dialog and retain dialog are tracked by being non-null. The permission dialog is
        // tracked by whether it is showing.
        return retainDialog == null && helmetDialog == null && permissionDialog?.isShowing != true
    }

    override fun onResume() {
        super.onResume()
        if (isNoDialogShowing()) {
            // The background thread has to exist before the camera opens, because session
            // callbacks and repeating requests use backgroundHandler.
            startBackgroundThread()
            startCamera()
        }
    }

    private fun setResultAndFinish(succeed: Boolean, authStatus: Int?) {
        // The result is always RESULT_OK, and success or failure travels in the extras. For
        // example, a user who gives up gets succeed=false with the cancel-by-user reason.
        Intent().also {
            it.putExtra(Constants.BUNDLE_KEY_FACE_VERIFY_SUCCEED, succeed)
            if (succeed) {
                it.putExtra(Constants.BUNDLE_KEY_FACE_VERIFY_REASON, authStatus)
                it.putExtra(Constants.BUNDLE_KEY_FACE_VERIFY_REASON_MESSAGE, "verify succeed")
            } else {
                if (authStatus == null) {
                    it.putExtra(Constants.BUNDLE_KEY_FACE_VERIFY_REASON, Constants.getFaceVerifyReasonCancelByUser())
                    it.putExtra(Constants.BUNDLE_KEY_FACE_VERIFY_REASON_MESSAGE, "use cancel")
                } else if (authStatus == -1) {
                    it.putExtra(Constants.BUNDLE_KEY_FACE_VERIFY_REASON, Constants.getFaceVerifyReasonFailedOpenCamera())
                    it.putExtra(Constants.BUNDLE_KEY_FACE_VERIFY_REASON_MESSAGE, "camera open failure")
                } else {
                    it.putExtra(Constants.BUNDLE_KEY_FACE_VERIFY_REASON, authStatus)
                    it.putExtra(Constants.BUNDLE_KEY_FACE_VERIFY_REASON_MESSAGE, "verify failed")
                }
            }
            setResult(RESULT_OK, it)
            finish()
        }
    }

    /**
     * Closes the current [CameraDevice].
     */
    private fun closeCamera() {
        try {
            // Blocks until any open in progress has released its permit, so the device is not
            // closed halfway through opening.
            cameraLock.acquire()
            closePreviewSession()
            cameraDevice?.close()
            cameraDevice = null
            // The recorder is released and cleared, so openCamera or startVerifyCountDown must
            // build the camera again before the next recording.
            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: InterruptedException) {
            showToast("InterruptedException 321")
        } finally {
            cameraLock.release()
        }
    }

    /**
     * Configures the necessary [Matrix] transformation to `textureView`. This method should be
     * called after the camera preview size is determined in openCamera and also the size of
     * `textureView` is fixed.
     *
     * @param viewWidth  The width of `textureView`
     * @param viewHeight The height of `textureView`
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        val rotation = windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        // Width and height are swapped because the preview size is in sensor orientation, while
        // the view is compared in display orientation.
        val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        // Only the 90° and 270° rotations get a transform. For any other rotation the matrix stays
        // identity and the preview is shown as the texture gives it.
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            // Takes the larger ratio so the preview fills the view and crops rather than
            // letterboxes. For example, a 1920 × 1080 view over a 1280 × 720 preview gives
            // max(1.5, 1.5) = 1.5.
            val scale = Math.max(
                    viewHeight.toFloat() / previewSize.height,
                    viewWidth.toFloat() / previewSize.width
            )
            matrix.postScale(scale, scale, centerX, centerY)
            // rotation - 2 turns ROTATION_90 (1) into -90° and ROTATION_270 (3) into +90°.
            matrix.postRotate(90 * (rotation - 2).toFloat(), centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    /**
     * Start the camera preview.
     */
    private fun startCamera() {
        // If the surface is not ready yet, the camera opens later from surfaceTextureListener's
        // onSurfaceTextureAvailable.
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height)
        } else {
            textureView.surfaceTextureListener = surfaceTextureListener
        }
    }

    private fun showLoadingIndicator() {
        previewShadowRegion.visibility = View.VISIBLE
        findViewById<View>(R.id.bar_loading).visibility = View.VISIBLE
        findViewById<View>(R.id.iv_verify_succeed).visibility = View.GONE
    }

    /**
     * Suspends so the success icon stays on screen for one second before the result is returned
     * and the activity finishes.
     */
    private suspend fun showFaceVerifySucceed(authStatus: Int?) {
        previewShadowRegion.visibility = View.VISIBLE
        findViewById<View>(R.id.bar_loading).visibility = View.GONE
        val checkSucceedIcon = findViewById<ImageView>(R.id.iv_verify_succeed)
        checkSucceedIcon.visibility = View.VISIBLE
        val checkSucceedImg = extInfo?.checkSucceedImg
        // An empty or missing image url from extInfo falls back to the fixed default icon.
        val url = if (checkSucceedImg == null || checkSucceedImg.isEmpty()) {
            "https://resource.example/icon_check_succeed.png"
        } else {
            checkSucceedImg
        }
        Glide.with(this).load(url).diskCacheStrategy(DiskCacheStrategy.RESULT).into(checkSucceedIcon)
        delay(1000)
        setResultAndFinish(true, authStatus)
    }

    private fun showRetainDialog() {
        // 识别流程终止
        helmetDialog?.dismiss()
        helmetDialog = null
        hideStartFilm()
        cancelCountDown()
        retainDialog = RetainVerifyDialog()
        retainDialog?.setOnRetainVerifyDialogClickListener(object : OnRetainVerifyDialogClickListener {
            override fun onContinueClick() {
                retainDialog = null
                // 再试一次
                startVerifyCountDown()
                CFaceEventU.onRetainDialogClick(true)
            }

            override fun onGiveUpClick() {
                retainDialog = null
                // 放弃验证
                finishWithAuthStatus(null)
                CFaceEventU.onRetainDialogClick(false)
            }
        })
        retainDialog?.show(supportFragmentManager, "showRetainVerifyDialog")
        previewShadowRegion.visibility = View.GONE
        releaseCamera()
    }

    private fun hideStartFilm() {
        findViewById<View>(R.id.tv_start_film).visibility = View.GONE
    }

    private fun showStartState() {
        // Returns to the idle state: shadow hidden, start button visible, camera reopened for a
        // new attempt.
        previewShadowRegion.visibility = View.GONE
        showStartFilm()
        startCamera()
    }

    private fun showStartFilm() {
        findViewById<View>(R.id.tv_start_film).visibility = View.VISIBLE
    }

    /**
     * Creates a new [CameraCaptureSession] for camera preview.
     */
    private fun createPreviewSession() {
        // Both guards return silently. The session is built again later, from
        // stateCallback.onOpened or when recording fails.
        if (cameraDevice == null) {
            return
        }
        if (!textureView.isAvailable) {
            return
        }
        try {
            // A device supports only one active session, so the old one is closed before a new one
            // is created.
            closePreviewSession()
            val texture = textureView.surfaceTexture

            // We configure the size of default buffer to be the size of camera preview we want.
            texture?.setDefaultBufferSize(previewSize.width, previewSize.height)

            // This is the output Surface we need to start preview.
            previewRequestBuilder =
                    cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            val previewSurface = Surface(texture)
            previewRequestBuilder.addTarget(previewSurface)

            cameraDevice?.createCaptureSession(listOf(previewSurface,), object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    // The session is stored first, because updatePreview sends its repeating
                    // request through captureSession.
                    captureSession = session
                    updatePreview()
                }

                override fun onConfigureFailed(session: CameraCaptureSession) {
                    showToast("Failed")
                }
            }, backgroundHandler)
        } catch (e: CameraAccessException) {
            Logger.error(e.toString())
        }
    }

    private fun startRecordingSession() {
        // Same guards as createPreviewSession. If it returns here, the countdown still runs, but
        // nothing is recorded.
        if (cameraDevice == null) {
            return
        }
        if (!textureView.isAvailable) {
            return
        }
        try {
            closePreviewSession()
            // Sets up the recorder before its surface is read below, so the recorder has a surface
            // to hand over.
            prepareMediaRecorder()
            val texture = textureView.surfaceTexture

            // This is the output Surface we need to start preview.
            val previewRecordSurface = Surface(texture)
            val mediaRecordSurface = mediaRecorder!!.surface
            val list = ArrayList<Surface>()
            list.add(previewRecordSurface)
            list.add(mediaRecordSurface)

            val recordRequestBuilder =
                    cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_RECORD).also {
                        it.addTarget(previewRecordSurface)
                        it.addTarget(mediaRecordSurface)
                    }
            // Stored in the shared field so updatePreview repeats the record request, which feeds
            // both the preview and the recorder.
            previewRequestBuilder = recordRequestBuilder
            cameraDevice?.createCaptureSession(list, object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                    captureSession = cameraCaptureSession
                    updatePreview()
                    // Recording starts only once the session is configured, and the flag is set
                    // right before it so cancelCountDown knows to stop it.
                    runOnUiThread {
                        // UI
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
            Log.e(tag, e.toString())
            // On any failure the countdown is dropped, the start button comes back and a plain
            // preview session is rebuilt, so the user can try again.
            cancelCountDown()
            showStartFilm()
            createPreviewSession()
        }
    }

    private fun startRemoteVerify() {
        // Runs after onFinish has stopped recording and released the camera. A missing file or
        // unreadable bytes send the screen back to the start state, with the camera reopened.
        showLoadingIndicator()
        val videoPath = videoFilePath
        if (videoPath == null || !File(videoPath).exists()) {
            showStartState()
            return
        }
        val videoBytes = EncryptU.fileToBytes(File(videoPath))
        if (videoBytes == null) {
            // 拍摄文件不存在
            showStartState()
            return
        }
        // A fresh AES key is made for each attempt. The video is encrypted with it, and the key
        // itself is encrypted with the RSA public key from the intent, so both go in the request.
        val randomAESKey = EncryptU.generateAESKey()
        GlobalScope.launch(Dispatchers.Main) {
            topVerifyTips.setText(R.string.hello_face_data_film_process)
            // These locals shadow the fields. The local extInfo is the request payload, not the
            // HelloBioAuthExtInfo field.
            val transactionId = transactionId ?: return@launch
            val extInfo = AuthProcessExtInfo().also {
                val videoStr = EncryptU.aesEncrypt(videoBytes, randomAESKey)
                val userAESKey = EncryptU.rsaEncrypt(randomAESKey, rsaPublicKey)
                it.videoStr = videoStr
                it.userEncryptAESKey = userAESKey
            }
            val request = AuthProcessRequest().also {
                it.transactionId = transactionId
                it.extInfo = extInfo
            }
            val response = AuthRepo.processAuth(request)
            // If the user opened the retain dialog while the request was running, the reply is
            // dropped and the dialog decides what happens next.
            if (retainDialog?.dialog?.isShowing == true) {
                return@launch
            }
            if (response.isSuccess) {
                val authStatus = response.data?.authStatus
                // Only authStatus 1 counts as a pass.
                if (authStatus == 1) {
                    showFaceVerifySucceed(response.data?.authStatus)
                } else {
                    val mFaceVerifyType = faceVerifyType
                    val verifyTypeForceVerifyCode = Constants.getFaceVerifyTypeForceCode()
                    // Force mode, which is also the default when the intent has no type, ends the
                    // screen on the first failure. Any other type lets the user film again.
                    if (mFaceVerifyType != null && mFaceVerifyType == verifyTypeForceVerifyCode) {
                        finishWithAuthStatus(response.data?.authStatus)
                    } else {
                        showStartState()
                    }
                }
            } else {
                showToast("code is ${response.code} message is ${response.msg}")
                previewShadowRegion.visibility = View.GONE
                showStartFilm()
                startCamera()
            }
            // Resets the tip text on every path that reaches here. The success path also gets here
            // once its one-second delay is over.
            topVerifyTips.setText(R.string.hello_face_data_camera_tips)
        }
    }

    private fun stopRecording() {
        try {
            // Cleared first so cancelCountDown does not try to stop a recorder that is already
            // stopping.
            isRecording = false
            mediaRecorder?.also {
                // reset after stop returns the recorder to its idle state for the next prepare.
                // MediaRecorder.stop throws if no valid data was recorded, and that exception is
                // caught below.
                it.stop()
                it.reset()
            }
            topVerifyTips.setText(R.string.hello_face_data_film_end)
        } catch (e: Throwable) {
            Log.i("xxxx,", "stopRecordingVideo error is ${e.message}")
        }
    }

    /**
     * Update the camera preview. [createPreviewSession] needs to be called in advance.
     */
    private fun updatePreview() {
        if (cameraDevice == null) {
            return
        }
        try {
            // Runs for both preview and record builders, since both end up repeated here.
            setAutoControlMode(previewRequestBuilder)
            captureSession?.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler)
        } catch (e: CameraAccessException) {
            Logger.errorWithTag(tag, e.toString())
        }
    }

    /**
     * Opens the front camera if there is one, otherwise the first camera.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera(width: Int, height: Int) {
        // Without permission it only asks for it, and onPermissionDenied shows the permission
        // dialog. Once the permission is granted, a later startCamera call reaches this point
        // again.
        if (!hasPermissions(Constants.FACE_AUTH_PERMISSION)) {
            requestPermissions()
            return
        }
        if (isFinishing) {
            return
        }
        val manager = getSystemService(Context.CAMERA_SERVICE) as CameraManager

        try {
            // Wait for camera to open
            if (!cameraLock.tryAcquire(5500, TimeUnit.MILLISECONDS)) {
                showToast("Time out waiting to lock camera opening 281")
                return
            }
            val cameraList = manager.cameraIdList
            if (cameraList.isEmpty()) {
                showToast("Cannot get available cameraList 276")
                throw RuntimeException("Cannot get available cameraList")
            }
            // Defaults to the first id, and the first front-facing camera found overrides it.
            var mCameraId = manager.cameraIdList[0]
            for (id in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(id)
                val cOrientation = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (cOrientation != null && cOrientation == CameraCharacteristics.LENS_FACING_FRONT) {
                    mCameraId = id
                    break
                }
            }
            // Choose the sizes for camera preview and video recording
            val characteristics = manager.getCameraCharacteristics(mCameraId)
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            if (map == null) {
                showToast("Cannot get available preview/video sizes 399")
                throw RuntimeException("Cannot get available preview/video sizes")
            }
            orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0

            // The video size is chosen first, because the preview size is picked to match it as
            // well as the view size.
            videoSize = chooseVideoSize(map.getOutputSizes(MediaRecorder::class.java))
            previewSize = chooseOptimalSize(
                    map.getOutputSizes(SurfaceTexture::class.java),
                    width, height, videoSize
            )

            // In portrait the aspect ratio is swapped, because the preview size is in sensor
            // orientation.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                textureView.setAspectRatio(previewSize.width, previewSize.height)
            } else {
                textureView.setAspectRatio(previewSize.height, previewSize.width)
            }

            configureTransform(width, height)

            // Any earlier recorder is released before a new one is made, so only one is held at a
            // time.
            mediaRecorder?.release()
            mediaRecorder = MediaRecorder()

            // With a null handler, the state callbacks run on the calling thread's looper.
            manager.openCamera(mCameraId, stateCallback, null)
        } catch (e: CameraAccessException) {
            cameraLock.release()
            showToast("Cannot access the camera 314")
        } catch (e: NullPointerException) {
            cameraLock.release()
            showToast("NullPointerException 317")
        } catch (e: RuntimeException) {
            // No camera, or none with preview/video sizes: the camera cannot open.
            cameraLock.release()
            // -1 is reported as a camera open failure in setResultAndFinish.
            finishWithAuthStatus(-1)
        } catch (e: InterruptedException) {
            // The permit was never taken on this path, so nothing is released.
            showToast("InterruptedException 321")
            Logger.error("Interrupted while trying to lock camera opening.")
        }
    }

    /**
     * Releases a [CameraDevice] after use.
     */
    private fun releaseCamera() {
        // The camera is closed before the background thread stops, because its callbacks and
        // repeating request run on that thread.
        closeCamera()
        stopBackgroundThread()
    }

    private fun readIntentExtras() {
        transactionId = intent.getStringExtra("request_transactionId")
        rsaPublicKey = intent.getStringExtra("rsa_public_key")
        // Defaults to the force code, so a caller that sends no type gets force mode.
        faceVerifyType = intent.getIntExtra(
                "face_verify_type",
                Constants.getFaceVerifyTypeForceCode()
        )
        // A missing extra, or one of another type, leaves extInfo null. Its images then fall back
        // or are not loaded.
        extInfo = intent.getSerializableExtra("face_verify_ext") as? HelloBioAuthExtInfo
    }

    private fun initViews() {
        textureView = findViewById(R.id.texture_preview)
        circlePreview = findViewById(R.id.circle_preview)
        topVerifyTips = findViewById(R.id.tv_verify_tips)
        previewShadowRegion = findViewById(R.id.rl_preview_shadow)
        val helmetImage = findViewById<ImageView>(R.id.iv_helmet_entry)
        val helmetImageUrl = extInfo?.adImgUrl
        if (!helmetImageUrl.isNullOrEmpty()) {
            Glide.with(this).load(helmetImageUrl).diskCacheStrategy(DiskCacheStrategy.RESULT).into(helmetImage)
        }

        val startFilm = findViewById<View>(R.id.tv_start_film)
        startFilm.setOnClickListener {
            onStartFilmClicked(startFilm, helmetImage, it)
        }
        val finishBack = findViewById<View>(R.id.iv_finish_back)
        finishBack.setOnClickListener { onFinishBackClicked(it) }
        // The preview and shadow are sized in onGlobalLayout once the layout has dimensions.
        textureView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private fun onStartFilmClicked(startFilm: View, helmetImage: ImageView, it: View?) {
        if (!hasPermissions(Constants.FACE_AUTH_PERMISSION)) {
            requestPermissions()
            return
        }
        // Both a device and a configured session must exist, which means the preview is running.
        // Otherwise the tap only shows a toast.
        if (cameraDevice != null && captureSession != null) {
            startVerifyCountDown()
            startFilm.visibility = View.GONE
            helmetImage.visibility = View.GONE
            CFaceEventU.onStartFilmClick()
        } else {
            showToast("camera is not Available...请耐心等待")
        }
    }

    private fun onFinishBackClicked(it: View?) {
        // Same as the back key: the retain dialog stops the flow and lets the user choose.
        showRetainDialog()
    }
}
