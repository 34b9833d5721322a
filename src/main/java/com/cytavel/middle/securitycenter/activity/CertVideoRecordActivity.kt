/*
 * Runs a camera screen for a vehicle certification flow. It reads a CarCertEntity from the
 * launching intent, asks for camera and microphone permission, shows a live preview, records a
 * clip of a configured length, plays it back, and on confirmation hands the clip path and settings
 * to CertLoadingActivity. The integer currentStatus (0 default, 1 preview, 2 recording, 3 playing)
 * is the state shared by the lifecycle callbacks, the surface listeners and the recorder
 * callbacks. stopRecording tears down whichever stage is active, while showPreview and
 * playRecordedVideo enter the next one. A clip path cached per user and plate lets an unfinished
 * clip be replayed on the next launch, and a CertFinishEvent on the event bus can close the
 * screen.
 */
package com.cytavel.middle.securitycenter.activity

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.securitycenter.camera.SCCameraConfig
import com.cytavel.middle.securitycenter.camera.SCCameraManager
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.entity.VideoConfig
import com.cytavel.middle.securitycenter.helper.CarCerRequestHelper
import com.cytavel.middle.securitycenter.util.isPermissionGranted
import com.cytavel.middle.securitycenter.util.showCommonTwoButtonDialog
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.middle.securitycenter.util.toDisplayText
import com.cytavel.middle.securitycenter.video.SCMediaPlayer
import com.cytavel.middle.securitycenter.video.SCVideoRecorder
import com.cytavel.middle.securitycenter.view.SCRecordMaskView
import com.cytavel.middle.securitycenter.view.SCTextureView
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.makeInvisible
import com.cytavel.support.kotlin.extensions.show
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Description  视频录制
 */
class CertVideoRecordActivity : BaseActivity() {

    /**
     * Read from the intent in onCreate; the screen finishes at once when its plateNum is empty.
     */
    private var carCert: CarCertEntity? = null
    /**
     * Used in the cache key for the recorded clip and passed on to the next screen.
     */
    private var plateNum: String? = null
    private var guideType: String? = null
    private var scene: String? = null
    private var bizScene: String? = null
    /**
     * Source of the recording length, the rate handed to the recorder, the waiting times for the
     * next screen and the notice and title texts; each missing field falls back to a resource
     * string or a fixed number.
     */
    private var videoConfig: VideoConfig? = null
    /**
     * Passed unchanged to SCVideoRecorder.startRecording; it is 0 when the config gives no value.
     */
    private var videoRate = 0
    /**
     * Holds the pending permission request so that a new request can cancel the previous one
     * first.
     */
    private var permission: PlatformPermission? = null
    /**
     * Created on first use by showExitDialog and reused afterwards; onDestroy dismisses it and
     * drops the reference.
     */
    private var exitDialog: Dialog? = null
    /**
     * Set when the camera TextureView's surface becomes available and cleared when it is
     * destroyed; preview and recording are skipped while it is null.
     */
    private var previewSurface: SurfaceTexture? = null
    /**
     * Surface used for playback; while it is null, playRecordedVideo only switches the layout and
     * playback starts later from the play view's surface listener.
     */
    private var playSurface: SurfaceTexture? = null
    //非默认状态下执行onPause之后为true，执行完onResume之后为false
    private var pausedWhileRecording = false
    private var certFinished = false//收到认证结束事件后为true，onPause时重置

    //页面上的一些控件
    private val cameraTextureView by lazy {
        findViewById<SCTextureView>(R.id.cert_camera_textureView)
    }

    private val playTextureView by lazy {
        findViewById<SCTextureView>(R.id.cert_play_textureView)
    }

    private val maskView by lazy {
        findViewById<SCRecordMaskView>(R.id.cert_mask)
    }

    private val closeIcon by lazy {
        findViewById<ImageView>(R.id.cert_close_iv)
    }

    private val titleText by lazy {
        findViewById<TextView>(R.id.cert_title_txt)
    }

    private val subtitleLayer by lazy {
        findViewById<LinearLayout>(R.id.cert_subtitle_layer)
    }

