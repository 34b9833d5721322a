/*
 * Shows a bottom-sheet dialog that suggests turning on audio recording for a trip, built from a
 * record-scene result and order identifiers passed in its arguments. It renders a title, a WebView
 * page and up to two buttons, and sends page-view, click and expose events to HiUBT. The positive
 * button asks for the microphone permission: a grant submits status "1" and dismisses, while a
 * denial submits "0" and then offers a rationale that opens the system settings and checks again
 * on return. The negative button dismisses and tracks only. Create it through newInstance, because
 * onCreate reads exactly those argument keys.
 */
package com.cytavel.middle.securitycenter.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.zrent.app.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.SubmitRecordRequest
import com.cytavel.middle.securitycenter.net.result.ButtonInfo
import com.cytavel.middle.securitycenter.net.result.RecordAuthResult
import com.cytavel.middle.securitycenter.util.formatText
import com.cytavel.middle.securitycenter.util.isAudioPermissionGranted
import com.cytavel.middle.securitycenter.util.showConfirmDialog
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback
import kotlinx.coroutines.launch

class SuggestOpenRecordDialog : SCBaseDialog() {

    companion object {
        /**
         * The Bundle keys written here must match the ones read back in onCreate; a mismatch
         * leaves the matching field null, or 0 for the Int keys.
         */
        fun newInstance(data: RecordAuthResult, sceneNo: String,userType: Int, orderGuid: String?, driverOrderGuid: String?,orderStatus: Int?): SuggestOpenRecordDialog {
            return SuggestOpenRecordDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("recordSceneInfo", data)
                    putString("orderGuid", orderGuid)
                    putString("driverOrderGuid", driverOrderGuid)
                    putInt("userType", userType)
                    // A null orderStatus is stored as -1 because putInt needs a non-null value, so
                    // onCreate reads -1 rather than null.
                    putInt("orderStatus",orderStatus?:-1)
                    putString("sceneNo",sceneNo)
                }
            }
        }
    }

    /**
     * These views are bound in onViewCreated; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var titleView: TextView
    lateinit var contentView: WebView

    lateinit var bottomBtnLayer: LinearLayout
    lateinit var negativeText: TextView
    lateinit var positiveText: TextView

    override fun isBottomSheet(): Boolean {
        return true
    }

    override fun getContentViewId(): Int = com.cytavel.hellobikeatlas.R.layout.dialog_sc_suggest_to_audio_record

    override fun getTheme(): Int = R.style.sc_dialog_theme

    /**
     * Chooses the "node" value in every tracking event ("1001" gives 1, "1002" gives 2, anything
     * else adds no node) and is sent with the submit request, as "" when null.
     */
    private var sceneNo: String? = null

    /**
     * 行程建议界面上的数据
     */
    private var authResult: RecordAuthResult? = null

    /**
     * 当前行程订单id
     */
    private var orderGuid: String? = null

    private var driverOrderGuid: String? = null

    private var orderStatus: Int? = null

    /**
     * Read with getInt, so this is null only when the dialog has no arguments; a missing key
     * yields 0.
     */
    private var userType: Int? = null

    /**
     * 底部按钮数据，拒绝本情形下录音，授权当前情形下录音
     */
    private var negativeButton: ButtonInfo? = null
    /**
     * Holds the last button whose type is "2" or "3", assigned while the buttons are laid out.
     */
    private var positiveButton: ButtonInfo? = null
    /**
     * Handle for the microphone request in flight; it is cancelled before each new request and
     * when the view is destroyed.
     */
    private var permission: PlatformPermission? = null

    /**
     * Called once from onCreate, so the page view is recorded before any view exists; role is
     * added only when userType is non-null.
     */
    private fun trackPageView() {
        val pageViewEvent =
            PageViewEvent("risk", "Risk_HitchRecordremindopen")
        userType?.let {
            pageViewEvent.putBusinessInfo("role", it)
        }

        when (sceneNo) {// node
            "1001" -> {
                pageViewEvent.putBusinessInfo("node", 1)
            }
            "1002" -> {
                pageViewEvent.putBusinessInfo("node", 2)
            }
        }

        HiUBT.getInstance().track(pageViewEvent)
    }

    /**
     * Closes the page view opened by trackPageView and fires from onDestroy with the same role and
     * node fields.
     */
    private fun trackPageViewOut() {
        val pageViewOutEvent = PageViewOutEvent(
            "risk",
            "Risk_HitchRecordremindopen"
        )

        userType?.let {
            pageViewOutEvent.putBusinessInfo("role", it)
        }

        when (sceneNo) {// node
            "1001" -> {
                pageViewOutEvent.putBusinessInfo("node", 1)
            }
            "1002" -> {
                pageViewOutEvent.putBusinessInfo("node", 2)
            }
        }

        HiUBT.getInstance().track(pageViewOutEvent)
    }

    /**
     * Sends two events for the "open" element: a bare click event and an expose event that carries
     * node and role.
     */
    private fun trackPositiveClick() {
        val clickButtonEvent = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_open"
        )
        HiUBT.getInstance().track(clickButtonEvent)

        val exposeEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_open",
            "Risk_HitchRecordremindopen_open",
            1
        )

        when (sceneNo) {//node
            "1001" -> {
                exposeEvent.putBusinessInfo("node", 1)
            }
            "1002" -> {
                exposeEvent.putBusinessInfo("node", 2)
            }
        }

        userType?.let {
            exposeEvent.putBusinessInfo("role", it)
        }

        HiUBT.getInstance().track(exposeEvent)
    }

    /**
     * Same pair as trackPositiveClick, but for the "late" element.
     */
    private fun trackNegativeClick() {
        val clickButtonEvent = ClickButtonEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_late"
        )
        HiUBT.getInstance().track(clickButtonEvent)

        val exposeEvent = ExposeEvent(
            "risk",
            "Risk_HitchRecordremindopen",
            "Risk_HitchRecordremindopen_late",
            "Risk_HitchRecordremindopen_late",
            1
        )

        when (sceneNo) {// node
            "1001" -> {
                exposeEvent.putBusinessInfo("node", 1)
            }
            "1002" -> {
                exposeEvent.putBusinessInfo("node", 2)
            }
        }

        userType?.let {
            exposeEvent.putBusinessInfo("role", it)
        }

        HiUBT.getInstance().track(exposeEvent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        authResult = arguments?.getParcelable("recordSceneInfo")
        orderGuid = arguments?.getString("orderGuid")
        driverOrderGuid = arguments?.getString("driverOrderGuid")
        userType = arguments?.getInt("userType")
        // Yields -1 when newInstance received a null orderStatus.
        orderStatus = arguments?.getInt("orderStatus")
        sceneNo = arguments?.getString("sceneNo")
        trackPageView()
    }

    override fun onDestroy() {
        super.onDestroy()
        trackPageViewOut()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        permission?.cancel()
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleView = view.findViewById(R.id.suggest_title)
        contentView = view.findViewById(R.id.suggest_content)
        bottomBtnLayer = view.findViewById(R.id.suggest_bottom_btn_layer)
        negativeText = view.findViewById(R.id.suggest_content_negative_txt)
        positiveText = view.findViewById(R.id.suggest_content_positive_txt)

        // Touches outside the sheet do not dismiss it, so the user has to choose a button.
        setCanceledOnTouchOutside(false)

        authResult?.run {
            titleView.text = title ?: ""

            val webSettings = contentView.settings
            webSettings.javaScriptEnabled = true

            // Any pageBody starting with "http", https included, is loaded as a remote page; a
            // null or other body falls back to the bundled offline page with page=model.
            if (pageBody?.startsWith("http") == true) {
                contentView.loadUrl(pageBody!!)
            } else {
                contentView.loadUrl("file:///android_asset/sc_offline_record.html?page=model")
            }

            // A null or empty button list hides the whole bottom bar.
            if (buttons.isNullOrEmpty()) {
                bottomBtnLayer.hide()
            } else {
                bottomBtnLayer.show()

                buttons!!.forEach {
                    // Type "1" maps to the negative button and "2" or "3" to the positive one;
                    // other types are ignored. When a kind repeats, the later entry wins, and a
                    // missing label falls back to a string resource.
                    when (it.type) {
                        "1" -> {
                            negativeButton = it
                            negativeText.show()
                            negativeText.text = it.label ?: getString(R.string.sc_decide_later)
                        }
                        "2", "3" -> {
                            positiveButton = it
                            positiveText.show()
                            positiveText.text = it.label ?: getString(R.string.sc_open_now)
                        }
                    }
                }
            }
        }

        // Listeners are attached even when authResult is null, in which case the buttons keep
        // their layout visibility and default text.
        initListener()

        // The background image loads only while the fragment is attached to an activity; RESULT
        // disk caching stores the decoded result rather than the source.
        activity?.run {
            Glide
                .with(this)
                .load("https://resource.cdn.example/sc_dialog_suggest_to_record_bg.webp")
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .dontAnimate()
                .into(getRootView().findViewById<ImageView>(R.id.sc_dialog_suggest_to_record_bg))
        }
    }

    private fun initListener() {
        negativeText.setOnClickListener {
            onNegativeClick(it)
        }

        positiveText.setOnClickListener {
            onPositiveClick(it)
        }
    }

    /**
     * Returns early when detached, since getString needs a context; confirming the dialog passes
     * its View on to requestAudioPermission.
     */
    private fun showPermissionRationale() {
        if (context == null) {
            return
        }
        val title = getString(R.string.sc_record_audio_permission_title)
        val message = getString(R.string.sc_record_audio_permission_subtitle)

        val msg = formatText(message)
        val cancel = getString(R.string.sc_record_audio_permission_negative)
        val confirm = getString(R.string.sc_record_audio_permission_positive)

        showConfirmDialog(this, title, msg, cancel, confirm, true, null) {
            requestAudioPermission(it)
        }
    }

    /**
     * A user who is not logged in is sent to the login route and nothing is submitted. If no
     * coroutine support is available, the submit is skipped silently.
     */
    private fun submitStatus(status: String) {
        if (!isLogin) {
            HelloRouter.build(context, "/user/login").start()
            return
        }

        getCoroutineSupport()?.run {
            launch {
                SCRepo.submitRecord(SubmitRecordRequest("1", orderGuid, status, sceneNo ?: ""))
                // Only a "1" submission closes the dialog, and only while it is still added; after
                // "0" the dialog stays open so the rationale can follow.
                if (isAdded && status == "1") {
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Opens the app's permission settings; onComeback runs when the user returns, whatever they
     * changed there.
     */
    private fun requestAudioPermission(view: View) {
        AndPermission
            .with(context)
            .runtime()
            .setting()
            .onComeback {
                onAudioPermissionGranted()
            }.start()
    }

    /**
     * Re-checks the permission after returning from settings; if it is still missing, nothing is
     * submitted, because "0" was already sent on denial.
     */
    private fun onAudioPermissionGranted() {
        if (isAudioPermissionGranted(this)) {
            submitStatus("1")
        }
    }

    private fun onNegativeClick(view: View) {
        // Dismisses without submitting any status, then records the "late" click.
        dismiss()
        trackNegativeClick()
    }

    private fun onPositiveClick(view: View) {
        // Cancelling the previous request keeps at most one microphone request pending when the
        // button is tapped repeatedly.
        permission?.cancel()
        // The request is skipped for a missing or finishing activity, but the click is still
        // tracked below.
        if (activity != null && activity?.isFinishing != true) {
            permission = PlatformPermission.newInstance().requestMicrophone(activity!!, object : PlatformPermissionCallback() {
                override fun onDenied(denied: List<String>?, partiGranted: List<String>?) {
                    // The denial is submitted first, then the rationale lets the user retry
                    // through the settings.
                    submitStatus("0")
                    showPermissionRationale()
                }

                override fun onGranted(data: List<String>?) {
                    submitStatus("1")
                }
            })
        }
        trackPositiveClick()
    }
}
