/*
 * Shows a one-tap phone login screen and passes every user action to a presenter. onViewCreated
 * looks up the views, sets their localized texts, then sets visibility and styling from the module
 * init config and the grey-release switch before it attaches the click listeners. The number shown
 * is read from the sp_user_login_quick_login preference store right away, and read again when the
 * background prefetch reports success. Each click passes a double-click guard, sends an analytics
 * event and then calls the presenter, which reports back through the View overrides. Exposure
 * events are sent once per view setup, and page-view and page-out events are sent from
 * onFragmentShow and onFragmentHide.
 */
package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.com.zrent.app.R

import com.bumptech.glide.Glide
import com.cytavel.userbundle.business.login.utils.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.sdkInitComplete.SdkinitCompleteImp
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.problem.ProblemPopHelper
import com.cytavel.userbundle.business.login.quicklogin.presenter.IUpdateSecurityPhoneComplete
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenter
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenterImpl
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.ubt.login.LoginPageTracker
import com.cytavel.userbundle.ubt.login.LoginTrackHelper
import com.cytavel.userbundle.ubt.login.LoginTrackSession
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.widget.LoginHeaderBgImageViewV2

/**
 * Serves as the presenter's View: the presenter sets the privacy icon, the login button's enabled
 * state, finishing and the problem list through the overrides below, and this fragment forwards
 * the user's clicks to it.
 */
class QuickLoginFragment : BaseFragment(), QuickLoginPresenter.View, View.OnClickListener {

    /**
     * Lazy because requireContext() only works once the fragment is attached; onAttach reads the
     * presenter after super.onAttach, so at the latest it is built there with a valid context.
     */
    private val presenter: QuickLoginPresenter by lazy {
        QuickLoginPresenterImpl(requireContext(), this)
    }

    /**
     * Every view field is null until bindViews runs in onViewCreated, so any use before that is a
     * safe call that does nothing.
     */
    private var loginButton: TextView? = null
    private var phoneTv: TextView? = null
    private var changeLoginTypeTv: TextView? = null
    private var agreementTv: TextView? = null
    private var weChatLoginIv: ImageView? = null
    private var authCodeIv: ImageView? = null
    private var aliLoginIv: ImageView? = null
    private var moreTypeLayout: LinearLayout? = null
    private var protocolLayout: RelativeLayout? = null
    private var protocolCheckIv: ImageView? = null
    private var normalLoginIv: ImageView? = null
    private var loginProblemsTv: TextView? = null
    private var closeIv: ImageView? = null
    private var externalLoginIv: ImageView? = null
    /**
     * Holds the header, which supplies backIv and closeIv; those two are not looked up in the root
     * layout.
     */
    private var headerBgView: LoginHeaderBgImageViewV2? = null
    private var backIv: ImageView? = null

    /**
     * Read once when the fragment is built, so later changes to the shared config are not seen
     * here; updateProblemEntryVisibility is the only method that reads the config again.
     */
    private var initConfig: UserModuleInitConfig? = UserModuleConfigInstance.getInitConfig()
    /**
     * Set only by initAgreementText; it stays null when no quick-login platform is found, and
     * loginWithPhone receives it as it is.
     */
    private var operatorType: String? = null
    /**
     * Kept as a field so that showLoginProblems and clearProblemPop use the same popup.
     */
    private val problemPopHelper = ProblemPopHelper()

