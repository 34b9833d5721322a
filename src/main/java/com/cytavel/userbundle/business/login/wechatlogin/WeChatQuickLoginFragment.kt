/*
 * Shows the WeChat quick-login screen and hands every user action to
 * WeChatQuickLoginPresenterImpl, which answers through the View methods showLoginProblems,
 * showIcon and finish. onViewCreated runs bindViews, then applyLocalizedTexts, then initViews,
 * because the later two read the fields that bindViews fills. The visibility that initViews sets
 * from UserModuleInitConfig decides which login options appear and also which exposure events
 * onFragmentShow sends. The presenter is built lazily from requireContext(), so it must first be
 * touched while the fragment is attached.
 */
package com.cytavel.userbundle.business.login.wechatlogin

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
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.problem.ProblemPopHelper
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatQuickLoginPresenterI
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatQuickLoginPresenterImpl
import com.cytavel.userbundle.ubt.login.LoginPageTracker
import com.cytavel.userbundle.ubt.login.LoginTrackHelper
import com.cytavel.userbundle.ubt.login.LoginTrackSession
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.widget.LoginHeaderBgImageViewV2

class WeChatQuickLoginFragment : BaseFragment(), WeChatQuickLoginPresenterI.View, View.OnClickListener {

    var normalLoginIcon: ImageView? = null

    var aliLoginIcon: ImageView? = null

    var weChatLoginIcon: ImageView? = null

    var externalLoginIcon: ImageView? = null

    var loginButtonLayout: ConstraintLayout? = null

    var loginAliIcon: ImageView? = null

    var loginTextView: TextView? = null

    var problemTextView: TextView? = null

    var headerBgView: LoginHeaderBgImageViewV2? = null

    private var userModuleConfig: UserModuleInitConfig? = null

    private var protocolCheckIcon: ImageView? = null

    private var agreementTextView: TextView? = null

    private var protocolLayout: RelativeLayout? = null

    private var backIcon: ImageView? = null

    private var closeIcon: ImageView? = null

    private val pageName = "usr_sug_third_account"

    /**
     * Built on first access with requireContext(). Touching it from onAttach, initView or a click
     * is fine, but touching it before attach would throw IllegalStateException.
     */
    private val presenterLazy = lazy { WeChatQuickLoginPresenterImpl(requireContext(), this) }

    private val presenter: WeChatQuickLoginPresenterImpl by presenterLazy

    private val problemPopHelper = ProblemPopHelper()

    /**
     * Read again on every access, so each text call picks up the locale that is current at that
     * moment.
     */
    private val locale: String
        get() = LoginLocaleSource.currentLocale()

