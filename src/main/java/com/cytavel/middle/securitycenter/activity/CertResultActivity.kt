/*
 * Shows the outcome of a video verification upload and reports how the user leaves it. onCreate
 * reads the success flag, code, message and title extras. showResult lays out either the success
 * or the failure view, and the buttons, back press and exit dialog each finish the screen along
 * with posting a CertFinishEvent. Only the re-verify button posts the event with true and no code;
 * every other exit passes false with the received code.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.zrent.app.R
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.middle.securitycenter.entity.CertFinishEvent
import com.cytavel.middle.securitycenter.util.confirmDialog
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import org.greenrobot.eventbus.EventBus

/**
 * Description:视频认证结果页
 */
class CertResultActivity : BaseActivity() {

    //UI
    private val closeIv: ImageView by lazy { findViewById<ImageView>(R.id.cert_result_close_iv) }
    private val resultIv: ImageView by lazy { findViewById<ImageView>(R.id.cert_result_iv) }
    private val titleTxt: TextView by lazy { findViewById<TextView>(R.id.cert_result_title) }
    private val subtitle: TextView by lazy { findViewById<TextView>(R.id.cert_result_subtitle) }
    private val reverificationTxt: TextView by lazy { findViewById<TextView>(R.id.cert_result_reverification_txt) }
    private val knowTxt: TextView by lazy { findViewById<TextView>(R.id.cert_result_know_txt) }
    //状态
    private var success = false
    private var dialog: Dialog? = null
    private var code: String? = null
    private var message: String? = null

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_sc_vehicle_verify
    }

    override fun onBackPressed() {
        // A successful result closes directly with the event; a failed one asks for confirmation
        // first.
        if (success) {
            EventBus.getDefault().post(CertFinishEvent(false, code))           //成功关闭
            finish()
        } else {
            showExitDialog()
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).statusBarColor(R.color.sc_common_color_000000).fitsSystemWindows(true)
            .init()
        success = intent.getBooleanExtra("success", false)
        code = intent.getStringExtra("code")
        message = intent.getStringExtra("message")
        Logger.log("xxxx,okhttp/", "CertResultActivity/code=$code")
        Logger.log("xxxx,okhttp/", "CertResultActivity/message=$message")
        val title = intent.getStringExtra("title") ?: ""
        showResult(success, title)
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a still-visible dialog so it doesn't outlive the activity's window.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        dialog = null
        ImmersionBar.with(this).destroy()
    }

    private fun showResult(success: Boolean, title: String) {
        // On success the close icon and re-verify button are hidden, which leaves the know button
        // or a back press as the ways out. The title extra is ignored.
        if (success) {
            closeIv.hide()
            reverificationTxt.hide()
            knowTxt.setBackgroundResource(R.drawable.sc_shape_bg_b2_radius_8)
            resultIv.setImageResource(R.drawable.sc_cert_result_succeed)
            titleTxt.text = getString(R.string.sc_cert_upload_success_default)
            subtitle.text = getString(R.string.sc_result_verification_successful_hint)
        } else {
            closeIv.show()
            resultIv.setImageResource(R.drawable.sc_cert_result_failed)
            reverificationTxt.show()
            titleTxt.show()
            // An empty title extra, which onCreate also produces when it is missing, falls back to
            // the default failure text.
            if (TextUtils.isEmpty(title)) {
                titleTxt.text = getString(R.string.sc_cert_upload_failed_default)
            } else {
                titleTxt.text = title
            }
            // For codes "998" and "996" no subtitle is shown; any other failure shows the message
            // extra, or the default hint when it is null or empty.
            if (code == "998" || code == "996") {
                subtitle.hide()
            } else {
                subtitle.show()
                Logger.log("xxxx,okhttp/", "CertResultActivity22/message=$message")
                if (!message.isNullOrEmpty()) {
                   subtitle.text=message
                } else {
                    // The spans colour characters 7 to 8 and 11 to 14 of the hint string (end
                    // indexes are exclusive), so that string must be at least 15 characters long
                    // or setSpan throws.
                    val spannableString = SpannableString(getString(R.string.sc_result_verification_failure_hint))
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.sc_common_color_1989FA)), 7, 9, 0)
                    spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.sc_common_color_1989FA)), 11, 15, 0)
                    subtitle.text = spannableString
                }
            }
        }
    }

    private fun bindClickListeners() {
        closeIv.setOnClickListener {
            showExitDialog()
        }
        // finish is called before posting, but both run within this click, so the subscriber
        // receives the retry event (true, no code) while this screen is finishing.
        reverificationTxt.setOnClickListener {
            finish()
            EventBus.getDefault().post(CertFinishEvent(true, null))
        }
        knowTxt.setOnClickListener {
            EventBus.getDefault().post(CertFinishEvent(false, code))
            finish()
        }
    }

    /**
     * Created on first use and reused. Confirming posts a failed CertFinishEvent with the received
     * code and closes, without the cache or file cleanup done by the loading screen's dialog.
     */
    private fun showExitDialog() {
        if (dialog == null) {
            dialog = confirmDialog(
                this,
                getString(R.string.sc_cert_exit_dialog_title),
                getString(R.string.sc_cert_exit_dialog_msg),
                getString(R.string.sc_common_dialog_cancel),
                getString(R.string.sc_common_dialog_confirm),
                true,
                null,
                View.OnClickListener {
                    EventBus.getDefault().post(CertFinishEvent(false, code))
                   finish()
                }
            )
        }
        if (dialog?.isShowing == false) {
            dialog?.show()
        }
    }

    companion object
}
