/*
 * Drives a password-reset screen where the user enters a phone number, requests an SMS code and
 * sets a new password. Watchers on the three inputs re-run isInputValid after every edit, so
 * confirm is enabled only when all fields pass; the phone watcher also gates the code button.
 * Sending and the countdown belong to the presenter, which calls back through the View overrides
 * to show countdown text, reset the code button, show errors or finish with a result.
 */
package com.cytavel.userbundle.business.securitypsw.retrieve

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.business.securitypsw.retrieve.presenter.RetrievePasswordPresenter
import com.cytavel.userbundle.business.securitypsw.retrieve.presenter.RetrievePasswordPresenterImpl
import com.cytavel.userbundle.business.securitypsw.utils.SecurityPSWMatcherUtil
import com.cytavel.userbundle.utils.UserUtils

class RetrievePasswordActivity : BaseBackActivity(), RetrievePasswordPresenter.View {

    companion object

    /**
     * Built lazily on first access, which happens in init at the getCountDownTime check right
     * after the phone is prefilled; this activity is passed for both constructor arguments.
     */
    private val presenter: RetrievePasswordPresenter by lazy { RetrievePasswordPresenterImpl(this, this) }

    private lateinit var topBarView: TopBar

    private lateinit var mobilePhoneEdt: EditText
    private lateinit var mobileCodeTv: TextView
    private lateinit var mobileCodeEdt: EditText
    private lateinit var mobilePhoneClearIv: ImageView
    private lateinit var mobileCodeClearIv: ImageView
    private lateinit var passWordEdt: EditText
    private lateinit var passWordVisibleIv: ImageView
    private lateinit var confirmTv: TextView
    private lateinit var newInputErrorTv: TextView

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_retrieve_password
    }

    /**
     * findViews must come before any listener wiring, because every view field is lateinit and
     * reading one before assignment throws.
     */
    override fun init() {
        super.init()

        findViews()

        topBarView.setOnLeftClickListener { finish() }

        mobilePhoneEdt.setText(DBAccessor.getInstance()?.userAccessor?.userPhone)
        // The watchers are not attached yet, so the initial button state is set here: exactly 11
        // characters and a countdown of 0 are both needed, e.g. 10 characters keeps it disabled.
        mobileCodeTv.isEnabled = mobilePhoneEdt.text.length == 11 && presenter.getCountDownTime() == 0

        mobilePhoneEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content = mobilePhoneEdt.text.toString()
                setClearIconVisibility(content, mobilePhoneClearIv)

                // Recomputed on every phone edit; while a countdown runs it stays disabled even
                // for an 11-character number.
                mobileCodeTv.isEnabled = mobilePhoneEdt.text.length == 11 && presenter.getCountDownTime() == 0

                confirmTv.isEnabled = isInputValid()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        mobileCodeEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content = mobileCodeEdt.text.toString()
                setClearIconVisibility(content, mobileCodeClearIv)

                confirmTv.isEnabled = isInputValid()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        passWordEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content = passWordEdt.text.toString()
                // Reuses the clear-icon helper for the visibility toggle, so the toggle icon is
                // hidden while the password is empty.
                setClearIconVisibility(content, passWordVisibleIv)
                // Each password edit reaches the presenter before confirm state is recomputed.
                presenter.onPasswordChanged(content)
                confirmTv.isEnabled = isInputValid()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }
        })

        mobilePhoneClearIv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // Setting empty text fires the phone watcher, which hides this icon and disables
                // both the code button and confirm.
                mobilePhoneEdt.setText("")
            }
        })

        mobileCodeClearIv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                mobileCodeEdt.setText("")
            }
        })

        mobileCodeTv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                presenter.sendCode(mobilePhoneEdt.text.toString())
            }
        })

        passWordVisibleIv.setOnClickListener(this::togglePasswordVisible)

        //确认
        confirmTv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // Phone and code are trimmed before submission, but the password is passed as
                // typed, so its spaces are kept.
                presenter.retrievePassword(mobilePhoneEdt.text.toString().trim(),
                        mobileCodeEdt.text.toString().trim(),
                        passWordEdt.text.toString())
            }
        })
    }

    /**
     * 判断输入内容是否合法
     */
    private fun isInputValid(): Boolean {

        // Checks run cheapest first: a phone of 11 characters, a code of 4, a password of 6 to 12,
        // then the rule check; e.g. a 13-character password returns false before checkPassword
        // runs.
        if (mobilePhoneEdt.text.length != 11) return false

        if (mobileCodeEdt.text.length != 4) return false

        val length = passWordEdt.text.length
        if (length !in 6..12) return false

        // 验证密码是否符合规则
        val status = SecurityPSWMatcherUtil.checkPassword(passWordEdt.text.toString())
        // Only SUCCESS enables confirm; any other match status keeps it disabled.
        return status == SecurityPSWMatchStatus.SUCCESS
    }

    /**
     * 设置清空icon显隐
     */
    private fun setClearIconVisibility(text: String?, iv: ImageView) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the field does not
        // shift when it appears.
        if (EmptyUtils.isNotEmpty(text)) iv.visibility = View.VISIBLE else iv.visibility = View.INVISIBLE
    }

    private fun togglePasswordVisible(v: View) {
        UserUtils.togglePswVisible(passWordVisibleIv,
                passWordEdt,
                R.drawable.user_psw_invisible_icon,
                R.drawable.user_psw_visible_icon)
    }

    override fun setErrorVisible(visible: Boolean) {
        newInputErrorTv.setVisible(visible)
    }

    override fun showError(text: String) {
        newInputErrorTv.show()
        newInputErrorTv.text = text
    }

    /**
     * Enables the button without checking the phone length; the next phone edit applies the
     * 11-character rule again.
     */
    override fun resetCodeButton() {
        mobileCodeTv.isEnabled = true
        mobileCodeTv.text = getString(R.string.login_label_get_yzm)
    }

    /**
     * Called while a countdown runs: the button is disabled and shows the given text in place of
     * its label.
     */
    override fun showCountdown(text: String) {
        mobileCodeTv.isEnabled = false
        mobileCodeTv.text = text
    }

    override fun finishWithResult(intent: Intent) {
        // The caller receives result code 100 together with the presenter's intent before this
        // screen closes.
        setResult(100, intent)
        finish()
    }

    /**
     * Each id must exist in the layout set by getContentView, since the lateinit fields are used
     * directly afterwards.
     */
    private fun findViews() {
        topBarView = findViewById(R.id.top_bar)
        mobilePhoneEdt = findViewById(R.id.mobilePhoneEdt)
        mobileCodeTv = findViewById(R.id.mobileCodeTv)
        mobileCodeEdt = findViewById(R.id.mobileCodeEdt)
        mobilePhoneClearIv = findViewById(R.id.mobilePhoneClearIv)
        mobileCodeClearIv = findViewById(R.id.mobileCodeClearIv)
        passWordEdt = findViewById(R.id.passWordEdt)
        passWordVisibleIv = findViewById(R.id.passWordVisibleIv)
        confirmTv = findViewById(R.id.confirmTv)
        newInputErrorTv = findViewById(R.id.newInputErrorTv)
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }
}