    private val subtitleText by lazy {
        findViewById<TextView>(R.id.cert_subtitle_txt)
    }

    private val tipText by lazy {
        findViewById<TextView>(R.id.cert_tip_txt)
    }

    private val flashIcon by lazy {
        findViewById<ImageView>(R.id.cert_flash_iv)
    }

    /**
     * Shows the seconds left while recording; the recorder callbacks hide it and reset its text to
     * recordingTime when recording ends or fails.
     */
    private val recordingCountText by lazy {
        findViewById<TextView>(R.id.cert_recording_count_txt)
    }

    private val actionIcon by lazy {
        findViewById<ImageView>(R.id.cert_action_iv)
    }

    private val recordLayer by lazy {
        findViewById<View>(R.id.cert_record_layer)
    }

    private val recordDoneLayer by lazy {
        findViewById<LinearLayout>(R.id.cert_record_done_layer)
    }

    private val recordDoneConfirmText by lazy {
        findViewById<TextView>(R.id.cert_record_done_confirm_txt)
    }

    private val recordDoneAgainText by lazy {
        findViewById<TextView>(R.id.cert_record_done_again_txt)
    }

    /**
     * Handler created with the activity on the main thread, so recordTask runs on the UI thread
     * and can touch views directly.
     */
    private val handler = Handler()
    /**
     * Length of the countdown in seconds; onCreate takes it from the config and resets it to 5
     * when the value is zero or negative.
     */
    private var recordingTime = 5
    /**
     * Starts from the field's initial 5; startCountdown resets it from recordingTime before each
     * recording.
     */
    private var countdown = recordingTime

    /**
     * Ticks once a second, showing the current value and then decrementing. With recordingTime 5
     * it shows 5, 4, 3, 2, 1, 0 at 0 s to 5 s, and the tick at 6 s finds -1 and calls
     * stopRecording, so a clip runs about six seconds.
     */
    private val recordTask = object : Runnable {
        override fun run() {
            if (countdown < 0) {
                stopRecording()
            } else if (recordingCountText != null) {
                recordingCountText.text = countdown.toString()
                handler.postDelayed(this, 1000)
                countdown--
            }
        }
    }

    /**
     * Comes from the cache in onCreate or from the finished recording file; restartRecording
     * clears it, and playRecordedVideo does nothing while it is null.
     */
    private var videoPath: String? = null
    //0，默认状态，1，预览状态，2，录制状态，3，播放状态
    private var currentStatus = 0
    private val mediaPlayer by lazy {
        SCMediaPlayer(this)
    }
    /**
     * Default highlight phrases; updateNoticeText replaces them with the first and second
     * bracketed parts of shootSubTitle, and the new values persist for later calls.
     */
    private var highlightText: String = "车牌清晰"
    private var secondHighlightText: String = "开启双闪"
    /**
     * Filled in onCreate from the config or a resource string; updateNoticeText picks the camera
     * or preview notice.
     */
    private var cameraNotice = ""
    private var previewNotice = ""
    /**
     * Highlighted part of the default title; a bracketed part of shootTitle overwrites it in
     * updateNoticeText.
     */
    private var directionText = ""


    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.activity_sc_cert_video_record

