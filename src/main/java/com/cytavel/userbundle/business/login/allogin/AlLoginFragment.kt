/*
 * Shows an Alipay login screen with alternative entries (normal quick or SMS, WeChat, external), a
 * protocol checkbox with a clickable legal link, and a login-problem entry. onAttach hands the
 * context to the presenter. onViewCreated binds views, applies localized texts, then sets
 * config-driven visibility and click wiring. onFragmentShow tracks exposure and then passes the
 * arguments to the presenter, while onFragmentHide tracks page-out. Clicks go through onClick,
 * which tracks them and calls a presenter action; the presenter answers through the View methods.
 * The tracking methods read the current view visibility, so they rely on updateViews having run.
 */
package com.cytavel.userbundle.business.login.allogin

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.com.zrent.app.R
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.business.login.utils.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.allogin.presenter.AlLoginPresenterI
import com.cytavel.userbundle.business.login.allogin.presenter.AlLoginPresenterImpl
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.problem.ProblemPopHelper
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.ubt.login.LoginPageTracker
import com.cytavel.userbundle.ubt.login.LoginTrackHelper
import com.cytavel.userbundle.ubt.login.LoginTrackSession
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.widget.LoginHeaderBgImageViewV2

class AlLoginFragment : BaseFragment(), AlLoginPresenterI.View, View.OnClickListener {

    private var protocolLayout: RelativeLayout? = null
    private var loginButtonLayout: ConstraintLayout? = null
    private var loginButtonText: TextView? = null
    private var problemEntryText: TextView? = null
    private var headerBgImageView: LoginHeaderBgImageViewV2? = null
    private var initConfig: UserModuleInitConfig? = null
    private var backIcon: ImageView? = null
    private var closeIcon: ImageView? = null
    private var normalLoginIcon: ImageView? = null
    private var aliLoginIcon: ImageView? = null
    private var weChatLoginIcon: ImageView? = null
    private var externalLoginIcon: ImageView? = null
    private var protocolCheckIcon: ImageView? = null
    private var agreementText: TextView? = null
    /**
     * Base name for the tracking calls; page-stack calls append "+alipay" to it.
     */
    private val pageName = "usr_sug_third_account"
    /**
     * Built on first access with requireContext(), so that first access must happen while
     * attached; onAttach is the first place that touches it.
     */
    private val presenter: AlLoginPresenterImpl by lazy { AlLoginPresenterImpl(requireContext(), this) }
    /**
     * Chooses the "quick" or "sms" label for the normal-login icon. Only true counts as quick, so
     * false or null both mean SMS. The presenter reads it through isQuickLogin.
     */
    private var quickLogin: Boolean? = true
    private val problemPopHelper = ProblemPopHelper()
    /**
     * Read again on each access, so the text, header and agreement use whatever locale is current
     * at that moment.
     */
    private val locale: String
        get() = LoginLocaleSource.currentLocale()

    override fun isQuickLogin() = quickLogin

    /**
     * The back and close icons belong to the header view rather than the layout root. This must
     * run before any method that reads these fields, or they stay null and their calls do nothing.
     */
    private fun bindViews(view: View) {
        normalLoginIcon = view.findViewById(R.id.login_normal_iv)
        aliLoginIcon = view.findViewById(R.id.login_ali_iv)
        weChatLoginIcon = view.findViewById(R.id.login_we_chat_iv)
        externalLoginIcon = view.findViewById(R.id.login_external_iv)
        protocolCheckIcon = view.findViewById(R.id.al_protocol_check_iv)
        agreementText = view.findViewById(R.id.al_agreement_tv)
        protocolLayout = view.findViewById(R.id.al_protocol_rl)
        loginButtonLayout = view.findViewById(R.id.al_login_bt_ll)
        loginButtonText = view.findViewById(R.id.al_login_tv)
        problemEntryText = view.findViewById(R.id.tv_al_login_problems)
        headerBgImageView = view.findViewById(R.id.loginHeaderBgImageViewV2)
        backIcon = headerBgImageView?.getBackIv()
        closeIcon = headerBgImageView?.getCloseIv()
    }

    private fun trackButtonClick(key: String) {
        LoginTrackHelper.trackModuleClick(context, pageName, key, "alipay")
    }

    private fun trackModuleExposure(key: String) {
        LoginTrackHelper.trackModuleExpose(context, pageName, key, "alipay")
    }

