/*
 * Screen for rebinding a login phone number. The user types a new phone number and a verification
 * code, asks for a code, and confirms the change through LoginChangeMobilePresenterImpl. start()
 * builds the Intent with an optional bundle. init() then binds the views, attaches the presenter,
 * wires the listeners, passes the Intent to the presenter, registers with LoginStackManager and
 * logs a page view, and finish() logs the page-out and unregisters. A single TextWatcher keeps the
 * clear icons and both buttons in step with the inputs, while the presenter calls back clearInput
 * and showMobileError to drive the code button.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.LoginChangeMobilePresenter
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.LoginChangeMobilePresenterImpl
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager

/**
 * 登录更改手机号
 */
class LoginChangeMobileActivity : BaseBackActivity(),
    LoginChangeMobilePresenter.View,
    View.OnClickListener {

    private lateinit var loginBackIv:ImageView
    private lateinit var loginCloseIv:ImageView
    private lateinit var mobilePhoneClearIv:ImageView
    private lateinit var mobilePhoneEdt:EditText
    private lateinit var mobileCodeClearIv:ImageView
    private lateinit var mobileCodeEdt:EditText
    private lateinit var mobileCodeTv:TextView
    private lateinit var confirmTv:TextView

    /**
     * These are exact lengths, not maximums, because the watcher compares with ==. A 10- or
     * 12-character phone keeps both buttons disabled, and so does a 3-character code.
     */
    private val phoneLength = 11
    private val codeLength = 4

    companion object{

        /**
         * 启动更改手机界面
         * @param bundle 更改手机 参数
         */
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            // With a null bundle the screen starts with no extras, and handleIntent then receives
            // that bare Intent.
            val intent = Intent(context, LoginChangeMobileActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentView() = R.layout.user_view_login_change_mobile

    override fun init() {
        super.init()
        loginBackIv = findViewById(cn.com.zrent.app.R.id.loginBackIv)
        loginCloseIv = findViewById(cn.com.zrent.app.R.id.loginCloseIv)
        mobilePhoneClearIv = findViewById(cn.com.zrent.app.R.id.mobilePhoneClearIv)
        mobilePhoneEdt = findViewById(cn.com.zrent.app.R.id.mobilePhoneEdt)
        mobileCodeClearIv = findViewById(cn.com.zrent.app.R.id.mobileCodeClearIv)
        mobileCodeEdt = findViewById(cn.com.zrent.app.R.id.mobileCodeEdt)
        mobileCodeTv = findViewById(cn.com.zrent.app.R.id.mobileCodeTv)
        confirmTv = findViewById(cn.com.zrent.app.R.id.confirmTv)
        // First access to the lazy presenter, so it is built here, before any listener that calls
        // it is attached.
        setPresenter(presenter)

        initListeners()

        // Runs after the listeners are wired and receives the extras supplied through start().
        presenter.handleIntent(intent)

        // Registered as an instance here but removed in finish() by the class's simple name.
        LoginStackManager.getInstance().register(this)

        val event = PageViewEvent("usr", "usr_account_recovery_rebind")
        HiUBT.getInstance().track(event)
    }

    override fun isTintStatusBar() = true

    /**
     * Only resets the code button to enabled with its default label. The text in both input fields
     * is left as it is.
     */
    override fun clearInput() {
        mobileCodeTv.isEnabled = true
        mobileCodeTv.text = getString(cn.com.zrent.app.R.string.login_label_get_yzm)
    }

    /**
     * loginCloseIv has no branch here: it is hidden and never gets a listener.
     */
    override fun onClick(v: View?) {
        if (v == mobileCodeTv) {
            // The phone text is passed untrimmed here, whereas confirm trims both fields.
            presenter.sendCode(mobilePhoneEdt.text.toString())
        } else if (v == mobilePhoneClearIv) {
            mobilePhoneEdt.setText("")
        } else if (v == mobileCodeClearIv) {
            mobileCodeEdt.setText("")
        } else if (v == loginBackIv) {
            finish()
        } else if (v == confirmTv) {
            presenter.confirmChangeMobile(mobilePhoneEdt.text.toString().trim(), mobileCodeEdt.text.toString().trim())
        }
    }

    private fun initListeners() {
        loginBackIv.visibility = View.VISIBLE
        loginCloseIv.visibility = View.GONE
        loginBackIv.setOnClickListener(this)
        mobileCodeTv.setOnClickListener(this)
        confirmTv.setOnClickListener(this)
        mobilePhoneClearIv.setOnClickListener(this)
        mobileCodeClearIv.setOnClickListener(this)
        mobilePhoneEdt.addTextChangedListener(textWatcher)
        mobileCodeEdt.addTextChangedListener(textWatcher)
    }

    /**
     * INVISIBLE keeps the icon's layout space, so the row does not shift while the field empties.
     */
    private fun updateClearIcon(text: String, iv: ImageView) {
        if (EmptyUtils.isNotEmpty(text)) {
            iv.visibility = View.VISIBLE
        } else {
            iv.visibility = View.INVISIBLE
        }
    }

    /**
     * Reads both fields whatever field changed, so a single instance serves both EditTexts. It
     * calls the presenter only when text changes, by which time init() has built it.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(arg0: Editable?) {
            val phoneText = mobilePhoneEdt.text.toString()
            val codeText = mobileCodeEdt.text.toString()
            updateClearIcon(phoneText, mobilePhoneClearIv )
            updateClearIcon(codeText, mobileCodeClearIv)

            // the code button is only usable while no countdown is running
            mobileCodeTv.isEnabled = phoneText.length == phoneLength && presenter.remainingTime() == 0
            // The length checks count characters only. An 11-character phone with code "123" keeps
            // confirm disabled, and "1234" enables it.
            confirmTv.isEnabled = phoneText.length == phoneLength && codeText.length == codeLength
        }

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

    }

    /**
     * The watcher may later re-enable the button, but it never changes the label. This error text
     * stays until clearInput restores the default label.
     */
    override fun showMobileError(text: String) {
        mobileCodeTv.isEnabled = false
        mobileCodeTv.text = text
    }

    /**
     * Built once, on first access, with this activity passed for both arguments, and reused for
     * the activity's lifetime.
     */
    private val presenter: LoginChangeMobilePresenterImpl by lazy {
        LoginChangeMobilePresenterImpl(this, this)
    }

    /**
     * Runs on every finish, including the back icon, so each page view is paired with one page-out
     * event and the stack entry is removed.
     */
    override fun finish() {
        super.finish()
        val event = PageViewOutEvent("usr", "usr_account_recovery_rebind")
        HiUBT.getInstance().track(event)
        LoginStackManager.getInstance().unregister(LoginChangeMobileActivity::class.java.simpleName)
    }
}