    /**
     * EventBus registration comes before the empty-plate check, so the unregister in onDestroy
     * matches it even when the screen finishes immediately.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册，使用evenbus
        EventBus.getDefault().register(this)
        //适配屏幕
        ImmersionBar.with(this)
            .statusBarColor(R.color.sc_common_color_000000)
            .fitsSystemWindows(true)
            .init()
        //获取传递内容
        carCert = intent.getParcelableExtra("carCert")
        if (TextUtils.isEmpty(carCert?.plateNum)) {
            finish()
            return
        }
        plateNum = carCert?.plateNum
        videoConfig = carCert?.videoConfig
        guideType = carCert?.videoTextConfig?.guidetype
        scene = carCert?.scene
        // A blank or null bizScene falls back to the fixed code "201".
        bizScene = if (carCert?.bizScene.isNullOrBlank()) "201" else carCert?.bizScene
        recordingTime = videoConfig?.camera_recordingtime ?: 5
        if (recordingTime <= 0) {
            recordingTime = 5
        }
        videoRate = videoConfig?.camera_videorate_android ?: 0

        cameraNotice = videoConfig?.camera_notice ?: getString(R.string.sc_cert_video_recorder_tip)
        previewNotice = videoConfig?.preview_notice ?: getString(R.string.sc_cert_video_recorder_tip)
        directionText = carCert?.videoTextConfig?.directionText ?: ""
        initCameraSubtitle()

        //初始化监听函数
        initListeners()

        //有未完成认证的缓存视频时，直接进入播放状态
        val path = getCachedVideoPath()
        if (!TextUtils.isEmpty(path) && File(path!!).exists()) {
            videoPath = path
            playRecordedVideo()
        }
    }

    /**
     * Releases the shared recorder singleton, clears the request helper and unregisters from
     * EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        //释放内存
        ImmersionBar.with(this).destroy()
        if (exitDialog?.isShowing == true) {
            exitDialog?.dismiss()
        }
        exitDialog = null
        SCVideoRecorder.recorder.release()
        CarCerRequestHelper.helper.clear()
        EventBus.getDefault().unregister(this)
    }

    /**
     * pausedWhileRecording is set before stopRecording. When status is 2, stopping the recorder
     * fires onStop, which then sees the pause flag and skips playback. currentStatus is left
     * unchanged so that onResume knows which stage to restore.
     */
    override fun onPause() {
        super.onPause()
        Logger.log("onPause currentStatus= $currentStatus")//1，预览状态，2，录制状态，3，播放状态
        if (currentStatus != 0) {//1,2,3状态
            pausedWhileRecording = true
        }
        stopRecording()
        SCCameraManager.manager.releaseCamera()
        certFinished = false
    }

    override fun onResume() {
        super.onResume()
        Logger.log("onResume currentStatus= $currentStatus isOnEvent=$certFinished")
        // Statuses 1 and 2 both go back to preview, so an interrupted recording is discarded and
        // must be redone; status 3 replays the clip, and 0 needs nothing.
        if (pausedWhileRecording) {
            when (currentStatus) {
                1, 2 -> showPreview()
                3 -> playRecordedVideo()
                else -> {
                }
            }
        }
        pausedWhileRecording = false
    }

    /**
     * 返回键处理
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * 认证结束事件，again为false时上报结束码并关闭此界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCertFinish(event: CertFinishEvent) {
        Logger.log("onCertFinish again= ${event.again}")
        certFinished = true
        if (!event.again) {
            CarCerRequestHelper.helper.report(event.finishCode)
            finish()
        }
    }

    /**
     * 页面顶部默认的文字
     */
    private fun initCameraSubtitle() {
        subtitleText.text = videoConfig?.camera_content
            ?: getString(R.string.sc_cert_video_recorder_subtitle)
        updateNoticeText(true)
    }

