/*
 * Shows the trip recording details page for one order and lets the user turn in-trip audio
 * recording on or off. onCreate reads the order and user values from the intent, wires the view
 * model observers and click listeners, and then asks RecordDetailVm for the page data. The
 * observers fill in the texts, the web body, the switch and the timer. Turning the switch on
 * queries the record status, which leads either to a microphone request or to
 * SecurityCenterStarter. A granted microphone submits "open", and only a successful open result
 * starts recording through SCAudioManager. The page listens to both AudioRecordManager and
 * SCAudioManager from bindClickListeners until onDestroy, and relays most of their callbacks to
 * AudioRecordCallbackDispatcher and SCAudioNotifier.
 */
package com.cytavel.middle.securitycenter.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import cn.com.zrent.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.audiorecord.SCAudioNotifier
import com.cytavel.middle.securitycenter.audiorecordV2.AudioListener
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordCallbackDispatcher
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.ChronometerFormatFix
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.middle.securitycenter.util.showNoticeDialog
import com.cytavel.middle.securitycenter.util.format2Html
import com.cytavel.middle.securitycenter.vm.RecordDetailVm
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

/**
 * Implements SCAudioListener and AudioListener, so both recording managers call back into this
 * same instance, and the recording callbacks at the end of the class come from both.
 */
