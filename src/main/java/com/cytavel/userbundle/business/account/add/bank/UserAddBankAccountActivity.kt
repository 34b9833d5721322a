/*
 * Screen where the user types a bank card number and accepts an authorization text before the card
 * is bound. The activity only wires up views and forwards events. init binds the views and
 * registers the presenter. It then hands the presenter the launching intent so the holder's name
 * and ID number can be loaded, attaches the listeners and builds the agreement link. Taps on the
 * agreement row, the confirm button and the link go to the presenter, which answers through
 * setProtocolCheckIcon, showAccountInfo and the inherited message and loading views.
 */
package com.cytavel.userbundle.business.account.add.bank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.userbundle.business.account.add.bank.presenter.UserAddBankAccountPresenter
import com.cytavel.userbundle.business.account.add.bank.presenter.UserAddBankAccountPresenterImpl

/**
 * 增加银行账户
 */
class UserAddBankAccountActivity : BaseBackActivity(), UserAddBankAccountPresenter.View, TextWatcher, View.OnClickListener, HMUITopBar.OnLeftActionClickListener {

    private var protocolCheckIcon: ImageView? = null
    private lateinit var topBarView: HMUITopBar

    private lateinit var bankAccountEdit: EditText
    private lateinit var userNameTv: TextView
    private lateinit var userIdCardTv: TextView
    private lateinit var confirmBtn: TextView
    private lateinit var agreementTv: TextView
    private lateinit var protocolRl: RelativeLayout

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_add_bank_account
    }

    /**
     * Views must be bound before the presenter is used, because the presenter writes the loaded
     * name and ID back into those text views. The lazy presenter is first created by setPresenter
     * here.
     */
    override fun init() {
        super.init()
        bindViews()
        setPresenter(presenter)

        val intent = intent
        presenter.handleIntent(intent)

        bankAccountEdit.addTextChangedListener(this)

        topBarView.setOnLeftClickListener(this)
        confirmBtn.setOnClickListener(this)
        protocolRl.setOnClickListener(this)

        setupAgreementText()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    private fun bindViews() {
        topBarView = findViewById(R.id.mTopBar)

        bankAccountEdit = findViewById(R.id.bankAccountEdit)
        confirmBtn = findViewById(R.id.confirmBtn)

        protocolRl = findViewById(R.id.protocolRl)
        userNameTv = findViewById(R.id.userNameTv)
        userIdCardTv = findViewById(R.id.userIdCardTv)

        protocolCheckIcon = findViewById(R.id.protocolCheckIv)
        agreementTv = findViewById(R.id.agreementTv)
    }

    override fun setProtocolCheckIcon(resID: Int) {
        protocolCheckIcon?.setImageResource(resID)
    }

    /**
     * This is lazy so the presenter, which records a page view when it is constructed, is built on
     * first use inside init. The activity is passed as both the context and the view.
     */
    private val presenter: UserAddBankAccountPresenter by lazy { (UserAddBankAccountPresenterImpl(this, this)) }

    /**
     * The left action of the top bar closes only this screen.
     */
    override fun onClick() {
        this.finish()
    }

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * Confirm is enabled only while the account field, the name and the ID number are all
     * non-empty. The check runs only on edits to the account field. A name and ID filled in later
     * by showAccountInfo therefore count only from the next keystroke.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val accountText = bankAccountEdit.text.toString()
        val userName = userNameTv.text.toString()
        val userIdCard = userIdCardTv.text.toString()
        confirmBtn.isEnabled = accountText.isNotEmpty() && userName.isNotEmpty() && userIdCard.isNotEmpty()
    }

    /**
     * Builds a prompt followed by a colored, clickable link. Tapping the link asks the presenter
     * to open the agreement page.
     */
    private fun setupAgreementText() {
        //隐私说明
        val spannableString = SpannableStringUtil.getBuilder(resources.getText(com.cytavel.userbundle.R.string.user_tishi_info_02))
                .setForegroundColor(ContextCompat.getColor(agreementTv.context, R.color.color_P1))
                .append(resources.getText(com.cytavel.userbundle.R.string.user_info_auth_text))
                .setClickSpan(object : CommonClickSpan(this, com.cytavel.userbundle.R.color.user_color_3F74A9) {
                    override fun onClick(widget: View) {
                        presenter.openAgreement()
                    }
                })
                .setForegroundColor(ContextCompat.getColor(agreementTv.context, R.color.color_P1))
                .create()
        // The underline starts at the prompt's length, so only the appended link text is
        // underlined. With a 10-character prompt and 16 characters in total, the span covers
        // positions 10 to 16.
        spannableString.setSpan(UnderlineSpan(), resources.getText(com.cytavel.userbundle.R.string.user_tishi_info_02).length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without a link movement method the click span would not receive taps.
        agreementTv.movementMethod = CustomLinkMovementMethod.getInstance()
        agreementTv.text = spannableString
        // A transparent highlight hides the colored background Android draws over a pressed link.
        agreementTv.highlightColor = ContextCompat.getColor(agreementTv.context, android.R.color.transparent)
    }

    override fun showAccountInfo(name: String?, idCard: String?) {
        userNameTv.text = name
        userIdCardTv.text = idCard
    }

    companion object {

        /**
         * Copies the caller's bundle into the intent. The presenter reads the withdraw type from
         * these extras.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserAddBankAccountActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        // The clicked view is matched against the two registered views. Clicks from any other view
        // are ignored.
        when(v) {
            protocolRl -> {
                presenter.toggleProtocol()
            }

            confirmBtn -> {
                // The raw text is passed unchanged. The length and agreement checks happen in the
                // presenter.
                presenter.onSubmit(bankAccountEdit.text.toString())
            }
        }
    }
}
