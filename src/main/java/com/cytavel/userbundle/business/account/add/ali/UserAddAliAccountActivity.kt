/*
 * Screen for entering an Alipay account next to a displayed user name, with the presenter filling
 * in both from the launching intent and receiving the submission. The presenter calls back through
 * showAccount, showName and setInputEnabled, while a text watcher re-checks the input on each
 * edit. The confirm button is enabled only when a name is shown and the account is an email
 * address or an 11-digit number starting with 1.
 */
package com.cytavel.userbundle.business.account.add.ali

import android.text.TextUtils
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.business.account.add.ali.presenter.UserAddAliAccountPresenter
import com.cytavel.userbundle.business.account.add.ali.presenter.UserAddAliAccountPresenterImpl
import com.cytavel.userbundle.business.cash.CashTextWatcher
import com.cytavel.userbundle.utils.UserUtils

class UserAddAliAccountActivity : BaseBackActivity(), UserAddAliAccountPresenter.View, HMUITopBar.OnLeftActionClickListener {

    private lateinit var topBarView: HMUITopBar
    private lateinit var confirmBtn: TextView
    private lateinit var aliAccountEdit: EditText
    private lateinit var userNameTv: TextView

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_add_ali_account
    }

    /**
     * Created lazily on its first use in init, so it is built after the activity exists; the
     * activity itself is passed as both constructor arguments.
     */
    private val presenter: UserAddAliAccountPresenter by lazy {
        UserAddAliAccountPresenterImpl(this, this)
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Views must be looked up before initFromIntent, because its callbacks touch lateinit fields.
     * The listeners are bound afterwards, so the watcher does not run for a prefilled account, and
     * showAccount sets the button state itself.
     */
    override fun init() {
        super.init()
        initViews()
        setPresenter(presenter)
        presenter.initFromIntent(intent)
        bindListeners()
    }

    /**
     * A non-blank prefilled account enables confirm and switches the title to the confirmation
     * wording. A blank one leaves the button and title unchanged.
     */
    override fun showAccount(account: String?) {
        aliAccountEdit.setText(account)
        if (!account.isNullOrBlank()) {
            confirmBtn.isEnabled = true
            topBarView.setTitleText(getString(com.cytavel.userbundle.R.string.user_string_confirm_ali_pay_account))
        }
    }

    override fun showName(name: String) {
        userNameTv.text = name
        // The input hint is formatted with the user's name.
        aliAccountEdit.hint = getString(cn.com.zrent.app.R.string.user_string_withdrawal_input_ali_account_hint, name)
    }

    override fun setInputEnabled(enabled: Boolean) {
        confirmBtn.isEnabled = enabled
    }


    private fun initViews() {
        topBarView = findViewById(cn.com.zrent.app.R.id.mTopBar)
        confirmBtn = findViewById(cn.com.zrent.app.R.id.confirmBtn)
        aliAccountEdit = findViewById(cn.com.zrent.app.R.id.aliAccountEdit)
        userNameTv = findViewById(cn.com.zrent.app.R.id.userNameTv)
    }

    private fun bindListeners() {
        topBarView.setOnLeftClickListener(this@UserAddAliAccountActivity)

        confirmBtn.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                // Submits the current account text and the displayed name, both as plain strings.
                presenter.submitAccount(aliAccountEdit.text.toString(), userNameTv.text.toString())
            }
        })

        aliAccountEdit.addTextChangedListener(object : CashTextWatcher(aliAccountEdit, 30) {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Calls the base watcher's handling before validating.
                super.onTextChanged(s, start, before, count)
                val aliAccount = aliAccountEdit.text.toString()
                val nameStr = userNameTv.text.toString()
                // A blank account or an empty name disables confirm, whatever the format.
                if (aliAccount.isNullOrBlank() || nameStr.isNullOrBlank()) {
                    confirmBtn.isEnabled = false
                } else {
                    when {
                        Patterns.EMAIL_ADDRESS.matcher(aliAccount).matches() -> confirmBtn.isEnabled = true
                        TextUtils.isDigitsOnly(aliAccount) -> {
                            // For example, 12345678901 enables confirm, while 1234567890 (10
                            // digits) or 22345678901 (wrong first digit) disables it.
                            if (aliAccount.startsWith("1") && aliAccount.length == 11) {
                                confirmBtn.isEnabled = true
                            } else {
                                confirmBtn.isEnabled = false
                            }
                        }
                        else -> {
                            // Any other text, such as a mix of letters and digits that is not an
                            // email address, disables confirm.
                            confirmBtn.isEnabled = false
                        }
                    }
                }
            }
        })

    }

    override fun onClick() {
        // The top bar's left action closes the screen without submitting.
        finish()
    }

    companion object {
        /**
         * The bundle's extras are copied into the intent that initFromIntent later reads.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserAddAliAccountActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
