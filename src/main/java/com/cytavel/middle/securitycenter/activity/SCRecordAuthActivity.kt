/*
 * Shows a consent page for recording authorization and reports the user's choice back to the
 * caller. onCreate takes the page data from the launching Intent, or fetches it for scene "1008".
 * initAll then renders a WebView body and up to two buttons, registers the view-model observers
 * and binds the clicks. Clicks are routed by sceneType into requestAuth, the microphone permission
 * flow or the system permission settings. Outcomes come back through RecordAuthVm.authResult or
 * the settings return callback and end in finishWithResult. Every submitAuth call passes through
 * requestAuth, which refuses to proceed unless the chooseCarView checkbox is selected.
 */
package com.cytavel.middle.securitycenter.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.format2Html
import com.cytavel.middle.securitycenter.util.hasRecordAudioPermission
import com.cytavel.middle.securitycenter.util.showAudioPermissionDialog
import com.cytavel.middle.securitycenter.vm.RecordAuthVm
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.ui.widget.HMUIToast
import com.sankuai.waimai.router.annotation.RouterUri
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback
import kotlinx.coroutines.launch

@RouterUri(
    path = ["/security/record/auth"]
)
class SCRecordAuthActivity : BaseBackActivity() {

    companion object

    /**
     * Created on first access and scoped to this activity, so authResult and apiState survive for
     * as long as the page is open.
     */
    private val recordAuthVm by lazy {
        ViewModelProviders.of(this).get(RecordAuthVm::class.java)
    }

    /**
     * The view lookups run on first use rather than at construction, when no layout exists yet.
     */
    private val contentWebView by lazy {
        findViewById<WebView>(R.id.record_auth_content_webview)
    }
    private val linkView by lazy {
        findViewById<TextView>(R.id.record_auth_link)
    }
    private val bottomBtnLayer by lazy {
        findViewById<LinearLayout>(R.id.bottom_btn_layer)
    }
    private val cancelView by lazy {
        findViewById<TextView>(R.id.record_auth_cancel)
    }
    private val confirmView by lazy {
        findViewById<TextView>(R.id.record_auth_confirm)
    }
    /**
     * Its isSelected flag is the consent checkbox, and requestAuth and requestPlatformPermission
     * return early with a toast while it is off.
     */
    private val chooseCarView by lazy {
        findViewById<ImageView>(R.id.ivChooseCar)
    }

    /**授权来源*/
    var authSource = -1
    /**
     * Page content: taken from the "recordSceneInfo" extra or fetched in onCreate; while it is
     * null, initData, the link and the buttons have nothing to work with.
     */
    var recordAuthResult: RecordAuthResult? = null
    var orderGuid: String? = null
    var userType = -1
    /**
     * Null when the caller passed no status, because onCreate maps the -1 default back to null.
     */
    var orderStatus: Int? = null
    var sceneNo: String? = null
    /**
     * 0 by default; values 1 and 3 change which buttons show in initData and how onConfirmClick
     * submits.
     */
    var sceneType = 0
    var customButtonText: String? = null


    /**
     * Filled by initData from the button type codes "1", "2" and "3"; which of them are non-null
     * decides the roles of cancelView and confirmView.
     */
    private var cancelButtonInfo: ButtonInfo? = null
    private var onlyAgreeButtonInfo: ButtonInfo? = null
    private var agreeButtonInfo: ButtonInfo? = null

    /**
     * Kept so that a new microphone request cancels the previous one before it starts.
     */
    private var platformPermission: PlatformPermission? = null

    /**
     * Empty when the extra is missing; it is only sent in tracking events.
     */
    var driverOrderGuid = ""
    /**
     * The result is 1 when the latest authResult value is a success and 0 when it failed or no
     * value exists yet; it is never 2 on this path. Tracking runs after finish() because finish
     * does not tear the activity down at once.
     */
    override fun goBack() {
        recordAuthVm.authResult().value?.let {
            if (it.isSuccess()) {
                finishWithResult(1)
            } else {
                finishWithResult(0)
            }
        } ?: finishWithResult(0)
        trackBackClick()
    }


