/*
 * Shows a screen where the user enters an 11-digit phone number and then opens the account
 * cancellation page for it. `init` binds the views, registers the activity, attaches the presenter
 * and wires the listeners. After that, the text watcher keeps the clear icon, text size and cancel
 * button in step with the input. Clicking cancel hands the number to the presenter. The activity
 * is added to `UserUtils` under "account_cancel" in `init` and removed under the same key in
 * `onDestroy`.
 */
package com.cytavel.userbundle.business.account.cancel

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.userbundle.business.account.cancel.presenter.AccountCancelPresenter
import com.cytavel.userbundle.business.account.cancel.presenter.AccountCancelPresenterImpl
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.userbundle.widget.SplitNumberEditText

class AccountCancelActivity : BaseBackActivity(), AccountCancelPresenter.View, View.OnClickListener {

    /**
     * Created lazily on first access, with this activity serving as both the Context and the
     * presenter's View.
     */
    private val presenter: AccountCancelPresenterImpl by lazy {
        AccountCancelPresenterImpl(this, this)
    }


    private lateinit var headerBackIv: ImageView
    private lateinit var mobilePhoneEdt: SplitNumberEditText
    private lateinit var phoneEdtClearIv: ImageView
    private lateinit var tvCancelAccount: TextView

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountCancelActivity::class.java))
        }
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_view_account_cancel_activity
    }

    /**
     * `bindViews` must run before `setupViews`, because `setupViews` reads the lateinit view
     * fields and would throw if they were still unset.
     */
    override fun init() {
        super.init()
        bindViews()
        UserUtils.addActivity(this, "account_cancel")
        setPresenter(cancelPresenter)
        setupViews()
        LoginStackManager.getInstance().register(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            headerBackIv -> finish()
            // Setting empty text fires the watcher, which hides the icon, restores 16sp text and
            // disables the cancel button.
            phoneEdtClearIv -> mobilePhoneEdt.setText("")
            // Falls back to an empty string, so the presenter always receives a non-null number.
            tvCancelAccount -> cancelPresenter.openCancelPage(mobilePhoneEdt.splitText ?: "")
            else -> {
            }
        }
    }

    override fun onDestroy() {
        // Runs before `super.onDestroy` so the keyboard is dismissed using the field's window
        // token.
        hidePhoneKeyboard(mobilePhoneEdt)
        super.onDestroy()
        UserUtils.removeActivity(this, "account_cancel")
    }

    private fun bindViews() {
        headerBackIv = findViewById<View>(cn.com.zrent.app.R.id.header_back_iv) as ImageView
        mobilePhoneEdt = findViewById<View>(cn.com.zrent.app.R.id.mobilePhoneEdt) as SplitNumberEditText
        phoneEdtClearIv = findViewById<View>(cn.com.zrent.app.R.id.phoneEdtClearIv) as ImageView
        tvCancelAccount = findViewById<View>(cn.com.zrent.app.R.id.tv_cancel_account) as TextView
    }

    /**
     * Getter that reads through to the lazy `presenter`, so any use here triggers its creation.
     */
    private val cancelPresenter: AccountCancelPresenterImpl
        get() = presenter

    private fun hidePhoneKeyboard(editText: EditText?) {
        if (editText != null) {
            (editText.context?.applicationContext
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    private fun setupViews() {
        headerBackIv.visibility = View.VISIBLE;
        headerBackIv.setOnClickListener(this)
        mobilePhoneEdt.setTextSize(16f)
        mobilePhoneEdt.addTextChangedListener(textWatcher)
        // Posted with a 200 ms delay rather than called directly, so focus and keyboard are
        // requested after the current setup finishes.
        mobilePhoneEdt.postDelayed({ showPhoneKeyboard(mobilePhoneEdt) }, 200L)
        phoneEdtClearIv.setOnClickListener(this)
        tvCancelAccount.setOnClickListener(this)
    }

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val splitText: String = mobilePhoneEdt.splitText
            // For example, "13812345678" has 11 characters and enables the button, while 10 or 12
            // characters disable it.
            val isEnable = !splitText.isBlank() && splitText.length == 11
            updateClearIcon(splitText, phoneEdtClearIv)
            tvCancelAccount.isEnabled = isEnable
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            // Resets the size before every edit; `afterTextChanged` then switches it to 20sp when
            // the text is non-empty.
            mobilePhoneEdt.setTextSize(16f)
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }
    }

    /**
     * `INVISIBLE` rather than `GONE` keeps the icon's layout space, so the field does not shift
     * when the icon toggles. The size change applies only for the phone clear icon.
     */
    private fun updateClearIcon(text: String, iv: ImageView) {
        when {
            EmptyUtils.isNotEmpty(text) -> iv.visibility = View.VISIBLE
            else -> iv.visibility = View.INVISIBLE
        }
        if (iv == phoneEdtClearIv) {
            mobilePhoneEdt.setTextSize(if (EmptyUtils.isNotEmpty(text)) 20f else 16f)
        }
    }

    private fun showPhoneKeyboard(editText: EditText?) {
        if (editText != null) {
            // Makes the field focusable before requesting focus, then toggles the soft input
            // through the application context's `InputMethodManager`.
            editText.setFocusableInTouchMode(true)
            editText.isFocusable = true
            editText.requestFocus()
            (editText.context?.applicationContext
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
