/*
 * Runs a login screen built around an external authorization button, with phone, Alipay and WeChat
 * icons as alternative entries plus agreement text and a login-problems entry. The fragment is
 * both the presenter's View and the single click listener: it binds views and applies
 * config-driven visibility, colors and localized texts, then forwards each tap to a presenter
 * method. The presenter calls back through setLoginEnabled, showBackground, showLoginProblems and
 * finish. Order matters: the presenter is first created in onAttach, once a context exists, and
 * views must be bound in onViewCreated before setupViews reads their visibility for analytics.
 */
package com.cytavel.userbundle.business.login.externallogin

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.com.zrent.app.R
import com.bumptech.glide.Glide
import com.cytavel.userbundle.business.login.utils.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.externallogin.presenter.ExternalAuthLoginPresenter
import com.cytavel.userbundle.business.login.externallogin.presenter.ExternalAuthLoginPresenterImpl
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.problem.ProblemPopHelper
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.widget.LoginHeaderBgImageView

/**
 * Clicks are dispatched by comparing the tapped view against the stored view fields, so every
 * clickable view must be bound to one of these fields.
 */
class ExternalAuthLoginFragment : BaseFragment(), ExternalAuthLoginPresenter.View, View.OnClickListener {

    /**
     * All view fields stay null until onViewCreated binds them, and they are read with safe calls,
     * so callbacks arriving earlier change nothing; initAgreementText is the exception, with `!!`
     * on agreementTv.
     */
    private var phoneLoginIcon: ImageView? = null
    private var alipayIcon: ImageView? = null
    private var externalLoginIcon: ImageView? = null
    private var wechatIcon: ImageView? = null
    private var backIcon: ImageView? = null
    private var closeIcon: ImageView? = null
    private var loginButtonLayout: View? = null
    private var headerIcon: ImageView? = null
    private var agreementTv: TextView? = null
    private var changeLoginTypeText: TextView? = null
    private var loginTextView: TextView? = null
    private var protocolCheckView: ImageView? = null
    private var protocolLayout: RelativeLayout? = null
    private var problemEntryView: TextView? = null

    /**
     * Creation is deferred because requireContext throws while the fragment is unattached; the
     * first read of presenter, in onAttach, builds the instance, and later reads reuse it.
     */
    private val presenterLazy = lazy { ExternalAuthLoginPresenterImpl(requireContext(), this) }
    private val presenter: ExternalAuthLoginPresenter by presenterLazy

    private val pageCode = "usr_hello_login"
    private val problemPopHelper = ProblemPopHelper()

    /**
     * Read once when the fragment is constructed; updateProblemViewVisibility and getBaseUbtParams
     * fetch the config again, so they can see a different value than this field.
     */
    private var initConfig: UserModuleInitConfig? = UserModuleConfigInstance.getInitConfig()

    private fun getLocale(): String {
        return LoginLocaleSource.currentLocale()
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is the first read of the delegate, so the presenter is created here with the
        // just-attached context.
        presenter.initView(context)
    }

    fun setBackIconVisible(isVisible: Boolean?) {
        // A null argument leaves the back icon's current visibility as it is.
        if (isVisible == null) return
        backIcon?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setLoginEnabled(isEnable: Boolean) {
        loginTextView?.isEnabled = isEnable
    }

    override fun showBackground(drawable: Drawable) {
        protocolCheckView?.setImageDrawable(drawable)
    }

    override fun finish() {
        // Does nothing when mActivity is null.
        mActivity?.finish()
    }

    override fun getContentViewId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_view_external_login_type
    }

