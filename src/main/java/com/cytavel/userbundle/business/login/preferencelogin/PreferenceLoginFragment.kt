/*
 * Shows a one-tap login screen for the account currently saved on the device, whose main button
 * offers that account's stored login type (code 2 is labelled Alipay, 4 WeChat) beside icons for
 * other methods. onViewCreated binds the views, applies localized texts and then runs
 * refreshLoginView. That method either hands control to the presenter's onChangeLoginType or fills
 * the screen, wires every click listener and sends exposure events. Clicks go through onClick to
 * the presenter. The loginType field set by applyLoginType is shared by the main button, all
 * tracking calls and the page show and hide events.
 */
package com.cytavel.userbundle.business.login.preferencelogin

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import cn.com.zrent.app.R
import com.bumptech.glide.Glide
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.userbundle.business.login.utils.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.CustomLinkMovementMethod
import com.cytavel.bundlelibrary.util.spannablestring.SpannableStringUtil
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.i18n.LoginLocaleSource
import com.cytavel.userbundle.business.login.i18n.LoginProtocolI18n
import com.cytavel.userbundle.business.login.i18n.UserI18n
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.preferencelogin.presenter.PreferenceLoginPresenterI
import com.cytavel.userbundle.business.login.preferencelogin.presenter.PreferenceLoginPresenterImpl
import com.cytavel.userbundle.business.login.problem.ProblemPopHelper
import com.cytavel.userbundle.business.login.utils.DeviceUtils
import com.cytavel.userbundle.business.login.utils.UserDoubleClick
import com.cytavel.userbundle.business.login.utils.UserPlatformUtils
import com.cytavel.userbundle.ubt.login.LoginPageTracker
import com.cytavel.userbundle.ubt.login.LoginTrackHelper
import com.cytavel.userbundle.ubt.login.LoginTrackSession
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.widget.LoginHeaderBgImageViewV2

class PreferenceLoginFragment : BaseFragment(), PreferenceLoginPresenterI.View, View.OnClickListener {
    private var protocolLayout: RelativeLayout? = null
    private var loginButtonLayout: ConstraintLayout? = null
    private var loginTextView: TextView? = null
    private var problemsTextView: TextView? = null
    private var headerBgImageView: LoginHeaderBgImageViewV2? = null
    private var scrollView: ScrollView? = null
    private var panelLayout: ViewGroup? = null
    private var config: UserModuleInitConfig? = null
    /**
     * Stays 0 until applyLoginType runs, and onFragmentShow and onFragmentHide send page events
     * only when it is nonzero.
     */
    private var loginType = 0

    private var closeImageView: ImageView? = null
    private var normalLoginImageView: ImageView? = null
    private var alipayImageView: ImageView? = null
    private var wechatImageView: ImageView? = null
    private var headBgImageView: ImageView? = null
    private var headImageView: ImageView? = null
    private var phoneTextView: TextView? = null
    private var protocolCheckImageView: ImageView? = null
    private var agreementTextView: TextView? = null

    private val problemPopHelper = ProblemPopHelper()

    /**
     * Kotlin's lazy stores whatever the first read returns, null included. If the presenter is
     * read before the fragment has a context, it stays null for the fragment's lifetime and every
     * presenter?. call below does nothing.
     */
    private val presenterLazy = lazy {
        context?.let { PreferenceLoginPresenterImpl(it, this) }
    }

    private val presenter: PreferenceLoginPresenterImpl? by presenterLazy