    /**
     * Only registers the presenter with the base class; all view wiring happens later in
     * onViewCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    /**
     * Builds the agreement line in order: grey prefix, tappable platform name, separator, tappable
     * legal hint, separator, grey suffix. It also stores the detected operator, which the login
     * button sends to the presenter.
     */
    private fun initAgreementText() {
        agreementTv?.let { agreementTvNonNull ->
            val platform = MobTechAuthUtil.getQuickLoginPlatformOperatorType(agreementTvNonNull.context)
            operatorType = platform
            // When no platform is found, the agreement view keeps its layout text and operatorType
            // stays null.
            if (null != platform) {
                var linkColor = R.color.tab_color_text_select
                // A protocolLinkColor of 0 means unset. With no config or 0, the link colour is
                // tab_color_text_select; any other value is used as the colour resource, as in
                // setupViews.
                if (initConfig != null && initConfig?.protocolLinkColor != 0) {
                    linkColor = initConfig?.protocolLinkColor!!
                }
                val agreementStr = SpannableStringUtil.getBuilder(
                    LoginProtocolI18n.getQuickLoginPrefix(agreementTvNonNull.context, getLocale())
                )
                    .setForegroundColor(ContextCompat.getColor(agreementTvNonNull.context, R.color.user_color_879099))
                    .append(presenter.getPlatformName(operatorType!!))
                    .setClickSpan(object : CommonClickSpan(context, linkColor) {
                        // operatorType was given the non-null platform just above, and this method
                        // is its only writer, so the assertion holds for taps on this span.
                        override fun onClick(widget: View) {
                            presenter.onPlatformSelected(operatorType!!)
                        }
                    })
                    .append(LoginProtocolI18n.getListSeparator(getLocale()))
                    .setForegroundColor(ContextCompat.getColor(agreementTvNonNull.context, R.color.user_color_879099))
                    .append(LoginProtocolI18n.getLegalHint(agreementTvNonNull.context, getLocale()))
                    .setClickSpan(object : CommonClickSpan(context, linkColor) {
                        override fun onClick(widget: View) {
                            presenter.onRetry()
                        }
                    })
                    .append(LoginProtocolI18n.getListSeparator(getLocale()))
                    .setForegroundColor(ContextCompat.getColor(agreementTvNonNull.context, R.color.user_color_879099))
                    .append(LoginProtocolI18n.getQuickLoginSuffix(agreementTvNonNull.context, getLocale()))
                    .setForegroundColor(ContextCompat.getColor(agreementTvNonNull.context, R.color.user_color_879099))
                    .create()
                // The movement method lets the click spans receive taps on the TextView; the
                // transparent highlight keeps a tapped link from showing a tinted background.
                agreementTvNonNull.movementMethod = CustomLinkMovementMethod.getInstance()
                agreementTvNonNull.text = agreementStr
                agreementTvNonNull.highlightColor = ContextCompat.getColor(agreementTvNonNull.context, android.R.color.transparent)
            }
        }
    }

    /**
     * Must run before applyTexts and setupViews, which read every one of these fields.
     */
    private fun bindViews(rootView: View) {
        loginButton = rootView.findViewById(R.id.loginTv)
        phoneTv = rootView.findViewById(R.id.quickLoginPhoneTv)
        changeLoginTypeTv = rootView.findViewById(R.id.changeLoginTypeTv)
        authCodeIv = rootView.findViewById(R.id.login_auth_code_iv)
        protocolCheckIv = rootView.findViewById(R.id.protocolCheckIv)
        agreementTv = rootView.findViewById(R.id.agreementTv)
        protocolLayout = rootView.findViewById(R.id.protocolRl)
        loginProblemsTv = rootView.findViewById(R.id.tv_login_problems)
        headerBgView = rootView.findViewById(R.id.loginHeaderBgImageViewV2)
        backIv = headerBgView?.getBackIv()
        closeIv = headerBgView?.getCloseIv()
        moreTypeLayout = rootView.findViewById(R.id.moreTypeLl)
        normalLoginIv = rootView.findViewById(R.id.login_normal_iv)
        aliLoginIv = rootView.findViewById(R.id.login_ali_iv)
        weChatLoginIv = rootView.findViewById(R.id.login_we_chat_iv)
        externalLoginIv = rootView.findViewById(R.id.login_external_iv)
    }

    /**
     * Returns without changing anything when the fragment has no context. Each text is fetched by
     * an i18n key together with a string resource id for the current locale.
     */
    private fun applyTexts(rootView: View) {
        val ctx: Context = context ?: return
        val locale = getLocale()
        headerBgView?.applyLocale(locale)
        // This label is not kept as a field; it is found and set only here.
        rootView.findViewById<TextView>(R.id.login_other_way_tv)?.text = UserI18n.getLocalizedText(
            ctx, locale, "login.other_login_way", R.string.other_login_way
        )
        changeLoginTypeTv?.text = UserI18n.getLocalizedText(
            ctx, locale, "login.change_login_type", R.string.login_change_login_type
        )
        loginButton?.text = UserI18n.getLocalizedText(
            ctx, locale, "login.submit_quick", R.string.login_quick_login_submit
        )
        loginProblemsTv?.text = UserI18n.getLocalizedText(
            ctx, locale, "login.problem_entry", R.string.user_login_problem_button_text
        )
    }