    private fun setupViews() {
        // Phone and Alipay start visible and the external icon hidden; updateLoginTypeVisibility
        // below may then hide Alipay and decides WeChat.
        phoneLoginIcon?.visibility = View.VISIBLE
        alipayIcon?.visibility = View.VISIBLE
        externalLoginIcon?.visibility = View.GONE
        changeLoginTypeText?.setOnClickListener(this)
        closeIcon?.setOnClickListener(this)
        alipayIcon?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        wechatIcon?.setOnClickListener(this)
        phoneLoginIcon?.setOnClickListener(this)
        loginButtonLayout?.setOnClickListener(this)
        // The visibility updates must run before the exposure events at the end, which fire only
        // for views visible at that moment.
        updateProblemViewVisibility()
        updateLoginTypeVisibility()
        headerIcon?.let {
            Glide.with(context).load("https://resource.example/hello_auth_login_icon.png").into(it)
        }
        initConfig?.let {
            val protocolLinkColor = it.protocolLinkColor
            changeLoginTypeText?.setTextColor(protocolLinkColor)
        }
        // The configured value is assigned as the view background, so this config field is a
        // Drawable rather than a color int.
        initConfig?.loginButtonBgColor?.let { color ->
            loginTextView?.background = color
        }
        initConfig?.protocolUncheckedCircleImage?.let {
            protocolCheckView?.setImageDrawable(it)
        }
        problemEntryView?.setOnClickListener(this)
        initAgreementText()

        // The login-button exposure is always tracked; the other four are tracked only when their
        // view ended up VISIBLE.
        UserLoginUbt.createExposeEvent(pageCode, "usr_hello_login_button").apply {
            putAllBusinessInfo(getBaseUbtParams())
        }.let {
            HiUBT.getInstance().track(it)
        }
        if (problemEntryView?.visibility == View.VISIBLE) {
            UserLoginUbt.createExposeEvent(pageCode, "usr_meet_problem").apply {
                putAllBusinessInfo(getBaseUbtParams())
            }.let {
                HiUBT.getInstance().track(it)
            }
        }
        if (phoneLoginIcon?.visibility == View.VISIBLE) {
            UserLoginUbt.createExposeEvent(pageCode, "usr_choose_phone").apply {
                putAllBusinessInfo(getBaseUbtParams())
            }.let {
                HiUBT.getInstance().track(it)
            }
        }
        if (alipayIcon?.visibility == View.VISIBLE) {
            UserLoginUbt.createExposeEvent(pageCode, "usr_choose_alipay").apply {
                putAllBusinessInfo(getBaseUbtParams())
            }.let {
                HiUBT.getInstance().track(it)
            }
        }
        if (wechatIcon?.visibility == View.VISIBLE) {
            UserLoginUbt.createExposeEvent(pageCode, "usr_choose_wechat").apply {
                putAllBusinessInfo(getBaseUbtParams())
            }.let {
                HiUBT.getInstance().track(it)
            }
        }
    }

    private fun updateProblemViewVisibility() {
        // Only an explicit false hides the entry: a null config or a null flag gives `null !=
        // false`, which is true, so the view is VISIBLE.
        val showProblemView = UserModuleConfigInstance.getInitConfig()?.useLoginProblemView != false
        problemEntryView?.visibility = if (showProblemView) View.VISIBLE else View.GONE
    }

    private fun updateLoginTypeVisibility() {
        // Alipay and WeChat use opposite defaults: Alipay hides only on an explicit false, while
        // WeChat shows only on an explicit true, so a null config hides WeChat and keeps Alipay.
        if (initConfig?.useAliPayLogin == false) {
            alipayIcon?.visibility = View.GONE
        }
        wechatIcon?.visibility = if (initConfig?.useWeChatLogin == true) View.VISIBLE else View.GONE
    }

