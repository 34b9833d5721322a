/*
 * Shows a bottom-sheet dialog with the safety guarantee items and safety tips for one trip order,
 * and runs that order's sound-recording switch. newInstance packs the order data into arguments,
 * onCreate reads them back, and onViewCreated dismisses the dialog unless all of it is present.
 * After that check it seeds the view model's info LiveData, wires listeners, binds both lists and
 * starts observing. Moving the record switch calls view-model requests whose LiveData results,
 * handled in observeViewModel, may start or stop recording, open an authorization page or ask for
 * microphone permission. Both audio managers call back into this dialog to keep the chronometer
 * and switch in step; onDestroy removes those listeners and emits the page-out event that pairs
 * with the page-view event sent from onCreate.
 */
package com.cytavel.middle.securitycenter.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Chronometer
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.adapter.SafeGuaranteeTipListAdapter
import com.cytavel.middle.securitycenter.adapter.SafeGuaranteeTopAdapter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.middle.securitycenter.audiorecordV2.AudioListener
import com.cytavel.middle.securitycenter.audiorecordV2.AudioRecordManager
import com.cytavel.middle.securitycenter.entity.AudioIntent
import com.cytavel.middle.securitycenter.net.result.GuaranteeEntry
import com.cytavel.middle.securitycenter.net.result.SafeGuaranteeResult
import com.cytavel.middle.securitycenter.util.ChronometerFormatFix
import com.cytavel.middle.securitycenter.util.formatText
import com.cytavel.middle.securitycenter.util.isAudioPermissionGranted
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.middle.securitycenter.vm.SafeGuaranteeVm
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.ui.widget.HMUIToast
import com.yanzhenjie.permission.AndPermission

class SCTripSafeGuaranteeDialog : SCBaseDialog(), SCAudioListener, AudioListener {

    /**
     * Scoped to this dialog through ViewModelProviders.of(this), so every observer and request
     * below shares one instance.
     */
    val safeGuaranteeVm by lazy {
        ViewModelProviders.of(this).get(SafeGuaranteeVm::class.java)
    }
    /**
     * orderGuid is read only on first access of this lazy value, which normally happens in
     * onViewCreated after onCreate has filled it; a null guid becomes an empty string.
     */
    private val topAdapter by lazy {
        SafeGuaranteeTopAdapter(
            com.cytavel.hellobikeatlas.R.layout.item_sc_trip_safe_guarantee,
            orderGuid ?: ""
        )
    }
    private val tipsAdapter by lazy { SafeGuaranteeTipListAdapter(com.cytavel.hellobikeatlas.R.layout.item_sc_safe_guarantee_tip) }

    /**
     * These fields are filled only from the arguments in onCreate, and the guard in onViewCreated
     * depends on them.
     */
    private var safeGuaranteeInfo: SafeGuaranteeResult? = null
    private var orderGuid: String? = null
    private var driverOrderGuid: String? = null
    private var orderStatus: Int? = null
    private var userType: Int? = null

    /**
     * Assigned at the start of onViewCreated; the audio listeners that touch recyclerViewTop are
     * registered only after these assignments, in initListeners.
     */
    private lateinit var recyclerViewTop: RecyclerView
    private lateinit var recyclerViewTips: RecyclerView
    private lateinit var tvTopTitle: TextView
    private lateinit var tvTipsTitle: TextView
    private lateinit var tvClose: TextView

    companion object {
        /**
         * The bundle keys written here must match the ones onCreate reads, or the dialog dismisses
         * itself on open.
         */
        fun newInstance(
            data: SafeGuaranteeResult,
            userType: Int,
            orderGuid: String,
            driverOrderGuid: String?,
            orderStatus: Int
        ): SCTripSafeGuaranteeDialog {
            return SCTripSafeGuaranteeDialog()
                .apply {
                    arguments = Bundle().apply {
                        putParcelable("SafeGuaranteeInfo", data)
                        putString("orderGuid", orderGuid)
                        putString("driverOrderGuid", driverOrderGuid)
                        putInt("userType", userType)
                        putInt("orderStatus", orderStatus)
                    }
                }
        }
    }

