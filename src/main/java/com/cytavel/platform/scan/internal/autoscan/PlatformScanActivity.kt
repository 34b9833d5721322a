/*
 * Runs the platform QR scan screen and routes each scan result. onResult caches the text, stores
 * it in lastScanResult and parses it into scanBean. A Loewe code with the feature on goes to the
 * presenter's checkLoeweBikeNo, which answers through showShareAlert. Any other code goes straight
 * to ScanPlatformUrlHelper.handleScanResult. The Loewe dialog's open, close and share actions
 * later read the stored scanBean and lastScanResult through jumpToScanResult. newStyle picks the
 * cover-view layout and its callbacks, or defers to the base class, and lifecycle methods record
 * analytics points and keep EventBus registration paired between onCreate and onDestroy.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper
import com.cytavel.platform.scan.kernal.bean.ScanBean
import com.cytavel.platform.scan.kernal.result.ScanCache
import com.cytavel.platform.scan.loewe.PlatformScanLoeweManager
import com.cytavel.platform.scan.loewe.callback.LoeweOpenLockCallback
import com.cytavel.platform.scan.loewe.model.LoeweShareEvent
import com.cytavel.platform.scan.loewe.model.PlatformLoeweModel
import com.cytavel.platform.scan.loewe.widget.LoeweOpenLockDialogView
import com.cytavel.platform.scan.presenter.IScanBusinessPresenter
import com.cytavel.platform.scan.share.ShareLoeweActivity
import com.cytavel.platform.scan.track.ScanTrackManager
import com.cytavel.platform.scan.track.TrackHelper
import com.cytavel.platform.scan.v2.booltooth.ScanBluetoothCallback
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.scancode.ScanCodeView
import com.cytavel.startupprotect.grey.ConfigCenterGreyWrapper
import com.cytavel.startupprotect.grey.StartupGreyManager
import com.iqiyi.android.qigsaw.core.splitload.track.SplitTrackManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * baseScanCodeView, loeweDialogView, loeweState, openLockPresenter and coroutine are not declared
 * here; loeweDialogView is reached through super, so it belongs to the base activity.
 */
class PlatformScanActivity : OpenLockActivity(), ScanCoverView.ViewClickCallBack, ScanBluetoothCallback, IScanBusinessPresenter.IView, LoeweOpenLockCallback  {

    /**
     * applyFullscreenConfig reads this to choose scan view and result type 1 over type 0.
     */
    fun useNewScanView():Boolean{
        return true
    }
    private var topBar: TopBar? = null
    private var scanCodeView: ScanCodeView? = null
    private var inputCodeLayout: LinearLayout? = null
    private var coverView: ScanCoverView? = null
    private var presenter: ScanBusinessPresenter? = null
    private var giftLayout: MagicBoxLayout? = null
    /**
     * Set by the OnLoadStateListener in showGiftCard: true after a successful load, false after a
     * failed one.
     */
    private var giftCardLoaded = false
    /**
     * Raw text of the latest scan, kept so the Loewe dialog actions can resume routing after the
     * dialog closes.
     */
    private var lastScanResult: String? = null
    /**
     * Parsed form of the latest scan; when both this and lastScanResult are set, jumpToScanResult
     * routes through openByLoewe instead of the generic handler.
     */
    private var scanBean: ScanBean? = null
    private var loeweModel: PlatformLoeweModel? = null
    /**
     * True selects the custom layout, the cover view and its callbacks; false makes each
     * overridden view method fall back to the base implementation.
     */
    private var newStyle: Boolean = true

    override fun getScanId(): String {
        return "platform"
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Records scan readiness only when focus is gained and the Loewe dialog is neither visible
        // nor marked for a direct jump; the != true check treats a missing dialog as not needing a
        // jump.
        if (loeweDialogView?.needDirectJump() != true && loeweDialogView?.visibility != View.VISIBLE && hasFocus) {
            trackScanReady()
        }
    }

    override fun clearScanTip() {
        clearLabelText()
    }

