/*
 * Runs the camera scan screen: a HelloScanView decodes codes under a ScanCoverView overlay, and
 * the activity routes each result onward, through an optional Loewe share dialog or an OCR
 * hand-off. onCreate sets window flags, tracking and the gift-card load condition before
 * super.onCreate, and init wires views, presenters and the scanner. A result flows through
 * onScanResult to handleScanResult, then either to the business presenter's Loewe check or
 * straight to ScanPlatformUrlHelper. The fields scanResult, scanBean and loeweModel carry that
 * result across the dialog and its callbacks. Lifecycle forwarding to the scanner is skipped while
 * the Loewe dialog is visible or marked for a direct jump.
 */
package com.cytavel.platform.scan.v2

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cn.com.zrent.app.R
import com.bumptech.glideMock.Glide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.component.dynamic.config.ComponentDynamicConfigCenter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.helloscan.OnScanErrorResult
import com.cytavel.helloscan.OnScanLightListener
import com.cytavel.helloscan.OnScanSpeedListener
import com.cytavel.helloscan.OnScanSuccessResult
import com.cytavel.helloscan.ScanPermissionListener
import com.cytavel.helloscan.ocr.OCRScanListener
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.scan.internal.autoscan.ScanBusinessPresenter
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import com.cytavel.platform.scan.internal.publicity.PublicityView
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.custom.ScanCustomViewProvider
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.platform.scan.kernal.intes.IResultExtension
import com.cytavel.platform.scan.kernal.manager.ScanManager
import com.cytavel.platform.scan.kernal.result.ScanCache
import com.cytavel.platform.scan.kernal.result.ScanResultHandler
import com.cytavel.platform.scan.loewe.PlatformScanLoeweManager
import com.cytavel.platform.scan.loewe.callback.LoeweOpenLockCallback
import com.cytavel.platform.scan.loewe.model.LoeweShareEvent
import com.cytavel.platform.scan.loewe.model.PlatformLoeweModel
import com.cytavel.platform.scan.loewe.widget.LoeweOpenLockDialogView
import com.cytavel.platform.scan.ocrscan.MiddleScanOCRUtil
import com.cytavel.platform.scan.ocrscan.OcrActionCallback
import com.cytavel.platform.scan.presenter.IScanBusinessPresenter
import com.cytavel.platform.scan.share.ShareLoeweActivity
import com.cytavel.platform.scan.track.ScanTrackManager
import com.cytavel.platform.scan.track.TrackHelper
import com.cytavel.platform.scan.v2.booltooth.ScanBluetoothCallback
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.bundlelibrary.business.scancode.decoding.InactivityTimer
import com.cytavel.startupprotect.grey.ConfigCenterGreyWrapper
import com.cytavel.startupprotect.grey.StartupGreyManager
import com.iqiyi.android.qigsaw.core.Qigsaw
import com.iqiyi.android.qigsaw.core.splitload.track.SplitTrackManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewPlatformScanActivity : BaseActivity(),
    IAutoScanView,
    OpenLockPresenter.View,
    ScanPermissionListener,
    OnScanSpeedListener,
    OnScanSuccessResult,
    OnScanErrorResult,
    ScanCoverView.ViewClickCallBack,
    OnScanLightListener,
    ScanBluetoothCallback,
    IResultExtension,
    IScanBusinessPresenter.IView,
    OCRScanListener,
    LoeweOpenLockCallback {

    /**
     * Camera scanner view, configured once in setupScanView; every lifecycle call forwards to it
     * through a null check.
     */
    private var scanView: HelloScanView? = null
    private var bluetoothAnchor: View? = null
    /**
     * Overlay holding the input-code, light, close and cancel buttons; its clicks come back to
     * this activity through ViewClickCallBack.
     */
    private var coverView: ScanCoverView? = null
    /**
     * Kept so that onDestroy can unregister the same receiver instance from LocalBroadcastManager.
     */
    private var localReceiver: LocalReceiver? = null
    private var openLockPresenter: OpenLockPresenterImpl? = null
    private var inactivityTimer: InactivityTimer? = null
    private var authDialog: EasyBikeDialog? = null
    private var errorDialog: EasyBikeDialog? = null
    /**
     * Saved in onCreate before super.onCreate so that init can pass it on to scanView.onCreate
     * through setupScanView.
     */
    private var initSavedInstanceState: Bundle? = null
    private var businessPresenter: ScanBusinessPresenter? = null
    private var publicityView: PublicityView? = null
    /**
     * Last raw code from onScanResult; showShareAlert and jumpToResult read it again after the
     * Loewe dialog closes.
     */
    private var scanResult: String? = null
    private var giftView: MagicBoxLayout? = null

    private var isLoadSuccess = false

    /**
     * Parsed from the last result; when it and scanResult are both set, jumpToResult goes through
     * openByLoewe instead of openScanResult.
     */
    private var scanBean: ScanBean? = null
    private var loeweDialogView: LoeweOpenLockDialogView? = null
    /**
     * Model last passed to showShareAlert; onClickShare forwards its share image and topic to the
     * share screen.
     */
    private var loeweModel: PlatformLoeweModel? = null

    /**
     * Key for the scan task in ScanManager (custom views, removal, result handling). The value
     * "platform" also selects the manual-input activity in onManualInput.
     */
    private var scanId: String? = "platform"
    /**
     * Code passed in by the caller; used only when manual input goes through openLockPresenter for
     * a non-platform scanId.
     */
    private var bikeNo = ""
    private var tipsText = ""
    /**
     * Intent flags, both defaulting to true: the first toggles the overlay's input-code and light
     * buttons, the second is passed to the presenter's bluetooth tip.
     */
    private var showInputCodeAndLight = true
    private var showBluetoothTip = true

    override fun getContentView(): Int{
        return com.cytavel.hellobikeatlas.R.layout.scan_activity_base_layout_new
    }

    override fun getActivity(): Activity {
        return this@NewPlatformScanActivity
    }

    override fun getContext(): Context {
        return this@NewPlatformScanActivity
    }

    /**
     * When dynamic components are enabled on SDK levels below Q, the base resources are handed to
     * Qigsaw before being returned. Any exception is tracked and falls back to the plain base
     * resources.
     */
    override fun getResources(): Resources {
        return try {
            if (ComponentDynamicConfigCenter.getComponentDynamicEnable() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val resources = super.getResources()
                Qigsaw.onApplicationGetResources(resources)
                resources
            } else {
                super.getResources()
            }
        } catch (e: Exception) {
            SplitTrackManager.trackResultException(e)
            super.getResources()
        }
    }

    /**
     * Order matters here: scanId must be resolved before getCustomViewProvider looks up the task,
     * and tipsText before setupScanView sets the label.
     */
    override fun init() {
        super.init()
        initImmersionBar()
        bikeNo = intent.getStringExtra("bikeNo") ?: ""
        showInputCodeAndLight =
            intent.getBooleanExtra("scan_show_inputcode_and_light_button", true)
        showBluetoothTip = intent.getBooleanExtra("scan_show_bluetooth_tip", true)
        tipsText = intent.getStringExtra("scan_code_tips_text") ?: ""
        // The extra is already turned into a non-null string, so this check catches an empty or
        // missing extra and uses the default alert text.
        if (tipsText.isNullOrEmpty()){
            tipsText = getString(R.string.scan_default_alert_info)
        }
        // A missing or empty extra becomes "platform", so later ScanManager lookups and removal
        // use the same key.
        scanId = intent.getStringExtra("scan_id_k")
        if (scanId.isNullOrEmpty()){
            scanId = "platform"
        }
        loeweDialogView = findViewById(R.id.loeweOpenLockDialogView)
        coverView = findViewById<ScanCoverView>(R.id.coverView)?.apply {
            setViewClickCallback(this@NewPlatformScanActivity)
            showInputCodeAndOpenLight(showInputCodeAndLight)

            // Views come from the scan task registered under scanId; when no task or provider
            // exists, the top-right area is left unchanged.
            getCustomViewProvider()?.apply {
                showTopRightView(this.getViews(getTopRightRoot()))
            }
        }
        scanView = findViewById(R.id.scan_code_view)

        bluetoothAnchor = findViewById(R.id.bluetoothAnchor)
        publicityView = findViewById(R.id.publicityView)
        giftView = findViewById(R.id.giftV)

        inactivityTimer = InactivityTimer(this)
        registerFinishReceiver()
        // The activity is passed both as context and as the presenter's view; setPresenter hands
        // the same instance to the base class.
        openLockPresenter = OpenLockPresenterImpl(this, this)
        setPresenter(openLockPresenter)

        // Built with the base class's coroutine scope; the activity serves as both view arguments.
        val presenter = ScanBusinessPresenter(coroutine, this, this)
        businessPresenter = presenter
        presenter.onCreate()
        presenter.showBluetoothTip(showBluetoothTip, bluetoothAnchor, this)
        setupScanView(initSavedInstanceState)
        businessPresenter?.openScanEntryPage(this)
        // The gift-card load condition registered in onCreate calls loadGiftCard on this
        // presenter. onAuthRefused sets a further readiness mark, markPermissionReady.
        ScanBusinessPresenter.markGiftViewReady()
    }

    //扫码结果，判断是否经过乐唯
    override fun onScanResult(result: String) {
        // scanResult is stored before dispatch because the Loewe path resumes later through
        // showShareAlert or jumpToResult and reads it there.
        ScanCache.setCachedScanCode(result)
        scanResult = result
        handleScanResult(result)
        businessPresenter?.openScanHistoryPage(this)
    }

    /**
     * Example: a bean whose needLoewe is true with Loewe enabled goes to checkLoeweBikeNo. Any
     * other case, including a false needLoewe or Loewe disabled, opens the result at once.
     */
    private fun handleScanResult(result: String) {
        scanBean = ScanPlatformUrlHelper.getScanBean(result)
        if (scanBean?.needLoewe() == true) {
            val hasLoewe = PlatformScanLoeweManager.isLoeweEnabled(this)
            if (hasLoewe) {
                businessPresenter?.checkLoeweBikeNo(scanBean!!)
            } else {
                openScanResult(result)
            }
        } else {
            openScanResult(result)
        }
    }

    /**
     * View callback that continues the Loewe path: a model opens the dialog and is kept for
     * sharing, while null falls through to openScanResult with the stored code. Ignored once the
     * activity is finishing or destroyed.
     */
    override fun showShareAlert(model: PlatformLoeweModel?) {
        if (isFinishing || isDestroyed) return
        if (model != null) {
            loeweModel = model
            loeweDialogView?.init(model, this)
            loeweDialogView?.dialogShow() // Loewe Dialog view
        } else {
            openScanResult(scanResult!!)
        }
    }

    /**
     * Hands the code to ScanPlatformUrlHelper, bound to this activity's autoDispose lifetime and
     * using openLockPresenter for unlocking.
     */
    private fun openScanResult(result: String) {
        ScanPlatformUrlHelper.handleScanResult(this, result, autoDispose(), openLockPresenter)
    }

    /**
     * Inflated without a parent because the error dialog attaches it as its custom view; the title
     * image loads asynchronously through Glide.
     */
    private fun createErrorTipsView(): View? {
        val view =
            LayoutInflater.from(this).inflate(com.cytavel.hellobikeatlas.R.layout.view_scan_code_error_tips, null)
        val imageView = view.findViewById<ImageView>(R.id.title_iv)
        Glide.with(getContext()).load("https://resource.example/icon_qrcode_error.png")
            .into(imageView)
        return view
    }

    /**
     * Same path as a "share" event from EventBus: hide the Loewe dialog and open the result.
     */
    override fun onOpenLockClick() {
        jumpToResult()
    }

    /**
     * Opens the share screen with no transition animation and tags the data source as "platform".
     */
    override fun onClickShare() {
        if (isFinishing || isDestroyed) return
        startActivity(Intent(this, ShareLoeweActivity::class.java).apply {
            putExtra("shareAlertImageUrl", loeweModel?.shareAlertImageUrl)
            putExtra("shareTopic", loeweModel?.shareTopic)
            putExtra("ab_data_source", "platform")
        })
        overridePendingTransition(0, 0)
    }

    override fun showDefaultLabel() {
        scanView?.setLabelText(tipsText)
    }

    /**
     * Tracks the click, then branches on scanId in onManualInput before reporting the result page
     * to the presenter.
     */
    override fun onClickInputCode() {
        TrackHelper.trackInputCodeClick()
        onManualInput()
        businessPresenter?.openScanResultPage(this)
    }

    override fun onClickLight() {
        TrackHelper.trackLightClick()
        toggleLight()
    }

    /**
     * Reports the scan page to the presenter before finishing.
     */
    override fun onClickClose() {
        businessPresenter?.openScanPage(this)
        finish()
    }

    override fun onClickCancel() {
        restartScan()
    }

    /**
     * Everything before super.onCreate runs before init, so tracking counters, the base URL from
     * the "from" extra and the saved state are ready when views and presenters are built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        trackScanStart()
        ScanTrackManager.increaseSessionStartCount()
        ScanTrackManager.markPageStart()
        ScanPlatformUrlHelper.baseUrl = intent.getStringExtra("from") ?: ""
        initSavedInstanceState = savedInstanceState
        overridePendingTransition(0, 0)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Keep-screen-on is controlled by the "scan_screen_on" grey config; a null result leaves
        // the flag off, as false does.
        StartupGreyManager.run {
            create().keyName("scan_screen_on").greyStrategy(ConfigCenterGreyWrapper())
                .getBooleanValue(true, false)
        }?.let {
            if (it) {
                window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
        // The lambda reads businessPresenter when it runs, not when it is registered, so it does
        // nothing until init has created the presenter.
        ScanBusinessPresenter.setLoadGiftCondition {
            businessPresenter?.loadGiftCard()
        }

        super.onCreate(savedInstanceState)
        SplitTrackManager.trackBusiness(
            "huawei_scanplus",
            "success",
            "homepage"
        )
        // Registered last and unregistered in onDestroy; LoeweShareEvent messages arrive in
        // onEvent on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onStart() {
        super.onStart()
        // The camera starts only when the dialog is neither marked for a direct jump nor visible.
        // A missing dialog view passes both checks.
        if (loeweDialogView?.needDirectJump() != true) {
            if (loeweDialogView?.getVisibility() != View.VISIBLE) {
                scanView?.onStart()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        scanView?.onStop()
    }

    /**
     * Uses the same gate as onStart; scan.ready is tracked only when focus is gained, while focus
     * loss is still passed to the scanner.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (loeweDialogView?.needDirectJump() != true) {
            if (loeweDialogView?.getVisibility() != View.VISIBLE) {
                if (hasFocus) {
                    trackScanReady()
                }
                scanView?.markWindowFocus(hasFocus)
            }
        }
    }

    /**
     * A null message or an unknown action does nothing. "ACTION_SET_NEED_JUMP" marks the dialog,
     * so later lifecycle gates leave the camera stopped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: LoeweShareEvent?) {
        if (message?.action == "share") {
            jumpToResult()
        } else if (message?.action == "ACTION_SET_NEED_JUMP") {
            loeweDialogView?.setNeedDirectJump()
        }
    }

    /**
     * Releases the scanner, overlay, scan task, presenters, receiver and auth dialog before
     * super.onDestroy. The immersion bar, cached track value, Loewe dialog and EventBus
     * registration are released after it.
     */
    override fun onDestroy() {
        inactivityTimer?.shutdown()
        scanView?.onDestroy()
        coverView?.onDestroy()
        ScanManager.removeScanTask(scanId)
        openLockPresenter?.onDestroy()
        openLockPresenter = null
        publicityView?.release()
        publicityView = null
        businessPresenter?.onDestroy()
        localReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        hideAuthDialog()
        super.onDestroy()
        ImmersionBar.with(this).destroy()
        ScanCache.setTrackValue(null)
        loeweDialogView?.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Tracks the page as hidden and pauses both the scanner and the Loewe dialog's page state.
     */
    override fun onPause() {
        super.onPause()
        TrackHelper.trackPageHide("0")
        scanView?.onPause()
        loeweDialogView?.pageHide()
    }

    /**
     * The scanner resumes only in the gated case, but the light button style is refreshed in all
     * three branches whenever scanView exists.
     */
    override fun onResume() {
        super.onResume()
        ScanTrackManager.resetScanStartTime()
        TrackHelper.trackPageShow("0")
        businessPresenter?.onResume()

        if (loeweDialogView?.needDirectJump() != true)
            if (loeweDialogView?.getVisibility() != View.VISIBLE){
                scanView?.let {
                    it.onResume()
                    coverView?.showLightStyle(it.isLightOn())
                }
            }else{
                scanView?.let { coverView?.showLightStyle(it.isLightOn()) }
            }
        else{
            scanView?.let { coverView?.showLightStyle(it.isLightOn()) }
        }

        loeweDialogView?.pageShow()
    }

    override fun onScanStarted() {
        HiUBT.getInstance().track(BasePointUbtEvent("helloscan_start", "platform"))
    }

    /**
     * Forwards the recognition speed to the scan.discern event along with session timing.
     */
    override fun onScanSpeed(speed: Long) {
        trackScanDiscern(speed)
    }

    override fun onScanFinished(success: Boolean) {
    }

    /**
     * Sends the scanner's numeric error code as business info on a helloscan_error event.
     */
    override fun onScanError(errorCodeNum: Int) {
        val event = BasePointUbtEvent(
            "helloscan_error",
            "platform"
        )
        event.putBusinessInfo("scan_error_code", errorCodeNum)
        HiUBT.getInstance().track(event)
    }

    override fun onCameraAuthNeeded() {
        showCameraAuthDialog()
    }

    /**
     * Dismisses any auth dialog and sets ScanBusinessPresenter's static permission readiness mark.
     */
    override fun onAuthRefused() {
        hideAuthDialog()
        ScanBusinessPresenter.markPermissionReady()
    }

    override fun onScanIdle() {
    }

    override fun setScanCursor(cursorType: String, defaultCursor: Bitmap?) {
        scanView?.showScanCursorBitmap(cursorType, defaultCursor)
    }

    /**
     * While the Loewe dialog is visible, back presses are swallowed; otherwise normal back
     * handling runs and then the gift scan page is reported.
     */
    override fun onBackPressed() {
        if (loeweDialogView != null && loeweDialogView?.getVisibility() == View.VISIBLE) {
        } else {
            super.onBackPressed()
            businessPresenter?.openGiftScanPage(this)
        }
    }

    override fun onLabelCleared() {
        clearLabelText()
    }

    override fun onLightStyleChanged(isLightOn: Boolean) {
        coverView?.showLightStyle(isLightOn)
    }

    /**
     * A null bundle finishes without setting a result, leaving the default result code.
     */
    override fun finishWithResult(bundle: Bundle?) {
        if (bundle != null) {
            setResult(Activity.RESULT_OK, Intent().putExtras(bundle))
        }
        finish()
    }

    override fun restartScan() {
        scanView?.reScan()
    }

    override fun onJumpToResult() {
        jumpToResult()
    }

    // 有礼品卡配置时展示礼品卡，否则隐藏
    override fun showGiftCard(styleUrl: String?, giftCard: Map<String, Any>?) {
        if (styleUrl != null && !giftCard.isNullOrEmpty()) {
            clearLabelText()
            giftView?.visibility = View.VISIBLE
            giftView?.loadByUrl(
                styleUrl,
                giftCard,
                MagicInfo.Builder().setOnCubeCallNativeListener(object : IOnCubeCallNativeListener {
                    override fun onCallNative(params: Map<String, Any>) {
                        if ("/scan_page/gift_card/refresh" == params["action"]) {
                            businessPresenter?.loadGiftCard()
                        }
                    }
                }).build(),
                object : OnLoadStateListener {
                    override fun onLoadFailed(code: Int, msg: String?) {
                        isLoadSuccess = false
                    }

                    override fun onLoadSuccess() {
                        isLoadSuccess = true
                    }
                },
                null
            )
            return
        }
        giftView?.visibility = View.GONE
    }

    /**
     * With OCR enabled, returns early unless scanView exists and preCheckNeedOCR is true. After
     * that, a bike type with an observer target is routed to OCR, and other results go to
     * ScanResultHandler, then the extension handler, and finally a restart.
     */
    override fun showCheckResult(checkBikeNo: CheckBikeNo?, result: String) {
        if (MiddleScanOCRUtil.isOcrEnabled()) {
            val scanView = scanView ?: return
            if (!scanView.preCheckNeedOCR()) {
                return
            }
        }
        try {
            if (needOcr(checkBikeNo)) {
                // checkBikeNo is non-null here because needOcr returned true.
                val observer = ScanManager.getScanObserver(checkBikeNo!!.bikeType, this)
                if (observer != null && observer.getTargets().isNotEmpty()) {
                    if (!isDestroyed && !isFinishing) {
                        stopAutoScanAfterOcr()
                    }
                    TrackHelper.trackOcrDispatch(checkBikeNo, "HelloScan平台分发")
                    // Only the first target is used. On error the scan restarts, and on success
                    // the activity finishes, each only while the activity is still alive.
                    val ocrUrl = observer.getTargets()[0]
                    ScanPlatformUrlHelper.routeOcrScan(
                        activity, ocrUrl, result, object : OcrActionCallback {
                            override fun onError() {
                                if (!isDestroyed && !isFinishing) {
                                    restartScan()
                                }
                            }

                            override fun onSuccess() {
                                if (!isDestroyed && !isFinishing) {
                                    finish()
                                }
                            }
                        }
                    )
                    return
                }
                // When no handler consumes the result, the entity is marked as scanned by "ocr"
                // with the code as its bike number before the extension handler tries it. If that
                // also fails, noConsumer is tracked and scanning restarts.
                if (!ScanResultHandler.handleResult(checkBikeNo, result, this, scanId)) {
                    checkBikeNo.scanBy = "ocr"
                    checkBikeNo.bikeNo = result
                    if (!ScanPlatformUrlHelper.handleExtendAutoScan(this, this, checkBikeNo)) {
                        TrackHelper.trackScanFailed(checkBikeNo, this, "noConsumer")
                        restartScan()
                    }
                }
            } else {
                // No OCR action is needed, so only the missing-bike-type event is tracked and the
                // scan is not restarted here.
                trackNoBikeType(checkBikeNo, result)
            }
        } catch (ex: Exception) {
            // Exceptions are printed and dropped, so the screen stays in its current scan state.
            ex.printStackTrace()
        }
    }

    /**
     * False for a null entity, so callers can unwrap checkBikeNo after a true result.
     */
    private fun needOcr(checkBikeNo: CheckBikeNo?): Boolean {
        return checkBikeNo != null && checkBikeNo.needOcrAction()
    }

    private fun stopAutoScanAfterOcr() {
        scanView?.ocrSuccessAndStopAutoScan()
    }

    private fun getCustomViewProvider(): ScanCustomViewProvider? {
        return ScanManager.getScanTask(scanId)?.customViewProvider
    }

    /**
     * Reads isLightOn after switching so the overlay button matches the torch state.
     */
    private fun toggleLight() {
        scanView?.let {
            it.switchLight()
            coverView?.showLightStyle(it.isLightOn())
        }
    }

    //开始收扫码识别事件
    private fun trackScanStart() {
        val event = BasePointUbtEvent(
            "scan.start",
            "platform"
        )
        event.putBusinessInfo("isNewPlatformScan", "true")
        HiUBT.getInstance().track(event)
    }

    //开始执行扫码
    private fun trackScanReady() {
        val event = BasePointUbtEvent(
            "scan.ready",
            "platform"
        )
        HiUBT.getInstance().track(event)
    }

    //扫码识别成功事件
    private fun trackScanDiscern(speed: Long) {
        val event = BasePointUbtEvent(
            "scan.discern",
            "platform"
        ).putBusinessInfo("speed", speed)
        HiUBT.getInstance()
            .track(
                event.putBusinessInfo(
                    "isHomeScan",
                    ScanTrackManager.isHomeScan()
                )
                    .putBusinessInfo("sessionStartCount", ScanTrackManager.getSessionStartCount())
                    .putBusinessInfo(
                        "illegalDuration",
                        if (ScanTrackManager.getScanDuration() > 30000) 1 else 0
                    )
                    .putBusinessInfo("scanDuration", ScanTrackManager.getScanDuration().toString())
                    .putBusinessInfo("btnToStartDuration", ScanTrackManager.getBtnToStartDuration().toString())
            )
    }

    /**
     * Transparent status bar with light font, drawn under the system bars; the matching destroy
     * runs in onDestroy.
     */
    private fun initImmersionBar() {
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false)
            .statusBarDarkFont(false).keyboardEnable(false).init()
    }

    /**
     * Listens for the local "broadcase_finish_scan_action" broadcast; the receiver calls
     * finishWithResult on this activity.
     */
    private fun registerFinishReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("broadcase_finish_scan_action")
        LocalReceiver(this).also {
            LocalBroadcastManager.getInstance(this).registerReceiver(it, intentFilter)
            localReceiver = it
        }
    }

    /**
     * All scanner listeners point at this activity, and onCreate on the scanner runs last, after
     * the listeners and options are set. Sound and vibration are disabled unless the beep config
     * is true.
     */
    private fun setupScanView(savedInstanceState: Bundle?) {
        scanView?.let {
            this.scanView = it
            it.setContextType(getContextType())
            it.setOcrScanListener(this)
            it.setPermissionListener(this)
            it.setScanSpeedListener(this)
            it.setOnScanSuccess(this)
            it.setOnScanError(this)
            it.setScanLightListener(this)
            it.setScanResultShowType(1)
            it.setLabelText(tipsText)
            it.setDisableSoundAndVibration(!isBeepEnabled())
            it.onCreate(this, savedInstanceState)
        }
    }

    /**
     * Defaults to false when the key is absent or null, which disables sound and vibration in
     * setupScanView.
     */
    private fun isBeepEnabled(): Boolean {
        return ConfigCenterManager.getInstance()
            .getConfig("Platform")
            .getBoolean("platform_new_scan_play_beep_boolean", false)
            ?: false
    }

    /**
     * Falls back to "0" when the config value is missing or null.
     */
    private fun getContextType(): String {
        return ConfigCenterManager.getInstance()
            .getConfig("Platform")
            .getString("platform_new_scan_context_type_str", "0")
            ?: "0"
    }

    /**
     * Request code 1 is the one onManualInput passes to PlatformManualActivity.launch, so a
     * successful manual entry closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        businessPresenter?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * For "platform", the manual-input activity opens with request code 1. Other scan IDs unlock
     * directly with the intent's bikeNo and its isInstantResult flag.
     */
    private fun onManualInput() {
        if ("platform" == scanId) {
            //手动输入按钮
            trackManualInputClick()
            PlatformManualActivity.launch(this, 1, false)
            return
        }

        val isInstantResult = intent.getBooleanExtra("isInstantResult", false)
        openLockPresenter?.openLockByInput(bikeNo, "", isInstantResult, scanId)
    }

    //手动输入按钮
    private fun trackManualInputClick() {
        HiUBT.getInstance()
            .track(
                ClickButtonEvent(
                    "platform",
                    "all_sacn",
                    "allscan.codeunlock"
                )
            )
    }

    /**
     * The dialog is hidden before the finishing check, so it closes even when the result is not
     * opened.
     */
    private fun jumpToResult() {
        hideLoeweDialog()
        if (isFinishing || isDestroyed) return
        if (scanBean != null && scanResult != null) {
            ScanPlatformUrlHelper.openByLoewe(
                this@NewPlatformScanActivity,
                scanResult!!,
                scanBean!!
            )
        } else {
            openScanResult(scanResult!!)
        }
    }

    private fun hideLoeweDialog() {
        loeweDialogView?.dialogHide()
    }

    // 显示权限认证dialog
    private fun showCameraAuthDialog() {
        if (isFinishing) {
            return
        }

        hideAuthDialog()
        EasyBikeDialog.Builder(this)
            .setTitle(this.getString(R.string.auth_title))
            .setMessage(this.getString(R.string.camera_auth_message))
            .setCancelButton(this.getString(R.string.cancel)) { dialog: DialogInterface, which: Int ->
                onCancelClick(dialog, which)
            }
            .setConfirmButton(this.getString(R.string.ok)) { dialog: DialogInterface, which: Int ->
                onOpenSettingsClick(
                    this@NewPlatformScanActivity,
                    dialog,
                    which
                )
            }
            .apply {
                if (authDialog == null) {
                    authDialog = this.create()
                }
            }

        if (authDialog?.isShowing == false) {
            authDialog?.show()
        }
    }

    private fun hideAuthDialog() {
        if (authDialog?.isShowing == true) {
            authDialog?.dismiss()
        }
    }

    /**
     * Created lazily once and then reused. Any dismissal, including the "know" button, resets the
     * scan start time and restarts scanning through the dismiss listener.
     */
    override fun showErrorTips() {
        if (errorDialog == null) {
            errorDialog = EasyBikeDialog.Builder(this@NewPlatformScanActivity)
                .setButtonStyle(2)
                .setWidthRatio(0.8f)
                .setCustomView(createErrorTipsView())
                .setConfirmButton(R.string.know) { dialog: DialogInterface, which: Int ->
                    onKnowClick(dialog, which)
                }.create()
                .apply {
                    setOnDismissListener { dialog ->
                        onErrorDialogDismissed(this@NewPlatformScanActivity, dialog)
                    }
                }
        }
        if (errorDialog?.isShowing == false) {
            errorDialog?.show()
        }
    }

    private fun clearLabelText() {
        scanView?.setLabelText("")
    }

    /**
     * Copies the optional "result.data" bundle from the broadcast and passes it, or null, to
     * finishWithResult on the held view.
     */
    internal class LocalReceiver(var scanView: IAutoScanView) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            var bundle: Bundle? = null
            if (intent.hasExtra("result.data")) {
                bundle = intent.getBundleExtra("result.data")
            }
            scanView.finishWithResult(bundle)
        }

    }

    /**
     * Dialog handlers receive the activity as a parameter instead of capturing it, and act on it
     * only through that parameter.
     */
    companion object {

        private fun onKnowClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        private fun onErrorDialogDismissed(activity: NewPlatformScanActivity, dialogInterface: DialogInterface) {
            ScanTrackManager.resetScanStartTime()
            activity.restartScan()
        }

        private fun onCancelClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        private fun onOpenSettingsClick(
            activity: NewPlatformScanActivity,
            dialogInterface: DialogInterface,
            i: Int,
        ) {
            dialogInterface.dismiss()
            activity.scanView?.toSettingActivity(activity)
        }
    }

    //无车辆类型 埋点
    fun trackNoBikeType(checkBikeNo: CheckBikeNo?, bikeNo: String) {
        val event = BasePointUbtEvent(
            "scan_nobikeType",
            "platform"
        )
        if (checkBikeNo != null) {
            event.putBusinessInfo("bikeType", checkBikeNo.bikeType)
        }
        event.putBusinessInfo("bikeNo", bikeNo)
        HiUBT.getInstance().track(event)
    }
}