    /**
     * The order matters: visibilities are set first, then listeners, the phone number and the
     * agreement text, and resumeStateTracking runs last because it reads the final visibilities.
     */
    private fun setupViews() {
        normalLoginIv?.visibility = View.GONE
        aliLoginIv?.visibility = View.VISIBLE

        // Shown unless the config sets the flag to false, so a null config still shows it; the
        // exposure event is sent only in the visible case.
        weChatLoginIv?.visibility = if (initConfig?.useWeChatLogin != false) {
            UserLoginUbt.userModuleExpose(
                context = context,
                moduleId = "component_default_page",
                moduleName = "usr_wechat_login",
                elementName = "usr_wechat_login"
            )
            View.VISIBLE
        } else {
            View.GONE
        }

        externalLoginIv?.let {
            Glide.with(context).load("https://cdn.example/auth_login_icon.png").into(it)
        }

        // Unlike the flag above, this needs an explicit true, so a null config hides the icon.
        externalLoginIv?.visibility = if (initConfig?.useExternalLogin == true) View.VISIBLE else View.GONE

        // The grey switch shows exactly one of the two entries, the SMS icon or the
        // change-login-type text; both lead to presenter.checkLoginState().
        if (UserLoginGreyUtils.isLoginGreyEnabled(context)) {
            authCodeIv?.visibility = View.VISIBLE
            changeLoginTypeTv?.visibility = View.GONE
        } else {
            authCodeIv?.visibility = View.GONE
            changeLoginTypeTv?.visibility = View.VISIBLE
        }
        // Every listener is this fragment; onClick tells the views apart by identity against these
        // fields.
        loginButton?.setOnClickListener(this)
        changeLoginTypeTv?.setOnClickListener(this)
        closeIv?.setOnClickListener(this)
        aliLoginIv?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        weChatLoginIv?.setOnClickListener(this)
        changeLoginTypeTv?.setOnClickListener(this)
        authCodeIv?.setOnClickListener(this)
        externalLoginIv?.setOnClickListener(this)
        updateProblemEntryVisibility()
        // Hidden only when the config says false; a null config keeps the layout's visibility.
        if (initConfig?.useAliPayLogin == false) {
            moreTypeLayout?.visibility = View.GONE
        }
        initConfig?.run {
            // Same 0-means-unset rule as the link colour in initAgreementText; a non-zero resource
            // recolours the change-login-type text.
            protocolLinkColor.takeIf { it != 0 }?.also {
                changeLoginTypeTv?.setTextColor(ContextCompat.getColor(changeLoginTypeTv!!.context, it))
            }
        }

        // Optional drawables from the config replace the layout's defaults; when they are null,
        // the layout's drawables stay.
        initConfig?.run { loginButtonBgColor?.let { loginButton?.background = it } }
        initConfig?.run { protocolUncheckedCircleImage?.let { protocolCheckIv?.setImageDrawable(it) } }
        loginProblemsTv?.setOnClickListener(this)
        // The number prefetch starts only after SDK init is complete; otherwise the screen shows
        // only the stored number set below.
        if (SdkinitCompleteImp.isInitComplete()) {
            UserLoginUbt.userModuleExpose(
                context = context,
                moduleId = "usr_onecheck",
                moduleName = "usr_Prefetch_number",
                elementName = "usr_Prefetch_number"
            )
            // The callback may arrive after this method returns, so it re-reads the stored number
            // instead of using a captured value.
            UserQuickLoginManager.updateSecurityPhone(context, object : IUpdateSecurityPhoneComplete {
                override fun onUpdateFailed(code: String?, msg: String?) {
                    UserLoginUbt.userResultExpose(
                        context,
                        UserLoginUbt.loginGuid,
                        loginResult = "false",
                        failureReasonCode = code,
                        failureReason = msg,
                        moduleId = "usr_onecheck",
                        moduleName = "usr_Prefetch_result",
                        elementName = "usr_Prefetch_result",
                        loginDuration = UserLoginUbt.getLoginDuration()
                    )
                }

                override fun onUpdateSucceeded() {
                    UserLoginUbt.userResultExpose(
                        context = context,
                        loginResult = "true",
                        moduleId = "usr_onecheck",
                        moduleName = "usr_Prefetch_result",
                        elementName = "usr_Prefetch_result"
                    )
                    // The fragment may be detached by the time the result arrives; with no
                    // context, the phone text is left unchanged.
                    if (context != null) {
                        val phone = SPHandle.getInstance(context, "sp_user_login_quick_login")
                            .getString("user_login_quick_login_phone")
                        // Writes only when the stored number differs from the one shown, so an
                        // equal value causes no redraw.
                        if (phoneTv?.text != phone) {
                            phoneTv?.text = phone
                        }
                    }
                }
            })
        }
        // Shows the last stored number at once; a successful prefetch above may replace it later.
        phoneTv?.text = SPHandle.getInstance(context, "sp_user_login_quick_login")
            .getString("user_login_quick_login_phone")
        initAgreementText()
        resumeStateTracking()
    }