    /**
     * Same result mapping as goBack, then the default back handling; no back click is tracked
     * here.
     */
    override fun onBackPressed() {
        recordAuthVm.authResult().value?.let {
            if (it.isSuccess()) {
                finishWithResult(1)
            } else {
                finishWithResult(0)
            }
        } ?: finishWithResult(0)
        super.onBackPressed()
    }


    /**
     * The Android result code is always RESULT_OK; the outcome travels in the "resultAuth" extra:
     * 0 for failed or absent authorization, 1 for only-agree, back after success, or return from
     * settings without the microphone, and 2 for agree paths.
     */
    private fun finishWithResult(resultCode: Int) {
        val intent = Intent()
        intent.putExtra("resultAuth", resultCode)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The page-out event fires on every destroy, including the fetch-failure path that never sent
     * a page view.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackPageViewOut()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Integer extras fall back to -1 (or 0 for sceneType), and string extras fall back to null
        // when absent.
        recordAuthResult = intent.getParcelableExtra<RecordAuthResult>("recordSceneInfo")
        authSource = intent.getIntExtra("recordAuthSource", -1)
        orderGuid = intent.getStringExtra("orderGuid")
        userType = intent.getIntExtra("userType", -1)
        orderStatus = intent.getIntExtra("orderStatus", -1)
        sceneNo = intent.getStringExtra("sceneNo")
        sceneType = intent.getIntExtra("sceneType", 0)
        customButtonText = intent.getStringExtra("customButtonText")

        driverOrderGuid = intent.getStringExtra("driverOrderGuid") ?: ""

        // -1 表示未传订单状态
        if (orderStatus == -1) {
            orderStatus = null
        }


        // JavaScript must be on before initData loads the page, which may happen only after the
        // fetch below completes.
        contentWebView.settings.javaScriptEnabled = true

        // Caller-supplied data renders immediately; otherwise the page asks SCRepo for scene
        // "1008".
        if (recordAuthResult != null) {
            initAll()
        } else {
            lifecycleScope.launch {
                // A missing orderGuid is sent as an empty string, and userType is sent as text,
                // e.g. "-1" when not passed.
                val result =
                    SCRepo.getRecordAuthInfo("1008", userType.toString(), orderGuid ?: "")
                val recordSceneInfo = result.data
                // Only a successful, visible result is shown; sceneNo and authSource are
                // overwritten so that submitAuth and tracking use the fetched scene. Any other
                // outcome toasts and finishes without setResult, so the caller gets the default
                // canceled result.
                if (result.isSuccess && recordSceneInfo?.visible == true) {
                    recordAuthResult = recordSceneInfo
                    sceneNo = "1008"
                    authSource = 4
                    // UI work is posted to the main thread whichever thread SCRepo resumes on.
                    runOnUiThread {
                        initAll()
                    }
                } else {
                    runOnUiThread {
                        toast(getString(R.string.sc_record_audio_auth_given))
                        finish()
                    }
                }

            }
        }


    }

    /**
     * initData must run first, because the button infos it fills are read by the click handlers
     * bound afterwards.
     */
    private fun initAll() {
        initData()
        observeViewModel()
        bindClickListeners()

        trackPageView()
    }