    /**
     * A null argument leaves the back icon's visibility unchanged.
     */
    private fun setBackIconVisible(visible: Boolean?) {
        visible?.let {
            backIcon?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private fun updateProblemEntryVisibility() {
        // Hidden only when the config flag is explicitly false; a missing config or a null flag
        // leaves the entry visible.
        problemEntryText?.visibility = if (UserModuleConfigInstance.getInitConfig()?.useLoginProblemView != false) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun applyLocalizedTexts(root: View) {
        // Returns without changes when the fragment is detached. Each key has a string resource
        // that getLocalizedText receives as a fallback.
        val safeContext = context ?: return
        headerBgImageView?.applyLocale(locale)
        root.findViewById<TextView>(R.id.login_other_way_tv)?.text = UserI18n.getLocalizedText(
            safeContext,
            locale,
            "login.other_login_way",
            R.string.other_login_way
        )
        loginButtonText?.text = UserI18n.getLocalizedText(
            safeContext,
            locale,
            "login.submit_alipay",
            R.string.user_login_button_al_hint
        )
        problemEntryText?.text = UserI18n.getLocalizedText(
            safeContext,
            locale,
            "login.problem_entry",
            R.string.user_login_problem_button_text
        )
    }

    fun setQuickLogin(quickLogin: Boolean) {
        this.quickLogin = quickLogin
    }

    @Suppress("NestedBlockDepth")
    override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
        // Shows the popup only when an activity exists and is neither finishing nor destroyed, so
        // it is never attached to a dying window.
        activity?.let { safeActivity ->
            if (!safeActivity.isFinishing && !safeActivity.isDestroyed) {
                problemPopHelper.showProblemPop(safeActivity, loginProblems)
            }
        }
    }

    /**
     * Reports which alternative was clicked ("wechat", "quick" or "sms") under this page's name.
     */
    private fun trackOtherLoginClick(buttonName: String) {
        val packageList = ArrayList<String>()
        if (weChatLoginIcon?.visibility == View.VISIBLE) {
            packageList.add("wechat")
        }
        if (normalLoginIcon?.visibility == View.VISIBLE) {
            if (quickLogin == true) {
                packageList.add("quick")
            } else {
                packageList.add("sms")
            }
        }
        LoginTrackHelper.trackOtherLoginClickPackage(context, pageName, buttonName)
    }

    override fun setProtocolCheckIcon(drawable: Drawable) {
        protocolCheckIcon?.setImageDrawable(drawable)
    }

    override fun getContentViewId() = com.cytavel.hellobikeatlas.R.layout.user_view_al_login_type

    override fun finish() {
        mActivity?.finish()
    }

    private fun trackPageExposure() {
        // Records "usr_sug_third_account+alipay" as the current page in the tracker stack, the
        // session and the platform's last-page slot.
        LoginPageTracker.pushPage("${pageName}+alipay")
        LoginTrackSession.setCurrentPage("${pageName}+alipay")
        UserPlatformUtils.setLastPage("${pageName}+alipay")
        // Each exposure event fires only for a view that is currently visible.
        if (closeIcon?.visibility == View.VISIBLE) {
            LoginTrackHelper.trackLoginPageCloseExpose(context, pageName)
        }
        if (backIcon?.visibility == View.VISIBLE) {
            LoginTrackHelper.trackLoginPageReturnExpose(context, pageName)
        }
        if (problemEntryText?.visibility == View.VISIBLE) {
            LoginTrackHelper.trackClickProblemExpose(context, pageName)
        }
        // Lists the visible alternatives. With WeChat visible and quickLogin true, the list is
        // ["wechat","quick"]; with quickLogin false or null, "sms" replaces "quick".
        val packageList = ArrayList<String>()
        if (weChatLoginIcon?.visibility == View.VISIBLE) {
            trackModuleExposure("usr_third_click_wx")
            packageList.add("wechat")
        }
        if (normalLoginIcon?.visibility == View.VISIBLE) {
            if (quickLogin == true) {
                trackModuleExposure("usr_third_click_onecheck")
                packageList.add("quick")
            } else {
                trackModuleExposure("usr_third_click_sms")
                packageList.add("sms")
            }
        }
        LoginTrackHelper.trackOtherLoginExposePackage(context, pageName, packageList)
        if (loginButtonLayout?.visibility == View.VISIBLE) {
            trackModuleExposure("usr_third_acount_login")
        }
        LoginTrackHelper.trackPageView(context, pageName)
    }

    fun dismissProblemPop() {
        problemPopHelper.dismiss()
    }

    private fun trackPageOut() {
        LoginTrackHelper.trackPageOut(context, pageName)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // Registers the presenter with the base fragment.
        setPresenter(presenter)
    }

    private fun setupAgreementText() {
        val safeAgreementText = agreementText ?: return
        // Uses the config's protocolLinkColor when it is non-zero. A null config or a value of 0
        // falls back to R.color.tab_color_text_select.
        val linkColor = (initConfig?.protocolLinkColor ?: 0).takeUnless {
            it == 0
        } ?: R.color.tab_color_text_select
        // The prefix is grey. The legal hint is both clickable and grey, and clicking it opens the
        // config's loginProtocolLink through the presenter.
        val builder = SpannableStringUtil.getBuilder(
            LoginProtocolI18n.getAgreePrefix(safeAgreementText.context, locale)
        ).setForegroundColor(
            ContextCompat.getColor(safeAgreementText.context, R.color.user_color_879099)
        ).append(
            LoginProtocolI18n.getLegalHint(safeAgreementText.context, locale)
        ).setClickSpan(object : CommonClickSpan(context, linkColor) {
            override fun onClick(widget: View) {
                presenter.openProtocolPage(initConfig?.loginProtocolLink)
            }
        }).setForegroundColor(
            ContextCompat.getColor(safeAgreementText.context, R.color.user_color_879099)
        ).create()
        // Without a link movement method the click span would not receive touches. The transparent
        // highlight hides the press tint on the link.
        safeAgreementText.movementMethod = CustomLinkMovementMethod.getInstance()
        safeAgreementText.text = builder
        safeAgreementText.highlightColor = ContextCompat.getColor(safeAgreementText.context, android.R.color.transparent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The first touch of the lazy presenter, so it is created here with an attached context.
        presenter.attachLoginCallback(context)
    }

    override fun onClick(view: View?) {
        // Drops rapid repeat taps and null views. The when block matches by reference against the
        // bound fields; aliLoginIcon has no listener and no branch.
        if (UserDoubleClick.isDoubleClick() || view == null) {
            return
        }
        when (view) {
            loginButtonLayout -> {
                trackButtonClick("usr_third_acount_login")
                presenter.showAlLoginDialog()
            }

            closeIcon -> {
                LoginTrackHelper.trackLoginPageCloseClick(context, pageName)
                presenter.notifyLoginCancelled()
            }

            protocolLayout -> {
                presenter.toggleProtocolCheck()
            }

            normalLoginIcon -> {
                // The tracked label follows quickLogin, and the presenter then picks the matching
                // login path.
                if (quickLogin == true) {
                    trackButtonClick("usr_third_click_onecheck")
                    trackOtherLoginClick("quick")
                } else {
                    trackButtonClick("usr_third_click_sms")
                    trackOtherLoginClick("sms")
                }
                presenter.loginWithSelectedStrategy()
            }

            problemEntryText -> {
                LoginTrackHelper.trackClickProblemClick(context, pageName)
                presenter.loadLoginProblems()
            }

            weChatLoginIcon -> {
                trackButtonClick("usr_third_click_wx")
                trackOtherLoginClick("wechat")
                presenter.showWeChatLoginDialog()
            }

            externalLoginIcon -> {
                presenter.showExternalLoginDialog()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Forwards view teardown to the presenter after the base class finishes.
        presenter.onDestroyView()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        trackPageOut()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Exposure is tracked before the arguments are applied, so the back-icon exposure reflects
        // the visibility that existed before this call's setting.
        trackPageExposure()
        arguments?.let {
            // getBoolean returns false when the key is absent, which hides the back icon.
            setBackIconVisible(it.getBoolean("isBackIconVisible"))
            presenter.readFromBundle(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views must be bound before texts and visibility are applied, because both steps write to
        // the bound fields.
        bindViews(view)
        applyLocalizedTexts(view)
        updateViews()
    }

    private fun updateViews() {
        // Takes the config snapshot that setupAgreementText and the protocol link click read
        // later.
        initConfig = UserModuleConfigInstance.getInitConfig()
        // The normal entry is always shown and the Alipay icon is always hidden, whatever the
        // config says.
        normalLoginIcon?.visibility = View.VISIBLE
        aliLoginIcon?.visibility = View.GONE
        // WeChat is shown unless its flag is explicitly false. The external entry is shown only
        // when its flag is explicitly true, but its icon image is loaded either way.
        weChatLoginIcon?.visibility = if (initConfig?.useWeChatLogin == false) View.GONE else View.VISIBLE
        externalLoginIcon?.let {
            Glide.with(context).load("https://cdn.example/auth_login_icon.png").into(it)
        }
        externalLoginIcon?.visibility = if (initConfig?.useExternalLogin == true) View.VISIBLE else View.GONE
        // The unchecked checkbox image is replaced only when the config supplies one.
        initConfig?.protocolUncheckedCircleImage?.let {
            protocolCheckIcon?.setImageDrawable(it)
        }
        loginButtonLayout?.setOnClickListener(this)
        closeIcon?.setOnClickListener(this)
        normalLoginIcon?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        weChatLoginIcon?.setOnClickListener(this)
        externalLoginIcon?.setOnClickListener(this)
        updateProblemEntryVisibility()
        problemEntryText?.setOnClickListener(this)
        // Runs last because it needs the initConfig that was read above.
        setupAgreementText()
    }
}
