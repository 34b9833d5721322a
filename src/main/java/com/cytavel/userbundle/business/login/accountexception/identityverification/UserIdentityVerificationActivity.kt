/*
 * Drives an identity-verification screen where the user enters an account name or mobile number,
 * plus an ID-card number, and asks a presenter to check them. init binds the layout views, lets
 * the presenter read the launch intent to set verificationType, and then calls setupViews to
 * attach listeners. One TextWatcher is shared by the phone and ID-card fields; it recomputes
 * whether "next" is enabled and which clear and select buttons show. The presenter answers through
 * the View callbacks, and an account picked in RetrieveAccountActivity comes back through
 * onActivityResult, which locks both fields. init registers with LoginStackManager, and finish
 * unregisters it.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.zrent.app.R
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.UserIdentityVerificationPresenter
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.UserIdentityVerificationPresenterImpl
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.RetrieveAccountActivity
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.utils.UserUtils
import com.cytavel.userbundle.widget.SplitNumberEditText

/**
 * 身份验证页面
 * 需要通过用户名/手机号+身份证号
 */
class UserIdentityVerificationActivity : BaseBackActivity(), UserIdentityVerificationPresenter.View, View.OnClickListener {
    private lateinit var headerBackIv: ImageView         //返回键
    private lateinit var searchCheckBoxLayout: LinearLayout         //检索方式选择栏
    private lateinit var userIdSearchLayout: LinearLayout         //用户id检索
    private lateinit var idSearchIv: ImageView         //用户id选择
    private lateinit var userPhoneSearchLayout: LinearLayout         //电话号检索
    private lateinit var phoneSearchIv: ImageView         //电话号选择
    private lateinit var nameRl: RelativeLayout         //账号输入区域
    private lateinit var nameEdtClearIv: ImageView         //清空按钮
    private lateinit var nameEdt: EditText         //账号输入框
    private lateinit var idCardNumberRl: RelativeLayout         //身份证
    private lateinit var idCardEdtClearIv: ImageView         //清空按钮
    private lateinit var idCardEdt: SplitNumberEditText
    private lateinit var selectTv: TextView         //账号选择
    private lateinit var phoneRl: RelativeLayout         //手机号输入区域
    private lateinit var phoneEdtClearIv: ImageView         //清空按钮
    private lateinit var mobilePhoneEdt: SplitNumberEditText
    private lateinit var mobilePhoneSelectTv: TextView         //账号选择
    private lateinit var nextTv: TextView         //下一步
    private lateinit var problemTv: TextView        //常见问题

    /**
     * Set from the presenter in init. Value 2 selects the phone plus ID-card rules. Value 1 makes
     * onClick send the name field. Any other value uses the name plus ID-card rule for enabling
     * "next" but sends the phone digits on click.
     */
    private var verificationType = 0 //类型区分
    /**
     * Account chosen in RetrieveAccountActivity; stays null until a RESULT_OK result for request
     * code 1111 arrives.
     */
    private var selectedAccountInfo: AccountDesensitizationInfo? = null
    private var nextEnabled = false
    private val presenter by lazy {
        UserIdentityVerificationPresenterImpl(this, this)
    }
    /**
     * ID-card digits without separators. The watcher and selectTv copy them only while
     * accountSelected is false, so setText calls on idCardEdt after a selection leave this value
     * unchanged.
     */
    private var idCardNumber = ""
    /**
     * Set only when "next" is tapped with a selected account. If no account was ever selected, it
     * keeps its previous value, which starts as an empty string.
     */
    private var encryptUid = "" //脱敏用户ID
    private var isUserIdSearch = true //true为用户ID检索，false为电话号检索
    /**
     * Set to true in onActivityResult and never set back in this class; while true, idCardNumber
     * and the select buttons are no longer updated from typing.
     */
    private var accountSelected = false
    /**
     * Read from the config center in setupViews. When true, the search-mode selector is hidden and
     * the ID-card field gets a different hint.
     */
    private var faceVerifyEnabled = false