    /**
     * A null argument leaves the back icon as it is. false uses GONE, so the header gives back the
     * icon's space.
     */
    fun setBackIconVisible(isVisible: Boolean?) {
        isVisible?.let {
            backIcon?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    override fun getContentViewId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_view_wechat_quick_login_type
    }

    /**
     * Only registers the presenter here; the view fields are still null until onViewCreated binds
     * them.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    /**
     * The back and close icons come from the header view, not from the layout. They stay null if
     * the header id is not found, and every later use is null-safe.
     */
    private fun bindViews(view: View) {
        normalLoginIcon = view.findViewById(R.id.login_normal_iv)
        aliLoginIcon = view.findViewById(R.id.login_ali_iv)
        weChatLoginIcon = view.findViewById(R.id.login_we_chat_iv)
        externalLoginIcon = view.findViewById(R.id.login_external_iv)
        protocolCheckIcon = view.findViewById(R.id.wechat_protocol_check_iv)
        agreementTextView = view.findViewById(R.id.wechat_agreement_tv)
        protocolLayout = view.findViewById(R.id.wechat_protocol_rl)
        loginButtonLayout = view.findViewById(R.id.wechat_login_bt_ll)
        loginAliIcon = view.findViewById(R.id.wechat_login_ali_iv)
        loginTextView = view.findViewById(R.id.wechat_login_tv)
        problemTextView = view.findViewById(R.id.tv_wechat_login_problems)
        headerBgView = view.findViewById(R.id.loginHeaderBgImageViewV2)
        backIcon = headerBgView?.getBackIv()
        closeIcon = headerBgView?.getCloseIv()
    }

    /**
     * Returns without changing anything when the fragment has no context. Each text is looked up
     * by a key for the current locale together with a string resource.
     */
    private fun applyLocalizedTexts(view: View) {
        val ctx = context ?: return
        headerBgView?.applyLocale(locale)
        view.findViewById<TextView>(R.id.login_other_way_tv)?.text = UserI18n.getLocalizedText(
            ctx,
            locale,
            "login.other_login_way",
            R.string.other_login_way
        )
        loginTextView?.text = UserI18n.getLocalizedText(
            ctx,
            locale,
            "login.submit_wechat_quick",
            R.string.user_login_button_wechat_qucik_hint
        )
        problemTextView?.text = UserI18n.getLocalizedText(
            ctx,
            locale,
            "login.problem_entry",
            R.string.user_login_problem_button_text
        )
    }

    /**
     * Reads the init config once into userModuleConfig. initAgreementText and the protocol click
     * span use that stored copy later, so a config change after this point is not seen there.
     */
    private fun initViews() {
        userModuleConfig = UserModuleConfigInstance.getInitConfig()
        // The SMS option is always shown and the WeChat icon always hidden, since this page is
        // itself the WeChat entry.
        normalLoginIcon?.visibility = View.VISIBLE
        weChatLoginIcon?.visibility = View.GONE
        loginButtonLayout?.setOnClickListener(this)
        closeIcon?.setOnClickListener(this)
        normalLoginIcon?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        aliLoginIcon?.setOnClickListener(this)
        externalLoginIcon?.setOnClickListener(this)
        context?.let { ctx ->
            loginAliIcon?.let {
                Glide.with(ctx).load("https://resource.example/user_icon_login_button_wechat.png").into(it)
            }
        }
        externalLoginIcon?.let {
            Glide.with(requireContext()).load("https://resource.example/hello_auth_login_icon.png").into(it)
        }
        // The external option appears only when useExternalLogin is exactly true; a null config
        // hides it.
        if (userModuleConfig?.useExternalLogin == true) {
            externalLoginIcon?.visibility = View.VISIBLE
        } else {
            externalLoginIcon?.visibility = View.GONE
        }
        updateProblemViewVisibility()
        // The opposite default: Alipay is hidden only when useAliPayLogin is exactly false, so a
        // missing config shows it.
        if (aliLoginIcon != null) {
            aliLoginIcon!!.visibility =
                    if (userModuleConfig?.useAliPayLogin == false) View.GONE else View.VISIBLE
        }
        // Without a configured unchecked image, the check icon keeps its layout drawable until the
        // presenter calls showIcon.
        userModuleConfig?.protocolUncheckedCircleImage?.let {
            protocolCheckIcon?.setImageDrawable(it)
        }
        problemTextView?.setOnClickListener(this)
        initAgreementText()
    }

    /**
     * Reads the config fresh instead of using userModuleConfig. The problem entry shows for true
     * or a null config and hides only for false.
     */
    private fun updateProblemViewVisibility() {
        val useProblemView = UserModuleConfigInstance.getInitConfig()
                ?.useLoginProblemView != false
        problemTextView?.visibility = if (useProblemView) View.VISIBLE else View.GONE
    }

    private fun initAgreementText() {
        agreementTextView?.let { textView ->
            // Default link color resource, replaced by the configured protocol link color when set
            var color = R.color.tab_color_text_select
            val config = userModuleConfig
            // A protocolLinkColor of 0 counts as "not set", so the default stays.
            if (config != null && config.protocolLinkColor != 0) {
                color = userModuleConfig?.protocolLinkColor!!
            }
            // Builds the grey agreement prefix followed by the legal hint. Only the legal hint
            // gets a click span, and that span passes loginProtocolLink to the presenter, even
            // when it is null.
            val builder = SpannableStringUtil.getBuilder(LoginProtocolI18n.getAgreePrefix(textView.context, locale))
                    .setForegroundColor(
                        ContextCompat.getColor(
                            textView.context,
                            R.color.user_color_879099
                        )
                    )
                    .append(LoginProtocolI18n.getLegalHint(textView.context, locale))
                    .setClickSpan(object : CommonClickSpan(context, color) {
                        override fun onClick(widget: View) {
                            presenter.openProtocolLink(userModuleConfig?.loginProtocolLink)
                        }
                    })
                    .setForegroundColor(
                        ContextCompat.getColor(
                            textView.context,
                            R.color.user_color_879099
                        )
                    )
                    .create()
            // The movement method lets the click span receive taps. The transparent highlight
            // keeps the tapped link from being tinted.
            textView.movementMethod = CustomLinkMovementMethod.getInstance()
            textView.text = builder
            textView.highlightColor =
                    ContextCompat.getColor(textView.context, android.R.color.transparent)
        }
    }

    /**
     * Hands the host context to the presenter for its login callback. This is usually the first
     * access that creates the lazy presenter.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.setLoginCallback(context)
    }

    /**
     * Runs on every show. The page-stack entries carry a "+wechat" suffix, while the tracking
     * events use the plain pageName with "wechat" as a separate value.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        LoginPageTracker.pushPage("$pageName+wechat")
        LoginTrackSession.setCurrentPage("$pageName+wechat")
        UserPlatformUtils.setLastPage("$pageName+wechat")

        // Exposure events go out only for views currently VISIBLE, so they follow the choices made
        // in initViews.
        if (loginButtonLayout?.visibility == View.VISIBLE) {
            trackModuleExpose("usr_third_acount_login")
        }
        if (closeIcon?.visibility == View.VISIBLE) {
            LoginTrackHelper.trackLoginPageCloseExpose(context, pageName)
        }
        if (problemTextView?.visibility == View.VISIBLE) {
            LoginTrackHelper.trackClickProblemExpose(context, pageName)
        }
        // For example, with both Alipay and SMS visible, exposeList becomes ["alipay", "sms"] and
        // a single package event is sent. With neither visible, no package event is sent.
        val exposeList = arrayListOf<String>()
        aliLoginIcon?.let {
            if (it.visibility == View.VISIBLE) {
                exposeList.add("alipay")
                trackModuleExpose("usr_click_alipay")
            }
        }
        normalLoginIcon?.let {
            if (it.visibility == View.VISIBLE) {
                exposeList.add("sms")
                trackModuleExpose("usr_third_click_sms")
            }
        }
        if (exposeList.isNotEmpty()) {
            LoginTrackHelper.trackOtherLoginExposePackage(context, pageName, exposeList)
        }
        LoginTrackHelper.trackPageView(context, pageName, "wechat")
        // Arguments are re-read on each show. A missing "isBackIconVisible" reads as false from
        // Bundle.getBoolean, which hides the back icon.
        arguments?.let {
            setBackIconVisible(it.getBoolean("isBackIconVisible"))
            presenter.readArguments(it)
        }
    }

    /**
     * Pairs with trackPageView in onFragmentShow for the same page and type.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        LoginTrackHelper.trackPageOut(context, pageName, "wechat")
    }

    /**
     * Fast repeat taps are dropped before dispatch. Views are matched by identity, and a click on
     * any other view falls through with no effect.
     */
    override fun onClick(v: View?) {
        if (UserDoubleClick.isFastDoubleClick() || v == null) {
            return
        }
        when {
            v === loginButtonLayout -> {
                trackButtonClick("usr_third_acount_login")
                presenter.showWeChatQuickLoginDialog()
            }
            v === closeIcon -> {
                LoginTrackHelper.trackLoginPageCloseClick(context, pageName)
                presenter.notifyLoginCancelled()
            }
            v === protocolLayout -> presenter.toggleProtocolCheck()
            v === normalLoginIcon -> {
                trackButtonClick("usr_third_click_sms")
                trackOtherLoginClick("sms")
                presenter.onNormalLoginStrategy()
            }
            v === problemTextView -> {
                LoginTrackHelper.trackClickProblemClick(context, pageName)
                presenter.fetchLoginProblems()
            }
            v === aliLoginIcon -> {
                trackButtonClick("usr_click_alipay")
                trackOtherLoginClick("alipay")
                // Alipay does not log in directly here; it first goes through the presenter's
                // agreement dialog.
                presenter.showAgreementDialog()
            }
            v === externalLoginIcon -> presenter.showExternalLoginDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        applyLocalizedTexts(view)
        initViews()
    }

    /**
     * Forwards view teardown to the presenter; the fragment's own view fields are not cleared
     * here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter.onDestroyView()
    }

    /**
     * All module clicks are tagged with this page and the "wechat" type.
     */
    private fun trackButtonClick(btnName: String) {
        LoginTrackHelper.trackModuleClick(context, pageName, btnName, "wechat")
    }

    private fun trackModuleExpose(moduleId: String) {
        LoginTrackHelper.trackModuleExpose(context, pageName, moduleId, "wechat")
    }

    /**
     * Sends the chosen loginType for this page as an other-login click.
     */
    private fun trackOtherLoginClick(loginType: String) {
        val list = ArrayList<String>()
        aliLoginIcon?.let {
            if (it.visibility == View.VISIBLE) {
                list.add("alipay")
            }
        }
        normalLoginIcon?.let {
            if (it.visibility == View.VISIBLE) {
                list.add("sms")
            }
        }
        LoginTrackHelper.trackOtherLoginClickPackage(context, pageName, loginType)
    }

    /**
     * Skips the popup when there is no activity or it is finishing or destroyed, since the popup
     * is attached to that activity.
     */
    override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        problemPopHelper.showProblemPop(activity, loginProblems)
    }

    /**
     * The presenter swaps the protocol check drawable through this, for example after
     * toggleProtocolCheck.
     */
    override fun showIcon(drawable: Drawable) {
        protocolCheckIcon?.setImageDrawable(drawable)
    }

    fun clearProblems() {
        problemPopHelper.dismiss()
    }

    /**
     * Does nothing when mActivity is null.
     */
    override fun finish() {
        mActivity?.finish()
    }
}
