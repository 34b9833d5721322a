/*
 * Lets the user type a bike code by hand and drives the unlock step through the presenter. Typed
 * text loses whitespace on entry. Each change hides the unlock button and resets the presenter,
 * and a finished entry goes to presenter.inputFinish. The presenter replies through setPageState,
 * whose state 2 shows the warning and the unlock button. Tapping that button closes the keyboard
 * and calls dispatchBike with the scan id.
 */
package com.cytavel.platform.scan.internal.manual

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenter
import com.cytavel.platform.scan.internal.manual.presenter.OpenLockManualPresenterImpl
import com.cytavel.platform.scan.internal.manual.widget.SoftUtils
import com.cytavel.platform.scan.internal.manual.widget.TextChangeWatcher
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.ui.widget.HMUIToast

open class KtOpenLockManualActivity : BaseManualActivity() {

    private var inputEdit: AppCompatEditText? = null
    private var openLockTv: TextView? = null
    private var closeIv: ImageView? = null
    private var inputLayout: RelativeLayout? = null
    private var missBikeErrorInfoTv: TextView? = null
    private var openLockInfoTv: TextView? = null

    /**
     * Holds the last state passed to setPageState; init resets it to 0.
     */
    var lockState:Int = 0

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.scan_activity_manual_open_lock_new
    }

    override fun init() {
        super.init()

        inputEdit = findViewById(R.id.inputEdit)
        openLockTv = findViewById(R.id.openLockTv)
        closeIv = findViewById(R.id.closeIv)
        inputLayout = findViewById(R.id.inputLayout)
        missBikeErrorInfoTv = findViewById(R.id.miss_bike_error_info_tv)
        openLockInfoTv = findViewById(R.id.info_open_lock)
        // Defaults to false when the launcher did not set "isInstantResult".
        val autoSubmit = intent.getBooleanExtra("isInstantResult", false)
        getPresenter().isAutoSubmit = autoSubmit
        lockState = 0
        inputEdit?.apply {
            setHintWithSize(this, getString(R.string.scan_input_hint),18)
            filters = arrayOf<InputFilter>(object : InputFilter {
                // Returning null keeps the typed text unchanged. Otherwise whitespace is removed,
                // so pasting "12 34" inserts "1234".
                override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                    // 过滤输入中的空白字符
                    val input = source?.subSequence(start, end) ?: return null
                    return if (input.any { it.isWhitespace() }) input.filterNot { it.isWhitespace() } else null
                }
            })
            // onTextChange hides the unlock button and clears presenter state on each edit.
            // onTextFinish closes the keyboard and submits the full text.
            addTextChangedListener(object : TextChangeWatcher(10) {
                override fun onTextChange() {
                    openLockTv?.hide()
                    this@KtOpenLockManualActivity.getPresenter().reset()
                }

                override fun onTextFinish(s: Editable) {
                    SoftUtils.closeKeyboard(inputEdit)
                    this@KtOpenLockManualActivity.getPresenter().inputFinish(s.toString())
                }

            })
        }
        openLockTv?.setOnClickListener(object : NoDoubleClickListener(){
            override fun onNoDoubleClick(v: View?) {
                SoftUtils.closeKeyboard(inputEdit)
                // Dispatch runs 100 ms after the keyboard is closed and is skipped if the page is
                // finishing by then. Exceptions from dispatchBike are logged and shown as an error.
                v?.postDelayed({
                    if (isFinishing || getPresenter() == null) return@postDelayed
                    try {
                        getPresenter().dispatchBike(getScanId())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showError(e.message)
                    }
                }, 100)
            }
        })
        closeIv?.setOnClickListener { finish() }
        inputLayout?.setOnClickListener { focusInput() }
    }

    /**
     * The miss-bike error line is hidden for every state. State 1 leaves the other views as they
     * are. State 21 only shows a toast. State 2 closes the keyboard and shows the warning and the
     * unlock button, and any other state hides both.
     */
    override fun setPageState(state: Int) {
        lockState = state
        missBikeErrorInfoTv?.hide()
        when (state) {
            1 -> {
            }
            21 -> {
                HMUIToast.toast(this, "该车不支持输入编码开锁")
            }
            2 -> {
                SoftUtils.closeKeyboard(inputEdit)
                openLockInfoTv?.text = "若开错车导致车辆丢失，您将承担损失"
                openLockInfoTv?.show()
                openLockTv?.show()
            }
            else -> {
                openLockInfoTv?.hide()
                openLockTv?.hide()
            }
        }
    }

    override fun createPresenter(): OpenLockManualPresenter {
        return OpenLockManualPresenterImpl(this, this)
    }

    override fun onDispatchDone() {

    }

    /**
     * The base version is empty, so this only adds the toast and puts the cursor back in the
     * input.
     */
    override fun showCheckFailed() {
        super.showCheckFailed()
        HMUIToast.toast(this, "编号输入错误，请重新输入")
        focusInput()
    }

    /**
     * Reopens the keyboard after the base error display so the user can correct the code at once.
     */
    override fun showError(error: String?) {
        super.showError(error)
        SoftUtils.openKeyboard(inputEdit)
    }

    /**
     * Sets the input focusable in both modes before requestFocus, so the request still succeeds if
     * it was turned off.
     */
    fun focusInput() {
        inputEdit?.isFocusable = true
        inputEdit?.isFocusableInTouchMode = true
        inputEdit?.requestFocus()
        SoftUtils.openKeyboard(inputEdit)
    }

    /**
     * Gives subclasses access to the info line so they can reuse it for their own messages.
     */
    fun getOpenLockInfoTv(): TextView? {
        return openLockInfoTv
    }

    fun bindBadCodeView()
    {
        try {
            // Everything runs null-safe, so a layout without badCodeTv simply gets no click
            // handler.
            val bad_code_tv: TextView? = findViewById(R.id.badCodeTv)
            bad_code_tv?.setOnClickListener{
                // Opens a fixed help web page in the in-app browser.
                WebStarter.create(getContext()).setUrl("https://m.scanapp.example/mf/spa/u_zntezs/latest/MA2206083187940094118985728.html?activityCode=MA2206083187940094118985728").start()
            }
        }catch (e : Exception)
        {
            e.printStackTrace()
        }
    }

    companion object {

        @JvmStatic
        fun launchForResult(activity: Activity, requestCode: Int, scanId: String, isInstantResult: Boolean) {
            val intent = Intent(activity, KtOpenLockManualActivity::class.java)
            intent.putExtra("isInstantResult", isInstantResult)
            intent.putExtra("scan_id_k", scanId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