    /**
     * Attached to both mobilePhoneEdt and idCardEdt, so an edit in either field re-evaluates every
     * button.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            val phoneNum = mobilePhoneEdt.splitText
            if(!accountSelected) {
                idCardNumber = idCardEdt.splitText ?: ""
            }
            val nameText = nameEdt.text.toString()
            // Type 2 example: "13800000000" (11 digits) with a non-blank ID enables "next", while
            // 10 digits keep it disabled. Other types need a non-blank name and ID.
            nextEnabled = if (verificationType == 2) {
                phoneNum.isNotBlank() && phoneNum.length == 11 && idCardNumber.isNotBlank()
            } else {
                nameText.isNotBlank() && idCardNumber.isNotBlank()
            }
            // Passes the phone clear icon too, which also resizes the phone text through
            // updateClearButton.
            updateClearButton(nameEdt,nameText, nameEdtClearIv)
            updateClearButton(mobilePhoneEdt,phoneNum, phoneEdtClearIv)
            updateClearButton(idCardEdt,idCardNumber, idCardEdtClearIv)
            // Once an account is locked in, onActivityResult has hidden both select buttons, so
            // typing does not bring them back.
            if(!accountSelected) {
                updateSelectVisibility(idCardNumber, selectTv)
                updateSelectVisibility(phoneNum, mobilePhoneSelectTv)
            }
            nextTv.isEnabled = nextEnabled
        }
    }

    private val focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        onFocusChanged(view, hasFocus)
    }

    /**
     * Uses the field's window token; a null field or a missing input service does nothing.
     */
    private fun hideKeyboard(editText: EditText?) {
        editText?.let {
            val imm = it.context?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    /**
     * Runs from init after verificationType is set, because listeners fire on the text and focus
     * of views bound there.
     */
    private fun setupViews() {
        headerBackIv.visibility = View.VISIBLE
        // Starts at the 16sp size until the phone field has text.
        setMobileTextSize(false)
        phoneEdtClearIv.setOnClickListener(this)
        idCardEdtClearIv.setOnClickListener(this)
        nameEdtClearIv.setOnClickListener(this)
        nextTv.setOnClickListener(this)
        headerBackIv.setOnClickListener(this)
        selectTv.setOnClickListener(this)
        // A null result from the config falls back to false.
        faceVerifyEnabled = ConfigCenterManager.getInstance().getNamespace("Platform")
            .getValue("user_retrieve_face_verify_enable",false) ?: false
        if(faceVerifyEnabled){
            searchCheckBoxLayout.visibility = View.INVISIBLE
            idCardEdt.hint = getString(R.string.user_str_input_hl_phone)
        }else{
            searchCheckBoxLayout.visibility = View.VISIBLE
            idCardEdt.hint = getString(R.string.user_str_input_is_real_name)
        }
        mobilePhoneSelectTv.setOnClickListener(this)
        problemTv.setOnClickListener(this)
        userIdSearchLayout.setOnClickListener(this)
        userPhoneSearchLayout.setOnClickListener(this)

        mobilePhoneEdt.addTextChangedListener(textWatcher)
        mobilePhoneEdt.onFocusChangeListener = focusChangeListener
        // Both focus requests use the same 200 ms delay, and the ID-card one is posted second, so
        // it runs last and leaves the ID-card field focused.
        mobilePhoneEdt.postDelayed({
            showKeyboard(mobilePhoneEdt)
        }, 200)

        idCardEdt.addTextChangedListener(textWatcher)
        idCardEdt.onFocusChangeListener = focusChangeListener
        idCardEdt.postDelayed({
            showKeyboard(idCardEdt)
        }, 200)
    }

    /**
     * Called on focus changes. The icon shows only when the field has focus and its separator-free
     * text is non-empty.
     */
    private fun updateClearIcon(editText: SplitNumberEditText?, iv: ImageView){
        if (editText != null && editText.isFocused && EmptyUtils.isNotEmpty(editText.splitText)) {
            iv.visibility = View.VISIBLE
        } else {
            iv.visibility = View.INVISIBLE
        }
    }

    /**
     * Same focus-and-text rule as updateClearIcon, but it takes the text from the caller. For the
     * phone icon, it also switches the size from 16sp (empty) to 20sp (any digit), whatever the
     * focus.
     */
    private fun updateClearButton(editText: EditText?, text: String?, iv: ImageView) {
        if (EmptyUtils.isNotEmpty(text) && editText?.isFocused == true) {
            iv.visibility = View.VISIBLE
        } else {
            iv.visibility = View.INVISIBLE
        }
        if(iv == phoneEdtClearIv) {
            setMobileTextSize(EmptyUtils.isNotEmpty(text))
        }
    }

    /**
     * GONE removes the button from the layout, while the clear icons use INVISIBLE and keep their
     * space.
     */
    private fun updateSelectVisibility(text: String?, iv: TextView){
        if (EmptyUtils.isNotEmpty(text)) {
            iv.visibility = View.VISIBLE
        } else {
            iv.visibility = View.GONE
        }
    }

    private fun setMobileTextSize(showMobile: Boolean){
        val textSize = if (showMobile) 20f else 16f
        mobilePhoneEdt.setTextSize(textSize)
    }

    /**
     * Makes the field focusable first, because requestFocus fails on a view that cannot take
     * focus.
     */
    private fun showKeyboard(editText: EditText?) {
        editText?.let {
            it.isFocusableInTouchMode = true
            it.isFocusable = true
            it.requestFocus()
            val inputService = it.context?.applicationContext?.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as? InputMethodManager
            // This shows the soft keyboard for the focused field rather than toggling it.
            inputService?.showSoftInput(it, 0)
        }
    }

    /**
     * Refreshes both fields' icons whichever view gained or lost focus.
     */
    private fun onFocusChanged(view: View?, hasFocus: Boolean) {
        updateClearIcon(mobilePhoneEdt, phoneEdtClearIv)
        updateClearIcon(idCardEdt, idCardEdtClearIv)
    }


    /**
     * Unregisters by simple class name after super.finish; init registers the activity instance
     * itself.
     */
    override fun finish() {
        super.finish()
        LoginStackManager.getInstance().unregister(UserIdentityVerificationActivity::class.java.simpleName)
    }
    override fun isTintStatusBar(): Boolean {
        return false
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_view_identity_verification
    }

    override fun init() {
        super.init()
        headerBackIv = findViewById(R.id.header_back_iv)
        searchCheckBoxLayout = findViewById(R.id.searchCheckBoxLl)
        userIdSearchLayout = findViewById(R.id.userIdSearchLl)
        idSearchIv = findViewById(R.id.idSearchIv)
        userPhoneSearchLayout = findViewById(R.id.userPhoneSearchLl)
        phoneSearchIv = findViewById(R.id.phoneSearchIv)
        nameRl = findViewById(R.id.nameRl)
        nameEdtClearIv = findViewById(R.id.nameEdtClearIv)
        nameEdt = findViewById(R.id.nameEdt)
        idCardNumberRl = findViewById(R.id.idCardNumberRl)
        idCardEdtClearIv = findViewById(R.id.idCardEdtClearIv)
        idCardEdt = findViewById(R.id.idCardEdt)
        selectTv = findViewById(R.id.selectTv)
        phoneRl = findViewById(R.id.phoneRl)
        phoneEdtClearIv = findViewById(R.id.phoneEdtClearIv)
        mobilePhoneEdt = findViewById(R.id.mobilePhoneEdt)
        mobilePhoneSelectTv = findViewById(R.id.mobilePhoneSelectTv)
        nextTv = findViewById(R.id.nextTv)
        problemTv = findViewById(R.id.problemTv)

        // Paired with onPageDestroy under the same "identity_verification" key in onDestroy.
        UserUtils.onPageCreate(this, "identity_verification")
        setPresenter(presenter)
        // getIdentityType is read only after handleIntent has received the launch intent, and
        // before setupViews uses it.
        presenter.handleIntent(intent)
        verificationType = presenter.getIdentityType()
        setupViews()

        LoginStackManager.getInstance().register(this)
    }

    override fun showNoAccountFound() {
        phoneRl.visibility = View.GONE
        nameRl.visibility = View.VISIBLE
    }

    /**
     * A null or empty list shows a toast with the given message, or a default text if the message
     * is empty. Otherwise the list opens RetrieveAccountActivity; if it is not an ArrayList, an
     * empty list is passed.
     */
    override fun showAccountList(
        desensitizationInfos: List<AccountDesensitizationInfo?>?,
        message: String?
    ) {
        if (desensitizationInfos.isNullOrEmpty()) {
            HMUIToast.toast(
                this, if (message.isNullOrEmpty()) {
                    getString(R.string.user_retrieve_account_no_data)
                } else message
            )
            return
        }
        RetrieveAccountActivity.start(
            this,
            desensitizationInfos as?ArrayList<AccountDesensitizationInfo> ?: arrayListOf()
        )
    }

    /**
     * Hides both the phone and the name input areas.
     */
    override fun showRetrieveFailed() {
        phoneRl.visibility = View.GONE
        nameRl.visibility = View.GONE
    }

    /**
     * Only request code 1111 with RESULT_OK is handled, and only type 2 changes the screen. A null
     * or 0 certStatus replaces the ID hint, while any other value writes personalId into the
     * field. accountSelected is set before any setText, so the watcher does not overwrite
     * idCardNumber or show the select buttons again.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1111) {
            selectedAccountInfo = data?.getParcelableExtra("key_selected_account_info")
            if (verificationType == 2) {
                accountSelected = true
                if ((selectedAccountInfo?.certStatus ?: 0) == 0) {
                    idCardEdt.hint = "该账号未实名"
                } else {
                    idCardEdt.setText(selectedAccountInfo?.personalId)
                }
                idCardEdt.setTextColor(ContextCompat.getColor(this, R.color.user_color_879099))
                idCardEdt.isEnabled = false
                mobilePhoneSelectTv.visibility = View.GONE
                mobilePhoneEdt.setText(selectedAccountInfo?.mobilePhone)
                mobilePhoneEdt.setTextColor(ContextCompat.getColor(this, R.color.user_color_879099))
                mobilePhoneEdt.isEnabled = false
                selectTv.visibility = View.GONE
                phoneRl.visibility = View.VISIBLE
                idCardNumberRl.visibility = View.VISIBLE
                searchCheckBoxLayout.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Dispatches by view identity against the bound fields.
     */
    override fun onClick(v: View?) {
        when (v) {
            headerBackIv -> finish()
            nextTv -> {
                val enteredPersonIdStr = when(verificationType) {
                    1 -> nameEdt.text.toString().trim()
                    else -> mobilePhoneEdt.splitText?.trim()
                }
                // Example: the selected phone is "13800000000" and the field still holds it, so
                // its encryptUid is sent. If the field was edited, an empty string is sent
                // instead.
                selectedAccountInfo?.let {
                    encryptUid = if (mobilePhoneEdt.splitText?.trim() == it.mobilePhone) {
                        it.encryptUid.toString()
                    } else ""
                }
                // The callback lets the presenter turn "next" off again after its own checks.
                presenter.checkIdentityVerification(enteredPersonIdStr ?: "", encryptUid, idCardNumber,
                    object : UserIdentityVerificationPresenterImpl.NextOnListener {
                        override fun onNext(checkInput: Boolean) {
                            nextEnabled = checkInput
                            nextTv.isEnabled = nextEnabled
                        }
                    })
            }
            phoneEdtClearIv -> {
                mobilePhoneEdt.setText("")
            }
            // Clearing the ID hides the select button at once, even when accountSelected keeps the
            // watcher from updating it.
            idCardEdtClearIv -> {
                idCardEdt.setText("")
                selectTv.visibility = View.GONE
            }
            nameEdtClearIv -> {
                nameEdt.setText("")
            }
            selectTv -> {
                // Reads the field again first, because after a selection the watcher no longer
                // keeps idCardNumber current.
                idCardNumber = idCardEdt.splitText ?: ""
                presenter.showSwipeCaptcha(idCardNumber)
            }
            mobilePhoneSelectTv -> {
                presenter.showSwipeCaptcha(mobilePhoneEdt.splitText ?: "")
            }
            problemTv -> {
                WebStarter.create(this)
                    .setUrl("https://m.company.example/h5-activity/latest/activity20220310045357698833.html")
                    .start()
            }
            // The presenter receives the mode and is expected to call showSearchMode to update the
            // screen.
            userIdSearchLayout -> {
                isUserIdSearch = true
                presenter.setSearchMode(isUserIdSearch)
            }
            userPhoneSearchLayout -> {
                isUserIdSearch = false
                presenter.setSearchMode(isUserIdSearch)
            }
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, while the field's window token is still available.
        hideKeyboard(idCardEdt)
        super.onDestroy()
        UserUtils.onPageDestroy(this, "identity_verification")
    }

    /**
     * Recomputes "next" when the screen returns. For type 2, ID search needs a non-blank phone and
     * ID, while phone search needs only the phone. This check has no 11-digit rule, unlike the
     * watcher.
     */
    override fun onResume() {
        super.onResume()
        nextEnabled = if (verificationType == 2) {
            val phoneNum = mobilePhoneEdt.splitText ?: ""
            (isUserIdSearch && phoneNum.isNotBlank() && idCardNumber.isNotBlank())
                    || (!isUserIdSearch && phoneNum.isNotBlank())
        } else {
            val nameText = nameEdt.text
            (nameText ?: "").isNotBlank() && idCardNumber.isNotBlank()
        }
        nextTv.isEnabled = nextEnabled
    }

    /**
     * Swaps the two check icons and shows only one of the phone and ID-card input areas.
     */
    override fun showSearchMode(isIdSearch: Boolean) {
        if(isIdSearch) {
            idSearchIv.setImageResource(R.drawable.user_icon_protocol_check_new)
            phoneSearchIv.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            phoneRl.visibility = View.GONE
            idCardNumberRl.visibility = View.VISIBLE
        } else {
            idSearchIv.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            phoneSearchIv.setImageResource(R.drawable.user_icon_protocol_check_new)
            phoneRl.visibility = View.VISIBLE
            idCardNumberRl.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserIdentityVerificationActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