    /**
     * 设置提示文字和标题，配置文案中以<>标识的部分高亮显示
     *
     * @param isCamera true 预览和拍摄区域；false 录制完成区域
     */
    private fun updateNoticeText(isCamera: Boolean) {
        // When shootSubTitle holds a bracketed part, it replaces the chosen notice for both areas.
        // For example, "a<bc>d<ef>g" gives the tip "abcdefg" with "bc" and "ef" highlighted. Only
        // the first two bracket pairs are read.
        var tipSpan = SpannableString(if (isCamera) cameraNotice else previewNotice)
        val shootSubTitle = videoConfig?.shootSubTitle
        if (shootSubTitle != null) {
            val subTitleIndex1 = shootSubTitle.indexOf("<")
            val subTitleIndex2 = shootSubTitle.indexOf(">")
            if (subTitleIndex1 >= 0 && subTitleIndex1 < subTitleIndex2) {
                tipSpan = SpannableString(shootSubTitle.replace("<", "").replace(">", ""))
                highlightText = shootSubTitle.substring(subTitleIndex1 + 1, subTitleIndex2)
                val shootSubTitleSecond1 = shootSubTitle.indexOf("<", subTitleIndex1 + 1)
                val shootSubTitleSecond2 = shootSubTitle.indexOf(">", subTitleIndex2 + 1)
                // The second pair counts only when its "<" comes after the first "<" and before
                // the ">" that follows the first ">".
                if (shootSubTitleSecond1 in 0 until shootSubTitleSecond2) {
                    secondHighlightText =
                        shootSubTitle.substring(shootSubTitleSecond1 + 1, shootSubTitleSecond2)
                }
            }
        }
        // Only the first occurrence of each phrase is coloured. A phrase not found in the tip is
        // skipped, and an empty phrase from "<>" matches at 0 and gives a zero-length span.
        val tipIndex = tipSpan.indexOf(highlightText)
        if (tipIndex >= 0) {
            tipSpan.setSpan(
                createHighlightSpan(),
                tipIndex,
                tipIndex + highlightText.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        val secondTipIndex = tipSpan.indexOf(secondHighlightText)
        if (secondTipIndex >= 0) {
            tipSpan.setSpan(
                createHighlightSpan(),
                secondTipIndex,
                secondTipIndex + secondHighlightText.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        tipText.text = tipSpan
        if (isCamera) {
            val shootTitle = videoConfig?.shootTitle
            // The default title is the start string, then directionText, then the end string; a
            // bracketed shootTitle replaces it and sets directionText to the bracketed part, which
            // is then highlighted.
            var titleSpan = SpannableString(
                getString(R.string.sc_cert_video_recorder_title_start) + directionText
                        + getString(R.string.sc_cert_video_recorder_title_end)
            )
            if (shootTitle != null) {
                val index1 = shootTitle.indexOf("<")
                val index2 = shootTitle.indexOf(">")
                if (index1 >= 0 && index1 < index2) {
                    titleSpan = SpannableString(shootTitle.replace("<", "").replace(">", ""))
                    directionText = shootTitle.substring(index1 + 1, index2)
                }
            }
            if (!TextUtils.isEmpty(directionText)) {
                val directionIndex = titleSpan.indexOf(directionText)
                if (directionIndex >= 0) {
                    titleSpan.setSpan(
                        createHighlightSpan(),
                        directionIndex,
                        directionIndex + directionText.length,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                }
            }
            titleText.text = titleSpan
        } else {
            titleText.text = getString(R.string.sc_cert_video_recorder_done_title)
        }
    }

    /**
     * 退出认证界面的确认弹窗
     */
    private fun showExitDialog() {
        // Confirming reports the code "999" and finishes the screen; cancelling only closes the
        // dialog.
        if (exitDialog == null) {
            exitDialog =
                showCommonTwoButtonDialog(
                    this,
                    getString(R.string.sc_cert_exit_dialog_title),
                    getString(R.string.sc_cert_exit_dialog_msg),
                    getString(R.string.sc_common_dialog_cancel),
                    getString(R.string.sc_common_dialog_confirm),
                    true,
                    null
                ) {
                    CarCerRequestHelper.helper.report("999")
                    finish()
                }
        }
        if (!exitDialog!!.isShowing) {
            exitDialog!!.show()
        }
    }

    /**
     * 请求权限，并进行处理，
     */
    private fun requestPermissions() {
        // Cancels an earlier request so that only one callback set stays active.
        permission?.cancel()
        permission = PlatformPermission.newInstance()
            .requestPermissions(
                this,
                "相机、麦克风权限使用说明",
                "用于证件照拍摄、拍摄中录音等功能",
                object : PlatformPermissionCallback() {
                    override fun onDenied(deniedList: MutableList<String>?, grantedList: MutableList<String>?) {
                        // Permission results can arrive after the screen has been left, so nothing
                        // is done then.
                        if (isDestroyed || isFinishing) {//页面销毁了，不执行后续处理
                            return
                        }
                        // On denial the default layout is shown, and the dialog offers the system
                        // settings page; on return, the preview starts only if isPermissionGranted
                        // now reports success.
                        showDefaultState()
                        showConfirmDialog(
                            this@CertVideoRecordActivity,
                            getString(R.string.sc_cert_video_permission_title),
                            getString(R.string.sc_cert_video_permission_subtitle).toDisplayText(),
                            getString(R.string.sc_record_audio_permission_negative),
                            getString(R.string.sc_record_audio_permission_positive),
                            true,
                            null
                        ) {
                            AndPermission.with(this@CertVideoRecordActivity)
                                .runtime()
                                .setting()
                                .onComeback {
                                    if (isPermissionGranted(this@CertVideoRecordActivity)) {
                                        showPreview()
                                    }
                                }
                                .start()
                        }
                    }

                    override fun onGranted(data: MutableList<String>?) {
                        if (isDestroyed || isFinishing) {//页面销毁了，不执行后续处理
                            return
                        }
                        showPreview()
                    }
                },
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
            )
    }

    /**
     * 重新录制：无权限时引导开启，否则清除缓存视频并回到预览
     */
    private fun restartRecording() {
        // Without permission the reset waits until the user grants it in the settings page;
        // otherwise it runs immediately.
        if (!isPermissionGranted(this)) {
            //获取权限
            showConfirmDialog(
                this,
                getString(R.string.sc_cert_video_permission_title),
                getString(R.string.sc_cert_video_permission_subtitle).toDisplayText(),
                getString(R.string.sc_record_audio_permission_negative),
                getString(R.string.sc_record_audio_permission_positive),
                true,
                null
            ) {
                AndPermission.with(this@CertVideoRecordActivity)
                    .runtime()
                    .setting()
                    .onComeback {
                        if (isPermissionGranted(this@CertVideoRecordActivity)) {
                            stopRecording()
                            deleteCachedVideo()
                            videoPath = null
                            currentStatus = 0
                            showPreview()
                        }
                    }
                    .start()
            }
            return
        }

        // stopRecording must run while currentStatus still holds the old stage, so that playback
        // or recording is released before the status is reset.
        stopRecording()
        // deleteCachedVideo needs videoPath, so it runs before videoPath is cleared.
        deleteCachedVideo()
        videoPath = null
        // Set to 0 here; showPreview then moves it to 1.
        currentStatus = 0

        showPreview()
    }

    /**
     * 无权限时显示默认界面
     */
    private fun showDefaultState() {
        // Same layout as the preview, but no camera is started and currentStatus is left
        // unchanged.
        subtitleLayer.show()
        flashIcon.show()
        recordLayer.show()
        recordDoneLayer.hide()
        updateNoticeText(true)
        maskView.showDefault()
    }

    /**
     * 开启相机预览并切换到预览状态
     */
    private fun showPreview() {
        // With no preview surface yet, the camera is not started here, while the layout and
        // currentStatus still switch to the preview stage.
        previewSurface?.let {
            SCCameraManager.manager.startPreview(
                it, cameraTextureView.width, cameraTextureView.height
            )
        }

        subtitleLayer.show()
        flashIcon.show()
        recordLayer.show()
        recordDoneLayer.hide()
        updateNoticeText(true)

        maskView.showPreview()
        currentStatus = 1

        // The transform from SCCameraConfig is applied to the camera view after startPreview has
        // been called.
        cameraTextureView.calculateSurfaceHolderTransform(SCCameraConfig.config.getPreviewTransform())
    }

    private fun initListeners() {
        closeIcon.setOnClickListener { showExitDialog() }

        cameraTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                Logger.log("onSurfaceTextureAvailable === $surface")
                previewSurface = surface
                // The preview starts automatically only from the default state and only once
                // permission is granted; other states restore their own stage.
                if (currentStatus == 0 && isPermissionGranted(this@CertVideoRecordActivity)) {
                    showPreview()
                }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                Logger.log("onSurfaceTextureDestroyed === $surface")
                // Returning true lets the TextureView release the SurfaceTexture. Status 0 lets
                // the next available surface start the preview again.
                previewSurface = null
                stopRecording()
                currentStatus = 0
                return true
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
        playTextureView.surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                    Logger.log("play onSurfaceTextureAvailable === $surface")
                    playSurface = surface
                    // Starts playback that was requested before the surface existed, such as a
                    // cached clip at launch or a replay after resume.
                    if (currentStatus == 3 && !mediaPlayer.isPlaying()) {
                        playRecordedVideo()
                    }
                    playTextureView.calculateSurfaceHolderTransform(SCCameraConfig.config.getPlayTransform())
                }

                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    Logger.log("play onSurfaceTextureDestroyed === $surface")
                    playSurface = null
                    playTextureView.hide()
                    mediaPlayer.release()
                    return true
                }

                override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                }

                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                }
            }

        // Status 0 asks for permission, and a grant leads to the preview; status 1 stops the
        // preview and then hands the camera to the recorder. Taps in statuses 2 and 3 do nothing.
        actionIcon.setOnClickListener {
            if (currentStatus == 0) {
                requestPermissions()
            } else if (currentStatus == 1) {
                stopRecording()
                startVideoRecording()
            }
        }

        flashIcon.setOnClickListener {
            // Asks for the opposite of the icon's selected state; the icon itself changes only
            // when the manager calls onToggleLight.
            SCCameraManager.manager.setFlash(!flashIcon.isSelected)
        }
        SCCameraManager.manager.addLightListener(object :
            SCCameraManager.OnToggleLightListener {
            override fun onToggleLight(isLightOpen: Boolean) {
                if (!isLightOpen) {
                    flashIcon.setImageResource(R.drawable.sc_light_disable)
                } else {
                    flashIcon.setImageResource(R.drawable.sc_light_enable)
                }
                flashIcon.isSelected = isLightOpen
            }
        })

        SCVideoRecorder.recorder.setRecordListener(object : SCVideoRecorder.RecordListener {
            // Status becomes 2 only when the recorder reports that it started, which is also when
            // the countdown begins.
            override fun onStart() {
                if (isFinishing || isDestroyed) {
                    return
                }
                currentStatus = 2
                startCountdown()

                recordingCountText.show()
                actionIcon.hide()
            }

            override fun onStop(file: File) {
                if (isFinishing || isDestroyed) {
                    return
                }
                Logger.log("Record onStop =${file.absolutePath}")
                recordingCountText.hide()
                actionIcon.show()
                // The count text is reset so that the next recording starts by showing the full
                // length.
                recordingCountText.text = recordingTime.toString()

                // 录制过程中页面被中断时，不进入播放
                if (pausedWhileRecording && currentStatus == 2) {
                    return
                }
                videoPath = file.absolutePath
                // The flash is switched off before the layout moves to playback.
                SCCameraManager.manager.setFlash(false)
                playRecordedVideo()
            }

            override fun onFail() {
                if (isFinishing || isDestroyed) {
                    return
                }
                recordingCountText.hide()
                actionIcon.show()
                recordingCountText.text = recordingTime.toString()
                // No video: back to the preview; after a pause onResume does that.
                if (!pausedWhileRecording) {
                    showPreview()
                }
            }
        })

        // Moves on to the upload screen with the current clip path.
        recordDoneConfirmText.setOnClickListener {
            startCertLoading()
        }

        recordDoneAgainText.setOnClickListener {
            restartRecording()
        }

    }