    override fun showShareAlert(result: PlatformLoeweModel?) {
        if (!isFinishing && !isDestroyed){
            if (result != null){
                // Stored so onClickShare can later read the share image URL and topic.
                loeweModel = result
                loeweDialogView?.let {
                    it.init(result, this)
                    it.dialogShow()
                    // loeweState and the rescan-on-focus flag are always updated as a pair, with
                    // the same state string passed to isRescanEnabled, here and in onEvent and
                    // dismissLoeweDialog.
                    loeweState = "loewe_open_dialog"
                    baseScanCodeView?.setEnableRescanWhenHasFocus(
                        PlatformScanLoeweManager.isRescanEnabled(
                            this,
                            "loewe_open_dialog"
                        )
                    )
                }

            } else {
                // No Loewe model came back, so the scan falls through to normal result handling.
                // lastScanResult is set in onResult before checkLoeweBikeNo is ever called.
                jumpToResult(lastScanResult!!)
            }
        }
    }

    override fun onClickShare() {
        if (!isFinishing && !isDestroyed){
            // If no model was stored, the image URL and topic extras are put as null.
            var intent = Intent(this, ShareLoeweActivity::class.java)
            intent.putExtra(
                "shareAlertImageUrl",
                loeweModel?.shareAlertImageUrl
            )
            intent.putExtra("shareTopic", loeweModel?.shareTopic)
            intent.putExtra("ab_data_source", "platform")
            startActivity(intent)
            // Passing 0 for both animations shows the share screen without a transition.
            overridePendingTransition(0, 0)
        }

    }

    override fun onClickClose() {
        // The presenter hears about the scan page before the activity finishes.
        presenter?.openScanPage(this)
        finish()
    }

    override fun onClickCancel() {
    }