    override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
        // Showing a popup on a finishing or destroyed activity would fail, so the request is
        // dropped in that state.
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        problemPopHelper.showProblemPop(activity, loginProblems)
    }

    override fun showBackground(drawable: Drawable) {
        protocolCheckImageView?.setImageDrawable(drawable)
    }

    override fun finish() {
        mActivity?.finish()
    }

    override fun getContentViewId(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_view_preference_login_type
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        presenter?.let {
            setPresenter(it)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs after super.onAttach, so the context is available here and the lazy presenter can
        // be created if it has not been yet.
        presenter?.attachLoginCallback(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: applyI18nTexts and refreshLoginView read the fields that bindViews
        // fills, such as headerBgImageView and problemsTextView.
        bindViews(view)
        applyI18nTexts(view)
        refreshLoginView()
    }

    private fun bindViews(view: View) {
        headerBgImageView = view.findViewById(R.id.loginHeaderBgImageViewV2)
        scrollView = view.findViewById(R.id.al_scroll_view)

        // The close button belongs to the header widget and is not looked up from the layout.
        closeImageView = headerBgImageView?.getCloseIv()
        normalLoginImageView = view.findViewById(R.id.login_normal_iv)
        alipayImageView = view.findViewById(R.id.login_ali_iv)
        wechatImageView = view.findViewById(R.id.login_we_chat_iv)
        headBgImageView = view.findViewById(R.id.user_preference_head_bg_iv)
        headImageView = view.findViewById(R.id.user_preference_head_iv)
        phoneTextView = view.findViewById(R.id.user_preference_phone_tv)
        protocolCheckImageView = view.findViewById(R.id.preference_protocol_check_iv)
        agreementTextView = view.findViewById(R.id.preference_agreement_tv)
        protocolLayout = view.findViewById(R.id.preference_protocol_rl)
        loginButtonLayout = view.findViewById(R.id.preference_login_bt_ll)
        loginTextView = view.findViewById(R.id.preference_login_tv)
        problemsTextView = view.findViewById(R.id.preference_login_problems_tv)
        panelLayout = view.findViewById(R.id.llPanel)
    }

    /**
     * Four checks come first, and each one hands off to presenter.onChangeLoginType and returns
     * before any view is set up or any listener is attached: no current account, a missing login
     * or profile part, login type 0 or an empty phone, or a stored DB login record with the same
     * type.
     */
    private fun refreshLoginView() {
        val context = context ?: return
        val info = LoginInfoListSave.getCurrentAccountInfo(context)
        if (info == null) {
            presenter?.onChangeLoginType()
            return
        }

        val userInfo = info.loginInfo
        val detailInfo = info.mineInfo
        val oldInfo = JsonUtils.fromJson(
            DBAccessor.getInstance().userAccessor.queryLoginInfoJson(),
            LoginInfo::class.java
        )

        if (userInfo == null || detailInfo == null) {
            presenter?.onChangeLoginType()
            return
        }

        if (userInfo.loginType == 0 || TextUtils.isEmpty(detailInfo.mobilePhone)) {
            presenter?.onChangeLoginType()
            return
        }

        // Example: if the DB record and the current account both have type 4, the screen is not
        // filled. A null or unparsable record never blocks it here.
        if (oldInfo != null && oldInfo.loginType == userInfo.loginType) {
            presenter?.onChangeLoginType()
            return
        }

        config = UserModuleConfigInstance.getInitConfig()

        // The icon for the method already on the main button is hidden, and so is any method the
        // config turns off. A null config or flag leaves the icon visible; for example, type 2
        // with WeChat enabled shows the WeChat icon and hides the Alipay one.
        wechatImageView?.visibility =
            if (userInfo.loginType == 4) View.GONE else if (config?.useWeChatLogin == false) View.GONE else View.VISIBLE
        alipayImageView?.visibility =
            if (userInfo.loginType == 2) View.GONE else if (config?.useAliPayLogin == false) View.GONE else View.VISIBLE

        config?.protocolUncheckedCircleImage?.let {
            protocolCheckImageView?.setImageDrawable(it)
        }

        val hasCustomHeadBg = headerBgImageView?.isCustomizationHeadBg() == true
        // A custom header background gets a frosted-glass scene with a larger gap: the scroll
        // view's top margin is 232dp instead of 148dp and the panel gets 10dp of top padding
        // instead of 0.
        headerBgImageView?.changeScene(if (hasCustomHeadBg) "frosted_glass" else "gradient_default")
        (scrollView?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
            val topMargin = if (hasCustomHeadBg) 232f else 148f
            layoutParams.topMargin = DeviceUtils.dp2px(context, topMargin).toInt()
            // The params are assigned back to the view so that it runs a new layout with the
            // changed margin.
            scrollView?.layoutParams = layoutParams
        }
        val panelPaddingTop = if (hasCustomHeadBg) DeviceUtils.dp2px(context, 10f).toInt() else 0
        panelLayout?.setPadding(0, panelPaddingTop, 0, 0)

        loadHeadImage(detailInfo.headPortrait, detailInfo.sex)
        phoneTextView?.text = detailInfo.mobilePhone

        setupAgreementText()

        headBgImageView?.let {
            Glide.with(context)
                .load("https://resource.assets.example/user_perference_head_shadow.png")
                .into(it)
            headBgImageView?.visibility = View.VISIBLE
        }

        updateProblemViewVisibility()

        config?.loginButtonBgColor?.let { loginButtonLayout?.background = it }

        // Listeners are attached only on this full path, so a screen that bailed out above does
        // not respond to taps.
        loginButtonLayout?.setOnClickListener(this)
        closeImageView?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        wechatImageView?.setOnClickListener(this)
        alipayImageView?.setOnClickListener(this)
        normalLoginImageView?.setOnClickListener(this)
        problemsTextView?.setOnClickListener(this)

        // Runs before the exposure tracking below because getLoginTypeName, which each tracking
        // call uses, reads the loginType set here.
        applyLoginType(userInfo.loginType)

        if (closeImageView?.visibility == View.VISIBLE) {
            LoginTrackHelper.trackLoginPageCloseExpose(context, "usr_sug_preferred_login_type", getPhoneNumber())
        }
        if (problemsTextView?.visibility == View.VISIBLE) {
            LoginTrackHelper.trackClickProblemExpose(context, "usr_sug_preferred_login_type", getPhoneNumber())
        }
        if (loginButtonLayout?.visibility == View.VISIBLE) {
            trackModuleExpose("usr_login_this_account")
        }
        // Gathers the visible alternative methods in the order wechat, alipay, sms, and sends one
        // combined exposure event only if at least one icon is shown.
        val exposeList = mutableListOf<String>()
        if (wechatImageView?.visibility == View.VISIBLE) {
            trackModuleExpose("usr_preferred_click_wx")
            exposeList.add("wechat")
        }
        if (alipayImageView?.visibility == View.VISIBLE) {
            trackModuleExpose("usr_preferred_click_alipay")
            exposeList.add("alipay")
        }
        if (normalLoginImageView?.visibility == View.VISIBLE) {
            trackModuleExpose("usr_preferred_click_sms")
            exposeList.add("sms")
        }
        if (exposeList.isNotEmpty()) {
            LoginTrackHelper.trackOtherLoginExposePackage(context, "usr_sug_preferred_login_type", exposeList, getPhoneNumber())
        }
    }

    /**
     * 获取当前语言
     */
    private fun getLocale(): String {
        return LoginLocaleSource.currentLocale()
    }

    /**
     * 获取国际化文本
     */
    private fun getI18nString(key: String, @StringRes fallbackResId: Int): String {
        // Returns an empty string when the fragment is detached; otherwise UserI18n resolves the
        // key for the current locale and is passed the string resource as a fallback.
        val context = context ?: return ""
        return UserI18n.getLocalizedText(context, getLocale(), key, fallbackResId)
    }

    private fun applyLoginType(type: Int) {
        loginType = type
        // Only types 2 and 4 get a label on the main button. Any other value is still stored in
        // loginType, and control is then handed to the presenter.
        if (type == 2) {
            val alipayLabel = getI18nString("login.method_alipay", R.string.user_login_button_al_hint)
            loginTextView?.text = buildLoginButtonText(alipayLabel)
        } else if (type == 4) {
            val wechatLabel = getI18nString("login.method_wechat", R.string.user_login_button_wechat_qucik_hint)
            loginTextView?.text = buildLoginButtonText(wechatLabel)
        } else {
            presenter?.onChangeLoginType()
        }
    }

    private fun applyI18nTexts(root: View) {
        val context = context ?: return
        // Uses context and getLocale like the lookups below; with no context, nothing on the
        // screen is localized.
        headerBgImageView?.applyLocale(getLocale())
        root.findViewById<TextView>(R.id.login_other_way_tv)?.text = UserI18n.getLocalizedText(
            context,
            getLocale(),
            "login.other_login_way",
            R.string.other_login_way
        )
        problemsTextView?.text = UserI18n.getLocalizedText(
            context,
            getLocale(),
            "login.problem_entry",
            R.string.user_login_problem_button_text
        )
    }

    private fun buildLoginButtonText(loginTypeName: String): String {
        // With no context, the bare method name is used as the button text. Otherwise the name is
        // passed as an argument to the localized template.
        val context = context ?: return loginTypeName
        return UserI18n.getText(
            context,
            getLocale(),
            "login.submit_preference_with_type",
            R.string.user_login_button_preference_hint_with_type,
            loginTypeName
        )
    }

    private fun setupAgreementText() {
        val tvAgreement = agreementTextView ?: return
        val whiteColor = R.color.user_color_879099
        // The link colour falls back to the resource value unless a config exists and gives a
        // nonzero protocolLinkColor.
        var linkColor = R.color.tab_color_text_select
        if (config != null && config?.protocolLinkColor != 0) {
            linkColor = config?.protocolLinkColor!!
        }
        // Installed so that taps on the clickable span built below reach its onClick instead of
        // being ignored by the TextView.
        tvAgreement.movementMethod = CustomLinkMovementMethod.getInstance()
        // Builds the text as grey prefix plus legal hint, with the hint clickable in the link
        // colour; the tap passes the config's protocol link to the presenter.
        val text = SpannableStringUtil.getBuilder(LoginProtocolI18n.getAgreePrefix(tvAgreement.context, getLocale()))
            .setForegroundColor(ContextCompat.getColor(tvAgreement.context, whiteColor))
            .append(LoginProtocolI18n.getLegalHint(tvAgreement.context, getLocale()))
            .setClickSpan(object : CommonClickSpan(context, linkColor) {
                override fun onClick(widget: View) {
                    presenter?.onProtocolLinkClick(config?.loginProtocolLink)
                }
            })
            .setForegroundColor(ContextCompat.getColor(tvAgreement.context, whiteColor))
            .create()
        tvAgreement.text = text
        // A transparent highlight keeps the tapped link from showing a coloured background block.
        tvAgreement.highlightColor = ContextCompat.getColor(tvAgreement.context, android.R.color.transparent)
    }

    override fun onClick(v: View) {
        // Taps that UserDoubleClick reports as fast repeats are dropped before anything is tracked
        // or passed to the presenter.
        if (UserDoubleClick.isFastDoubleClick()) {
            return
        }
        // Matching is done against the bound view fields, so a tap on a view that was never bound
        // cannot match any branch.
        when (v) {
            alipayImageView -> {
                trackLoginTypeClick("usr_preferred_click_alipay")
                trackOtherLoginClick("alipay")
                presenter?.showQuickLoginProtocolDialog()
            }

            closeImageView -> {
                LoginTrackHelper.trackLoginPageCloseClick(context, "usr_sug_preferred_login_type", getPhoneNumber())
                presenter?.notifyAbort()
            }

            normalLoginImageView -> {
                trackLoginTypeClick("usr_preferred_click_sms")
                trackOtherLoginClick("sms")
                presenter?.chooseLoginType()
            }

            wechatImageView -> {
                trackLoginTypeClick("usr_preferred_click_wx")
                trackOtherLoginClick("wechat")
                presenter?.showWeChatLoginDialog()
            }

            problemsTextView -> {
                LoginTrackHelper.trackClickProblemClick(context, "usr_sug_preferred_login_type", getPhoneNumber())
                presenter?.loadLoginProblems()
            }

            protocolLayout -> {
                presenter?.toggleProtocolChecked()
            }

            loginButtonLayout -> {
                trackLoginTypeClick("usr_login_this_account")
                // The main button passes the shown phone number and the stored loginType, and the
                // presenter decides how to continue.
                presenter?.onLoginTypeSelected(phoneTextView?.text.toString(), loginType)
            }
        }
    }

    private fun getPhoneNumber(): String? = phoneTextView?.text?.toString()

    /**
     * Maps the stored type to the name used in tracking; types other than 2 and 4 give an empty
     * string.
     */
    private fun getLoginTypeName(): String {
        return when (loginType) {
            4 -> "wechat"
            2 -> "alipay"
            else -> ""
        }
    }

    private fun trackLoginTypeClick(btnName: String) {
        LoginTrackHelper.trackModuleClick(
            context,
            "usr_sug_preferred_login_type",
            btnName,
            getLoginTypeName(),
            getPhoneNumber()
        )
    }

    private fun trackOtherLoginClick(clickLoginType: String) {
        val otherLoginMethods = mutableListOf<String>()
        if (wechatImageView?.visibility == View.VISIBLE) {
            otherLoginMethods.add("wechat")
        }
        if (alipayImageView?.visibility == View.VISIBLE) {
            otherLoginMethods.add("alipay")
        }
        if (normalLoginImageView?.visibility == View.VISIBLE) {
            otherLoginMethods.add("sms")
        }
        // Only the clicked method is passed on; the list of visible methods built above is not
        // part of this call.
        LoginTrackHelper.trackOtherLoginClickPackage(context, "usr_sug_preferred_login_type", clickLoginType)
    }

    private fun trackModuleExpose(moduleID: String) {
        LoginTrackHelper.trackModuleExpose(
            context,
            "usr_sug_preferred_login_type",
            moduleID,
            getLoginTypeName(),
            getPhoneNumber()
        )
    }

    private fun loadHeadImage(headImgUrl: String?, sex: Int?) {
        headImageView?.let {
            var defaultHeadImg = R.drawable.user_headimg_nuetral
            // Sex 0 selects the male default avatar and 1 the female one; null or any other value
            // keeps the neutral image.
            if (sex != null) {
                when (sex) {
                    0 -> defaultHeadImg = R.drawable.user_headimg_man
                    1 -> defaultHeadImg = R.drawable.user_headimg_woman
                    else -> {}
                }
            }
            // The default is set at once so that a slot is never empty. A network load starts only
            // for a non-empty URL and keeps the same image as its placeholder.
            it.setImageResource(defaultHeadImg)
            if (!TextUtils.isEmpty(headImgUrl)) {
                // This return sits in an inline let, so a detached fragment leaves loadHeadImage
                // entirely and keeps only the default avatar.
                Glide.with(context ?: return)
                    .load(headImgUrl)
                    .placeholder(defaultHeadImg)
                    .into(it)
            }
        }
    }

    private fun updateProblemViewVisibility() {
        // Only an explicit false hides the entry. A null config or flag leaves it visible.
        val shouldHideProblemView = UserModuleConfigInstance.getInitConfig()?.useLoginProblemView == false
        problemsTextView?.visibility = if (shouldHideProblemView) View.GONE else View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroyView()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // A nonzero loginType means applyLoginType ran, so the page is recorded in the tracker
        // stack, session and last-page marker only when the screen was set up with a login type.
        if (loginType != 0) {
            LoginPageTracker.pushPage("usr_sug_preferred_login_type")
            LoginTrackSession.setCurrentPage("usr_sug_preferred_login_type")
            UserPlatformUtils.setLastPage("usr_sug_preferred_login_type")
            LoginTrackHelper.trackPageView(
                context,
                "usr_sug_preferred_login_type",
                getLoginTypeName(),
                getPhoneNumber()
            )
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        if (loginType != 0) {
            LoginTrackHelper.trackPageOut(
                context,
                "usr_sug_preferred_login_type",
                getLoginTypeName(),
                getPhoneNumber()
            )
        }
    }

    /**
     * Public so that the host can close an open problem popup from outside the fragment.
     */
    fun dismissProblemPop() {
        problemPopHelper.dismiss()
    }
}