class SCTripRecordDetailsActivity : BaseBackActivity(),
    SCAudioListener,
    AudioListener {

    companion object {
    }

    /**
     * userType, orderGuid, driverOrderGuid and orderStatus are set once from the launching intent
     * in onCreate; -1 and null mean the extra was absent. isDriverRole treats userType 2 as the
     * driver role.
     */
    private var userType = -1
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    private var orderStatus: Int = -1

    /**
     * Created on first use from onCreate; ViewModelProviders scopes it to this activity, so the
     * same instance survives configuration changes.
     */
    private val detailVm by lazy {
        ViewModelProviders.of(this).get(RecordDetailVm::class.java)
    }

    /**
     * Each lookup runs on first use and is then cached, so none of these views may be touched
     * before the layout from getContentView has been set.
     */
    private val topBarView by lazy { findViewById<TopBar>(R.id.top_bar) }
    private val recordDetailContent by lazy { findViewById<WebView>(R.id.record_detail_content) }//web页内容
    private val recordDetailTitle by lazy { findViewById<TextView>(R.id.record_detail_title) }
    private val recordDetailSubtitle by lazy { findViewById<TextView>(R.id.record_detail_subtitle) }
    private val recordDetailUrlDesc by lazy { findViewById<TextView>(R.id.record_detail_url_desc) }
    private val recordDetailSwitch by lazy { findViewById<SwitchButton>(R.id.record_detail_switch) }
    private val viewChronometer by lazy { findViewById<Chronometer>(R.id.view_chronometer) }
    private val layoutAudioRecording by lazy { findViewById<LinearLayout>(R.id.layout_audio_recording) }
    private val layoutException by lazy { findViewById<ConstraintLayout>(R.id.layoutException) }

    /**
     * Keeps the pending microphone request so that a new request can cancel the previous one
     * first.
     */
    private var permission: PlatformPermission? = null
    /**
     * Sent only when the user confirms closing recording in the dialog; role carries userType.
     */
    private fun trackSwitchClose() {
        // 上报录音开关点击事件
        val event = ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_close")
        event.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(event)
    }

    /**
     * Sent when the user dismisses the close dialog and keeps recording on.
     */
    private fun trackSwitchContinue() {
        // 上报录音开关点击事件
        val event =
            ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_continue")
        event.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(event)
    }

    /**
     * A grant submits "open" for this order, and the server's answer comes back through
     * submitResult, which decides whether recording starts. A denial turns the switch off, shows
     * the dialog that leads to system settings, and reports the missing permission.
     */
    private fun requestAudioPermission() {
        permission?.cancel()
        permission = PlatformPermission.newInstance()
            .requestMicrophone(this, object : PlatformPermissionCallback() {
                override fun onDenied(
                    denied: List<String?>?,
                    partiGranted: List<String?>?
                ) {
                    // Reset without the change event, so turning the switch off here does not open
                    // the close dialog.
                    recordDetailSwitch.setCheckedNoEvent(false)
                    showAudioPermissionDialog()
                    detailVm.reportNoPermission(orderGuid)
                }

                override fun onGranted(data: List<String?>?) {
                    detailVm.submitRecordSwitch(orderGuid, true)
                }
            })
    }

    /**
     * Written as a Context extension so it can be called unqualified inside callbacks; it is true
     * only when RECORD_AUDIO is granted.
     */
    private fun Context.hasAudioPermission(): Boolean {
        return AndPermission.hasPermissions(this, Manifest.permission.RECORD_AUDIO)
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_sc_trip_record_detail
    }

    /**
     * Also registers this activity with both recording managers. onDestroy removes both, so the
     * add and remove calls must stay paired.
     */
    private fun bindClickListeners() {
        recordDetailUrlDesc.setOnClickListener {
            // A null or empty url from the page data falls back to the bundled detail URL string.
            val url = detailVm.recordAuthData().value?.url
            WebStarter.create(this)
                .setUrl(
                    if (TextUtils.isEmpty(url)) getString(R.string.sc_record_status_detail_url)
                    else url
                )
                .buildIntent()
                .let {
                    startActivity(it)
                }
        }

        // Switching on does not record directly: it asks the server for the record status, and the
        // recordStatus observer picks the next step. Switching off first asks for confirmation;
        // only the confirm branch submits "close", and the cancel branch puts the switch back on.
        recordDetailSwitch.setOnCheckedChangeListener { _, isChecked ->
            trackSwitchToggle(isChecked)
            if (isChecked) {
                Log.e("录音改造xxx", "开始录音")
                detailVm.queryRecordStatus()
            } else {
                val dialogTitle = getString(R.string.sc_record_status_detail_dialog_title)
                val dialogContent = getString(R.string.sc_record_status_detail_dialog_content)
                val dialogCancel = getString(R.string.sc_record_status_detail_dialog_cancel)
                val dialogConfirm = getString(R.string.sc_record_status_detail_dialog_confirm)
                this@SCTripRecordDetailsActivity.showConfirmDialog(dialogTitle, dialogContent, dialogCancel, dialogConfirm, false,{
                    Log.e("录音改造xxx", "结束录音")
                    trackSwitchClose()
                    detailVm.submitRecordSwitch(orderGuid, false)
                },{//不关闭
                    trackSwitchContinue()
                    recordDetailSwitch.setCheckedNoEvent(true)
                })

            }
        }

        // Tapping the error layout repeats the same page request that onCreate makes.
        layoutException?.setOnClickListener {
            detailVm.loadRecordAuth(userType.toString(), orderGuid)
        }

        AudioRecordManager.addListener(this)

        SCAudioManager.addListener(this )
    }

    private fun observeViewModel() {

        // Each null text field falls back to its string resource. The switch follows local
        // recording first and then soundOpenStatus "1". The timer is refreshed even when data is
        // null.
        detailVm.recordAuthData().observe(this) { data ->
            data?.also {
                topBarView.setTitle(it.pageTitle?: getString(R.string.sc_record_status_detail_title))
                recordDetailTitle.text = it.title?: getString(R.string.sc_record_status_detail_title)
                recordDetailSubtitle.text = it.subTitle?: getString(R.string.sc_record_status_detail_subtitle)
                recordDetailUrlDesc.text = it.urlDesc?: getString(R.string.sc_record_status_detail_url_desc)
                loadPageBody(pageBodyUrl = it.pageBody)
                updateSwitchState(it.soundOpenStatus == "1")
            }
            refreshRecordTimer()
        }

        // Loading and error states are handed to ApiState.handleState with no extra handling on
        // this page.
        detailVm.apiState().observe(this) { state ->
            ApiState.handleState(this@SCTripRecordDetailsActivity, state, null)
        }

        // On success the switch follows the submitted state, and only an "open" result starts
        // recording. On a failed "open" request recording stops only when canStop() allows it;
        // otherwise the switch stays on and the server message, or the default can-not-stop text,
        // is shown. On a failed "close" request recording goes on and the switch is set back to
        // on.
        detailVm.submitResult().observe(this) { state ->
            if (state.isSuccess()) {
                if (state.isOpen()) {
                    recordDetailSwitch.setCheckedNoEvent(true)
                    startRecordIfReady()
                } else {
                    recordDetailSwitch.setCheckedNoEvent(false)
                }
            } else {
                if (state.isOpen()){
                    if (state.canStop()) {
                        SCAudioManager.stopRecord(this@SCTripRecordDetailsActivity)
                    } else {
                        recordDetailSwitch.setCheckedNoEvent(true)
                        val message = state.message() ?: getString(R.string.sc_record_status_detail_can_not_stop)
                        HMUIToast.toastLong(this@SCTripRecordDetailsActivity, message)
                    }
                }else{
                    recordDetailSwitch.setCheckedNoEvent(true)
                }
            }
        }

        // soundAuthStatus "1" goes straight to the microphone request. Any other value opens the
        // security center flow with request code 2 and source "1005" and turns the switch off. Its
        // result is passed to handleActivityResult, while its arrival and lost callbacks do
        // nothing.
        detailVm.recordStatus().observe(this) { data ->
            data?.let {
                if (it.soundAuthStatus == "1") {
                    this@SCTripRecordDetailsActivity.requestAudioPermission()
                } else {
                    SecurityCenterStarter.startForResult(this, 2, "1005", userType, orderGuid, orderStatus,
                        object : SecurityCenterStarter.OnSecurityCenterCompleteListener {
                            override fun onArrival() {}

                            override fun onLost() {}

                            override fun onActivityResult(
                                requestCode: Int,
                                resultCode: Int,
                                data: Intent?
                            ) {
                                this@SCTripRecordDetailsActivity.handleActivityResult(requestCode, resultCode, data)
                            }
                        })
                    recordDetailSwitch.setCheckedNoEvent(false)
                }
            }
        }
    }

    private fun trackPageView() {
        // 上报页面曝光事件
        val event = PageViewEvent("risk", "Risk_HitchRecordSwitch")
        event.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(event)
    }

    /**
     * Paired with trackPageView and sent from onDestroy.
     */
    private fun trackPageViewOut() {
        // 上报页面离开事件
        val event = PageViewOutEvent("risk", "Risk_HitchRecordSwitch")
        event.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(event)
    }

    /**
     * JavaScript is enabled on the body WebView before the page request, so that it is on by the
     * time loadPageBody runs from the observer.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)



        // The extras are read before the observers and listeners are set up, because every later
        // request and check uses them.
        userType = intent.getIntExtra("userType", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        driverOrderGuid = intent.getStringExtra("driverOrderGuid")
        orderStatus = intent.getIntExtra("orderStatus", -1)
        Logger.setDebug(true)
        Logger.info("xxxx,", "userType is $userType orderGuid is $orderGuid")
        Logger.info(
            "xxxx,",
            "driverOrderGuid is $driverOrderGuid orderStatus is $orderStatus"
        )
        recordDetailContent.settings.javaScriptEnabled = true
        observeViewModel()
        bindClickListeners()
        // This is the first page request; its result reaches the recordAuthData observer
        // registered just above.
        detailVm.loadRecordAuth(userType.toString(), orderGuid)
        trackPageView()
        // Loads the header image into the sc_record_status_detail view, with Glide's animation
        // turned off.
        Glide.with(this)
            .load("https://resource.example/sc_record_status_detail.webp")
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .dontAnimate()
            .into(findViewById<ImageView>(R.id.sc_record_status_detail))
    }

    //检测，手机是否属于司机角色
    private fun isDriverRole(): Boolean {
        val businessType = userType
        val loggerMessage = "角色businessType（2是司机）:$businessType"
        return userType == 2
    }

    /**
     * Prefers AudioRecordManager: its start time is used, and this order is taken from its
     * recording list when present; otherwise SCAudioManager's base time and recording order are
     * used. Example: with orderGuid "A" and the V2 list ["B"], the order falls back to
     * SCAudioManager's, and the timer runs only if that order is "A".
     */
    private fun refreshRecordTimer() {
        val manager = AudioRecordManager
        var baseTimeForStaring = manager.getCurrentStartElapsedTime()
        if (baseTimeForStaring == null) {
            baseTimeForStaring = SCAudioManager.getRecordBaseTime()
        }
        val ordersRecording = manager.getRecordOrderIds()
        val recordingOrder = if (ordersRecording?.firstOrNull {
                it == orderGuid
            } != null) {
            ordersRecording?.firstOrNull {
                it == orderGuid
            }
        } else {
            SCAudioManager.getRecordingOrderGuid()
        }
        // The timer runs only when a base time exists and the recording order equals this page's
        // order; otherwise it is stopped, reset to the start-time text, and the recording label is
        // hidden.
        if (baseTimeForStaring != null && !TextUtils.isEmpty(recordingOrder) && recordingOrder == orderGuid) {
            viewChronometer.onChronometerTickListener = ChronometerFormatFix()
            // The Chronometer counts from an elapsedRealtime base, so the shown time measures from
            // when recording started, not from when the page opened.
            viewChronometer.base = baseTimeForStaring
            viewChronometer.start()
            if (isDriverRole()) {
                //司机角色页面中不显示“录音中”
                layoutAudioRecording.gone()
            } else {
                layoutAudioRecording.visible()
            }
        } else {
            viewChronometer.stop()
            viewChronometer.text = getString(R.string.sc_safe_guarantee_start_time)
            layoutAudioRecording.gone()
        }
    }

    /**
     * Local state wins: if SCAudioManager is recording this order, the switch is on whatever the
     * server says. Otherwise the server's open flag counts only with the microphone granted.
     * Example: server open but permission denied gives switch off and a reportNoPermission call.
     */
    private fun updateSwitchState(serverStatusIsOpen: Boolean?) {
        val isRecording = SCAudioManager.isRecording()
        val recordingOrder = SCAudioManager.getRecordingOrderGuid()
        if (isRecording && !TextUtils.isEmpty(orderGuid) && orderGuid == recordingOrder) {
            recordDetailSwitch.setCheckedNoEvent(true)
        } else if (serverStatusIsOpen == true && hasAudioPermission()) {
            recordDetailSwitch.setCheckedNoEvent(true)
        } else {
            if (!hasAudioPermission()) {
                detailVm.reportNoPermission(orderGuid)
            }
            recordDetailSwitch.setCheckedNoEvent(false)
        }
    }

    /**
     * Removes both manager listeners so that the managers stop calling back into a destroyed page.
     */
    override fun onDestroy() {
        super.onDestroy()
        AudioRecordManager.removeListener(this)
        SCAudioManager.removeListener(this)
        trackPageViewOut()
    }


    //加载pagebody断网缓存处理
    private fun loadPageBody(pageBodyUrl: String?) {
        //url不是http链接时，加载离线缓存
        val realUrl =
            if (pageBodyUrl?.startsWith("http") == true)
                pageBodyUrl
            else
                "file:///android_asset/sc_offline_record.html?page=openRecord"
        // Any pageBody that does not start with "http", including null, makes realUrl the bundled
        // offline asset page.
        recordDetailContent.loadUrl(realUrl)
    }

    private fun showAudioPermissionDialog() {
        val title = getString(R.string.sc_record_audio_permission_title)
        val subtitle = getString(R.string.sc_record_audio_permission_subtitle).format2Html()
        val negative = getString(R.string.sc_record_audio_permission_negative)
        val positive = getString(R.string.sc_record_audio_permission_positive)
        // The cancel button has no action. The confirm button opens the system settings, and on
        // return the microphone is requested again only if it is now granted, which then leads to
        // submitting "open".
        showConfirmDialog(title, subtitle, negative, positive, true, null, {
            // 跳转系统设置页，返回后再检查录音权限
            AndPermission.with(this@SCTripRecordDetailsActivity)
                .runtime()
                .setting()
                .onComeback {
                    if (hasAudioPermission()) {
                        requestAudioPermission()
                    }
                }
                .start()
        })
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Called only after a successful "open" submit. Recording starts only with a non-empty
     * orderGuid and orderStatus 50; any other status returns and leaves the switch as it is. With
     * status 50, a userType of -1 turns the switch off and logs instead. The AudioIntent carries
     * source "1005", the same code passed to SecurityCenterStarter.
     */
    private fun startRecordIfReady() {
        if (!TextUtils.isEmpty(orderGuid)) {
            if (50 != orderStatus) {
                return
            }
            if (-1 == orderStatus || -1 == userType) {
                Logger.warn("startRecord orderGuid=" + orderGuid + " orderStatus=" + orderStatus + " userType=" + userType + "  do nothing")
                recordDetailSwitch.setCheckedNoEvent(false)
                return
            }
            SCAudioManager.startRecord(
                this,
                AudioIntent(orderGuid!!, driverOrderGuid, orderStatus, userType, "1005")
            )
        }
    }


    private fun trackSwitchToggle(isChecked: Boolean) {
        // 上报录音开关点击事件
        val event =
            ClickButtonEvent("risk", "Risk_HitchRecordSwitch", "Risk_HitchRecordSwitch_onandoff")
        // type is 1 for on and 2 for off. This is sent for every user toggle, before the status
        // query or the close dialog.
        event.putBusinessInfo("type", if (isChecked) 1 else 2)
        event.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(event)
    }


    override fun onRecordPause(orderId: String?) {
        SCAudioNotifier.notifyRecordPause(this, orderId)
    }

    /**
     * Start and stop go to both helpers and then refresh the timer, so the chronometer and the
     * recording label follow the managers' state while the page is open.
     */
    override fun onRecordStart(orderId: String) {
        AudioRecordCallbackDispatcher.onRecordStart(this, orderId)
        SCAudioNotifier.notifyRecordStart(this, orderId)
        refreshRecordTimer()
    }

    override fun onRecordStop(orderId: String) {
        AudioRecordCallbackDispatcher.onRecordStop(this, orderId)
        SCAudioNotifier.notifyRecordStop(this, orderId)
        refreshRecordTimer()
    }

    override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {

    }

    override fun onUploadComplete(
        orderId: String,
        title: String?,
        content: String?
    ) {
        AudioRecordCallbackDispatcher.onUploadComplete(this, orderId, title, content)
        SCAudioNotifier.notifyRecordError(this, orderId, title, content)

        // Upload results for other orders are only relayed; the dialog appears only for this
        // page's order.
        if (orderId == orderGuid) showNoticeDialog(this, title, content)
    }

    override fun onUploadFail(
        orderId: String?,
        errorCode: Int,
        errorMsg: String
    ) {
    }

    /**
     * The database, V2 and service callbacks are only relayed to AudioRecordCallbackDispatcher
     * with this activity as context; the page's own views do not change.
     */
    override fun onDBError(code: Int, message: String?) {
        AudioRecordCallbackDispatcher.onDBError(this, code, message)
    }

    override fun onRecordErrorV2(
        orderGuids: List<String?>?,
        errorType: Int,
        errorMsg: String?
    ) {
        AudioRecordCallbackDispatcher.onRecordErrorV2(this, orderGuids, errorType, errorMsg)
    }

    override fun onRecordStartV2(orderGuids: List<String?>?) {
        AudioRecordCallbackDispatcher.onRecordStartV2(this, orderGuids)
    }

    override fun onRecordStopV2(orderGuids: List<String?>?) {
        AudioRecordCallbackDispatcher.onRecordStopV2(this, orderGuids)
    }

    override fun onUploadFailV2(
        orderGuids: List<String?>?,
        errorType: Int,
        errorMsg: String?
    ) {
        AudioRecordCallbackDispatcher.onUploadFailV2(this, orderGuids, errorType, errorMsg)
    }

    override fun onFrontServiceError(code: Int, message: String?) {
        AudioRecordCallbackDispatcher.onFrontServiceError(this, code, message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that come through the activity and through the security center listener both
        // reach the same handler.
        handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only request code 1 with RESULT_OK is handled. A resultAuth of 1 or 2 turns the switch on at
     * once if the microphone is already granted, then requests the microphone, whose grant submits
     * "open". Any other value, or a null intent, does nothing.
     */
    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1 -> if (resultCode == RESULT_OK) {
                data?.let {
                    val result = it.getIntExtra("resultAuth", -1)
                    Logger.debug("onActivityResult  result=$result")
                    if (result == 1 || result == 2) {
                        if (hasAudioPermission()) {
                            recordDetailSwitch.setCheckedNoEvent(true)
                        }
                        requestAudioPermission()
                    }
                }
            }
        }
    }
}