    override fun getContentViewId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.dialog_sc_trip_safe_guarantee
    }

    /**
     * Asks the base dialog to present this content as a bottom sheet.
     */
    override fun isBottomSheet(): Boolean {
        return true
    }

    override fun getTheme(): Int {
        return R.style.sc_dialog_theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // With no arguments at all every field stays null, and onViewCreated then dismisses
            // the dialog.
            safeGuaranteeInfo = args.getParcelable<SafeGuaranteeResult>("SafeGuaranteeInfo")!!
            orderGuid = args.getString("orderGuid")
            driverOrderGuid = args.getString("driverOrderGuid")
            // Bundle.getInt returns 0 for a missing key, so orderStatus and userType are never
            // null once arguments exist.
            orderStatus = args.getInt("orderStatus")
            this.userType = args.getInt("userType")
        }
        // Runs after orderGuid is read so the page-view event carries it; reportPageViewOut in
        // onDestroy closes the pair.
        reportPageView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerViewTop = view.findViewById(R.id.recyclerViewTop)
        recyclerViewTips = view.findViewById(R.id.recyclerViewTips)
        tvTopTitle = view.findViewById(R.id.tvTopTitle)
        tvTipsTitle = view.findViewById(R.id.tvTipsTitle)
        tvClose = view.findViewById(R.id.tvClose)

        // Leaves before any adapter or observer is set up, so none of the later code runs on
        // incomplete data.
        if (TextUtils.isEmpty(orderGuid) || orderStatus == null || userType == null || safeGuaranteeInfo == null) {
            dismiss()
            return
        }

        recyclerViewTop.layoutManager = LinearLayoutManager(context)
        recyclerViewTop.adapter = topAdapter
        recyclerViewTips.layoutManager = LinearLayoutManager(context)
        recyclerViewTips.adapter = tipsAdapter

        // The value is set before observing, so the info observer also gets it once the dialog
        // starts; bindData then runs a second time and the record status is refetched if recording
        // is active.
        this.safeGuaranteeVm.info.value = safeGuaranteeInfo
        this.initListeners()
        this.bindData()
        this.observeViewModel()
    }

    /**
     * Registers this dialog with both audio managers and wires row clicks, the record switch, the
     * adapter's permission callback and the close button.
     */
    private fun initListeners() {
        // 注册录音器状态回调与通知点订阅
        AudioRecordManager.addListener(this)
        SCAudioManager.addListener(this)

        // 监听item的点击事件
        topAdapter.setOnItemClickListener { adapter, view, position ->
            val dataEntry = adapter.getItem(position)
            // Only CONTACT and INSURE rows respond to clicks; each reports tools_status 1 when the
            // button label reads 已设置 (set) or 已生效 (in effect) and 0 otherwise.
            if (dataEntry != null && dataEntry is GuaranteeEntry) {
                when (dataEntry.itemId) {
                    "CONTACT" -> {
                        // 应急联系人
                        openEmergencyContact(dataEntry)
                        // 进入人行为上报
                        reportButtonClick(
                            dataEntry.itemName,
                            "",
                            if (TextUtils.equals(
                                    "已设置",
                                    dataEntry.buttonLabel
                                )
                            ) 1 else 0
                        )
                    }
                    "INSURE" -> {
                        // 保险参保
                        openInsureUrl(dataEntry.url, dataEntry)
                        // 进入人行为上报
                        reportButtonClick(
                            dataEntry.itemName,
                            dataEntry.url,
                            if (TextUtils.equals("已生效", dataEntry.buttonLabel)) {
                                1
                            } else {
                                0
                            }
                        )
                    }
                }
            }
        }
        // 监听录音开关切换
        topAdapter.setSwitchChangeListener { guaranteeEntry, check, _ ->
            if (guaranteeEntry.itemId == "SOUND_RECORD") {
                // Turning on only asks for the record status, and the recordStatus observer
                // decides what comes next; turning off submits false, and submitResult settles the
                // switch.
                if (check) {
                    safeGuaranteeVm.fetchRecordStatus()
                } else {
                    orderGuid?.let {
                        safeGuaranteeVm.submitRecordStatus(it, false)
                    }
                }
                // 上报点击事件
                reportButtonClick(
                    guaranteeEntry.itemName,
                    "",
                    if (check) 1 else 0
                )
            }
        }
        // When the adapter calls its permission-request callback, the disabled sound config is
        // synced to the server for this order.
        topAdapter.setPermissionRequestCallback {
            safeGuaranteeVm.syncDisableSoundConfig(orderGuid)
        }
        tvClose.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Binds the three view-model LiveData streams to the dialog lifecycle; each result may correct
     * the record switch after the server answers.
     */
    private fun observeViewModel() {
        safeGuaranteeVm.info.observe(this, Observer {
            this.bindData()
            // Refetching here runs the recordStatus observer again, which re-checks authorization
            // and permission for an ongoing recording.
            if (topAdapter.isAudioRecordingActive()) {
                safeGuaranteeVm.fetchRecordStatus()
            }

        })
        safeGuaranteeVm.recordStatus.observe(this, Observer {
            // Results can arrive after the dialog has detached, and everything below needs a
            // context.
            if (context == null) {
                return@Observer
            }
            if (it == null) {
                // A null status means the fetch gave nothing usable, so the switch goes back off.
                getRecordSwitch()?.setCheckedNoEvent(false)
                return@Observer
            }
            // Status "1" goes on to the permission check; any other value opens the authorization
            // page with scene "1003", the same scene startRecord passes to the recorder.
            if (it.soundAuthStatus == "1") {
                checkAndStartRecord()
            } else {
                // 跳转到授权页
                SecurityCenterStarter.open(
                    context!!,
                    3,
                    "1003",
                    userType!!,
                    orderGuid,
                    orderStatus,
                    object : SecurityCenterStarter.OnSecurityCenterCompleteListener {
                        override fun onArrival() {}

                        override fun onLost() {}

                        override fun onActivityResult(
                            requestCode: Int,
                            resultCode: Int,
                            data: Intent?
                        ) {
                            // The page's result reaches handleAuthResult, which reacts only to
                            // request code 1.
                            handleAuthResult(requestCode, resultCode, data)
                        }
                    })
                // The switch stays off until the authorization result comes back through
                // handleAuthResult.
                safeGuaranteeVm.refreshFlag.value = true
                getRecordSwitch()?.setCheckedNoEvent(false)
            }
        })
        safeGuaranteeVm.submitResult.observe(this, Observer {
            // When soundConfigState is set, success turns the switch on and starts recording;
            // failure turns it off.
            if (it.soundConfigState) {
                if (it.success) {
                    getRecordSwitch()?.setCheckedNoEvent(true)
                    startRecord()
                } else {
                    getRecordSwitch()?.setCheckedNoEvent(false)
                }
                return@Observer
            }

            // Otherwise the result is for a stop request, so a failure leaves the switch on.
            if (!it.success) {
                getRecordSwitch()?.setCheckedNoEvent(true)
                return@Observer
            }

            // A stop is carried out only when the server allows it; if not, the switch stays on
            // and the server message is toasted, or a default string when there is none.
            if (it.canStopRecord) {
                getRecordSwitch()?.setCheckedNoEvent(false)
                context?.let { ctx ->
                    SCAudioManager.stopRecord(ctx)
                }
            } else {
                getRecordSwitch()?.setCheckedNoEvent(true)
                context?.let { ctx ->
                    HMUIToast.toastLong(
                        ctx,
                        it.canNotStopMsg ?: getString(R.string.sc_record_status_detail_can_not_stop)
                    )
                }
            }
        })
    }

    /**
     * Does nothing until info holds a value; each call replaces both adapters' data in full.
     */
    private fun bindData() {
        val data = safeGuaranteeVm.info.value
            ?: return
        tvTopTitle.text = data.guaranteeTitle
        topAdapter.setNewData(data.guaranteeItem)
        tvTipsTitle.text = data.safeTipTitle
        tipsAdapter.setNewData(data.safeTips)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after returning from the contact, insurance or
        // authorization pages.
        orderGuid?.let {
            safeGuaranteeVm.fetchIfNeeded(it)
        }
    }

    private fun startRecord() {
        // Re-checks the same fields as the guard in onViewCreated, because it is reached from an
        // asynchronous submit result.
        if (TextUtils.isEmpty(orderGuid) || orderStatus == null || userType == null) {
            Logger.error("startRecord orderGuid=$orderGuid orderStatus=$orderStatus userType=$userType  do nothing")
            getRecordSwitch()?.setCheckedNoEvent(false)
            return
        }

        context?.let {
            // Nothing starts when the dialog has no context, and the switch then keeps whatever
            // state the caller set.
            SCAudioManager.startRecord(
                it,
                AudioIntent(
                    orderGuid!!,
                    driverOrderGuid,
                    orderStatus!!,
                    userType!!,
                    "1003"
                )
            )
        }
    }

    /**
     * Both start and stop only recompute the timer; updateRecordTimer decides from the managers'
     * state whether the recording belongs to this order.
     */
    override fun onRecordStart(orderId: String) {
        Logger.debug("onRecordStart target=$orderGuid  currentOrderId=$orderId")
        updateRecordTimer()
    }

    override fun onRecordStop(orderId: String) {
        Logger.debug("onRecordStop target=$orderGuid  currentOrderId=$orderId")
        updateRecordTimer()
    }

    override fun onUploadFail(orderId: String?, errorCode: Int, errorMsg: String) {
    }

    override fun onRecordError(orderId: String, errorCode: Int, errorMsg: String) {
        Logger.error("onRecordError target=$orderGuid  currentOrderId=$orderId")
    }

    /**
     * A blank title falls back to the default upload-success string.
     */
    override fun onUploadComplete(orderId: String, title: String?, content: String?) {
        val toastStr = if (TextUtils.isEmpty(title)) {
            this.getString(R.string.sc_safe_guarantee_upload_success)
        } else {
            title!!
        }
        context?.let {
            HMUIToast.toastLong(it, toastStr)
        }
    }

    /**
     * With the permission granted, the server is told recording is on, and the submitResult
     * observer calls startRecord; without it, the server is told it is off and the user is asked
     * for permission.
     */
    private fun checkAndStartRecord() {
        if (TextUtils.isEmpty(orderGuid)) {
            return
        }
        if (isAudioPermissionGranted(this)) {
            // 通知服务端 已经处于录音中
            safeGuaranteeVm.submitRecordStatus(orderGuid!!, true)
        } else {
            // 同步服务端 已关闭录音
            safeGuaranteeVm.syncDisableSoundConfig(orderGuid)
            getRecordSwitch()?.setCheckedNoEvent(false)
            showAudioPermissionDialog()
        }
    }

    private fun showAudioPermissionDialog() {
        val title = getString(R.string.sc_record_audio_permission_title)
        val subTitle = formatText(getString(R.string.sc_record_audio_permission_subtitle))
        val negText = getString(R.string.sc_record_audio_permission_negative)
        val positiveText = getString(R.string.sc_record_audio_permission_positive)

        // Both buttons report a float click: cancel sends "2" and confirm sends "1".
        showConfirmDialog(this, title, subTitle, negText, positiveText, true, {
            onPermissionDialogCancel(it)
        }) {
            onPermissionDialogConfirm(it)
        }
    }

    private fun onPermissionDialogCancel(@Suppress("UNUSED_PARAMETER") view: View) {
        reportFloatButtonClick("2")
    }

    private fun onPermissionDialogConfirm(@Suppress("UNUSED_PARAMETER") view: View) {
        // Opens the system settings page; onComeback runs when the user returns, whatever they
        // chose there.
        AndPermission.with(this)
            .runtime()
            .setting()
            .onComeback { onAudioPermissionGranted() }
            .start()
        reportFloatButtonClick("1")
    }

    private fun onAudioPermissionGranted() {
        // If the permission is still missing, nothing happens and the switch stays off.
        if (isAudioPermissionGranted(this)) {
            checkAndStartRecord()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Authorization results can also arrive through the SecurityCenterStarter callback, and
        // both routes share this handler.
        handleAuthResult(requestCode, resultCode, data)
    }

    private fun handleAuthResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only on request code 1 with RESULT_OK and data; a missing resultAuth reads as -1
        // and is ignored, so only results 1 and 2 go further.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                val result = data.getIntExtra("resultAuth", -1)
                Logger.debug("onActivityResult  result=$result")
                if (result == 1 || result == 2) {
                    context?.let {
                        if (isAudioPermissionGranted(this)) {
                            // Shows the switch on straight away when permission is already
                            // granted; checkAndStartRecord then submits true, or turns the switch
                            // off and asks for permission.
                            getRecordSwitch()?.setCheckedNoEvent(true)
                        }
                        checkAndStartRecord()
                    }
                }
            }
        }
    }

    private fun openEmergencyContact(entry: GuaranteeEntry) {
        // Users who are not logged in go to the login route and the contact page is not opened.
        if (!isLogin) {
            HelloRouter.start(this.context, "/user/login").start()
            return
        }

        try {
            context?.let {
                val intent = Intent()
                // The activity is started by class name, and any exception the launch throws is
                // caught and printed so the dialog stays open.
                intent.setClassName(
                    context!!,
                    "com.cytavel.middle.securitycenter.activity.EmergencyContactActivity"
                )
                it.startActivity(intent)
            }
            // Set only when no exception was thrown, so a failed launch leaves the flag unchanged.
            safeGuaranteeVm.refreshFlag.value = true
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    private fun openInsureUrl(url: String?, entry: GuaranteeEntry) {
        // A null url does nothing and leaves refreshFlag unset; the url is trimmed before loading.
        url?.let {
            WebStarter.create(this.context)
                .setUrl(it.trim())
                .start()
            safeGuaranteeVm.refreshFlag.value = true
        }
    }

    /**
     * Finds the SOUND_RECORD row and sets its chronometer and switch from what the two audio
     * managers report.
     */
    private fun updateRecordTimer() {
        val data = safeGuaranteeVm.info.value ?: return
        val guaranteeItem = data.guaranteeItem ?: return
        if (guaranteeItem.isEmpty()) {
            return
        }
        for (index in 0..(guaranteeItem.size - 1)) {
            val item = guaranteeItem[index]
            if ("SOUND_RECORD" == item.itemId) {
                // 获取到录音按钮
                val recordSwitch = topAdapter.getViewByPosition(
                    recyclerViewTop,
                        index,
                    R.id.record_detail_switch
                ) as? SwitchButton
                // 获取到录音计时器
                val chronometer = topAdapter.getViewByPosition(
                    recyclerViewTop,
                    index,
                    R.id.view_chronometer
                ) as? Chronometer

                // A null chronometer means the row has no view yet, so the method runs again after
                // the next layout pass.
                if (chronometer == null) {
                    recyclerViewTop.post {
                        updateRecordTimer()
                    }
                    return
                }

                // 获取到录音正在进行中的起始点
                var startRecordElapsedRealTime = AudioRecordManager.getCurrentStartElapsedTime()
                // The start time from AudioRecordManager comes first; SCAudioManager's base time
                // is used only when it has none.
                if (startRecordElapsedRealTime == null) {
                    startRecordElapsedRealTime = SCAudioManager.getRecordBaseTime()
                }

                // The recording counts as this order's when AudioRecordManager lists orderGuid, or
                // when SCAudioManager reports orderGuid as the order it is recording.
                val targetOrderGuid = (AudioRecordManager.getRecordOrderIds()
                    ?.find { curId ->
                        curId == orderGuid
                    }
                    ?: SCAudioManager.getRecordingOrderGuid())

                // Chronometer shows SystemClock.elapsedRealtime minus base, so a recording started
                // 90000 ms earlier is shown as 90 seconds elapsed.
                if (!TextUtils.isEmpty(targetOrderGuid) && targetOrderGuid == orderGuid && startRecordElapsedRealTime != null) {
                    chronometer.onChronometerTickListener = ChronometerFormatFix()
                    chronometer.base = startRecordElapsedRealTime
                    chronometer.start()
                    recordSwitch?.setCheckedImmediatelyNoEvent(true)
                } else {
                    // 停止计时器
                    chronometer.stop()
                    // A recording that is missing or belongs to another order resets the timer
                    // text and turns the switch off without animation.
                    chronometer.text = getString(R.string.sc_safe_guarantee_start_time)
                    recordSwitch?.setCheckedImmediatelyNoEvent(false)
                }
            }
        }
    }

    /**
     * Returns the switch of the first SOUND_RECORD row, or null when info is missing, there is no
     * such row, or its view is not a SwitchButton.
     */
    private fun getRecordSwitch(): SwitchButton? {
        val safeGuaranteeResult = this.safeGuaranteeVm.info.value
        if (safeGuaranteeResult != null) {
            val guaranteeItemList = safeGuaranteeResult.guaranteeItem
            if (guaranteeItemList != null && guaranteeItemList.isNotEmpty()) {
                for (index in 0..(guaranteeItemList.size - 1)) {
                    val item = guaranteeItemList[index]
                    if ("SOUND_RECORD" == item.itemId) {
                        val recordSwitch = this.topAdapter.getViewByPosition(
                            this.recyclerViewTop,
                            index,
                            R.id.record_detail_switch
                        )
                        if (recordSwitch is SwitchButton) {
                            return recordSwitch
                        }
                        return null
                    }
                }
            }
        }
        return null
    }

    private fun reportPageView() {
        // Every event in this dialog uses category risk and page Risk_safetytools, with click_from
        // 1 and the order guid.
        val pageView:BaseUbtEvent = PageViewEvent(
            "risk",
            "Risk_safetytools"
        )
        pageView.putBusinessInfo("pax_journey_guid", orderGuid)
        pageView.putBusinessInfo("click_from", 1)
        HiUBT.getInstance().track(pageView)
    }

    private fun reportPageViewOut() {
        val pageViewOut:BaseUbtEvent = PageViewOutEvent(
            "risk",
            "Risk_safetytools"
        )
        pageViewOut.putBusinessInfo("pax_journey_guid", orderGuid)
        pageViewOut.putBusinessInfo("click_from", 1)
        HiUBT.getInstance().track(pageViewOut)
    }

    private fun reportButtonClick(buttonTip: String?, url: String?, switchStatus: Int) {
        // tools_status carries the 1 or 0 value chosen by the caller, and jumpUrl is empty except
        // for the insurance row.
        val clickButton:BaseUbtEvent = ClickButtonEvent(
            "risk",
            "Risk_safetytools",
            "RISK_SAFETYTOOLS_CLICK"
        )
        clickButton.putBusinessInfo("click_from", 1)
        clickButton.putBusinessInfo("pax_journey_guid", orderGuid)
        clickButton.putBusinessInfo("buttontitle", buttonTip)
        clickButton.putBusinessInfo("jumpUrl", url)
        clickButton.putBusinessInfo("tools_status", switchStatus)

        HiUBT.getInstance().track(clickButton)
    }

    /**
     * 上报浮窗点击
     */
    private fun reportFloatButtonClick(buttonName: String) {
        // Sent from the permission dialog buttons only.
        val clickButton:BaseUbtEvent = ClickButtonEvent(
            "risk",
            "Risk_safetytools",
            "risk_safetytools_Float"
        )
        clickButton.putBusinessInfo("click_from", 1)
        clickButton.putBusinessInfo("pax_journey_guid", orderGuid)
        clickButton.putBusinessInfo("buttonname", buttonName)

        HiUBT.getInstance().track(clickButton)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both managers held this dialog as a listener since initListeners, so removing it stops
        // callbacks to a destroyed dialog.
        AudioRecordManager.removeListener(this)

        SCAudioManager.removeListener(this)
        this.safeGuaranteeVm.detachObservers(this)
        reportPageViewOut()
    }

}
