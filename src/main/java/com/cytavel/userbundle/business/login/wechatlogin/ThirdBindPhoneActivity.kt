package com.cytavel.userbundle.business.login.wechatlogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import cn.com.zrent.app.R

import com.cytavel.ads.utils.DpUtils
import com.cytavel.userbundle.business.login.utils.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.business.login.wechatlogin.presenter.ThirdBindPhonePresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.ThirdBindPhonePresenterImpl
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.widget.SplitNumberEditText

import kotlin.jvm.JvmStatic

class ThirdBindPhoneActivity : BaseActivity(),
        View.OnClickListener,
        ThirdBindPhonePresenter.View,
        TextWatcher,
        SplitNumberEditText.OnSplitEditKeyListener,
        View.OnFocusChangeListener,
        InputMethodLayout.KeyboardsChangeListener {
    @JvmField
    var fromType: Int? = null

    private var quickBindType = false
    private var initConfig: UserModuleInitConfig? = null

    private val presenter: ThirdBindPhonePresenterImpl by lazy {
        ThirdBindPhonePresenterImpl(this, this@ThirdBindPhoneActivity)
    }

    /**
     * One fragment is kept for the whole activity so show, dismiss and error display all act on
     * the same dialog.
     */
    private val swipeCaptchaFragment: SwipeCaptchaDialogFragment by lazy {
        SwipeCaptchaDialogFragment()
    }
    private var captchaObserver: LifecycleEventObserver? = null

    private val headerBackIv by lazy {
        findViewById<ImageView>(R.id.header_back_iv)
    }

    private val quickChangeBindTypeTv by lazy {
        findViewById<TextView>(R.id.third_quick_change_bind_type_tv)
    }

    private val quickBindProtocolRl by lazy {
        findViewById<View>(R.id.third_quick_bind_protocol_rl)
    }

    private val quickBindProtocolCheckIv by lazy {
        findViewById<ImageView>(R.id.third_quick_bind_protocol_check_iv)
    }

    private val quickBindTv by lazy {
        findViewById<TextView>(R.id.third_quick_bind_tv)
    }

    private val mobilePhoneEdt by lazy {
        findViewById<SplitNumberEditText>(R.id.mobile_phone_edt)
    }

    private val phoneEdtClearIv by lazy {
        findViewById<ImageView>(R.id.phone_edt_clear_iv)
    }

    private val normalBindTv by lazy {
        findViewById<TextView>(R.id.normal_bind_tv)
    }

    private val quickBindScrollView by lazy {
        findViewById<ScrollView>(R.id.quick_bind_scroll_view)
    }

    private val normalBindScrollView by lazy {
        findViewById<ScrollView>(R.id.normal_bind_scroll_view)
    }

    private val mainScrollView by lazy {
        findViewById<ScrollView>(R.id.scrollView)
    }

    private val quickBindAgreementTv by lazy {
        findViewById<TextView>(R.id.third_quick_bind_agreement_tv)
    }

    private val quickBindPhoneTv by lazy {
        findViewById<TextView>(R.id.third_quick_bind_phone_tv)
    }

    private var scrollOffset = 0

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_we_chat_bind_phone_type
    }

    override fun init() {
        super.init()

        initConfig = UserModuleConfigInstance.getInitConfig()

        bindListeners()

        // Bundle.getInt returns 0 for a missing "from" key, so fromType is null only when the
        // intent carries no extras at all.
        intent.extras?.apply {
            fromType = getInt("from")
            presenter.initFromBundle(this)
        }

        // trackPageView branches on quickBindType, so it runs after the presenter's
        // checkQuickLogin; setupProtocolText comes later and can still switch to normal bind.
        presenter.checkQuickLogin()

        LoginStackManager.getInstance().register(this)

        trackPageView()

        setupProtocolText()
    }

    override fun showPhoneNumber(phoneNumber: String?) {
        phoneNumber?.apply {
            // The text is set only when it differs, so repeated calls with the same number do not
            // reset the view.
            if (quickBindPhoneTv?.text != this) {
                quickBindPhoneTv?.text = this
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        mobilePhoneEdt?.setTextSize(16f)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val mobilePhone = mobilePhoneEdt?.splitText ?: ""
        // Binding is enabled only when splitText has exactly 11 characters; 10 or 12 leave the
        // button disabled.
        normalBindTv?.isEnabled = mobilePhone.length == 11
        phoneEdtClearIv?.visibility = if (mobilePhone.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        // 20sp while there is input and 16sp when empty; beforeTextChanged and bindListeners also
        // use 16sp, so an emptied field returns to the smaller size.
        mobilePhoneEdt?.setTextSize(if (mobilePhone.isNotEmpty()) 20f else 16f)

        presenter.onInputChanged(count)
    }

    override fun showHint(text: String) {
        mobilePhoneEdt?.setText(text)
    }

    override fun isInputValid(): Boolean {
        return isFinishing
    }

    override fun setQuickBindType(isQuickBindType: Boolean) {
        this.quickBindType = isQuickBindType
        if (isQuickBindType) {
            quickBindScrollView?.visibility = View.VISIBLE
            normalBindScrollView?.visibility = View.GONE
        } else {
            quickBindScrollView?.visibility = View.GONE
            normalBindScrollView?.visibility = View.VISIBLE
        }
    }

    override fun showTitleRes(resID: Int) {
        quickBindProtocolCheckIv?.setImageResource(resID)
    }

    override fun startForResult(intent: Intent?, requestCode: Int?) {
        // Calls with a null intent or request code are dropped.
        if (intent != null && requestCode != null) {
            startActivityForResult(intent, requestCode)
        }
    }

    override fun showSwipeCaptcha(bgBitmap: Bitmap, swipeBitmap: Bitmap, captchaId: Int) {
        // The captcha view lives inside the dialog, which exists only once the fragment has
        // started, so bitmaps, captcha id and callbacks are applied on ON_START rather than
        // directly here.
        captchaObserver?.let { swipeCaptchaFragment.lifecycle.removeObserver(it) }
        swipeCaptchaFragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_START) {
                swipeCaptchaFragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
                    setBitmap(swipeBitmap, bgBitmap)
                    createCaptcha(captchaId)

                    setOnCaptchaCallback { value, _ ->
                        presenter.checkSwipeCaptcha(value)
                    }

                    setOnRefreshClickListener {
                        presenter.refreshSwipeCaptcha()
                    }
                }
            }
        }.also { captchaObserver = it })

        // The fragment instance is reused, so a later call while the dialog is open adds no second
        // dialog and relies on the ON_START observer.
        if (!swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.show(supportFragmentManager)
        }
    }

    override fun showRetryError(isRetry: Boolean, errorMsg: String) {
        // Does nothing while the dialog is not showing; a blank message shows no error, and a
        // retry asks the presenter for a new captcha.
        swipeCaptchaFragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
            if (!errorMsg.isBlank()) {
                showErrorView(errorMsg)
            }
            if (isRetry) {
                presenter.refreshSwipeCaptcha()
            }
        }
    }

    override fun clearInput() {
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 50007 clears the loading message, and only
        // while the activity is neither finishing nor destroyed.
        if (Activity.RESULT_OK == resultCode && 50007 == requestCode) {
            if (!isFinishing && !isDestroyed) {
                presenter.clearPhone()
            }
        }
    }

    override fun onClick(v: View?) {
        when {
            // The phone number is read from the "sp_user_login_quick_login" preferences, not from
            // the input field.
            v === quickBindTv -> presenter.onBindPhoneClick(SPHandle.getInstance(this, "sp_user_login_quick_login").getString("user_login_quick_login_phone"))
            v === quickChangeBindTypeTv -> {
                // Quick bind can be left from here but this screen offers no way back to it.
                setQuickBindType(false)
                trackLoginClick()
            }
            v === phoneEdtClearIv -> {
                presenter.clearPhone()
            }
            v === normalBindTv -> {
                // A missing field sends an empty string rather than null.
                presenter.sendPhoneCode(mobilePhoneEdt?.splitText?.trim() ?: "")
            }
            v === headerBackIv -> onBackPressed()
            v === quickBindProtocolRl -> {
                presenter.toggleProtocolCheck()
            }
        }
    }

    private fun trackLoginClick(){
        val loginType = when (fromType) {

            FROM_WECHAT_LOGIN, FROM_WE_CHAT_BIND -> {
                "wechat"
            }

            FROM_ALIPAY_LOGIN, FROM_ALIPAY_BIND -> {
                "alipay"
            }

            else -> ""

        }
        UserLoginUbt.onLoginClickEvent(this, null, "usr_third_one_click_binding", "usr_exchage_number", null, loginType, null, null)
    }

    /**
     * Maps 7 and 8 to "wechat", 9 and 10 to "alipay" and anything else to ""; with no fromType no
     * page event is sent.
     */
    private fun trackPageView() {
        fromType?.let {
            val loginType = when (fromType) {

                FROM_WECHAT_LOGIN, FROM_WE_CHAT_BIND -> {
                    "wechat"
                }

                FROM_ALIPAY_LOGIN, FROM_ALIPAY_BIND -> {
                    "alipay"
                }

                else -> ""

            }
            if(quickBindType) {
                UserLoginUbt.onUserPageViewEvent(this, null, "usr_third_one_click_binding",loginType,  null,null)
                UserLoginUbt.userModuleExpose(this, null,loginType, null, "usr_third_one_click_binding","usr_exchage_number", "usr_exchage_number", null, null)
                UserLoginUbt.userModuleExpose(this, null,loginType, null, "usr_third_one_click_binding", "usr_one_click_binding","usr_one_click_binding", null, null)
            }else {
                UserLoginUbt.onUserPageViewEvent(null, null, "usr_bind_phonenumber",loginType,  null,null)
            }
        }
    }

    private fun trackPageViewOut() {
        fromType?.let {
            val loginType = when (fromType) {

                FROM_WECHAT_LOGIN, FROM_WE_CHAT_BIND -> {
                    "wechat"
                }

                FROM_ALIPAY_LOGIN, FROM_ALIPAY_BIND -> {
                    "alipay"
                }

                else -> ""

            }
            if(quickBindType) {
                UserLoginUbt.onUserPageViewOutEvent(this, null, "usr_third_one_click_binding",loginType,  null,null)
            }else {
                UserLoginUbt.onUserPageViewOutEvent(this, null, "usr_bind_phonenumber",loginType,  null,null)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The out event uses the bind type at destroy time, so a switch to normal bind reports
        // "usr_bind_phonenumber" even if the page opened in quick bind.
        trackPageViewOut()
    }
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        presenter.onFocusChanged(hasFocus)
    }

    override fun onKeyBoardStateChange(state: Int, keyboardHeight: Int, displayHeight: Int) {
        if (normalBindScrollView != null) {
            val location = IntArray(2)
            normalBindTv?.getLocationOnScreen(location)
            when (state) {
                // reset the normal bind content to the top
                -2 -> normalBindScrollView?.scrollTo(
                        0,
                        0
                )
                // scroll the content up by the part that overflows the display
                -3 -> {
                    scrollOffset = location[1] + DpUtils.dip2px(16F) - displayHeight
                    // A non-positive offset means nothing overflows the display; it is clamped to
                    // zero so the main scroll view is never scrolled back up.
                    if (scrollOffset <= 0) {
                        scrollOffset = 0
                    }
                    if (scrollOffset > 0) {
                        mainScrollView?.scrollBy(0, scrollOffset)
                    }
                }
            }
        }
    }

    override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?) {
        presenter.onKeyEvent(event)
    }

    private fun setupProtocolText() {
        val platformType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(this@ThirdBindPhoneActivity)
        // TextUtils.isEmpty covers both null and "", so either falls back to normal bind.
        if (TextUtils.isEmpty(platformType)) {
            setQuickBindType(false)
        }

        // Only a null type skips the protocol text; an empty type still builds it.
        platformType?.let {
            SpannableStringUtil.a(LoginProtocolI18n.getQuickLoginPrefix(this, locale))
                    .d(ContextCompat.getColor(this, R.color.user_color_879099))
                    .a(presenter.getProtocolText(it))
                    .c(object : CommonClickSpan(this, R.color.tab_color_text_select) {
                        override fun onClick(widget: View) {
                            presenter.openPlatformProtocol(it)
                        }
                    })
                    .a(LoginProtocolI18n.getListSeparator(locale))
                    .d(ContextCompat.getColor(this, R.color.user_color_879099))
                    .a(LoginProtocolI18n.getLegalHint(this, locale))
                    .c(object : CommonClickSpan(quickBindAgreementTv.context, R.color.tab_color_text_select) {
                        override fun onClick(widget: View) {
                            presenter.openProtocolLink(initConfig?.loginProtocolLink)
                        }
                    })
                    .a(LoginProtocolI18n.getListSeparator(locale))
                    .d(ContextCompat.getColor(this, R.color.user_color_879099))
                    .a(LoginProtocolI18n.getQuickLoginSuffix(this, locale))
                    .d(ContextCompat.getColor(this, R.color.user_color_879099))
                    .b().run {
                        quickBindAgreementTv?.apply {
                            movementMethod = CustomLinkMovementMethod.a()
                            text = this@run
                            // A transparent highlight keeps a tapped link from leaving a coloured
                            // background.
                            highlightColor = ContextCompat.getColor(this@ThirdBindPhoneActivity, android.R.color.transparent)
                        }
                    }
        }
    }

    private fun bindListeners() {
        headerBackIv?.setOnClickListener(this)
        quickChangeBindTypeTv?.setOnClickListener(this)
        quickBindProtocolRl?.setOnClickListener(this)
        quickBindTv?.setOnClickListener(this)
        phoneEdtClearIv?.setOnClickListener(this)
        normalBindTv?.setOnClickListener(this)

        mobilePhoneEdt?.addTextChangedListener(this)
        mobilePhoneEdt?.setOnSplitEditKeyListener(this)
        mobilePhoneEdt?.onFocusChangeListener = this
        mobilePhoneEdt?.setTextSize(16f)
    }

    private val locale: String
        get() = LoginLocaleSource.currentLocale()

    /**
     * These values are compared with the "from" extra to choose the tracked login type.
     */
    companion object {
        const val FROM_WE_CHAT_BIND = 8

        const val FROM_WECHAT_LOGIN = 7

        const val FROM_ALIPAY_BIND = 10

        const val FROM_ALIPAY_LOGIN = 9

        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, ThirdBindPhoneActivity::class.java)
            // A null bundle starts the screen without extras, so fromType stays null and no page
            // events are tracked.
            bundle?.apply {
                intent.putExtras(this)
            }
            context.startActivity(intent)
        }
    }
}