    private fun initAgreementText() {
        // Without a configured link color the color resource id itself is handed to the span
        val protocolCheckColor = if (initConfig != null && initConfig?.protocolLinkColor != 0) initConfig?.protocolLinkColor!! else R.color.tab_color_text_select
        // Builds a gray prefix followed by the legal hint, and only the hint carries the click
        // span in protocolCheckColor; agreementTv must already be bound or the `!!` throws.
        val spannableString = SpannableStringUtil.getBuilder(LoginProtocolI18n.getReadAndAgreePrefix(agreementTv!!.context, getLocale()))
            .setForegroundColor(ContextCompat.getColor(agreementTv!!.context, R.color.user_color_879099))
            .append(LoginProtocolI18n.getLegalHint(agreementTv!!.context, getLocale()))
            .setClickSpan(object : CommonClickSpan(context, protocolCheckColor) {
                // Tapping the legal hint is forwarded to presenter.onLoginFailed.
                override fun onClick(widget: View) {
                    presenter.onLoginFailed()
                }
            })
            .create()

        agreementTv?.run {
            // The link movement method lets the click span receive taps, and the transparent
            // highlight stops the tapped span from being tinted.
            movementMethod = CustomLinkMovementMethod.getInstance()
            text = spannableString
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    private fun applyLocaleTexts(rootView: View) {
        // Returns without changes when the fragment has no context.
        val context = this.context ?: return
        rootView.findViewById<LoginHeaderBgImageView>(R.id.loginHeaderBgImageView)?.applyLocale(getLocale())
        // Each text is looked up by key for the current locale, with the string resource as
        // fallback.
        rootView.findViewById<TextView>(R.id.login_other_way_tv)?.text = UserI18n.getLocalizedText(
            context,
            getLocale(),
            "login.other_login_way",
            R.string.other_login_way
        )
        loginTextView?.text = UserI18n.getLocalizedText(
            context,
            getLocale(),
            "login.submit_external",
            R.string.user_login_button_external_hint
        )
        problemEntryView?.text = UserI18n.getLocalizedText(
            context,
            getLocale(),
            "login.problem_entry",
            R.string.user_login_problem_button_text
        )
    }

    override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
        // Skips the popup when there is no activity or it is finishing or destroyed.
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        problemPopHelper.showProblemPop(activity, loginProblems)
    }

    fun dismissProblemPop() {
        problemPopHelper.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        phoneLoginIcon = view.findViewById(R.id.login_normal_iv)
        alipayIcon = view.findViewById(R.id.login_ali_iv)
        externalLoginIcon = view.findViewById(R.id.login_external_iv)
        wechatIcon = view.findViewById(R.id.login_we_chat_iv)

        backIcon = view.findViewById(R.id.loginBackIv)
        closeIcon = view.findViewById(R.id.loginCloseIv)
        loginButtonLayout = view.findViewById(R.id.external_login_bt_ll)
        headerIcon = view.findViewById(R.id.external_login_iv)
        agreementTv = view.findViewById(R.id.agreementTv)
        changeLoginTypeText = view.findViewById(R.id.changeLoginTypeTv)
        loginTextView = view.findViewById(R.id.loginTv)
        protocolCheckView = view.findViewById(R.id.protocolCheckIv)
        protocolLayout = view.findViewById(R.id.protocolRl)
        problemEntryView = view.findViewById(R.id.tv_login_problems)
        // Locale texts are set before setupViews, which wires listeners and tracks exposures.
        applyLocaleTexts(view)

        setupViews()
    }

    override fun onClick(v: View?) {
        // Taps that UserDoubleClick reports as too fast are dropped before any dispatch or
        // tracking.
        if (UserDoubleClick.isFastDoubleClick()) return
        when (v) {
            // Icon and button branches track a click event with the same element id as their
            // exposure event, then call the presenter; the other branches only call the presenter.
            changeLoginTypeText -> presenter.showLoadingState()
            closeIcon -> presenter.onAgreementChecked()
            wechatIcon -> {
                UserLoginUbt.createClickEvent(pageCode, "usr_choose_wechat").apply {
                    putAllBusinessInfo(getBaseUbtParams())
                }.let {
                    HiUBT.getInstance().track(it)
                }
                presenter.onLoginClick()
            }

            loginButtonLayout -> {
                UserLoginUbt.createClickEvent(pageCode, "usr_hello_login_button").apply {
                    putAllBusinessInfo(getBaseUbtParams())
                }.let {
                    HiUBT.getInstance().track(it)
                }
                presenter.onRetry()
            }

            alipayIcon -> {
                UserLoginUbt.createClickEvent(pageCode, "usr_choose_alipay").apply {
                    putAllBusinessInfo(getBaseUbtParams())
                }.let {
                    HiUBT.getInstance().track(it)
                }
                presenter.onLoginSuccess()
            }

            protocolLayout -> presenter.startLoginCheck()
            problemEntryView -> {
                UserLoginUbt.createClickEvent(pageCode, "usr_meet_problem").apply {
                    putAllBusinessInfo(getBaseUbtParams())
                }.let {
                    HiUBT.getInstance().track(it)
                }
                presenter.refreshProblems()
            }

            phoneLoginIcon -> {
                UserLoginUbt.createClickEvent(pageCode, "usr_choose_phone").apply {
                    putAllBusinessInfo(getBaseUbtParams())
                }.let {
                    HiUBT.getInstance().track(it)
                }
                presenter.onBackPressed()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is notified after the base class has torn down the view.
        presenter.onDestroyView()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Page-out event, paired with the page-view event sent in onFragmentShow.
        UserLoginUbt.createPageOutEvent(pageCode).apply {
            putAllBusinessInfo(getBaseUbtParams())
        }.let {
            HiUBT.getInstance().track(it)
        }
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Without arguments neither call runs; with arguments but no "isBackIconVisible" key,
        // getBoolean returns false and the back icon is hidden.
        arguments?.let {
            setBackIconVisible(it.getBoolean("isBackIconVisible"))
            // The whole arguments bundle is handed to the presenter.
            presenter.restoreState(it)
        }

        UserLoginUbt.createPageViewEvent(pageCode).apply {
            putAllBusinessInfo(getBaseUbtParams())
        }.let {
            HiUBT.getInstance().track(it)
        }
        // Records this page code as the last page shown.
        UserPlatformUtils.setLastPage(pageCode)
    }

    private fun getBaseUbtParams(): HashMap<String, String> {
        // Every event shares these base parameters: the context, a null second argument, the
        // current config's source and systemCode (null when there is no config), and a fixed
        // platform string.
        return UserLoginUbt.buildBaseParams(
            context,
            null,
            UserModuleConfigInstance.getInitConfig()?.source,
            UserModuleConfigInstance.getInitConfig()?.systemCode,
            "cytavel"
        )
    }
}