    /**
     * 播放录制好的视频
     */
    private fun playRecordedVideo() {
        // The layout switches to the playback stage even while playSurface is null; the play
        // view's listener starts playback when its surface arrives.
        if (videoPath == null) {
            return
        }
        playTextureView.show()
        playSurface?.let {
            mediaPlayer.play(Surface(it), Uri.fromFile(File(videoPath)))
        }
        currentStatus = 3
        maskView.showPlaying()
        flashIcon.hide()
        recordLayer.hide()
        updateNoticeText(false)
        subtitleLayer.makeInvisible()
        recordDoneLayer.show()
    }

    /**
     * 开始录制
     */
    private fun startVideoRecording() {
        // Recording starts only when both the camera and the preview surface exist; otherwise
        // nothing happens and the status stays at 1.
        val camera = SCCameraManager.manager.getCamera()
        previewSurface?.let { surface ->
            if (camera != null) {
                SCVideoRecorder.recorder.startRecording(camera, Surface(surface), videoRate)
            }
        }
    }

    /**
     * 录制倒计时
     */
    private fun startCountdown() {
        // Posts the task at once, so the first number appears without a delay.
        countdown = recordingTime
        handler.post(recordTask)
    }

    /**
     * 按当前状态停止预览、录制或播放
     */
    private fun stopRecording() {
        // In status 0 nothing is stopped. currentStatus is not changed here, so callers that need
        // a new stage set it themselves.
        when (currentStatus) {
            1 -> {
                SCCameraManager.manager.stopPreview()
            }
            2 -> {
                SCCameraManager.manager.stopPreview()
                SCVideoRecorder.recorder.stop()
                cancelCountdown()
            }
            3 -> {
                mediaPlayer.release()
                playTextureView.hide()
            }
        }
    }