    private fun initData() {
        recordAuthResult?.let {
            topBar.setTitle(it.pageTitle ?: "")

            // A body starting with "http" is loaded as a URL; anything else is ignored in favour
            // of the bundled offline page opened with page=authorize.
            if (it.pageBody?.startsWith("http") == true) {
                contentWebView.loadUrl(it.pageBody!!)
            } else {
                contentWebView.loadUrl("file:///android_asset/sc_offline_record.html?page=authorize")
            }

            linkView.text = it.urlDesc ?: ""


            //初始化按钮
            if (it.buttons.isNullOrEmpty()) {
                bottomBtnLayer.gone()
            } else {
                bottomBtnLayer.visible()
                // Only the first two entries are read; a later entry of the same type overwrites
                // an earlier one. Example: types ["3","2","1"] set onlyAgree and agree, and cancel
                // stays null.
                var count = 0
                for (buttonInfo in it.buttons!!) {
                    if (count < 2) {
                        count++
                        when (buttonInfo.type) {
                            "1" ->
                                cancelButtonInfo = buttonInfo
                            "2" ->
                                agreeButtonInfo = buttonInfo
                            "3" ->
                                onlyAgreeButtonInfo = buttonInfo
                        }
                    }
                }


            }

            // When both agree variants exist, cancelView is reused as the only-agree button and
            // confirmView as the full agree button.
            if (agreeButtonInfo != null && onlyAgreeButtonInfo != null) {
                if (sceneType == 1 || sceneType == 3) {
                    // 场景1和3隐藏取消按钮
                    cancelView.gone()
                } else {
                    cancelView.visible()
                    cancelView.text = onlyAgreeButtonInfo!!.label ?: ""
                }
                confirmView.visible()
                // customButtonText from the Intent replaces the server label whenever it is given.
                confirmView.text = customButtonText ?: (agreeButtonInfo!!.label ?: "")
            } else {
                //根据按钮信息初始化按钮
                if (cancelButtonInfo != null && sceneType == 0) {
                    cancelView.visible()
                    cancelView.text = cancelButtonInfo!!.label ?: ""
                } else {
                    cancelView.gone()
                }


                if (agreeButtonInfo != null) {
                    confirmView.visible()
                    confirmView.text = customButtonText ?: (agreeButtonInfo!!.label ?: "")
                } else if (onlyAgreeButtonInfo != null) {
                    confirmView.visible()
                    confirmView.text = customButtonText ?: (onlyAgreeButtonInfo!!.label ?: "")
                } else {
                    confirmView.gone()
                }

            }

        }
    }


    /**
     * Both observers are bound to this activity's lifecycle; the apiState values are passed
     * straight to ApiState.handleState.
     */
    private fun observeViewModel() {
        recordAuthVm.authResult().observe(this) {
            onAuthDataChanged(it)

        }
        recordAuthVm.apiState().observe(this) {
            ApiState.handleState(this, it, null)
        }
    }

    private fun bindClickListeners() {
        cancelView.setOnClickListener {
            onCancelClick()
        }

        confirmView.setOnClickListener {

            onConfirmClick()

        }

        // Tapping toggles the checkbox, and only the transition to selected is tracked.
        chooseCarView.setOnClickListener {
            chooseCarView.isSelected = !chooseCarView.isSelected
            if (chooseCarView.isSelected) {
                trackTickClick()
            }

        }

        // Opens the agreement URL in a web page; nothing happens when the result or its url is
        // null.
        linkView.setOnClickListener {
            recordAuthResult?.let {
                it.url?.let { url ->
                    startActivity(WebStarter.create(this).setUrl(url).buildIntent())
                }
            }

        }


    }


    /**
     * cancelView has two roles. With a type-"1" button it just closes without a result. With
     * only-agree present it submits with onlyAuth, so permission is "0", and the page closes once
     * the result arrives.
     */
    private fun onCancelClick() {
        if (cancelButtonInfo != null) {
            finish()
            trackNotYetClick()
        } else if (onlyAgreeButtonInfo != null) {
            requestAuth(true, false, true)
            trackOnlyAgreeClick()
        } else {
            finish()
        }

    }

    /**
     * Scene types 1 and 3 check the checkbox here as well, so the toast inside requestAuth is not
     * reached from these branches.
     */
    private fun onConfirmClick() {
        when (sceneType) {
            1 -> {
                if (chooseCarView.isSelected) {
                    // The submission neither finishes nor toasts; the page result is decided later
                    // by onPermissionResult after the user returns from settings.
                    requestAuth(false, false, false)
                    androidAudioPermission()
                    trackAgreeClick()
                } else {
                    HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
                }

            }
            3 -> {
                if (chooseCarView.isSelected) {
                    requestAuth(false, false, false)
                    // Each click adds another observer beside the one from observeViewModel.
                    // Because this submission sets needFinish to false, only this observer closes
                    // the page, with 2 on success or 0 on failure.
                    recordAuthVm.authResult().observe(this) {
                        if (it != null) {
                            if (it.isSuccess()) {
                                finishWithResult(2)
                            } else {
                                finishWithResult(0)
                            }
                        }
                    }
                    trackAgreeClick()
                } else {
                    HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
                }

            }
            else -> {
                // The full agree path first asks for the microphone, and requestAuth runs from the
                // permission callback.
                if (agreeButtonInfo != null) {
                    requestPlatformPermission()
                    trackAgreeClick()
                } else if (onlyAgreeButtonInfo != null) {
                    requestAuth(true, false, true)
                    trackOnlyAgreeClick()
                }
            }
        }
    }