    override fun showPrivacyIcon(res: Drawable) {
        protocolCheckIv?.setImageDrawable(res)
    }

    override fun setLoginEnabled(isEnable: Boolean) {
        loginButton?.isEnabled = isEnable
    }

    override fun finish() {
        // mActivity comes from BaseFragment; if it is null, nothing happens.
        mActivity?.finish()
    }

    override fun onClick(v: View?) {
        // Taps that UserDoubleClick treats as repeats are dropped; a view that matches no branch
        // is ignored.
        if (!UserDoubleClick.isDoubleClick()) {
            when {
                // This icon appears only with the grey switch on, and it leads to the same
                // presenter call as the change-login-type text.
                v === authCodeIv -> {
                    trackButtonClick("usr_onecheck_click_sms")
                    trackOtherLoginClick("sms")
                    presenter.checkLoginState()
                }

                v === changeLoginTypeTv -> {
                    trackButtonClick("usr_Switch_numbers")
                    presenter.checkLoginState()
                }

                v === closeIv -> {
                    LoginTrackHelper.trackLoginPageCloseClick(
                        context,
                        "usr_onecheck",
                        getQuickLoginPhone()
                    )
                    presenter.onLoginSucceed()
                }

                v === weChatLoginIv -> {
                    trackButtonClick("usr_onecheck_click_wx")
                    trackOtherLoginClick("wechat")
                    presenter.onWeChatLoginClick()
                }

                v === loginButton -> {
                    trackButtonClick("usr_One_click_login")
                    // Sends the number on screen, or "" when there is none, together with the
                    // operator, which may be null.
                    presenter.loginWithPhone(phoneTv?.text?.toString() ?: "", operatorType)
                }

                v === aliLoginIv -> {
                    trackButtonClick("usr_click_alipay")
                    trackOtherLoginClick("alipay")
                    presenter.onCancelLogin()
                }

                v === protocolLayout -> presenter.onConfirm()
                v === loginProblemsTv -> {
                    LoginTrackHelper.trackClickProblemClick(
                        context = context,
                        currentPage = "usr_onecheck"
                    )
                    // The presenter can answer through showLoginProblems below, which shows the
                    // popup.
                    presenter.onLoginProblems()
                }

                v === externalLoginIv -> presenter.onExternalLoginClick()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding, texts, then setup: each step relies on the fields set by the one before it.
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        applyTexts(view)
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Lets the presenter drop its work tied to the view after the base class has handled the
        // teardown.
        presenter.onDestroyView()
    }

    override fun getContentViewId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_view_quick_login_type
    }

    override fun onAttach(context: Context) {
        // First access to the lazy presenter, so it is created here using the context that was
        // just attached.
        super.onAttach(context)
        presenter.run {
            initPlatformSdk(context)
        }
    }

    /**
     * Click events all use page usr_onecheck, type quick and the currently stored number; only the
     * button name changes.
     */
    private fun trackButtonClick(btnName: String) {
        LoginTrackHelper.trackModuleClick(
            context,
            "usr_onecheck",
            btnName,
            "quick",
            getQuickLoginPhone()
        )
    }

    /**
     * Same fixed page, type and number as trackButtonClick, sent as an exposure event.
     */
    private fun trackButtonExpose(moduleId: String) {
        LoginTrackHelper.trackModuleExpose(
            context,
            "usr_onecheck",
            moduleId,
            "quick",
            getQuickLoginPhone()
        )
    }

    /**
     * A null argument leaves the back icon as it is.
     */
    private fun setBackIconVisible(isVisible: Boolean?) {
        isVisible?.let { backIv?.setVisibility(if (it) View.VISIBLE else View.GONE) }
    }

    /**
     * Returns "" when no number is stored, so the tracking calls always get a string.
     */
    private fun getQuickLoginPhone(): String {
        return SPHandle.getInstance(context, "sp_user_login_quick_login")
            .getString("user_login_quick_login_phone", "")
    }

    /**
     * Sends one exposure event per visible entry, plus one package event listing the visible
     * other-login types in the order sms, alipay, wechat. For example, with the grey switch off
     * and weChatLoginIv hidden, the list is ["alipay"]; with the grey switch on and all icons
     * shown, it is ["sms", "alipay", "wechat"].
     */
    private fun resumeStateTracking() {
        val closeIconVisible = closeIv?.visibility == View.VISIBLE
        if (closeIconVisible) {
            LoginTrackHelper.trackLoginPageCloseExpose(
                context = context,
                currentPage = "usr_onecheck",
                phoneNum = getQuickLoginPhone()
            )
        }
        val problemVisible = loginProblemsTv?.visibility == View.VISIBLE
        if (problemVisible) {
            LoginTrackHelper.trackClickProblemExpose(
                context = context,
                currentPage = "usr_onecheck",
                phoneNum = getQuickLoginPhone()
            )
        }
        val otherLoginModels = mutableListOf<String>()
        if (authCodeIv?.visibility == View.VISIBLE) {
            trackButtonExpose("usr_onecheck_click_sms")
            otherLoginModels.add("sms")
        }
        if (aliLoginIv?.visibility == View.VISIBLE) {
            trackButtonExpose("usr_click_alipay")
            otherLoginModels.add("alipay")
        }
        if (weChatLoginIv?.visibility == View.VISIBLE) {
            trackButtonExpose("usr_onecheck_click_wx")
            otherLoginModels.add("wechat")
        }
        // The package event is skipped when no other-login icon is visible.
        if (otherLoginModels.isNotEmpty()) {
            LoginTrackHelper.trackOtherLoginExposePackage(
                context = context,
                currentPage = "usr_onecheck",
                otherLoginTypes = otherLoginModels,
                phoneNum = getQuickLoginPhone()
            )
        }
        if (changeLoginTypeTv?.visibility == View.VISIBLE) {
            trackButtonExpose("usr_Switch_numbers")
        }
        // The one-click button exposure is sent in every case.
        trackButtonExpose("usr_One_click_login")
    }

    /**
     * Reads the config again instead of using initConfig; a null config or a flag that is not
     * false shows the entry.
     */
    private fun updateProblemEntryVisibility() {
        val showProblem =
            UserModuleConfigInstance.getInitConfig()?.useLoginProblemView != false
        loginProblemsTv?.visibility = if (showProblem) View.VISIBLE else View.GONE
    }

    /**
     * Reports the tapped other-login type as impactLoginType.
     */
    private fun trackOtherLoginClick(loginAccount: String) {
        val modelList = mutableListOf<String>()
        if (authCodeIv != null && authCodeIv?.visibility == View.VISIBLE) {
            modelList.add("sms")
        }
        if (aliLoginIv != null && aliLoginIv?.visibility == View.VISIBLE) {
            modelList.add("alipay")
        }
        if (weChatLoginIv != null && weChatLoginIv?.visibility == View.VISIBLE) {
            modelList.add("wechat")
        }
        LoginTrackHelper.trackOtherLoginClickPackage(
            context = context,
            currentPage = "usr_onecheck",
            impactLoginType = loginAccount
        )
    }

    /**
     * When arguments exist, Bundle.getBoolean returns false for a missing key, so the back icon is
     * hidden unless isBackIconVisible is true. The presenter gets the same bundle to restore its
     * state.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        arguments?.also {
            setBackIconVisible(it.getBoolean("isBackIconVisible"))
            presenter.restoreState(it)
        }
        // The page stack and the current page are set before the page-view event, so that event is
        // recorded for usr_onecheck.
        LoginPageTracker.pushPage("usr_onecheck")
        LoginTrackSession.setCurrentPage("usr_onecheck")
        LoginTrackHelper.trackPageView(
            context = context,
            currentPage = "usr_onecheck",
            phoneNum = getQuickLoginPhone()
        )
        UserPlatformUtils.setLastPage("usr_onecheck")
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Sends the page-out event on every hide, using the number stored at that moment.
        LoginTrackHelper.trackPageOut(
            context = context,
            currentPage = "usr_onecheck",
            phoneNum = getQuickLoginPhone()
        )
    }

    override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
        val act = activity ?: return
        // Skips showing the popup when the host is finishing or destroyed, because attaching a
        // popup window to such an activity can fail.
        if (!act.isFinishing && !act.isDestroyed) {
            problemPopHelper.showProblemPop(act, loginProblems)
        }
    }

    /**
     * Reads the locale on every call, so text built at different times follows the locale current
     * at that moment.
     */
    private fun getLocale(): String = LoginLocaleSource.currentLocale()

    /**
     * Public so that the host can dismiss the problem popup from outside.
     */
    fun clearProblemPop() {
        problemPopHelper.dismiss()
    }

}
