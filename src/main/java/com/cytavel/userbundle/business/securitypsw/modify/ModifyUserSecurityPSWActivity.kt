/*
 * Screen for changing the security password: the user enters the old and new password, and the
 * presenter performs the change and reports problems back through the View callbacks. init finds
 * the views, registers the presenter and then binds listeners. One shared text watcher keeps the
 * visibility toggles and the confirm button in step with both fields. The retrieve link opens the
 * recovery screen for a result, and this screen closes when that screen reports success.
 */
package com.cytavel.userbundle.business.securitypsw.modify

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.userbundle.business.securitypsw.modify.presenter.ModifyUserSecurityPSWPresenter
import com.cytavel.userbundle.business.securitypsw.modify.presenter.ModifyUserSecurityPSWPresenterImpl
import com.cytavel.userbundle.business.securitypsw.retrieve.RetrievePasswordActivity
import com.cytavel.userbundle.utils.UserUtils

class ModifyUserSecurityPSWActivity : BaseBackActivity(),
    ModifyUserSecurityPSWPresenter.View, View.OnClickListener {

    /**
     * Created on first access, which happens in init through setPresenter; the activity is passed
     * as both constructor arguments.
     */
    val presenter: ModifyUserSecurityPSWPresenterImpl by lazy {
        ModifyUserSecurityPSWPresenterImpl(this, this)
    }

    // Shows the visibility toggles for non-empty fields and enables confirm once both passwords have at least 6 characters
    val textWatcher: TextWatcher = object : TextWatcher {
        // Both fields are re-read on every change because the same watcher is attached to each, so
        // which field fired does not matter.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val oldPswLength = oldPswEdt.text.length
            val newPswLength = newPswEdt.text.length
            oldPswVisibleIv.visibility = if (oldPswLength > 0) View.VISIBLE else View.GONE
            newPswVisibleIv.visibility = if (newPswLength > 0) View.VISIBLE else View.GONE
            // For example, old "abcdef" (6) and new "abc" (3) leave confirm disabled; the button
            // turns on only when the new one also reaches 6.
            confirmTv.isEnabled = newPswLength >= 6 && oldPswLength >= 6
        }

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

    }

    companion object {
        /**
         * Both codes are 100: RetrievePasswordActivity must return result code 100 for this screen
         * to finish.
         */
        val REQUEST_CODE_RETRIEVE = 100
        val RESULT_CODE_SUCCESS = 100
    }

    lateinit var confirmTv: TextView
    lateinit var oldPswVisibleIv: ImageView
    lateinit var newPswVisibleIv: ImageView
    lateinit var retrievePassword: TextView
    lateinit var oldPswEdt: EditText
    lateinit var newPswEdt: EditText
    lateinit var newInputErrorTv: TextView
    lateinit var oldInputErrorTv: TextView

    override fun isTintStatusBar() = true

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_modify_security_psw
    }

    /**
     * Order matters: the lateinit views must be assigned before bindListeners touches them, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    override fun init() {
        super.init()
        initViews()
        setPresenter(presenter)
        bindListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_RETRIEVE && resultCode == RESULT_CODE_SUCCESS) {
            finish()
        }
    }

    /**
     * Dispatches by comparing the clicked view with the stored fields, since one listener serves
     * all four clickable views.
     */
    override fun onClick(v: View?) {
        if (v == confirmTv) {
            // Values are trimmed here but the watcher counts raw length, so "  abcd  " (8) enables
            // confirm yet sends "abcd".
            presenter.modifySecurityPsw(oldPswEdt.text.toString().trim(), newPswEdt.text.toString().trim())
        } else if (v == oldPswVisibleIv) {
            UserUtils.togglePswVisible(oldPswVisibleIv, oldPswEdt, R.drawable.user_psw_invisible_icon, R.drawable.user_psw_visible_icon)
        } else if (v == newPswVisibleIv) {
            UserUtils.togglePswVisible(newPswVisibleIv, newPswEdt, R.drawable.user_psw_invisible_icon, R.drawable.user_psw_visible_icon)
        } else if (v == retrievePassword) {
            startActivityForResult(Intent(this, RetrievePasswordActivity::class.java), REQUEST_CODE_RETRIEVE)
        }
    }

    fun initViews() {
        confirmTv = findViewById(R.id.confirmTv)
        oldPswVisibleIv = findViewById(R.id.oldPswVisibleIv)
        newPswVisibleIv = findViewById(R.id.newPswVisibleIv)
        retrievePassword = findViewById(R.id.retrievePassword)
        oldPswEdt = findViewById(R.id.oldPswEdt)
        newPswEdt = findViewById(R.id.newPswEdt)
        newInputErrorTv = findViewById(R.id.newInputErrorTv)
        oldInputErrorTv = findViewById(R.id.oldInputErrorTv)
    }

    fun bindListeners() {
        confirmTv.setOnClickListener(this)
        oldPswVisibleIv.setOnClickListener(this)
        newPswVisibleIv.setOnClickListener(this)
        retrievePassword.setOnClickListener(this)
        oldPswEdt.addTextChangedListener(textWatcher)
        newPswEdt.addTextChangedListener(textWatcher)
    }

    /**
     * Shows the message under only the field it concerns; the other field's error view is left as
     * it was.
     */
    override fun showInputError(text: String, isNewPsw: Boolean) {
        if (isNewPsw) {
            newInputErrorTv.text = text
            newInputErrorTv.visibility = View.VISIBLE
        } else {
            oldInputErrorTv.text = text
            oldInputErrorTv.visibility = View.VISIBLE
        }
    }

    /**
     * Both error views are shown or hidden together, and their text is kept, so showing again
     * reveals the last messages.
     */
    override fun setInputErrorVisible(isVisible: Boolean) {
        newInputErrorTv.visibility = if (isVisible) View.VISIBLE else View.GONE
        oldInputErrorTv.visibility = if (!isVisible) View.GONE else View.VISIBLE
    }

}