    /**
     * Opens the permission settings screen; onComeback fires when the user returns, whatever was
     * changed there.
     */
    fun androidAudioPermission() {
        AndPermission.with(this).runtime().setting().onComeback {
            onPermissionResult()
        }.start()
    }

    /**
     * On success, a toast appears only if requested, and the page finishes only if needFinish was
     * set: with 2 when an agree button exists, else 1 for only-agree, else it stays open. A
     * failure only toasts and leaves the page open.
     */
    private fun onAuthDataChanged(it: RecordAuthVm.AuthData) {
        if (it.isSuccess()) {
            if (it.isNeedToast()) {
                HMUIToast.toast(this, getString(R.string.sc_record_audio_auth_success))
            }
            if (it.isNeedFinish()) {
                if (agreeButtonInfo != null) {
                    finishWithResult(2)  //agree
                } else if (onlyAgreeButtonInfo != null) {
                    finishWithResult(1)  //onlyAgree
                }
            }
        } else {
            HMUIToast.toast(this, getString(R.string.sc_record_audio_auth_failed))

        }
    }

    /**
     * This reads the live permission state on return, independent of whether the earlier
     * submitAuth has answered yet.
     */
    private fun onPermissionResult() {
        if (hasRecordAudioPermission()) {
            finishWithResult(2)
        } else {
            finishWithResult(1)
        }
    }

    /**
     * needToast defaults to true, so callers that pass only needFinish get a success toast.
     */
    private fun requestAuth(needFinish: Boolean, needToast: Boolean = true, onlyAuth: Boolean = false) {
        //增加确认按钮是否勾选限制
        if (!chooseCarView.isSelected) {
            HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
            return
        }

        // "1" is sent only for a full authorization with the microphone already granted. Example:
        // scene type 1 without the microphone submits "0" before the settings screen opens.
        val permission = if (!onlyAuth) {
            if (hasRecordAudioPermission()) {
                "1"
            } else {
                "0"
            }
        } else {
            "0"
        }
        recordAuthVm.submitAuth(sceneNo, orderGuid, permission, needFinish, needToast)
    }