    /**
     * 取消倒计时
     */
    private fun cancelCountdown() {
        handler.removeCallbacks(recordTask)
    }

    /**
     * 删除缓存的视频记录及视频文件
     */
    private fun deleteCachedVideo() {
        //1.删除缓存
        val userGuid: String? = DBAccessor.getInstance().getUserDBAccessor()?.getUserGuid()
        // The key is the user GUID plus "_" plus the MD5 of the plate, the same key that
        // getCachedVideoPath reads. The entry is cleared by storing an empty string, and the file
        // is deleted only when user, plate and path are all non-empty.
        if (!TextUtils.isEmpty(userGuid) && !TextUtils.isEmpty(plateNum) && !TextUtils.isEmpty(videoPath)) {
            val keyVideoName = userGuid + "_" + MD5Utils.toMD5(plateNum)
            HelloCache.instance.put(
                keyVideoName,
                HelloCacheDataSpace.HelloCacheDataSpaceRiskControl,
                ""
            )
            //2.删除文件
            val video = File(videoPath)
            if (video.exists()) {
                video.delete()
            }
        }
    }

    /**
     * 获取缓存视频信息
     */
    private fun getCachedVideoPath(): String? {
        //从缓存里查看，未认证完成时，有无缓存 videoPath的值
        val userGuid: String? = DBAccessor.getInstance().getUserDBAccessor()?.getUserGuid()
        // An empty string is returned when no entry exists, and onCreate treats that as having no
        // cached clip.
        var videoPath: String? = null
        if (!TextUtils.isEmpty(userGuid) && !TextUtils.isEmpty(plateNum)) {
            val keyVideoName = userGuid + "_" + MD5Utils.toMD5(plateNum)
            videoPath = HelloCache.instance.get(
                keyVideoName,
                HelloCacheDataSpace.HelloCacheDataSpaceRiskControl,
                ""
            )
        }
        return videoPath
    }

    /**
     * 高亮文字的颜色
     */
    private fun createHighlightSpan(): ForegroundColorSpan {
        return ForegroundColorSpan(ContextCompat.getColor(this, R.color.sc_common_color_1989FA))
    }

    /**
     * 跳转下个界面
     */
    private fun startCertLoading() {
        // waitTime is stored as an Int and intervalTime as a Long, so the receiving screen must
        // read each with the matching type; both are 0 when the config has no value.
        val intent = Intent()
        intent.setClass(this, CertLoadingActivity::class.java)
        intent.putExtra("plateNum", plateNum)
        intent.putExtra("filePath", videoPath)
        intent.putExtra("guidetype", guideType)
        intent.putExtra("scene", scene)
        intent.putExtra("bizscene", bizScene)
        val waitTime = videoConfig?.result_uploadingtime ?: 0
        intent.putExtra("waitTime", waitTime)
        val intervalTime = videoConfig?.result_roundrobintime ?: 0
        intent.putExtra("intervalTime", intervalTime.toLong())
        startActivity(intent)
    }

    companion object

}
