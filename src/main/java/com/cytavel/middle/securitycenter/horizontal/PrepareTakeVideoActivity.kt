/*
 * Drives a landscape screen for capturing and uploading a vehicle certification video, with an
 * OcrPresenter doing the capture and upload work. init builds an OcrParseParam from the "carCert"
 * intent extra, creates the presenter and asks it to load. The presenter then answers through the
 * OcrPresenter.View callbacks: onModelConfigLoaded, onStatusChanged, onPhotoReady, onCertSuccess
 * and onUnknownCheckFailed. The integer status links those callbacks to the click handlers.
 * updateStatus stores it and redraws the views, and each click handler picks a presenter action
 * from it. onResume turns the root layout 90 degrees on each call. An EventBus subscription,
 * registered in init and removed in onDestroy, closes the screen when a CertFinishEvent arrives.
 */
package com.cytavel.middle.securitycenter.horizontal

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.com.zrent.app.R
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.ext.gone
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.middle.securitycenter.activity.CertResultActivity
import com.cytavel.middle.securitycenter.entity.CarCertEntity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.horizontal.help.SpanU
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam
import com.cytavel.middle.securitycenter.horizontal.present.OcrPresenter
import com.cytavel.middle.securitycenter.horizontal.present.OcrPresenterImpl
import com.cytavel.middle.securitycenter.horizontal.transform.RotateTransformation
import com.cytavel.middle.securitycenter.horizontal.transform.RoundTransform
import com.cytavel.middle.securitycenter.horizontal.widget.FixedTextureVideoView
import com.cytavel.middle.securitycenter.horizontal.widget.SCRelativeLayout
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.widget.HMUICircularProgressBar
import com.cytavel.vehicle.ui.utils.dp

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrepareTakeVideoActivity : BaseActivity(), OcrPresenter.View {

    /**
     * Each lazy runs findViewById the first time it is read and caches the result, including a
     * null, so no view may be read before the layout from getContentView is inflated.
     */
    private val videoPlayerContainerLazy: Lazy<SCRelativeLayout> =
        lazy { findViewById<SCRelativeLayout>(R.id.iv_video_player_container) }
    private val videoViewLazy: Lazy<FixedTextureVideoView> = lazy { findViewById<FixedTextureVideoView>(R.id.videoView) }
    private val ocrImageLazy: Lazy<ImageView> = lazy { findViewById<ImageView>(R.id.iv_ocr) }

    private val cancelTextLazy: Lazy<TextView> = lazy { findViewById<TextView>(R.id.tv_cancelView) }
    private val certiTextLazy: Lazy<TextView> = lazy { findViewById<TextView>(R.id.tv_certiView) }
    private val backImageLazy: Lazy<ImageView> = lazy { findViewById<ImageView>(R.id.ivback) }
    private val alertLayoutLazy: Lazy<LinearLayout> = lazy { findViewById<LinearLayout>(R.id.llAlert) }
    private val confirmButtonLazy: Lazy<LinearLayout> = lazy { findViewById<LinearLayout>(R.id.btn_confirm)}
    private val resultTextLazy: Lazy<TextView> = lazy { findViewById<TextView>(R.id.btn_result) }
    private val knowInfoLazy: Lazy<ImageView> = lazy { findViewById<ImageView>(R.id.iv_know_info) }
    private val rotateTextLazy: Lazy<TextView> = lazy { findViewById<TextView>(R.id.iv_rotate) }

    private val topMsgLazy: Lazy<TextView> = lazy { findViewById<TextView>(R.id.iv_top_msg) }
    private val subMsgLazy: Lazy<TextView> = lazy { findViewById<TextView>(R.id.iv_sub_msg) }
    private val confirmTextLazy: Lazy<TextView> = lazy { findViewById<TextView>(R.id.tv_confirm) }
    private val warnMsgLazy: Lazy<TextView> = lazy { findViewById<TextView>(R.id.iv_warn_msg) }
    private val statusImageLazy: Lazy<ImageView> = lazy { findViewById<ImageView>(R.id.iv_status_view) }

    private val loadingLazy: Lazy<HMUICircularProgressBar> = lazy { findViewById<HMUICircularProgressBar>(R.id.loading_view) }

    private val bigImageLazy: Lazy<TextView> = lazy { findViewById<TextView>(R.id.iv_bigimage) }

    /**
     * These nullable properties delegate to the lazies above, so callers use ?. and the lookup
     * happens on first use, not at construction.
     */
    private val playerContainer: SCRelativeLayout? by videoPlayerContainerLazy
    private val ocrImage: ImageView? by ocrImageLazy
    private val warnMsg: TextView? by warnMsgLazy
    private val topMsg: TextView? by topMsgLazy
    private val subMsg: TextView? by subMsgLazy
    private val rotateText: TextView? by rotateTextLazy
    private val bigImage: TextView? by bigImageLazy
    private val loading: HMUICircularProgressBar? by loadingLazy
    private val confirmText: TextView? by confirmTextLazy
    private val resultText: TextView? by resultTextLazy
    private val statusImage: ImageView? by statusImageLazy
    private val confirmButton: LinearLayout? by confirmButtonLazy
    private val alertLayout: LinearLayout? by alertLayoutLazy
    private val cancelText: TextView? by cancelTextLazy
    private val certiText: TextView? by certiTextLazy
    private val videoView: FixedTextureVideoView? by videoViewLazy
    private val backImage: ImageView? by backImageLazy
    private val knowInfo: ImageView? by knowInfoLazy


    private var presenter: OcrPresenter? = null
    private var ocrModelConfig: OcrModelConfig? = null
    private var carCertEntity: CarCertEntity? = null

    /**
     * Screen state written only by updateStatus and read by onBackClick, onConfirmClick,
     * onResultClick, onRotateClick and onResume; values 0 to 6 each have a layout branch.
     */
    private var status: Int = 0

    /**
     * Path of the last photo or video given to onPhotoReady; an empty value makes onResume fall
     * back to the placeholder.
     */
    private var currentPath: String? = null
    /**
     * Degrees applied by loadRotated, kept in [0, 360) and reset to 0 for every new path.
     */
    private var rotation = 0f

    private var ocrParam: OcrParseParam? = null

    companion object
    /**
     * Set only when initNavigation completes without an exception, and released in onDestroy.
     */
    private var immersionBar: ImmersionBar? = null

    /**
     * Must run after the layout is inflated, otherwise the lazies cache null and no listener is
     * attached.
     */
    private fun bindClickListeners() {
        cancelText?.setOnClickListener { onCancelTextClick(it) }
        certiText?.setOnClickListener { onCertiClick(it) }
        backImage?.setOnClickListener{onBackClick(it)}
        confirmButton?.setOnClickListener{onConfirmClick(it)}
        resultText?.setOnClickListener{onResultClick(it)}
        knowInfo?.setOnClickListener{onKnowInfoClick(it)}
        rotateText?.setOnClickListener{onRotateClick(it)}
    }

    override fun onStatusChanged(status: Int) {
        updateStatus(status)
    }

    /**
     * The video path is set and playback started only if the player container exists; the image
     * view is hidden either way.
     */
    private fun showVideo(previewPath:String) {
        playerContainer?.let {
            it.show()
            videoView?.setVideoPath(previewPath)
            videoView?.start()
        }
        ocrImage?.gone()
    }

    /**
     * Adds a quarter turn and wraps, e.g. 270 + 90 = 360 % 360 = 0, then redraws; with no current
     * path nothing changes.
     */
    private fun rotateImage() {
        currentPath?.takeIf { it.isNotEmpty() }?.let {
            rotation = (rotation + 90f) % 360f
            loadRotated(it, rotation)
        }

    }

    /**
     * Before onModelConfigLoaded runs, ocrModelConfig is null, so ocrType is not 102 and a path is
     * drawn as a center-cropped image with 8dp rounded corners; after it runs, ocrType is 102 and
     * the path plays as video. An empty path shows the placeholder. The image branch requires the
     * iv_ocr view to exist.
     */
    @SuppressLint("glide_code_issue")
    override fun onPhotoReady(path: String) {
        currentPath = path
        rotation = 0f
        val validPath = path.takeIf { it.isNotEmpty() }
        validPath?.let {
            if (ocrModelConfig?.ocrType == 102){
                showVideo(it)
            } else {
                ocrImage?.show()
                playerContainer?.gone()
                Glide.with(this)
                    .load(it)
                    .transform(CenterCrop(this), RoundTransform(this, 8.dp))
                    .into(ocrImage!!)
            }
        } ?: showPlaceholder()
    }

    /**
     * Swaps back from the player to the image only when the player is showing, then loads url, or
     * defaultUrl when url is null. After onModelConfigLoaded, url always has a value because of
     * its literal fallback.
     */
    @SuppressLint("glide_code_issue")
    private fun showPlaceholder() {
        if (playerContainer?.visibility == View.VISIBLE) {
            playerContainer?.visibility = View.GONE
            ocrImage?.visibility = View.VISIBLE
        }
        ocrImage?.let {
            Glide.with(this)
                .load(ocrModelConfig?.url ?: ocrModelConfig?.defaultUrl)
                .into(it)
        }
    }

    /**
     * Applies only the rotation, without the crop and rounding used in onPhotoReady, and requires
     * the iv_ocr view to exist.
     */
    @SuppressLint("glide_code_issue")
    private fun loadRotated(path: String, degree: Float) {
        Glide.with(this)
            .load(path)
            .transform(RotateTransformation(this, degree))
            .into(ocrImage!!)
    }

    /**
     * Reached from the confirm button in status 6: the screen moves to status 4 and the current
     * path is redrawn at its existing rotation.
     */
    private fun reloadImage() {
        updateStatus(4)
        currentPath?.let { loadRotated(it, rotation) }
    }

    /**
     * Status 6 redraws the requirement text while the placeholder replaces the preview; reached
     * from the know-info icon.
     */
    private fun showRetakeState() {
        updateStatus(6)
        showPlaceholder()
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.security_activity_prepare_take_video
    }

    /**
     * Opens the result screen with success true and code 0. finish is posted to the main looper so
     * it runs after this callback returns.
     */
    override fun onCertSuccess(url: String) {
        val intent = Intent(this, CertResultActivity::class.java)
        intent.putExtra("success", true)
        intent.putExtra("code", 0)
        startActivity(intent)
        Handler(Looper.getMainLooper()).post { finish() }
    }

    /**
     * initPresenter has to come before loadData, because loadData calls presenter?.load() and
     * would silently do nothing with a null presenter. The EventBus registration pairs with the
     * unregister in onDestroy.
     */
    override fun init() {
        super.init()
        initPresenter()
        initNavigation(R.color.color_0)
        loadData()
        bindClickListeners()
        EventBus.getDefault().register(this)
    }

    /**
     * On API 23 and above, light status-bar icons are also requested. Any exception is printed and
     * leaves immersionBar null, so onDestroy skips its release.
     */
    fun initNavigation(navigationBar: Int) {
        try {
            val bar = if (Build.VERSION.SDK_INT >= 23) {
                ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .statusBarColor(navigationBar)
                    .fitsSystemWindows(true)
            } else {
                ImmersionBar.with(this)
                    .statusBarColor(navigationBar)
                    .fitsSystemWindows(true)
            }
            bar.init()
            immersionBar = bar
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun initPresenter() {

        // With no "carCert" extra, every field below takes its fallback: bizScene "201", shootTime
        // 5, and null for the rest.
        carCertEntity = intent?.getParcelableExtra("carCert")
        Logger.log("xxxx,", "initPresenter mCarCertEntity is $carCertEntity")

        ocrParam = OcrParseParam().apply {
            plateNum = carCertEntity?.plateNum
            scene = carCertEntity?.scene
            // Null, empty or whitespace-only bizScene becomes "201", which is the value
            // onBackClick checks before showing the alert.
            bizScene = if(carCertEntity?.bizScene.isNullOrBlank()) "201" else carCertEntity?.bizScene
            // Seconds default to 5 when the video config or its recording time is missing.
            shootTime = carCertEntity?.videoConfig?.camera_recordingtime ?: 5
            previewNotice = carCertEntity?.videoConfig?.preview_notice
            guidetype = carCertEntity?.videoTextConfig?.guidetype
        }

        // The param is set on the presenter before setPresenter hands it to the base class.
        presenter = OcrPresenterImpl(this, this).also {
            it.setParam(ocrParam)
        }
        setPresenter(presenter)
    }

    /**
     * Hides the spinner shown by loadData and builds the config from the carCert video settings.
     * ocrType 102 routes later photos to showVideo. reset then hands control back to the
     * presenter.
     */
    override fun onModelConfigLoaded(modelConfig: OcrModelConfig) {

        hideLoading()

        ocrModelConfig = OcrModelConfig().apply {
            modelName = "拍摄要求"
            ocrDetailMsg = SpanU.buildDetailMsg(carCertEntity?.videoConfig)
            registerDescribe = "请从车辆左前方进行拍摄"
            defaultIcon = -1
            certificateType = "1"
            ocrType = 102
            // When vehiclePlaceholderPic is null, url takes the literal address and defaultUrl
            // stays null, so showPlaceholder still has a value to load.
            url = carCertEntity?.videoConfig?.vehiclePlaceholderPic ?: "https://images.example/resource/vehicle_placeholder.png?x-oss-process=image/quality,q_80"
            defaultUrl = carCertEntity?.videoConfig?.vehiclePlaceholderPic
        }
        presenter?.reset()
    }

    /**
     * Each branch sets the text and visibility of the whole view set, so states do not leak into
     * one another. Any other value is stored without changing the views. Because isVideoMode
     * always returns true, the closing check hides rotateText and bigImage even in branches that
     * just showed them.
     */
    private fun updateStatus(status: Int) {
        this.status = status

        when (status) {
            0 -> {
                topMsg?.let {
                    it.show()
                    it.text = ocrModelConfig?.modelName
                }
                subMsg?.let {
                    it.show()
                    it.text = ocrModelConfig?.ocrDetailMsg
                }
                // In video mode this always picks sc_ocr_video_use_confirm.
                confirmText?.let { it.text = getString( if (isVideoMode()) R.string.sc_ocr_video_use_confirm else R.string.sc_ocr_use_confirm) }
                resultText?.let { it.gone() }
                warnMsg?.let { it.gone() }
                statusImage?.let { it.gone() }
                loading?.let { it.gone() }
                knowInfo?.let { it.gone() }
                rotateText?.let { it.gone() }
                bigImage?.let { it.gone() }
            }
            1 -> {
                topMsg?.let {
                    it.show()
                    it.text = getString(R.string.sc_ocr_video_top_message_has)
                }
                confirmText?.let { it.text = getString(R.string.sc_ocr_use_confirm_upload) }
                resultText?.let {
                    it.show()
                    it.text = getString(R.string.sc_ocr_use_reconfrim)
                }
                rotateText?.let { it.show() }
                bigImage?.let { it.show() }
                subMsg?.let { it.gone() }
                warnMsg?.let { it.gone() }
                statusImage?.let { it.gone() }
                loading?.let { it.gone() }
                knowInfo?.let { it.gone() }
            }
            2 -> {
                topMsg?.let {
                    it.show()
                    it.text = getString(R.string.sc_ocr_video_top_message_has)
                }
                // The estimate suffix is appended only in video mode, which is every call here.
                confirmText?.let { it.text = getString(R.string.sc_ocr_use_uploading) + (if (isVideoMode()) "(预计10s)" else "" ) }
                resultText?.let {
                    it.show()
                    it.text = getString(R.string.sc_ocr_use_reconfrim)
                }
                rotateText?.let { it.show() }
                bigImage?.let { it.show() }
                subMsg?.let { it.gone() }
                warnMsg?.let { it.gone() }
                statusImage?.let { it.gone() }
                // Status 2 is the only branch that shows the progress spinner.
                loading?.let { it.show() }
                knowInfo?.let { it.gone() }

            }
            3 -> {
                topMsg?.let {
                    it.show()
                    it.text = getString(R.string.sc_ocr_video_top_message_has)
                }
                confirmText?.let {
                    it.show()
                    it.text = getString(R.string.sc_ocr_use_upload_failed)
                }
                resultText?.let {
                    it.show()
                    it.text = getString(R.string.sc_ocr_use_reconfrim)
                }
                statusImage?.let {
                    it.show()
                    it.setImageResource(R.drawable.hmui_pop_icon_failed)
                }
                rotateText?.let { it.show() }
                bigImage?.let { it.show() }
                subMsg?.let { it.gone() }
                warnMsg?.let { it.gone() }
                loading?.let { it.gone() }
                knowInfo?.let { it.gone() }
            }
            5 -> {
                topMsg?.let {
                    it.show()
                    it.text = getString(R.string.sc_ocr_video_top_message_has)
                }
                confirmText?.let { it.text = getString(R.string.sc_ocr_use_upload_success) }
                resultText?.let {
                    it.show()
                    it.text = getString(R.string.sc_ocr_use_reconfrim)
                }
                statusImage?.let {
                    it.show()
                    it.setImageResource(R.drawable.hmui_pop_icon_success)
                }
                rotateText?.let { it.show() }
                bigImage?.let { it.show() }
                subMsg?.let { it.gone() }
                warnMsg?.let { it.gone() }
                loading?.let { it.gone() }
                knowInfo?.let { it.gone() }

            }
            4 -> {
                confirmText?.let {
                    it.show()
                    it.text = getString(R.string.sc_ocr_use_reconfrim)
                }
                resultText?.let {
                    it.show()
                    it.text = getString(R.string.sc_ocr_use_cancel)
                }
                warnMsg?.let {
                    // A null errorMsg shows as empty text rather than the literal "null".
                    it.text = ocrModelConfig?.errorMsg ?: ""
                    it.show()
                }
                knowInfo?.let { it.show() }
                rotateText?.let { it.show() }
                bigImage?.let { it.show() }
                topMsg?.let { it.gone() }
                subMsg?.let { it.gone() }
                statusImage?.let { it.gone() }
                loading?.let { it.gone() }
            }
            6 -> {
                topMsg?.let {
                    it.show()
                    // Falls back to the generic top message if the config has not loaded yet.
                    it.text = ocrModelConfig?.modelName ?: getString(R.string.sc_ocr_top_message)
                }
                subMsg?.let {
                    it.show()
                    it.text = ocrModelConfig?.ocrDetailMsg
                }
                confirmText?.let { it.text = getString(R.string.sc_platform_join_dialog_i_know) }
                rotateText?.let { it.gone() }
                bigImage?.let { it.gone() }

                resultText?.let { it.gone() }
                warnMsg?.let { it.gone() }
                statusImage?.let { it.gone() }
                loading?.let { it.gone() }
                knowInfo?.let { it.gone() }
            }
            else -> {

            }

        }

        if (isVideoMode()){
            rotateText?.let { it.gone() }
            bigImage?.let { it.gone() }
        }
    }


    /**
     * Returns a constant, so the video texts and hidden rotate controls in updateStatus apply in
     * every state.
     */
    private fun isVideoMode(): Boolean {
        return true
    }

    //region system life cycle

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are dropped here and never reach the presenter.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        // Only RESULT_OK results are forwarded, with the request code so the presenter can tell
        // its own launches apart.
        presenter?.onActivityResult(requestCode, data)
    }

    /**
     * Delivered on the main thread; an event with again set to true leaves this screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCertFinish(event: CertFinishEvent) {
        Logger.log("xxxx,", "onCertFinish again is ${event.again}")
        if (!event.again) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters before releasing the player and bar, so a late CertFinishEvent cannot reach
        // a torn-down activity.
        EventBus.getDefault().unregister(this)
        videoView?.release(true)
        immersionBar?.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the conditional resume in onResume.
        videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the root is resized and re-rotated after the activity returns to
        // the foreground.
        adjustRootLayout()

        // Playback resumes only when the player is the visible preview, i.e. a video was shown
        // before the pause.
        if (playerContainer?.visibility == View.VISIBLE){
            videoView?.resume()
        }

        // With no captured path and status not 1, the empty-path branch of onPhotoReady shows the
        // placeholder; e.g. returning from a cancelled capture in status 0 redraws the sample
        // image.
        if (status != 1 && TextUtils.isEmpty(currentPath)) {
            onPhotoReady("")
        }
    }

    //endregion

    //region 尺寸调整

    private fun usableWidth(): Int {
        // The status-bar and navigation-bar heights are subtracted from the longer screen side, and the
        // result becomes the root width before the root is turned.
        return maxOf(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()) -
                ImmersionBar.getStatusBarHeight(this) -
                ImmersionBar.getNavigationBarHeight(this)
    }

    /**
     * The root is sized long side by short side, pivoted at its top-left and turned 90 degrees
     * clockwise, which moves it to x from -height to 0; translationX by height moves it back on
     * screen. E.g. 1080x2340 with an 80px status bar and a 130px navigation bar gives width 2130
     * and height 1080, and a shift of 1080.
     */
    private fun adjustRootLayout() {
        // Does nothing when the layout has no R.id.root.
        val root = findViewById<ConstraintLayout>(R.id.root) ?: return

        val width = usableWidth()
        val height = smallerScreenSide()
        val params = FrameLayout.LayoutParams(width, height)
        root.pivotX = 0f
        root.pivotY = 0f
        root.layoutParams = params
        root.rotation = 90f
        root.translationX = height.toFloat()
    }

    /**
     * Reads the system display metrics rather than ScreenUtils; the smaller side becomes the root
     * height and the translation.
     */
    fun smallerScreenSide(): Int {
        return minOf(Resources.getSystem().displayMetrics.widthPixels, Resources.getSystem().displayMetrics.heightPixels)
    }

    //endregion

    fun loadData() {
        // The spinner shown here is hidden only when onModelConfigLoaded arrives.
        showLoading()
        presenter?.load()
    }

    /**
     * Opens the result screen with success false, and the message only when it is non-empty. Here
     * code is passed as a nullable String, while onCertSuccess passes the Int 0. The presenter
     * reset is posted so it runs after startActivity returns.
     */
    override fun onUnknownCheckFailed(code: String?, message: String?) {
        Logger.log("xxxx,okhttp/", "onCheckFailed/code=$code")
        Logger.log("xxxx,okhttp/", "onCheckFailed/message=$message")

        val intent = Intent(this, CertResultActivity::class.java)
        intent.putExtra("success", false)
        intent.putExtra("code", code)
        if (message?.isNotEmpty() == true) {
            intent.putExtra("message", message)
        }
        startActivity(intent)
        Handler(
            Looper.getMainLooper()
        ).post {
            presenter?.reset()
        }
    }

    fun onBackClick(view: View) {
        // In status 0, bizScene "201" together with needPersuad "1" shows the alert layout instead
        // of cancelling. In any other status the presenter is reset instead.
        if (status == 0) {
            if (ocrParam != null &&
                ocrParam!!.bizScene == "201" &&
                "1" == ocrParam!!.needPersuad
            ) {
                alertLayout?.visibility = View.VISIBLE
            } else {
                presenter?.cancel()
            }
        } else {
            presenter?.reset()
        }
    }
    /**
     * Status 2 only shows a toast so the upload is not started twice. Status 6 moves to 4 through
     * reloadImage. Every other status, including unknown ones, opens capture except 1, which
     * confirms the upload.
     */
    fun onConfirmClick(view: View) {
        Log.i("centerxxxx,", "mCurrentStatus is $status")
        when (status) {
            0 -> presenter?.goCapture()
            1 -> presenter?.confirm()
            2 -> toast("视频上传中，请勿重复点击")
            4 -> presenter?.goCapture()
            3 -> presenter?.goCapture()
            5 -> presenter?.goCapture()
            6 -> {
                reloadImage()
            }
            else -> presenter?.goCapture()
        }
    }
    /**
     * Only statuses 1, 2 and 4 react. In 3 and 5 the button is visible but does nothing.
     */
    fun onResultClick(view: View) {
        when (status) {
            1 -> presenter?.goCapture()
            2 -> toast("视频上传中，请稍等")
            4 -> presenter?.cancel()
        }
    }

    /**
     * Moves to status 6 and restores the placeholder preview.
     */
    fun onKnowInfoClick(view: View) {
       showRetakeState()
    }

    /**
     * Ignored in status 6, where updateStatus hides the rotate control.
     */
    fun onRotateClick(view: View) {
        if (status == 6) return
        rotateImage()
    }

    /**
     * Same action as onCertiClick: both cancel through the presenter.
     */
    fun onCancelTextClick(view: View) {
        presenter?.cancel()
    }

    fun onCertiClick(view: View) {
        presenter?.cancel()
    }

}