    private fun requestPlatformPermission() {
        if (!chooseCarView.isSelected) {
            HMUIToast.toast(this, getString(R.string.sc_auth_unselected_toast))
            return
        }

        // Cancelling first keeps at most one pending callback from calling requestAuth.
        platformPermission?.cancel()
        platformPermission = PlatformPermission.newInstance()
            .requestMicrophone(this, object : PlatformPermissionCallback() {
                override fun onGranted(data: MutableList<String>?) {
                    // Callbacks can arrive after the page has closed; they are dropped so nothing
                    // is submitted or shown on a dead activity.
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    // The microphone is granted at this point, so requestAuth sends permission "1"
                    // and the page finishes on success.
                    requestAuth(true)
                }

                override fun onDenied(
                    denied: MutableList<String>?,
                    partiGranted: MutableList<String>?
                ) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    // The consent is still submitted, without the microphone and without
                    // finishing, and the dialog then offers the settings route.
                    requestAuth(false)
                    showAudioPermissionDialogInternal()
                }
            })
    }

    /**
     * The subtitle resource is turned into HTML before display; the trailing true is passed
     * through to showAudioPermissionDialog unchanged.
     */
    private fun showAudioPermissionDialogInternal() {
        val title = getString(R.string.sc_record_audio_permission_title)
        val subtitle =
            getString(R.string.sc_record_audio_permission_subtitle).format2Html()
        val negativeText =
            getString(R.string.sc_record_audio_permission_negative)
        val positiveText =
            getString(R.string.sc_record_audio_permission_positive)
        showAudioPermissionDialog(title, subtitle, negativeText, positiveText, true,
            { onIgnoreClick() },
            { onOpenPermissionClick() })
    }

    // 忽略时无需处理
    private fun onIgnoreClick() {

    }

    /**
     * Same settings round-trip as androidAudioPermission, but the return leads to a resubmission
     * instead of an immediate result.
     */
    private fun onOpenPermissionClick() {
        AndPermission.with(this).runtime().setting().onComeback {
            onAudioPermissionGranted()
        }.start()
    }

    /**
     * Only a granted microphone resubmits, with finishing on and no toast; if it is still denied,
     * the page stays open.
     */
    private fun onAudioPermissionGranted() {
        if (hasRecordAudioPermission()) {
            requestAuth(true, false)
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_sc_record_auth_introduce
    }

    /**
     * 勾选框点击埋点
     */

    private fun trackTickClick() {
        // Sends a click event and a matching exposure event. The "node" field is added only for
        // scenes "1001" and "1002"; other scenes, including "1008", omit it.
        val buryPoint = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_tick"
        )
        when (sceneNo) {
            "1001" -> buryPoint.putBusinessInfo("node", 1)
            "1002" -> buryPoint.putBusinessInfo("node", 2)
        }
        buryPoint.putBusinessInfo("source", authSource)
        buryPoint.putBusinessInfo("role", userType)

        HiUBT.getInstance().track(buryPoint)


        val buryPoint_exposure =
            ExposeEvent(
                "risk",
                "Risk_HitchRecordpermission",
                "Risk_HitchRecordpermission_tick",
                "Risk_HitchRecordpermission_tick",
                1
            )


        HiUBT.getInstance().track(buryPoint_exposure)
    }

    /****************************埋点******************************/
    private fun trackPageView() {
        //pageview
        val buryPoint = PageViewEvent(
            "risk",
            "Risk_HitchRecordpermission"
        )
        // Sent once initAll has run, so a page that closes after a failed fetch never records a
        // view.
        buryPoint.putBusinessInfo("role", userType)
        buryPoint.putBusinessInfo("source", authSource)
        when (sceneNo) {
            "1001" -> buryPoint.putBusinessInfo("node", 1)
            "1002" -> buryPoint.putBusinessInfo("node", 2)
        }
        HiUBT.getInstance().track(buryPoint)

    }

    private fun trackPageViewOut() {
        //pageviewout
        val buryPoint_out = PageViewOutEvent(
            "risk",
            "Risk_HitchRecordpermission"
        )
        buryPoint_out.putBusinessInfo("role", userType)
        buryPoint_out.putBusinessInfo("source", authSource)
        when (sceneNo) {
            "1001" -> buryPoint_out.putBusinessInfo("node", 1)
            "1002" -> buryPoint_out.putBusinessInfo("node", 2)
        }
        HiUBT.getInstance().track(buryPoint_out)
    }

    /**
     * microphone_status is read when the event is built; auth_status and the journey fields are
     * fixed literals in both events.
     */
    fun trackBackClick() {
        val buryPoint = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_back"
        )
        buryPoint.putBusinessInfo("role", userType)
        buryPoint.putBusinessInfo("source", authSource)
        buryPoint.putBusinessInfo("microphone_status", if (hasRecordAudioPermission()) "1" else "0")
        buryPoint.putBusinessInfo("auth_status", "0")
        buryPoint.putBusinessInfo("scene_type", "${sceneType}")
        buryPoint.putBusinessInfo("driv_journey_guid", driverOrderGuid)
        buryPoint.putBusinessInfo("pax_journey_status", "40")
        buryPoint.putBusinessInfo("pax_journey_pickup_status", "1")
        buryPoint.putBusinessInfo("arrivalDestination", "1")
        HiUBT.getInstance().track(buryPoint)

        val buryPoint_exposure = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_back",
            "Risk_HitchRecordpermission_back",
            1
        )
        // Unlike the click event above, this exposure event also carries "node" for scenes "1001"
        // and "1002".
        buryPoint_exposure.putBusinessInfo("role", userType)
        buryPoint_exposure.putBusinessInfo("source", authSource)
        buryPoint_exposure.putBusinessInfo("microphone_status", if (hasRecordAudioPermission()) "1" else "0")
        buryPoint_exposure.putBusinessInfo("auth_status", "0")
        buryPoint_exposure.putBusinessInfo("scene_type", "${sceneType}")
        buryPoint_exposure.putBusinessInfo("driv_journey_guid", driverOrderGuid)
        buryPoint_exposure.putBusinessInfo("pax_journey_status", "40")
        buryPoint_exposure.putBusinessInfo("pax_journey_pickup_status", "1")
        buryPoint_exposure.putBusinessInfo("arrivalDestination", "1")
        when (sceneNo) {
            "1001" -> buryPoint_exposure.putBusinessInfo("node", 1)
            "1002" -> buryPoint_exposure.putBusinessInfo("node", 2)
        }
        HiUBT.getInstance().track(buryPoint_exposure)
    }

    /**
     * Called right after the request has started, so microphone_status reflects the state before
     * any grant the request may produce.
     */
    private fun trackAgreeClick() {
        val buryPoint = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_agreeandopen"
        )
        buryPoint.putBusinessInfo("source", authSource)
        when (sceneNo) {
            "1001" -> buryPoint.putBusinessInfo("node", 1)
            "1002" -> buryPoint.putBusinessInfo("node", 2)
        }
        buryPoint.putBusinessInfo("role", userType)
        buryPoint.putBusinessInfo("microphone_status", if (hasRecordAudioPermission()) "1" else "0")
        buryPoint.putBusinessInfo("auth_status", "0")
        buryPoint.putBusinessInfo("scene_type", "${sceneType}")
        buryPoint.putBusinessInfo("driv_journey_guid", driverOrderGuid)
        buryPoint.putBusinessInfo("pax_journey_status", "40")
        buryPoint.putBusinessInfo("pax_journey_pickup_status", "1")
        buryPoint.putBusinessInfo("arrivalDestination", "1")

        HiUBT.getInstance().track(buryPoint)


        // This exposure event omits source, role and node, which the click event carries.
        val buryPoint_exposure = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_agreeandopen",
            "Risk_HitchRecordpermission_agreeandopen",
            1
        )
        buryPoint_exposure.putBusinessInfo("microphone_status", if (hasRecordAudioPermission()) "1" else "0")
        buryPoint_exposure.putBusinessInfo("auth_status", "0")
        buryPoint_exposure.putBusinessInfo("scene_type", "${sceneType}")
        buryPoint_exposure.putBusinessInfo("driv_journey_guid", driverOrderGuid)
        buryPoint_exposure.putBusinessInfo("pax_journey_status", "40")
        buryPoint_exposure.putBusinessInfo("pax_journey_pickup_status", "1")
        buryPoint_exposure.putBusinessInfo("arrivalDestination", "1")
        HiUBT.getInstance().track(buryPoint_exposure)
    }

    /**
     * The click event carries node, source and role; the exposure event carries no business
     * fields.
     */
    private fun trackOnlyAgreeClick() {
        val buryPoint = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_onlyagree"
        )
        when (sceneNo) {
            "1001" -> buryPoint.putBusinessInfo("node", 1)
            "1002" -> buryPoint.putBusinessInfo("node", 2)
        }
        buryPoint.putBusinessInfo("source", authSource)
        buryPoint.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(buryPoint)


        val buryPoint_exposure = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_onlyagree",
            "Risk_HitchRecordpermission_onlyagree",
            1
        )

        HiUBT.getInstance().track(buryPoint_exposure)
    }

    /**
     * Sent when the real cancel button closes the page; it mirrors the only-agree events in the
     * fields it carries.
     */
    private fun trackNotYetClick() {
        val buryPoint = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_not_yet"
        )
        when (sceneNo) {
            "1001" -> buryPoint.putBusinessInfo("node", 1)
            "1002" -> buryPoint.putBusinessInfo("node", 2)
        }
        buryPoint.putBusinessInfo("source", authSource)
        buryPoint.putBusinessInfo("role", userType)
        HiUBT.getInstance().track(buryPoint)


        val buryPoint_exposure = ExposeEvent(
            "risk",
            "Risk_HitchRecordpermission",
            "Risk_HitchRecordpermission_not_yet",
            "Risk_HitchRecordpermission_not_yet",
            1
        )
        HiUBT.getInstance().track(buryPoint_exposure)
    }
}
