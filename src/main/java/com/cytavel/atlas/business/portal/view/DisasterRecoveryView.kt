/*
 * Shows a vertical recovery screen after a startup crash, with entries for a crash report, an app
 * update and a choice to recover or skip. Construction inflates the layout, resets the startup
 * protection count and starts an asynchronous update query that reveals updateTv only when an
 * update exists. displayCrashed must be called to switch the screen into its crash state and to
 * wire the recover and skip buttons. Both of those buttons report the user's choice through
 * onClickRecover, and all four buttons first record a fix-page state with
 * StartupProtectionManager.
 */
package com.cytavel.atlas.business.portal.view

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.zrent.app.R
import com.blankj.utilcode.util.ToastUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.startupprotect.protection.StartupProtectionManager
import com.cytavel.startupprotect.protection.StartupProtectionTracer
import com.cytavel.support.kotlin.extensions.getViewColor
import com.cytavel.support.kotlin.extensions.getViewString
import com.cytavel.user.service.UserServiceManager
import com.cytavel.userbundle.business.versionupdate.CompareMinVersionIntercept
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.module.httpservice.HttpUpdateService
import com.cytavel.versionupdate.module.httpservice.IHttpUpdateService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DisasterRecoveryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val crashReportTv: TextView by lazy { findViewById<TextView>(R.id.crashReportTv) }
    private val crashStatusIv: ImageView by lazy { findViewById<ImageView>(R.id.crashStatusIv) }
    private val crashTitleTv: TextView by lazy { findViewById<TextView>(R.id.crashTitleTv) }
    private val crashDescTv: TextView by lazy { findViewById<TextView>(R.id.crashDescTv) }
    private val crashActionTv: TextView by lazy { findViewById<TextView>(R.id.crashActionTv) }
    private val updateTv: TextView by lazy { findViewById<TextView>(R.id.updateTv) }
    private val notDoRecover: TextView by lazy { findViewById<TextView>(R.id.notDoRecover) }
    /**
     * Receives true after the loading sequence when the user chooses recovery and false when they
     * decline; if it is null, the choice is not passed on.
     */
    var onClickRecover: ((isRecovering: Boolean) -> Unit)? = null

    init {
        View.inflate(context, com.cytavel.hellobikeatlas.R.layout.app_disaster_recovery, this)
        orientation = VERTICAL
        setBackgroundColor(getViewColor(R.color.app_color_F0F3F5))
        initView()
        // Runs after initView, so the views and the update query are already set up when the count
        // is reset.
        StartupProtectionManager.resetCount(true)
    }

    private fun initView() {
        crashReportTv.setOnClickListener {
            StartupProtectionManager.setFixPageState(1,4)
            UserServiceManager.getInstance().customService.openCustomService(
                context,
                99
            )

        }
        // The update query is sent once per view, keyed by the stored user guid. Errors are
        // ignored, so updateTv keeps the visibility the layout gives it.
        HttpUpdateService().asyncPost(mutableMapOf("userId" to DBAccessor.getInstance().userAccessor.userGuid),
            object : IHttpUpdateService.Callback {
                override fun onError(throwable: Throwable?) {
                }

                override fun onSuccess(updateInfo: UpdateInfo) {
                    if (updateInfo.isHasUpdate) {
                        updateTv.visibility = View.VISIBLE
                        updateTv.setOnClickListener {
                            StartupProtectionManager.setFixPageState(1,2)

                            // Crash info is checked before the version check starts, so it runs
                            // even if checkUpdate later fails.
                            StartupProtectionManager.checkVisibleCrashInfo()
                            checkUpdate()
                        }
                    } else {
                        updateTv.visibility = View.GONE
                    }
                }
            })
    }

    private fun checkUpdate() {
        // A failed version check is shown to the user as a short toast carrying the error's
        // message.
        VersionUpdateActivity.startVersionCheckWithIntercept(
            context,
            true,
            object : CompareMinVersionIntercept() {
                override fun onFailure(updateError: UpdateError) {
                    if (this@DisasterRecoveryView.context != null) {
                        ToastUtils.showShort(updateError.message)
                    }
                }
            })
    }

    /**
     * Replaces the icon and texts with the crash versions and makes crashActionTv visible. The
     * recover and skip listeners exist only after this call.
     */
    fun displayCrashed(){
        crashStatusIv.setImageResource(R.drawable.app_icon_error_crush_regular)
        crashTitleTv.text = getViewString(R.string.app_str_crash_title)
        crashDescTv.text = getViewString(R.string.app_str_crash_desc)
        crashActionTv.visibility = View.VISIBLE

        crashActionTv.setOnClickListener {
            try {
                StartupProtectionManager.setFixPageState(1,1)

                // Runs on the main dispatcher because it shows a dialog and changes view text
                // between suspending delays.
                GlobalScope.launch(Dispatchers.Main) {
                    // The three hint steps each wait 1000 ms, so the callback fires about 3000 ms
                    // after the tap; without the hint view it fires at once.
                    val textHint = showDialogForLoading(context).findViewById<TextView>(R.id.id_tv_loading_dialog_text)
                    // Without the hint view the progress steps are skipped, but recovery still proceeds
                    if (textHint != null) {
                        textHint.text = textHint.getViewString(R.string.app_recovery_clearing_cache)
                            delay(1000)

                        textHint.text = textHint.getViewString(R.string.app_recovery_repairing)
                            delay(1000)

                        textHint.text = textHint.getViewString(R.string.app_recovery_preparing_restart)
                            delay(1000)
                    }

                    // Invoked only after the progress steps, so the loading dialog is still on
                    // screen when recovery starts.
                    onClickRecover?.invoke(true)
                }
            } catch (e: Exception) {
                StartupProtectionTracer.trackCommonError(e.message)

            }
        }
        notDoRecover.setOnClickListener {
            StartupProtectionManager.setFixPageState(1,3)
            // Hides this screen before calling back, so the callback sees the view already gone.
            visibility = View.GONE
            onClickRecover?.invoke(false)
        }
    }

    /**
     * Builds a cancelable dialog filling its window with the loading layout and shows it before
     * returning. Callers use the returned dialog to look up views inside it.
     */
    fun showDialogForLoading(context: Context): Dialog {
        val view = LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.app_loading_dialog, null)
        val dialog = Dialog(context, R.style.loading_dialog_style)
        dialog.setCancelable(true)
        dialog.setContentView(
            view, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        dialog.show()

        return dialog
    }
}
