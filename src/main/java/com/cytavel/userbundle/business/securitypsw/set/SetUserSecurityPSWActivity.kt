/*
 * Shows a screen where the user types a new security password and hands it to
 * SetUserSecurityPSWPresenterImpl for checking and saving. init finds the views, registers the
 * presenter and only then attaches listeners, because the listeners read the lateinit view fields.
 * While typing, a text watcher shows the visibility toggle and enables confirm. A confirm tap
 * sends the trimmed text to setPsw. The presenter reports back through showInputError,
 * setInputErrorVisible and finish.
 */
package com.cytavel.userbundle.business.securitypsw.set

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
import com.cytavel.userbundle.business.securitypsw.set.presenter.SetUserSecurityPSWPresenter
import com.cytavel.userbundle.business.securitypsw.set.presenter.SetUserSecurityPSWPresenterImpl
import com.cytavel.userbundle.utils.UserUtils

class SetUserSecurityPSWActivity : BaseBackActivity(), SetUserSecurityPSWPresenter.View, View.OnClickListener {

    /**
     * Created on first access, which is setPresenter in init. This activity is passed as both
     * context and view, and the presenter later casts the context to BaseActivity. The concrete
     * type is kept because setPsw exists only on the implementation.
     */
    private val presenter by lazy { SetUserSecurityPSWPresenterImpl(this,this) }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_set_security_psw
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun init() {
        super.init()
        // Must run before bindListeners: reading a lateinit field before it is assigned throws
        // UninitializedPropertyAccessException.
        initViews()
        setPresenter(presenter)
        bindListeners()
    }

    override fun onClick(v: View?) {
        if (v == confirmTextView) {
            // Trimming means "  abcd  " (8 characters, enough to enable confirm) reaches setPsw as
            // "abcd", and its own checks run on those 4 characters.
            presenter.setPsw(pswEditText.text.toString().trim())
        } else if (v == pswVisibleImageView) {
            // Passes the visibility icon, the password field and two drawables to the shared
            // toggle helper.
            UserUtils.togglePswVisible(pswVisibleImageView, pswEditText,  cn.com.zrent.app.R.drawable.user_psw_invisible_icon, cn.com.zrent.app.R.drawable.user_psw_visible_icon)

        }
    }

    /**
     * Sets the message before revealing the label, so the previous text is never shown.
     */
    override fun showInputError(text: String) {
        inputErrorTextView.text = text
        inputErrorTextView.visibility = View.VISIBLE

    }

    override fun setInputErrorVisible(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden label takes no layout space.
        inputErrorTextView.visibility = if (isVisible) View.VISIBLE else View.GONE

    }
    private fun initViews() {
        confirmTextView = findViewById(cn.com.zrent.app.R.id.confirmTv)
        pswVisibleImageView = findViewById(cn.com.zrent.app.R.id.pswVisibleIv)
        pswEditText = findViewById(cn.com.zrent.app.R.id.pswEdt)
        inputErrorTextView = findViewById(cn.com.zrent.app.R.id.inputErrorTv)

    }

    private fun bindListeners() {
        confirmTextView.setOnClickListener(this)
        pswVisibleImageView.setOnClickListener(this)

        pswEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Counts the untrimmed text. One typed space already shows the visibility icon.
                val stringLength = pswEditText.text.length
                pswVisibleImageView.visibility = if (stringLength > 0) View.VISIBLE else View.GONE
                // Confirm is only enabled once at least 6 characters are entered
                confirmTextView.isEnabled = pswEditText.text.length >= 6
            }

        })
    }


    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, SetUserSecurityPSWActivity::class.java)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in initViews. Any access before init has run throws.
     */
    lateinit var confirmTextView: TextView
    lateinit var pswVisibleImageView: ImageView
    lateinit var pswEditText: EditText
    lateinit var inputErrorTextView: TextView

}