    override fun onClickInputCode() {
        TrackHelper.trackInputCodeClick()
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "platform",
                "all_sacn",
                "allscan.codeunlock"
            )
        )
        // Opens manual code entry, then tells the presenter through openScanResultPage.
        PlatformManualActivity.launch(this, 1, false)
        presenter?.openScanResultPage(this)

    }

    override fun setManualTitle(tipText: String?) {
        // In the new style the base title is never set; only the legacy layout gets it.
        if (newStyle) {
            return
        }
        super.setManualTitle(tipText)
    }

    override fun onClickLight() {
        TrackHelper.trackLightClick()
        onFlashlightClick()
    }

    override fun showInputCodeEntry() {
        if (newStyle) {
            coverView?.showInputCode(true)
        } else {
            super.showInputCodeEntry()
        }
    }

    override fun hideInputCodeEntry() {
        if (newStyle) {
            coverView?.showInputCode(false)
        } else {
            super.hideInputCodeEntry()
        }
    }

    override fun onBluetoothTipClosed() {

    }

    override fun getLayoutId(): Int {
        if (newStyle) {
            // The layout comes from a different module's R class than the view ids used in
            // initViews.
            return com.cytavel.hellobikeatlas.R.layout.scan_activity_platform_custom
        } else {
            return super.getLayoutId()
        }
    }

    override fun initViews() {
        if (newStyle) {
            coverView = findViewById<ScanCoverView>(R.id.coverView)
            coverView?.also {
                it.setViewClickCallback(this)
                it.showInputCodeAndOpenLight(true)
            }

            // Assigned to the inherited field, so the base class and this class share one dialog
            // instance.
            super.loeweDialogView =
                findViewById<LoeweOpenLockDialogView>(R.id.loeweOpenLockDialogView)

            giftLayout = findViewById(R.id.giftV)

            // The presenter is built here, before openScanEntryPage on the next lines; in the
            // legacy branch nothing creates it, so every presenter?. call is skipped.
            initPresenter(findViewById(R.id.bluetoothAnchor))
            ScanBusinessPresenter.markGiftViewReady()
        } else {
            initLegacyViews()
        }
        presenter?.openScanEntryPage(this)

    }

    private fun initPresenter(anchor: View) {
        val presenter = ScanBusinessPresenter(coroutine, this, this)
        presenter.onCreate()
        // The Bluetooth tip is anchored to the view passed in from the layout.
        presenter.showBluetoothTip(true, anchor, this)
        this.presenter = presenter
    }

    private fun initLegacyViews() {
        // Base views are set up first; the top bar's right image is then cleared with 0 and its
        // right-side actions get empty listeners, so taps on them do nothing.
        super.initViews()
        topBar = findViewById(R.id.top_bar)
        scanCodeView = findViewById(R.id.scan_code_view)
        inputCodeLayout = findViewById(R.id.input_code_ll)

        // Any exception while configuring the legacy views is printed and does not stop setup.
        try {
            topBar?.setRightImageResId(0)
            topBar?.setOnRightImgActionClickListener { }
            topBar?.setOnRightActionClickListener { }
            topBar?.setOnRightOtherImgClickListener { }

            scanCodeView?.setLabelText("将二维码放入框内，即可自动扫描")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun applyFullscreenConfig() {
        if (newStyle) {
            if (useNewScanView()) {
                // Type 1 for both view and result comes with the new scan view, type 0 without it.
                baseScanCodeView.setScanViewType(1)
                baseScanCodeView.setScanResultType(1)
            } else {
                baseScanCodeView.setScanViewType(0)
                baseScanCodeView.setScanResultType(0)
            }
            baseScanCodeView.setLabelText(getString(R.string.scan_default_alert_info))

        } else {
            super.applyFullscreenConfig()
        }
        // These two options apply in both styles.
        baseScanCodeView.setAbOpt(true)
        baseScanCodeView.setAbOptCloseDriver(true)
    }

    override fun onClickNormalLoading() {
        jumpToScanResult()
    }

    override fun onSpeedResult(code: Int, result: String?, speed: Long) {
        // The base class handles the result first, then the recognition time is tracked and the
        // presenter is notified.
        super.onSpeedResult(code, result, speed)
        trackScanDiscern(speed)
        presenter?.openScanHistoryPage(this)
    }

    //region 礼包扫码
    override fun showDefaultLabel() {
        baseScanCodeView?.setLabelText(getActivity().getString(R.string.scan_default_alert_info))
    }

    override fun showGiftCard(styleUrl: String?, giftCard: Map<String, Any>?) {
        // A missing style URL or a null or empty card map hides the gift area.
        if (styleUrl == null || giftCard.isNullOrEmpty()) {
            giftLayout?.visibility = View.GONE
            return
        } else {
            // The scan label is cleared before the card is shown.
            clearLabelText()
            giftLayout?.visibility = View.VISIBLE
            giftLayout?.loadByUrl(styleUrl, giftCard, MagicInfo.Builder()
                    .setOnCallNativeListener(object : IOnCubeCallNativeListener {
                        override fun onCallNative(params: Map<String, Any>) {
                            // The template can ask for a refresh by sending this action, which
                            // reloads the card through the presenter; other actions are ignored.
                            if ("/scan_page/gift_card/refresh" == params["action"]) {
                                presenter?.loadGiftCard()
                            }
                        }
                    }
                    ).build(),
                    object : OnLoadStateListener {
                        override fun onLoadSuccess() {
                            giftCardLoaded = true
                        }

                        override fun onLoadFailed(errorCode: Int, errorMsg: String?) {
                            giftCardLoaded = false
                        }
                    },
                null
            )
        }
    }
    //endregion

    companion object {
        /**
         * Grey-release key that decides whether the scan page keeps the screen on.
         */
        private const val KEY_SCAN_PAGE_NEVER_SCREEN_OFF = "scan_screen_on"
        /**
         * Config-center key for playing the beep; a missing value counts as false.
         */
        private const val CONFIG_KEY_OLD_SCAN_PLAY_BEEP = "platform_old_scan_play_beep_boolean"
        /**
         * Threshold for the illegalDuration flag: a scan duration of 45000 gives 1, while 30000
         * gives 0, because the check is strictly greater than.
         */
        private const val legalMaxDuration = 30000L
    }

    override fun onOpenLockClick() {
        jumpToScanResult()
    }

    override fun onResult(codeType: Int, text: String) {
        // The code is cached before routing, so handlers reached later can read it.
        ScanCache.setCachedScanCode(text)
        lastScanResult = text
        handleScanResult(text)
    }

    private fun handleScanResult(text: String) {
        scanBean = ScanPlatformUrlHelper.getScanBean(text)
        // The Loewe path needs both a Loewe bean and the feature enabled; if the presenter is
        // null, the check call is skipped and nothing is routed.
        if (scanBean?.isLoewe() == true) {
            if (PlatformScanLoeweManager.isLoeweEnabled(this)) {
                presenter?.checkLoeweBikeNo(scanBean!!)
            } else {
                jumpToResult(text)
            }
        } else {
            jumpToResult(text)
        }

    }

    fun jumpToScanResult() {
        // The dialog is dismissed and the Loewe state reset even when the activity is already
        // finishing.
        dismissLoeweDialog()
        if (!isFinishing && !isDestroyed) {
            // openByLoewe is used only when both scanBean and lastScanResult are set; the return
            // keeps the generic handler from also running.
            scanBean?.let {
                lastScanResult?.let { text ->
                    ScanPlatformUrlHelper.openByLoewe(this, text,
                        it
                    )
                    return
                }
            }
            jumpToResult(lastScanResult!!)
        }

    }


    fun clearLabelText() {
        baseScanCodeView?.setLabelText("")
    }


    private fun jumpToResult(text: String) {
        // The generic handler gets this activity, the scan text, an autoDispose() value and the
        // inherited openLockPresenter.
        ScanPlatformUrlHelper.handleScanResult(
            this@PlatformScanActivity,
            text,
            autoDispose(),
            openLockPresenter
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The base class handles the result first, then the presenter gets it.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back does nothing while the Loewe dialog is visible, so the dialog has to be closed by
        // its own actions.
        if (loeweDialogView?.visibility == View.VISIBLE) {
            return
        }
        super.onBackPressed()
        // Runs after the base back handling, which may already have started finishing the
        // activity.
        presenter?.openGiftScanPage(this)
    }

    fun trackScanReady() {
        // Records a ready point with the current wall-clock time in milliseconds as a string.
        HiUBT.getInstance().trackPoint(
            BasePointUbtEvent("scan.ready", "platform")
                .putBusinessInfo("time", System.currentTimeMillis().toString())
        )
    }

    fun trackScanStart() {

        // The scan.start point carries the engine name and whether the new style is active.
        HiUBT.getInstance().trackPoint(
            BasePointUbtEvent("scan.start", "platform").putBusinessInfo("scan_engine", "zxing")
                .putBusinessInfo("newStyle", newStyle.toString())
        )
    }

    //region touch事件
    override fun onClick(v: View) {
        // In the new style, clicks arrive through the cover view callbacks instead.
        if (newStyle) {
            return
        }
        handleInputCodeClick(v)
    }

    private fun handleInputCodeClick(v: View) {
        // Only the legacy input-code layout is handled; this path tracks the same button event as
        // onClickInputCode but skips TrackHelper and the presenter.
        if (v.id == R.id.input_code_ll) {
            HiUBT.getInstance().track(
                ClickButtonEvent("platform", "all_sacn", "allscan.codeunlock")
            )
            PlatformManualActivity.launch(this, 1, false)

        }
    }
    //endregion

    override fun onCreate(bundle: Bundle?) {
        // Tracking and the scan session start before the base activity is created.
        trackScanStart()
        ScanTrackManager.startSession()
        ScanTrackManager.markScanStart()

        //扫码界面常亮
        val isScanPageNeverScreenOff = StartupGreyManager.keyName(
            StartupGreyManager.create(),
            KEY_SCAN_PAGE_NEVER_SCREEN_OFF
        ).let {
            StartupGreyManager.greyStrategy(
                it, ConfigCenterGreyWrapper()
            )
        }.let {
            StartupGreyManager.getBooleanValue(it, true, false)
        }

        // The grey result is compared with true, so a null result leaves the screen free to turn
        // off.
        if (isScanPageNeverScreenOff == true) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Reload the gift card when the presenter asks for a refresh
        ScanBusinessPresenter.setLoadGiftCondition {
            // The lambda reads presenter when it runs, so a refresh that comes before
            // initPresenter does nothing.
            presenter?.loadGiftCard()
        }

        super.onCreate(bundle)
        // Sound and vibration are disabled unless the beep config is true.
        baseScanCodeView?.setDisableSoundAndVibration(isPlayBeepEnabled().not())
        // Runs after super.onCreate; in the new style it only has an effect once coverView has
        // been found.
        showInputCodeEntry()
        SplitTrackManager.trackBusiness(
            "huawei_scanplus",
            "fail",
            "homepage"
        )
        // Needed for onEvent to receive LoeweShareEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
    }

    private fun isPlayBeepEnabled(): Boolean {
        return ConfigCenterManager.getInstance().getConfig("Platform")
            .getValue(CONFIG_KEY_OLD_SCAN_PLAY_BEEP, false) ?: false
    }

    override fun onDestroy() {
        // The base class is destroyed first, then the presenter, the cover view, the cached track
        // value and the Loewe dialog are released.
        super.onDestroy()
        presenter?.onDestroy()
        coverView?.onDestroy()
        ScanCache.setTrackValue(null)
        loeweDialogView?.onDestroy()

        EventBus.getDefault().unregister(this)

    }

    override fun onResume() {
        super.onResume()
        TrackHelper.trackPageShow("0")
        presenter?.onResume()
        ScanTrackManager.markScanResume()
        // An exception from the light update or the page-view event is reported as a custom event
        // carrying its message, and pageShow still runs after it.
        try {
            if (newStyle) {
                coverView?.showLightStyle(isLightOn())
            } else {
                super.updateFlashlightIcon(isLightOn())
            }
            HiUBT.getInstance()
                .track(PageViewEvent("platform", "new_scan_page"))

        } catch (e: java.lang.Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent(
                    "PlatformScan>onResume" + e.message,
                    "scan_exception"
                )
            )
        }
        // Paired with pageHide in onPause.
        loeweDialogView?.pageShow()
    }

    override fun onPause() {
        super.onPause()
        TrackHelper.trackPageHide("0")
        try {
            HiUBT.getInstance().track(
                PageViewOutEvent(
                    "platform",
                    "new_scan_page"
                )
            )

        } catch (e: java.lang.Exception) {
            HiUBT.getInstance().track(
                CustomUbtEvent(
                    "PlatformScan>onPause" + e.message,
                    "scan_exception"
                )
            )
        }
        loeweDialogView?.pageHide()
    }

    fun trackScanDiscern(useTime: Long) {
        val event = BasePointUbtEvent("scan.discern", "platform")
            .putBusinessInfo("time", System.currentTimeMillis().toString())
        event.putBusinessInfo("speed", useTime)
        HiUBT.getInstance().trackPoint(
            event
                .putBusinessInfo("isHomeScan", ScanTrackManager.isHomeScan())
                .putBusinessInfo("sessionStartCount", ScanTrackManager.getSessionStartCount())
                .putBusinessInfo(
                    "illegalDuration",
                    ScanTrackManager.getScanDuration()
                        .let { if (it > legalMaxDuration) 1 else 0 }
                )
                .putBusinessInfo(
                    "scanDuration",
                    ScanTrackManager.getScanDuration()
                        .toString()
                )
                .putBusinessInfo(
                    "btnToStartDuration",
                    ScanTrackManager.getBtnToStartDuration()
                        .toString()
                )
        )

    }

    override fun updateFlashlightIcon(isToggleLightOn: Boolean) {
        // The light button click is tracked on every icon update, in both styles.
        HiUBT.getInstance().track(
            ClickButtonEvent(
                "platform",
                "all_sacn", "allscan.light"
            )
        )
        if (newStyle) {
            coverView?.showLightStyle(isToggleLightOn)
        } else {
            super.updateFlashlightIcon(isToggleLightOn)
        }
    }

    fun setScanCursor(isDzm: String, cursorBitmap: Bitmap?) {
        baseScanCodeView?.setCursorBitmap(isDzm, cursorBitmap)
    }

    override fun onBluetoothOpenResult(success: Boolean) {}

    override fun onScanRelease() {
        super.onScanRelease()
        // Static presenter state is released after the base class releases the scanner.
        ScanBusinessPresenter.release()
    }

    override fun onReady() {
        super.onReady()
    }

    override fun onBeforeFinish() {
        super.onBeforeFinish()
        // The presenter hears about the scan page after the base pre-finish step.
        presenter?.openScanPage(this)
    }

    /**
     * Delivered on the main thread; a null event or any other action matches neither branch and is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoeweShareEvent?) {
        if (event?.action == "share") {
            loeweState = "loewe_share_dialog"
            baseScanCodeView?.setEnableRescanWhenHasFocus(
                PlatformScanLoeweManager.isRescanEnabled(
                    this,
                    "loewe_share_dialog"
                )
            )
            // A share action moves to the share-dialog state and routes the stored scan right
            // away.
            jumpToScanResult()

        } else if (event?.action == "ACTION_SET_NEED_JUMP") {
            loeweState = "loewe_share_dialog"
            baseScanCodeView?.setEnableRescanWhenHasFocus(
                PlatformScanLoeweManager.isRescanEnabled(
                    this,
                    "loewe_share_dialog"
                )
            )
            // Marks the dialog for a direct jump, which also stops onWindowFocusChanged from
            // tracking scan readiness.
            loeweDialogView?.setNeedDirectJump()
        }
    }

    fun dismissLoeweDialog() {
        // Hides the dialog and sets the all-closed state, then recomputes whether rescanning on
        // focus is allowed in that state.
        loeweDialogView?.dialogHide()
        loeweState = "loewe_all_close"
        baseScanCodeView?.setEnableRescanWhenHasFocus(
            PlatformScanLoeweManager.isRescanEnabled(
                this,
                "loewe_all_close"
            )
        )
    }
}
